// Stand-in for Firebase's RemoteMessage, written from its caller MyFirebaseMessagingService.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A push message: sender, data, optional notification (its body) and message id. */
public class RemoteMessage {
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;
    private final String messageId;

    /** notificationBody null means a message without notification. */
    public RemoteMessage(String from, Map<String, String> data, String notificationBody, String messageId) {
        this.from = from;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notificationBody == null ? null : new Notification(notificationBody);
        this.messageId = messageId;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public String getMessageId() {
        return messageId;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
