/*
 * Lets the user edit their profile and save it to the profile service. onCreateView deep-copies
 * the session's UserInfos into userInfos, and each editor writes into that copy: the name and
 * presentation dialogs, the date picker, the mail and phone watchers, the gender buttons and the
 * address autocomplete. Editors other than the watchers and the presentation dialog then call
 * updateProfil, which redraws every view from the copy. A picked avatar is uploaded at once into a
 * temporary folder on Cloudinary, and its public_id is held until onFirstRightIconClick moves it
 * to the avatar folder, calls updateUser and, on success, hands the copy to SessionManager. goBack
 * instead destroys any pending temporary upload, and the fragment observes SessionManager from
 * onAttach to onDetach.
 */
package fr.brinerex.cocutclient.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import co.ceryle.radiorealbutton.library.RadioRealButton;
import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;

import com.cloudinary.Cloudinary;
import com.cloudinary.utils.ObjectUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import fr.brinerex.cocutclient.PlaceAutocompleteAdapter;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.RightInteractionInterface;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.LocationManager;
import fr.brinerex.cocutcore.managers.SessionManager;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.GlobalCustomAddress;
import io.swagger.client.model.GlobalCustomAddressInfos;
import io.swagger.client.model.GlobalCustomDate;
import io.swagger.client.model.GlobalCustomImage;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.UserInfos;
import io.swagger.client.model.UserInfosContact;
import io.swagger.client.model.UserInfosLocations;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Also serves as the listener for the birthday DatePickerDialog, which calls onDateSet, and as the
 * SessionManager observer through update.
 */
public class ProfilEditFragment extends BrinerexFragment implements Observer, DatePickerDialog.OnDateSetListener {

    /**
     * Default bias rectangle for address suggestions, spanning latitude 41 to 52 and longitude -6
     * to 14; onCreateView replaces it when a current or last device location is known.
     */
    private static final LatLngBounds BOUNDS = new LatLngBounds(
            new LatLng(41.0, -6.0), new LatLng(52.0, 14.0));

    /**
     * Created lazily by getGeocoder and then reused by every reverse-geocoding task.
     */
    private Geocoder geocoder;

    private SimpleDraweeView avatar;
    private TextView name;
    private TextView birthday;
    private EditText mail;
    private EditText phone;
    private TextView presentation;
    private AutoCompleteTextView addressAutoCompleteTextView;
    private View clearAddress;
    private RadioRealButtonGroup genderGroup;
    private View alertWarning;

    /**
     * Set to true by the mail and phone watchers, the presentation dialog's Save and onDateSet,
     * and exposed through isHasChanged; nothing in this class sets it back to false.
     */
    private boolean hasChanged = false;

    /**
     * Working copy of the session's user infos; SessionManager receives it only after updateUser
     * returns a non-null result.
     */
    private UserInfos userInfos;

    /**
     * Last local file picked for the avatar; together with a non-null public_id it makes the save
     * task move the upload into the avatar folder.
     */
    private File avatarFile;

    private Cloudinary cloudinary;

    /**
     * Public id of an image uploaded into the temporary folder and not yet moved; while non-null,
     * updateProfil displays it, goBack destroys it and the save task renames it.
     */
    private String public_id;

    /**
     * Profile service client, created and given its base path in onCreateView and used only by the
     * save task.
     */
    private DefaultApi userApi;

    /**
     * Adapter that handles Autocomplete requests from the Places Geo Data API.
     * Results are encoded as {@link AutocompletePrediction} objects.
     */
    private PlaceAutocompleteAdapter mToAdapter;

