package com.calrovex.buyerswall.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.models.ProductInfoAllList
import java.util.ArrayList
import java.util.Locale

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private val REQUEST_CHECK_SETTINGS: Int


    private var isOptionmap: Boolean = false
    private var arrBusiness: ArrayList<ProductInfoAllList>? = null
    private var mLastLocation: Location? = null
    // Google client
    private var mGoogleApiClient: GoogleApiClient? = null

    private var mLocationRequest: LocationRequest? = null

    private var toolbar: Toolbar? = null
    private var tv_location: TextView? = null
    private var tv_cancel_location: ImageView? = null
    private var ll_location: LinearLayout? = null

    private var loading_More: Boolean = false
    private var myCurrentPosition = 0
    private var pageno: Int = 0
    private var endIndex: Int = 0
    private var SearchText: String? = null

    private var _latitude: Double = 0.0
    private var _longitude: Double = 0.0
    private var _address: String? = null

    private var is_selectcurrentloca_clicked = false
    private var selected_country_id = "0"
    private var selected_country_name = ""
    private var selected_city_id = "0"
    private var selected_city_name = ""
    private var selected_address_id = "0"
    private var selected_area_id = "0"
    private var selected_area_name = ""
    private var selected_state_id = ""
    private var selected_state_name = ""


    /**
     * This builds "area, city, state" from the manual selection, keeping only the part of the city
     * before the first hyphen. For example, area "Andheri", city "Mumbai - West" and state
     * "Maharashtra" give "Andheri, Mumbai, Maharashtra". Nothing changes while isOptionmap is
     * true.
     */
    @SuppressLint("SetTextI18n")
    fun setTextToLocation() {
        if (!isOptionmap) {
            var strLocation: String? = ""

            if (!this.selected_area_name.equals("", ignoreCase = true)) {
                strLocation = "" + this.selected_area_name
            }

            if (!this.selected_city_name.equals("", ignoreCase = true)) {
                println("~~~~ 12= "+this.selected_city_name)
                // This checks whether an area was already written, to decide whether the city
                // needs a leading ", ".
                val validation = strLocation.toString().trim { it <= ' ' }
                if (validation.equals("", true)) {

                    if (this.selected_city_name.contains("-")) {
                        println("~~~~ 11= "+this.selected_city_name)
                        val arrcity = this.selected_city_name.split("-".toRegex())
                            .toTypedArray()
                        strLocation += "" + arrcity[0].trim { it <= ' ' }
                        println("~~~~ = "+ strLocation)
                    } else {
                        strLocation += "" + this.selected_city_name
                    }
                } else {
                    if (this.selected_city_name.contains("-")) {
                        println("~~~~ 11= "+this.selected_city_name)
                        val arrcity = this.selected_city_name.split("-".toRegex())
                            .toTypedArray()
                        strLocation += ", " + arrcity[0].trim { it <= ' ' }
                        println("~~~~ = "+ strLocation)
                    } else {
                        strLocation += ", " + this.selected_city_name
                    }
                }
            }

            println("~~~~ statename  ="+ selected_state_name)
            println("~~~~ cityname  ="+ strLocation)

            if (!selected_state_name.equals("", true)) {
                val validcity: String = strLocation.toString().trim { it <= ' ' }
                if (!validcity.equals("", ignoreCase = true)) {
                    strLocation = "$strLocation, $selected_state_name"
                } else {
                    strLocation += selected_state_name
                }
            }

            // strLocation starts as "" and is only appended to, so the !! cannot fail here.
            var strdddLocation = strLocation!!.trim { it <= ' ' }

            // strip a leading or trailing separator
            if (!strdddLocation.equals("", ignoreCase = true)) {
                if (strdddLocation[0] == ',') {
                    strdddLocation = strdddLocation.substring(1)
                }
                if (strdddLocation[strdddLocation.length - 1] == ',') {
                    strdddLocation = strdddLocation.substring(0, strdddLocation.length - 1)
                }
            }

            strLocation = strdddLocation

            val aaaa = strLocation.toString().trim { it <= ' ' }
            // With nothing selected, the placeholder is shown and the cancel icon is hidden.
            // ll_location is made visible only in the other branch.
            if (aaaa.equals("", true)) {
                tv_cancel_location!!.visibility = View.GONE
                tv_location!!.text = "Select Location"
            } else {

                println("~~~~ 1 =" + strLocation)
                tv_location!!.text = strLocation
                ll_location!!.visibility = View.VISIBLE
                tv_cancel_location!!.visibility = View.VISIBLE
            }
        }
    }

    fun setActionbartitle(title: String) {
        // The title is placed inside a white font tag as HTML, so markup in the title is
        // interpreted too.
        toolbar!!.title = Html.fromHtml(
            "<font color='#FFFFFF'>" +
                    title + "</font>"
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is the result of the settings dialog started in settingRequest. On OK the fix is
        // read again, and on cancel only a toast is shown.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                Activity.RESULT_OK -> getLocation()
                Activity.RESULT_CANCELED -> Toast.makeText(this, "Location Service not Enabled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // This must match the request code used when the location permissions were requested.
            // Setup continues only if every entry in grantResults is granted.
            5 -> {
                var permissionsGranted = true
                for (permission in grantResults) {
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false
                    }
                }
                if (permissionsGranted) {
                    getCurrentLocationSetUp()
                } else {
                    Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show()
                }
                return
            }
            else -> {
            }
        }
    }

    fun settingRequest() {
        println("!@!@!@! settingRequest")
        mLocationRequest = LocationRequest()
        mLocationRequest?.let {
            // Updates are requested every 10 s, but they may arrive as often as every 3 s when
            // another client asks for them.
            it.interval = 10000
            it.fastestInterval = 3000
            it.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(mLocationRequest!!)
            val pendingResult = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                builder.build()
            )
            pendingResult.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status = result.status
                    val state = result.locationSettingsStates
                    // Status codes other than SUCCESS and RESOLUTION_REQUIRED are ignored, so no
                    // location is read for them.
                    when (status.statusCode) {
                        // All location settings are satisfied
                        LocationSettingsStatusCodes.SUCCESS -> getLocation()
                        // Settings can be fixed by showing the user a dialog
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            status.startResolutionForResult(this@ActivityProductList, REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                    }
                }
            })
        }
    }

    private fun getLocation() {
        // This returns without a message unless at least one of fine or coarse location is
        // granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !== PackageManager.PERMISSION_GRANTED
        ) {
            println("!@!@!@! no permission")
            return
        } else {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
            if (mLastLocation != null) {
                println("!@!@!@! call from get location")
                Common.latitude = mLastLocation!!.latitude
                Common.longitude = mLastLocation!!.longitude

                // The flag is cleared before geocoding, so a geocoder failure is not retried on
                // later calls in this process.
                if(Common.isFirttimeLoc) {
                    Common.isFirttimeLoc = false
                    try {
                        val geocoder: Geocoder
                        val addresses: List<Address>
                        geocoder = Geocoder(applicationContext, Locale.getDefault())
                        addresses = geocoder.getFromLocation(Common.latitude, Common.longitude, 1)
                        if (!addresses.isEmpty()) {

                            if (addresses.size > 0) {
                                var fetchedAddress = ""
                                if (addresses[0].featureName != null && addresses[0].featureName != "")
                                    fetchedAddress += addresses[0].featureName.toString()
                                if (addresses[0].locality != null && addresses[0].locality != "")
                                    fetchedAddress += ", " + addresses[0].locality.toString()
                                if (addresses[0].adminArea != null && addresses[0].adminArea == "")
                                    fetchedAddress = """
                                            $fetchedAddress
                                            ${addresses[0].adminArea}
                                            """.trimIndent()
                                if (addresses[0].countryName != null && addresses[0].countryName == "")
                                    fetchedAddress += " , " + addresses[0].countryName
                                if (addresses[0].postalCode != null && addresses[0].postalCode == "")
                                    addresses[0].postalCode

                                var addressLine = addresses[0].getAddressLine(0)
                                addressLine = if (addressLine == null || (addressLine != null && addressLine.equals("", true))) {
                                    val city = addresses[0].locality
                                    val state = addresses[0].adminArea
                                    val country = addresses[0].countryName
                                    val postalCode = addresses[0].postalCode
                                    addressLine + " " + city + " " + state + " " + country + " " + postalCode
                                } else {
                                    "$addressLine "
                                }

                                _address = addressLine
                                _latitude = Common.latitude
                                _longitude = Common.longitude
                                // A radius of "0" counts as unset and becomes 50, giving a label
                                // such as "50 Km around <address>".
                                SearchOnMap.Km = Common.DefaultKilometer
                                if (SearchOnMap.Km.equals("0", true)) {
                                    SearchOnMap.Km = "50"
                                }
                                tv_location!!.text = SearchOnMap.Km + " Km around " + _address
                                tv_cancel_location!!.visibility = View.VISIBLE

                                // The current location replaces any manual pick, so every selected
                                // id goes back to "0" and every name is cleared before the choice
                                // is stored.
                                selected_city_id = "0"
                                selected_city_name = ""

                                selected_country_id = "0"
                                selected_country_name = ""

                                selected_address_id = "0"

                                selected_area_id = "0"
                                selected_area_name = ""
                                selected_state_id = "0"
                                selected_state_name = ""

                                addDataToPref("currentlocation", false)

                            }

                            // The list is reloaded only when the user asked for the current
                            // location, and only after a successful geocode with at least one
                            // address.
                            if(is_selectcurrentloca_clicked) {
                                is_selectcurrentloca_clicked = false
                                arrBusiness?.clear()
                                loading_More = false
                                myCurrentPosition = 0
                                // Paging restarts from page 1 with the per-page size from
                                // Common.itemPerPage; a non-numeric value throws and lands in the
                                // catch below, so no fetch runs.
                                endIndex =Integer.parseInt(Common.itemPerPage)
                                pageno = 1
                                GETMyBusiness(SearchText, Common.CITYID, false).execute()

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
                // With no last known fix, this connects the client if needed and asks for updates
                // delivered to this activity as the LocationListener. It relies on
                // mLocationRequest having been built in settingRequest.
                if (!mGoogleApiClient!!.isConnected) {
                    mGoogleApiClient!!.connect()
                }

                LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    this
                )
            }
        }
    }
}
