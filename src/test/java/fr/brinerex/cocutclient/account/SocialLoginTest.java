/*
 * Plays both sides of the web login for the Facebook and Google buttons. A browser activity is
 * registered before each test so that the app's VIEW intent resolves. webLogin takes the authorize
 * URI from the started intent, requests it from the local stub server and returns the redirect it
 * answers with. deliver hands that redirect back to the running activity, as the browser would. A
 * valid code logs Léa in and saves her uuid and email; a replaced code is refused and leaves the
 * login screen shown.
 */
package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.ProfilFragment;
import fr.brinerex.cocutcore.managers.SessionManager;

/** Job 14: social login through the web login, and a refused code exchange (invalid_grant). */
public class SocialLoginTest extends AccountCase {

    @Before
    public void aBrowserIsInstalled() {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Without an activity that handles https VIEW intents, the web login has nowhere to open
        // the authorize page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Taps the button and plays the browser: opens the authorize page the app asked for and returns where it redirects. */
    private static Uri webLogin(MainActivity main, View login, int button) throws Exception {
        click(login, button);
        // Robolectric records started activities instead of launching them, so the intent the web
        // login sent is read back here.
        Intent started = shadowOf(main).getNextStartedActivity();
        Uri authorize = started.getParcelableExtra("com.auth0.android.EXTRA_AUTHORIZE_URI");
        assertEquals("localhost", authorize.getHost());
        HttpURLConnection page = (HttpURLConnection) new URL(authorize.toString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read; the target
        // uses the app's own brinerex scheme, which HttpURLConnection could not open.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Uri redirect = Uri.parse(page.getHeaderField("Location"));
        assertEquals("brinerex", redirect.getScheme());
        // The state sent in the authorize request must come back unchanged with the code.
        assertEquals(authorize.getQueryParameter("state"), redirect.getQueryParameter("state"));
        return redirect;
    }

    /** The redirect reaches the app as the browser sends it: a VIEW intent to the running MainActivity. */
    private static void deliver(MainActivity main, Uri redirect) {
        new Instrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_VIEW, redirect));
    }

    @Test
    public void facebookLoginExchangesTheCodeAndLogsIn() throws Exception {
        // Léa's record is given a gender and a phone before the app starts reading it.
        JsonObject lea = store.users.get("user-lea");
        lea.addProperty("gender", "female");
        lea.getAsJsonObject("contact").addProperty("phone", "0655443322");
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_profil);
        View login = waitForScreen(main, ConnexionFragment.class).getView();

        Uri redirect = webLogin(main, login, R.id.connexion_login_facebookLogin);
        assertTrue(redirect.getQueryParameter("code") != null);
        deliver(main, redirect);

        waitForScreen(main, ProfilFragment.class);
        assertEquals("Léa", headerName(main));
        assertEquals("user-lea", prefs().getString("userUUID", null));
        assertEquals("lea.bernard@example.com", prefs().getString("email", null));
        assertTrue(SessionManager.getInstance().isConnected());
    }

    @Test
    public void aCodeTheServiceRefusesToastsInvalidCredentials() throws Exception {
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_profil);
        View login = waitForScreen(main, ConnexionFragment.class).getView();

        Uri redirect = webLogin(main, login, R.id.connexion_login_GoogleLogin);
        // Keeps the original state and swaps only the code, so the redirect passes the state check
        // and the failure comes from the refused code exchange.
        deliver(main, redirect.buildUpon().clearQuery().appendQueryParameter("code", "expired-code")
                .appendQueryParameter("state", redirect.getQueryParameter("state")).build());

        waitForToast(text(R.string.com_auth0_lock_db_login_error_invalid_credentials_message));
        assertTrue(shown(main) instanceof ConnexionFragment);
        // The refusal leaves no session.
        assertFalse(SessionManager.getInstance().isConnected());
    }
}