    /**
     * Listener that handles selections from suggestions from the AutoCompleteTextView that
     * displays Place suggestions.
     * Gets the place id of the selected item and issues a request to the Places Geo Data API
     * to retrieve more details about the place.
     */
    private AdapterView.OnItemClickListener mToAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        // Only starts the details request; the stored location changes later, when
        // mToUpdatePlaceDetailsCallback receives the PlaceBuffer.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter's current prediction list, so the item matches what
            // the user tapped.
            final AutocompletePrediction item = mToAdapter.getItem(position);
            final String placeId = String.valueOf(item.getPlaceId());
            log("Autocomplete item selected: " + item.getPrimaryText(new StyleSpan(Typeface.NORMAL)).toString());
		/*
         * Issue a request to the Places Geo Data API to retrieve a Place object with additional
		 * details about the place.
		 */
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(MainActivity.getInstance().getGoogleApiClient(), placeId);
            // The callback runs asynchronously once the Places API answers, so the log on the next
            // line can appear before any result is handled.
            placeResult.setResultCallback(mToUpdatePlaceDetailsCallback);
            log("Called getPlaceById to get Place details for " + item.getPlaceId());

        }
    };

    /**
     * Callback for results from a Places Geo Data API query that stores the first place result
     * as the user's home location and refreshes the profile.
     */
    private ResultCallback<PlaceBuffer> mToUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        // Turns the chosen place into the copy's home location: reverse-geocodes its coordinates
        // to fill structured address parts, then replaces userInfos' locations and redraws.
        @Override
        public void onResult(PlaceBuffer places) {
            // A failed query still owns a buffer, so it is released before the early return.
            if (!places.getStatus().isSuccess()) {
                log("Place query did not complete. Error: " + places.getStatus().toString());
                places.release();
                return;
            }
            // Selecting the first object buffer.
            final Place place = places.get(0);
            // The address, latitude and longitude are copied into finals here because the buffer
            // is released at the end of onResult, before the background task finishes.
            if (place != null) {
                log("adress:" + place.getAddress());
                log("latlng:" + place.getLatLng().toString());
                log("name:" + place.getName());
                // String.valueOf turns the place's CharSequence address into the raw text stored
                // in home.setRaw and used as the address1 fallback.
                final String address = String.valueOf(place.getAddress());
                final double latitude = place.getLatLng().latitude;
                final double longitude = place.getLatLng().longitude;

                if (address != null && !address.isEmpty()) {
                    //get place from location
                    new AsyncTask<Double, Void, List<Address>>() {
                        // Runs off the UI thread and asks for at most one address at the selected
                        // point; an IOException leaves the list null, which onPostExecute treats
                        // like an empty result.
                        protected List<Address> doInBackground(Double... params) {
                            List<Address> addresses = null;
                            try {
                                // params holds the two values passed to execute, latitude first
                                // and longitude second.
                                addresses = getGeocoder().getFromLocation(params[0], params[1], 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                                log("error in placesAutocompleteTextView");
                            }
                            return addresses;
                        }

                        // Runs on the UI thread, so it can touch userInfos and the views directly.
                        protected void onPostExecute(List<Address> addresses) {
                            GlobalCustomAddressInfos infos = new GlobalCustomAddressInfos();
                            if (addresses != null && addresses.size() > 0) {
                                Address add = addresses.get(0);
                                infos.setCountry(add.getCountryName());
                                infos.setZipcode(add.getPostalCode());
                                infos.setCity(add.getLocality());

                                for (int i = 0; i <= add.getMaxAddressLineIndex(); i++) {
                                    if (i == 0) {
                                        infos.setAddress1(add.getAddressLine(i));
                                    } else if (i == 1) {
                                        infos.setAddress2(add.getAddressLine(i));
                                    }
                                }

                                //drop address2 when it only repeats the zip code and city
                                try {
                                    String address2 = infos.getAddress2();
                                    String zipCity = infos.getZipcode() + " " + infos.getCity();
                                    if (address2.equalsIgnoreCase(zipCity)) {
                                        infos.setAddress2(null);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Without a geocoder result, only the raw place address is kept,
                                // in address1.
                                infos.setAddress1(address);
                            }

                            // Stores the location with the same coordinates, raw address and
                            // parsed parts in LocationManager as well as in the profile copy.
                            LocationManager.getInstance(_mContext).putLocation(latitude, longitude, address, infos);
                            // Builds a fresh UserInfosLocations holding only the home address, so
                            // any other locations in the copy are replaced rather than merged.
                            UserInfosLocations userInfosLocations = new UserInfosLocations();
                            GlobalCustomAddress home = new GlobalCustomAddress();
                            home.setInfos(infos);
                            home.setGeojson(Utils.getGEOJson(latitude, longitude));
                            home.setRaw(address);
                            userInfosLocations.setHome(home);
                            userInfos.setLocations(userInfosLocations);
                            // Redraws the views, which sets the address field to the text
                            // formatted from the new infos.
                            updateProfil();
                        }
                    }.execute(latitude, longitude);

                } else {

                    //get place from location
                    new AsyncTask<Double, Void, List<Address>>() {
                        protected List<Address> doInBackground(Double... params) {
                            List<Address> addresses = null;
                            try {
                                addresses = getGeocoder().getFromLocation(params[0], params[1], 1);
                            } catch (IOException e) {
                                e.printStackTrace();
                                log("error in placesAutocompleteTextView");
                            }
                            return addresses;
                        }

                        protected void onPostExecute(List<Address> addresses) {

                            if (addresses != null && addresses.size() > 0) {
                                Address address = addresses.get(0);
                            }
                        }
                    }.execute(latitude, longitude);
                }
            }

            // Reached whenever the query succeeded, whether or not a place was found, so the
            // keyboard closes after any selection.
            closeKeyboard(addressAutoCompleteTextView);
            // Safe to release here because the background tasks only use the values copied out of
            // the place above.
            places.release();
        }
    };


    public ProfilEditFragment() {
        // Required empty public constructor
    }

    /**
     * Factory method that creates a new instance of this fragment.
     *
     * @return A new instance of fragment ProfilEditFragment.
     */
    public static ProfilEditFragment newInstance() {
        ProfilEditFragment fragment = new ProfilEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    /**
     * Builds the whole editing screen, wiring one listener per editable field, then renders the
     * copy once through updateProfil before returning the inflated view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _mView = inflater.inflate(R.layout.fragment_profil_edit, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        // Edit a copy of the session's user infos
        Gson gson = new Gson();
        // The Gson round trip produces an independent UserInfos, so edits leave the session's
        // object untouched until a save succeeds.
        userInfos = gson.fromJson(gson.toJson(SessionManager.getInstance().getUserInfos()), UserInfos.class);

        // The API client is created per view and used only by the save task in
        // onFirstRightIconClick.
        userApi = new DefaultApi();
        userApi.setBasePath("https://api.profile-service.example/v1");

        cloudinary = Utils.getCloudinary(_mContext);

        avatar = (SimpleDraweeView) _mView.findViewById(R.id.profil_edit_avatar);
        name = (TextView) _mView.findViewById(R.id.profil_edit_name);
        birthday = (TextView) _mView.findViewById(R.id.profil_edit_birthday);
        mail = (EditText) _mView.findViewById(R.id.profil_edit_mail);
        alertWarning = _mView.findViewById(R.id.profil_edit_mail_warning);
        phone = (EditText) _mView.findViewById(R.id.profil_edit_phone);
        presentation = (TextView) _mView.findViewById(R.id.profil_edit_presentation);
        addressAutoCompleteTextView = (AutoCompleteTextView) _mView.findViewById(R.id.profil_edit_address);
        genderGroup = (RadioRealButtonGroup) _mView.findViewById(R.id.profil_edit_gender);
        clearAddress = _mView.findViewById(R.id.profil_edit_clear_address);

        // Restricts suggestions to address results.
        AutocompleteFilter filter
                = new AutocompleteFilter.Builder().setTypeFilter(AutocompleteFilter.TYPE_FILTER_ADDRESS).build();
        mToAdapter = new PlaceAutocompleteAdapter(_mContext, MainActivity.getInstance().getGoogleApiClient(),
                BOUNDS, filter);

        // Biases suggestions around the current location, or else around the last known one, by
        // passing 50 * 1000 to toBounds; with neither available, BOUNDS stays in effect.
        if (CurrentLocation.getInstance().getCurrentLocation() != null)
            mToAdapter.setBounds(toBounds(CurrentLocation.getInstance().getCurrentLocation(), 50 * 1000));
        else if (CurrentLocation.getInstance().getmLastLocation() != null)
            mToAdapter.setBounds(toBounds(CurrentLocation.getInstance().getmLastLocation(), 50 * 1000));

        // Picking an image uploads it at once, so the avatar preview can show the hosted image
        // before the profile is saved.
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().pickImage(getString(R.string.Profil_photo), 1, 1,
                        new BrinerexActivity.OnImagePickedListener() {
                            @Override
                            public void onImagePickedListener(File file) {
                                // The loading indicator is hidden in onPostExecute, which runs
                                // whether the upload succeeded or failed.
                                MainActivity.getInstance().showLoading();
                                avatarFile = file;

                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {

                                        try {
                                            // Uploads into the "user_temp" folder; the returned
                                            // public_id becomes the pending avatar that save moves
                                            // and goBack destroys.
                                            Map options = new HashMap();
                                            options.put("folder", "user_temp");

                                            Map uploadResult = cloudinary.uploader().upload(
                                                    _mContext.getContentResolver().openInputStream(Uri.fromFile(avatarFile)),
                                                    options);

                                            public_id = (String) uploadResult.get("public_id");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // On failure public_id keeps its previous value, so
                                            // the preview falls back to the last successful upload
                                            // or the saved avatar.
                                            toastLong(R.string.An_error_occured);
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        MainActivity.getInstance().hideLoading();
                                        // Redraws with public_id taking priority over the saved
                                        // avatar.
                                        updateProfil();
                                    }
                                }.execute();
                            }
                        });
            }
        });

        // The picker starts from the session's birthdate, not the copy's, so a date picked earlier
        // in this screen is not its starting point.
        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Start the date picker at the stored birthdate, or today
                Calendar calendar = Calendar.getInstance();
                if (SessionManager.getInstance().getUserInfos().getBirthdate() != null
                        && SessionManager.getInstance().getUserInfos().getBirthdate().getTimestamp() != null)
                    calendar.setTimeInMillis(Utils.getTimeInMillis(SessionManager.getInstance().getUserInfos().getBirthdate().getTimestamp()));

                // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects.
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);

                // Passing this fragment as the listener routes the chosen date to onDateSet.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        ProfilEditFragment.this, year, month, day);

                dialog.show();
            }
        });

        // setText calls in updateProfil also fire this watcher, so every refresh sets hasChanged.
        // The typed mail is kept in the copy, which updateProfil writes back, and only a mail
        // that differs from it clears emailVerified.
        mail.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);

                // Shows the warning icon while the typed text fails Utils.validateEmail and hides
                // it otherwise.
                alertWarning.setVisibility(Utils.validateEmail(s.toString()) ? View.INVISIBLE : View.VISIBLE);
                if (userInfos.getContact() != null && !s.toString().equals(userInfos.getContact().getEmail())) {
                    userInfos.getContact().setEmailVerified(false);
                    userInfos.getContact().setEmail(s.toString());
                }
            }
        });

        phone.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Kept in the copy as typed, since updateProfil writes the copy's phone back.
                if (userInfos.getContact() != null)
                    userInfos.getContact().setPhone(s.toString());
            }
        });

        // Edits the description in a dialog; the text becomes part of the copy only when Save is
        // pressed.
        presentation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);

                final View presentationView = _mLayoutInflater.inflate(R.layout.fragment_profil_change_presentation,
                        (ViewGroup) v.getParent(), false);

                final TextView presentationLength = (TextView) presentationView.findViewById(R.id.profil_change_presentation_length);
                final EditText presentationEditText = (EditText) presentationView.findViewById(R.id.profil_change_presentation_editText);
                presentationEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Shows the current length through the presentation_length_available
                        // string, updated on every keystroke.
                        presentationLength.setText(getString(R.string.presentation_length_available, presentationEditText.getText().length()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Prefilling the editor fires the watcher above, so the counter shows the existing
                // length as soon as the dialog opens.
                presentationEditText.setText(presentation.getText().toString());

                builder.setView(presentationView)
                        .setNegativeButton(getString(R.string.Cancel), null)
                        .setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Leading and trailing spaces are trimmed before the text is shown
                                // and written into the copy.
                                presentation.setText(presentationEditText.getText().toString().trim());
                                userInfos.setDescription(presentation.getText().toString());
                                // Marked explicitly because the presentation view has no
                                // MyTextWatcher.
                                setHasChanged(true);
                            }
                        });
                builder.create().show();
            }
        });

        // Tapping a suggestion triggers the place details lookup that fills the copy's home
        // location.
        addressAutoCompleteTextView.setOnItemClickListener(mToAutocompleteClickListener);
        addressAutoCompleteTextView.setAdapter(mToAdapter);
        // Only the Done action closes the keyboard and is consumed; for any other action,
        // returning false leaves the default behaviour in place.
        addressAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    closeKeyboard(addressAutoCompleteTextView);
                    handled = true;
                }

                return handled;
            }
        });
        // The clear button is visible only while the field has text.
        addressAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
        // Clearing drops every location from the copy, not just the field's text, then refocuses
        // the field and forces the soft keyboard open for a new search.
        clearAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInfos.setLocations(null);

                addressAutoCompleteTextView.setText("");
                addressAutoCompleteTextView.requestFocus();
                ((InputMethodManager) _mContext.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        });

        // Preselects the stored gender, position 0 for "female" and 1 for "male"; any other value
        // or null leaves no button selected.
        if (userInfos.getGender() != null) {
            switch (userInfos.getGender()) {
                case "female":
                    genderGroup.postDelayed(new Runnable() {
                        public void run() {
                            genderGroup.setPosition(0, true);
                        }
                    }, 40);
                    break;
                case "male":
                    genderGroup.postDelayed(new Runnable() {
                        public void run() {
                            genderGroup.setPosition(1, true);
                        }
                    }, 40);
                    break;
            }
        }

        // Restyles every button so only the clicked one is highlighted, then records the gender in
        // the copy.
        genderGroup.setOnClickedButtonPosition(new RadioRealButtonGroup.OnClickedButtonPosition() {
            @Override
            public void onClickedButtonPosition(int position) {

                ArrayList<RadioRealButton> radioRealButtons = genderGroup.getRadioRealButtons();
                for (int i = 0; i < radioRealButtons.size(); i++) {
                    RadioRealButton radioRealButton = radioRealButtons.get(i);
                    TextView textView = radioRealButton.getTextView();

                    if (i == position) {
                        radioRealButton.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.blue));
                        textView.setTextColor(ContextCompat.getColor(_mContext, R.color.white));
                        textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                    } else {
                        radioRealButton.setBackgroundColor(ContextCompat.getColor(_mContext, R.color.white));
                        textView.setTextColor(ContextCompat.getColor(_mContext, R.color.gray));
                        textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                    }
                }

                // A gender-specific default avatar is applied only when the copy has no avatar
                // uuid. For example, a user with no avatar who taps position 1 gets
                // "user_avatar/default-avatar-male.png", while an existing uuid, default or not,
                // is kept.
                GlobalCustomImage newAvatar = new GlobalCustomImage();
                newAvatar.setType(GlobalCustomImage.TypeEnum.CLOUDINARY);

                if (position == 0) {
                    userInfos.setGender("female");
                    newAvatar.setUuid("user_avatar/default-avatar-female.png");
                } else {
                    userInfos.setGender("male");
                    newAvatar.setUuid("user_avatar/default-avatar-male.png");
                }

                if (userInfos.getAvatar() == null
                        || userInfos.getAvatar().getUuid() == null)
                    userInfos.setAvatar(newAvatar);

                updateProfil();
            }
        });

        // Edits first and last name in a dialog; both fields are prefilled from the copy.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(_mContext);

                final View presentationView = _mLayoutInflater.inflate(R.layout.fragment_profil_change_name,
                        (ViewGroup) v.getParent(), false);

                final EditText lastName = (EditText) presentationView.findViewById(R.id.profil_change_presentation_lastName);
                final EditText firstName = (EditText) presentationView.findViewById(R.id.profil_change_presentation_firstName);
                lastName.setText(userInfos.getLastName());
                firstName.setText(userInfos.getFirstName());

                builder.setView(presentationView)
                        .setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeKeyboard(firstName);
                            }
                        }).setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        closeKeyboard(firstName);

                        // A name left empty after trimming is ignored, so a field cannot be
                        // cleared and keeps its previous value.
                        String sFirstName = firstName.getText().toString().trim();
                        if (!sFirstName.isEmpty())
                            userInfos.setFirstName(sFirstName);

                        String sLastName = lastName.getText().toString().trim();
                        if (!sLastName.isEmpty())
                            userInfos.setLastName(sLastName);

                        updateProfil();
                    }
                });

                // Forces the soft keyboard open once the dialog is shown; both buttons close it
                // again through firstName.
                builder.create().show();

                ((InputMethodManager) _mContext.getSystemService(Context.INPUT_METHOD_SERVICE)).
                        toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
            }
        });

        // Initial render of the copy, after every listener is attached; its setText calls also
        // fire the mail and phone watchers.
        updateProfil();

        // Marks the profile entry as the active item in the navigation menu.
        highlightMenuItem(R.id.nav_client_profil);

        return _mView;
    }

    /**
     * Redraws every view from the copy, and is called after most edits and on session changes. The
     * birthday and address are only ever overwritten, so a missing value leaves whatever text
     * those views already show.
     */
    private void updateProfil() {

        name.setText(userInfos.getFirstName() + " " + userInfos.getLastName());

        if (userInfos.getBirthdate() != null && userInfos.getBirthdate().getTimestamp() != null) {
            // For example, a birthdate of 5 March 1990 is shown as "05 / 03 / 1990".
            SimpleDateFormat sdf = new SimpleDateFormat("dd / MM / yyyy", Locale.getDefault());
            Calendar calendarBirthdate = Calendar.getInstance();
            calendarBirthdate.setTimeInMillis(Utils.getTimeInMillis(userInfos.getBirthdate().getTimestamp()));
            String sBirthday = sdf.format(calendarBirthdate.getTime());
            birthday.setText(sBirthday);
        }

        // Avatar priority is a pending temporary upload first, then the saved avatar uuid, then a
        // generic default image.
        if (public_id != null)
            avatar.setImageURI(Utils.getCloudinaryURI(_mContext, public_id));
        else if (userInfos.getAvatar() != null && userInfos.getAvatar().getUuid() != null)
            avatar.setImageURI(Utils.getCloudinaryURI(_mContext, userInfos.getAvatar().getUuid()));
        else {
            String avatarURI = "user_avatar/default-avatar-brinerex.png";
            avatar.setImageURI(Utils.getCloudinaryURI(_mContext, avatarURI));
        }

        // These setText calls fire the mail and phone watchers; since the text equals the copy's
        // mail, the mail watcher keeps emailVerified as it is.
        if (userInfos.getContact() != null) {
            mail.setText(userInfos.getContact().getEmail());
            phone.setText(userInfos.getContact().getPhone());
        }

        // With a null or empty description the text is empty, so the placeholder hint is shown
        // instead.
        presentation.setText(userInfos.getDescription());
        if (presentation.getText().length() == 0)
            presentation.setHint(R.string.Presentation_empty);
        else
            presentation.setHint(null);

        // The field is rewritten only when home infos exist, so after clearAddress sets locations
        // to null the field stays empty.
        if (userInfos.getLocations() != null
                && userInfos.getLocations().getHome() != null
                && userInfos.getLocations().getHome().getInfos() != null)

            addressAutoCompleteTextView.setText(Utils.formatLocation(userInfos.getLocations().getHome().getInfos(), true));
    }

    /**
     * Receives the date chosen in the birthday picker and stores it in the copy in two forms, a
     * timestamp and an ISO 8601 string, both built by Utils.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        setHasChanged(true);

        Calendar calendar = Calendar.getInstance();
        // The month from the picker is zero-based like Calendar's. Hour, minute and second remain
        // those of the moment the Calendar was created, since set(year, month, day) leaves the
        // time fields untouched.
        calendar.set(year, month, day);

        GlobalCustomDate birthdate = new GlobalCustomDate();
        birthdate.setTimestamp(Utils.getTimestamp(calendar));
        birthdate.setStr(Utils.getISO8601(calendar));
        userInfos.setBirthdate(birthdate);

        updateProfil();
    }

    /**
     * Registration here pairs with the removal in onDetach, so update is only called while the
     * fragment is attached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        SessionManager.getInstance().addObserver(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        SessionManager.getInstance().deleteObserver(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(getString(R.string.Myprofil), null, null);
    }

    @Override
    public boolean hasToGoBack() {
        return true;
    }

    /**
     * Discards the edit without saving: a pending temporary upload is destroyed in a background
     * task whose failure is only printed, and the fragment closes without waiting for it. The
     * session keeps its original infos because the copy is never handed over.
     */
    @Override
    public void goBack() {
        if (public_id != null) {

            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    try {
                        cloudinary.uploader().destroy(public_id, ObjectUtils.emptyMap());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return null;
                }
            }.execute();
        }

        closeKeyboard(mail);
        closeFragment();
    }

    @Override
    public boolean hasToGoToHome() {
        return true;
    }

    /**
     * When the session loses its uuid the fragment closes; otherwise the views are redrawn, always
     * from the local copy and never from the session's new data.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof SessionManager) {
            SessionManager sessionManager = SessionManager.getInstance();

            if (sessionManager.getUuid() == null) {
                closeFragment();
            }

            updateProfil();
        }
    }

    public boolean isHasChanged() {
        return hasChanged;
    }

    public void setHasChanged(boolean hasChanged) {
        this.hasChanged = hasChanged;
    }

    /**
     * Base watcher that marks the screen as changed on every text change; the mail and phone
     * watchers call super before their own work.
     */
    abstract class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setHasChanged(true);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * The check icon in the title bar triggers onFirstRightIconClick.
     */
    @Override
    public RightInteractionInterface.Icon getFirstRightIcon() {
        return new RightInteractionInterface.Icon(R.drawable.ic_check_white_48dp, R.color.white);
    }

    @Override
    public boolean hasX() {
        return true;
    }

    /**
     * Validates the mail first and then the phone, showing one toast for the first failure and
     * doing nothing else. The phone check only counts characters, so "0123456789" passes while
     * "012 345 6789", with 12 characters, fails.
     */
    @Override
    public void onFirstRightIconClick() {
        closeKeyboard(mail);
        if (!Utils.validateEmail(mail.getText().toString()))
            toastLong(R.string.com_auth0_lock_input_error_email);
        else if (phone.getText().toString().length() != 10) {
            toastLong(R.string.Invalid_phone_number);
        } else {
            MainActivity.getInstance().showLoading();

            // A missing contact is created with emailVerified false; an existing one keeps its
            // flag as the mail watcher left it.
            UserInfosContact contact = userInfos.getContact();
            if (contact == null) {
                contact = new UserInfosContact();
                contact.setEmailVerified(false);
            }

            // The field contents overwrite the copy's contact, so what is saved matches exactly
            // what was validated.
            contact.setEmail(mail.getText().toString());
            contact.setPhone(phone.getText().toString());
            userInfos.setContact(contact);

            new AsyncTask<Object, Object, GlobalExternalObject>() {
                @Override
                protected GlobalExternalObject doInBackground(Object... params) {

                    // Stays null unless updateUser returns, and onPostExecute treats null as
                    // failure.
                    GlobalExternalObject update = null;

                    // Move the uploaded image from the temp folder to the avatar folder
                    if (avatarFile != null && public_id != null) {
                        try {
                            // Example: "user_temp/abc" becomes "user_avatar/abc". A failure in
                            // this block (an IOException, or the image host's error, which the
                            // SDK throws as a RuntimeException) skips the rest of the move, but
                            // updateUser still runs. The previous image is destroyed only once
                            // the new one is in place.
                            String newPublicId = public_id.replace("user_temp", "user_avatar");
                            cloudinary.uploader().rename(public_id, newPublicId, ObjectUtils.emptyMap());

                            if (userInfos.getAvatar() != null
                                    && userInfos.getAvatar().getUuid() != null
                                    && !userInfos.getAvatar().getUuid().contains("default"))
                                cloudinary.uploader().destroy(userInfos.getAvatar().getUuid(), ObjectUtils.emptyMap());

                            GlobalCustomImage newAvatar = new GlobalCustomImage();
                            newAvatar.setUuid(newPublicId);
                            newAvatar.setType(GlobalCustomImage.TypeEnum.CLOUDINARY);
                            userInfos.setAvatar(newAvatar);
                            // Moved: a save again after a failed update neither moves it again
                            // nor destroys it as the previous image.
                            public_id = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Sends the whole copy with the user uuid, this device's client-mode id from
                    // Utils.getUUID and the current language; any exception is printed and leaves
                    // update null.
                    try {
                        update = userApi.updateUser(userInfos.getUuid(), Utils.getUUID(_mContext, Constants.MODE.CLIENT), userInfos, Utils.getLangage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return update;
                }

                @Override
                protected void onPostExecute(GlobalExternalObject update) {
                    // On success the copy becomes the session's user infos and the screen closes.
                    // On failure the screen stays open with the copy intact, so the user can save
                    // again.
                    if (update != null) {
                        SessionManager.getInstance().setUserInfos(userInfos);
                        closeFragment();
                    } else
                        toastLong(R.string.An_error_occured);

                    // Runs in both branches, so the loading indicator shown before the task is
                    // always hidden.
                    MainActivity.getInstance().hideLoading();
                }
            }.execute();
        }
    }

    /**
     * First called from a background thread in the reverse-geocoding tasks, and uses the device's
     * default locale for the address text it returns.
     */
    private Geocoder getGeocoder() {
        if (geocoder == null)
            geocoder = new Geocoder(_mContext, Locale.getDefault());

        return geocoder;
    }
}
