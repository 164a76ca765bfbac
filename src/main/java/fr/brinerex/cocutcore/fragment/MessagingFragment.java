/*
 * Lists ten sample conversations in a swipeable list. Each row has a picture, a day and time, and
 * a name and text line. Swiping a row left reveals a delete item, and tapping a row opens a chat
 * through MainActivity. MyAdapter builds each row from its index alone: dates go back one day per
 * row, and background and text weight alternate between even and odd rows.
 */
package fr.brinerex.cocutcore.fragment;

import android.net.Uri;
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
import com.facebook.drawee.view.SimpleDraweeView;

import fr.brinerex.cocutcore.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.views.RobotoCondensed;
import fr.brinerex.cocutcore.views.RobotoCondensedFontFamily;

import java.util.Calendar;

public class MessagingFragment extends BrinerexFragment implements AdapterView.OnItemClickListener {
    private MyAdapter adapter;
    private SwipeMenuListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_messaging, container, false);
        _mContext = getContext();
        // Stored because MyAdapter inflates rows through _mLayoutInflater.
        _mLayoutInflater = inflater;

        listView = _mView.findViewById(R.id.messaging_list);
        listView.setEmptyView(_mView.findViewById(R.id.messaging_empty));
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        // The list library calls this for each swipe menu, so every row gets one delete item, at
        // menu index 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(_mContext);
                // set item background
                deleteItem.setBackground(R.color.red);
                // set item width
                deleteItem.setWidth((int) getResources().getDimension(R.dimen.dp90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete_white_36dp);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // index is the item's position within the swipe menu; only one item is added, so 0
                // is the delete item.
                switch (index) {
                    case 0:
                        log("delete line " + position);
                        break;
                }
                return false;
            }
        });

        // The menu opens only on left swipes.
        listView.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        listView.setOnItemClickListener(this);

        highlightMenuItem(R.id.nav_messages);

        return _mView;
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Messaging), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {

    }

    @Override
    public boolean hasToGoToHome() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        MainActivity.getInstance().openChat("lqskazpzlfiezojvnsdkv");
    }

    private class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The count is fixed at ten, with no data source behind the rows.
            return 10;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // New rows cache their child views in a ViewHolder stored as the view tag, so recycled
            // rows skip the findViewById calls.
            if(view == null){
                view = _mLayoutInflater.inflate(R.layout.fragment_messaging_item, viewGroup, false);

                holder = new ViewHolder();
                holder.simpleDraweeView = view.findViewById(R.id.messaging_item_image);
                holder.container = view.findViewById(R.id.container);
                holder.day = view.findViewById(R.id.messaging_item_day);
                holder.time = view.findViewById(R.id.messaging_item_time);
                holder.name = view.findViewById(R.id.messaging_item_name);
                holder.text = view.findViewById(R.id.messaging_item_text);

                view.setTag(holder);
            }
            else
                holder = (ViewHolder) view.getTag();

            // The image number is i % 9, so rows 0 and 9 share a picture.
            holder.simpleDraweeView.setImageURI(Uri.parse("http://lorempixel.com/160/160/people/" + i%9));

            // Even rows get light gray and odd rows white, which stripes the list.
            holder.container.setBackgroundColor(ContextCompat.getColor(_mContext, i%2==0? R.color.gray_very_light:R.color.white));

            // Each bind uses a fresh calendar set to now minus i days, so row 0 is today and row 3
            // is three days earlier, both at the current time of day.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, -i);
            // The formatted hour is passed as the format argument of the "at" string resource.
            holder.time.setText(getString(R.string.at, Utils.formatHour(calendar)));
            holder.day.setText(Utils.formatDay(_mContext, calendar, true));

            // Even rows use regular text and odd rows bold, matching the background stripes.
            holder.text.changeTypeface(i%2 == 0 ? RobotoCondensedFontFamily.Regular : RobotoCondensedFontFamily.Bold);

            return view;
        }


        class ViewHolder{
            private SimpleDraweeView simpleDraweeView;
            private View container;
            private TextView time, day;
            private RobotoCondensed name, text;
        }
    }
}
