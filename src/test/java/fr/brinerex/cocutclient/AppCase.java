package fr.brinerex.cocutclient;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Observable;
import java.util.Set;
import java.security.GeneralSecurityException;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.scottyab.aescrypt.AESCrypt;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.activities.SplashActivity;
import fr.brinerex.cocutclient.activities.TutosActivity;
import fr.brinerex.cocutcore.managers.CompaniesManager;
import fr.brinerex.cocutcore.managers.ConnectionManager;
import fr.brinerex.cocutcore.managers.CurrentCriteria;
import fr.brinerex.cocutcore.managers.CurrentDateTimeRDV;
import fr.brinerex.cocutcore.managers.CurrentDraftJobManager;
import fr.brinerex.cocutcore.managers.CurrentLocation;
import fr.brinerex.cocutcore.managers.CurrentServices;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.OfferManager;
import fr.brinerex.cocutcore.managers.ProInCompanyManager;
import fr.brinerex.cocutcore.managers.ProInfosManager;
import fr.brinerex.cocutcore.managers.QueriesManager;
import fr.brinerex.cocutcore.managers.QueriesResultsManager;
import fr.brinerex.cocutcore.managers.SessionManager;
import fr.brinerex.cocutcore.managers.UserInfosManager;
import fr.brinerex.stub.Billing;
import fr.brinerex.stub.StubServer;
import fr.brinerex.stub.Store;
import io.swagger.client.api.DefaultApi;

/** The app run as a phone runs it, with the stand-in server: the base of the tests and of the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppCase {

    protected Store store;

    /** Every test starts on the seed data, billing unpaid, with no screen of an earlier test listening. */
    @Before
    public void startServer() {
        store = StubServer.start();
        RequestQueue queue = field(null, "asyncQueue", RequestQueue.class);
        if (queue != null) {
            // what earlier tests asked the server and is still on its way would land in this test
            queue.cancelAll(request -> true);
        }
        store.reset();
        Billing.paid = false;
        forgetEarlierScreens();
    }

    /**
     * Activities of earlier tests are never destroyed, so their screens would go on observing the
     * app's singletons and redraw (on stale data) inside later tests: their observers are dropped.
     */
    protected static void forgetEarlierScreens() {
        for (Observable singleton : new Observable[]{CurrentServices.getInstance(), CurrentCriteria.getInstance(),
                CurrentLocation.getInstance(), CurrentDateTimeRDV.getInstance(), SessionManager.getInstance(),
                CurrentDraftJobManager.getInstance(), QueriesResultsManager.getInstance(),
                CompaniesManager.getInstance(), ConnectionManager.getInstance(),
                JobsManager.getInstance(), ProInfosManager.getInstance(),
                QueriesManager.getInstance(), UserInfosManager.getInstance(),
                OfferManager.getInstance(), ProInCompanyManager.getInstance()}) {
            singleton.deleteObservers();
        }
    }

    /** Runs what the main thread has to do, background work included, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /**
     * Waits until the app's background work is done: what AsyncTask.execute queued (it runs one task at
     * a time) has handed its result to the main thread, no request of the REST client is in flight, and
     * what those results started is done too.
     */
    public static void afterBackgroundWork() {
        do {
            final boolean[] done = {false};
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... nothing) {
                    return null;
                }

                @Override
                protected void onPostExecute(Void nothing) {
                    done[0] = true;
                }
            }.execute();
            waitFor("the background work", () -> done[0] && !restRequestsPending());
        } while (!field(AsyncTask.SERIAL_EXECUTOR, "mTasks", Collection.class).isEmpty()
                || field(AsyncTask.SERIAL_EXECUTOR, "mActive", Object.class) != null);
    }

    /** A slow phone: the app's background tasks (run one at a time) wait until the latch returned is counted down. */
    protected static CountDownLatch holdBackgroundWork() {
        final CountDownLatch latch = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        return latch;
    }

    /**
     * Whether a request of the REST client's asynchronous queue is still to be delivered. Those that
     * startServer cancelled are not: an answer an earlier test left on its main thread went with it,
     * so such a request stays in the queue's set for good.
     */
    private static boolean restRequestsPending() {
        RequestQueue queue = field(null, "asyncQueue", RequestQueue.class);
        Set<?> requests = queue == null ? Collections.emptySet() : field(queue, "mCurrentRequests", Set.class);
        synchronized (requests) {
            for (Object request : requests) {
                if (!((Request<?>) request).isCanceled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A private field of an object (of DefaultApi, static, when the object is null), read under the object's lock. */
    private static <T> T field(Object owner, String name, Class<T> type) {
        try {
            Field field = (owner == null ? DefaultApi.class : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            synchronized (owner == null ? DefaultApi.class : owner) {
                return type.cast(field.get(owner));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts, as the system does, the activity that {@code from} asked for last. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            System.out.println("skipped " + next);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started nothing");
        }
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches SplashActivity as the launcher does and waits until it has opened its next screen. */
    public static SplashActivity launch() {
        // what earlier screens started is gone with them: the launcher starts afresh
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        waitFor("the splash to open its next screen", new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(splash).peekNextStartedActivity();
                return (next != null && next.getComponent() != null) || splash.isFinishing();
            }
        });
        return splash;
    }

    /** From the start to Home: the tutorial, when it shows, is skipped and the permissions granted. */
    public static MainActivity startToHome() {
        SplashActivity splash = launch();
        Activity next = follow(splash);
        if (next instanceof TutosActivity) {
            next.findViewById(R.id.tuto_skip).performClick();
            closeTutorial(splash, (TutosActivity) next);
            next = follow(splash);
        }
        final MainActivity main = (MainActivity) next;
        waitFor("Home", new Callable<Boolean>() {
            public Boolean call() {
                return main.findViewById(R.id.content_main) != null;
            }
        });
        return main;
    }

    /** Hands the finished tutorial's result back to the splash and answers its permission request. */
    public static void closeTutorial(SplashActivity splash, TutosActivity tuto) {
        shadowOf(splash).receiveResult(new Intent(splash, TutosActivity.class), Activity.RESULT_CANCELED, null);
        String[] asked = shadowOf(splash).getLastRequestedPermission() == null ? null
                : shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            shadowOf(splash.getApplication()).grantPermissions(asked);
            int[] granted = new int[asked.length];
            splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, granted);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores an account's session as a login does (ConnexionFragment): the email, the tokens, the
     * user's uuid and, when given, the password encrypted, with which the next start logs in again.
     */
    public static void storeSession(Store store, String email, String password) {
        JsonObject account = store.account(email);
        SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("brinerexPreferences", 0).edit()
                .putString("email", email).putString("accessToken", store.newAccessToken(account))
                .putString("tokenId", "id-token").putString("userUUID", Store.userUuid(account));
        try {
            if (password != null) {
                prefs.putString("password", AESCrypt.encrypt("ENCRYPTION_KEY_PLACEHOLDER", password));
            }
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
        prefs.commit();
    }

    /** Sets the appointment (CurrentDateTimeRDV) as the date screen does: dayOffset days from today, from hour:minute to endHour:endMinute. */
    public static Calendar appointment(int dayOffset, int hour, int minute, int endHour, int endMinute) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, dayOffset);
        start.set(Calendar.HOUR_OF_DAY, hour);
        start.set(Calendar.MINUTE, minute);
        start.set(Calendar.SECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMinute);
        CurrentDateTimeRDV.getInstance().setAppointment(start);
        CurrentDateTimeRDV.getInstance().setEndAppointment(end);
        return start;
    }

    /** Writes what the activity shows to target/<name>.png. */
    public static File screenshot(Activity activity, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return file;
    }
}
