/*
 * Lets the user pick a business location on a Google map and leaves the chosen coordinates in the
 * static latitude and longitude fields. onCreate wires up the layout, a typed-address search and
 * the confirm button, then requests the map. onMapReady places a first marker, from the passed
 * business, the device position or nowhere, and installs tap and drag listeners. Search, tap and
 * drag each rewrite the static coordinates, and tap and drag reverse-geocode the point into the
 * marker title. The confirm button raises Common.user_selects_lat__long and closes the screen,
 * while the home arrow and back close it without touching that flag.
 */
package com.calrovex.buyerswall.business.maps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.business.MyBusinesses;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.util.NetworkManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Of the implemented callbacks, only onMapReady does work; it is delivered through the getMapAsync
 * request made in onCreate.
 */
public class TestDragMarker extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks,
        OnMapReadyCallback {

    /**
     * Holds the marker placed by onMapReady's initial branch. Markers added later by a search or a
     * tap are not stored here, and Mmap.clear() takes this one off the map while the field still
     * refers to it.
     */
    Marker marker;
    NetworkManager networkManager;
    /**
     * Static, so the chosen point is still readable after finish(). Every pin path (initial
     * placement, search, tap, drag end) writes both values together, and the tap and drag handlers
     * geocode from these fields right after writing them.
     */
    public static double latitude, longitude;
    Button bt_setlocation;
    /**
     * Null until onMapReady runs. A search before then fails on the map calls inside the search
     * try block and is silently dropped.
     */
    GoogleMap Mmap;
    GoogleApiClient googleApiClient;
    /**
     * Last position pinned by a search or by the initial placement; taps and drags do not update
     * it, and onMapReady sets it to (0,0) when no position was found.
     */
    LatLng currentpos;
    AutoCompleteTextView etLocation;

    TextView tvsearch;
    ProgressDialog progressDialog;
    /**
     * Supplies the device position for the initial marker, and the settings prompt when no
     * location is available.
     */
    GPSTracker_loc gps;
    MyBusinesses mybusiness;

    public TestDragMarker() {
    }

    // The system property buyerswall.places points place search at another server (the stand-in).
    static final String PLACES_API_BASE = System.getProperty("buyerswall.places", "https://maps.googleapis.com/maps/api/place");
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String TYPE_DETAIL = "/details";
    private static final String OUT_JSON = "/json";
    /**
     * Title for the initial marker when it sits at the device position; a successful search
     * overwrites it with an intent extra looked up by the typed text.
     */
    String title = "You are here";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.marker_activity);

        // Checked on every search click; with no connection the click does nothing and shows no
        // message.
        networkManager = new NetworkManager(TestDragMarker.this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Business Location</font>"));

        progressDialog = new ProgressDialog(TestDragMarker.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        gps = new GPSTracker_loc(TestDragMarker.this);

        bt_setlocation = findViewById(R.id.bt_setlocation);
        bt_setlocation.setText("Select Location");
        etLocation = findViewById(R.id.etLocation);
        tvsearch = findViewById(R.id.tvsearch);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, and every use of Mmap depends on that callback
        // having run.
        mapFragment.getMapAsync(TestDragMarker.this);

        tvsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (networkManager.isConnectedToInternet() == true) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Closes the keyboard before the lookup so the map is no longer covered when
                    // the camera moves.
                    imm.hideSoftInputFromWindow(tvsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    {
                        // An empty field, or a device where Geocoder.isPresent() is false, skips
                        // the search without feedback.
                        if (etLocation.getText().toString().equals("") == false) {
                            if (Geocoder.isPresent()) {
                                // Any exception here, such as an IOException from the Geocoder or
                                // a null map, is caught and dropped, so a failed search gives the
                                // user no feedback.
                                try {
                                    String location = etLocation.getText().toString();
                                    Geocoder gc = new Geocoder(TestDragMarker.this);
                                    // get the found addresses
                                    List<Address> addresses = gc.getFromLocationName(location, 5);
                                    // A list to save the coordinates of the found addresses
                                    List<LatLng> ll = new ArrayList<LatLng>(
                                            addresses.size());
                                    // Hold the coordinates of the first match that has them.
                                    // Addresses without coordinates are skipped.
                                    double lat = 0, lon = 0;
                                    // Multiple number of location for the String location
                                    for (Address address : addresses) {

                                        // Example: with matches [no coordinates, (18.52, 73.85),
                                        // (19.07, 72.87)], the first is skipped and the loop stops
                                        // at the second through the break below, so ll never holds
                                        // more than one point.
                                        if (!address.hasLatitude() || !address.hasLongitude()) continue;
                                        ll.add(new LatLng(address
                                                .getLatitude(), address
                                                .getLongitude()));
                                        lat = address.getLatitude();
                                        lon = address.getLongitude();
                                        // The first match with coordinates clears the map, moves
                                        // the camera and is pinned, and its coordinates end up in
                                        // latitude and longitude.
                                        currentpos = new LatLng(lat, lon);
                                        (Mmap).moveCamera(CameraUpdateFactory.newLatLngZoom(
                                                new LatLng(lat, lon), 18));
                                        // Reads an intent extra whose key is the typed text and
                                        // stores the result in title; the search marker itself is
                                        // titled with the typed text on a later line.
                                        title = (getIntent()
                                                .getStringExtra(etLocation
                                                        .getText().toString()));
                                        MarkerOptions initialMarker = new MarkerOptions();
                                        initialMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sign));
                                        initialMarker.position(currentpos);
                                        TestDragMarker.latitude = currentpos.latitude;
                                        TestDragMarker.longitude = currentpos.longitude;
                                        // Runs after the camera move and before addMarker, so the
                                        // new pin is the only marker left, including after any
                                        // initial marker held in the marker field.
                                        Mmap.clear();
                                        initialMarker.title(etLocation.getText().toString());

                                        initialMarker.draggable(true);
                                        (Mmap).addMarker(initialMarker).showInfoWindow();
                                        break;

                                    }
                                } catch (Exception e) {
                                }


                            }
                        }


                    }

                }
            }
        });

        bt_setlocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the shared flag, then closes; the point picked so far stays in the static
                // latitude and longitude.
                Common.user_selects_lat__long = true;
                finish();
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Unlike the Select Location button, the home arrow leaves
            // Common.user_selects_lat__long as it was.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also leaves Common.user_selects_lat__long untouched.
        super.onBackPressed();
        finish();

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Mmap = googleMap;

        Mmap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Restores the default info window so the geocoded title is shown; otherwise the
                // custom adapter from the initial placement would replace the window with its
                // fixed layout.
                Mmap.setInfoWindowAdapter(null);
                final List<Address> addresses;
                MarkerOptions initialMarker = new MarkerOptions();
                initialMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sign));
                initialMarker.position(latLng);
                TestDragMarker.latitude = latLng.latitude;
                TestDragMarker.longitude = latLng.longitude;
                // Clears before geocoding, so even a failed lookup leaves only the new pin on the
                // map.
                Mmap.clear();


                Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                try {

                    // The static fields were just set from latLng, so this geocodes the tapped
                    // point, asking for at most one result.
                    addresses = gcd.getFromLocation(latitude, longitude, 1);

                    // With no address the pin gets a placeholder title and the camera stays where
                    // it is.
                    if (addresses.isEmpty()) {
                        // In this branch the tapped point is pinned with a placeholder title.
                        initialMarker.title("Waiting for Location");
                        initialMarker.draggable(true);
                        (Mmap).addMarker(initialMarker).showInfoWindow();
                    } else {
                        if (addresses.size() > 0) {
                            // Example: feature "12", locality "Pune", admin area "Maharashtra",
                            // country "India", postal code "411001" give "12, Pune\nMaharashtra ,
                            // India - 411001". A missing feature name makes the title start with
                            // ", Pune".
                            String strLocation = "";
                            if (addresses.get(0).getFeatureName() != null && addresses.get(0).getFeatureName().equals("") == false) {
                                strLocation = strLocation + addresses.get(0)
                                        .getFeatureName()
                                        .toString();
                            }
                            if (addresses.get(0).getLocality() != null && addresses.get(0)
                                    .getLocality()
                                    .equals("") == false) {
                                strLocation = strLocation + ", " + addresses.get(0)
                                        .getLocality()
                                        .toString();
                            }

                            if (addresses.get(0).getAdminArea() != null && addresses.get(0)
                                    .getAdminArea()
                                    .equals("") == false) {
                                strLocation = strLocation + "\n" + addresses.get(0)
                                        .getAdminArea();
                            }
                            if (addresses.get(0).getCountryName() != null && addresses.get(0).getCountryName().equals("") == false) {

                                strLocation = strLocation + " , " + addresses.get(0)
                                        .getCountryName();

                            }
                            if (addresses.get(0).getPostalCode() != null && addresses.get(0).getPostalCode().equals("") == false) {
                                strLocation = strLocation + " - " + addresses.get(0)
                                        .getPostalCode();
                            }
                            initialMarker.title(strLocation);

                            initialMarker.draggable(true);

                        }
                        (Mmap).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
                        (Mmap).addMarker(initialMarker).showInfoWindow();
                    }
                } catch (Exception e) {
                    // On failure the tapped point is still pinned, but with no title and no camera
                    // move.
                    try {
                        e.printStackTrace();
                    } catch (Exception exception) {
                    }
                    (Mmap).addMarker(initialMarker.draggable(true)).showInfoWindow();
                }
            }
        });

        // Whether extras exist decides where the first marker goes: the passed business, or the
        // device position.
        if (getIntent().getExtras() != null) {
            mybusiness = (MyBusinesses) getIntent().getSerializableExtra("businessObj");
            System.out.println("!!!!!!!mybusiness.getLatitude()= " + mybusiness.getLatitude() + " mybusiness.getLongitude()" + mybusiness.getLongitude());
            // Compares exact strings. Example: "0.0000000" counts as unset and falls back to GPS,
            // while "0.0" goes to the parsing branch and pins (0,0).
            if (mybusiness.getLatitude().equals("") || mybusiness.getLongitude().equals("") || mybusiness.getLatitude().equals("0.0000000") || mybusiness.getLongitude().equals("0.0000000")) {
                System.out.println("!!!!!!! 2");
                // This branch does not call canGetLocation and uses whatever position gps reports.
                double curlat = gps.getLatitude();
                double curlon = gps.getLongitude();
                currentpos = new LatLng(curlat, curlon);
                (Mmap).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curlat, curlon), 15));
                System.out.println("title2= " + title);
                marker = (Mmap).addMarker(new MarkerOptions().position(
                        currentpos).title(title)
                        .snippet("Long press and move the marker to set business location.").draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sign)));
                marker.showInfoWindow();
                // Reads the position back from the marker, so the static fields match the pin
                // exactly.
                LatLng latalong = marker.getPosition();
                latitude = latalong.latitude;
                longitude = latalong.longitude;
            } else {
                System.out.println("!!!!!!! 1");
                double latb = Double.parseDouble(mybusiness.getLatitude());
                double lonb = Double.parseDouble(mybusiness.getLongitude());
                currentpos = new LatLng(latb, lonb);
                (Mmap).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latb, lonb), 15));
                // The business name becomes both title and marker title here, replacing the
                // default title.
                title = mybusiness.getBusinessName();
                System.out.println("title1= " + title);
                marker = (Mmap).addMarker(new MarkerOptions().position(
                        currentpos)
                        .title(mybusiness.getBusinessName())
                        .snippet("Long press and move the marker to set business location.").draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sign)));
                marker.showInfoWindow();
                LatLng latalong = marker.getPosition();
                latitude = latalong.latitude;
                longitude = latalong.longitude;
            }

        } else {
            System.out.println("!!!!!!! 3");
            // Only this no-extras path installs the custom info window adapter.
            if (gps.canGetLocation() == true == true) {
                double curlat = gps.getLatitude();
                double curlon = gps.getLongitude();
                currentpos = new LatLng(curlat, curlon);
                System.out.println("curlat= " + curlat + "  curlon= " + curlon);
                (Mmap).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(curlat, curlon), 15));
                marker = (Mmap).addMarker(new MarkerOptions().position(
                        currentpos).title(title)
                        .snippet("Long press and move the marker to set business location.").draggable(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_sign)));
                // The adapter fills its window from a fixed layout and reads nothing from the
                // marker; taps and drag ends reset it to null.
                googleMap.setInfoWindowAdapter(new CustomInfoWindowGoogleMap(TestDragMarker.this));
                marker.showInfoWindow();

                LatLng latalong = marker.getPosition();
                latitude = latalong.latitude;
                longitude = latalong.longitude;
            } else {
                // No marker is placed and no coordinates are written, so currentpos stays null
                // until the fallback below.
                gps.showSettingsAlert();
            }
        }


        // Covers the case where neither the business nor GPS produced a position; the camera is
        // not moved to this point.
        if (currentpos == null) {
            currentpos = new LatLng(0, 0);
        }
        System.out.println("title3= " + title);

        // Installed after the initial placement and applies to every draggable marker, including
        // those added later by a search or a tap.
        Mmap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDrag(final Marker marker) {
                Log.d("Marker", "Dragging");
                // Hides the window while the marker moves; it reappears only when drag end finds
                // an address.
                marker.hideInfoWindow();
            }

            @Override
            public void onMarkerDragEnd(final Marker marker) {

                // The geocoding and title update are run through runOnUiThread, so they run on the
                // UI thread.
                TestDragMarker.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Mmap.setInfoWindowAdapter(null);
                        final List<Address> addresses;

                        try {
                            LatLng markerLocation = marker.getPosition();
                            TestDragMarker.latitude = markerLocation.latitude;
                            TestDragMarker.longitude = markerLocation.longitude;
                        } catch (Exception e) {
                            // If the position cannot be read, the handler stops before geocoding
                            // and the static fields keep their previous values.
                            return;
                        }
                        try {
                            Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                            addresses = gcd.getFromLocation(latitude, longitude, 1);
                            // The placeholder title is set, but showInfoWindow is not called, so
                            // the window hidden during the drag stays hidden.
                            if (addresses.isEmpty()) {
                                marker.setTitle("Waiting for Location");
                            } else {
                                if (addresses.size() > 0) {
                                    // Builds the same title format as the tap handler; see the
                                    // worked example there.
                                    String strLocation = "";
                                    if (addresses.get(0).getFeatureName() != null && addresses.get(0).getFeatureName().equals("") == false) {
                                        strLocation = strLocation + addresses.get(0)
                                                .getFeatureName()
                                                .toString();
                                    }
                                    if (addresses.get(0).getLocality() != null && addresses.get(0)
                                            .getLocality()
                                            .equals("") == false) {
                                        strLocation = strLocation + ", " + addresses.get(0)
                                                .getLocality()
                                                .toString();
                                    }

                                    if (addresses.get(0).getAdminArea() != null && addresses.get(0)
                                            .getAdminArea()
                                            .equals("") == false) {
                                        strLocation = strLocation + "\n" + addresses.get(0)
                                                .getAdminArea();
                                    }
                                    if (addresses.get(0).getCountryName() != null && addresses.get(0).getCountryName().equals("") == false) {

                                        strLocation = strLocation + " , " + addresses.get(0)
                                                .getCountryName();

                                    }
                                    if (addresses.get(0).getPostalCode() != null && addresses.get(0).getPostalCode().equals("") == false) {
                                        strLocation = strLocation + " - " + addresses.get(0)
                                                .getPostalCode();
                                    }
                                    // The title is replaced in place on the dragged marker, with
                                    // no map clear and no new marker.
                                    marker.setTitle(strLocation);
                                    marker.showInfoWindow();
                                }

                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                            }
                        }

                    }
                });


            }

            @Override
            public void onMarkerDragStart(final Marker marker) {
                Log.d("Marker", "Started");
            }
        });

    }

    /**
     * Inner class; the context passed in must be an Activity, because getInfoContents casts it to
     * get a layout inflater.
     */
    class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {
        private Context context;

        public CustomInfoWindowGoogleMap(Context ctx) {
            context = ctx;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null keeps the default window frame, and the map then asks getInfoContents
            // for the inner view.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {


            // Inflates a new view on every call and ignores the marker, so every marker using this
            // adapter shows the same contents.
            View view = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.map_custom_infowindow, null);


            return view;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    // No menu items are inflated.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the options menu be shown, even though it has no items.
        return true;
    }

}
