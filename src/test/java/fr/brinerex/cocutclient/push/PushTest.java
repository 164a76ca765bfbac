/*
 * Feeds push messages to MyFirebaseMessagingService under Robolectric and checks what is kept,
 * what is notified and where a tap leads. receive builds the data map from a type and an object,
 * clears every notification and returns the one just posted, so each check sees only its own
 * message's notification. job builds a job's JSON from the stub store with a changed status. tap
 * sends a notification's PendingIntent, starts the Splash activity it targets and follows it to
 * MainActivity. The @Before resets the shell and sets up a new service for each test, and
 * JobsManager and QueriesManager are read to check what was kept.
 */
package fr.brinerex.cocutclient.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.ceryle.radiorealbutton.library.RadioRealButtonGroup;
import fr.brinerex.cocutclient.AppCase;
import fr.brinerex.cocutclient.MyFirebaseInstanceIDService;
import fr.brinerex.cocutclient.MyFirebaseMessagingService;
import fr.brinerex.cocutclient.R;
import fr.brinerex.cocutclient.activities.MainActivity;
import fr.brinerex.cocutclient.activities.SplashActivity;
import fr.brinerex.cocutclient.fragments.RDVFragment;
import fr.brinerex.cocutclient.shell.Shell;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.QueriesManager;
import io.swagger.client.model.EnumJobStatus;

/** Job 6: push messages are kept and notified, their tap opens the right tab; a job's button sends its status. */
public class PushTest extends AppCase {

    private MyFirebaseMessagingService service;

    @Before
    public void clean() {
        Shell.reset();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void newQuotationIsKeptAndItsNotificationOpensTheWaitingTab() {
        // Refreshing the token stores it in the app's preferences under pushToken, and it must
        // equal the Firebase instance's token.
        Robolectric.setupService(MyFirebaseInstanceIDService.class).onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Shell.prefs().getString("pushToken", null));

        storeSession(store, "marie@example.com", null);
        Notification notification = receive("jobInfos", job("job-quotation", "NEW"));
        // The NEW status from the message is now the status of the manager's copy of
        // job-quotation.
        assertEquals(EnumJobStatus.NEW, JobsManager.getInstance().getJob("job-quotation", service, null).getStatus());
        assertEquals(service.getString(R.string.push_user_new), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        MainActivity main = tap(notification.contentIntent);
        assertTrue(Shell.screen(main) instanceof RDVFragment);
        // The tap opens the appointments screen on its WAITING tab.
        assertEquals(RDVFragment.TAB.WAITING.ordinal(), ((RadioRealButtonGroup) main.findViewById(R.id.rdv_radio_group)).getPosition());
    }

    @Test
    public void messagesAreRoutedByTheirStatus() {
        // Each row holds the message's object, the expected text resource and the destination
        // extra of the tap intent. The last row is malformed JSON and still gives the general text
        // and home.
        Object[][] cases = {
                {job("job-quotation", "PRO_ACCEPTED"), R.string.push_user_pro_accepted, "rdv"},
                {job("job-quotation", "PRO_REFUSED"), R.string.push_user_pro_refused, "home"},
                {job("job-quotation", "PRO_CANCELED"), R.string.push_user_pro_canceled, "canceled"},
                {job("job-confirmed", "NEW"), R.string.push_general, "home"},
                {job("job-done", "DONE"), R.string.push_general, "home"},
                {"{not a job", R.string.push_general, "home"},
        };
        for (Object[] c : cases) {
            Notification notification = receive("jobInfos", (String) c[0]);
            // The object string is the assertion message, so a failure names its case.
            assertEquals(c[0].toString(), service.getString((Integer) c[1]), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
            assertEquals(c[2], tap.getStringExtra("destination"));
        }
        // Rows run in order and several update job-quotation, so the status left is the one from
        // the last of them, PRO_CANCELED.
        assertEquals(EnumJobStatus.PRO_CANCELED, JobsManager.getInstance().getJob("job-quotation", service, null).getStatus());

        String query;
        // Read under the store's monitor, as job() does, so the query is copied to a string while
        // no other holder of the lock changes it.
        synchronized (store) {
            query = store.queries.get("query-quotation-1").toString();
        }
        // A queryInfos message carrying a stored query is kept in QueriesManager, and its tap goes
        // home.
        Notification notification = receive("queryInfos", query);
        assertTrue(QueriesManager.getInstance().hasQuery("query-quotation-1"));
        assertEquals("home", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("destination"));
    }

    @Test
    public void aJobsNotificationButtonSendsItsStatusToTheServer() {
        storeSession(store, "marie@example.com", null);
        receive("jobInfos", job("job-quotation", "NEW"));
        // Clears the notification from the received message, so latest() returns the one posted by
        // sendNotification.
        manager().cancelAll();
        // Posts a notification with one action carrying a job uuid and a status; the last
        // argument's label becomes the action's title.
        Utils.sendNotification(service, "", SplashActivity.class, "rdv",
                Collections.singletonList(new Utils.NotificationJob("job-quotation", EnumJobStatus.USER_ACCEPTED, "Accept")));
        Notification notification = latest();
        assertEquals("Accept", notification.actions[0].title.toString());

        MainActivity main = tap(notification.actions[0].actionIntent);
        // The tap must reach the server: the store is polled under its lock until the job's status
        // is USER_ACCEPTED, and then the local copy is awaited.
        waitFor("the status on the server", () -> {
            synchronized (store) {
                return "USER_ACCEPTED".equals(store.jobs.get("job-quotation").get("status").getAsString());
            }
        });
        waitFor("the job updated", () -> JobsManager.getInstance().getJob("job-quotation", main, null).getStatus() == EnumJobStatus.USER_ACCEPTED);
        assertTrue(Shell.screen(main) instanceof RDVFragment);
    }

    /** The server's job with another status, as the push service sends it. */
    private String job(String uuid, String status) {
        synchronized (store) {
            // deepCopy leaves the store's job unchanged; only the returned string carries the new
            // status.
            JsonObject job = store.jobs.get(uuid).deepCopy();
            job.addProperty("status", status);
            return job.toString();
        }
    }

    private Notification receive(String type, String object) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("object", object);
        // Cancelling first means the notification returned is the one posted for this message.
        manager().cancelAll();
        // The message id includes nanoTime, so each message gets its own id.
        service.onMessageReceived(new RemoteMessage("push", data, null, "m-" + System.nanoTime()));
        return latest();
    }

    private static Notification latest() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        // Because notifications are cancelled before each post, the last entry is the one just
        // posted; an empty list makes get throw.
        return all.get(all.size() - 1);
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps: the notification's intent starts Splash, which opens Main with it. */
    private static MainActivity tap(PendingIntent intent) {
        try {
            intent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        // startNext starts the activity the intent asked for, Splash; the wait holds until Splash
        // has started its next activity, which follow then builds into MainActivity.
        Activity splash = Shell.startNext();
        waitFor("Main", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return (MainActivity) follow(splash);
    }
}
