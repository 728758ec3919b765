/*
 * Shows a location-permission prompt and, once location access is available, gets one device
 * position through Google Play services and stores it in the shared Common and SearchOnMap
 * objects. "Allow" either requests runtime permissions or builds a GoogleApiClient straight away.
 * onConnected then checks location settings in settingRequest, which calls getLocation; that falls
 * back to requestLocationUpdates and onLocationChanged when no last location is cached.
 * Common.isFirttimeLoc limits reverse geocoding to the first fix. The navigation paths start
 * ActivityNavigation with from_notificationclick passed along and then finish this screen.
 */
package com.calrovex.buyerswall.ui

import android.Manifest
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import java.util.Locale

class ActivityPermission : AppCompatActivity(), ConnectionCallbacks,
    OnConnectionFailedListener, LocationListener {

    /**
     * Both views are bound in onCreate right after setContentView. tv_notnow also serves as the
     * shared exit, since the already-granted path triggers it through performClick.
     */
    lateinit var tv_allow: TextView
    lateinit var tv_notnow: TextView
    /**
     * Read from the launching intent and passed unchanged to ActivityNavigation on every
     * navigation path; stays false when the intent has no extras.
     */
    var from_notificationclick: Boolean = false

    /**
     * A new client is built on each Allow press or permission grant. settingRequest, getLocation
     * and onStop all use whichever instance is current.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Built in settingRequest. The update request in getLocation reuses it, so settingRequest must
     * run before that branch.
     */
    var mLocationRequest: LocationRequest? = null
    /**
     * Set by getLocation from the cached fused location, and by onLocationChanged with each new
     * fix.
     */
    private var mLastLocation: Location? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        val intent = intent
        if (intent.extras != null) {
            from_notificationclick = getIntent().getBooleanExtra("from_notificationclick", false)

        }
        setContentView(R.layout.activity_permission)
        tv_allow = findViewById(R.id.tv_allow)
        tv_notnow = findViewById(R.id.tv_notnow)

        // "Not now" skips location entirely. It opens ActivityNavigation with the flag and
        // finishes, so Back does not return here.
        tv_notnow.setOnClickListener {
            val i = Intent(this, ActivityNavigation::class.java)
            i.putExtra("from_notificationclick", from_notificationclick)
            startActivity(i)
            finish()
        }

        tv_allow.setOnClickListener {
            // From API 23 on, location permissions are granted at runtime, so this branch may have
            // to ask first; below 23 they are granted at install.
            if (Build.VERSION.SDK_INT >= 23) {
                // Ask for both location permissions unless both are already granted
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // onRequestPermissionsResult matches on request code 5. The answer arrives
                    // there asynchronously, and that handler connects and navigates.
                    ActivityCompat.requestPermissions(
                        this, arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        ), 5
                    )
                } else {
                    // Both permissions are already held, so the client is built and connected at
                    // once; onConnected continues the chain.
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
                    // Leaves for navigation after 1000 ms, as the grant path does, by way of "Not now"
                    tv_notnow.postDelayed({ tv_notnow.performClick() }, 1000)
                }
            } else {
                // Below API 23 no runtime request is made. The client connects and location is
                // fetched through onConnected, but this branch schedules no navigation, so the
                // screen stays until "Not now" or Back.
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

    }

    /**
     * Defers to the default menu; no items are inflated here.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home button closes the screen, and the item is still passed to the
        // superclass afterwards.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The settings check and the fused location calls both need a connected client, so the chain
     * starts only here.
     */
    override fun onConnected(p0: Bundle?) {
        settingRequest()
    }

    override fun onConnectionSuspended(p0: Int) {
        Toast.makeText(this, "Location Connection Suspended!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Reports the failure only through the log and a toast. Neither branch retries or starts a
     * resolution, so no location is stored after this.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        println("Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.errorCode)
        Toast.makeText(this, "Connection Failed!", Toast.LENGTH_SHORT).show()

        if (!connectionResult.hasResolution()) {
            println("Current Location = Location services connection failed with code " + connectionResult.errorCode)
            return
        }
    }

    /**
     * Runs for each update requested in getLocation, at the intervals set in settingRequest.
     */
    override fun onLocationChanged(location: Location) {
        println("!@!@!@! onLocationChanged call")
        if (Common.latitude == 0.0 && mLastLocation != null) {
            println("call from location chnaged")
            Common.latitude = mLastLocation!!.latitude
            Common.longitude = mLastLocation!!.longitude
        } else {
            Common.latitude = 0.0
            Common.longitude = 0.0
        }

        println(" mainactivity main mLastLocation is null initializing location and setting lat long")
        // After these lines Common holds the reported position, whatever the branch above wrote,
        // and mLastLocation tracks the newest fix.
        mLastLocation = location
        Common.latitude = location.latitude
        Common.longitude = location.longitude

        // The flag is cleared before geocoding, so a failed lookup is not retried on later
        // updates. isOptionmap is set here but not in getLocation.
        if (Common.isFirttimeLoc) {
            Common.isFirttimeLoc = false
            Common.isOptionmap = true

            try {
                val gcd = Geocoder(applicationContext, Locale.getDefault())
                // Asks for at most one result. If the lookup throws, the catch below leaves
                // SearchOnMap unchanged.
                val address = gcd.getFromLocation(Common.latitude, Common.longitude, 1)

                if (!address.isEmpty()) {
                    if (address.size > 0) {
                        var str_address = ""
                        if (address[0].featureName != null) {
                            if (address[0].featureName != "")
                                str_address = address[0].featureName.toString()
                        }
                        if (address[0].locality != null) {
                            if (address[0].locality != "")
                                str_address += ", " + address[0].locality.toString()
                        }
                        if (address[0].adminArea != null) {
                            if (address[0].adminArea != "")
                                "\n" + address[0].adminArea + "\n"
                        }
                        if (address[0].countryName != null) {
                            if (address[0].countryName != "")
                                " , " + address[0].countryName
                        }
                        if (address[0].postalCode != null) {
                            if (address[0].postalCode != "")
                                "\n" + address[0].postalCode
                        }
                        // When the first address line is present and non-empty, it is used with a
                        // trailing space. Otherwise the parts are joined with single spaces and
                        // nulls become empty. For example, with no address line, locality "A",
                        // adminArea "B", no country and postal code "C", the result is " A B  C".
                        var str_finalAddress = address[0].getAddressLine(0)
                        if (str_finalAddress != null && !str_finalAddress.equals("", ignoreCase = true)) {
                            str_finalAddress += " "
                        } else {
                            str_finalAddress = (str_finalAddress ?: "") + " " +
                                    (address[0].locality ?: "") + " " +
                                    (address[0].adminArea ?: "") + " " +
                                    (address[0].countryName ?: "") + " " +
                                    (address[0].postalCode ?: "")
                        }

                        // SearchOnMap gets the address, the coordinates just stored in Common, and
                        // the default radius from Common.DefaultKilometer.
                        SearchOnMap.address = str_finalAddress
                        SearchOnMap.latitude = Common.latitude
                        SearchOnMap.longitude = Common.longitude
                        SearchOnMap.Km = Common.DefaultKilometer

                    }
                }

            } catch (e: Exception) {
                // Any geocoding error is printed and swallowed, so location handling goes on
                // without an address.
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                }

            }

        }
    }

    /**
     * Requests a high-accuracy fix every 10000 ms, never faster than every 3000 ms, and asks Play
     * services whether the device settings allow it. The answer arrives asynchronously in the
     * result callback.
     */
    fun settingRequest() {
        System.out.println("!@!@!@! settingRequest")
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = 10000L
        mLocationRequest!!.fastestInterval = 3000L
        mLocationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest!!)
        val result = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                builder.build())

        result.setResultCallback { locationSettingsResult ->
            val status = locationSettingsResult.status
            locationSettingsResult.locationSettingsStates
            // Any other status code ends the chain without a location.
            when (status.statusCode) {
                // The settings already meet the request, so the position can be read now.
                LocationSettingsStatusCodes.SUCCESS -> getLocation()

                // The dialog's outcome comes back as an activity result under
                // Common.REQUEST_CHECK_SETTINGS.
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                    // Let the user turn on the required location settings
                    status.startResolutionForResult(
                            this@ActivityPermission, Common.REQUEST_CHECK_SETTINGS)
                } catch (e: IntentSender.SendIntentException) {
                    // Ignore the error.
                }

            }
        }

    }

    /**
     * Reads the cached fused location when one exists; otherwise it subscribes to updates so that
     * onLocationChanged supplies it. Needs a non-null client and a request from settingRequest.
     */
    private fun getLocation() {
        // Returns only when neither permission is granted. If only coarse location is held, the
        // lookup still runs.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            println("!@!@!@! no permission")
            return
        }
        // Can return null when no position is cached, which leads to the update subscription
        // below.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)


        if (mLastLocation != null) {
            println("!@!@!@! call from get location")

            Common.latitude = mLastLocation!!.latitude
            Common.longitude = mLastLocation!!.longitude

            // Shares the first-fix flag with onLocationChanged, so whichever gets a position first
            // does the geocoding.
            if (Common.isFirttimeLoc) {
                Common.isFirttimeLoc = false
                try {
                    val gcd = Geocoder(applicationContext, Locale.getDefault())
                    val address = gcd.getFromLocation(
                        Common.latitude,
                        Common.longitude,
                        1
                    )

                    if (!address.isEmpty()) {
                        if (address.size > 0) {
                            var str_address = ""
                            if (address[0].featureName != null) {
                                if (address[0].featureName != "")
                                    str_address = address[0].featureName.toString()
                            }
                            if (address[0].locality != null) {
                                if (address[0].locality != "")
                                    str_address = "${str_address}, ${address[0].locality}"
                            }
                            if (address[0].adminArea != null) {
                                if (address[0].adminArea != "")
                                    """
                                                ${'\n'}
                                                ${address[0].adminArea}
                                                ${'\n'}
                                            """.trimIndent()
                            }
                            if (address[0].countryName != null) {
                                if (address[0].countryName != "")
                                    " , " + address[0].countryName
                            }
                            if (address[0].postalCode != null) {
                                if (address[0].postalCode != "")
                                    "\n" + address[0].postalCode
                            }
                            // Builds the same address string as onLocationChanged: the first
                            // address line plus a space, or else the space-joined parts with nulls
                            // made empty.
                            var str_finalAddress = address[0].getAddressLine(0)
                            if (str_finalAddress != null && !str_finalAddress.equals(
                                    "",
                                    ignoreCase = true
                                )
                            ) {
                                str_finalAddress += " "
                            } else {
                                str_finalAddress = (str_finalAddress ?: "") + " " + (address[0].locality ?: "") + " " +
                                                (address[0].adminArea ?: "") + " " +
                                                (address[0].countryName ?: "") + " " + (address[0].postalCode ?: "")
                            }


                            SearchOnMap.address = str_finalAddress
                            SearchOnMap.latitude = Common.latitude
                            SearchOnMap.longitude = Common.longitude
                            SearchOnMap.Km = Common.DefaultKilometer


                        }
                    }
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (e1: Exception) {
                    }
                }
            }
        } else {
            println("!@!@!@!  CurrentLocation No data for location found")

            // Reconnects if the client has dropped, then registers this activity as the listener,
            // using the request from settingRequest.
            if (!mGoogleApiClient!!.isConnected)
                mGoogleApiClient!!.connect()
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
        }

    }


    /**
     * Disconnects the current client whenever the screen leaves view, including after finish() on
     * navigation.
     */
    override fun onStop() {
        if (mGoogleApiClient != null){
            mGoogleApiClient!!.disconnect()
        }
        super.onStop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5 -> {
                // isPermit stays true only if every entry is granted. An empty grantResults array,
                // which the platform passes when the request is interrupted, also leaves it true.
                var isPermit = true
                for (i in grantResults) {
                    if (i != PackageManager.PERMISSION_GRANTED) {
                        isPermit = false
                    }
                }
                if (isPermit) {

                    // Uses the same connection sequence as Allow. Navigation waits 1000 ms, so
                    // onConnected and the location chain get that long before the screen finishes.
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

                    // Handler() with no Looper argument binds to the current thread's looper,
                    // which here is the main thread.
                    android.os.Handler().postDelayed({
                        val i = Intent(this,ActivityNavigation::class.java)
                        i.putExtra("from_notificationclick", from_notificationclick)
                        startActivity(i)
                        finish()
                    }, 1000)

                } else {
                    // On denial the user goes on without location, and the same flag is still
                    // passed along.
                    val i = Intent(this,ActivityNavigation::class.java)
                    i.putExtra("from_notificationclick", from_notificationclick)
                    startActivity(i)
                    finish()
                }
            }
            else -> {
            }
        }
    }

}
