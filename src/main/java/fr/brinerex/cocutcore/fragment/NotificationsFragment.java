/*
 * Shows a swipeable list of notifications with a confirmation step before deletion and a detail
 * dialog on tap. onCreateView inflates the layout, links an empty-state view and sets up a
 * one-item swipe-left delete menu. That menu item routes its position to deleteLineConfirmation,
 * while row taps go to onItemClick, which looks the row up through the adapter field. The inner
 * adapter renders each Notification row and caches its child views in a ViewHolder stored as the
 * row's tag. The title and navigation overrides report a fixed "Notifications" title, no back
 * handling and a return to home.
 */
package fr.brinerex.cocutcore.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.model.Notification;

import java.util.Calendar;

public class NotificationsFragment extends BrinerexFragment implements AdapterView.OnItemClickListener {

    /**
     * Read by onItemClick to turn a clicked list position into its Notification.
     */
    private MyAdapter adapter;
    private SwipeMenuListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited _mContext and _mLayoutInflater are stored here because the swipe menu
        // creator, the dialogs and the adapter's getView read them later instead of taking them as
        // parameters.
        _mView = inflater.inflate(R.layout.fragment_notifications, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        //Init of list
        listView = (SwipeMenuListView) _mView.findViewById(R.id.notifications_list);
        // The list shows this empty-state view instead of rows whenever its adapter reports zero
        // items.
        listView.setEmptyView(_mView.findViewById(R.id.notifications_empty));

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // The library calls this for each row's swipe menu; it adds exactly one item, so that
            // item always arrives as index 0 in onMenuItemClick.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        _mContext);
                // set item background
                deleteItem.setBackground(R.color.red);
                // set item width
                deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_white_36dp);
                // set title for item
                deleteItem.setTitle(R.string.delete);
                // set title color and fontsize
                deleteItem.setTitleColor(ContextCompat.getColor(_mContext, R.color.white));
                deleteItem.setTitleSize(12);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

  // step 2. listener item click event
  listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
          // index is the item's slot inside the swipe menu; slot 0 is the only one created, so any
          // other value just falls through and closes the menu.
          switch (index) {
              case 0:
                  // delete
                  deleteLineConfirmation(position);
                  break;
          }
          // false : close the menu; true : not close the menu
          return false;
      }
  });

  // Rows must be dragged leftward to reveal the delete menu.
  listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        highlightMenuItem(R.id.nav_notifications);

        // Plain row taps are separate from swipe menu taps and land in this fragment's
        // onItemClick.
        listView.setOnItemClickListener(this);

        _mView.findViewById(R.id.notifications_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a Notification dated with the current epoch milliseconds, a fixed sender,
                // a fixed subtitle and a long text.
                Notification notif = new Notification();
                notif.setDate(System.currentTimeMillis());
                notif.setSender("Co'cut");
                notif.setText("Lorem ipsum dolor sit amet, consectetur adipiscing elit. Aenean" +
                        " facilisis accumsan libero vel semper. Nunc ultrices gravida mi, ut interdum" +
                        " lorem. Integer molestie ex sed arcu condimentum molestie.");
                notif.setSubtitle("On a besoin de ton avis !");
            }
        });

        return _mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * line is the list position passed on from the swipe menu; Cancel has a null listener so it
     * only dismisses, and setCancelable(true) also lets back or an outside touch dismiss the
     * dialog.
     */
    private void deleteLineConfirmation(final int line) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
        builder.setTitle(R.string.Warning)
                .setMessage(R.string.Are_you_sure_to_delete_line)
                .setNegativeButton(R.string.Cancel, null)
                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(true);
        builder.create().show();
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // Only the main title is set; both other parts are null.
        return new TitleInterface.Titles(getString(R.string.Notifications), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        // Constant false, with goBack below left empty to match.
        return false;
    }

    @Override
    public void goBack() {
    }

    @Override
    public boolean hasToGoToHome() {
        return true;
    }

    /**
     * Shows the tapped notification in a dialog: subtitle as title, text as message, the launcher
     * icon, and a single neutral Close button that only dismisses.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);
        Notification notif = (Notification) adapter.getItem(position);
        builder.setTitle(notif.getSubtitle())
                .setMessage(notif.getText())
                .setIcon(ContextCompat.getDrawable(_mContext, R.drawable.ic_launcher))
                .setNeutralButton(R.string.Close, null)
                .setCancelable(true);
        builder.create().show();
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycles rows: a null convertView means a fresh row is inflated and its lookups cached,
         * otherwise the cached ViewHolder is read back from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Notification notif = (Notification) getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                // attachToRoot is false because the ListView adds the returned row to itself.
                convertView = _mLayoutInflater.inflate(R.layout.fragment_notifications_item, parent, false);
                holder = new ViewHolder();

                holder.container = convertView.findViewById(R.id.container);
                holder.day = (TextView) convertView.findViewById(R.id.notifications_item_day);
                holder.time = (TextView) convertView.findViewById(R.id.notifications_item_time);
                holder.sender = (TextView) convertView.findViewById(R.id.notifications_item_sender);
                holder.subtitle = (TextView) convertView.findViewById(R.id.notifications_item_subtitle);
                holder.text = (TextView) convertView.findViewById(R.id.notifications_item_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even positions (0, 2, 4) get the very light gray and odd ones white; the colour is
            // set on every call because a recycled row still carries its previous colour.
            holder.container.setBackgroundColor(ContextCompat.getColor(_mContext, position % 2 == 0 ? R.color.gray_very_light : R.color.white));

            // The notification's epoch milliseconds feed one Calendar that gives both the hour
            // text, wrapped in the "at" string, and the day text.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(notif.getDate());
            holder.time.setText(getString(R.string.at, Utils.formatHour(calendar)));
            holder.day.setText(Utils.formatDay(_mContext,calendar, true));
            holder.text.setText(notif.getText());
            holder.subtitle.setText(notif.getSubtitle());
            holder.sender.setText(notif.getSender());
            return convertView;
        }

        /**
         * Holds the row's child views so recycled rows skip repeated findViewById calls.
         */
        class ViewHolder {
            private TextView day;
            private TextView time;
            private TextView sender;
            private TextView subtitle;
            private TextView text;
            private View container;
        }
    }
}
