package com.calrovex.buyerswall.business.maps;

import android.content.Context;

/**
 * GPSTracker_loc as the business map asks it: whether location can be tracked at all.
 */
public class GPSTracker extends GPSTracker_loc {

    public GPSTracker(Context context) {
        super(context);
    }

    public boolean getIsGPSTrackingEnabled() {
        return canGetLocation();
    }
}
