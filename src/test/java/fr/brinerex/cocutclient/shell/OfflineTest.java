/*
 * Checks the offline overlays by faking connectivity. The network helper sets Robolectric's active
 * network, sends the CONNECTIVITY_ACTION broadcast and runs the main looper so that the
 * activities' receivers react. One test watches Main's overlay appear with the No_connection text
 * and disappear when a connected network returns. The other starts Splash with no network and
 * checks that it waits, then finishes and leads to Main once a network comes back.
 */
package fr.brinerex.cocutclient.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.activities.SplashActivity;

/** Job 5: the system's connectivity broadcast shows and hides the offline overlay of Main and Splash, which tells of the lost connection. */
public class OfflineTest extends AppCase {

    @Before
    public void clean() {
        Shell.reset();
    }

    @Test
    public void losingTheNetworkShowsMainsOverlayAndItsReturnHidesIt() {
        MainActivity main = startToHome();
        View overlay = main.findViewById(R.id.main_noconnexion);
        // Home was reached online, so the overlay starts hidden; the later VISIBLE can therefore
        // come only from the broadcast.
        assertEquals(View.GONE, overlay.getVisibility());
        network(null);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(main.getString(R.string.No_connection), says(overlay));
        network(NetworkInfo.State.CONNECTED);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void splashWaitsOfflineAndStartsAgainWhenTheNetworkComesBack() {
        // The network is dropped before Splash is built, so Splash starts with no active network.
        network(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the offline overlay", () -> splash.findViewById(R.id.splash_noconnexion).getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.No_connection), says(splash.findViewById(R.id.splash_noconnexion)));
        // While offline, Splash must stay open rather than move on.
        assertFalse(splash.isFinishing());

        // a network still connecting already counts as connected
        network(NetworkInfo.State.CONNECTING);
        // The network helper has already idled the looper, so the finish must have happened on the
        // broadcast itself.
        assertTrue(splash.isFinishing());
        // The cast requires Splash to finish by starting a fresh Splash, not Main directly; that
        // new instance must then reach Main on its own.
        SplashActivity again = (SplashActivity) follow(splash);
        waitFor("Main", () -> shadowOf(again).peekNextStartedActivity() != null);
        assertTrue(follow(again) instanceof MainActivity);
    }

    /** What an overlay tells the user. */
    private static String says(View overlay) {
        // Expects the overlay to be a ViewGroup whose first child is the message TextView; any
        // other layout throws a ClassCastException here.
        return ((TextView) ((ViewGroup) overlay).getChildAt(0)).getText().toString();
    }

    /** Sets the active network (null: none) and sends the system's broadcast about it. */
    private static void network(NetworkInfo.State state) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null state clears the active network. Otherwise a Wi-Fi NetworkInfo marked available
        // is built, with the detailed state of the same name: CONNECTING gives
        // DetailedState.CONNECTING. A State with no such twin, such as UNKNOWN, makes valueOf
        // throw.
        shadowOf(cm).setActiveNetworkInfo(state == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        // Setting the shadow only changes what the manager answers; the activities learn of the
        // change from this broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivers the broadcast to the registered receivers before the caller asserts.
        Shell.idle();
    }
}
