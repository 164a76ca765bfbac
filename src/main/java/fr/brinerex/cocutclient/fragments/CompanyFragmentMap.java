/*
 * Shows a single map marker, either for a cached company found by uuid or for explicit coordinates
 * with a given title. Each factory method fills a different set of argument keys, and onCreate
 * reads all of them, so a uuid-only instance gets coordinates of 0. onCreateView attaches a child
 * SupportMapFragment through an AsyncTask. Once the map is ready, onMapReady places the marker,
 * applies a raw-resource style and zooms to it. The title text and the share icon depend on
 * whether company details were found.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CompaniesManager;

import io.swagger.client.model.CompanyInfos;

import java.math.BigDecimal;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CompanyFragmentMap#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CompanyFragmentMap extends BrinerexFragment implements OnMapReadyCallback {

    // Parameters
    private static final String ARG_UUID = "uuid";
    private static final String ARG_LAT = "lat";
    private static final String ARG_LON = "lon";
    private static final String ARG_TITLE = "title";

    // Data
    private String uuid;
    /**
     * Null unless a uuid was given and CompaniesManager held that company; when set, its
     * coordinates take precedence over lat and lon.
     */
    private CompanyInfos infos;
    private double lat;
    private double lon;
    /**
     * Title passed by the coordinate factory; used only when no company details are available.
     */
    private TitleInterface.Titles title;

    // Views
    private SupportMapFragment mapFragment;

    // Mandatory public constructor
    public CompanyFragmentMap() {}

    /**
     * Use this factory method to create a new instance of
     * this fragment providing the company infos.
     *
     * @param companyUuid
     * @return A new instance of fragment CompanyFragmentMap.
     */
    public static CompanyFragmentMap newInstance(String companyUuid) {
        // Sets only the uuid key; lat, lon and title are then read as absent in onCreate.
        CompanyFragmentMap fragment = new CompanyFragmentMap();
        Bundle args = new Bundle();
        args.putString(ARG_UUID, companyUuid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment providing latitude and longitude.
     *
     * @param lat The latitude
     * @param lon The longitude
     * @return A new instance of fragment CompanyFragmentMap.
     */
    public static CompanyFragmentMap newInstance(double lat, double lon, TitleInterface.Titles title) {
        CompanyFragmentMap fragment = new CompanyFragmentMap();
        Bundle args = new Bundle();
        args.putDouble(ARG_LAT, lat);
        args.putDouble(ARG_LON, lon);
        // Stored as a Serializable and cast back in onCreate, so Titles must be serializable for
        // this factory to work.
        args.putSerializable(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uuid = getArguments().getString(ARG_UUID, null);
            if (uuid != null) {
                infos = CompaniesManager.getInstance().getCompany(uuid);
            }
            // Bundle.getDouble returns 0.0 for a missing key, so the uuid factory leaves lat and
            // lon at 0.
            lat = getArguments().getDouble(ARG_LAT);
            lon = getArguments().getDouble(ARG_LON);
            title = (TitleInterface.Titles) getArguments().getSerializable(ARG_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Base setup
        _mView = inflater.inflate(R.layout.fragment_pro_map, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        // Add the map
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // The child map fragment is created only once per fragment instance. A recreated
                // view reuses it and skips getMapAsync, so onMapReady is not requested again.
                boolean newMap = false;
                if (mapFragment == null) {
                    mapFragment = SupportMapFragment.newInstance();
                    newMap = true;
                }
                return newMap;
            }

            @Override
            protected void onPostExecute(Boolean shouldCreate) {
                // Committing a fragment transaction after the host state is saved throws
                // IllegalStateException; any such exception is printed, and the map is not
                // attached.
                try {
                    // Create the map for the fragment
                    if (shouldCreate) {
                        mapFragment.getMapAsync(CompanyFragmentMap.this);
                    }

                    // Add the fragment
                    FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
                    // Uses replace rather than add, so attaching again on a recreated view does
                    // not stack a second map in the container.
                    fragmentTransaction.replace(R.id.pro_map, mapFragment).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public TitleInterface.Titles getTitles() {
        // Title precedence: the company's trade name, then the title from the arguments, then a
        // plain "Location" title.
        return infos != null ? new TitleInterface.Titles(getString(R.string.Location), null, infos.getTradeName()) : title != null ? title : new TitleInterface.Titles(getString(R.string.Location), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {
        return;
    }

    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        // Unlike the ratings screen, the share icon appears only when company details exist.
        return infos != null ? new RightInteractionInterface.Icon(
                R.drawable.ic_share_white_48dp,
                R.color.white
        ) : null;
    }

    @Override
    public void onFirstRightIconClick() {
        if (infos != null) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.Share_pro_text, infos.getTradeName()));
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    /**
     * Runs on the main thread once the child map is ready, which happens only after a freshly
     * created map fragment.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng coordinate;
        if (
                infos != null &&
                infos.getLocation() != null &&
                infos.getLocation().getGeojson() != null &&
                infos.getLocation().getGeojson().getCoordinates() != null
        ) {
            // Coordinates are read as index 0 = latitude and index 1 = longitude. Both elements
            // must be BigDecimal.
            BigDecimal plat = infos.getLocation().getGeojson().getCoordinates().get(0);
            BigDecimal plon = infos.getLocation().getGeojson().getCoordinates().get(1);
            // Both values are converted from BigDecimal to double, and the marker uses the same
            // coordinate for its position and for the camera.
            coordinate = new LatLng(plat.doubleValue(), plon.doubleValue());
        } else {
            // Fallback for coordinate instances, and also for a uuid whose company lacks location
            // data, which then points at 0, 0.
            coordinate = new LatLng(lat, lon);
        }
        MarkerOptions markerOptions = new MarkerOptions()
                .position(coordinate)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_brinerex));
        // Only company markers get a title; coordinate-only markers show no info window text.
        if (infos != null) {
            markerOptions.title(infos.getTradeName());
        }
        googleMap.addMarker(markerOptions);
        try {
            // Customise the styling of the base map using a JSON object defined
            // in a raw resource file.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(_mContext, R.raw.style_json)
            );

            // setMapStyle reports a style that fails to parse by returning false rather than
            // throwing, so both failure paths are handled separately.
            if (!success) {
                log("Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            log("Can't find style. Error: " + e);
        }
        // Zoom level 17 shows about street level around the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(coordinate, 17));
        // Enables the toolbar with its map-app shortcuts, along with all gestures.
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        googleMap.getUiSettings().setAllGesturesEnabled(true);
    }
}
