/*
 * An Android activity that stores a map-search location: public static latitude, longitude, Km and
 * address values, per-instance duplicate copies, a settings request code, and Places API URL
 * parts.
 */
package com.calrovex.buyerswall.business;

import androidx.appcompat.app.AppCompatActivity;

public class SearchOnMap extends AppCompatActivity {

    public double duplicate_latitude=0.0, duplicate_longitude=0.0;
    public String duplicate_address="";

    public static double latitude;
    public static double longitude;
    public static String Km="0", address="";

    private static final int REQUEST_CHECK_SETTINGS = 2000;

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String TYPE_DETAIL       = "/details";
    private static final String OUT_JSON = "/json";


}
