/*
 * Immutable EventBus event carrying the text MainActivity shows as a notification.
 */
package com.zallenia.android.novaposmobile;

public class NotificationMessage {
    public final String message;

    public NotificationMessage(String message) {
        this.message = message;
    }
}
