/*
 * Lets the user pick hair services, grouped by category and filtered by hair length, with a
 * quantity for each. It edits either the current selection or the saved usual one, depending on
 * MODE. Both selections live in the CurrentServices singleton. On first open, a background task
 * fills the category and service cache if it is empty. MyAdapter reads that cache for every row,
 * and row taps write quantities back to it. The fragment observes CurrentServices only while
 * resumed and refreshes the list on each notification. Back or X restores the map captured in
 * onCreateView, while Save keeps the edits.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import co.ceryle.radiorealbutton.library.RadioRealButton;
import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;

import com.cloudinary.Cloudinary;
import com.facebook.drawee.view.SimpleDraweeView;
import com.kyleduo.switchbutton.SwitchButton;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.DomainCategoryInfos;
import io.swagger.client.model.DomainServiceInfos;
import io.swagger.client.model.PaginationOfDomainCategoryInfos;
import io.swagger.client.model.PaginationOfDomainServiceInfos;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import me.himanshusoni.quantityview.QuantityView;

/**
 * Implements Observer so CurrentServices can push changes into the list. It is registered in
 * onResume and removed in onPause and goBack.
 */
public class SelectProductsFragment extends BrinerexFragment implements Observer {

    private BottomElement bottomElement;
    private BaseExpandableListAdapter adapter;
    private SwitchButton asUsual;
    /**
     * Service filter passed to CurrentServices.getServicesForCategory. The default "short" is the
     * value that hair-switch position 0 also sets.
     */
    private String hairType = "short";
    private ExpandableListView expandableListView;
    private Cloudinary cloudinary;
    /**
     * The selection map read from CurrentServices when the view is built. goBack writes a new
     * HashMap built from it back to the singleton.
     */
    private Map<String, Integer> oldMapServices;
    /**
     * Per fragment instance, so the coloration notice appears at most once for each time the
     * screen is created.
     */
    private boolean hasShownDisclaimerColoration = false;
    /**
     * Decides whether quantities are read from and written to the usual services or the current
     * services.
     */
    private MODE mode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The mode travels as an ordinal, so reordering the MODE constants changes how
            // existing arguments are read back. A missing key falls back to NORMAL.
            mode = MODE.values()[getArguments().getInt("mode", MODE.NORMAL.ordinal())];
        }
    }

    /**
     * Always sets the "mode" argument, which onCreate reads back.
     */
    public static SelectProductsFragment newInstance(MODE mode) {

        SelectProductsFragment fragment = new SelectProductsFragment();

        Bundle args = new Bundle();
        args.putInt("mode", mode.ordinal());
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        _mView = inflater.inflate(R.layout.fragment_selectproducts, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        bottomElement = (BottomElement) _mView.findViewById(R.id.selectproducts_bottom);
        expandableListView = (ExpandableListView) _mView.findViewById(R.id.selectproducts_expandableListView);
        final RadioRealButtonGroup switchHair = (RadioRealButtonGroup) _mView.findViewById(R.id.selectproducts_hair_switch);
        asUsual = (SwitchButton) _mView.findViewById(R.id.selectproducts_asusual);

        // Captures the selection of the mode being edited before any change is made, so goBack can
        // restore it.
        if (mode == MODE.USUAL_SERVICES) {
            oldMapServices = CurrentServices.getInstance().getUsualServices();
        } else {
            oldMapServices = CurrentServices.getInstance().getCurrentServices();
        }

        cloudinary = Utils.getCloudinary(_mContext);

        // The "as usual" switch only makes sense when editing the current selection, so it is
        // hidden in usual-services mode.
        if (mode == MODE.USUAL_SERVICES) {
            _mView.findViewById(R.id.selectproducts_asusual_zone).setVisibility(View.GONE);
        }

        adapter = new MyAdapter();

        // Categories are fetched only when the shared cache holds none, so later visits reuse the
        // earlier download.
        if (CurrentServices.getInstance().getCategoriesSize() == 0) {

            new AsyncTask<Void, Void, List<DomainCategoryInfos>>() {

                @Override
                protected List<DomainCategoryInfos> doInBackground(Void... params) {
                    List<DomainCategoryInfos> categories = null;
                    try {
                        DefaultApi defaultApi = new DefaultApi();
                        defaultApi.setBasePath("https://api.salon.example/v1");
                        // Loads the category list that becomes the list groups. The client UUID
                        // and language come from Utils.
                        PaginationOfDomainCategoryInfos result = defaultApi.getAllDomainCategories("haircut", null, "false", null, Utils.getUUID(_mContext, Constants.MODE.CLIENT), "0", "100", Utils.getLangage(), null, "true");
                        categories = result.getResults();
                        // Sorts categories by ascending order value. For example, orders 3 and 1
                        // compare as 1, so the category with order 1 comes first.
                        Collections.sort(categories, new Comparator<DomainCategoryInfos>() {
                            @Override
                            public int compare(DomainCategoryInfos d1, DomainCategoryInfos d2) {

                                int result = 0;
                                try {
                                    final int thisOrder = d1.getOrder();
                                    final int otherOrder = d2.getOrder();
                                    if (thisOrder > otherOrder) {
                                        result = 1;
                                    } else if (thisOrder < otherOrder) {
                                        result = -1;
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return result;
                            }
                        });

                        // Fetches the services in the same domain. They are then grouped under
                        // their category uuid.
                        PaginationOfDomainServiceInfos services = defaultApi.getAllDomainServices("haircut", null, "false", Utils.getUUID(_mContext, Constants.MODE.CLIENT), "0", "100", Utils.getLangage(), null, "true");

                        // Groups services by their category uuid. A service whose category lookup
                        // throws ends the whole loop, and the catch below then returns no
                        // categories.
                        Map<String, List<DomainServiceInfos>> map = new HashMap<>();

                        for (DomainServiceInfos serv : services.getResults()) {
                            if (map.get(serv.getCategory().getUuid()) == null) {
                                map.put(serv.getCategory().getUuid(), new ArrayList<DomainServiceInfos>());
                            }
                            map.get(serv.getCategory().getUuid()).add(serv);
                        }

                        for (Map.Entry<String, List<DomainServiceInfos>> e : map.entrySet()) {

                            // Sorts each category's services by ascending order value, the same
                            // way categories were sorted.
                            Collections.sort(e.getValue(), new Comparator<DomainServiceInfos>() {
                                @Override
                                public int compare(DomainServiceInfos d1, DomainServiceInfos d2) {

                                    int result = 0;
                                    try {
                                        final int thisOrder = d1.getOrder();
                                        final int otherOrder = d2.getOrder();
                                        if (thisOrder > otherOrder) {
                                            result = 1;
                                        } else if (thisOrder < otherOrder) {
                                            result = -1;
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return result;
                                }
                            });

                            // Services are put in the cache from the background thread before
                            // onPostExecute adds the categories themselves.
                            CurrentServices.getInstance().putServicesForCategory(e.getKey(), e.getValue());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Categories cached without their services would show loading rows and
                        // never be fetched again, so none are kept.
                        categories = null;
                    }
                    return categories;
                }

                @Override
                protected void onPostExecute(List<DomainCategoryInfos> categories) {
                    // A null result means a request or the grouping failed, so the cache is left
                    // untouched. The adapter is refreshed either way.
                    if (categories != null) {
                        CurrentServices.getInstance().clearCategories();
                        CurrentServices.getInstance().addCategories(categories);
                    }
                    adapter.notifyDataSetChanged();
                }
            }.execute();
        }


        // The loading view stays visible while the adapter reports zero groups, that is, until
        // categories are in the cache.
        expandableListView.setEmptyView(_mView.findViewById(R.id.loading));
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {

                // A negative value means no hair length has been chosen yet. Returning true
                // consumes the click, so the group does not expand.
                if (Utils.CURRENT_HAIR_LENGTH < 0) {
                    toastLong(R.string.Please_select_hair_length);
                    return true;
                }

                // Checks the category uuid, not its name. The notice is shown once, and returning
                // false below still lets the group expand behind the dialog.
                if (!hasShownDisclaimerColoration && CurrentServices.getInstance().getCategory(position).getUuid().contains("coloration")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_mContext);

                    // Two code points become strings that are passed as format arguments to the
                    // disclaimer text.
                    final String smiley1 = new String(Character.toChars(0x1F487));
                    final String smiley2 = new String(Character.toChars(0x1F618));

                    alertDialogBuilder.setMessage(getString(R.string.Disclaimer_coloration, smiley1, smiley2))
                            .setTitle(R.string.Disclaimer_coloration_title)
                            .setCancelable(true)
                            .setNeutralButton(R.string.I_understand, null);
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                    hasShownDisclaimerColoration = true;
                }


                return false;
            }
        });

        bottomElement.setButtonText(R.string.Save);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing while the bottom button reports itself disabled.
                if (bottomElement.isButtonEnabled()) {
                    // With "as usual" on in normal mode, the usual selection replaces the current
                    // one before closing. Otherwise the edits already in CurrentServices are kept
                    // as they are.
                    if (mode == MODE.NORMAL && asUsual.isChecked()) {
                        CurrentServices.getInstance().copyUsualToCurrentServices();
                    }
                    closeFragment();
                }
            }
        });

        // Recolours the switch, then checks the preconditions for using the usual selection: a
        // connected session and a non-empty usual set.
        asUsual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (isChecked) {
                    asUsual.setBackColorRes(R.color.green);
                } else {
                    asUsual.setBackColorRes(R.color.gray);
                }

                // If the user is not connected, the switch stays on unless the user picks Yes. Yes
                // turns it off, which runs this listener again with false, and then opens the
                // connection screen. In this branch the list is neither dimmed nor refreshed.
                if (isChecked && !SessionManager.getInstance().isConnected()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_mContext);
                    alertDialogBuilder.setTitle(R.string.Warning)
                            .setMessage(R.string.Seems_not_connected)
                            .setNegativeButton(R.string.Cancel, null)
                            .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    asUsual.setChecked(false);
                                    MainActivity.getInstance().openConnection();
                                }
                            }).setCancelable(true);
                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();
                } else {
                    // A total time of zero is taken as no usual services saved. Yes opens a new
                    // instance of this screen in USUAL_SERVICES mode so they can be chosen.
                    if (isChecked && CurrentServices.getInstance().getTotalTimeForUsualServices() == 0) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(_mContext);
                        alertDialogBuilder.setTitle(R.string.Warning)
                                .setMessage(R.string.No_usual_services)
                                .setNegativeButton(R.string.Cancel, null)
                                .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                MainActivity.getInstance().setFragment(SelectProductsFragment.newInstance(MODE.USUAL_SERVICES), true, true);
                            }
                        }).setCancelable(true);
                        AlertDialog dialog = alertDialogBuilder.create();
                        dialog.show();
                    }
                    // Dims the list while "as usual" is on. The refresh makes the rows switch to
                    // usual quantities, a maximum of 1 and the blocking overlay.
                    expandableListView.setAlpha(isChecked ? 0.5f : 1f);
                    adapter.notifyDataSetChanged();

                }
            }
        });

        // Highlights only the tapped position, maps it to the hair filter and unlocks the list.
        switchHair.setOnClickedButtonPosition(new RadioRealButtonGroup.OnClickedButtonPosition() {
            @Override
            public void onClickedButtonPosition(int position) {
                ArrayList<RadioRealButton> radioRealButtons = switchHair.getRadioRealButtons();
                for (int i = 0; i < radioRealButtons.size(); i++) {
                    RadioRealButton button = radioRealButtons.get(i);
                    TextView textView = button.getTextView();
                    if (i == position) {
                        button.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.blue));
                        textView.setTextColor(ContextCompat.getColor(_mContext, R.color.white));
                        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    } else {
                        button.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.white));
                        textView.setTextColor(ContextCompat.getColor(_mContext, R.color.gray));
                        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    }
                }

                // Positions 0, 1 and 2 map to short, mid-length and long. Any other position keeps
                // the previous hairType but is still stored below.
                switch (position) {
                    case 0:
                        hairType = "short";
                        break;
                    case 1:
                        hairType = "mid-length";
                        break;
                    case 2:
                        hairType = "long";
                        break;
                }


                // Stored in a static field, so the choice outlives this fragment. It also lifts
                // the block in onGroupClick.
                Utils.CURRENT_HAIR_LENGTH = position;

                expandableListView.setEnabled(true);
                expandableListView.setAlpha(1f);

                adapter.notifyDataSetChanged();
            }
        });

        // After a 40 ms delay, reselects a hair length kept from an earlier visit. Nothing is
        // reselected if none was ever chosen.
        expandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Utils.CURRENT_HAIR_LENGTH >= 0) {
                    switchHair.setPosition(Utils.CURRENT_HAIR_LENGTH, true);
                }
            }
        }, 40);

        return _mView;
    }

    @Override
    public void update(final Observable observable, Object o) {
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }

        // The delayed refresh is posted on the list view. It still goes through MainActivity's UI
        // thread before redrawing.
        expandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MainActivity.getInstance() != null) {
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }, 500);

    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, changes to CurrentServices redraw the list through update.
        CurrentServices.getInstance().addObserver(this);



        // Expands every category that already has at least one chosen service, counting current or
        // usual quantities by mode. The break moves on to the next group after the first match.
        int countGroups = adapter.getGroupCount();
        for (int i = 0; i < countGroups; i++) {

            int countChildren = adapter.getChildrenCount(i);
            for (int j = 0; j < countChildren; j++) {
                // Null for the loading row of a category whose services are not cached. The null
                // checks below skip it.
                DomainServiceInfos info = (DomainServiceInfos) adapter.getChild(i, j);
                if (mode == MODE.NORMAL) {
                    if (info != null && CurrentServices.getInstance().getQuantityForCurrentService(info.getUuid()) > 0) {
                        expandableListView.expandGroup(i);
                        break;
                    }
                } else {
                    if (info != null && CurrentServices.getInstance().getQuantityForUsualService(info.getUuid()) > 0) {
                        expandableListView.expandGroup(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops redraws while the fragment is not in front. onResume registers the observer again.
        CurrentServices.getInstance().deleteObserver(this);
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Select_services), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return true;
    }

    @Override
    public boolean hasX() {
        return true;
    }


    /**
     * Cancels the edits made on this screen. It puts a new HashMap built from the map captured at
     * view creation back into the edited selection, then closes.
     */
    @Override
    public void goBack() {
        CurrentServices.getInstance().deleteObserver(this);
        if (mode == MODE.USUAL_SERVICES) {
            CurrentServices.getInstance().setUsualServices(new HashMap<>(oldMapServices));
        } else {
            CurrentServices.getInstance().setCurrentServices(new HashMap<>(oldMapServices));
        }
        closeFragment();
    }

    /**
     * Draws straight from the CurrentServices cache on every call and keeps no data of its own.
     * Children are the services of a category that match the current hairType.
     */
    private class MyAdapter extends BaseExpandableListAdapter {

        @Override
        public boolean areAllItemsEnabled() {
            // Reports that some items are disabled while "as usual" is on.
            return !asUsual.isChecked();
        }

        @Override
        public int getGroupCount() {
            return CurrentServices.getInstance().getCategoriesSize();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            DomainCategoryInfos category = CurrentServices.getInstance().getCategory(groupPosition);
            final String uuidCategory = category.getUuid();

            // While services are not loaded yet, a single loading row is shown
            return CurrentServices.getInstance().getServicesForCategory(uuidCategory) != null ? CurrentServices.getInstance().getServicesForCategory(uuidCategory, hairType).size() : 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return CurrentServices.getInstance().getCategory(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            DomainCategoryInfos category = CurrentServices.getInstance().getCategory(groupPosition);
            final String uuidCategory = category.getUuid();

            return CurrentServices.getInstance().getServicesForCategory(uuidCategory) != null ? CurrentServices.getInstance().getServicesForCategory(uuidCategory, hairType).get(childPosition) : null;
        }

        @Override
        public long getGroupId(int groupPosition) {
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


        /**
         * Caches a group row's views in the view tag, so recycled rows skip findViewById.
         */
        class ViewHolderGroup {
            private View margin;
            private View container;
            private TextView text;
            private SimpleDraweeView image;
            private ImageView arrow;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
            ViewHolderGroup viewHolderGroup;
            if (view == null) {
                view = _mLayoutInflater.inflate(R.layout.fragment_selectproducts_group, viewGroup, false);
                viewHolderGroup = new ViewHolderGroup();
                viewHolderGroup.text = (TextView) view.findViewById(R.id.selectproducts_group_text);
                viewHolderGroup.container = view.findViewById(R.id.container);
                viewHolderGroup.margin = view.findViewById(R.id.margin);
                viewHolderGroup.arrow = (ImageView) view.findViewById(R.id.arrow);
                viewHolderGroup.image = (SimpleDraweeView) view.findViewById(R.id.selectproducts_group_image);
                view.setTag(viewHolderGroup);
            } else {
                viewHolderGroup = (ViewHolderGroup) view.getTag();
            }

            DomainCategoryInfos category = CurrentServices.getInstance().getCategory(groupPosition);
            // Total quantity of the category in the edited selection. For a category named N with
            // 2 services chosen, the text reads "N (2)".
            int quantity = mode == MODE.USUAL_SERVICES ? CurrentServices.getInstance().getQuantityForUsualCategory(category.getUuid()) : CurrentServices.getInstance().getQuantityForCurrentCategory(category.getUuid());
            viewHolderGroup.text.setText(category.getName() + (quantity > 0 ? " (" + quantity + ")" : ""));
            // A row is gray only when it is collapsed and has nothing selected. Expanded or partly
            // chosen categories turn orange with white text.
            viewHolderGroup.container.setBackgroundResource((!isExpanded && quantity <= 0) ? R.drawable.button_grayverylight_noradius : R.drawable.button_orange_noradius);
            viewHolderGroup.text.setTextColor(ContextCompat.getColor(_mContext, (!isExpanded && quantity <= 0) ? R.color.gray : R.color.white));

            if (isExpanded) {
                // The arrow turns -90 degrees when the group is expanded and back to 0 when it
                // collapses.
                viewHolderGroup.arrow.animate().rotation(-90);
            } else {
                viewHolderGroup.arrow.animate().rotation(0);
            }

            viewHolderGroup.arrow.setColorFilter(ContextCompat.getColor(_mContext, (isExpanded || quantity > 0) ? R.color.white : R.color.gray));
            // Builds the icon URL from the category image uuid through Cloudinary.
            String url = cloudinary.url().generate(category.getImage().getUuid());
            // Inactive groups use the dark variant of the category icon
            if (!isExpanded && quantity == 0) {
                url = url.replace(".png", "-black.png");
            }
            viewHolderGroup.image.setImageURI(Uri.parse(url));
            return view;
        }

        /**
         * Caches a service row's views. Only views tagged with this class are reused as service
         * rows.
         */
        class ViewHolderChild {
            private View container;
            private View margin;
            private TextView service;
            private TextView serviceDescription;
            private QuantityView quantityView;
            private ImageView add;
            private ImageView remove;
            private View disabled;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
            ViewHolderChild viewHolderChild;
            // Loading rows are returned untagged, so a recycled loading view fails this check and
            // a service row is inflated instead.
            if (view == null || view.getTag() == null || !(view.getTag() instanceof ViewHolderChild)) {
                view = _mLayoutInflater.inflate(R.layout.fragment_selectproducts_child, viewGroup, false);
                viewHolderChild = new ViewHolderChild();
                viewHolderChild.service = (TextView) view.findViewById(R.id.selectproducts_child_service);
                viewHolderChild.serviceDescription = (TextView) view.findViewById(R.id.selectproducts_child_service_description);
                viewHolderChild.quantityView = (QuantityView) view.findViewById(R.id.selectproducts_child_quantity);
                viewHolderChild.container = view.findViewById(R.id.container);
                viewHolderChild.margin = view.findViewById(R.id.margin);
                viewHolderChild.add = (ImageView) view.findViewById(R.id.selectproducts_child_add);
                viewHolderChild.remove = (ImageView) view.findViewById(R.id.selectproducts_child_remove);
                viewHolderChild.disabled = view.findViewById(R.id.selectproducts_child_disabled);
                view.setTag(viewHolderChild);
            } else {
                viewHolderChild = (ViewHolderChild) view.getTag();
            }

            final DomainServiceInfos domainServiceInfos = (DomainServiceInfos) getChild(groupPosition, childPosition);

            if (domainServiceInfos == null) {
                log("null");
                // Replaces the service row just built with the loading layout. That view carries
                // no tag.
                view = _mLayoutInflater.inflate(R.layout.loading, viewGroup, false);
            } else {
                viewHolderChild.service.setText(domainServiceInfos.getName());


                // A final copy of the holder that the listeners below can capture.
                final ViewHolderChild child = viewHolderChild;

                // Tapping the row adds one unit, up to the maximum, and writes it straight to the
                // cache. The QuantityView shows the new value when the row is rebuilt from the
                // cache.
                viewHolderChild.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (child.quantityView.getMaxQuantity() > child.quantityView.getQuantity()) {
                            if (mode == MODE.NORMAL) {
                                CurrentServices.getInstance().setCurrentServiceQuantity(domainServiceInfos.getUuid(), child.quantityView.getQuantity() + 1);
                            } else {
                                CurrentServices.getInstance().setUsualServiceQuantity(domainServiceInfos.getUuid(), child.quantityView.getQuantity() + 1);
                            }
                        }
                    }
                });

                int timeForService = CurrentServices.getInstance().getTimeForService(domainServiceInfos.getUuid());
                viewHolderChild.serviceDescription.setText(getString(R.string.Average_time, timeForService));

                // Up to 9 units per service when editing the current selection without "as usual".
                // In usual mode, or while "as usual" is on, a service is either taken or not: the
                // maximum is 1.
                viewHolderChild.quantityView.setMaxQuantity((mode == MODE.NORMAL && !asUsual.isChecked()) ? 9 : 1);

                // An empty listener, so tapping the number itself does nothing.
                viewHolderChild.quantityView.setQuantityClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                // Restyles the row for every new value and stores only the changes not flagged as
                // programmatic. This way, filling the row from the cache does not write back to
                // it.
                viewHolderChild.quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
                    @Override
                    public void onQuantityChanged(int newQuantity, boolean programmatically) {

                        log(domainServiceInfos.getUuid() + " " + newQuantity + " " + programmatically);

                        if (newQuantity > 0) {
                            child.add.setColorFilter(ContextCompat.getColor(_mContext, R.color.green));
                            child.quantityView.setQuantityTextColorRes(R.color.green);
                            // The remove control is shown or hidden only in normal mode.
                            if (mode == MODE.NORMAL) {
                                child.remove.setVisibility(View.VISIBLE);
                                child.remove.setEnabled(true);
                            }
                        } else {
                            if (mode == MODE.NORMAL) {
                                child.remove.setVisibility(View.INVISIBLE);
                                child.remove.setEnabled(false);
                            }
                            child.add.setColorFilter(ContextCompat.getColor(_mContext, R.color.gray));
                            child.quantityView.setQuantityTextColorRes(R.color.gray);
                        }

                        // Hides the add control once the maximum is reached. For example, with a
                        // maximum of 1 and a quantity of 1, add disappears.
                        if (newQuantity >= child.quantityView.getMaxQuantity()) {
                            child.add.setVisibility(View.INVISIBLE);
                        } else {
                            child.add.setVisibility(View.VISIBLE);
                        }

                        if (!programmatically) {
                            if (mode == MODE.NORMAL) {
                                CurrentServices.getInstance().setCurrentServiceQuantity(domainServiceInfos.getUuid(), newQuantity);
                            } else {
                                CurrentServices.getInstance().setUsualServiceQuantity(domainServiceInfos.getUuid(), newQuantity);
                            }
                        }

                    }

                    @Override
                    public void onLimitReached() {

                    }
                });


                // While "as usual" is on, the row shows the usual quantity as a preview instead of
                // the current one.
                if (mode == MODE.NORMAL && !asUsual.isChecked()) {
                    viewHolderChild.quantityView.setQuantity(CurrentServices.getInstance().getQuantityForCurrentService(domainServiceInfos.getUuid()));
                } else {
                    viewHolderChild.quantityView.setQuantity(CurrentServices.getInstance().getQuantityForUsualService(domainServiceInfos.getUuid()));
                }

                // Reads the value just set, so chosen services show green names.
                viewHolderChild.service.setTextColor(ContextCompat.getColor(_mContext, viewHolderChild.quantityView.getQuantity() > 0 ? R.color.green : R.color.gray));

                // An empty click listener, so the overlay takes the taps meant for the row while
                // it is visible.
                viewHolderChild.disabled.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                // The overlay covers rows only while "as usual" is on, which blocks quantity edits
                // until the switch is turned off.
                viewHolderChild.disabled.setVisibility(asUsual.isChecked() ? View.VISIBLE : View.GONE);
            }
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are never selectable. Interaction happens only through the row's own
            // click listeners.
            return false;
        }

    }

    /**
     * NORMAL edits the current selection and USUAL_SERVICES edits the saved usual one. newInstance
     * passes it as an ordinal.
     */
    public enum MODE {
        NORMAL, USUAL_SERVICES;
    }
}
