// Stands in for Firebase's RemoteMessage: a message as a Bundle, its sender under "from" and its data
// payload in the other string entries. A test makes one with new RemoteMessage(bundle).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet())
            if (!key.equals("from") && bundle.get(key) instanceof String) data.put(key, bundle.getString(key));
        return data;
    }
}
