/*
 * Hosts the main screen: a toolbar, an app bar and an animated bottom bar whose tabs swap
 * fragments in one shared container, plus a Google Play services location client that fills shared
 * coordinates. A tab selection goes through changeFragment, which hides the current primary
 * navigation fragment, then adds or reshows the fragment tagged with the target class name and
 * expands the bars. Location work starts in onCreate: the client connects, onConnected checks the
 * device location settings, and success or an accepted settings dialog leads to getLocation.
 * getLocation reads the last known fix, or else subscribes to updates that arrive in
 * onLocationChanged. Both paths write Common.latitude/longitude and, while Common.isFirttimeLoc is
 * set, geocode the fix into SearchOnMap; onStart and onStop connect and disconnect the client.
 */
package com.calrovex.buyerswall.ui.navigation

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.material.appbar.AppBarLayout
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.getCountriesFromSp

import java.util.Locale

import nl.joery.animatedbottombar.AnimatedBottomBar

/**
 * Implements the Play services connection callbacks and LocationListener so this activity itself
 * receives connect, failure and location-update events from mGoogleApiClient.
 */
class ActivityNavigation : AppCompatActivity(),
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {

    lateinit var bottom_bar: AnimatedBottomBar
    lateinit var appBar: AppBarLayout
    var toolbar: Toolbar? = null
    /**
     * These strings are toolbar titles, and changeFragment also compares its toolbarTitle argument
     * against publicpost and mybusiness to choose the fragment-specific refresh, so those two must
     * stay distinct from the other titles.
     */
    var publicpost: String = "Public Wall"
    var mypost: String = "My Wall"
    var myprofile: String = "More"
    var mybusiness: String = "Business & Services"
    var notificatiosn: String = "Notifications"
    var admin: String = "Admin"
    /**
     * Read from the launching intent in onCreate and consumed once in setupNavigation to open tab
     * 3 instead of tab 0.
     */
    var from_notificationclick: Boolean = false

    /**
     * Built in getLocationInitilize during onCreate, so it is non-null by the time onStart, onStop
     * or any callback uses it.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Built in settingRequest; getLocation's fallback hands it to requestLocationUpdates, so it
     * must be set before that branch runs.
     */
    var mLocationRequest: LocationRequest? = null
    /**
     * Holds the latest fix, from either getLastLocation in getLocation or the update passed to
     * onLocationChanged.
     */
    private var mLastLocation: Location? = null
    private var m1stFragment: FragmentPublicWall? = null
    /**
     * selectedposition is the tab index just chosen, and currentposition is derived from the
     * fragment type that was in the container beforehand; in this class both are read only for the
     * log line in changeFragment.
     */
    internal var selectedposition: Int = 0
    internal var currentposition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation)

        // The extra is read before setupNavigation because that method picks the initial tab from
        // from_notificationclick.
        if (intent.extras != null) {
            this.from_notificationclick = this.intent.getBooleanExtra("from_notificationclick", false);
        }

        getCountriesFromSp()

        setupNavigation()
        // Connection is asynchronous; location work continues only when onConnected fires.
        getLocationInitilize()
    }


    /**
     * Registers this activity for both connection callbacks and the location API, then starts
     * connecting; the outcome arrives in onConnected or onConnectionFailed.
     */
    fun getLocationInitilize() {
        this.mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();

        mGoogleApiClient!!.connect()
    }

    fun setupNavigation() {
        toolbar = findViewById<Toolbar>(R.id.toolbar) as Toolbar
        toolbar!!.title = publicpost
        appBar = findViewById<AppBarLayout>(R.id.appBar)
        setSupportActionBar(toolbar)
        bottom_bar = findViewById<AnimatedBottomBar>(R.id.bottom_bar)
        // The listener is registered before the selectTabAt calls at the end of this method, so
        // the opening tab also reaches the container through onTabSelected.
        bottom_bar.setOnTabSelectListener(object : AnimatedBottomBar.OnTabSelectListener {
            override fun onTabSelected(
                lastIndex: Int,
                lastTab: AnimatedBottomBar.Tab?,
                newIndex: Int,
                newTab: AnimatedBottomBar.Tab
            ) {
                println("lastIndex= $lastIndex  newIndex=$newIndex")
                // Looked up before any switch, so it is the fragment being left, or null on the
                // very first selection.
                var currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)

                // For example, leaving My Wall for Profile sets currentposition to 2 here and
                // selectedposition to 4 below.
                if (currentFragment is FragmentPublicWall) {
                    currentposition = 0
                }
                if (currentFragment is FragmentSearchBusinessService_) {
                    currentposition = 1
                }

                if (currentFragment is FragmentMyWall) {
                    currentposition = 2
                }

                if (currentFragment is FragmentProfile) {
                    currentposition = 3
                }


                // Tab mapping: 0 public wall, 1 business search, 2 my wall, 3 notifications, 4
                // profile. Only index 0 skips the switch when its fragment is already showing; the
                // other indexes always call changeFragment.
                when (newIndex) {
                    0 -> {
                        selectedposition = 0
                        if (currentFragment !is FragmentPublicWall) {
                            println("fraggg i  if")
                            val f1 = FragmentPublicWall()
                            val fname = FragmentPublicWall::class.java.simpleName
                            changeFragment(
                                f1,
                                fname, publicpost
                            )
                        } else {
                            println("fraggg i  else")
                        }
                    }
                    1 -> {
                        selectedposition = 1
                        println("fraggg i  if")
                        // A fresh instance is created on every selection, but changeFragment adds
                        // it only if no fragment is tagged with this class name yet; otherwise it
                        // is discarded and the existing one is shown.
                        val f = FragmentSearchBusinessService_()
                        val simpleName = FragmentSearchBusinessService_::class.java.simpleName
                        changeFragment(
                            f,
                            simpleName, mybusiness
                        )

                    }
                    2 -> {
                        selectedposition = 2
                        println("fraggg i  if")
                        val f2 = FragmentMyWall()
                        val simpleName = FragmentMyWall::class.java.simpleName
                        changeFragment(
                            f2, simpleName, mypost
                        )

                    }
                    3 -> {
                        selectedposition = 3
                        println("fraggg i  if")
                        val f3 = FragmentNotification()
                        val simpleName = FragmentNotification::class.java.simpleName
                        changeFragment(
                            f3, simpleName, notificatiosn
                        )

                    }
                    4 -> {
                        selectedposition = 4
                        println("fraggg i  if")
                        val f4 = FragmentProfile()
                        val simpleName = FragmentProfile::class.java.simpleName
                        changeFragment(
                            f4, simpleName,
                            myprofile
                        )

                    }
                }

            }

            // Tapping the active tab again does nothing, so the visible fragment is not reloaded.
            override fun onTabReselected(index: Int, tab: AnimatedBottomBar.Tab) {

            }
        })
        // The flag is cleared after use, so this notification route fires once per flag set in
        // onCreate.
        if (from_notificationclick) {
            from_notificationclick = false
            bottom_bar.selectTabAt(
                3,
                true
            ) //open notification fragment
        } else {
            bottom_bar.selectTabAt(0, true) //open public wall fragment

        }


    }

    /**
     * Keeps every visited tab's fragment alive by hiding and showing instead of replacing.
     * Example: public wall to my wall the first time hides the public wall, then adds
     * FragmentMyWall under the tag "FragmentMyWall" and makes it primary. Going back hides my
     * wall, finds "FragmentPublicWall" by tag, shows it and calls its setLocationText.
     */
    fun changeFragment(
        fragment: Fragment,
        tagFragmentName: String,
        toolbarTitle: String
    ) {
        // Needs toolbar set by setupNavigation; the toolbar serves as the view for dismissing the
        // keyboard.
        Common.hidekeyboard(toolbar!!, this)
        toolbar!!.title = toolbarTitle
        var flag = "fraggg current position" + currentposition + "  selected position " + selectedposition
        println(flag)
        var current: Fragment? = null
        val mFragmentManager: FragmentManager = supportFragmentManager
        val mFragmentTransaction = mFragmentManager.beginTransaction()
        // The primary navigation fragment is set at the end of each previous call, so it marks the
        // visible fragment; on the first call it is null and nothing is hidden.
        current = mFragmentManager.primaryNavigationFragment

        if (current != null) {

            flag = "fraggg  current is not null so hide$tagFragmentName"
            println(flag)
            mFragmentTransaction.hide(current)

        }

        // The tag is the class simple name, so at most one fragment per tab class is ever added to
        // the container.
        var fragmentTemp: Fragment? = mFragmentManager.findFragmentByTag(tagFragmentName)
        if (fragmentTemp == null) {
            toolbar!!.subtitle = ""
            fragmentTemp = fragment
            flag = "fraggg  current add new fragment$tagFragmentName"
            println(flag)
            mFragmentTransaction.add(R.id.fragment_container, fragmentTemp, tagFragmentName)
        } else {
            flag = "fraggg  show fragment$tagFragmentName"
            println(flag)
            mFragmentTransaction.show(fragmentTemp)
            // The cast depends on the title, not the fragment type: publicpost must only be passed
            // with a FragmentPublicWall and mybusiness with a FragmentSearchBusinessService_, or a
            // ClassCastException follows. The public wall branch leaves the subtitle as it was.
            if (toolbarTitle == publicpost) {
                (fragmentTemp as FragmentPublicWall).setLocationText()
            } else if (toolbarTitle == mybusiness) {
                toolbar!!.subtitle = ""
                (fragmentTemp as FragmentSearchBusinessService_).setLocationText()

            } else {
                toolbar!!.subtitle = ""

            }
        }

        // Recording the shown fragment as primary is what lets the next call find and hide it.
        mFragmentTransaction.setPrimaryNavigationFragment(fragmentTemp)
        mFragmentTransaction.setReorderingAllowed(true)
        // Runs synchronously, so the next tab switch already sees this fragment by tag and as
        // primary. Allowing state loss lets it run after state is saved, at the cost that such a
        // change may not be restored.
        mFragmentTransaction.commitNowAllowingStateLoss()
        // Every switch restores the bottom bar and app bar so the new tab starts with both
        // visible.
        showViews()
    }

    /**
     * Back acts on tabs first: from any other tab it returns to the public wall, and only on tab 0
     * does it ask before closing.
     */
    override fun onBackPressed() {
        if (bottom_bar.selectedIndex == 0) {
            val x = AlertDialog.Builder(this)

            x.setMessage("Are you sure you want to exit ?")

            x.setPositiveButton("Yes") { dialog, _ ->
                try {
                    // finishAffinity closes this task's activities below this one as well;
                    // exceptions are only printed.
                    finishAffinity()
                    finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            x.setNegativeButton("No") { dialog, _ ->
                dialog.dismiss()
            }
            val alert = x.create()
            // Not cancelable, so only the Yes or No button closes the dialog.
            alert.setCancelable(false)
            alert.show()
        } else {
            showViews()
            bottom_bar.selectTabAt(
                0,
                true
            ) //open public wall fragment
        }
    }

    /**
     * Animates the bottom bar back to zero vertical offset with a decelerating curve and expands
     * the app bar with animation.
     */
    fun showViews() {

        bottom_bar.animate().translationY(0f).setInterpolator(
            DecelerateInterpolator(
                2f
            )
        ).start()
        val appBar = findViewById<View>(R.id.appBar) as AppBarLayout
        appBar.setExpanded(true, true)
    }

    override fun onConnected(p0: Bundle?) {
        // Settings are checked only once the client is connected, since checkLocationSettings is
        // given this client.
        settingRequest()
    }

    override fun onConnectionSuspended(p0: Int) {
        Toast.makeText(
            this,
            "Location Connection Suspended!",
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Only logs and shows a toast; nothing is retried here, and the client connects again on the
     * next onStart.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {

        println("Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.errorCode);
        Toast.makeText(
            this,
            "Connection Failed!",
            Toast.LENGTH_SHORT
        ).show()

        if (!connectionResult.hasResolution()) {
            println("Current Location = Location services connection failed with code ${connectionResult.getErrorCode()}") ;
            return
        }
    }

    /**
     * Updates are ignored unless Common.user_selects_lat__long is set, the same gate getLocation
     * uses. The location is assumed non-null, because it is dereferenced at once.
     */
    override fun onLocationChanged(location: Location?) {

        if (!Common.user_selects_lat__long)
            return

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
        mLastLocation = location

        // Whatever the branch above wrote, the shared coordinates end up as this update's values.
        Common.latitude = mLastLocation!!.latitude
        Common.longitude = mLastLocation!!.longitude

        // The flag is shared with getLocation, so whichever path gets a fix first does the
        // one-time geocoding. Unlike getLocation, this path also sets Common.isOptionmap.
        if (Common.isFirttimeLoc) {
            Common.isFirttimeLoc = false
            Common.isOptionmap = true
            try {

                val gcd = Geocoder(applicationContext, Locale.getDefault())
                val addresses: List<Address>
                // Asks for at most one address; Geocoder may throw, for example when its service
                // is unreachable, and that lands in the catch below.
                addresses = gcd.getFromLocation(Common.latitude, Common.longitude, 1)
                if (addresses.isNotEmpty() && addresses.size > 0) {
                    var city = ""
                    if (addresses[0].featureName == null || addresses[0].featureName.equals("")) {

                    } else {
                        city = addresses[0].featureName.toString()
                    }
                    if (addresses[0].locality == null || addresses[0].locality.equals("")) {

                    } else {
                        city += ", " + addresses[0].locality.toString()
                    }
                    if (addresses[0].adminArea == null || !addresses[0].adminArea.equals("")) {

                    } else {
                        city = """
                            $city
                            ${addresses[0].adminArea}
                            """.trimIndent()
                    }
                    if (addresses[0].countryName == null || !addresses[0].countryName.equals("")) {

                    } else {
                        city += " , " + addresses[0].countryName
                    }
                    if (addresses[0].postalCode == null || addresses[0].postalCode.equals("")) {

                    }


                    // The first address line is preferred, with a space appended. Without it the
                    // parts are joined with spaces: locality "Lyon", no admin area, country
                    // "France", postal code "69001" gives " Lyon  France 69001".
                    var p = addresses[0].getAddressLine(0)
                    if (p == null || p.equals("", true)) {
                        p = " " +
                            (addresses[0].locality ?: "") +
                            " " +
                            (addresses[0].adminArea ?: "") +
                            " " +
                            (addresses[0].countryName ?: "") +
                            " " +
                            (addresses[0].postalCode ?: "")
                    } else{
                        p += " "
                    }
                    // SearchOnMap receives the address, the fix and Common.DefaultKilometer as the
                    // search radius.
                    SearchOnMap.address = p
                    SearchOnMap.latitude = Common.latitude
                    SearchOnMap.longitude = Common.longitude
                    SearchOnMap.Km = Common.DefaultKilometer
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (ex: Exception) {
                }
            }
        }
    }

    /**
     * Asks for high-accuracy updates every 10 s, but at most one every 3 s. The request is kept in
     * mLocationRequest for the fallback in getLocation.
     */
    fun settingRequest() {
        println("!@!@!@! settingRequest")
        mLocationRequest = LocationRequest()

        mLocationRequest!!.interval = 10000 // 10 seconds, in milliseconds
        mLocationRequest!!.fastestInterval = 3000 // 3 seconds, in milliseconds
        mLocationRequest!!.priority =
            LocationRequest.PRIORITY_HIGH_ACCURACY

        val locationSettingsRequestBuilder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest!!)
        val result = LocationServices.SettingsApi.checkLocationSettings(
            mGoogleApiClient,
            locationSettingsRequestBuilder.build()
        )
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                val status = locationSettingsResult.status
                val state = locationSettingsResult.locationSettingsStates
                // SUCCESS goes straight to getLocation. RESOLUTION_REQUIRED shows the system
                // settings dialog, whose answer returns through onActivityResult. Any other status
                // code ends the flow here.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS ->
                        getLocation()
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            status.startResolutionForResult(
                                this@ActivityNavigation,
                                Common.REQUEST_CHECK_SETTINGS
                            )
                        } catch (e: IntentSender.SendIntentException) {
                        }

                }
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Resumes only when the settings dialog was accepted and the client is still connected,
        // since getLocation queries through it.
        if (requestCode == Common.REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK
            && mGoogleApiClient?.isConnected == true
        ) {
            getLocation()
        }
    }

    private fun getLocation() {
        // Location use is opt-in through Common.user_selects_lat__long; without it no fix is read
        // and no updates are requested.
        if (!Common.user_selects_lat__long)
            return

        // Either fine or coarse permission is enough. Permission is never requested here, so
        // without it the method just returns.
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            println("!@!@!@! no permission")
            return
        }

        // The last known fix can be null, for example when the device has no recent location; then
        // the else branch subscribes for updates.
        mLastLocation =
            LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
        if (mLastLocation != null) {
            println("!@!@!@! call from get location")

            Common.latitude =
                mLastLocation!!.latitude
            Common.longitude =
                mLastLocation!!.longitude

            // This one-time branch mirrors onLocationChanged's address handling and also stores
            // the result in SearchOnMap.
            if (Common.isFirttimeLoc) {
                Common.isFirttimeLoc = false

                try {

                    val gcd = Geocoder(applicationContext, Locale.getDefault())

                    val addresses: List<Address> =
                        gcd.getFromLocation(Common.latitude, Common.longitude, 1)
                    if (addresses.isNotEmpty() && addresses.size > 0) {
                        var city = ""
                        if (addresses[0].featureName == null || addresses[0].featureName.equals("")) {

                        } else {
                            city = addresses[0].featureName.toString()
                        }
                        if (addresses[0].locality == null || addresses[0].locality.equals("")) {

                        } else {
                            city += ", " + addresses[0].locality.toString()
                        }
                        if (addresses[0].adminArea == null || !addresses[0].adminArea.equals("")) {

                        } else {
                            city = """
                                $city
                                ${addresses[0].adminArea}
                                """.trimIndent()
                        }
                        if (addresses[0].countryName == null || !addresses[0].countryName.equals("")) {

                        } else {
                            city += " , " + addresses[0].countryName
                        }
                        if (addresses[0].postalCode == null || addresses[0].postalCode.equals("")) {

                        }

                        var p = addresses[0].getAddressLine(0)
                        if (p == null || p.equals("", true)) {
                            p = " " +
                                (addresses[0].locality ?: "") +
                                " " +
                                (addresses[0].adminArea ?: "") +
                                " " +
                                (addresses[0].countryName ?: "") +
                                " " +
                                (addresses[0].postalCode ?: "")
                        } else {
                            p += " "
                        }

                        SearchOnMap.address = p
                        SearchOnMap.latitude = Common.latitude
                        SearchOnMap.longitude = Common.longitude
                        SearchOnMap.Km = Common.DefaultKilometer

                    }
                } catch (e: Exception) {
                    try {
                        e.printStackTrace()
                    } catch (ex: Exception) {
                    }

                }

            }
        } else {
            // Reconnects if needed, then registers this activity for updates using
            // mLocationRequest from settingRequest; each fix then arrives in onLocationChanged.
            println("!@!@!@!  CurrentLocation No data for location found")
            if (!mGoogleApiClient!!.isConnected) mGoogleApiClient!!.connect()
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this
            )

        }
    }

    // onStop disconnects the client, so each start connects it again.
    override fun onStart() {
        super.onStart()
        mGoogleApiClient?.connect()
    }

    override fun onStop() {
        if (mGoogleApiClient != null)
            mGoogleApiClient?.disconnect();

        super.onStop()

    }

    /**
     * An overload beside Activity.setTitle(CharSequence); a String argument picks this one and
     * writes the toolbar title directly, so setupNavigation must already have run.
     */
    fun setTitle(name: String) {
        toolbar!!.title = name
    }

}
