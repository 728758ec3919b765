// Stands in for Google Play services' GoogleApiClient. With no Play services app here, the location
// APIs are answered by Android's LocationManager: connect() reports onConnected later on the main
// thread when the device has one, onConnectionFailed(SERVICE_MISSING) otherwise. Location updates
// asked through the client stop when it disconnects.
package com.google.android.gms.common.api;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /**
         * The Api argument is ignored here and build() checks nothing, whereas the real Builder's
         * build() throws when no API was added.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Builder builder;
    private final List<LocationListener> updates = new ArrayList<>();
    private boolean connecting, connected;

    private GoogleApiClient(Builder builder) {
        this.builder = builder;
    }

    public Context getContext() {
        return builder.context;
    }

    public void connect() {
        if (connecting || connected) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) return;
            connecting = false;
            if (builder.context.getSystemService(LocationManager.class) == null) {
                for (OnConnectionFailedListener l : builder.failedListeners)
                    l.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
                return;
            }
            connected = true;
            for (ConnectionCallbacks c : builder.callbacks) c.onConnected(null);
        });
    }

    public void disconnect() {
        connecting = connected = false;
        LocationManager manager = builder.context.getSystemService(LocationManager.class);
        for (LocationListener l : updates) manager.removeUpdates(l);
        updates.clear();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Keeps a LocationManager listener that the location APIs registered, to remove it on disconnect. */
    public void keepUntilDisconnect(LocationListener listener) {
        // The real GoogleApiClient has no such method; in these stubs, FusedLocationProviderApi
        // calls it after it registers updates.
        updates.add(listener);
    }
}
