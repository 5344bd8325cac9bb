/*
 * Hosts the web front end in a full-screen WebView and turns push messages into system
 * notifications. onCreate records the package name in shared storage, subscribes to the default
 * EventBus, hides the action bar and loads the web app with JavaScript and DOM storage on,
 * exposing a bridge object to the page. NotificationMessage events posted on the bus reach
 * onMessageEvent and are shown through sendNotification; onDestroy unsubscribes.
 */
package com.zallenia.android.novaposmobile;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {
    private static final String appUrl = "https://mobile.pos-vendor.example/";
    private GlobalStorage storage;
    private Handler mHandler;
    public MainActivity() {
        // Taken in the constructor, before onCreate, so it is the same instance the
        // WebAppInterface created later reads and writes.
        storage = GlobalStorage.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bridge sends this as AppId when registering the device token, so it must be set
        // before the page can call setToken.
        storage.packageName = getApplicationContext().getPackageName();

        // Must precede any posted NotificationMessage for delivery to onMessageEvent; paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_main);

        WebView webView = findViewById(R.id.webview);

        // The page calls postMessage on the object named Android; the activity is passed so the
        // bridge can start calls and request permissions.
        webView.addJavascriptInterface(new WebAppInterface(this), "Android");

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(appUrl);
    }

    /**
     * Modal dialog with the message; the OK listener is empty, so pressing it only dismisses the
     * dialog.
     */
    private void sendAlert(String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        alertDialog.setTitle("Nova Mobile");
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.drawable.nova_notification);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            } });
        alertDialog.show();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotificationMessage message) {
        sendNotification(message.message);
    }

    public void sendNotification(String message) {
        final NotificationManager mgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        // Android 8.0 and later need a channel before posting; creating the same id again on each
        // message does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String id = "com.zallenia.android.novaposmobile";
            CharSequence name = "Nova Notifications";// The user-visible name of the channel.
            String description = "Channel description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.setLightColor(Color.RED);
            mChannel.enableLights(true);
            // Milliseconds alternating wait and vibrate: start at once, vibrate 1000, pause 500,
            // vibrate 1000.
            mChannel.setVibrationPattern(
                    new long[]{0L, 1000L, 500L, 1000L});

            mChannel.enableVibration(true);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mgr.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(this, id);
        }
        else {
            // Before 8.0 the channel id is not used, so the same string only satisfies the
            // builder.
            builder = new NotificationCompat.Builder(this, "com.zallenia.android.novaposmobile");
        }

        builder
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.nova_notification)
                .setContentTitle("Nova Mobile")
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentInfo("Info")
                .setDefaults(NotificationCompat.DEFAULT_ALL);

        // A fixed id makes each new message replace the previous notification instead of stacking.
        final int NOTIFY_ID = 1;
        mgr.notify(NOTIFY_ID, builder.build());
    }

    @Override
    protected void onDestroy() {
        // Stops EventBus from delivering to, and holding a reference to, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }
}
