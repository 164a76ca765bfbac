package fr.brinerex.cocutcore.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports a swipe towards the next page made while its last page is shown.
 */
public class CustomViewPager extends ViewPager {

    public interface OnSwipeOutListener {
        void onSwipeOutAtEnd();
    }

    private OnSwipeOutListener onSwipeOutListener;
    private float startDragX;
    private final int touchSlop;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeOutListener(OnSwipeOutListener onSwipeOutListener) {
        this.onSwipeOutListener = onSwipeOutListener;
    }

    /**
     * Watches every touch, whether a page or the pager consumes it. A drag to the left longer than
     * the touch slop, released on the last page, is a swipe out.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDragX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (onSwipeOutListener != null && getAdapter() != null
                        && getCurrentItem() == getAdapter().getCount() - 1
                        && startDragX - ev.getX() > touchSlop) {
                    onSwipeOutListener.onSwipeOutAtEnd();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
