// Stands in for Google Play services' LocationSettingsStates; the app reads none of its members.
package com.google.android.gms.location;

public final class LocationSettingsStates {
}
