/*
 * Robolectric tests that drive MainActivity through the JavaScript bridge it adds to its web view
 * as "Android", and check what it sends, starts and shows. Each test clears the shared
 * GlobalStorage token and points the novapos.api.url property at a closed port before building a
 * fresh activity, so requests fail unless a test starts the in-process ManagementApi, which
 * repoints the property to its own port. The activity is unregistered from the process-wide
 * default EventBus after each test so the bus doesn't keep earlier activities.
 */
package com.zallenia.android.novaposmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import managementapi.ManagementApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private WebAppInterface android;

    @Before
    public void start() {
        // The malformed-message test asserts the token stays null, so it has to start null.
        GlobalStorage.getInstance().token = null;
        System.setProperty("novapos.api.url", "http://127.0.0.1:9/"); // nothing listens: a request fails
        // setup() runs create, start and resume, so the page is loaded and the bridge added before
        // any test runs.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        // Tests call postMessage on this object directly, as the page's JavaScript would.
        android = (WebAppInterface) shadowOf(webView).getJavascriptInterface("Android");
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void startShowsTheWebApp() {
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals("https://mobile.pos-vendor.example/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void setTokenRegistersThisDevice() throws Exception {
        ManagementApi api = startApi();
        try {
            android.postMessage("setToken:user1");
            // The stub API stores registrations by device push token, which the stub
            // FirebaseInstanceId keeps fixed for the process, so this finds what setToken sent.
            ManagementApi.Registration registration = api.registrations.get(FirebaseInstanceId.getInstance().getToken());
            assertEquals("com.zallenia.android.novaposmobile", registration.AppId);
            // The text after "setToken:" is sent as a Bearer Authorization header.
            assertEquals("Bearer user1", registration.Authorization);
        } finally {
            api.server.stop(0);
        }
    }

    @Test
    public void logoffRemovesThisDevice() throws Exception {
        ManagementApi api = startApi();
        try {
            android.postMessage("setToken:user1");
            android.postMessage("logoff");
            // The stub only deletes when the same bearer asks, so this shows logoff reused user1's
            // token.
            assertTrue(api.registrations.isEmpty());
        } finally {
            api.server.stop(0);
        }
    }

    @Test
    public void malformedMessagesAndLogoffWithoutUserTokenSendNothing() throws Exception {
        // "setToken" without a colon, "logoff" with no user and "tel" without a number must
        // neither store a token nor throw.
        android.postMessage("setToken");
        android.postMessage("logoff");
        android.postMessage("tel");
        assertNull(GlobalStorage.getInstance().token);
    }

    @Test
    public void telCallsOnlyWithPermission() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        android.postMessage("tel://0123/456");
        // Without CALL_PHONE the tel message asks for it with request code 10, and Robolectric
        // records the request as a started activity.
        assertEquals(10, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        // Nothing else was started, so no call was placed before the permission was granted.
        assertNull(shadow.getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        android.postMessage("tel://0123/456");
        Intent call = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0123456", call.getDataString());
    }

    @Test
    public void pushMessageShowsNotification() {
        // The service only posts on the EventBus; the assertions check that this post ends as
        // exactly one notification.
        Robolectric.setupService(NovaMessagingService.class).onMessageReceived(new RemoteMessage("Order 12 is ready"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Nova Mobile", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Order 12 is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.zallenia.android.novaposmobile", notification.getChannelId());
    }

    private ManagementApi startApi() throws Exception {
        // Port 0 lets the system pick a free port; setting the property afterwards sends the
        // activity's later requests here, and callers stop the server in finally so it doesn't
        // outlive the test.
        ManagementApi api = new ManagementApi(0);
        System.setProperty("novapos.api.url", "http://127.0.0.1:" + api.server.getAddress().getPort() + "/");
        return api;
    }
}
