/*
 * Shared state between the activity and the JavaScript bridge: the web session token, the package
 * name and the Firebase device token, reached through one lazily created static instance.
 */
package com.zallenia.android.novaposmobile;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

public class GlobalStorage extends Application {
    public String token;
    public String packageName;

    public String getDeviceToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    static GlobalStorage getInstance(){

        if(_instance == null) {
            _instance = new GlobalStorage();
        }

        return _instance;
    }

    private static GlobalStorage _instance;
}
