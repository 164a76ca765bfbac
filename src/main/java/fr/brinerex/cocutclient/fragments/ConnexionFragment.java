/*
 * Runs the sign-in, sign-up and password-reset screens, which are the three children (0, 1, 2) of
 * one ViewFlipper. A password sign-in posts to the Auth0 /oauth/token endpoint through Volley. A
 * sign-up posts to /dbconnections/signup and then signs in with the same email and password. Both
 * paths, and credentials handed to manageCredentials, end in getUserInfo. That method fetches the
 * account and the user, fills missing fields through updateOrCreateUserInfos, and then either
 * reopens the sign-up form to complete the profile or saves the user, writes session values to the
 * "brinerexPreferences" file and calls endConnexion. The fields accessToken, brinerex_user_uuid,
 * gender, currentPassword and isNewsletter carry state between these asynchronous steps.
 */
package fr.brinerex.cocutclient.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import co.ceryle.radiorealbutton.library.RadioRealButton;
import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.auth0.android.Auth0;
import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.BaseCallback;
import com.auth0.android.result.Credentials;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.scottyab.aescrypt.AESCrypt;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.BrinerexFragment;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.interfaces.TitleInterface;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.views.BottomElement;

import io.swagger.client.api.DefaultApi;
import io.swagger.client.model.AccountInfos;
import io.swagger.client.model.GlobalCustomImage;
import io.swagger.client.model.GlobalExternalObject;
import io.swagger.client.model.UserInfos;
import io.swagger.client.model.UserInfosContact;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConnexionFragment extends BrinerexFragment implements TextWatcher, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Read from the "hasToGoHome" argument in onCreate and returned unchanged by hasToGoToHome.
     */
    private boolean hasToGoHome;
    private EditText loginUsername;
    private EditText loginPassword;
    private boolean isLoginPasswordVisible = false;
    private TextView facebookLogin;
    private TextView googleLogin;
    private View connectionButton;
    private ViewFlipper viewFlipper;
    private EditText createEmail;
    private EditText createPassword;
    private boolean isCreatePasswordVisible;
    private EditText createFirstName;
    private EditText createLastName;
    private EditText createPhone;
    private RadioRealButtonGroup genderGroup;
    private String gender;
    private View createEmailWarning;
    private EditText forgotEmail;
    /**
     * nextAnimate, nextAddToBackstack and next describe the fragment endConnexion opens after a
     * successful sign-in. next stays null when no "fragments" argument was given, and endConnexion
     * then only closes this fragment.
     */
    private boolean nextAnimate;
    private boolean nextAddToBackstack;
    private Constants.FRAGMENTS next;
    private Gson gson = new Gson();
    private RequestQueue queue;
    private Auth0 auth0;
    private AuthenticationAPIClient client;
    /**
     * Mirrors the newsletter switch. It is sent as "true"/"false" in the sign-up metadata and used
     * as the fallback in updateOrCreateUserInfos when the account metadata has no "newsletter"
     * key.
     */
    private boolean isNewsletter = false;
    /**
     * Set to true by gotoCreate(true) when the form is reopened to complete an existing profile,
     * and reset by gotoLogin.
     */
    private boolean editProfil = false;
    /**
     * Filled by getUserInfo from the account's app metadata and passed as both the user id and the
     * second argument of getUser and updateUser. While it is non-null, an empty password alone
     * does not trigger the missing-password toast on the confirm button.
     */
    private String brinerex_user_uuid;
    /**
     * Null until getUserInfo runs. While it is non-null, the confirm button is in
     * profile-completion mode: it skips the email and password checks and calls getUserInfo again
     * instead of create. gotoLogin resets it to null.
     */
    private String accessToken = null;
    private SharedPreferences preferences;
    /**
     * Set only when a password sign-in succeeds. When it is non-null after the user update, it is
     * stored encrypted under "password".
     */
    private String currentPassword;
    private View createPasswordZone;
    /**
     * One client per fragment. The constructor sets its base path, so every getAccount, getUser
     * and updateUser call here goes to the same server.
     */
    private final DefaultApi apiInstance = new DefaultApi();

    /**
     * Packs the navigation target into the arguments Bundle for onCreate to read back. The enum is
     * stored by name and left out entirely when next is null, so onCreate's containsKey check
     * keeps next null.
     */
    public static ConnexionFragment newInstance(Constants.FRAGMENTS next, boolean nextAddToBackstack, boolean nextAnimate, boolean hasToGoHome) {
        ConnexionFragment connexionFragment = new ConnexionFragment();
        Bundle args = new Bundle();
        if (next != null) {
            args.putString("fragments", next.name());
        }
        args.putBoolean("addToBackstack", nextAddToBackstack);
        args.putBoolean("animate", nextAnimate);
        args.putBoolean("hasToGoHome", hasToGoHome);
        connexionFragment.setArguments(args);
        return connexionFragment;
    }

    /**
     * Sets only hasToGoHome = false. next stays null and both navigation flags default to false,
     * so a successful sign-in just closes this fragment.
     */
    public static ConnexionFragment newInstance() {
        ConnexionFragment connexionFragment = new ConnexionFragment();
        Bundle args = new Bundle();
        args.putBoolean("hasToGoHome", false);
        connexionFragment.setArguments(args);
        return connexionFragment;
    }

    public ConnexionFragment() {
        this.apiInstance.setBasePath("https://api.app.example/v1");
    }

    /**
     * Restores the values written by newInstance. If the stored name is not a constant of
     * Constants.FRAGMENTS, valueOf throws before the three booleans are read; the exception is
     * printed and those booleans stay false.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                if (getArguments().containsKey("fragments")) {
                    next = Constants.FRAGMENTS.valueOf(getArguments().getString("fragments"));
                }
                nextAddToBackstack = getArguments().getBoolean("addToBackstack");
                nextAnimate = getArguments().getBoolean("animate");
                hasToGoHome = getArguments().getBoolean("hasToGoHome");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _mView = inflater.inflate(R.layout.fragment_connexion, container, false);
        _mContext = getContext();
        _mLayoutInflater = inflater;

        // The queue is created once and kept across view re-creations, while the Auth0 objects and
        // preferences are rebuilt each time the view is inflated.
        if (queue == null) {
            queue = Volley.newRequestQueue(_mContext);
        }
        auth0 = new Auth0(Utils.getAuth0ClientID(_mContext, Constants.MODE.CLIENT), Utils.getAuth0URL(_mContext));
        client = new AuthenticationAPIClient(auth0);
        // onResume and onStop register and unregister the preference listener on this instance, so
        // they rely on onCreateView having run first.
        preferences = _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE);

        viewFlipper = (ViewFlipper) _mView.findViewById(R.id.connexion_viewFlipper);

        // Opens the form in plain sign-up mode: gotoCreate(false) leaves email and phone editable.
        _mView.findViewById(R.id.connexion_gotoSignup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCreate(false);
                MainActivity
                        .getInstance()
                        .setBarTitle(
                                new TitleInterface.Titles(
                                        getString(R.string.Sign_up),
                                        null,
                                        null
                                )
                        );
            }
        });

        genderGroup = (RadioRealButtonGroup) _mView.findViewById(R.id.connexion_create_gender);
        connectionButton = _mView.findViewById(R.id.connexion_connexion);
        loginUsername = (EditText) _mView.findViewById(R.id.connexion_email);
        loginPassword = (EditText) _mView.findViewById(R.id.connexion_password);
        facebookLogin = (TextView) _mView.findViewById(R.id.connexion_login_facebookLoginText);
        googleLogin = (TextView) _mView.findViewById(R.id.connexion_login_GoogleLoginText);
        createPassword = (EditText) _mView.findViewById(R.id.connexion_create_password);
        createEmailWarning = _mView.findViewById(R.id.connexion_create_email_warning);
        createEmail = (EditText) _mView.findViewById(R.id.connexion_create_email);
        createFirstName = (EditText) _mView.findViewById(R.id.connexion_create_firstname);
        createLastName = (EditText) _mView.findViewById(R.id.connexion_create_lastname);
        createPhone = (EditText) _mView.findViewById(R.id.connexion_create_phone);
        forgotEmail = (EditText) _mView.findViewById(R.id.forgot_email);
        createPasswordZone = _mView.findViewById(R.id.connexion_create_password_zone);


        // Prefills the last email saved by a successful password sign-in or user update; "" when
        // none was saved yet.
        loginUsername.setText(_mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).getString("email", ""));

        // Warns when focus leaves a password of 1 to 5 characters; an empty field is not warned
        // about here. The confirm button enforces the 6-character minimum again.
        createPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (createPassword.getText().toString().length() > 0 && createPassword.getText().toString().length() < 6) {
                        toastLong(R.string.Password_not_strong_client);
                    }
                }
            }
        });

        // Highlights the clicked segment (blue, bold, white text) and resets the others to white
        // and gray. Position 0 maps to "female" and every other position to "male". gender stays
        // null until a segment is clicked, and the confirm button requires it.
        genderGroup.setOnClickedButtonPosition(new RadioRealButtonGroup.OnClickedButtonPosition() {
            @Override
            public void onClickedButtonPosition(int position) {
                ArrayList<RadioRealButton> radioRealButtons = genderGroup.getRadioRealButtons();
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
                if (position == 0) {
                    gender = "female";
                } else {
                    gender = "male";
                }
            }
        });

        connectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enabled check matters because the IME Done action reaches this listener
                // through callOnClick, which calls it directly and does not check whether the
                // button is enabled.
                if (connectionButton.isEnabled()) {
                    login(loginUsername.getText().toString(), loginPassword.getText().toString());
                }
            }
        });

        // The fragment itself watches both login fields; its onTextChanged enables the button only
        // when both are non-empty.
        loginUsername.addTextChangedListener(this);
        loginPassword.addTextChangedListener(this);

        // Done on the password keyboard submits through the same guarded button path and then
        // hides the keyboard; other IME actions are left unhandled.
        loginPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    connectionButton.callOnClick();
                    closeKeyboard(loginPassword);
                    handled = true;
                }
                return handled;
            }
        });

        // Toggles between masked and visible input. Changing the input type moves the cursor and
        // replaces the typeface, so the cursor is put back at the end and the Raleway font is
        // reapplied.
        final ImageView showLoginPassword = (ImageView) _mView.findViewById(R.id.connexion_password_show);
        showLoginPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoginPasswordVisible) {
                    loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                isLoginPasswordVisible = !isLoginPasswordVisible;
                loginPassword.setSelection(loginPassword.getText().length());
                showLoginPassword.setImageResource((!isLoginPasswordVisible) ? R.drawable.ic_visibility_white_36dp : R.drawable.ic_visibility_off_white_36dp);
                loginPassword.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"fonts/Raleway/Raleway-Medium.ttf"));
            }
        });

        // Both social buttons hand a connection name to MainActivity; this fragment only updates
        // their labels, through updateLoginFacebookGoogle.
        _mView.findViewById(R.id.connexion_login_facebookLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().socialConnect("facebook");
            }
        });

        _mView.findViewById(R.id.connexion_login_GoogleLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getInstance().socialConnect("google-oauth2");
            }
        });

        // Same toggle for the sign-up password, except that the font is not reapplied here.
        final ImageView showCreatePassword = (ImageView) _mView.findViewById(R.id.connexion_create_password_visible);
        showCreatePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCreatePasswordVisible) {
                    createPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    createPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                isCreatePasswordVisible = !isCreatePasswordVisible;
                createPassword.setSelection(createPassword.getText().length());
                showCreatePassword.setImageResource((!isCreatePasswordVisible) ? R.drawable.ic_visibility_white_36dp : R.drawable.ic_visibility_off_white_36dp);
            }
        });

        // Shows the warning view whenever Utils.validateEmail rejects the current text, updating
        // on every keystroke.
        createEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                createEmailWarning.setVisibility(Utils.validateEmail(s.toString()) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final BottomElement bottomElement = (BottomElement) _mView.findViewById(R.id.connexion_create_bottom);
        bottomElement.setButtonText(R.string.Confirm);
        // Validates the form and then chooses between creating a new account and completing the
        // profile of an account already signed in.
        bottomElement.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = createEmail.getText().toString();
                String password = createPassword.getText().toString();

                // The email and password checks apply only to a new sign-up. For example, a valid
                // email with the password "abc" passes the first two checks and stops at the
                // length check, because 3 < 6.
                if (accessToken == null) {
                    if (email.isEmpty() || !Utils.validateEmail(email)) {
                        toastLong(R.string.com_auth0_lock_input_error_email);
                        return;
                    }

                    if (password.isEmpty() && brinerex_user_uuid == null) {
                        toastLong(R.string.com_auth0_lock_input_error_password);
                        return;
                    }

                    if (password.length() < 6) {
                        toastLong(R.string.com_auth0_lock_db_signup_password_not_strong_error_message);
                        return;
                    }
                }

                String phone = createPhone.getText().toString();
                String firstName = createFirstName.getText().toString();
                String lastName = createLastName.getText().toString();

                // Both modes require phone, first name, last name and a chosen gender.
                if (phone.isEmpty() || firstName.isEmpty() || lastName.isEmpty() || gender == null) {
                    toastLong(R.string.All_fields_are_mandatory);
                    return;
                }
                // A non-null accessToken means getUserInfo sent the user here; calling it again
                // merges the form values (read by updateOrCreateUserInfos) into the stored user.
                if (accessToken != null) {
                    getUserInfo(accessToken);
                } else {
                    create();
                }
            }
        });

        // Tints the switch green or light gray and records the choice for the sign-up metadata and
        // the newsletter fallback.
        final SwitchButton switchButton = (SwitchButton) _mView.findViewById(R.id.connexion_create_newsletter);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    switchButton.setBackColorRes(R.color.green);
                } else {
                    switchButton.setBackColorRes(R.color.gray_light);
                }
                isNewsletter = isChecked;
            }
        });

        final TextView disclaimer = (TextView) _mView.findViewById(R.id.connexion_create_disclaimer);
        // Makes links inside the disclaimer text clickable.
        disclaimer.setMovementMethod(LinkMovementMethod.getInstance());

        _mView.findViewById(R.id.connexion_forgotpassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoForgot();
                MainActivity
                        .getInstance()
                        .setBarTitle(
                                new TitleInterface.Titles(
                                        getString(R.string.I_forgot_my_password),
                                        null,
                                        null
                                )
                        );
            }
        });

        // Requests a password-reset email for the client connection. An empty field only shows a
        // toast, and the email format is not checked. The success callback posts its view changes
        // to the UI thread.
        _mView.findViewById(R.id.forgot_sendmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = forgotEmail.getText().toString();
                if (!email.isEmpty()) {
                    MainActivity.getInstance().showLoading();
                    client
                            .resetPassword(email, Utils.getConnectionName(Constants.MODE.CLIENT))
                            .start(new BaseCallback<Void, AuthenticationException>() {
                                @Override
                                public void onSuccess(Void payload) {
                                    toastLong(R.string.Instructions_sent_by_mail);
                                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Returns to the login screen and clears the email so
                                            // that reopening the reset screen starts empty.
                                            gotoLogin();
                                            forgotEmail.setText("");
                                        }
                                    });
                                    MainActivity.getInstance().hideLoading();
                                }

                                @Override
                                public void onFailure(AuthenticationException error) {
                                    toastShort(error.getDescription());
                                    MainActivity.getInstance().hideLoading();
                                }
                            });
                } else {
                    toastShort(R.string.All_fields_are_mandatory);
                }
            }
        });

        return _mView;
    }

    /**
     * Fades the view's background from red to transparent over 500 ms, interpolating ARGB values
     * with ArgbEvaluator on each animation frame.
     */
    private void applyTransitionToView(final View view) {

        final int colorFrom = ContextCompat.getColor(_mContext, R.color.red);
        final int colorTo = ContextCompat.getColor(_mContext, R.color.transparent);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnimation.setDuration(500); // milliseconds
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        colorAnimation.start();
    }

    /**
     * Signs in with the password grant. On success it saves the id token and email, keeps the
     * password in memory and continues with getUserInfo. The loading indicator stays up until the
     * getUserInfo chain hides it.
     */
    private void login(final String email, final String password) {
        MainActivity.getInstance().showLoading();

        auth0.setOIDCConformant(true);

        String url = "https://" + Utils.getAuth0URL(_mContext) + "/oauth/token";

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            try {
                                JSONObject body = new JSONObject(response);
                                // getString throws when "id_token" or "access_token" is absent;
                                // the catch below turns that into the generic error toast and
                                // hides the loading indicator.
                                String idToken = body.getString("id_token");
                                SharedPreferences.Editor edit = _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).edit();
                                edit.putString("tokenId", idToken);
                                edit.putString("email", email);
                                currentPassword = password;
                                // This local accessToken hides the field; getUserInfo is what
                                // stores it in the field.
                                String accessToken = body.getString("access_token");
                                edit.apply();

                                getUserInfo(accessToken);

                            } catch (Exception e) {
                                e.printStackTrace();
                                toastLong(R.string.An_error_occured);
                                MainActivity.getInstance().hideLoading();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every failure is reported as invalid credentials. networkResponse can be
                        // null, for example on a timeout, so reading the raw body is wrapped and
                        // its failure is ignored.
                        error.printStackTrace();
                        toastLong(R.string.com_auth0_lock_db_login_error_invalid_credentials_message);
                        MainActivity.getInstance().hideLoading();
                        try {
                            String respond = new String(error.networkResponse.data);
                            log(respond);
                        } catch (Exception e) {

                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("content-type", "application/json");
                return header;
            }

            // Builds the JSON body with Gson. The scope asks for openid plus profile, email and
            // both metadata sets, which getUserInfo reads back through getAccount.
            @Override
            public byte[] getBody() throws AuthFailureError {

                Map<String, Object> infos = new HashMap<>();
                infos.put("grant_type", "password");
                infos.put("username", email);
                infos.put("password", password);
                infos.put("scope", "openid profile email app_metadata user_metadata");
                infos.put("client_id", Utils.getAuth0ClientID(_mContext, Constants.MODE.CLIENT));

                return gson.toJson(infos).getBytes();
            }
        };

        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Entry point for credentials obtained elsewhere. It stores the id and refresh tokens and then
     * follows the same path as a password sign-in. currentPassword is not touched here, so a
     * password is saved only if one was set by an earlier password sign-in.
     */
    public void manageCredentials(Credentials payload) {
        SharedPreferences.Editor edit = _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).edit();
        edit.putString("tokenId", payload.getIdToken());
        edit.putString("refreshToken", payload.getRefreshToken());
        edit.apply();
        getUserInfo(payload.getAccessToken());
    }

    /**
     * Chains getAccount, then getUser with the uuid found in the account's app metadata, then
     * either sends the user to the form to finish the profile or calls updateUser and saves the
     * session. Any failure in the chain hides the loading indicator.
     */
    private void getUserInfo(final String accessToken) {

        MainActivity.getInstance().showLoading();

        // Stored before the request so that, if the profile turns out incomplete, the confirm
        // button is already in completion mode when the form appears.
        this.accessToken = accessToken;

        apiInstance.getAccount(accessToken, Utils.getLangage(), accessToken, new Response.Listener<AccountInfos>() {
            @Override
            public void onResponse(final AccountInfos payload) {

                log(payload.toString());

                try {
                    final String email = payload.getEmail();
                    log(email);
                    // If the account has no app metadata map, the call throws, and the catch at
                    // the end of this listener shows the generic error.
                    brinerex_user_uuid = (String) payload.getAppMetadata().get("brinerex-user-uuid");
                    log("brinerex_user_uuid:" + brinerex_user_uuid);

                    apiInstance.getUser(brinerex_user_uuid, brinerex_user_uuid, Utils.getLangage(), new Response.Listener<UserInfos>() {
                        @Override
                        public void onResponse(UserInfos response) {

                            log(response.toString());

                            final UserInfos userInfos = updateOrCreateUserInfos(response, email, payload);

                            // Incomplete profile: prefill the sign-up form so the user can finish it
                            if (userInfos.getGender() == null || userInfos.getContact() == null || userInfos.getContact().getEmail() == null || userInfos.getContact().getPhone() == null) {
                                // Prefills the form with the merged values and hides the password
                                // zone, because this account can already sign in. The gender
                                // positions match the listener above: "female" is 0 and "male" is
                                // 1; any other value leaves no segment selected.
                                MainActivity.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        createLastName.setText(userInfos.getLastName());
                                        createFirstName.setText(userInfos.getFirstName());
                                        if (userInfos.getContact() != null) {
                                            createEmail.setText(userInfos.getContact().getEmail());
                                            createPhone.setText(userInfos.getContact().getPhone());
                                        }
                                        createPasswordZone.setVisibility(View.GONE);

                                        if (userInfos.getGender() != null) {
                                            if (userInfos.getGender().equalsIgnoreCase("female")) {
                                                genderGroup.setPosition(0, true);
                                            } else if (userInfos.getGender().equalsIgnoreCase("male")) {
                                                genderGroup.setPosition(1, true);
                                            }
                                        }
                                    }
                                });
                                // Posted after the prefill runnable, so gotoCreate's check for
                                // already-filled fields sees the prefilled email and phone and
                                // locks them.
                                gotoCreate(true);
                                MainActivity.getInstance().hideLoading();
                            } else {
                                // Profile complete: the merged infos, including the current push
                                // token and any default avatar, are written back before the
                                // session is stored.
                                apiInstance.updateUser(brinerex_user_uuid, brinerex_user_uuid, userInfos, Utils.getLangage(), new Response.Listener<GlobalExternalObject>() {
                                    @Override
                                    public void onResponse(GlobalExternalObject response) {

                                        log(response.toString());

                                        // SessionManager.setUuid is given the access token, and
                                        // setUserInfos the merged infos that were just written.
                                        SessionManager.getInstance().setUuid(accessToken);
                                        SessionManager.getInstance().setUserInfos(userInfos);

                                        SharedPreferences.Editor edit = _mContext.getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE).edit();
                                        edit.putString("accessToken", accessToken);
                                        edit.putString("userUUID", brinerex_user_uuid);
                                        edit.putString("email", email);
                                        // Only a password sign-in sets currentPassword. If
                                        // encryption throws GeneralSecurityException, the password
                                        // is left out while the other keys are still applied.
                                        if (currentPassword != null) {
                                            try {
                                                edit.putString("password", AESCrypt.encrypt("ENCRYPTION_KEY_PLACEHOLDER", currentPassword));
                                            } catch (GeneralSecurityException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        edit.apply();

                                        endConnexion();
                                    }
                                }, ConnexionFragment.this);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Any getUser failure ends on the login screen; gotoLogin also clears
                            // accessToken.
                            toastLong(R.string.Account_not_found);
                            gotoLogin();
                            MainActivity.getInstance().hideLoading();
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    toastLong(R.string.An_error_occured);
                    MainActivity.getInstance().hideLoading();
                }
            }

        }, this);
    }

    /**
     * Closes this fragment first and then opens the stored destination, if any, with the flags
     * given to newInstance.
     */
    private void endConnexion() {
        closeFragment();
        if (next != null) {
            MainActivity.getInstance().setFragment(next, nextAddToBackstack, nextAnimate);
        }
        closeKeyboard(loginPassword);
        MainActivity.getInstance().hideLoading();
    }

    /**
     * Fills only the fields that are still null. Within each field, later sources overwrite
     * earlier ones: account user metadata, then the account's own profile value, then the form.
     * For example, metadata firstName "Ann" with given name "Anne" and an empty form gives "Anne";
     * typing "Annie" in the form gives "Annie".
     */
    private UserInfos updateOrCreateUserInfos(UserInfos response, String email, AccountInfos payload) {

        if (response == null) {
            response = new UserInfos();
        }

        UserInfosContact contact = response.getContact();
        if (contact == null) {
            contact = new UserInfosContact();
        }

        // The account email is used only when the stored contact has none.
        if (contact.getEmail() == null) {
            contact.setEmail(email);
        }

        if (response.getGender() == null) {
            if (payload.getUserMetadata() != null && payload.getUserMetadata().containsKey("gender")) {
                response.setGender(String.valueOf(payload.getUserMetadata().get("gender")));
            }
            if (payload.getGender() != null) {
                response.setGender(payload.getGender());
            }
            // gender is the value chosen in the form, so a choice made there overrides both
            // account sources.
            if (gender != null) {
                response.setGender(gender);
            }
        }

        if (response.getFirstName() == null) {
            if (payload.getUserMetadata() != null && payload.getUserMetadata().containsKey("firstName")) {
                response.setFirstName(String.valueOf(payload.getUserMetadata().get("firstName")));
            }
            if (payload.getGivenName() != null) {
                response.setFirstName(payload.getGivenName());
            }
            String firstName = createFirstName.getText().toString();
            if (!firstName.isEmpty()) {
                response.setFirstName(firstName);
            }
        }

        if (response.getLastName() == null) {
            if (payload.getUserMetadata() != null && payload.getUserMetadata().containsKey("lastName")) {
                response.setLastName(String.valueOf(payload.getUserMetadata().get("lastName")));
            }
            if (payload.getFamilyName() != null) {
                response.setLastName(payload.getFamilyName());
            }
            String lastName = createLastName.getText().toString();
            if (!lastName.isEmpty()) {
                response.setLastName(lastName);
            }
        }

        // The phone has no account profile source: metadata first, then the form field if it is
        // not empty.
        if (contact.getPhone() == null) {
            if (payload.getUserMetadata() != null && payload.getUserMetadata().containsKey("phone")) {
                contact.setPhone(String.valueOf(payload.getUserMetadata().get("phone")));
            }
            String phone = createPhone.getText().toString();
            if (!phone.isEmpty()) {
                contact.setPhone(phone);
            }
        }

        // Sign-up stores newsletter as the string "true" or "false", so the value is cast and
        // compared as a string. Without the key, the switch state is used.
        if (contact.getAuthorizeNewsletter() == null) {
            if (payload.getUserMetadata() != null && payload.getUserMetadata().containsKey("newsletter")) {
                contact.setAuthorizeNewsletter(((String)payload.getUserMetadata().get("newsletter")).equals("true"));
            } else {
                contact.setAuthorizeNewsletter(isNewsletter);
            }
        }


        List<String> pushTokens;
        if (contact.getPushTokens() != null) {
            pushTokens = contact.getPushTokens();
        }  else {
            pushTokens = new ArrayList<>();
        }

        // Adds the current Firebase token only if the list lacks it, so repeated sign-ins on one
        // device do not add duplicate tokens.
        if (!pushTokens.contains(FirebaseInstanceId.getInstance().getToken())) {
            pushTokens.add(FirebaseInstanceId.getInstance().getToken());
        }

        contact.setPushTokens(pushTokens);


        // Reattached because contact may be a new object created above.
        response.setContact(contact);

        // Adds a default avatar when the gender is known and no avatar uuid is set. The non-null
        // gender check also keeps the string switch from receiving null, which would throw. Values
        // other than "female" and "male" get the generic default image.
        if (response.getGender() != null && (response.getAvatar() == null || response.getAvatar().getUuid() == null)) {
            GlobalCustomImage avatar = new GlobalCustomImage();
            switch (response.getGender()) {
                case "female":
                    avatar.setUuid("user_avatar/default-avatar-female.png");
                    break;
                case "male":
                    avatar.setUuid("user_avatar/default-avatar-male.png");
                    break;
                default:
                    avatar.setUuid("user_avatar/default-avatar-brinerex.png");
                    break;
            }
            avatar.setType(GlobalCustomImage.TypeEnum.CLOUDINARY);
            response.setAvatar(avatar);
        }
        return response;
    }

    /**
     * Reads the form and the Firebase token once, as finals captured by the request body.
     */
    private void create() {
        MainActivity.getInstance().showLoading();

        final String email = createEmail.getText().toString();
        final String password = createPassword.getText().toString();
        final String firstName = createFirstName.getText().toString();
        final String lastName = createLastName.getText().toString();
        final String token = FirebaseInstanceId.getInstance().getToken();
        final String phone = createPhone.getText().toString();

        String url = "https://" + Utils.getAuth0URL(_mContext) + "/dbconnections/signup";

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            // Sets the shared Utils.justCreated flag; then signing in with the
                            // same credentials sends the new account through getUserInfo like any
                            // other sign-in.
                            Utils.justCreated = true;

                            log(response);

                            try {
                                login(email, password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error body is parsed for the "code" and "description" fields and
                        // passed to manageError. A missing response or malformed body falls back
                        // to the generic error and hides the loading indicator.
                        error.printStackTrace();
                        try {
                            String body = new String(error.networkResponse.data);
                            JSONObject jsonObject = new JSONObject(body);

                            manageError(new AuthenticationException(jsonObject.getString("code"), jsonObject.getString("description")));

                        } catch (Exception e) {
                            e.printStackTrace();
                            toastLong(R.string.An_error_occured);
                            MainActivity.getInstance().hideLoading();
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> header = new HashMap<>();
                header.put("content-type", "application/json");
                return header;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                // The user_metadata keys gender, firstName, lastName, phone and newsletter are the
                // same keys updateOrCreateUserInfos reads back after sign-in; "pushToken" is not
                // one of the keys it reads.
                Map<String, Object> infos = new HashMap<>();
                infos.put("client_id", Utils.getAuth0ClientID(_mContext, Constants.MODE.CLIENT));
                infos.put("email", email);
                infos.put("password", password);
                infos.put("connection", Utils.getConnectionName(Constants.MODE.CLIENT));

                Map<String, Object> userMetaData = new HashMap<>();
                userMetaData.put("gender", gender);
                userMetaData.put("firstName", firstName);
                userMetaData.put("lastName", lastName);
                userMetaData.put("pushToken", token);
                userMetaData.put("phone", phone);
                userMetaData.put("newsletter", (isNewsletter) ? "true" : "false");

                infos.put("user_metadata", userMetaData);

                return gson.toJson(infos).getBytes();
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Maps the two known Auth0 codes to localized messages and shows the server description for
     * any other code. It always ends by hiding the loading indicator.
     */
    public void manageError(AuthenticationException error) {
        error.printStackTrace();
        log(error.getCode());
        switch (error.getCode()) {
            case "invalid_grant":
                toastLong(R.string.com_auth0_lock_db_login_error_invalid_credentials_message);
                break;
            case "user_exists":
                toastLong(R.string.com_auth0_lock_db_signup_user_already_exists_error_message);
                break;
            default:
                toastLong(error.getDescription());
                break;
        }
        MainActivity.getInstance().hideLoading();
    }

    /**
     * Registers the preference listener (removed in onStop) and refreshes the social labels, which
     * may have changed while the fragment was not visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(this);
        updateLoginFacebookGoogle();
    }

    @Override
    public void onStop() {
        super.onStop();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        closeKeyboard(loginUsername);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public TitleInterface.Titles getTitles() {
        return new TitleInterface.Titles(
                getString(R.string.Connection),
                null,
                null
        );
    }

    /**
     * True on the sign-up and reset screens, so back navigation calls goBack and returns to the
     * login screen instead of leaving the fragment.
     */
    @Override
    public boolean hasToGoBack() {
        return viewFlipper.getDisplayedChild() != 0;
    }

    /**
     * Clears the sign-up form, shows the password zone again and re-enables the email and phone
     * fields that gotoCreate(true) may have locked. Clearing accessToken returns the confirm
     * button to sign-up mode.
     */
    private void gotoLogin() {
        editProfil = false;
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createPhone.setText("");
                createEmail.setText("");
                createFirstName.setText("");
                createLastName.setText("");
                createPasswordZone.setVisibility(View.VISIBLE);
                createEmail.setEnabled(true);
                createEmail.setAlpha(1.0f);
                createPhone.setEnabled(true);
                createPhone.setAlpha(1.0f);
                accessToken = null;
                viewFlipper.setDisplayedChild(0);
            }
        });
    }

    /**
     * In completion mode, email and phone fields that already hold text are locked and dimmed to
     * 25% alpha. Empty fields stay editable so the user can supply what is missing.
     */
    private void gotoCreate(final boolean editProfil) {
        this.editProfil = editProfil;
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (editProfil) {
                    if (!createEmail.getText().toString().isEmpty()) {
                        createEmail.setEnabled(false);
                        createEmail.setAlpha(0.25f);
                    }
                    if (!createPhone.getText().toString().isEmpty()) {
                        createPhone.setEnabled(false);
                        createPhone.setAlpha(0.25f);
                    }
                }
                viewFlipper.setDisplayedChild(1);
            }
        });
    }

    private void gotoForgot() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                viewFlipper.setDisplayedChild(2);

            }
        });
    }

    /**
     * Resets to the login screen and restores the title that the sign-up and reset links replaced.
     */
    @Override
    public void goBack() {
        gotoLogin();
        MainActivity
                .getInstance()
                .setBarTitle(
                        new TitleInterface.Titles(
                                getString(R.string.Connection),
                                null,
                                null
                        )
                );
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Shared by both login fields: whichever field changed, the button is enabled only while both
     * the email and the password are non-empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (loginPassword.getText().length() > 0 && loginUsername.getText().length() > 0) {
            connectionButton.setEnabled(true);
        } else {
            connectionButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Posted to the UI thread because it is also called from network callbacks, as in
     * endConnexion.
     */
    @Override
    public void closeKeyboard(final EditText editText) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.clearFocus();
                InputMethodManager imm = (InputMethodManager) MainActivity.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
    }

    @Override
    public boolean hasToGoToHome() {
        return hasToGoHome;
    }

    /**
     * A label reads "disconnect" only when the token key exists with a non-null value; a missing
     * key or a stored null shows "connect".
     */
    private void updateLoginFacebookGoogle() {
        if (preferences.contains("facebookToken") && preferences.getString("facebookToken", null) != null) {
            facebookLogin.setText(getString(R.string.Facebook_disconnect));
        } else {
            facebookLogin.setText(getString(R.string.Facebook_connect));
        }
        if (preferences.contains("googleToken") && preferences.getString("googleToken", null) != null) {
            googleLogin.setText(getString(R.string.Google_disconnect));
        } else {
            googleLogin.setText(getString(R.string.Google_connect));
        }
    }

    /**
     * Any preference change, including the writes this fragment makes, recomputes both social
     * labels.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        updateLoginFacebookGoogle();
    }
}
