/*
 * Relays each push message's notification body, wrapped in a NotificationMessage, to whatever is
 * subscribed on the default EventBus.
 */
package com.zallenia.android.novaposmobile;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;

public class NovaMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        EventBus.getDefault().post(new NotificationMessage(remoteMessage.getNotification().getBody()));
    }
}
