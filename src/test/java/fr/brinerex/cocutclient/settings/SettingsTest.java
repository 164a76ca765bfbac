/*
 * Walks the Settings screen opened from the drawer, checks what each row does, and checks that
 * logout clears the stored session so the next start is logged out. click finds a row by its text,
 * scrolling the settings ExpandableListView one position at a time and laying it out by hand so
 * the rows exist, then taps the row's container. The first test runs logged out and the second
 * with Marie's session stored before start, so the Password row opens login in the first and the
 * change-password screen in the second. Shell.reset runs before each test.
 */
package fr.brinerex.cocutclient.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.fragments.ChangePasswordFragment;
import fr.brinerex.cocutclient.fragments.ConnexionFragment;
import fr.brinerex.cocutclient.fragments.SettingsFragment;
import fr.brinerex.cocutclient.shell.Shell;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.paiement.GetWalletInfosResponse;
import io.card.payment.CardIOActivity;

/** Job 7: each row of Settings does its part; logout forgets the session for the next start. */
public class SettingsTest extends AppCase {

    @Before
    public void clean() {
        Shell.reset();
    }

    @Test
    public void rowsOpenLoginRateShareCardScanAndTheWallet() {
        MainActivity main = startToHome();
        Shell.drawer(main, R.id.nav_reglages);

        click(main, R.string.Password);
        assertTrue(Shell.screen(main) instanceof ConnexionFragment);
        // Settings is opened again because the Password row replaced it with login; the rate and
        // share rows only start activities, so Settings stays after them.
        Shell.drawer(main, R.id.nav_reglages);

        click(main, R.string.Note_app);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=fr.brinerex.cocutclient", rate.getDataString());

        click(main, R.string.Share_app);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(main.getString(R.string.Share_app_text_to_share), share.getStringExtra(Intent.EXTRA_TEXT));

        click(main, R.string.Payment_methods_add);
        // Adding a card first asks for the camera; granting it and passing the result by hand lets
        // the row go on to start the card scanner for a result.
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CardIOActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a debug build: its log shows the wallet call's answer, then the answer read
        main.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // After the wallet call, whose answer in the log carries a refusal, the screen stays on
        // Settings.
        click(main, R.string.Payment_methods);
        // Both waits scan every line in ShadowLog, so either passes on any line with that text.
        waitFor("LemonWay's answer", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Payment refused")));
        waitFor("the answer read", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(GetWalletInfosResponse.class.getName())));
        assertTrue(Shell.screen(main) instanceof SettingsFragment);
    }

    @Test
    public void passwordRowChangesItLoggedInAndLogoutEndsTheSessionForTheNextStart() {
        storeSession(store, "marie@example.com", null);
        MainActivity main = startToHome();
        Shell.drawer(main, R.id.nav_reglages);
        click(main, R.string.Password);
        assertTrue(Shell.screen(main) instanceof ChangePasswordFragment);
        // Back from the change-password screen returns to Settings, where the Logout row is then
        // looked for.
        main.onBackPressed();
        Shell.idle();

        click(main, R.string.Logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.Logout_confirmation), shadowOf(confirm).getMessage().toString());
        // Confirming the dialog ends the session, removes the stored access token, user uuid and
        // password, and finishes the activity.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Shell.idle();
        assertFalse(SessionManager.getInstance().isConnected());
        assertNull(Shell.prefs().getString("accessToken", null));
        assertNull(Shell.prefs().getString("userUUID", null));
        assertFalse(Shell.prefs().contains("password"));
        assertTrue(main.isFinishing());

        // The next start goes from Splash to Main as a relaunch would; the profile item then asks
        // for login, showing that no session came back.
        Activity splash = follow(main);
        waitFor("Main", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity next = (MainActivity) follow(splash);
        assertFalse(SessionManager.getInstance().isConnected());
        Shell.drawer(next, R.id.nav_client_profil);
        assertTrue(Shell.screen(next) instanceof ConnexionFragment);
    }

    /** Taps the row of Settings that shows this text, scrolling the list to it. */
    private static void click(MainActivity main, int text) {
        // Idles first so the list reflects any screen change from the previous step.
        Shell.idle();
        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.container);
        String wanted = main.getString(text);
        for (int position = 0; position < list.getCount(); position++) {
            // Each step selects a position and then measures and lays out the list at its present
            // size, so the visible children are rebuilt around that position before they are
            // searched.
            list.setSelection(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                // Children without the settings text view give null and are passed over.
                TextView row = (TextView) list.getChildAt(i).findViewById(R.id.settings_child_textView);
                if (row != null && wanted.equals(row.getText().toString())) {
                    assertNotNull(list.getChildAt(i).findViewById(R.id.container));
                    list.getChildAt(i).findViewById(R.id.container).performClick();
                    Shell.idle();
                    return;
                }
            }
        }
        // Reached when no position brings a row with the wanted text into view.
        throw new AssertionError("no row " + wanted);
    }
}
