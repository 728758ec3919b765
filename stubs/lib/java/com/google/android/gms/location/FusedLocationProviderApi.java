// Stands in for Google Play services' FusedLocationProviderApi, answered from Android's
// LocationManager: the last location is the newest fix any enabled provider holds, and updates come
// from the enabled GPS (high accuracy only) and network providers. Like the real one, it needs a
// connected client.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
        }
        return last;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = manager(client);
        android.location.LocationListener forward = listener::onLocationChanged;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.isProviderEnabled(provider) || provider.equals(LocationManager.GPS_PROVIDER)
                    && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY) continue;
            manager.requestLocationUpdates(provider, request.getInterval(), 0, forward, Looper.getMainLooper());
        }
        client.keepUntilDisconnect(forward);
    }

    private static LocationManager manager(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
        return client.getContext().getSystemService(LocationManager.class);
    }
}
