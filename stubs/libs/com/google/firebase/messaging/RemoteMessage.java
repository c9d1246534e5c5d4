// Stand-in for Firebase Cloud Messaging, a plain stand-in for the push service: one pushed message, its data
// and, when it has one, its notification part.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;
    private final Notification notification;

    /** A message with this data; a null notificationTag makes it a data-only message with no notification. */
    public RemoteMessage(Map<String, String> data, String notificationTag) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notificationTag == null ? null : new Notification(notificationTag);
    }

    /** The sender; none is known without a push server. */
    public String getFrom() {
        return null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String tag;

        Notification(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }
    }
}
