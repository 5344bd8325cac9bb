// Stand-in for Firebase's instance ID, whose registration servers can't be had here:
// the push token is made on this device and stays the same for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /**
     * Always a random UUID fixed for the process; Firebase's getToken can return null.
     */
    public String getToken() {
        return token;
    }
}
