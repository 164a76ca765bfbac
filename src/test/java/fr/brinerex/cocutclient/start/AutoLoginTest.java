/*
 * Logs in once through the connection screen, then relaunches the app twice against the test
 * account store. The first relaunch must sign in again from the stored credentials, storing a new
 * access token and token id. The second comes after the account's password is changed in the
 * store, and must drop the stored email and password and toast the invalid-credentials message.
 */
package fr.brinerex.cocutclient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.shell.Shell;

/** Job 3: the password stored at login signs the user in again at each start; a refused one is forgotten. */
public class AutoLoginTest extends AppCase {

    @Before
    public void clean() {
        Shell.reset();
    }

    @Test
    public void storedPasswordLogsInAtStartAndARefusedOneIsRemoved() {
        MainActivity main = startToHome();
        Shell.drawer(main, R.id.nav_client_profil);
        assertTrue(Shell.screen(main) instanceof ConnexionFragment);
        ((EditText) main.findViewById(R.id.connexion_email)).setText("marie@example.com");
        ((EditText) main.findViewById(R.id.connexion_password)).setText("marie1234");
        main.findViewById(R.id.connexion_connexion).performClick();
        // The login completes asynchronously, so the test polls until both the password and the
        // access token are stored.
        waitFor("the login", () -> Shell.prefs().contains("password") && Shell.prefs().contains("accessToken"));
        final String first = Shell.prefs().getString("accessToken", null);
        String firstId = Shell.prefs().getString("tokenId", null);

        launch();
        // The old token is the default, so a missing key counts as unchanged; the wait ends only
        // once a different token is stored.
        waitFor("a new token", () -> !first.equals(Shell.prefs().getString("accessToken", first)));
        String token = Shell.prefs().getString("accessToken", null);
        assertEquals("marie@example.com", store.accountForToken(token).get("email").getAsString());
        assertNotNull(Shell.prefs().getString("tokenId", null));
        assertNotEquals(firstId, Shell.prefs().getString("tokenId", null));

        // The account is changed while holding the store's lock, so the change cannot interleave
        // with other code that locks the same store.
        synchronized (store) {
            store.account("marie@example.com").addProperty("password", "changed elsewhere");
        }
        launch();
        // The refusal shows as the stored email being removed; the password must be gone with it.
        waitFor("the refusal", () -> !Shell.prefs().contains("email"));
        assertFalse(Shell.prefs().contains("password"));
        assertEquals(main.getString(R.string.com_auth0_lock_db_login_error_invalid_credentials_message), ShadowToast.getTextOfLatestToast());
    }
}
