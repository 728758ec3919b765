// Stands in for Google Maps' BitmapDescriptor: the image a marker is drawn with (a drawable resource).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
