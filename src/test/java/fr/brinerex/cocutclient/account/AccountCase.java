/*
 * Base for the account tests. Before each test it empties the image files map and clears the
 * session's uuid and user info, and after each test it clears the uuid again. The helpers drive
 * the main activity on Robolectric's main looper: menu, click and shown idle the looper so that
 * posted work runs before the next check. waitForScreen and waitForToast poll through waitFor.
 * Both screen helpers look up the fragment tagged tagFragment.
 */
package fr.brinerex.cocutclient.account;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;


import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.stub.Images;

/** What the account tests share: a fresh store and session, the screen shown, typing, toasts. */
public abstract class AccountCase extends AppCase {

    @Before
    public void freshAccount() {
        Images.files.clear();
        SessionManager.getInstance().setUuid(null);
        SessionManager.getInstance().setUserInfos(null);
    }

    /** The session singleton outlives the test: later tests start logged out. */
    @After
    public void loggedOut() {
        SessionManager.getInstance().setUuid(null);
    }

    /**
     * Reads the app's preferences file from the Robolectric application, so the name has to match
     * the one the app writes to.
     */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE);
    }

    /** The screen shown in content_main. */
    protected static Fragment shown(MainActivity main) {
        // Idling first lets pending fragment transactions commit, so the lookup sees the latest
        // screen rather than the one before it.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tagFragment");
    }

    protected static <T extends Fragment> T waitForScreen(final MainActivity main, final Class<T> type) {
        waitFor(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("tagFragment");
                // Requiring isResumed as well as the type waits until the fragment's view exists
                // and onResume has run, so the caller can use getView straight away.
                return type.isInstance(f) && f.isResumed();
            }
        });
        return type.cast(shown(main));
    }

    protected static void menu(MainActivity main, int item) {
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the activity's navigation listener directly with the menu item instead of tapping
        // the drawer, then idles so the screen change it posts is applied.
        main.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast with this text has been shown. */
    protected static void waitForToast(final String text) {
        waitFor("toast \"" + text + "\"", new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The app shows one long toast in five seconds: a user reads it before the next. */
    protected static void readToast() throws InterruptedException {
        // Waits just over the five seconds, then clears Robolectric's recorded toasts so that a
        // later waitForToast matches only a new toast.
        Thread.sleep(5100);
        ShadowToast.reset();
    }

    protected static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String shownText(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    protected static String headerName(MainActivity main) {
        android.support.design.widget.NavigationView nav = main.findViewById(R.id.nav_view);
        return ((android.widget.TextView) nav.getHeaderView(0).findViewById(R.id.nav_header_clientName)).getText().toString();
    }
}
