/*
 * Handles each incoming Firebase message by turning its data payload into a job or query record
 * and then posting a local notification. The payload's "type" entry selects the model class, and
 * its "object" entry holds the JSON, which Gson parses. The parsed record is cached in JobsManager
 * or QueriesManager under its uuid. For jobs, the status (and for new jobs the workflow) picks the
 * notification title and the destination that SplashActivity receives. A notification is posted
 * for every message, even when the payload is missing, unknown or unparseable; in those cases the
 * general title and "home" are used.
 */
package fr.brinerex.cocutclient;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.brinerex.cocutclient.activities.SplashActivity;
import fr.brinerex.cocutcore.common.Utils;
import fr.brinerex.cocutcore.managers.JobsManager;
import fr.brinerex.cocutcore.managers.QueriesManager;

import io.swagger.client.model.GlobalCustomWorkflow;
import io.swagger.client.model.JobInfos;
import io.swagger.client.model.QueryInfos;

import java.util.ArrayList;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PushReceiver";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // These defaults stay in place unless a recognised job status overwrites them, including
        // when the payload is empty or parsing throws.
        String destination = "home";
        String title = getString(R.string.push_general);
        // The list stays empty in this method and is passed as-is to the notification.
        List<Utils.NotificationJob> notificationJobList = new ArrayList<Utils.NotificationJob>();


        log("From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            log("Message data payload: " + remoteMessage.getData());
            try {
                // A missing "type" gives null, and switching on a null String throws
                // NullPointerException, which the catch below absorbs.
                String objectType = remoteMessage.getData().get("type");
                // Dates inside the object JSON must be 14-digit year-month-day-hour-minute-second
                // stamps to parse.
                Gson gson = new GsonBuilder().setDateFormat("yyyyMMddHHmmss").create();
                String objectJson = remoteMessage.getData().get("object");
                switch (objectType) {
                    case "jobInfos":
                        JobInfos ji = gson.fromJson(objectJson, JobInfos.class);
                        log(ji.toString());
                        // The job is cached before its status is examined, so jobs whose status
                        // has no case below are still stored.
                        JobsManager.getInstance().add(ji.getUuid(), ji);
                        switch (ji.getStatus()) {
                            case NEW:
                                // Only NEW jobs on the single_quotation workflow get a specific
                                // title and the "waiting" destination; other NEW jobs keep the
                                // defaults.
                                if (ji.getWorkflow().getId() == GlobalCustomWorkflow.EnumWorkflow.single_quotation) {
                                    title = getString(R.string.push_user_new);
                                    destination = "waiting";
                                }
                                break;
                            case PRO_ACCEPTED:
                                title = getString(R.string.push_user_pro_accepted);
                                destination = "rdv";
                                break;
                            case PRO_REFUSED:
                                title = getString(R.string.push_user_pro_refused);
                                destination = "home";
                                break;
                            case PRO_CANCELED:
                                title = getString(R.string.push_user_pro_canceled);
                                destination = "canceled";
                                break;
                        }
                        break;
                    case "queryInfos":
                        QueryInfos qi = gson.fromJson(objectJson, QueryInfos.class);
                        log(qi.toString());
                        // Query updates are cached but leave the general title and "home"
                        // destination unchanged.
                        QueriesManager.getInstance().add(qi.getUuid(), qi);
                        break;
                }
            } catch (Exception e) {
                // A parse or lookup failure is only printed; the notification below is still sent
                // with whatever title and destination were set before the failure.
                e.printStackTrace();
            }
        }

        if (remoteMessage.getNotification() != null) {
            log("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        log("MessageID: " + remoteMessage.getMessageId());

        // Always reached, so every message produces a notification that opens SplashActivity.
        Utils.sendNotification(this, title, SplashActivity.class, destination, notificationJobList);
    }

    /**
     * Writes to logcat only when Utils.isDebbugable returns true for the application context.
     */
    private void log(String message) {
        if (Utils.isDebbugable(getApplicationContext()))
            Log.d(TAG, message);
    }
}
