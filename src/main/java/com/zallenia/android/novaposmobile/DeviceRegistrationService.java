/*
 * Retrofit interface for device-token registration: a POST adds a token at a fixed path, a DELETE
 * removes it at a caller-built relative URL, both authenticated by an Authorization header.
 */
package com.zallenia.android.novaposmobile;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface DeviceRegistrationService {
    @POST("users/devicetoken")
    Call<AddDeviceResult> registerToken(@Header("Authorization") String authToken, @Body RequestBody content);

    @DELETE
    Call<RemoveDeviceResult> removeToken(@Header("Authorization") String authToken, @Url String url);
}
