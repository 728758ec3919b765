// Stands in for Firebase's FirebaseMessagingService. Firebase starts it with an intent per event: a
// new token (action com.google.firebase.messaging.NEW_TOKEN, extra "token", sent here by
// FirebaseInstanceId) or a message (any other intent, its extras being the RemoteMessage). With no
// Firebase servers here, a test drives it the same way, e.g.
// Robolectric.buildService(TheService.class, intent).create().startCommand(0, 1).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction()))
            onNewToken(intent.getStringExtra("token"));
        else if (intent != null) onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
