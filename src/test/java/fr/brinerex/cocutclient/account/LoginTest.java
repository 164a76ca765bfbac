/*
 * Walks the email-and-password login reached from the profile menu item on the home screen. The
 * first test checks that the submit button enables only once both fields hold text, then toggles
 * the password's visibility twice. It logs in and expects the profile screen, the header name, a
 * connected session and the user's uuid saved in preferences. The second test submits a wrong
 * password and expects the invalid-credentials toast, with the login screen still shown and
 * nothing saved.
 */
package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.ProfilFragment;
import fr.brinerex.cocutcore.managers.SessionManager;

/** Job 10: login with email and password. */
public class LoginTest extends AccountCase {

    @Test
    public void goodCredentialsLogInAndOpenTheAskedScreen() {
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_profil);
        View login = waitForScreen(main, ConnexionFragment.class).getView();
        View button = login.findViewById(R.id.connexion_connexion);
        // On an empty form the button starts disabled.
        assertFalse(button.isEnabled());
        type(login, R.id.connexion_email, "marie@example.com");
        // An email alone is not enough; the password must be typed too.
        assertFalse(button.isEnabled());
        type(login, R.id.connexion_password, "marie1234");
        assertTrue(button.isEnabled());
        // The show toggle turns the password into plain text, and a second tap hides it again.
        click(login, R.id.connexion_password_show);
        assertFalse(ChangePasswordTest.hidden(login, R.id.connexion_password));
        click(login, R.id.connexion_password_show);
        assertTrue(ChangePasswordTest.hidden(login, R.id.connexion_password));
        click(login, R.id.connexion_connexion);

        waitForScreen(main, ProfilFragment.class);
        assertEquals("Marie", headerName(main));
        assertTrue(SessionManager.getInstance().isConnected());
        // The session keeps the store's key for the user, here user-marie.
        assertEquals("user-marie", prefs().getString("userUUID", null));
        assertEquals("marie@example.com", store.users.get("user-marie").getAsJsonObject("contact").get("email").getAsString());
    }

    @Test
    public void aWrongPasswordToastsInvalidCredentials() {
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_profil);
        View login = waitForScreen(main, ConnexionFragment.class).getView();
        type(login, R.id.connexion_email, "marie@example.com");
        type(login, R.id.connexion_password, "wrong-password");
        click(login, R.id.connexion_connexion);

        waitForToast(text(R.string.com_auth0_lock_db_login_error_invalid_credentials_message));
        assertTrue(shown(main) instanceof ConnexionFragment);
        assertFalse(SessionManager.getInstance().isConnected());
        // A refused login saves no access token.
        assertNull(prefs().getString("accessToken", null));
    }
}
