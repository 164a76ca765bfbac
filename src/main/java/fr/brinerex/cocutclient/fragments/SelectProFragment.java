/*
 * Shows the results of the current search criteria as a list and as a map with a horizontal strip
 * of companies, and lets the user flip between the two sides. fetchQuery builds a query, reuses or
 * creates its server query ID, and takes results from the cache or from the server. It then
 * refills elementLineList, which both adapters read, and adds one map marker per result once
 * onMapReady has supplied the map. The field selected is an index into that list, shared by
 * markers, strip items and camera moves. Criteria and session changes arrive through the Observer
 * callback between onStart and onStop, and a favorite toggle made while logged out is replayed in
 * onResume.
 */
package fr.brinerex.cocutclient.fragments;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.CurrentCriteria;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.QueriesResultsManager;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.views.BottomElement;
import fr.brinerex.cocutcore.views.CustomLinearLayoutManager;
import fr.brinerex.cocutcore.views.MyAnimatorListener;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.PaginationOfQueryResultInfos;
import io.swagger.client.model.QueryInfos;
import io.swagger.client.model.QueryResultInfos;
import io.swagger.client.model.QueryResultInfosProfessionals;
import io.swagger.client.model.UserInfos;
import io.swagger.client.model.UserInfosFavorites;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SelectProFragment extends BrinerexFragment implements Observer, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener, GoogleMap.OnMyLocationButtonClickListener {

    /**
     * Request code sent with the location permission request in flip and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 123;
    //region VARS
    private ListView listViewPros;
    private View top;
    private TextView emptyText;
    private View emptyLoading, alternateFooter;
    private View emptyEmpty;
    private DefaultApi defaultApi;
    private View footer;
    /**
     * Backing list for both adapters and for the markers: a position in it equals the strip
     * position and the tag of the marker built for it. It is cleared and refilled only on the UI
     * thread, by fetchQuery's runOnUiThread block and onPostExecute.
     */
    private List<QueryResultInfos> elementLineList = new ArrayList<>();
    /**
     * Favorite toggle requested while no user was logged in, kept with companyFavorite until
     * onResume finds a user, replays it and sets this back to null.
     */
    private String companyFavoriteUUID = null;
    private boolean companyFavorite = false;
    /**
     * Largest whole price seen over all server fetches, passed to ChangeCriteriaFragment; it only
     * grows, e.g. prices 25.90 and 40 give 25 and 40 through intValue, so it becomes 40 unless it
     * was already higher.
     */
    private int maxPrice = 0;
    /**
     * False while a fetch is running, so the filter button does nothing until onPostExecute sets
     * it back, on both success and failure.
     */
    private boolean isCriteriaChangeable = false;

    //map
    private AnimatorSet mSetRightOut;
    private AnimatorSet mSetLeftIn;
    /**
     * 0 while the list side shows and 1 while the map side shows; being a field, it lets
     * onCreateView turn a rebuilt view straight to the map side.
     */
    private int currentView = 0;
    private ImageView flipImage;
    private TextView flipText;
    private SupportMapFragment mapFragment;
    private ViewSwitcher viewSwitcher;
    /**
     * Both location permissions, requested together in a single request from flip.
     */
    final String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private GoogleMap googleMap;
    /**
     * Index into elementLineList of the highlighted company, or -1 for none; it decides whether
     * fetch results recentre the camera and which strip item shows its selection mark.
     */
    private int selected = -1;
    private RecyclerView recyclerViewCompanyBandeau;
    /**
     * Marker currently drawn with the selected icon, reset to the plain icon when another marker
     * is picked or the strip is hidden.
     */
    private Marker prevMarker;
    /**
     * Markers in the same order as elementLineList, so markerList.get(position) is the marker of
     * the row at that position.
     */
    private List<Marker> markerList = new ArrayList<>();
    /**
     * Set once a fetch returned results; from then on the top bar stays visible even when a later
     * fetch returns none.
     */
    private boolean hasAlreadyFetch = false;

    //endregion
    //region BASEADAPTER QUERY RESULT INFOS
    private BaseAdapter adapterList = new BaseAdapter() {
        @Override
        public int getCount() {
            return elementLineList.size();
        }

        @Override
        public Object getItem(int position) {
            return elementLineList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder as tag, so the child views are looked
            // up only when a row is first inflated.
            if (convertView == null) {
                convertView = SelectProFragment.this._mLayoutInflater.inflate(R.layout.fragment_selectpro_line, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final QueryResultInfos elementLine = (QueryResultInfos) getItem(position);
            if (elementLine != null) {
                // The false flag binds in list mode: no selection mark is touched and a click
                // always opens the result.
                updateLineWithQueryResultInfos(viewHolder, elementLine, false, position);
            }


            return convertView;
        }

    };
    //endregion
    //region Adapter MAP

    private RecyclerView.Adapter<ViewHolder> adapterBandeau = new RecyclerView.Adapter<ViewHolder>() {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = SelectProFragment.this._mLayoutInflater.inflate(R.layout.fragment_selectpro_bandeauline, parent, false);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the tapped item as selected and rebinds every item so the selection
                    // mark moves; the marker and camera are left as they are.
                    selected = recyclerViewCompanyBandeau.getChildLayoutPosition(v);
                    notifyDataSetChanged();

                }
            });
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            final QueryResultInfos elementLine = elementLineList.get(position);
            if (elementLine != null) {
                // The true flag binds in strip mode, which shows the selection mark and makes a
                // first tap select rather than open.
                updateLineWithQueryResultInfos(viewHolder, elementLine, true, position);
            }
        }

        @Override
        public int getItemCount() {
            return elementLineList.size();
        }
    };
    //endregion

    //region NEW INSTANCE
    public static SelectProFragment newInstance() {
        SelectProFragment fragment = new SelectProFragment();

        return fragment;
    }
    //endregion
    //region API

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instance used for favorite updates in favoriteCompany; fetchQuery builds its own
        // instance inside its background task.
        defaultApi = new DefaultApi();
        defaultApi.setBasePath("https://api.salonbooking.example/v1");
    }

    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop mean update is only called while the fragment is
        // started.
        CurrentCriteria.getInstance().addObserver(this);
        SessionManager.getInstance().addObserver(this);
    }

    public void onResume() {
        super.onResume();
        // Replays a toggle stored by favoriteCompany while logged out, once the user comes back
        // with a session; clearing the UUID keeps it from being sent twice.
        if (companyFavoriteUUID != null && SessionManager.getInstance().getUserInfos() != null) {
            favoriteCompany(companyFavoriteUUID, companyFavorite);
            companyFavoriteUUID = null;
        }
    }

    public void onStop() {
        CurrentCriteria.getInstance().deleteObserver(this);
        SessionManager.getInstance().deleteObserver(this);
        // Forgets the highlighted marker, since the next marker pass clears the map and builds new
        // marker objects.
        prevMarker = null;
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater is kept in a field because both adapters inflate their rows through it.
        _mView = inflater.inflate(R.layout.fragment_selectpro, container, false);
        _mLayoutInflater = inflater;
        _mContext = getContext();


        //nothing is clickable behind
        _mView.setOnClickListener(null);

        listViewPros = (ListView) _mView.findViewById(R.id.search_listView);
        View empty = _mView.findViewById(R.id.empty);
        emptyLoading = empty.findViewById(R.id.loading);
        emptyEmpty = empty.findViewById(R.id.empty_empty);
        // Starts in the loading state; onPostExecute of fetchQuery swaps it for the empty state.
        emptyLoading.setVisibility(View.VISIBLE);
        emptyEmpty.setVisibility(View.GONE);
        top = _mView.findViewById(R.id.selectpro_top);
        emptyText = (TextView) _mView.findViewById(R.id.selectpro_empty_text);
        BottomElement bottomElementEmpty = (BottomElement) empty.findViewById(R.id.empty_bottom);
        bottomElementEmpty.setButtonText(R.string.Footer_selectpro_button);
        // This button, the empty text, the alternate footer and the list footer all do the same
        // thing: openFinalize with two nulls.
        bottomElementEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().openFinalize(null, null);
            }
        });
        empty.findViewById(R.id.empty_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().openFinalize(null, null);
            }
        });
        // The list shows this view while elementLineList is empty; the footer added below does not
        // count as an item for this check.
        listViewPros.setEmptyView(empty);


        alternateFooter = _mView.findViewById(R.id.selectpro_alternate_footer);
        alternateFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().openFinalize(null, null);
            }
        });
        footer = inflater.inflate(R.layout.fragment_selectpro_footer, listViewPros, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().openFinalize(null, null);
            }
        });
        // The footer is added before setAdapter, which older platform versions require for footer
        // views.
        listViewPros.addFooterView(footer);
        listViewPros.setAdapter(adapterList);


        _mView.findViewById(R.id.search_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a fetch is running; maxPrice gives the new screen the
                // highest price seen so far.
                if (isCriteriaChangeable) {
                    ChangeCriteriaFragment fragment = ChangeCriteriaFragment.newInstance(maxPrice);
                    MainActivity.getInstance().setFragment(fragment, true, true);
                }
            }
        });

        //MAP
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {

                boolean summonAsync = false;
                if (mapFragment == null) {
                    mapFragment = SupportMapFragment.newInstance();
                    summonAsync = true;
                }
                return summonAsync;
            }

            @Override
            protected void onPostExecute(Boolean summonAsync) {
                // The map is requested even when the fragment was detached while the task ran, as
                // a recreated view reuses this map fragment and does not request it again.
                if (summonAsync) {
                    mapFragment.getMapAsync(SelectProFragment.this);
                }
                // The child fragment manager needs the fragment attached.
                if (isAdded()) {
                    // The replace is attempted only while attached; any exception from the
                    // transaction is printed and the map stays empty.
                    try {
                        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                        transaction.replace(R.id.selectpro_map, mapFragment).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }.execute();

        flipImage = (ImageView) _mView.findViewById(R.id.selectpro_flip_image);
        flipText = (TextView) _mView.findViewById(R.id.selectpro_flip_text);
        viewSwitcher = (ViewSwitcher) _mView.findViewById(R.id.selectpro_viewSwitcher);
        _mView.findViewById(R.id.search_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flip();
            }
        });
        // Turns a rebuilt view to the map side and sets the button label when currentView was left
        // at 1.
        if (currentView % 2 != 0) {
            viewSwitcher.showNext();
            updateSwitchButton();
        }
        // The out and in animators both target the switcher in flip, so the two halves of the flip
        // run on the same view.
        mSetRightOut = (AnimatorSet) AnimatorInflater.loadAnimator(_mContext, R.animator.out_animation);
        mSetLeftIn = (AnimatorSet) AnimatorInflater.loadAnimator(_mContext, R.animator.in_animation);

        int distance = 8000;
        // The camera distance scales with screen density, e.g. density 2.0 gives 16000, which
        // keeps the flip rotation from looking stretched or clipped.
        float scale = getResources().getDisplayMetrics().density * distance;
        viewSwitcher.setCameraDistance(scale);
        recyclerViewCompanyBandeau = (RecyclerView) _mView.findViewById(R.id.selectpro_bandeau);
        // Horizontal, not reversed, so strip positions run left to right in list order.
        RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(_mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewCompanyBandeau.setLayoutManager(layoutManager);
        recyclerViewCompanyBandeau.setAdapter(adapterBandeau);

        // hasToFetch forces fresh server results instead of cached ones; it is cleared only after
        // a successful fetch.
        fetchQuery(CurrentCriteria.getInstance().hasToFetch);

        return _mView;
    }

    /**
     * Resets the screen to loading, then in a background task resolves a query ID and its results,
     * and on the UI thread fills the list and schedules the marker pass. With force set, cached
     * results are skipped but a cached query ID is still reused.
     */
    private void fetchQuery(final boolean force) {
        isCriteriaChangeable = false;
        // update can be called off the UI thread, so the reset goes through runOnUiThread, which
        // runs at once when already on it; the list is therefore cleared before the task's results
        // arrive.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                top.setVisibility(View.GONE);
                emptyEmpty.setVisibility(View.GONE);
                emptyLoading.setVisibility(View.VISIBLE);
                elementLineList.clear();
                adapterList.notifyDataSetChanged();
                adapterBandeau.notifyDataSetChanged();
            }
        });
        new AsyncTask<Void, Void, List<QueryResultInfos>>() {

            @Override
            protected List<QueryResultInfos> doInBackground(Void... v) {
                DefaultApi defaultApi = new DefaultApi();
                defaultApi.setBasePath("https://api.salonbooking.example/v1");
                QueryInfos query = QueriesResultsManager.getInstance().createQuery(_mContext, CurrentCriteria.getInstance().getDistance());
                // The query's hash is the cache key: identical criteria give the same hash and
                // reuse the stored server query ID and results.
                int hashcode = query.hashCode();
                QueriesResultsManager instance = QueriesResultsManager.getInstance();
                instance.putQuery(query);
                String queryID = instance.getQueryID(hashcode);


                // Only unknown criteria create a server query, and they reset the draft job first;
                // if creation throws, queryID stays null and is used as it is below.
                if (queryID == null) {
                    CurrentDraftJobManager.getInstance().reset();

                    try {
                        GlobalExternalObject queryResultGlobal = defaultApi.createQuery(query, Utils.getLangage(), Utils.getUUID(_mContext, Constants.MODE.CLIENT));

                        queryID = queryResultGlobal.getUuid();
                        instance.putStringID(hashcode, queryID);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                log("queryID:" + queryID);
                List<QueryResultInfos> entities = new ArrayList<>();
                // Cached path: results come from QueriesResultsManager with no server call, and
                // maxPrice, the company and pro managers and selected are left unchanged.
                if (!force && instance.hasResults(queryID)) {
                    entities.addAll(instance.getAllResults(queryID));
                } else {
                    try {
                        // Clearing the selection here makes the marker pass recentre the camera on
                        // fresh results; on the cached path selected survives and its marker is
                        // highlighted again.
                        selected = -1;
                        CurrentCriteria currentCriteria = CurrentCriteria.getInstance();
                        // A single call with fixed paging arguments and the current criteria; no
                        // further pages are fetched.
                        PaginationOfQueryResultInfos queriesResultPagination = defaultApi.getAllQueryResults(queryID, "false", currentCriteria.getRating(), currentCriteria.getType(), Utils.getUUID(_mContext, Constants.MODE.CLIENT), "0", "100", Utils.getLangage(), currentCriteria.getDistanceString(), currentCriteria.getSortByString(), currentCriteria.getMaxPrice());
                        entities.addAll(queriesResultPagination.getResults());
                        instance.putQueriesResults(queryID, queriesResultPagination.getResults());

                        // Each result raises maxPrice if needed and registers its company and
                        // every listed professional in the shared managers.
                        for (QueryResultInfos queryResult : queriesResultPagination.getResults()) {
                            maxPrice = Math.max(queryResult.getCosts().getPrice().getValue().intValue(), maxPrice);
                            CompaniesManager.getInstance().addCompanyInfos(queryResult.getCompany().getUuid(), queryResult.getCompany());
                            for (QueryResultInfosProfessionals proQueryResultInfos : queryResult.getProfessionals()) {
                                ProInfosManager.getInstance().add(proQueryResultInfos.getInfos());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No results could be read: null tells onPostExecute that the fetch failed.
                        entities = null;
                    }
                }
                return entities;
            }


            @Override
            protected void onPostExecute(final List<QueryResultInfos> entities) {
                // The fragment may have been detached while the task ran; views and getString are
                // only used while it is attached.
                if (isAdded()) {
                    // emptyEmpty is only seen when the list ends up empty, because the list shows
                    // its empty view only in that case.
                    emptyEmpty.setVisibility(View.VISIBLE);
                    emptyLoading.setVisibility(View.GONE);
                    elementLineList.clear();
                    if (entities == null) {
                        // The failure is shown, not an empty result, and hasToFetch stays set so
                        // that the next fetch asks the server again.
                        toastLong(R.string.An_error_occured);
                        isCriteriaChangeable = true;
                        return;
                    }
                    elementLineList.addAll(entities);
                    // Example: a first fetch with 3 results shows the top bar and sets
                    // hasAlreadyFetch; a later fetch with 0 results still shows it, with the
                    // alternative empty text.
                    if (!elementLineList.isEmpty() || hasAlreadyFetch) {
                        top.setVisibility(View.VISIBLE);
                        emptyText.setText(getString(R.string.Select_pros_empty_text_alternative) + " " + new String(Character.toChars(128540)));
                        hasAlreadyFetch = true;
                    }
                    // Exactly one result shows the alternate footer in place of the list footer;
                    // zero or two or more results show the list footer.
                    if (elementLineList.size() == 1) {
                        footer.setVisibility(View.GONE);
                        alternateFooter.setVisibility(View.VISIBLE);
                    } else {
                        footer.setVisibility(View.VISIBLE);
                        alternateFooter.setVisibility(View.GONE);
                    }
                    adapterList.notifyDataSetChanged();
                    adapterBandeau.notifyDataSetChanged();
                    // Marker pass, run after the adapters so the strip already has items when a
                    // marker is highlighted.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            // Polls every 400 ms on a worker thread until onMapReady has assigned
                            // googleMap, so markers are only added once the map exists, or until
                            // the fragment is gone, whose map may then never be ready.
                            while (googleMap == null && isAdded())
                                try {
                                    Thread.sleep(400);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {

                            // The map and the attachment are checked again, since the polling loop
                            // also ends when the fragment is detached.
                            if (isAdded() && googleMap != null) {
                                // Clearing both the map and markerList keeps marker indices equal
                                // to positions in entities.
                                googleMap.clear();
                                markerList.clear();
                                // The camera jumps to the current location at zoom 12 only when
                                // nothing is selected; otherwise onMarkerClick moves it below.
                                if (selected == -1) {
                                    double latCenter = CurrentLocation.getInstance().getCurrentLocation().getLatitude();
                                    double lonCenter = CurrentLocation.getInstance().getCurrentLocation().getLongitude();
                                    LatLng latLngCenter = new LatLng(latCenter, lonCenter);

                                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLngCenter, 12.0f));
                                }
                                int i = 0;
                                // The previous highlighted marker was removed by clear, so the
                                // reference is dropped.
                                if (prevMarker != null) {
                                    prevMarker = null;
                                }
                                for (QueryResultInfos query : entities) {

                                    BigDecimal lat = query.getCompany().getLocation().getGeojson().getCoordinates().get(0);
                                    BigDecimal lon = query.getCompany().getLocation().getGeojson().getCoordinates().get(1);
                                    LatLng latLng = new LatLng(lat.doubleValue(), lon.doubleValue());
                                    Marker marker = googleMap.addMarker(new MarkerOptions()
                                            .position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_brinerex)));
                                    // The tag is the result's index, which onMarkerClick reads
                                    // back into selected, e.g. the third result's marker carries
                                    // 2.
                                    marker.setTag(i);
                                    if (i == selected) {
                                        // Restores a selection kept through a cached fetch:
                                        // highlights this marker, shows the strip and moves the
                                        // camera to it.
                                        onMarkerClick(marker);
                                    }
                                    markerList.add(marker);
                                    i++;
                                }
                            }

                        }
                    }.execute();
                    // Cleared only on success, so a failed fetch leaves the next fetch forced.
                    CurrentCriteria.getInstance().hasToFetch = false;
                    isCriteriaChangeable = true;
                }
            }
        }.execute();
    }
    //endregion
    //region UPDATE
    private void updateLineWithQueryResultInfos(final ViewHolder viewHolder, final QueryResultInfos elementLine, final boolean small, final int position) {
        viewHolder.textView.setText(elementLine.getCompany().getTradeName());

        if (elementLine.getCompany().getImages() != null && elementLine.getCompany().getImages().getMain() != null) {
            // The image URI is built from the main image's UUID at large size, only when the
            // company has a main image.
            viewHolder.imageView.setImageURI(Utils.getCloudinaryURI(_mContext, elementLine.getCompany().getImages().getMain().getUuid(), false, Constants.CLOUDINARY_SIZE.LARGE));
        }
        if (small) {
            viewHolder.selected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        }
        if (elementLine.getCompany().getSocialInfos() != null && elementLine.getCompany().getSocialInfos().getGlobal() != null) {
            // Rating and count are shown only when global social infos exist; INVISIBLE keeps
            // their space so the layout does not shift.
            viewHolder.stars.setRating(elementLine.getCompany().getSocialInfos().getGlobal().getGlobalAverage().floatValue());
            viewHolder.avis.setText(getString(R.string.X_ratings, elementLine.getCompany().getSocialInfos().getGlobal().getNumberOfRatings()));
            viewHolder.stars.setVisibility(View.VISIBLE);
            viewHolder.avis.setVisibility(View.VISIBLE);
        } else {
            viewHolder.stars.setVisibility(View.INVISIBLE);
            viewHolder.avis.setVisibility(View.INVISIBLE);
        }
        // A type equal to "salon" in any case shows the salon label and icon; any other type, or
        // none, shows the home hairdresser ones.
        if (elementLine.getCompany().getType() != null && elementLine.getCompany().getType().equalsIgnoreCase("salon")) {
            viewHolder.company.setText(R.string.Salon);
            viewHolder.companyType.setImageResource(R.drawable.ic_store_white_36dp);
        } else {
            viewHolder.company.setText(R.string.Home_hairdresser);
            viewHolder.companyType.setImageResource(R.drawable.ic_home_white_36dp);
        }
        viewHolder.distance.setText(Utils.formatDist(elementLine.getDistance().intValue()));
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the strip, tapping an unselected item selects it and highlights its marker,
                // which needs markerList to already hold a marker at that position; tapping the
                // selected item or any list row resets the draft job and opens the result.
                if (small && position != selected) {
                    selected = position;
                    onMarkerClick(markerList.get(position));
                } else {
                    CurrentDraftJobManager.getInstance().reset();
                    MainActivity.getInstance().openQueryResult(elementLine.getUuid());
                }
            }
        });
        viewHolder.time.setText(Utils.formatTime(_mContext, elementLine.getCosts().getTime().intValue()));
        viewHolder.price.setText(Utils.formatPrice(elementLine.getCosts().getPrice().getValue()));

        // Works out on a worker thread whether the company is a favorite: VISIBLE when any
        // favorite professional's UUID matches the company UUID ignoring case, otherwise
        // INVISIBLE, including with no user or no favorites.
        new AsyncTask<Void, Void, Integer>() {

            @Override
            protected Integer doInBackground(Void... params) {
                if (SessionManager.getInstance().getUserInfos() != null && SessionManager.getInstance().getUserInfos().getFavorites() != null) {
                    UserInfosFavorites favorites = SessionManager.getInstance().getUserInfos().getFavorites();
                    if (favorites.getProfessionals() != null) {
                        for (GlobalExternalObject externalObject : favorites.getProfessionals()) {
                            if (externalObject.getUuid().equalsIgnoreCase(elementLine.getCompany().getUuid())) {
                                return View.VISIBLE;
                            }
                        }
                        return View.INVISIBLE;
                    }
                }
                return View.INVISIBLE;
            }

            @Override
            protected void onPostExecute(final Integer finalFavoriteVisibility) {
                if (isAdded()) {
                    // Animates only on a change: showing makes the heart visible at animation
                    // start and scales it to 1; hiding scales it to 0 and makes it invisible at
                    // the end.
                    if (viewHolder.favorite.getVisibility() != finalFavoriteVisibility) {
                        if (finalFavoriteVisibility == View.VISIBLE) {
                            viewHolder.favorite.animate().scaleY(1).scaleX(1).setDuration(200).setInterpolator(new DecelerateInterpolator()).setListener(new MyAnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                    viewHolder.favorite.setVisibility(finalFavoriteVisibility);
                                }
                            });
                        } else {
                            viewHolder.favorite.animate().scaleY(0).scaleX(0).setDuration(200).setListener(new MyAnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    viewHolder.favorite.setVisibility(finalFavoriteVisibility);
                                }
                            });
                        }
                    }
                    viewHolder.favoriteZone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click toggles against the computed state: a shown heart sends
                            // false to remove the favorite, a hidden one sends true to add it.
                            favoriteCompany(elementLine.getCompany().getUuid(), finalFavoriteVisibility != View.VISIBLE);
                        }
                    });
                }
            }
        }.execute();


    }
    //endregion

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Select_pros), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        // True while the map side shows, so back flips to the list instead of leaving the screen.
        return currentView % 2 != 0;
    }

    @Override
    public void goBack() {
        flip();
    }

    /**
     * Asks for location at most once per process through the static flag, then runs the flip,
     * enabling the my-location layer when turning to the map and disabling it when turning back,
     * provided the map is ready and the permission is granted.
     */
    private void flip() {
        if (!Utils.hasShowRequestPermissionMyPosition) {
            if ((ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                Utils.hasShowRequestPermissionMyPosition = true;
                requestPermissions(permission, REQUEST_PERMISSIONS);
            }
        }

        // Listeners are removed first; otherwise each flip would add one more showNext listener
        // and a single flip would switch children several times.
        mSetRightOut.removeAllListeners();
        mSetLeftIn.removeAllListeners();

        mSetLeftIn.setTarget(viewSwitcher);
        mSetRightOut.setTarget(viewSwitcher);

        if (currentView % 2 == 0) {
            mSetRightOut.addListener(new MyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The child is switched when the out half ends, so the new side appears during
                    // the in half.
                    viewSwitcher.showNext();
                }
            });
            if (googleMap != null && (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                googleMap.setMyLocationEnabled(true);
            }

        } else {
            mSetRightOut.addListener(new MyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewSwitcher.showNext();
                }
            });
            if (googleMap != null && (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                googleMap.setMyLocationEnabled(false);
            }
        }

        mSetRightOut.start();
        mSetLeftIn.start();


        // Toggles between 0 and 1, e.g. 0 becomes 1 on the first flip and 0 again on the second.
        currentView = (currentView + 1) % 2;
        updateSwitchButton();
    }

    /**
     * The button names the side not shown: "show list" with the map visible, "show map" with the
     * list visible.
     */
    private void updateSwitchButton() {
        if (currentView % 2 != 0) {
            flipText.setText(R.string.Show_list);
            flipImage.setImageResource(R.drawable.ic_list_black_36dp);
        } else {
            flipText.setText(R.string.Show_map);
            flipImage.setImageResource(R.drawable.map_result_icon);
        }
    }

    /**
     * Logged in: rewrites the user's favorite professionals and sends the whole user to the
     * server, storing it in the session on success. Logged out: stores the request and opens the
     * login screen; onResume replays it afterwards.
     */
    private void favoriteCompany(final String uuid, final boolean favorite) {
        final UserInfos userInfos = SessionManager.getInstance().getUserInfos();
        if (userInfos != null) {
            UserInfosFavorites favorites = userInfos.getFavorites();
            if (favorites == null) {
                favorites = new UserInfosFavorites();
            }
            List<GlobalExternalObject> professionals = favorites.getProfessionals();
            if (professionals == null) {
                professionals = new ArrayList<GlobalExternalObject>();
            }
            // Every entry matching the UUID ignoring case is removed before an add, so adding
            // never creates a duplicate and removing clears all copies.
            Iterator<GlobalExternalObject> iterator = professionals.iterator();
            while (iterator.hasNext()) {
                GlobalExternalObject externalObject = iterator.next();
                if (externalObject.getUuid().equalsIgnoreCase(uuid)) {
                    iterator.remove();
                }
            }
            if (favorite) {
                GlobalExternalObject external = new GlobalExternalObject();
                external.setUuid(uuid);
                professionals.add(external);
            }
            favorites.setProfessionals(professionals);
            // The user object is changed in place before the server answers; the session gets the
            // same object once the response arrives.
            userInfos.setFavorites(favorites);

            // The fragment itself is passed as the error callback of the request.
            defaultApi.updateUser(userInfos.getUuid(), Utils.getUUID(_mContext, Constants.MODE.CLIENT), userInfos, Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                @Override
                public void onResponse(GlobalExternalObject response) {
                    log(response.toString());
                    SessionManager.getInstance().setUserInfos(userInfos);
                }
            }, this);
        } else {
            companyFavorite = favorite;
            companyFavoriteUUID = uuid;
            MainActivity.getInstance().setFragment(ConnexionFragment.newInstance(), true, true);
        }
    }

    public void update(Observable observable, Object o) {
        // A criteria change hides the strip and clears the selection, then forces a server fetch;
        // a session change only rebinds rows so the favorite hearts are computed again.
        if (observable instanceof CurrentCriteria) {
            onMapClick(null);
            fetchQuery(true);
        } else if (observable instanceof SessionManager) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapterList.notifyDataSetChanged();
                    adapterBandeau.notifyDataSetChanged();
                }
            });

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Assigning the map ends the polling loop in fetchQuery's marker pass.
        this.googleMap = googleMap;
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(_mContext, R.raw.style_json));

            if (!success) {
                log("Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            log("Can't find style. Error: " + e);
        }
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);

        // A displayed child other than 0 means the map side is showing, so the my-location layer
        // is turned on right away when permitted.
        if (viewSwitcher.getDisplayedChild() != 0 && (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(_mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            googleMap.setMyLocationEnabled(true);
        }
        // The fragment receives marker, map and my-location button events, which drive selection
        // and the strip.
        googleMap.setOnMarkerClickListener(this);
        googleMap.setOnMapClickListener(this);
        googleMap.setOnMyLocationButtonClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS: {

                // Any refused permission shows a 5000 ms snackbar and stops; an empty result
                // array, as when the request is interrupted, passes this loop as if granted.
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        MainActivity.getInstance().snackbar(R.string.Need_GPS_for_my_location, 5000);
                        return;
                    }
                }
                // My-location is turned on only if the map is ready and its side is the one
                // showing.
                if (googleMap != null && viewSwitcher.getDisplayedChild() != 0) {
                    googleMap.setMyLocationEnabled(true);
                }
                return;
            }
        }
    }

    /**
     * Moves the highlight from the previous marker to this one, sets selected from its tag, shows
     * or scrolls the strip to that item, and moves the camera to it. Returning true consumes the
     * event, so the map's default marker behaviour is skipped.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (prevMarker != null) {
            prevMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_brinerex));
            prevMarker.setZIndex(0.0f);
        }
        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_brinerex_selected));
        marker.setZIndex(1.0f);
        prevMarker = marker;
        selected = (Integer) marker.getTag();
        adapterBandeau.notifyDataSetChanged();
        // A hidden strip slides up and jumps straight to the item; an already visible strip
        // scrolls to it smoothly.
        if (recyclerViewCompanyBandeau.getVisibility() != View.VISIBLE) {
            Animation bottomUp = AnimationUtils.loadAnimation(_mContext,
                    R.anim.bottom_up);
            bottomUp.setAnimationListener(new MyAnimatorListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Made visible at animation start so the slide-up can be seen.
                    recyclerViewCompanyBandeau.setVisibility(View.VISIBLE);
                }
            });
            recyclerViewCompanyBandeau.startAnimation(bottomUp);
            recyclerViewCompanyBandeau.scrollToPosition(selected);
        } else {
            recyclerViewCompanyBandeau.smoothScrollToPosition(selected);
        }
        // The camera target is 0.005 degrees south of the marker, e.g. latitude 48.8566 gives
        // 48.8516, so the marker sits above the screen centre at zoom 14.
        LatLng latLng = new LatLng(marker.getPosition().latitude - 0.005, marker.getPosition().longitude);
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(latLng).zoom(14).build()));
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        hideBandeau();
    }

    /**
     * Restores the plain icon, clears the selection and slides the strip down; it is set to GONE
     * only when that animation ends.
     */
    private void hideBandeau() {
        if (prevMarker != null) {
            prevMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_brinerex));
        }
        prevMarker = null;
        selected = -1;
        adapterBandeau.notifyDataSetChanged();
        if (recyclerViewCompanyBandeau.getVisibility() != View.GONE) {
            Animation upBottom = AnimationUtils.loadAnimation(_mContext,
                    R.anim.up_bottom);
            upBottom.setAnimationListener(new MyAnimatorListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    recyclerViewCompanyBandeau.setVisibility(View.GONE);
                }
            });
            recyclerViewCompanyBandeau.startAnimation(upBottom);
        }
    }

    @Override
    public boolean onMyLocationButtonClick() {
        hideBandeau();
        // Returning false lets the map still run its default my-location button action after the
        // strip is hidden.
        return false;
    }

    /**
     * Row holder shared by both adapters; each field is looked up in whichever line layout was
     * inflated, and selected is used only by the strip.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView, company, distance, price, time, avis;
        SimpleRatingBar stars;
        SimpleDraweeView imageView;
        ImageView companyType;
        View container, favorite, favoriteZone, selected;

        public ViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.selectpro_line_text);
            imageView = (SimpleDraweeView) view.findViewById(R.id.selectpro_line_image);
            stars = (SimpleRatingBar) view.findViewById(R.id.selectpro_line_stars);
            avis = (TextView) view.findViewById(R.id.selectpro_line_numbernotes);
            container = view.findViewById(R.id.selectpro_line_container);
            company = (TextView) view.findViewById(R.id.selectpro_line_company);
            distance = (TextView) view.findViewById(R.id.selectpro_line_distance);
            companyType = (ImageView) view.findViewById(R.id.selectpro_line_company_image);
            price = (TextView) view.findViewById(R.id.selectpro_line_price);
            time = (TextView) view.findViewById(R.id.selectpro_line_time);
            favorite = view.findViewById(R.id.selectpro_line_favorite);
            favoriteZone = view.findViewById(R.id.selectpro_line_favorite_zone);
            selected = view.findViewById(R.id.selectpro_line_selected);
        }
    }
}
