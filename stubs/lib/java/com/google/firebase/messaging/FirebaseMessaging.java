// Stands in for Firebase's FirebaseMessaging. With no Firebase servers here, topic subscriptions are
// kept on the device in SharedPreferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(ActivityThread.currentApplication());
    }

    /**
     * The task always succeeds, since nothing leaves the device; Firebase's can fail.
     */
    public Task<Void> subscribeToTopic(String topic) {
        SharedPreferences prefs = context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        Set<String> topics = new HashSet<>(prefs.getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        prefs.edit().putStringSet("topics", topics).apply();
        return new Task<>(null, null);
    }
}
