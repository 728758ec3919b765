/*
 * Shows businesses on a Google map inside an activity. When the intent carries FromMyBusiness set
 * to "true", the map draws the business passed as the "mybusiness" extra. When the intent has no
 * extras, GETMyBusiness posts a search request, parses the returned list into arrBusiness and
 * leaves the last parsed entry in myBusinesses. On either path initilizeMap asks for the map
 * asynchronously, and onMapReady stores it and calls setUpMapIfNeeded, which enables the
 * my-location layer when fine location is granted, tracks the device position, drops a marker for
 * myBusinesses and zooms to it. myBusinesses is set before initilizeMap on both paths, because
 * setUpMapIfNeeded reads it as soon as the map is ready.
 */
package com.calrovex.buyerswall.business.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.calrovex.buyerswall.R;
import com.calrovex.buyerswall.business.MyBusinesses;
import com.calrovex.buyerswall.data.Common;
import com.calrovex.buyerswall.util.NetworkManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map View of Business Details
 */
public class FragmentMapDummy extends AppCompatActivity implements OnMapReadyCallback
{
    /**
     * Cancel button looked up inside the inflated info window layout in initilizeMap.
     */
    ImageButton ib;
    /**
     * Set only in onMapReady and null until the asynchronous map load finishes; initilizeMap uses
     * that null to decide whether to request the map at all.
     */
    private GoogleMap googleMap;
    private ProgressDialog progressDialog;
    /**
     * Checked in onResume before a download starts, so no request is started while offline.
     */
    private NetworkManager network;
    AutoCompleteTextView searchView;
    MarkerOptions marker;
    /**
     * Recreated on every initilizeMap call; its GPS check decides whether the map is requested or
     * the settings alert is shown.
     */
    GPSTracker gps;
    LinearLayout ll_parent;
    Marker lastOpened = null;
    /**
     * Request code for the location permission request; onRequestPermissionsResult reacts only to
     * this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Holds the "You are here!" marker so the next location update can remove it before adding a
     * new one, which keeps at most one such marker on the map.
     */
    Marker currentLocMarker;
    // Views for the InfoWindow.
    private ViewGroup infoWindow;
    /**
     * Found inside infoWindow by initilizeMap; they stay null until that method runs with GPS
     * enabled and no map stored yet.
     */
    TextView tvbusinessname,tv_address, tvcontact,tvemail;
    private OnInfoWindowElemTouchListener infoButtonListener;

