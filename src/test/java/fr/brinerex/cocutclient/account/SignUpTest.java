/*
 * Exercises the sign-up form on the second page of the login screen's flipper. openSignUp reaches
 * the form, fill picks the first gender button and types every field, and confirm taps the form's
 * bottom button. One test expects a complete form to create the account and log in. Another steps
 * through the checks, expecting each toast in turn as one fault is fixed. The last uses an email
 * already signed up and expects the existing account to stay untouched.
 */
package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;

import org.junit.Test;

import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.ProfilFragment;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.stub.Store;

/** Job 11: sign-up, its checks in their order, and an email already signed up. */
public class SignUpTest extends AccountCase {

    /**
     * Child 1 of the flipper is the sign-up page; the assert fails fast if the link did not switch
     * to it.
     */
    private View openSignUp(MainActivity main) {
        menu(main, R.id.nav_client_profil);
        View login = waitForScreen(main, ConnexionFragment.class).getView();
        click(login, R.id.connexion_gotoSignup);
        assertEquals(1, ((ViewFlipper) login.findViewById(R.id.connexion_viewFlipper)).getDisplayedChild());
        return login;
    }

    /**
     * The confirm button sits inside an included bottom element, so it is found through that
     * container.
     */
    private static void confirm(View form) {
        click(form.findViewById(R.id.connexion_create_bottom), R.id.bottom_element_button);
    }

    /**
     * The first gender button is the one the first test expects to be stored as female.
     */
    private static void fill(View form, String email, String password) {
        ((RadioRealButtonGroup) form.findViewById(R.id.connexion_create_gender)).getRadioRealButtons().get(0).performClick();
        type(form, R.id.connexion_create_firstname, "Claire");
        type(form, R.id.connexion_create_lastname, "Moreau");
        type(form, R.id.connexion_create_email, email);
        type(form, R.id.connexion_create_phone, "0698765432");
        type(form, R.id.connexion_create_password, password);
    }

    @Test
    public void aCompleteFormCreatesTheAccountAndLogsIn() {
        MainActivity main = startToHome();
        View form = openSignUp(main);
        fill(form, "claire@example.com", "claire99");
        confirm(form);

        waitForScreen(main, ProfilFragment.class);
        JsonObject account = store.account("claire@example.com");
        assertNotNull(account);
        // The gender goes to the account's user_metadata, while the names and the phone go to the
        // user record the account links by uuid.
        assertEquals("female", Store.str(account, "user_metadata.gender"));
        JsonObject user = store.users.get(Store.userUuid(account));
        assertEquals("Claire", Store.str(user, "firstName"));
        assertEquals("0698765432", Store.str(user, "contact.phone"));
        assertEquals("Claire", headerName(main));
        assertTrue(SessionManager.getInstance().isConnected());
    }

    @Test
    public void checksRunInOrderEmailPasswordLengthThenEveryField() throws Exception {
        MainActivity main = startToHome();
        View form = openSignUp(main);
        // The malformed email shows its warning right away. On confirm, its toast comes first,
        // even though the password is still empty.
        type(form, R.id.connexion_create_email, "claire@example");
        type(form, R.id.connexion_create_firstname, "Claire");
        assertEquals(View.VISIBLE, form.findViewById(R.id.connexion_create_email_warning).getVisibility());
        confirm(form);
        waitForToast(text(R.string.com_auth0_lock_input_error_email));

        readToast();
        type(form, R.id.connexion_create_email, "claire@example.com");
        assertEquals(View.INVISIBLE, form.findViewById(R.id.connexion_create_email_warning).getVisibility());
        confirm(form);
        waitForToast(text(R.string.com_auth0_lock_input_error_password));

        readToast();
        // Five characters fail the strength check and six pass it, here abc12 against abc123.
        type(form, R.id.connexion_create_password, "abc12");
        confirm(form);
        waitForToast(text(R.string.com_auth0_lock_db_signup_password_not_strong_error_message));

        readToast();
        type(form, R.id.connexion_create_password, "abc123");
        type(form, R.id.connexion_create_lastname, "Moreau");
        type(form, R.id.connexion_create_phone, "0698765432");
        confirm(form); // no gender chosen
        // With every text field valid, the missing gender alone brings the mandatory-fields toast,
        // and no account is created.
        waitForToast(text(R.string.All_fields_are_mandatory));
        assertNull(store.account("claire@example.com"));
    }

    @Test
    public void anEmailAlreadySignedUpToastsUserExists() {
        MainActivity main = startToHome();
        View form = openSignUp(main);
        // This email differs from Marie's only by its capital M, and it is still refused as an
        // existing account.
        fill(form, "Marie@example.com", "another1");
        confirm(form);

        waitForToast(text(R.string.com_auth0_lock_db_signup_user_already_exists_error_message));
        // Marie's stored password stays unchanged.
        assertEquals("marie1234", store.account("marie@example.com").get("password").getAsString());
        assertTrue(shown(main) instanceof ConnexionFragment);
        assertFalse(SessionManager.getInstance().isConnected());
    }
}
