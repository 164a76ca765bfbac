/*
 * Logs in with an account whose stored user has no gender. The login panel should then flip to the
 * sign-up panel, prefilled from the user, with the email field disabled and the password zone
 * gone. After the second gender button is chosen and a phone is typed, the bottom button saves and
 * the profile screen opens. The store's user then holds the gender, the phone and a default avatar
 * path chosen by gender, and the drawer header shows the first name.
 */
package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;

import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.ProfilFragment;
import fr.brinerex.stub.Store;

/** Job 12: an account whose profile lacks gender and phone completes it on the sign-up panel. */
public class CompleteProfileTest extends AccountCase {

    @Test
    public void theSignUpPanelIsPrefilledAndTheCompletedProfileSaved() {
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_profil);
        final View login = waitForScreen(main, ConnexionFragment.class).getView();
        type(login, R.id.connexion_email, "paul@example.com");
        type(login, R.id.connexion_password, "paul1234");
        click(login, R.id.connexion_connexion);

        // Child 1 of the flipper is the sign-up panel; the forgot-password test uses 0 for the
        // login panel and 2 for its own panel.
        waitFor("the sign-up panel", new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewFlipper) login.findViewById(R.id.connexion_viewFlipper)).getDisplayedChild() == 1;
            }
        });
        assertEquals("Paul", shownText(login, R.id.connexion_create_firstname));
        assertEquals("Martin", shownText(login, R.id.connexion_create_lastname));
        assertEquals("paul@example.com", shownText(login, R.id.connexion_create_email));
        assertFalse(login.findViewById(R.id.connexion_create_email).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.connexion_create_password_zone).getVisibility());
        // The gender is absent before the save, so the "male" asserted afterwards can only come
        // from this panel's save.
        assertNull(Store.str(store.users.get("user-paul"), "gender"));

        ((RadioRealButtonGroup) login.findViewById(R.id.connexion_create_gender)).getRadioRealButtons().get(1).performClick();
        type(login, R.id.connexion_create_phone, "0711223344");
        click(login.findViewById(R.id.connexion_create_bottom), R.id.bottom_element_button);

        waitForScreen(main, ProfilFragment.class);
        JsonObject user = store.users.get("user-paul");
        assertEquals("male", Store.str(user, "gender"));
        assertEquals("0711223344", Store.str(user, "contact.phone"));
        assertEquals("user_avatar/default-avatar-male.png", Store.str(user, "avatar.uuid"));
        assertEquals("Paul", headerName(main));
    }
}
