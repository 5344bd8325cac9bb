// Stand-in for Firebase's messaging service, whose message servers can't be had here:
// a Service whose onMessageReceived subclasses override; whoever delivers a push message calls it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    /**
     * The stub never calls this; Firebase calls it on a background thread.
     */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
