// Stands in for Google Play services' LocationSettingsRequest: the requests whose settings to check.
// Any enabled provider satisfies them here (see SettingsApi), so the requests themselves are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
