/*
 * Lets a client pick an appointment slot from a professional's planning, shown as one expandable
 * row per day whose only child is a horizontal strip of slot times. onCreate reads the pro and
 * calendar IDs from the arguments, and onCreateView requests the planning with them; the response
 * refills the shared day list, sets the start date and expands the selected day. The adapter reads
 * that list, dateStart, groupSelected and childSelected each time it draws, and a slot click
 * updates the two indices, collapses other days and redraws. The bottom bar shows duration and
 * price, and its button opens payment.
 */
package fr.brinerex.cocutclient.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.ProPlanningInfos;
import io.swagger.client.model.ProPlanningInfosDays;
import io.swagger.client.model.ProPlanningInfosSlots;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * {@link BrinerexFragment} subclass.
 * Use the {@link SelectSlotFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class SelectSlotFragment extends BrinerexFragment {

    // the fragment initialization parameters
    private String proID, calendarID;

    /**
     * Days from the latest planning response, in server order; group positions in the adapter are
     * direct indices into this list, and each response replaces its whole content.
     */
    private List<ProPlanningInfosDays> list = new ArrayList<>();
    /**
     * Base for the day labels: each day's getDay() is a 1-based offset from this date, so it stays
     * the current time until a response's begin date is parsed.
     */
    private Calendar dateStart = Calendar.getInstance(); // Date du premier jour de la liste

    // Date format
    private SimpleDateFormat formatDateLong = new SimpleDateFormat("EEEE d MMMM", Locale.getDefault());

    private ExpandableListView expandableListView;
    /**
     * Index of the selected day in list and of the selected slot within that day's slots; both
     * start at 0, so on load the first day is expanded and its first slot highlighted.
     */
    private int groupSelected = 0, childSelected = 0;

    /**
     * Feeds the expandable list from list; group and slot styling depend on expansion state and
     * the selection indices, so the whole adapter is redrawn whenever either changes.
     */
    private BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

        @Override
        public int getGroupCount() {
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A day has one child holding its whole slot strip, or none when slots are null or
            // empty; the child count is not the number of slots, and a day with 0 children cannot
            // expand.
            return list.get(groupPosition).getSlots() != null && list.get(groupPosition).getSlots().size() > 0 ? 1 : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return list.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).getSlots().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Every group and child ID is 0 and hasStableIds returns false, so the list cannot
            // track rows by ID across data changes.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // View holder
            ViewHolderGroup holder;

            // Get the object at a specific position
            ProPlanningInfosDays item = (ProPlanningInfosDays) getGroup(groupPosition);

            // Reuse view if possible
            if (convertView == null) {
                // A view is inflated only when there is none to recycle; its holder is kept in the
                // tag so later calls skip the lookups.
                convertView = _mLayoutInflater.inflate(R.layout.fragment_select_slot_group, parent, false);

                holder = new ViewHolderGroup();
                holder.date = (TextView) convertView.findViewById(R.id.selectslot_group_date);
                holder.container = convertView.findViewById(R.id.container);
                holder.margin = convertView.findViewById(R.id.margin);
                holder.number = (TextView) convertView.findViewById(R.id.selectproducts_group_number);
                holder.numberColor = (ImageView) convertView.findViewById(R.id.selectproducts_group_number_color);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderGroup) convertView.getTag();
            }

            // Set date
            Calendar cal = (Calendar) dateStart.clone();
            // Cloning keeps dateStart unchanged; for example, day 1 shows dateStart itself and day
            // 3 shows the date two days after it.
            cal.add(Calendar.DAY_OF_YEAR, item.getDay() - 1);
            holder.date.setText(formatDateLong.format(cal.getTime()));
            // Set container style
            holder.container.setBackgroundResource(expandableListView.isGroupExpanded(groupPosition) ? R.drawable.rectangle_red_radius_only_top : R.drawable.rectangle_graylight_radius);
            holder.margin.setVisibility(expandableListView.isGroupExpanded(groupPosition) ? View.GONE : View.VISIBLE);
            // Set texts color
            holder.date.setTextColor(ContextCompat.getColor(_mContext, expandableListView.isGroupExpanded(groupPosition) ? R.color.white : R.color.black));
            holder.number.setTextColor(ContextCompat.getColor(_mContext, expandableListView.isGroupExpanded(groupPosition) ? R.color.white : R.color.black));

            // Set number of slots for this date
            if (getChildrenCount(groupPosition) > 0) {
                // Slot count badge: green for two or more slots, orange for exactly one, red with
                // "0" when the day has none.
                holder.number.setText("" + list.get(groupPosition).getSlots().size());
                if (list.get(groupPosition).getSlots().size() > 1)
                    holder.numberColor.setColorFilter(ContextCompat.getColor(_mContext, R.color.green));
                else
                    holder.numberColor.setColorFilter(ContextCompat.getColor(_mContext, R.color.orange));
            } else {
                holder.number.setText("0");
                holder.numberColor.setColorFilter(ContextCompat.getColor(_mContext, R.color.red));
            }

            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // The child view is inflated fresh on every call and convertView is ignored, so each
            // redraw builds a new RecyclerView adapter bound to this groupPosition.
            View view = _mLayoutInflater.inflate(R.layout.fragment_select_slot_child, parent, false);
            final ViewHolderChild holder = new ViewHolderChild();
            holder.margin = view.findViewById(R.id.margin);
            holder.recyclerView = (RecyclerView) view.findViewById(R.id.selectslot_child_recyclerView);
            holder.adapterChild = new RecyclerView.Adapter<ViewHolderChildChild>() {
                @Override
                public ViewHolderChildChild onCreateViewHolder(ViewGroup parent, int viewType) {
                    View v = _mLayoutInflater.inflate(R.layout.fragment_select_slot_child_child, parent, false);
                    ViewHolderChildChild vh = new ViewHolderChildChild(v);
                    return vh;
                }

                @Override
                public void onBindViewHolder(final ViewHolderChildChild holder, final int position) {
                    // The RecyclerView position indexes directly into the captured day's slots.
                    ProPlanningInfosSlots slot = list.get(groupPosition).getSlots().get(position);

                    // Set text
                    holder.time.setText(formatHour(slot.getTimeBegin()));

                    // Set background
                    if (groupPosition == groupSelected && position == childSelected) {
                        holder.time.setTextColor(ContextCompat.getColor(_mContext, R.color.black));
                        holder.time.setTextSize(20);
                        holder.container.setBackgroundResource(R.drawable.rectangle_white_radius);
                    } else {
                        holder.time.setTextColor(ContextCompat.getColor(_mContext, R.color.white));
                        holder.time.setTextSize(15);
                        holder.container.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.transparent));
                    }

                    // Set on click listener
                    holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            groupSelected = groupPosition;
                            // The holder's current adapter position is read at click time rather
                            // than the position captured at bind time.
                            childSelected = holder.getAdapterPosition();
                            // Other days are collapsed first, then the outer adapter redraws,
                            // rebuilding the strips so the old highlight clears and the new one
                            // shows.
                            closeNonSelectionnedGroup();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public int getItemCount() {
                    return list.get(groupPosition).getSlots().size();
                }

                // Inserts " : " after the first two characters, so "0930" becomes "09 : 30"; null
                // or a string shorter than two characters throws inside the try and is returned
                // unchanged.
                private String formatHour(String hour) {
                    try {
                        hour = hour.substring(0, 2) + " : " + hour.substring(2, hour.length());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return hour;
                }

            };

            holder.recyclerView.setHasFixedSize(true);
            // Slots are laid out in a single horizontal row.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(_mContext, LinearLayoutManager.HORIZONTAL, false);
            holder.recyclerView.setLayoutManager(mLayoutManager);
            holder.recyclerView.setAdapter(holder.adapterChild);

            view.setTag(holder);

            // This spacing is the reverse of the group's: the group hides its margin when expanded
            // and the child shows its own.
            holder.margin.setVisibility(expandableListView.isGroupExpanded(groupPosition) ? View.VISIBLE : View.GONE);

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable through the list; selection goes through each slot's own
            // click listener.
            return false;
        }

        class ViewHolderGroup {
            private TextView date, number;
            private View container, margin;
            private ImageView numberColor;
        }

        class ViewHolderChild {
            private View margin;
            private RecyclerView recyclerView;
            private RecyclerView.Adapter<ViewHolderChildChild> adapterChild;
        }

        class ViewHolderChildChild extends RecyclerView.ViewHolder {
            private TextView time;
            private View container;

            public ViewHolderChildChild(View itemView) {
                super(itemView);
                time = (TextView) itemView.findViewById(R.id.selectslot_child_child_time);
                container = itemView.findViewById(R.id.container);
            }
        }

    };

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment SelectSlotFragment.
     */
    public static SelectSlotFragment newInstance(String proId, String calendarId) {
        // These argument keys must match the ones read back in onCreate.
        SelectSlotFragment fragment = new SelectSlotFragment();
        Bundle args = new Bundle();
        args.putString("proId", proId);
        args.putString("calendarId", calendarId);
        fragment.setArguments(args);
        return fragment;
    }

    public SelectSlotFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both IDs stay null, the request is sent with nulls, and getTitles
        // returns null.
        if (getArguments() != null) {
            proID = getArguments().getString("proId");
            calendarID = getArguments().getString("calendarId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _mView = inflater.inflate(R.layout.fragment_select_slot, container, false);
        // The inherited context and inflater are set here, before the adapter is attached and
        // first asked to draw.
        _mContext = getContext();
        _mLayoutInflater = inflater;

        // Get planning
        DefaultApi apiInstance = new DefaultApi();
        apiInstance.setBasePath("https://api.booking.example/v1");
        // The authorization value comes from Utils.getUUID in client mode, and the language from
        // Utils.getLangage.
        String authorization = Utils.getUUID(_mContext, Constants.MODE.CLIENT);
        String acceptLanguage = Utils.getLangage();
        // The response callback uses expandableListView, which is only assigned further down in
        // this method.
        apiInstance.getProfessionalPlanning(proID, calendarID, authorization, acceptLanguage, new Response.Listener<ProPlanningInfos>() {
            @Override
            public void onResponse(ProPlanningInfos response) {
                log(response.toString());
                list.clear();
                list.addAll(response.getDays());
                adapter.notifyDataSetChanged();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                try {
                    // The begin date is parsed as yyyyMMdd; if parsing fails, dateStart keeps its
                    // previous value and the day labels are offset from it.
                    dateStart.setTime(sdf.parse(response.getDateBegin()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Expanding the selected day fires the expand listener below, which collapses
                // every other day.
                expandableListView.expandGroup(groupSelected);
            }
        }, this);

        // Set expandable listview
        expandableListView = (ExpandableListView) _mView.findViewById(R.id.selectslot_expandableListView);
        // The loading view is shown while the list is empty, which means until the first response
        // fills it.
        expandableListView.setEmptyView(_mView.findViewById(R.id.loading));
        expandableListView.setAdapter(adapter);
        // The default expand arrow is removed; the slot count badge takes its place.
        expandableListView.setGroupIndicator(null);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so days with no slots never expand, while
                // days with slots fall through to the default toggle.
                return adapter.getChildrenCount(groupPosition) == 0; // Select group only if there are no child
            }
        });
        // After an expand, only the clicked day and the selected day stay open, so at most two
        // days are expanded at once.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Close all group but not selected one and the one where the click occur
                for (int i = 0; i < adapter.getGroupCount(); i++)
                    if (i != groupPosition && i != groupSelected)
                        expandableListView.collapseGroup(i);
            }
        });

        // Set bottom element interactions
        BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.selectslot_bottomelement);
        // Duration
        if (CurrentServices.getInstance().getTotalTimeForCurrentServices() > 0)
            bottomElement.addHorizontalElement(R.drawable.ic_access_time_white_24dp, Utils.formatTime(_mContext, CurrentServices.getInstance().getTotalTimeForCurrentServices()));

        // Price
        bottomElement.addHorizontalElement(R.drawable.ic_shopping_cart_white_24dp, 20 + "\u20AC");
        // Next
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Next button opens payment through the MainActivity instance without checking
                // the selection here.
                MainActivity.getInstance().openPayment();
            }
        });

        return _mView;
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // The subtitle is the professional's name from ProInfosManager for proID, and there is no
        // title when proID is null.
        if (proID != null)
            return new TitleInterface.Titles(getString(R.string.Calendar), null, ProInfosManager.getInstance().getItem(proID).getName());
        else
            return null;
    }

    @Override
    public boolean hasToGoBack() {
        // Reporting false means this fragment never handles back itself, so goBack below is left
        // empty.
        return false;
    }

    @Override
    public void goBack() {

    }

    /**
     * Collapses every day except groupSelected; it runs after a slot click so only the day holding
     * the selection stays open.
     */
    private void closeNonSelectionnedGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++)
            if (i != groupSelected)
                expandableListView.collapseGroup(i);
    }

}
