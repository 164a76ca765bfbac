/*
 * Lets the user pick a location in one of three ways: typing into a Google Places autocomplete
 * field, tapping an entry in a short saved history, or asking the main activity for the device
 * position. Each choice ends up in the shared CurrentLocation singleton. While resumed, the
 * fragment observes that singleton, and every change runs updateLastLocation. That method finds a
 * cached address in LocationManager or starts a reverse-geocode task, fills the text field, and
 * can disable Save when the point is more than 5 km from where it started. History is read from
 * shared preferences when the list adapter is built and written back on pause. The location seen
 * at view creation is restored by goBack.
 */
package fr.brinerex.cocutclient.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.brinerex.cocutclient.PlaceAutocompleteAdapter;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.LocationManager;
import fr.brinerex.cocutcore.model.BrinerexLocation;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.model.GlobalCustomAddressInfos;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered as an observer of CurrentLocation in onResume; removed again in onPause and goBack.
 */
public class LocationSelectorFragment extends BrinerexFragment implements Observer {
    /**
     * Starts with at most the last five saved entries, loaded by the AdapterHistory constructor.
     * During the session it grows through addLocationToHistory with no cap. The whole list is
     * serialized to preferences in onPause.
     */
    private List<BrinerexLocation> history = new ArrayList<>();
    private AutoCompleteTextView mToAutocompleteView;
    private PlaceAutocompleteAdapter mToAdapter;
    /**
     * Spans every longitude and latitudes up to ±85, so predictions start unrestricted until
     * updateLastLocation narrows the bias around a known point.
     */
    private static final LatLngBounds BOUNDS = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));

    private View clearAddress;

    /**
     * Set from the fragment arguments. When true, updateLastLocation compares each resolved point
     * with the snapshot and disables Save beyond 5000 metres.
     */
    private boolean checkOldLocation = false;
    /**
     * Snapshot of CurrentLocation taken in onCreateView and restored by goBack. The values stay 0
     * and null when there is no current location at that moment.
     */
    private double oldLatitude, oldLongitude;
    private String oldAddress;
    private GlobalCustomAddressInfos oldAddressInfos;
    private BottomElement bottomElement;
    private AdapterHistory adapterHistory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key and default must match what newInstance writes. Missing arguments leave the
            // check off.
            checkOldLocation = getArguments().getBoolean("checkOldLocation", false);
        }
    }

    /**
     * The flag goes into the arguments Bundle rather than a field, so Android hands it back when
     * it recreates the fragment.
     */
    public static LocationSelectorFragment newInstance(boolean checkOldLocation) {

        LocationSelectorFragment fragment = new LocationSelectorFragment();
        Bundle args = new Bundle();
        args.putBoolean("checkOldLocation", checkOldLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_location_selector, container, false);
        _mLayoutInflater = inflater;
        _mContext = getContext();

        final ListView listHistory = (ListView) _mView.findViewById(R.id.locationselector_listHistory);
        mToAutocompleteView = (AutoCompleteTextView) _mView.findViewById(R.id.locationselector_autocomplete);
        clearAddress = _mView.findViewById(R.id.locationselector_clear_address);
        bottomElement = (BottomElement) _mView.findViewById(R.id.locationselector_bottom);

        // No result is handled here. Any position this produces reaches the fragment only through
        // update() once CurrentLocation changes.
        _mView.findViewById(R.id.locationselector_myposition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fr.brinerex.cocutcore.common.MainActivity.getInstance().startLocationUpdates();
            }
        });
        mToAutocompleteView.setOnItemClickListener(mToAutocompleteClickListener);
        // Predictions are first biased to the global BOUNDS; updateLastLocation later replaces
        // that with an area around the current point.
        mToAdapter = new PlaceAutocompleteAdapter(_mContext,
                fr.brinerex.cocutcore.common.MainActivity.getInstance().getGoogleApiClient(), BOUNDS,
                null);
        mToAutocompleteView.setAdapter(mToAdapter);

        mToAutocompleteView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the Done action is consumed. Returning false for other actions leaves their
                // default behaviour in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard();
                    handled = true;
                }
                return handled;
            }
        });
        mToAutocompleteView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the field holds text, so clearing it also
                // hides the button through this callback.
                if (s != null && s.length() > 0) {
                    clearAddress.setVisibility(View.VISIBLE);
                } else {
                    clearAddress.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is emptied, focused and the keyboard is forced open, so the user can
                // type a new address at once.
                mToAutocompleteView.setText("");
                mToAutocompleteView.requestFocus();
                ((InputMethodManager) _mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        // The header reuses the history row layout with its image shown and the "My history"
        // caption. Rows handle taps on their own container, so the header's extra list position
        // does not shift which entry a tap selects.
        View header = _mLayoutInflater.inflate(R.layout.fragment_location_selector_history_line, listHistory, false);
        header.findViewById(R.id.locationselector_line_image).setVisibility(View.VISIBLE);
        TextView address = ((TextView) header.findViewById(R.id.locationselector_line_address));
        address.setText(R.string.My_history);
        address.setAllCaps(true);

        address.setTextColor(ContextCompat.getColor(_mContext, R.color.blue));
        listHistory.addHeaderView(header);
        adapterHistory = new AdapterHistory();
        listHistory.setAdapter(adapterHistory);

        bottomElement.setButtonText(R.string.Save);
        // Save only closes the screen. The chosen location was already written to CurrentLocation
        // when it was picked, so nothing else needs committing here.
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeyboard();
                closeFragment();
            }
        });
        // Background used while the button is disabled, which is the "Too far" state set in
        // updateLastLocation.
        bottomElement.setDisabledButtonBackground(R.drawable.button_red_bottom);
        // Snapshot for goBack. It is taken after the views are built and before onResume can
        // change CurrentLocation through updateLastLocation.
        if (CurrentLocation.getInstance().getCurrentLocation() != null) {
            this.oldLongitude = CurrentLocation.getInstance().getCurrentLocation().getLongitude();
            this.oldLatitude = CurrentLocation.getInstance().getCurrentLocation().getLatitude();
            this.oldAddress = CurrentLocation.getInstance().getHumanReadableLocation();
            this.oldAddressInfos = CurrentLocation.getInstance().getGlobalCustomAddressInfos();
        }
        return _mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering and then refreshing right away makes the field match any location change
        // made while the fragment was paused.
        CurrentLocation.getInstance().addObserver(this);
        updateLastLocation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering stops updates from touching a paused fragment's views.
        CurrentLocation.getInstance().deleteObserver(this);
        try {
            Gson gson = new Gson();
            String locationsJson = gson.toJson(history);
            // The full current list is written under "locationHistory", the key the AdapterHistory
            // constructor reads back. Errors are only logged, so a failed save keeps the previous
            // value.
            _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).edit().putString("locationHistory", locationsJson).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the tapped prediction into full place details. The request is asynchronous and its
     * result arrives in mToUpdatePlaceDetailsCallback.
     */
    private AdapterView.OnItemClickListener mToAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final AutocompletePrediction item = mToAdapter.getItem(position);
            final String placeId = String.valueOf(item.getPlaceId());
            log("Autocomplete item selected: " + item.getPrimaryText(new StyleSpan(Typeface.NORMAL)).toString());

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(MainActivity.getInstance().getGoogleApiClient(), placeId);
            placeResult.setResultCallback(mToUpdatePlaceDetailsCallback);
            log("Called getPlaceById to get Place details for " + item.getPlaceId());
        }
    };

    /**
     * On failure the buffer is only released. On success the first place is taken, and its
     * address, latitude and longitude are copied into final locals before the buffer is released,
     * because the geocode tasks read them later.
     */
    private ResultCallback<PlaceBuffer> mToUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            if (!places.getStatus().isSuccess()) {
                log("Place query did not complete. Error: " +
                        places.getStatus().toString());
                places.release();
            } else {
                final Place place = places.get(0);
                if (place != null) {
                    log("adress:" + place.getAddress());
                    log("latlng:" + place.getLatLng().toString());
                    log("name:" + place.getName());

                    final String address = place.getAddress() != null ? place.getAddress().toString() : null;
                    final double latitude = place.getLatLng().latitude;
                    final double longitude = place.getLatLng().longitude;

                    // With an address text, the coordinates are reverse-geocoded only to fill the
                    // structured fields, and the Places text stays the display address. The entry
                    // goes into LocationManager before CurrentLocation changes, so an observer
                    // running updateLastLocation can find it there.
                    if (address != null && !address.isEmpty()) {
                        new AsyncTask<Double, Void, List<Address>>() {
                            protected List<Address> doInBackground(Double... location) {
                                List<Address> first = null;
                                try {
                                    // At most one result is requested. Any exception leaves first
                                    // null, which onPostExecute handles as the fallback case.
                                    first = getGeocoder().getFromLocation(location[0], location[1], 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    log("error in placesAutocompleteTextView");

                                }
                                return first;
                            }

                            protected void onPostExecute(List<Address> first) {
                                if (first != null && first.size() > 0) {
                                    Address firstAddress = first.get(0);
                                    GlobalCustomAddressInfos globalCustomAddressInfos = new GlobalCustomAddressInfos();
                                    globalCustomAddressInfos.setCountry(firstAddress.getCountryName());
                                    globalCustomAddressInfos.setZipcode(firstAddress.getPostalCode());
                                    globalCustomAddressInfos.setCity(firstAddress.getLocality());
                                    for (int i = 0; i <= firstAddress.getMaxAddressLineIndex(); i++) {
                                        if (i == 0) {
                                            globalCustomAddressInfos.setAddress1(firstAddress.getAddressLine(i));
                                        } else if (i == 1) {
                                            globalCustomAddressInfos.setAddress2(firstAddress.getAddressLine(i));
                                        }
                                    }
                                    LocationManager.getInstance(_mContext).putLocation(latitude, longitude, address, globalCustomAddressInfos);
                                    CurrentLocation.getInstance().setCurrentLocation(latitude, longitude);
                                } else {
                                    // Fallback when the geocoder returns nothing: the Places
                                    // address text alone becomes address1 and the other fields
                                    // stay unset.
                                    GlobalCustomAddressInfos globalCustomAddressInfos = new GlobalCustomAddressInfos();
                                    globalCustomAddressInfos.setAddress1(address);
                                    LocationManager.getInstance(_mContext).putLocation(latitude, longitude, address, globalCustomAddressInfos);
                                    CurrentLocation.getInstance().setCurrentLocation(latitude, longitude);
                                }
                            }
                        }.execute(latitude, longitude);
                    } else {
                        // With no address text, only the position is updated, and no entry goes
                        // into LocationManager. If geocoding fails or returns nothing,
                        // CurrentLocation stays unchanged. Only IOException is caught in this
                        // branch.
                        new AsyncTask<Double, Void, List<Address>>() {
                            protected List<Address> doInBackground(Double... location) {
                                List<Address> first = null;
                                try {
                                    first = getGeocoder().getFromLocation(location[0], location[1], 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    log("error in placesAutocompleteTextView");

                                }
                                return first;
                            }

                            protected void onPostExecute(List<Address> first) {
                                if (first != null && first.size() > 0) {
                                    Address firstAddress = first.get(0);
                                    // The geocoded address's coordinates are used, not the place's
                                    // own latLng.
                                    CurrentLocation.getInstance().setCurrentLocation(firstAddress.getLatitude(), firstAddress.getLongitude());
                                }
                            }
                        }.execute(latitude, longitude);
                    }
                }
                // Runs for every successful query, even when the first place is null. Release
                // comes last because the place values have already been copied out.
                closeKeyboard();
                places.release();
            }
        }
    };

    /**
     * Clearing focus first stops the field from reopening the keyboard. The window token ties the
     * hide request to this field's window.
     */
    public void closeKeyboard() {
        mToAutocompleteView.clearFocus();
        InputMethodManager imm = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mToAutocompleteView.getWindowToken(), 0);
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Where_), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return true;
    }

    /**
     * Unregistering first keeps the restore below from feeding back into updateLastLocation on
     * this closing fragment. A snapshot latitude or longitude of exactly 0 counts as absent and is
     * not restored. The address is restored only when both its text and its infos were captured.
     */
    @Override
    public void goBack() {
        CurrentLocation.getInstance().deleteObserver(this);

        if (oldLatitude != 0 && oldLongitude != 0) {
            CurrentLocation.getInstance().setCurrentLocation(oldLatitude, oldLongitude);
        }
        if (oldAddress != null && oldAddressInfos != null) {
            CurrentLocation.getInstance().setHumanReadableLocation(oldAddress, oldAddressInfos);
        }
        closeKeyboard();
        closeFragment();
    }

    @Override
    public void update(Observable o, Object arg) {
        updateLastLocation();
    }

    private Geocoder geocoder;

    /**
     * Created lazily on first use with the default locale. It is then shared by every geocode
     * task, including calls from background threads.
     */
    private Geocoder getGeocoder() {
        if (geocoder == null) {
            geocoder = new Geocoder(_mContext, Locale.getDefault());
        }

        return geocoder;
    }

    /**
     * Prefers the current location and falls back to the last known one. Both branches first
     * narrow autocomplete predictions to the area toBounds builds around the point with 20000d.
     */
    private void updateLastLocation() {
        if (CurrentLocation.getInstance().getCurrentLocation() != null) {
            Location location = CurrentLocation.getInstance().getCurrentLocation();
            mToAdapter.setBounds(toBounds(location, 20000d));
            BrinerexLocation brinerexLocation = LocationManager.getInstance(_mContext).getAddress(location);
            // Cached address: show it, add it to history, and publish it as the human-readable
            // location along with its structured infos.
            if (brinerexLocation != null) {
                mToAutocompleteView.setText(brinerexLocation.getAddress());
                addLocationToHistory(brinerexLocation);
                CurrentLocation.getInstance().setHumanReadableLocation(brinerexLocation.getAddress(), brinerexLocation.getGlobalCustomAddressInfos());
                if (checkOldLocation) {
                    Location oldLocation = new Location("");
                    oldLocation.setLatitude(oldLatitude);
                    oldLocation.setLongitude(oldLongitude);
                    // distanceTo returns metres. For example, a new point 6000 m from the snapshot
                    // exceeds 5000, so Save is disabled and shows "Too far"; at 3000 m it is
                    // enabled again. With no snapshot the old point is (0,0), so the distance is
                    // usually far above the limit.
                    float distance = location.distanceTo(oldLocation);
                    if (distance > 5000) {
                        bottomElement.enableButton(false);
                        bottomElement.setButtonText(R.string.Too_far);
                    } else {
                        bottomElement.enableButton(true);
                        bottomElement.setButtonText(R.string.Save);
                    }
                }
            } else {
                // No cached address: geocode in the background. The flag is false because this
                // point is already the current location.
                new GetAddressFromLocation(false).execute(CurrentLocation.getInstance().getCurrentLocation());
            }
        } else if (CurrentLocation.getInstance().getmLastLocation() != null) {
            Location location = CurrentLocation.getInstance().getmLastLocation();
            mToAdapter.setBounds(toBounds(location, 20000d));
            BrinerexLocation brinerexLocation = LocationManager.getInstance(_mContext).getAddress(location);
            if (brinerexLocation != null) {
                mToAutocompleteView.setText(brinerexLocation.getAddress());
                CurrentLocation.getInstance().setCurrentLocation(brinerexLocation.getLatitude(), brinerexLocation.getLongitude());
                CurrentLocation.getInstance().setHumanReadableLocation(brinerexLocation.getAddress(), brinerexLocation.getGlobalCustomAddressInfos());
            } else {
                // Passing true makes the geocoded coordinates become the current location once an
                // address is found.
                new GetAddressFromLocation(true).execute(CurrentLocation.getInstance().getmLastLocation());
            }
        }
    }

    /**
     * Linear scan, so duplicate detection depends on BrinerexLocation.equals. The adapter is
     * notified only when an entry is actually added.
     */
    private void addLocationToHistory(BrinerexLocation brinerexLocation) {
        boolean exists = false;
        for (BrinerexLocation location : history) {
            if (location.equals(brinerexLocation)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            history.add(brinerexLocation);
            adapterHistory.notifyDataSetChanged();
        }
    }

    /**
     * Must be built after _mContext and _mLayoutInflater are set, which onCreateView does before
     * creating it. Its constructor fills the fragment's history list.
     */
    private class AdapterHistory extends BaseAdapter {
        public AdapterHistory() {
            try {
                // If nothing is stored or parsing fails, the exception is caught and only logged,
                // and history keeps whatever it already held.
                final String historyStr = _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).getString("locationHistory", "");
                final Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<BrinerexLocation>>() {
                }.getType();
                final List<BrinerexLocation> brinerexLocationList = gson.fromJson(historyStr, listType);
                // Keeps the last five entries. For example, 8 saved entries give subList(3, 8),
                // which is entries 3 to 7. Every saved entry, not just those five, is put into
                // LocationManager, so its address can still be found by lookup. Because onPause
                // saves only the in-memory list, older entries are lost after the next pause.
                history.addAll(brinerexLocationList.subList(Math.max(brinerexLocationList.size() - 5, 0), brinerexLocationList.size()));
                for (BrinerexLocation location : brinerexLocationList) {
                    LocationManager.getInstance(_mContext).putLocation(location.getLatitude(), location.getLongitude(), location.getAddress(), location.getGlobalCustomAddressInfos());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return history.size();
        }

        @Override
        public Object getItem(int position) {
            return history.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows reuse the holder stored in the view tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = _mLayoutInflater.inflate(R.layout.fragment_location_selector_history_line, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.address = (TextView) convertView.findViewById(R.id.locationselector_line_address);
                viewHolder.container = convertView.findViewById(R.id.container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final BrinerexLocation brinerexLocation = (BrinerexLocation) getItem(position);
            viewHolder.address.setText(brinerexLocation.getAddress());
            // A new listener is set on each bind so it captures this position's entry. Tapping
            // only sets CurrentLocation; the field and address then refresh through the observer.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeKeyboard();
                    CurrentLocation.getInstance().setCurrentLocation(brinerexLocation.getLatitude(), brinerexLocation.getLongitude());
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView address;
            View container;
        }
    }

    @Override
    public boolean hasX() {
        return true;
    }

    /**
     * Reverse-geocodes one location into a display string and structured infos, and caches the
     * result in LocationManager. hasToSetLocation decides whether the geocoded coordinates also
     * become the current location.
     */
    private class GetAddressFromLocation extends AsyncTask<Location, Void, List<Address>> {
        private Location internalLocation;
        private boolean hasToSetLocation = false;

        private GetAddressFromLocation(boolean hasToSetLocation) {
            this.hasToSetLocation = hasToSetLocation;
        }

        @Override
        protected List<Address> doInBackground(Location... location) {
            List<Address> first = null;
            try {
                // Kept in a field so onPostExecute and the error runnable can reach the queried
                // point.
                internalLocation = location[0];
                log("get location for " + internalLocation.toString());
                first = getGeocoder().getFromLocation(internalLocation.getLatitude(), internalLocation.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
                log("error in getCurrentLocation");
                // On failure, and only when the field is still empty, the raw coordinates are used
                // as the address, for example "48.85;2.35", with null infos. They are also stored
                // in LocationManager so later lookups of this point succeed. Because first stays
                // null, onPostExecute then also shows the no-location toast.
                MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mToAutocompleteView.getText().toString().isEmpty()) {
                            String addressLocal = internalLocation.getLatitude() + ";" + internalLocation.getLongitude();
                            CurrentLocation.getInstance().setHumanReadableLocation(addressLocal, null);
                            LocationManager.getInstance(_mContext).putLocation(internalLocation.getLatitude(), internalLocation.getLongitude(), addressLocal, null);

                            mToAutocompleteView.setText(addressLocal);
                            toastLong(getString(R.string.error_get_location) + " " + new String(Character.toChars(0x1F4E1)));
                        }
                    }
                });

            }
            return first;
        }

        protected void onPostExecute(List<Address> first) {
            if (first != null && first.size() > 0) {
                Address firstAddress = first.get(0);
                final StringBuilder stringBuilder = new StringBuilder();
                GlobalCustomAddressInfos globalCustomAddressInfos = new GlobalCustomAddressInfos();
                for (int i = 0; i <= firstAddress.getMaxAddressLineIndex(); i++) {
                    if (!firstAddress.getAddressLine(i).equalsIgnoreCase(firstAddress.getCountryName())) {
                        stringBuilder.append(firstAddress.getAddressLine(i));
                        stringBuilder.append("\n");
                    }
                    if (i == 0) {
                        globalCustomAddressInfos.setAddress1(firstAddress.getAddressLine(0));
                    } else if (i == 1) {
                        globalCustomAddressInfos.setAddress2(firstAddress.getAddressLine(1));
                    }
                }
                if (hasToSetLocation) {
                    CurrentLocation.getInstance().setCurrentLocation(firstAddress.getLatitude(), firstAddress.getLongitude());
                }
                globalCustomAddressInfos.setCity(firstAddress.getLocality());
                globalCustomAddressInfos.setCountry(firstAddress.getCountryName());
                globalCustomAddressInfos.setZipcode(firstAddress.getPostalCode());
                CurrentLocation.getInstance().setHumanReadableLocation(stringBuilder.toString(), globalCustomAddressInfos);
                // Cached under the queried coordinates, not the geocoded ones, so a later
                // getAddress for the same Location finds it. The stored text keeps its trailing
                // newline.
                LocationManager.getInstance(_mContext).putLocation(internalLocation.getLatitude(), internalLocation.getLongitude(), stringBuilder.toString(), globalCustomAddressInfos);

                fr.brinerex.cocutcore.common.MainActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the displayed text is trimmed, which drops the final newline.
                        mToAutocompleteView.setText(stringBuilder.toString().trim());
                    }
                });

            } else {
                // Reached when geocoding returns no address or fails. In the failure case the
                // field may already show the raw coordinates.
                toastLong(getString(R.string.error_no_location) + " " + new String(Character.toChars(0x1F4CD)));
            }
        }
    }
}
