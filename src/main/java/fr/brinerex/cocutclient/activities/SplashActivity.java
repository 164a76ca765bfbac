/*
 * Runs the startup sequence. It first restores a saved access token into SessionManager and, if
 * credentials are stored, starts a background OAuth password-grant login that refreshes the stored
 * tokens. In parallel, an AsyncTask loads haircut categories and services from the API, sorts each
 * by its order field and places them in CurrentServices. When that load ends, the activity shows
 * the tutorial on first run or moves on to MainActivity. After the tutorial returns, it records
 * that the tutorial was seen, requests permissions if needed, then continues. The hand-off to
 * MainActivity needs connectivity. When offline, a no-connection view stays visible until
 * ConnectionManager notifies this observer, which relaunches the splash screen. Login and the
 * catalogue load are independent, so MainActivity can start before the login response arrives.
 */
package fr.brinerex.cocutclient.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.scottyab.aescrypt.AESCrypt;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutcore.common.BrinerexActivity;
import fr.brinerex.cocutcore.common.Constants;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.ConnectionManager;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.SessionManager;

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
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SplashActivity extends BrinerexActivity implements Observer {

    /**
     * Request code matched in onRequestPermissionsResult to tell this permission request apart.
     */
    private static final int REQUEST_PERMISSIONS = 123;
    /**
     * All four are requested together, but only the first (fine location) is checked to decide
     * whether to ask.
     */
    final String[] permission = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    /**
     * Shown by startMainActivity when there is no connection.
     */
    private View noConnexion;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SharedPreferences sp = getSharedPreferences("brinerexPreferences", MODE_PRIVATE);
        // The token saved by a previous successful login; a token obtained during this launch is
        // only picked up on a later onCreate.
        String token = sp.getString("accessToken", null);
        if (token != null) {
            SessionManager.getInstance().setUuid(token);
        }

        noConnexion = findViewById(R.id.splash_noconnexion);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        sp = getSharedPreferences("brinerexPreferences", MODE_PRIVATE);
        // Both keys must be present; the login error handler removes them, so rejected credentials
        // are not retried on the next launch.
        if (sp.contains("email") && sp.contains("password")) {
            try {
                // If decryption throws, the catch skips the login and startup continues without
                // it.
                login(sp.getString("email", null), AESCrypt.decrypt("ENCRYPTION_KEY_PLACEHOLDER", sp.getString("password", null)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The network calls run off the main thread; onPostExecute runs on the main thread after
        // doInBackground returns, even when it failed.
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                DefaultApi api = new DefaultApi();
                api.setBasePath("https://api.service.example/v1");
                try {
                    // If this call throws, the categories are neither cleared nor replaced, so
                    // CurrentServices keeps whatever it held before.
                    PaginationOfDomainCategoryInfos allCategories = api.getAllDomainCategories("haircut", null, "false", null, Utils.getUUID(getApplicationContext(), Constants.MODE.CLIENT), "0", "100", Utils.getLangage(), null, "true");

                    List<DomainCategoryInfos> cat = allCategories.getResults();
                    // Sorts ascending by order, e.g. orders 3, 1, 2 become 1, 2, 3; a null order
                    // throws inside compare and the pair is treated as equal.
                    Collections.sort(cat, new Comparator<DomainCategoryInfos>() {
                        @Override
                        public int compare(DomainCategoryInfos s1, DomainCategoryInfos s2) {
                            int res = 0;
                            try {
                                int one = s1.getOrder().intValue();
                                int two = s2.getOrder().intValue();
                                if (one > two) {
                                    res = 1;
                                } else if (one < two) {
                                    res = -1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return res;
                        }
                    });
                    // Clearing first keeps repeated splash runs, such as a relaunch after
                    // reconnecting, from duplicating categories.
                    CurrentServices.getInstance().clearCategories();
                    CurrentServices.getInstance().addCategories(cat);


                    // A failure here leaves the new categories in place but skips all service
                    // updates.
                    PaginationOfDomainServiceInfos allServices = api.getAllDomainServices("haircut", null, "false", Utils.getUUID(getApplicationContext(), Constants.MODE.CLIENT), "0", "100", Utils.getLangage(), null, "true");
                    // Groups services by category uuid: services s1(A), s2(B), s3(A) give A→[s1,
                    // s3] and B→[s2]. A service with a null category throws and aborts the rest of
                    // the load.
                    Map<String, List<DomainServiceInfos>> servicesToSort = new HashMap<String, List<DomainServiceInfos>>();
                    for (DomainServiceInfos dsi : allServices.getResults()) {
                        if (servicesToSort.get(dsi.getCategory().getUuid()) == null) {
                            servicesToSort.put(dsi.getCategory().getUuid(), new ArrayList<DomainServiceInfos>());
                        }
                        servicesToSort.get(dsi.getCategory().getUuid()).add(dsi);
                    }

                    for (Map.Entry<String, List<DomainServiceInfos>> e : servicesToSort.entrySet()) {
                        Collections.sort(e.getValue(), new Comparator<DomainServiceInfos>() {
                            @Override
                            public int compare(DomainServiceInfos s1, DomainServiceInfos s2) {
                                int res = 0;
                                try {
                                    // The order values are unboxed to int; a null throws
                                    // NullPointerException, the catch absorbs it, and the pair
                                    // compares as equal.
                                    int one = s1.getOrder();
                                    int two = s2.getOrder();
                                    if (one > two) {
                                        res = 1;
                                    } else if (one < two) {
                                        res = -1;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return res;
                            }
                        });
                        // Only categories that have at least one service get an entry here.
                        CurrentServices.getInstance().putServicesForCategory(e.getKey(), e.getValue());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                SharedPreferences sp = getSharedPreferences("brinerexPreferences", MODE_PRIVATE);
                // The flag is written in onActivityResult once the tutorial activity returns.
                if (sp.getBoolean("hasShownTuto", false)) {
                    startMainActivity();
                } else {
                    Intent i = new Intent(getApplicationContext(), TutosActivity.class);
                    // Request code 1 is what onActivityResult checks to treat the tutorial as
                    // finished.
                    startActivityForResult(i, 1);
                }
            }
        }.execute();

        // Registered so that connectivity changes trigger update(); onStop removes it.
        ConnectionManager.getInstance().addObserver(this);
    }

    /**
     * Posts the stored email and password as an OAuth password grant to the token endpoint from
     * Utils.getAuth0URL. On success it saves the new tokens and re-encrypted credentials; on
     * failure it deletes the stored credentials. A new Volley queue is created for each call.
     */
    private void login(final String email, final String password) {
        RequestQueue queue = Volley.newRequestQueue(this.getApplicationContext());
        final String url = "https://" + Utils.getAuth0URL(this.getApplicationContext()) + "/oauth/token";

        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            log("Login response received");
                            try {
                                JSONObject jsonResp = new JSONObject(response);
                                SharedPreferences.Editor editor = getSharedPreferences("brinerexPreferences", MODE_PRIVATE).edit();
                                // getString throws JSONException when a key is missing, which
                                // skips apply() so nothing is saved, and a toast is shown instead.
                                editor.putString("tokenId", jsonResp.getString("id_token"));
                                editor.putString("email", email);
                                editor.putString("password", AESCrypt.encrypt("ENCRYPTION_KEY_PLACEHOLDER", password));
                                String accessToken = jsonResp.getString("access_token");
                                editor.putString("accessToken", accessToken);
                                editor.apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                                toastLong(R.string.An_error_occured);
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any error, including a timeout, is reported as invalid credentials, and
                        // the stored email and password are removed.
                        error.printStackTrace();
                        toastLong(R.string.com_auth0_lock_db_login_error_invalid_credentials_message);
                        SharedPreferences.Editor editor = getSharedPreferences("brinerexPreferences", MODE_PRIVATE).edit();
                        editor.remove("email");
                        editor.remove("password");
                        editor.apply();
                        try {
                            // networkResponse is null when no HTTP response arrived, so the
                            // resulting exception is deliberately swallowed.
                            log(new String(error.networkResponse.data));
                        } catch (Exception e) {
                        }
                    }

                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headerMap = new HashMap<String, String>();
                // Declares the body produced by getBody as JSON.
                headerMap.put("content-type", "application/json");
                return headerMap;
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // Gson serialises this map into the JSON body, and getBytes encodes it with the
                // platform default charset.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("grant_type", "password");
                map.put("username", email);
                map.put("password", password);
                map.put("scope", "openid profile email app_metadata user_metadata");
                map.put("client_id", Utils.getAuth0ClientID(getApplicationContext(), Constants.MODE.CLIENT));
                String json = new Gson().toJson(map);
                return json.getBytes();
            }
        };

        // Sets a 30-second timeout (30 × 1000 = 30000 ms) per attempt, with Volley's default retry
        // count and backoff multiplier.
        myReq.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(myReq);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the tutorial; any result code, including back navigation, marks it as shown.
        if (requestCode == 1) {
            SharedPreferences sp = getSharedPreferences("brinerexPreferences", MODE_PRIVATE);
            sp.edit().putBoolean("hasShownTuto", true).apply();
            // If fine location is already granted, the request is skipped even when other
            // permissions in the array are missing.
            if (ContextCompat.checkSelfPermission(this, permission[0]) != PackageManager.PERMISSION_GRANTED) {
                //Si permissions pas accordées
                ActivityCompat.requestPermissions(this, permission, REQUEST_PERMISSIONS);
            } else {
                startMainActivity();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Continues whatever the grant results are; a denied permission does not stop startup.
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // While offline the activity stays open with the no-connection view; a later
        // ConnectionManager notification restarts the splash through update().
        if (!ConnectionManager.getInstance().isConnected(this)) {
            noConnexion.setVisibility(View.VISIBLE);
        } else {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // Passes along the extras this activity was launched with, such as those from a
            // notification intent, to MainActivity.
            i.putExtras(getIntent());
            startActivity(i);
            finish();
        }
    }

    /**
     * A failure reported through the base activity's Volley callback still lets startup proceed to
     * MainActivity.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        log("Session creation failed, launch activity");
        startMainActivity();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering here stops relaunches from connectivity changes once the splash is no
        // longer visible, including after it hands off to MainActivity.
        ConnectionManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        Intent i = new Intent(getApplicationContext(), SplashActivity.class);
        startActivity(i);
        finish();
    }
}
