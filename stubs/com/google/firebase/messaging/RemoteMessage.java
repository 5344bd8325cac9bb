// Stand-in for Firebase's push message: a notification with its body.
package com.google.firebase.messaging;

public class RemoteMessage {
    private final Notification notification;

    public RemoteMessage(String body) {
        notification = new Notification(body);
    }

    /**
     * Never null here; Firebase returns null for messages without a notification.
     */
    public Notification getNotification() {
        return notification;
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
