/*
 * Opens the login screen and flips to the forgot-password panel. Sending with the email empty
 * shows the mandatory-fields toast and records no reset. Sending an address shows the instructions
 * toast and records exactly that address in the store. It then clears the field and flips back to
 * the login panel.
 */
package fr.brinerex.cocutclient.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ViewFlipper;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.Test;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;

/** Job 13: forgot password. */
public class ForgotPasswordTest extends AccountCase {

    @Test
    public void anEmptyFieldToastsThenAnEmailSendsTheResetAndReturnsToLogin() {
        MainActivity main = startToHome();
        menu(main, R.id.nav_client_profil);
        View login = waitForScreen(main, ConnexionFragment.class).getView();
        final ViewFlipper flipper = login.findViewById(R.id.connexion_viewFlipper);
        click(login, R.id.connexion_forgotpassword);
        assertEquals(2, flipper.getDisplayedChild());

        click(login, R.id.forgot_sendmail);
        waitForToast(text(R.string.All_fields_are_mandatory));
        assertTrue(store.passwordResets.isEmpty());

        type(login, R.id.forgot_email, "marie@example.com");
        click(login, R.id.forgot_sendmail);
        waitForToast(text(R.string.Instructions_sent_by_mail));
        // The flip back to the login panel is polled, not asserted straight after the toast.
        waitFor("the login panel", new Callable<Boolean>() {
            public Boolean call() {
                return flipper.getDisplayedChild() == 0;
            }
        });
        assertEquals(Collections.singletonList("marie@example.com"), store.passwordResets);
        assertEquals("", shownText(login, R.id.forgot_email));
    }
}
