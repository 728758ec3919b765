package com.calrovex.buyerswall.business.maps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * The device's last known position, read once when built from the GPS provider, else the network
 * provider. Without a fix (or without the location permission) latitude and longitude stay 0.
 */
public class GPSTracker_loc {
    private final Context mContext;
    private boolean canGetLocation;
    private double latitude, longitude;

    public GPSTracker_loc(Context context) {
        mContext = context;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!locationManager.isProviderEnabled(provider)) continue;
            canGetLocation = true;
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    break;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /** True when the GPS or the network provider is on. */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Asks the user to turn location on, and opens the location settings if they agree. */
    public void showSettingsAlert() {
        new AlertDialog.Builder(mContext)
                .setTitle("Location is off")
                .setMessage("Location is not enabled. Do you want to open the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
