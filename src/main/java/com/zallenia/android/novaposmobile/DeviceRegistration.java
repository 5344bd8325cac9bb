/*
 * Pairs the app package name with the push device token for the registration request body.
 */
package com.zallenia.android.novaposmobile;

import com.google.gson.Gson;

public class DeviceRegistration {
    public DeviceRegistration(String appId, String token)
    {
        this.AppId = appId;
        this.DeviceToken = token;
    }
    public String AppId;
    public String DeviceToken;
    /**
     * Gson names the JSON keys after the fields, AppId and DeviceToken.
     */
    public String toString() {
        Gson gson = new Gson();

        return gson.toJson(this);
    }
}
