/*
 * Sets up and tears down the booking tests and gives them shared helpers for driving the app's
 * screens. Before each test it resets the booking singletons, the query maps, the session and the
 * Utils flags, denies location permissions and marks the tutorial as seen. After each test it runs
 * the main thread until no other thread is running the app's code, then resets the same state
 * again. The helpers find the shown screen by its fragment tag, read and click views, and wait on
 * conditions by running the main looper.
 */
package fr.brinerex.cocutclient.booking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.CurrentCriteria;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.LocationManager;
import fr.brinerex.cocutcore.managers.QueriesResultsManager;
import fr.brinerex.cocutcore.managers.SessionManager;
import android.content.SharedPreferences;
import java.util.HashMap;

/** The booking tests' start: a fresh server store and booking state, the tutorial already seen. */
public abstract class BookingCase extends AppCase {

    @Before
    public void freshBookingState() throws Exception {
        // Resets before the test as well, so it does not depend on the previous test's teardown
        // having run.
        forgetBookingState();
        // With the tutorial marked as seen, startup goes straight to the home screen.
        prefs().edit().putBoolean("hasShownTuto", true).apply();
    }

    /** The booking singletons back to their first state, the session closed, earlier screens forgotten. */
    private static void forgetBookingState() throws Exception {
        forgetEarlierScreens();
        // Location starts denied, so a test must go through the permission request to get a
        // position.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each singleton's static self-typed field is set to null, so no instance built by an
        // earlier test carries over.
        for (Class<?> singleton : new Class<?>[]{CurrentLocation.class, CurrentDateTimeRDV.class, LocationManager.class}) {
            Field field = instanceField(singleton);
            field.setAccessible(true);
            field.set(null, null);
        }
        // This manager keeps its instance, so its three maps are emptied in place instead.
        for (String map : new String[]{"mapQueries", "mapQueriesID", "mapQueriesResults"}) {
            Field field = QueriesResultsManager.class.getDeclaredField(map);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(QueriesResultsManager.getInstance())).clear();
        }
        CurrentServices.getInstance().clearCurrentServices();
        CurrentServices.getInstance().setUsualServices(new HashMap<String, Integer>());
        CurrentCriteria.getInstance().reset();
        CurrentDraftJobManager.getInstance().reset();
        SessionManager.getInstance().setUuid(null);
        SessionManager.getInstance().setUserInfos(null);
        Utils.CURRENT_HAIR_LENGTH = -1;
        Utils.hasShowRequestPermissionMyPosition = false;
    }

    /**
     * Lets the screens' background work (the results' markers poll for the map every 400 ms) end
     * within this test, so that none of it lands in the next test's main thread; then leaves the
     * booking state (and the location permissions, which stay granted otherwise) as it found them.
     */
    @After
    public void drainBackgroundWork() throws Exception {
        // The loop runs at least three turns and continues while app code is running, for up to
        // five seconds. Each turn gives background threads 200 ms of real time and the main looper
        // 500 ms. With nothing running, that is about 0.6 s of real time and 1.5 s of looper time.
        long end = System.currentTimeMillis() + 5000;
        for (int i = 0; i < 3 || (appWorking() && System.currentTimeMillis() < end); i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Reset again here because a test may have granted permissions or filled the singletons.
        forgetBookingState();
    }

    /** Whether a thread besides this one is running the app's code (an AsyncTask's background part). */
    private static boolean appWorking() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // The current thread is skipped because its own stack holds this test class, whose
            // package also starts with the app prefix, so it would always match.
            for (StackTraceElement frame : thread.getKey() == Thread.currentThread() ? new StackTraceElement[0] : thread.getValue()) {
                if (frame.getClassName().startsWith("fr.brinerex.cocut")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Field instanceField(Class<?> singleton) {
        // Returns the first declared field whose type is the class itself, and fails if there is
        // none.
        for (Field field : singleton.getDeclaredFields()) {
            if (field.getType() == singleton) {
                return field;
            }
        }
        throw new AssertionError("no instance field in " + singleton);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("brinerexPreferences", Context.MODE_PRIVATE);
    }

    /** Runs the main thread, its delayed tasks included, until the condition holds. */
    static void until(String what, Callable<Boolean> condition) {
        // Twenty seconds of real time before giving up.
        long end = System.currentTimeMillis() + 20000;
        try {
            // Compares with Boolean.TRUE so that a null result counts as not yet.
            while (!Boolean.TRUE.equals(condition.call())) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                // Each turn runs 50 ms of main-thread tasks, delayed ones included, then sleeps 10
                // ms so background threads can progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    static void settle() {
        // 600 ms of looper time, enough to cover the 400 ms marker poll mentioned above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The screen shown in Main's content. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T screen(MainActivity main, Class<T> type) {
        // The screen must have the tag, the type and a created view, so a fragment still being
        // attached is not returned.
        until(type.getSimpleName(), () -> type.isInstance(main.getSupportFragmentManager().findFragmentByTag("tagFragment"))
                && main.getSupportFragmentManager().findFragmentByTag("tagFragment").getView() != null);
        return (T) main.getSupportFragmentManager().findFragmentByTag("tagFragment");
    }

    static View view(Fragment fragment, int id) {
        View view = fragment.getView().findViewById(id);
        // Fails with the view id instead of a null pointer later.
        assertTrue("view " + id + " shown", view != null);
        return view;
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    static void click(Fragment fragment, int id) {
        // performClick returns false when no click listener handled the tap, so an inert view
        // fails here.
        assertTrue(view(fragment, id).performClick());
        settle();
    }

    /** The big button of a BottomElement. */
    static View button(Fragment fragment, int bottomElementId) {
        return view(fragment, bottomElementId).findViewById(R.id.bottom_element_button);
    }

    static void press(Fragment fragment, int bottomElementId) {
        View button = button(fragment, bottomElementId);
        // A disabled button would ignore the click silently, so the test checks it is enabled
        // first.
        assertTrue("button enabled", button.isEnabled());
        button.performClick();
        settle();
    }
}
