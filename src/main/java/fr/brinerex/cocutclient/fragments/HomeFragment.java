/*
 * Shows the home search screen with where, when and what summaries read from the shared singletons
 * CurrentLocation, CurrentDateTimeRDV and CurrentServices, and enables the Search button only when
 * all three pass validation. onResume refreshes each summary and then registers this fragment as
 * an Observer of the three singletons; onPause removes it, so update() runs only while the
 * fragment is resumed. The location text comes from the LocationManager store when possible,
 * otherwise from a background reverse-geocode that writes its result back into CurrentLocation and
 * that store. Tapping a zone opens the matching selector fragment.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.dialogfragments.AboutDialogFragment;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentCriteria;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.LocationManager;
import fr.brinerex.cocutcore.model.BrinerexLocation;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.model.DomainServiceInfos;
import io.swagger.client.model.GlobalCustomAddressInfos;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class HomeFragment extends BrinerexFragment implements Observer {
    private Geocoder geocoder;
    private TextView whereTextView;
    private TextView whenTextView1;
    private TextView whenTextView2;
    private TextView whenTextView3;
    private TextView whatTextView;
    private BottomElement bottomElement;
    /**
     * Colors resolved once in onCreateView and reused by checkIfButtonEnabled on every validation
     * pass.
     */
    private int red;
    private int gray;
    private int grayLight;

    /**
     * Created lazily on first use and then reused; it needs _mContext, so it only works after
     * onCreateView, and it is called from the AsyncTask's background thread.
     */
    private Geocoder getGeocoder() {
        if (geocoder == null) {
            geocoder = new Geocoder(_mContext, Locale.getDefault());
        }

        return geocoder;
    }

    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        _mContext = getContext();
        _mLayoutInflater = inflater;
        _mView = inflater.inflate(R.layout.fragment_home, container, false);

        red = ContextCompat.getColor(_mContext, R.color.red);
        gray = ContextCompat.getColor(_mContext, R.color.gray);
        grayLight = ContextCompat.getColor(_mContext, R.color.light_sapphire_bluish_gray);

        whereTextView = (TextView) _mView.findViewById(R.id.home_where_text);
        whenTextView1 = (TextView) _mView.findViewById(R.id.home_when_text_1);
        whenTextView2 = (TextView) _mView.findViewById(R.id.home_when_text_2);
        whenTextView3 = (TextView) _mView.findViewById(R.id.home_when_text_3);
        whatTextView = (TextView) _mView.findViewById(R.id.home_what_text);

        _mView.findViewById(R.id.home_when_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelectDateTime();
            }
        });

        bottomElement = (BottomElement) _mView.findViewById(R.id.home_bottom);
        bottomElement.setButtonText(R.string.Search);
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset to default values
                CurrentCriteria.getInstance().reset();

                // Criteria are reset before the company selection starts, so no earlier filter
                // carries over into the new search.
                MainActivity.getInstance().selectCompany();
            }
        });

        _mView.findViewById(R.id.home_where_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().setFragment(new LocationSelectorFragment(), true, true);
            }
        });

        _mView.findViewById(R.id.home_what_zone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().addFragment(Constants.FRAGMENTS.SELECT_PRODUCTS);
            }
        });


        return _mView;
    }

    private void startSelectDateTime() {
        if (CurrentDateTimeRDV.getInstance().isAnytime()) {
            CurrentDateTimeRDV.getInstance().setAnytime();
        }

        MainActivity.getInstance().setFragment(new DateSelectorFragment(), true, true);
    }

    @Override
    public void onPause() {
        // Removing the observers undoes the registration in onResume, so the singletons stop
        // calling update() on a fragment that is no longer visible.
        CurrentLocation.getInstance().deleteObserver(this);
        CurrentDateTimeRDV.getInstance().deleteObserver(this);
        CurrentServices.getInstance().deleteObserver(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every summary is redrawn from current singleton state first, because changes made while
        // paused were not observed; checkIfButtonEnabled runs last so its colors override those
        // set by updateServices.
        updateLastLocation();
        updateDate();
        updateServices();
        checkIfButtonEnabled();

        // In debuggable builds only, logs the push token held in the "brinerexPreferences" store
        // when one is present.
        if (Utils.isDebbugable(_mContext)) {
            SharedPreferences sharedPref = _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE);
            if (sharedPref.contains("pushToken") && sharedPref.getString("pushToken", null) != null) {
                log("pushToken:" + sharedPref.getString("pushToken", null));
            }
        }

        highlightMenuItem(R.id.nav_client_home);

        // Observers are added after the refresh, so later changes arrive through update().
        CurrentLocation.getInstance().addObserver(this);
        CurrentDateTimeRDV.getInstance().addObserver(this);
        CurrentServices.getInstance().addObserver(this);
    }

    /**
     * Reverse-geocodes one Location off the UI thread. hasToSetLocation is true when the input
     * came from the last-known fallback, so the geocoded coordinates then become the current
     * location.
     */
    private class GetAddressFromLocation extends AsyncTask<Location, Void, List<Address>> {
        private boolean hasToSetLocation;
        private Location internalLocation;

        private GetAddressFromLocation(boolean hasToSetLocation) {
            this.hasToSetLocation = hasToSetLocation;
        }

        @Override
        protected List<Address> doInBackground(Location... params) {
            List<Address> listAddresses = null;

            try {
                // Stored in a field because the error runnable and onPostExecute both reuse the
                // queried coordinates.
                internalLocation = params[0];

                log("get location for " + internalLocation.toString());

                // At most one address is requested, and only the first is used.
                listAddresses = getGeocoder().getFromLocation(
                        internalLocation.getLatitude(), internalLocation.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
                log("error in getCurrentLocation");

                // On IOException the fallback runs on the UI thread and only if the where text is
                // still empty: it shows and stores a "lat;lon" string, e.g. "48.85;2.35", with
                // null address details, caches it, and shows an error toast. listAddresses stays
                // null, so onPostExecute does nothing.
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (whereTextView.getText().toString().isEmpty()) {
                            String location = internalLocation.getLatitude() + ";" + internalLocation.getLongitude();

                            CurrentLocation.getInstance().setHumanReadableLocation(location, null);

                            // Put this location to localstorage
                            LocationManager.getInstance(_mContext).putLocation(internalLocation.getLatitude(),
                                    internalLocation.getLongitude(), location, null);

                            whereTextView.setText(location);

                            toastLong(getString(R.string.error_get_location) + " " + new String(Character.toChars(0x1F4E1)));
                        }
                    }
                });
            }

            return listAddresses;
        }

        @Override
        protected void onPostExecute(List<Address> listAddresses) {
            // A null or empty result leaves the text and the singletons unchanged.
            if(null!=listAddresses&&listAddresses.size()>0){
                final Address address = listAddresses.get(0);
                final StringBuilder sb = new StringBuilder();
                GlobalCustomAddressInfos globalCustomAddressInfos = new GlobalCustomAddressInfos();

                // getMaxAddressLineIndex is inclusive, hence <=. Each line is joined with a
                // newline, and only the first two lines go into address1 and address2; for
                // example, lines "10 Rue X" and "75001 Paris" give "10 Rue X\n75001 Paris\n",
                // which is trimmed for display.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    sb.append(address.getAddressLine(i));
                    sb.append("\n");

                    if (i == 0) {
                        globalCustomAddressInfos.setAddress1(address.getAddressLine(0));
                    } else if (i == 1) {
                        globalCustomAddressInfos.setAddress2(address.getAddressLine(1));
                    }
                }

                if (hasToSetLocation) {
                    // The current location takes the geocoded address's coordinates, which can
                    // differ slightly from the queried ones.
                    CurrentLocation.getInstance().setCurrentLocation(address.getLatitude(), address.getLongitude());
                }

                globalCustomAddressInfos.setCity(address.getLocality());
                globalCustomAddressInfos.setCountry(address.getCountryName());
                globalCustomAddressInfos.setZipcode(address.getPostalCode());

                // The readable location is set after the coordinates, so observers notified by
                // either call see the new coordinates.
                CurrentLocation.getInstance().setHumanReadableLocation(sb.toString(), globalCustomAddressInfos);

                // Put this location to localstorage
                LocationManager.getInstance(_mContext).putLocation(internalLocation.getLatitude(),
                        internalLocation.getLongitude(), sb.toString(), globalCustomAddressInfos);

                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        whereTextView.setText(sb.toString().trim());
                    }
                });
            }
        }
    }

    /**
     * The current location is tried first, then the last-known one; if both are null nothing
     * changes. A stored address avoids a geocode, and only the last-known branch also promotes the
     * location to current, whether from the stored or the geocoded coordinates.
     */
    private void updateLastLocation() {
        if (CurrentLocation.getInstance().getCurrentLocation() != null) {
            Location location = CurrentLocation.getInstance().getCurrentLocation();

            // Check if this location is already stored
            BrinerexLocation brinerexLocation = LocationManager.getInstance(_mContext).getAddress(location);
            if (brinerexLocation != null) {
                whereTextView.setText(brinerexLocation.getAddress());

                CurrentLocation.getInstance().setHumanReadableLocation(brinerexLocation.getAddress(), brinerexLocation.getGlobalCustomAddressInfos());
            } else {
                // false because a current location already exists and only needs its readable
                // text.
                new GetAddressFromLocation(false).execute(CurrentLocation.getInstance().getCurrentLocation());
            }
        } else if (CurrentLocation.getInstance().getmLastLocation() != null) {
            Location location = CurrentLocation.getInstance().getmLastLocation();

            // Check if this location is already stored
            BrinerexLocation brinerexLocation = LocationManager.getInstance(_mContext).getAddress(location);
            if (brinerexLocation != null) {
                whereTextView.setText(brinerexLocation.getAddress());

                CurrentLocation.getInstance().setCurrentLocation(brinerexLocation.getLatitude(), brinerexLocation.getLongitude());

                CurrentLocation.getInstance().setHumanReadableLocation(brinerexLocation.getAddress(), brinerexLocation.getGlobalCustomAddressInfos());
            } else {
                new GetAddressFromLocation(true).execute(CurrentLocation.getInstance().getmLastLocation());
            }
        }
    }

    /**
     * Builds one line per selected service that has known infos, adding "(xN)" when its count
     * exceeds 1, e.g. two of the same cut give "Cut (x2)"; keys with no infos are skipped. Above a
     * quantity of 3 a count string replaces the list, and an empty result shows the Empty_what
     * placeholder.
     */
    private void updateServices() {
        Map<String, Integer> map = CurrentServices.getInstance().getCurrentServices();
        StringBuilder stringBuilder = new StringBuilder();
        for (Map.Entry<String, Integer> e : map.entrySet()) {
            DomainServiceInfos domainServiceInfos = CurrentServices.getInstance().getService(e.getKey());
            if (domainServiceInfos != null) {
                stringBuilder.append(domainServiceInfos.getName());
                if (e.getValue() > 1) {
                    stringBuilder.append(" (x" + String.valueOf(e.getValue()) + ")");
                }
                stringBuilder.append("\n");
            }
        }

        String mChosenService = stringBuilder.toString().trim();
        if (mChosenService != null && !mChosenService.isEmpty()) {
            if (CurrentServices.getInstance().getCurrentServicesQuantity() > 3) {
                whatTextView.setText(getString(R.string.x_prestas, CurrentServices.getInstance().getCurrentServicesQuantity()));
            } else {
                whatTextView.setText(mChosenService);
            }
            whatTextView.setTextColor(ContextCompat.getColor(_mContext, R.color.gray));
        } else {
            whatTextView.setText(R.string.Empty_what);
            whatTextView.setTextColor(ContextCompat.getColor(_mContext, R.color.gray_light));
        }
    }

    private void updateDate() {
        // The day and start hour come from the appointment, and the end hour comes from the end
        // appointment.
        Calendar mRDV = CurrentDateTimeRDV.getInstance().getAppointment();
        Calendar mRDVEnd = CurrentDateTimeRDV.getInstance().getEndAppointment();

        whenTextView1.setText(Utils.formatDayHome(_mContext, mRDV));
        whenTextView2.setText(Utils.formatHour(mRDV));
        whenTextView3.setText(Utils.formatHour(mRDVEnd));
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only the summary of the singleton that changed is redrawn, but validation always runs
        // again because any change can affect the button.
        if (o instanceof CurrentLocation) {
            updateLastLocation();
        } else if (o instanceof CurrentDateTimeRDV) {
            updateDate();
        } else if (o instanceof CurrentServices) {
            updateServices();
        }

        checkIfButtonEnabled();
    }

    /**
     * All texts are reset to gray before the three independent checks, so each failing zone is
     * recolored and a zone that has become valid loses its old red. A missing location or an empty
     * service list greys the zone lightly; an invalid date or services longer than the slot turn
     * the affected zones red.
     */
    private void checkIfButtonEnabled() {
        whatTextView.setTextColor(gray);
        whenTextView1.setTextColor(gray);
        whenTextView2.setTextColor(gray);
        whenTextView3.setTextColor(gray);
        whereTextView.setTextColor(gray);
        boolean isValid = true;

        // Check current location
        if (CurrentLocation.getInstance().getCurrentLocation() == null) {
            isValid = false;

            whereTextView.setTextColor(grayLight);
        }

        // Check current rdv dates
        if (!CurrentDateTimeRDV.getInstance().isRDVValid()) {
            isValid = false;

            whenTextView1.setTextColor(red);
            whenTextView2.setTextColor(red);
            whenTextView3.setTextColor(red);
        }

        // Check current services
        if (CurrentServices.getInstance().getCurrentServicesQuantity() > 0) {
            int totalTimeForCurrentServices = CurrentServices.getInstance().getTotalTimeForCurrentServices();
            long slotInMinutes = CurrentDateTimeRDV.getInstance().getSlotInMinutes();

            log("total : " + totalTimeForCurrentServices + " slot : " + slotInMinutes);

            // The comparison is strict: 60 minutes of services fit a 60-minute slot, but 90
            // minutes fail it.
            if (totalTimeForCurrentServices > slotInMinutes) {
                whatTextView.setTextColor(red);
                whenTextView1.setTextColor(red);
                whenTextView2.setTextColor(red);
                whenTextView3.setTextColor(red);
                isValid = false;

                // The snackbar is shown on every validation pass that finds the overflow,
                // including each observer update.
                MainActivity.getInstance().snackbar(R.string.Snackbar_services_too_long, 5000);
            }
        } else {
            isValid = false;

            whatTextView.setTextColor(grayLight);
        }

        bottomElement.enableButton(isValid);
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.app_name), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return false;
    }

    @Override
    public void goBack() {}

    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        // The white icon in the top-right slot; clicking it opens the about dialog through
        // onFirstRightIconClick.
        return new RightInteractionInterface.Icon(R.drawable.icon_cocotte_white, R.color.white);
    }

    @Override
    public void onFirstRightIconClick() {
        AboutDialogFragment fragment = new AboutDialogFragment();
        fragment.show(getFragmentManager(), "tagFragment");
    }
}
