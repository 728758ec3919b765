// Stands in for Google Play services' LocationSettingsStates: which location providers are usable.
package com.google.android.gms.location;

public final class LocationSettingsStates {
    private final boolean gps, network;

    public LocationSettingsStates(boolean gps, boolean network) {
        this.gps = gps;
        this.network = network;
    }

    public boolean isGpsUsable() {
        return gps;
    }

    public boolean isNetworkLocationUsable() {
        return network;
    }
}
