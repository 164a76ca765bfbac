// Stand-in for SwipeMenuListView (baoyz), written from its callers in MessagingFragment and NotificationsFragment.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows carry a menu of buttons, built by the menu creator and shown beside the
 * row after a swipe in the set direction (a swipe the other way closes it). A tap on a button goes
 * to the menu item click listener; the menu closes unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private int direction = DIRECTION_LEFT;
    private int openPosition = INVALID_POSITION;
    private float downX;
    private int downPosition;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Shows the menu of the row at this position and hides the others; INVALID_POSITION closes all. */
    public void openMenu(int position) {
        openPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View menu = ((ViewGroup) getChildAt(i)).getChildAt(1);
            menu.setVisibility(getFirstVisiblePosition() + i == position ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION) {
            // Unlike the library, the row never follows the finger: the menu shows or hides only
            // on the lift, if the horizontal move passed the touch slop. With DIRECTION_LEFT (1),
            // a move from x 300 to x 200 gives dx = 100, which opens the menu.
            float dx = (ev.getX() - downX) * -direction;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dx > slop) {
                openMenu(downPosition);
            } else if (dx < -slop && downPosition == openPosition) {
                openMenu(INVALID_POSITION);
            }
        }
        return super.onTouchEvent(ev);
    }

    /** Wraps each row of the given adapter in a horizontal line: the row, then its menu. */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout line = (LinearLayout) convertView;
            View old = line == null ? null : line.getChildAt(0);
            View row = adapter.getView(position, old, parent);
            if (line == null) {
                line = new LinearLayout(getContext());
                line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            line.removeAllViews();
            line.addView(row, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            // The creator runs on every bind, recycled rows included, while the library builds a
            // row's menu only when it makes a new row view.
            final SwipeMenu menu = new SwipeMenu();
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            LinearLayout menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                final int index = i;
                View button = menu.getMenuItems().get(i).createView();
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            openMenu(INVALID_POSITION);
                        }
                    }
                });
                menuView.addView(button);
            }
            menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
            // The menu always sits after the row, at its right end, and the row narrows to make
            // room. The library slides the row aside instead, and puts the menu at the left for
            // DIRECTION_RIGHT.
            line.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            return line;
        }
    }
}