    /**
     * One-shot flag: it is 1 until the first device location fix recentres the camera and 0
     * afterwards, so later fixes move the marker but not the camera.
     */
    int currentlocationvalue = 1;
    /**
     * Converts density-independent pixels to device pixels and rounds to the nearest pixel by
     * adding 0.5 before the int cast. For 59 dp at density 1.5, 88.5 + 0.5 = 89.0 gives 89. At
     * density 2.625, 154.875 + 0.5 = 155.375 gives 155.
     */
    public static int getPixelsFromDp(Context context, float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    public FragmentMapDummy() {
    }

    AutoCompleteTextView autocompleteView;
    ArrayAdapter<String> saerchadapter;
    /**
     * Empty by default and set from the intent only when the intent has extras. onResume compares
     * it exactly with "true", while the location listener compares it ignoring case.
     */
    String FromMyBusiness = "";
    /**
     * The business whose marker setUpMapIfNeeded draws: the business from the intent, or after a
     * download the last item that parsed.
     */
    MyBusinesses myBusinesses;
    /**
     * Filled by GETMyBusiness. Nothing here clears it, so each completed download appends its
     * items to those already present.
     */
    ArrayList<MyBusinesses> arrBusiness = new ArrayList<>();

    ArrayList<String> arr_autocompletebusinessname = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must contain ll_parent, the autocomplete view, the map fragment and
        // map_relative_layout, since later steps look these ids up.
        setContentView(R.layout.fragment_map);
        getSupportActionBar().setHomeButtonEnabled(true);
        // Home-as-up turns the action bar arrow into the home item that onOptionsItemSelected
        // handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().show();

        ll_parent = findViewById(R.id.ll_parent);
        progressDialog = new ProgressDialog(FragmentMapDummy.this);
        progressDialog.setMessage("Please wait..");
        progressDialog.setCancelable(false);

        network = new NetworkManager(FragmentMapDummy.this);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        autocompleteView = (AutoCompleteTextView) findViewById(R.id.autocomplete);
        // Suggestions come from PlacesAutoCompleteAdapter, with each row inflated from
        // autocomplete_list_item.
        autocompleteView.setAdapter(new PlacesAutoCompleteAdapter(FragmentMapDummy.this, R.layout.autocomplete_list_item));
        autocompleteView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Picking a suggestion only shows its text in a toast; the map and the business
                // list are left unchanged.
                String str = (String) adapterView.getItemAtPosition(position);
                Toast.makeText(FragmentMapDummy.this, str, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home item is handled here. After finish() the call still returns the superclass
        // result, as it does for every other item.
        switch (item.getItemId())
        {
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the map only when GPS tracking is on and no map has been stored yet, so a call
     * after onMapReady does nothing and does not re-run setUpMapIfNeeded. With GPS off it shows
     * the tracker's settings alert, and the map is not requested in that pass.
     */
    private void initilizeMap()
    {
        gps = new GPSTracker(FragmentMapDummy.this);

        // check if GPS enabled
        if (gps.getIsGPSTrackingEnabled())
        {
            System.out.println("~~~~~ getIsGPSTrackingEnabled"+gps.getIsGPSTrackingEnabled());
            if (googleMap == null)
            {
                System.out.println("~~~~~ googleMap is null ");
                SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                // Asynchronous: onMapReady is called later with the map, so the map field is still
                // null when this method returns.
                mapFrag.getMapAsync(this);
                // Inflated with no parent, so the view stays detached until something attaches it.
                infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.info_window_layout, null);
                ib = (ImageButton) infoWindow.findViewById(R.id.cancelDialog);


                tvbusinessname = (TextView) infoWindow.findViewById(R.id.tvbusinessname);
                tv_address = (TextView) infoWindow.findViewById(R.id.tv_address);
                tvcontact = (TextView) infoWindow.findViewById(R.id.tvcontact);
                tvemail = (TextView) infoWindow.findViewById(R.id.tvemail);

            }
        }
        else
        {
            System.out.println("~~~~~ gps tracking not enabled ");
            gps.showSettingsAlert();
        }
    }

    /**
     * Parses the coordinate strings with Double.parseDouble, which throws NumberFormatException
     * for empty or non-numeric text. It then adds a draggable marker with the map_sign icon and
     * opens that marker's info window at once.
     */
    protected void createMarker(String latitude, String longitude, String title, String snippet, String businessId)
    {
        Double lat = Double.parseDouble(latitude);
        Double lng = Double.parseDouble(longitude);
        LatLng latLng = new LatLng(lat, lng);
        System.out.println("~~~~~ createMarker lat=" + lat + "  long= " + lng + "  ");
        googleMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .draggable(true)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.map_sign))).showInfoWindow();


    }

    /**
     * Runs on every return to the activity, not only at first start, so each resume repeats the
     * chosen path. The intent path calls initilizeMap again, and the no-extras path starts a fresh
     * download that adds to arrBusiness.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (getIntent().getExtras() != null)
        {
            FromMyBusiness = getIntent().getStringExtra("FromMyBusiness");
            // A missing extra yields null, which is mapped to "" so the equals call below cannot
            // throw.
            if (FromMyBusiness == null) FromMyBusiness = "";
            String Businessname = getIntent().getStringExtra("Businessname");
            // The business name is wrapped in a white font tag and rendered as HTML. A missing
            // Businessname extra is concatenated as the text "null".
            getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>"+Businessname+ "</font>"));
            // Exact, case-sensitive match. With any other value the map is not requested on this
            // path.
            if (FromMyBusiness.equals("true"))
            {
                myBusinesses = (MyBusinesses) getIntent().getSerializableExtra("mybusiness");
                initilizeMap();

            }
        }
        else
        {
            System.out.println("Bundle = null");
            // Reached only when the intent has no extras; an empty FromMyBusiness starts a download with
            // empty search text.
            if (FromMyBusiness.equals(""))
            {
                // When offline, the map is not requested either, because initilizeMap runs only
                // after a download finishes.
                if (network.isConnectedToInternet())
                {
                    new GETMyBusiness("").execute();
                }
                else
                {
                    Toast.makeText(FragmentMapDummy.this, "Internet is currently not connected", Toast.LENGTH_LONG).show();
                }
            }
        }
   }


    /**
     * Called from onMapReady, and again from onRequestPermissionsResult after both location
     * permissions are granted. Each call adds another location listener setup and another business
     * marker.
     */
    private void setUpMapIfNeeded() {

        // With fine location granted, the my-location layer is enabled at once. Otherwise the user
        // gets a toast and a permission prompt.
        if (ContextCompat.checkSelfPermission(FragmentMapDummy.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
        {
            googleMap.setMyLocationEnabled(true);
        }
        else
        {
            Toast.makeText(FragmentMapDummy.this, "You have to accept to enjoy all app's services!", Toast.LENGTH_LONG).show();
            //Ask the Permission
            requestPermission();

            // requestPermissions returns without waiting for the user, so this check sees the
            // state at the time of the call. A later grant comes back through
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(FragmentMapDummy.this,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }
        }

        // The listener and the business marker below both need a ready map.
        if (googleMap != null)
        {
            googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    // The device marker is drawn only when FromMyBusiness is not "true" in any
                    // letter case, which means only on the download path.
                    if(!FromMyBusiness.equalsIgnoreCase("true"))
                    {
                        if (currentLocMarker != null)
                        {
                            currentLocMarker.remove();
                        }
                        currentLocMarker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(location.getLatitude(), location.getLongitude()))
                                .title("You are here!"));
                        if (currentlocationvalue == 1)
                        {
                            currentlocationvalue = 0;
                            // On the download path this first fix arrives after the business zoom
                            // below has run, so it moves the camera from the business to the
                            // device at the same zoom level 12.
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 12.0f));
                        }
                    }

                }
            });

            {
                // This bare block always runs when the map is set. It reads myBusinesses, so that
                // field must already hold a business.
                System.out.println("Address : " + myBusinesses.getBusinessAddress() + " " + myBusinesses.getAreaName() + " " + myBusinesses.getCityName() + " " + myBusinesses.getStateName() + " " + myBusinesses.getCountryName() + " " + myBusinesses.getPincode());
                // The parts are joined with spaces and a hyphen goes only before the pincode,
                // whereas the log line above puts a space there.
                String address_company = myBusinesses.getBusinessAddress() + " " + myBusinesses.getAreaName() + " " + myBusinesses.getCityName() + " " + myBusinesses.getStateName() + " " + myBusinesses.getCountryName() + "-" + myBusinesses.getPincode();
                // The title is the business name and the snippet is the joined address; both
                // appear in the info window that createMarker opens.
                createMarker(myBusinesses.getLatitude(), myBusinesses.getLongitude(), myBusinesses.getBusinessName(), address_company, myBusinesses.getBusinessId());
                // zoom in the camera to business Location
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(
                                Double.parseDouble(myBusinesses.getLatitude()),
                                Double.parseDouble(myBusinesses.getLongitude())),
                        12.0f));
            }
        }
    }

    /**
     * Asks for fine and coarse location together, in that order. onRequestPermissionsResult relies
     * on this order when it reads grantResults[0] and grantResults[1].
     */
    private void requestPermission()
    {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Only the location request code is handled; results for any other code fall out of the
        // switch with no effect.
        switch (requestCode)
        {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0)
                {
                    // Index 0 is the ACCESS_FINE_LOCATION result, and cameraAccepted holds index
                    // 1, the ACCESS_COARSE_LOCATION result, following the order used in
                    // requestPermission.
                    boolean locationAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean cameraAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    // Both results must be granted before setUpMapIfNeeded is re-run. That re-run
                    // enables the location layer and adds the business marker once more.
                    if (locationAccepted && cameraAccepted)
                    {
                        Snackbar.make(ll_parent, "Permission Granted, Now you can access location data and camera.", Snackbar.LENGTH_LONG).show();
                        setUpMapIfNeeded();
                        Toast.makeText(FragmentMapDummy.this,"permission garnted", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Snackbar.make(ll_parent, "Permission Denied, You cannot access location data and camera.", Snackbar.LENGTH_LONG).show();
                        // The rationale check exists only from API 23. On older versions a denial
                        // is just reported in the snackbar.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // shouldShowRequestPermissionRationale is true after an earlier denial
                            // without "don't ask again", so the dialog offers one more request.
                            // Otherwise nothing further happens after the snackbar.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                            {
                                showMessageOKCancel("You need to allow access to both the permissions",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                {
                                                    // Repeats the same two permissions and the same
                                                    // code, so the answer is handled again by this
                                                    // method.
                                                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                                            PERMISSION_REQUEST_CODE);
                                                }
                                            }
                                        });
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The Cancel button has no listener, so it only dismisses the dialog, and the permissions stay
     * denied.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener)
    {
        new AlertDialog.Builder(FragmentMapDummy.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Finishes the activity even when the superclass call handled back by popping a fragment
        // instead of closing.
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Stored first, because setUpMapIfNeeded, called last, uses this field.
        this.googleMap = googleMap;
        // MapWrapperLayout initialization, once the map is there. 39 + 20 = 59 dp, converted for
        // the current screen density before it is handed to the wrapper.
        final MapWrapperLayout mapWrapperLayout = findViewById(R.id.map_relative_layout);
        mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 39 + 20));
        // Enables the map toolbar shown for a tapped marker.
        googleMap.getUiSettings().setMapToolbarEnabled(true);
        setUpMapIfNeeded();
    }

    /**
     * Loads the first page of up to 60 businesses matching SearchText. It posts on a background
     * thread in doInBackground and parses the items in onPostExecute on the main thread, where it
     * then calls initilizeMap.
     */
    public class GETMyBusiness extends AsyncTask<Void, Void, Void>
    {
        /**
         * Stays "" unless a 200 response parsed as JSON with a status key. onPostExecute goes on
         * only when this field is "true".
         */
        String getStatus = "";
        JSONObject data = null;
        JSONArray jsonArray;
        JSONObject jsonObject;

        /**
         * Per-item values reused across loop iterations rather than reset. Each starts as "" and
         * holds whatever the last item that had the key stored in it.
         */
        String BusinessId = "", BusinessName = "", ContactNo1 = "", ContactNo2 = "", Email = "", BusinessTypeId = "",
                StateId = "", StateName = "", CityId = "", CityName = "", AreaId = "", AreaName = "",
                BusinessAddress = "", Pincode = "", landmark = "", Latitude = "", Longitude = "", CreatedDate = "",
                CreatedBy = "", CreatedByName = "", UpdatedBy = "", UpdatedByName = "", Owner = "", PhotoCount = "",
                Website = "", DefaultImageId = "", ThumbImageName = "", OriginalImageName = "", MobileMidImageName = "",
                WebMidImageName = "", BusinessStatus = "", CountryId = "", CountryName = "", BusinessImages = "", SearchText = "", BusinessTags = "",
                isPaid = "", SubscriptionEndDate = "", isFreeMember = "", AvgRating = "", RatingCount = "", TotalRates = "", BusinessSerialNumber = "",
                ThumbUpCount = "", ThumbDownCount = "", isAdmin = "", isOwner = "",PaymentOption = "",
                BusinessCategoryId = "",OtherLink1 = "",OtherLink2 = "",BusinessCategoryName = "",GSTNO = "",
                DistrictId = "",DistrictName = "",TalukaId = "",TalukaName = "",ProductCount = "", VisitCount = "", isShortlisted = "", RequestACallId = "", ImageFolderName = "";



        public GETMyBusiness(String text)
        {
            // Sent as the SearchText form field. An empty string is what onResume passes.
            this.SearchText = text;
        }

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Form-style body with the action name, the shared WsParam and device id from Common,
            // page size 60 and page 1. The values are concatenated as they are.
            String urlParameters = "Action=loadmoresearchbusiness&WSParam=" + Common.WsParam +
                    "&DeviceId=" + Common.device_id +
                    "&ItemPerPage=60" +
                    "&PageNo=1" +
                    "&SearchText=" + SearchText;

            System.out.println("loadmoresearchbusiness" + " SearchText = " + SearchText);

            try {
                URL url = new URL(Common.baseUrlAsyncTask);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                connection.setRequestMethod("POST");
                // setDoOutput lets the request carry a body; the POST body is written before the
                // response code is read.
                connection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                wr.writeBytes(urlParameters);
                wr.flush();
                wr.close();
                // Any code other than 200 leaves getStatus as "", so onPostExecute does nothing
                // and no map is requested.
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the body is joined into one line before
                    // parsing, which JSON tolerates.
                    while ((line = reader.readLine()) != null)
                    {
                        response.append(line);
                    }
                    reader.close();
                    String businessResponse = response.toString();
                    System.out.println("all business Response == " + businessResponse);
                    jsonObject = new JSONObject(businessResponse);
                    // Only the status string is read here. The data part is read later, in
                    // onPostExecute.
                    getStatus = jsonObject.getString("status");
                }
                } finally {
                    // The finally block disconnects on every path, including when reading or
                    // parsing throws.
                    connection.disconnect();
                }
            } catch (IOException e) {
                // Errors are only printed. The task still completes, and onPostExecute sees
                // getStatus as it stood when the error was thrown.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // getStatus() with parentheses is AsyncTask's task-state method, not the string field
            // of the same name. The field comparison is the check on the server's answer.
            if (getStatus() != null && getStatus.equals("true"))
            {
                try {
                    if (getStatus.equals("true"))
                    {
                        // Expects status "true" with data.dtData as an array. A missing data or
                        // dtData key throws to the outer catch, and initilizeMap is then skipped.
                        data = jsonObject.getJSONObject("data");
                        jsonArray = data.getJSONArray("dtData");
                        // An empty dtData array still reaches initilizeMap, with myBusinesses
                        // unchanged from before the download.
                        for (int j = 0; j < jsonArray.length(); j++)
                        {
                            try
                            {
                                // Re-parses each item from its string form into a local variable
                                // that shadows the task's jsonObject field.
                                JSONObject jsonObject = new JSONObject(jsonArray.get(j).toString());
                                // A missing required key throws here. The remaining fields keep
                                // their earlier values, and the item is skipped without building
                                // a MyBusinesses entry.
                                AreaId = jsonObject.getString("AreaId");
                                AreaName = jsonObject.getString("AreaName");
                                BusinessAddress = jsonObject.getString("BusinessAddress");
                                BusinessId = jsonObject.getString("BusinessId");
                                BusinessName = jsonObject.getString("BusinessName");
                                BusinessStatus = jsonObject.getString("BusinessStatus");
                                BusinessTypeId = jsonObject.getString("BusinessTypeId");
                                CityId = jsonObject.getString("CityId");
                                CityName = jsonObject.getString("CityName");
                                ContactNo1 = jsonObject.getString("ContactNo1");
                                ContactNo2 = jsonObject.getString("ContactNo2");
                                CountryId = jsonObject.getString("CountryId");
                                CountryName = jsonObject.getString("CountryName");
                                CreatedBy = jsonObject.getString("CreatedBy");
                                CreatedByName = jsonObject.getString("CreatedByName");
                                CreatedDate = jsonObject.getString("CreatedDate");
                                DefaultImageId = jsonObject.getString("DefaultImageId");
                                Email = jsonObject.getString("Email");
                                landmark = jsonObject.getString("landmark");
                                Latitude = jsonObject.getString("Latitude");
                                Longitude = jsonObject.getString("Longitude");
                                MobileMidImageName = jsonObject.getString("MobileMidImageName");
                                OriginalImageName = jsonObject.getString("OriginalImageName");
                                Owner = jsonObject.getString("Owner");
                                PhotoCount = jsonObject.getString("PhotoCount");
                                Pincode = jsonObject.getString("Pincode");
                                StateId = jsonObject.getString("StateId");
                                StateName = jsonObject.getString("StateName");
                                ThumbImageName = jsonObject.getString("ThumbImageName");
                                UpdatedBy = jsonObject.getString("UpdatedBy");
                                UpdatedByName = jsonObject.getString("UpdatedByName");
                                WebMidImageName = jsonObject.getString("WebMidImageName");
                                Website = jsonObject.getString("Website");
                                isPaid = jsonObject.getString("isPaid");
                                SubscriptionEndDate = jsonObject.getString("SubscriptionEndDate");
                                isFreeMember = jsonObject.getString("isFreeMember");

                                BusinessSerialNumber = jsonObject.getString("BusinessSerialNumber");

                                // Optional keys are read only when present. An absent key keeps
                                // the previous item's value, because these fields are never reset.
                                // If item 1 has GSTNO "X" and item 2 lacks GSTNO, item 2 is also
                                // built with "X".
                                if(jsonObject.has("BusinessImages"))
                                {
                                    BusinessImages = jsonObject.getString("BusinessImages");
                                }
                                if(jsonObject.has("BusinessTags"))
                                {
                                    BusinessTags = jsonObject.getString("BusinessTags");
                                }
                                AvgRating = jsonObject.getString("AvgRating");
                                RatingCount = jsonObject.getString("RatingCount");
                                TotalRates = jsonObject.getString("TotalRates");

                                ThumbUpCount = jsonObject.getString("ThumbUpCount");
                                ThumbDownCount = jsonObject.getString("ThumbDownCount");
                                isAdmin = jsonObject.getString("isAdmin");
                                isOwner = jsonObject.getString("isOwner");

                                if(jsonObject.has("PaymentOption"))
                                {
                                    PaymentOption = jsonObject.getString("PaymentOption");
                                }
                                if(jsonObject.has("BusinessCategoryId"))
                                {
                                    BusinessCategoryId = jsonObject.getString("BusinessCategoryId");
                                }
                                if(jsonObject.has("OtherLink1"))
                                {
                                    OtherLink1 = jsonObject.getString("OtherLink1");
                                }
                                if(jsonObject.has("OtherLink2"))
                                {
                                    OtherLink2 = jsonObject.getString("OtherLink2");
                                }
                                if(jsonObject.has("BusinessCategoryName"))
                                {
                                    BusinessCategoryName = jsonObject.getString("BusinessCategoryName");
                                }
                                if(jsonObject.has("GSTNO"))
                                {
                                    GSTNO = jsonObject.getString("GSTNO");
                                }
                                // The server keys DistrictCountyId and DistrictCountyName fill
                                // DistrictId and DistrictName, and the SubDistrictCounty keys
                                // below fill TalukaId and TalukaName.
                                if(jsonObject.has("DistrictCountyId"))
                                {
                                    DistrictId = jsonObject.getString("DistrictCountyId");
                                }
                                if(jsonObject.has("DistrictCountyName"))
                                {
                                    DistrictName = jsonObject.getString("DistrictCountyName");
                                }
                                if(jsonObject.has("SubDistrictCountyId"))
                                {
                                    TalukaId = jsonObject.getString("SubDistrictCountyId");
                                }
                                if(jsonObject.has("SubDistrictCountyName"))
                                {
                                    TalukaName = jsonObject.getString("SubDistrictCountyName");
                                }
                                if(jsonObject.has("ProductCount"))
                                {
                                    ProductCount = jsonObject.getString("ProductCount");
                                }
                                if(jsonObject.has("VisitCount"))
                                {
                                    VisitCount = jsonObject.getString("VisitCount");
                                }
                                if(jsonObject.has("isShortlisted"))
                                {
                                    isShortlisted = jsonObject.getString("isShortlisted");
                                }
                                if(jsonObject.has("RequestACallId"))
                                {
                                    RequestACallId = jsonObject.getString("RequestACallId");
                                }
                                if(jsonObject.has("ImageFolderName"))
                                {
                                    ImageFolderName = jsonObject.getString("ImageFolderName");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The continue skips the constructor and the add for the failed
                                // item, so arrBusiness gets no entry for it.
                                continue;
                            }

                            // The first four constructor arguments are always empty strings. After
                            // the loop, myBusinesses holds the last item that parsed.
                            myBusinesses = new MyBusinesses("", "", "", "", AreaId, AreaName, BusinessAddress, BusinessId, BusinessName, BusinessStatus, BusinessTypeId,
                                    CityId, CityName, ContactNo1, ContactNo2, CountryId, CountryName, CreatedBy, CreatedByName, CreatedDate, DefaultImageId, Email,
                                    landmark, Latitude, Longitude, MobileMidImageName, OriginalImageName, Owner, PhotoCount, Pincode, StateId, StateName, ThumbImageName,
                                    UpdatedBy, UpdatedByName, WebMidImageName, Website, BusinessImages, BusinessTags, isPaid, SubscriptionEndDate,
                                    isFreeMember, AvgRating, RatingCount, TotalRates, BusinessSerialNumber, ThumbUpCount, ThumbDownCount, isAdmin, isOwner,
                                    PaymentOption,BusinessCategoryId,OtherLink1,OtherLink2,BusinessCategoryName,GSTNO,DistrictId,DistrictName,TalukaId,
                                    TalukaName,ProductCount,VisitCount,isShortlisted,RequestACallId, ImageFolderName);
                            arrBusiness.add(myBusinesses);
                        }
                        // Runs after the whole list is built. When the map becomes ready, only the
                        // business in myBusinesses gets a marker.
                        initilizeMap();
                    }
                }
                catch (JSONException e)
                {
                    // A failure at this level is only printed, so neither the list nor the map
                    // changes beyond the items already added.
                    e.printStackTrace();
                }
            }
        }
    }
}
