package fr.brinerex.cocutclient.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.TextView;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.SessionManager;

/** What the shell tests share: a clean app state, a stored session, the drawer and the current screen. */
public final class Shell {

    private Shell() {
    }

    /** No session (the base has put the seed data back and dropped earlier screens), tutorial already seen. */
    public static void reset() {
        SessionManager.getInstance().clearAll();
        SessionManager.getInstance().setUserInfos(null);
        JobsManager.getInstance().clearAll();
        prefs().edit().clear().putBoolean("hasShownTuto", true).apply();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE);
    }

    /** Picks an item of the drawer's menu as a tap on it does. */
    public static void drawer(MainActivity main, int itemId) {
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        idle();
    }

    /** The screen shown: the fragment under the tag every screen is set with. */
    public static Fragment screen(MainActivity main) {
        idle();
        return main.getSupportFragmentManager().findFragmentByTag("tagFragment");
    }

    public static String title(Activity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** Starts, as the system does, the activity the last intent handed to the application asked for. */
    public static Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
