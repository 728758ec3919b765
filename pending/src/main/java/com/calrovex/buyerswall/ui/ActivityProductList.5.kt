package com.calrovex.buyerswall.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.models.ProductInfoAllList
import java.util.Locale

// This file shows one section of the class ActivityProductList. This section covers
// handling of Google location callbacks, reverse-geocoding of the current position,
// starting the location request and saving the selected location to preferences.
// Members used here but declared elsewhere in the class:
//   fun settingRequest()
//   inner class GETMyBusiness : AsyncTask<Void, Void, Void>
class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    //<editor-fold desc="Variables Declaration">
    private var _address: String? = null
    private var _latitude: Double = 0.toDouble()
    private var _longitude: Double = 0.toDouble()
    private var editor_pref: SharedPreferences.Editor? = null
    private var isOptionmap: Boolean = false;
    private var loading_More: Boolean = false
    private var mGoogleApiClient: GoogleApiClient? = null
    internal var mLastLocation: Location? = null
    internal var myCurrentPosition: Int = 0
    private var tv_cancel_location: ImageView? = null
    private var tv_location: TextView? = null
    private var selected_country_id = "0"
    private var selected_country_name = ""
    private var selected_city_id = "0"
    private var selected_city_name = ""
    private var selected_address_id = "0"
    private var selected_area_id = "0"
    private var selected_area_name = ""
    private var selected_state_id = ""
    private var selected_state_name = ""
    private var pageno = 0
    var endIndex: Int = 0
    var arrBusiness: ArrayList<ProductInfoAllList>? = null
    private var is_selectcurrentloca_clicked = false
    private var SearchText: String? = null
    //</editor-fold>

    //<editor-fold desc="GoogleApiClient Callback">
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        println("Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.errorCode)
        Toast.makeText(this, "Connection Failed!", Toast.LENGTH_SHORT).show()
        // Without a resolution, the failure is only logged, and the toast above is the user's only
        // sign of it.
        if (!connectionResult.hasResolution()) {
            println("Current Location = Location services connection failed with code " + connectionResult.errorCode)
        }
    }

    /**
     * Location requests start only once the client reports it is connected.
     */
    override fun onConnected(bundle: Bundle?) {
        settingRequest()
    }

    override fun onConnectionSuspended(cause: Int) {
        Toast.makeText(this, "Connection Suspended!", Toast.LENGTH_SHORT).show()
    }

    override fun onLocationChanged(location: Location) {
        println("!@!@!@! onLocationChanged call")
        if(Common.latitude == 0.0 && mLastLocation != null){
            println("call from location chnaged")
            Common.latitude = mLastLocation!!.latitude
            Common.longitude =mLastLocation!!.longitude
        }else{
            Common.latitude = 0.0;
            Common.longitude = 0.0
        }
        println(" mainactivity main mLastLocation is null initializing location and setting lat long")
        mLastLocation=location;
        // Whatever the branch above stored, Common.latitude and Common.longitude end up holding
        // this fix's coordinates.
        Common.latitude = mLastLocation!!.latitude;
        Common.longitude = mLastLocation!!.longitude
        // Only the first fix after getCurrentLocationSetUp() sets this flag is reverse-geocoded
        // and applied to the list. Later fixes only refresh the coordinates.
        if(Common.isFirttimeLoc){
            Common.isFirttimeLoc=false;
            Common.isOptionmap=true
            var addresses: List<Address>? = null
            try {
                val geocoder: Geocoder = Geocoder(applicationContext, Locale.getDefault())
                // This is a blocking lookup on the callback thread. It can throw IOException when
                // no geocoder backend or network is available. The catch below swallows that,
                // which leaves the label and prefs unchanged.
                addresses = geocoder.getFromLocation(Common.latitude,
                        Common.longitude,
                        // Get just a single address.
                        1);
                if (!addresses!!.isEmpty() && addresses.size > 0) {
                    var cityState = ""
                    cityState = if(  addresses.get(0).featureName!=null &&  addresses.get(0).featureName != "") {addresses.get(0).featureName.toString()} else {""};
                    if(  addresses.get(0).locality!=null &&  addresses.get(0).locality != "") {
                        cityState += ", " +  addresses.get(0).locality.toString();
                    }
                    if(  addresses.get(0).adminArea!=null &&  addresses.get(0).adminArea == "") {
                        cityState = """
                                    $cityState
                                    ${addresses.get(0).adminArea}
                                    """.trimIndent()
                    }
                    if(  addresses.get(0).countryName!=null &&  addresses.get(0).countryName == "") {
                        cityState = cityState + " , " +  addresses.get(0).countryName
                    }
                    if(addresses.get(0).postalCode!=null &&  addresses.get(0).postalCode == "") {
                        cityState = cityState + " " +  addresses.get(0).postalCode.toString()
                    }
                    _address = addresses.get(0).getAddressLine(0)
                    if (_address == null || _address!!.equals("", ignoreCase = true)) {

                        _address = (addresses.get(0).locality + " "
                                + addresses.get(0).adminArea
                                + " " + addresses.get(0).countryName
                                + " " + addresses.get(0).postalCode)
                    } else {
                        // A geocoded address line gets a trailing space. The fallback built from
                        // parts does not.
                        _address = _address + " "
                    }
                    _latitude = Common.latitude
                    _longitude = Common.longitude
                    SearchOnMap.Km = Common.DefaultKilometer
                    // A default radius of "0" is shown and searched as 50. For example,
                    // DefaultKilometer "0" gives "50 Km around <address>".
                    if (SearchOnMap.Km.equals("0", ignoreCase = true))
                        SearchOnMap.Km = "50"
                    tv_location!!.text = SearchOnMap.Km + " Km around " + _address
                    tv_cancel_location!!.visibility = View.VISIBLE
                    // Using the current position discards any picked country, state, city, area or
                    // address, so the saved prefs describe a GPS selection only.
                    selected_city_id = "0"
                    selected_city_name = ""
                    selected_country_id = "0"
                    selected_country_name = ""
                    selected_address_id = "0"
                    selected_area_id = "0"
                    selected_area_name = ""
                    selected_state_id = "0"
                    selected_state_name = ""
                    // The type is saved as "currentlocation" together with the ids cleared above
                    // and the new _latitude, _longitude and _address.
                    addDataToPref("currentlocation", false)
                    // The list reloads only when the user asked for the current location. Paging
                    // restarts at page 1, and the first window ends at Common.itemPerPage items.
                    if (is_selectcurrentloca_clicked) {
                        is_selectcurrentloca_clicked = false
                        if (arrBusiness != null) {
                            arrBusiness!!.clear()
                        }
                        loading_More = false
                        myCurrentPosition = 0
                        endIndex = (Common.itemPerPage).toInt()
                        pageno = 1
                        GETMyBusiness(SearchText, Common.CITYID, false).execute()

                    }
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (ex: Exception) {
                }

            }

        }

    }
    //</editor-fold>

    //<editor-fold desc="Default Method Override">
    override fun onStop() {
        // The client is disconnected whenever the activity stops. It is rebuilt and reconnected
        // only through getCurrentLocationSetUp().
        if (mGoogleApiClient != null)
            mGoogleApiClient!!.disconnect()
        super.onStop()
    }
    //</editor-fold>

    //<editor-fold desc="Methods">
    @SuppressLint("MissingPermission")
    fun getCurrentLocationSetUp() {
        // From API 23, both location permissions must be granted at runtime before the client is
        // built. Below 23 they are granted at install, so the last branch connects directly.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The flag is set before connecting so that the first fix after this connection is
            // geocoded.
            Common.isFirttimeLoc =true;
            mGoogleApiClient = GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()

            if (mGoogleApiClient != null) {
                mGoogleApiClient!!.connect()
            } else {
                Toast.makeText(this, "Not Connected!", Toast.LENGTH_SHORT).show()
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            // 5 is the request code the permission result arrives with. This branch never builds
            // or connects a client.
            ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    5)
        } else {
            Common.isFirttimeLoc =true;
            mGoogleApiClient = GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
            if (mGoogleApiClient != null) {
                mGoogleApiClient!!.connect()
            } else {
                Toast.makeText(this, "Not Connected!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * editor_pref must be assigned before any call, or the !! throws. When isClear is true, every
     * key in the editor's preferences file is removed, not just the ones written here. Both paths
     * use commit(), which writes synchronously before returning.
     */
    fun addDataToPref(type: String, isClear: Boolean) {
        if (isClear) {
            editor_pref!!.clear()
            editor_pref!!.commit()
        } else {
            editor_pref!!.putString("selected_type_of_location", type)
            editor_pref!!.putString("selected_address_id", selected_address_id)
            editor_pref!!.putString("selected_country_id", selected_country_id)
            editor_pref!!.putString("selected_country_name", selected_country_name)
            editor_pref!!.putString("selected_area_id", selected_area_id)
            editor_pref!!.putString("selected_area_name", selected_area_name)
            editor_pref!!.putString("selected_city_id", selected_city_id)
            editor_pref!!.putString("selected_city_name", selected_city_name)
            editor_pref!!.putString("selected_state_id", selected_state_id)
            editor_pref!!.putString("selected_state_name", selected_state_name)
            // Coordinates are stored as strings, for example 12.97 becomes "12.97", and must be
            // parsed back when read.
            editor_pref!!.putString("latitude", "" + _latitude.toString())
            editor_pref!!.putString("longitude", "" + _longitude.toString())
            editor_pref!!.putString("address", _address)
            editor_pref!!.commit()
        }

    }
    //</editor-fold>
}
