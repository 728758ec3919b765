// Stands in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** A device without a location service cannot be fixed by the user, so there is no resolution. */
    public boolean hasResolution() {
        return false;
    }
}
