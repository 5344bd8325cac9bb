/*
 * Bridges JavaScript in the page to native actions: the page sends strings of the form
 * action:argument to postMessage, which registers the device for push notifications, removes that
 * registration on logoff, or dials a number. The session token from setToken is kept in shared
 * storage so a later logoff can authenticate the removal. Both server calls build a fresh Retrofit
 * service and run synchronously on the calling thread, and network errors propagate as IOException
 * to the caller.
 */
package com.zallenia.android.novaposmobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.GsonConverterFactory;
import retrofit2.Retrofit;

public class WebAppInterface {
    Context mContext;
    GlobalStorage storage;

    WebAppInterface(Context c) {
        mContext = c;
        storage = GlobalStorage.getInstance();
    }

    @JavascriptInterface
    public void postMessage(String message) throws IOException {
        // Only parts 0 and 1 are used, e.g. "setToken:abc" gives action setToken and argument abc.
        String[] messageParts = message.split(":");

        String action = messageParts[0];

        // Only logoff may come without an argument; e.g. "tel" alone returns here. Unknown actions
        // fall through the switch with no effect.
        if (!action.contentEquals("logoff") && messageParts.length < 2) return;

        switch (action)
        {
            case "setToken":
                _registerForNotifications(messageParts[1]);
                break;
            case "logoff":
                _removeUserToken();
                break;
            case "tel":
                Intent callToIntent = new Intent(Intent.ACTION_CALL);
                // Slashes are stripped, so "tel:555/0100" dials 5550100.
                callToIntent.setData(Uri.parse("tel:" + messageParts[1].replace("/", "")));

                // ACTION_CALL needs CALL_PHONE at runtime; when missing, the request is shown with
                // request code 10 and this message is dropped, so the page must send it again once
                // granted. The cast needs mContext to be an Activity.
                if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.CALL_PHONE}, 10);
                    return;
                }
               mContext.startActivity(callToIntent);
                break;
        }
    }

    //called from the web page via setToken
    private void _registerForNotifications(String token) throws IOException {
        // Saved before the network call, so logoff can still try removal even if this request
        // throws.
        storage.token = token;
        String authToken = "Bearer " + token;
        String packageName = storage.packageName;
        String deviceToken = storage.getDeviceToken();

        DeviceRegistrationService registrationService = getRegistrationService();

        DeviceRegistration model = new DeviceRegistration(packageName, deviceToken);

        MediaType mediaType = MediaType.parse("application/json");
        // The body is the JSON from DeviceRegistration.toString, e.g.
        // {"AppId":"<package>","DeviceToken":"<token>"}.
        Call<AddDeviceResult> request = registrationService.registerToken(authToken, RequestBody.create(mediaType, model.toString()));

// This method will block the current thread until a response is received
        request.execute();
    }

    private void _removeUserToken() throws IOException {
        // Without a saved session token there is nothing to authenticate removal with, so logoff
        // does nothing.
        if (storage.token == null || storage.token.isEmpty()) return;

        String authToken = "Bearer " + storage.token;
        String deviceToken = storage.getDeviceToken();

        DeviceRegistrationService registrationService = getRegistrationService();

        // Resolved against the base URL; the device token is appended to the query exactly as
        // given.
        Call<RemoveDeviceResult> request = registrationService.removeToken(authToken, "users/androidToken?deviceToken=" + deviceToken);

// This method will block the current thread until a response is received
        request.execute();
    }

    private DeviceRegistrationService getRegistrationService() {
        // Rebuilt on every call; the base URL comes from the system property novapos.api.url when
        // set, otherwise the built-in default.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("novapos.api.url", "https://management.api.pos-vendor.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(DeviceRegistrationService.class);
    }
}
