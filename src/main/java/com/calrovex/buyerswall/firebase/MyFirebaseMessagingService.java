/*
 * Receives Firebase Cloud Messaging callbacks. onNewToken stores a non-empty token under "regId"
 * in the "ah_firebase" preferences, the key MainActivityFirebase reads and posts to the server. It
 * also keeps the token in the static refreshedToken that storeToken() returns. onMessageReceived
 * reads text, title, ET, OB1, OB2 and OB3 from the data payload and hands them to
 * sendNotification, which posts a notification that opens ActivitySplash with extras. The static
 * NOTIFICATION_ID counter gives each posted notification a new id and PendingIntent request code.
 */
package com.calrovex.buyerswall.firebase;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.ui.splash.ActivitySplash;

import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Starts at 1 and rises by one per notification. Being static, it lasts only as long as the
     * process; after a restart it begins at 1 again, and a new notification with id 1 replaces any
     * still shown with that id.
     */
    public static int NOTIFICATION_ID = 1;
    /**
     * Last token passed to onNewToken in this process, including an empty one; null until that
     * callback runs.
     */
    static String refreshedToken;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        refreshedToken = s;
        System.out.println("**** token in onNewToken=" + refreshedToken);
        // A null or empty token is not written, so "regId" keeps its earlier value; refreshedToken
        // is still set and logged.
        if (refreshedToken == null || refreshedToken.equalsIgnoreCase("")) {

        } else {
            SharedPreferences.Editor editor = getSharedPreferences("ah_firebase", 0).edit();
            editor.putString("regId", refreshedToken); // Storing Firebase Reg ID
            // commit() writes synchronously, so the token is stored before the callback returns.
            editor.commit();
            System.out.println("Registration id Saved");
        }

        Log.d(TAG, "Refreshed token: " + refreshedToken);

        storeToken();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e(TAG, "From: " + remoteMessage.getFrom());

        // getData() holds only the data payload; a title or body sent in a notification payload is
        // not read here.
        Map<String, String> data = remoteMessage.getData();

        // A key missing from the data payload makes get() return null, which is passed on as is.
        String text = data.get("text");
        String title = data.get("title");
        String tab = data.get("ET");
        String ob1 = data.get("OB1");
        String ob2 = data.get("OB2");
        String ob3 = data.get("OB3");

        sendNotification(text, title, tab, ob1, ob2, ob3, MyFirebaseMessagingService.this);
    }

    private void sendNotification(String messageBody, String messageTitle, String Tab, String OB1, String OB2, String OB3, Context context) {
        System.out.println("Received Notification Message -->" + messageBody);
        Intent intent;
        Bundle extra;
        intent = new Intent(this, ActivitySplash.class);
        extra = new Bundle();
        // ActivitySplash receives OB1 as "profileid" and a fixed "tab" of "012", and ET, OB1 and
        // OB2, with which it marks the notification read.
        extra.putString("profileid", OB1);
        extra.putString("tab", "012");
        extra.putString("ET", Tab);
        extra.putString("OB1", OB1);
        extra.putString("OB2", OB2);
        intent.putExtras(extra);
        Log.e("--^", "inBackground");
        // CLEAR_TOP with SINGLE_TOP reuses an ActivitySplash already on top and delivers the
        // extras through onNewIntent instead of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Each notification uses its own id as request code, so it keeps its own PendingIntent
        // and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Android O and above need a channel; the else branch builds the same notification without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            String channelId = getApplicationContext().getString(R.string.default_notification_channel_id);
            NotificationChannel notificationChannel = new NotificationChannel(channelId,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("");
            notificationChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), audioAttributes);

            // Creating a channel whose id already exists changes only its name and description.
            // The sound and importance set above therefore take effect only when the channel is
            // first made.
            notificationManager.createNotificationChannel(notificationChannel);


            // On O and above, the channel's IMPORTANCE_DEFAULT, not the builder's priority,
            // decides how the notification alerts.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.app_icon_round)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setPriority(4)
                    .setContentIntent(pendingIntent)
                    .setChannelId(channelId);

            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            // Incremented after notify, so the next message gets a fresh id and request code.
            // Example: the first message posts id 1, the next id 2.
            NOTIFICATION_ID++;

        } else {

            // Below O there is no channel, so PRIORITY_HIGH here sets how the notification alerts.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.app_icon_round)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            NOTIFICATION_ID++;
        }
    }

    /**
     * Returns the token from the last onNewToken in this process, or null if none has arrived; it
     * does not read the preferences.
     */
    public static String storeToken() {

        return refreshedToken;
    }

    private boolean isAppInForeground() {
        boolean isForeground = false;
        try {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses.get(0).processName.equalsIgnoreCase(getPackageName()) && appProcesses.get(0).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isForeground = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return isForeground;
    }

}
