// Stands in for Firebase's FirebaseInstanceId. With no Firebase servers here, the token is made on
// the device (random, URL-safe) and kept in SharedPreferences; a new token is given, as Firebase does,
// to the app's FirebaseMessagingService (the service whose intent filter has
// com.google.firebase.MESSAGING_EVENT) by an intent with action com.google.firebase.messaging.NEW_TOKEN.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private final Context context;

    private FirebaseInstanceId(Context context) {
        this.context = context;
    }

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(ActivityThread.currentApplication());
    }

    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences prefs = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            prefs.edit().putString("token", token).commit();
            Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
            for (ResolveInfo service : context.getPackageManager().queryIntentServices(event, 0))
                context.startService(new Intent("com.google.firebase.messaging.NEW_TOKEN")
                        .setClassName(service.serviceInfo.packageName, service.serviceInfo.name).putExtra("token", token));
        }
        return new Task<>(new InstanceIdResult(token), null);
    }
}
