package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private lateinit var filter: CustomAutoCompleteTextView
    private var toolbar: Toolbar? = null
    private var selected_country_id = "0"
    private var selected_country_name = ""
    private var selected_city_id = "0"
    private var selected_city_name = ""
    private var selected_district_id = ""
    private var selected_district_name = ""
    private var selected_address_id = "0"
    private var selected_area_id = "0"
    private var selected_area_name = ""
    private lateinit var _address: String
    private var _latitude = 0.0
    private var _longitude = 0.0

    private var selected_state_id = ""
    private var selected_state_name = ""

    private var SearchText: String? = null

    private lateinit var preferences_loc: SharedPreferences

    /**
     * Reloads the saved location from preferences_loc and builds the toolbar subtitle based on
     * selected_type_of_location. toolbar must be set before this is called, or the !! will throw.
     */
    fun setLocationText() {
        val typeofloc = preferences_loc.getString("selected_type_of_location", "")
        _latitude = preferences_loc.getString("latitude", "0")!!.toDouble()
        _longitude = preferences_loc.getString("longitude", "0")!!.toDouble()
        _address = preferences_loc.getString("address", "").toString()
        selected_address_id = preferences_loc.getString("selected_address_id", "0").toString()
        selected_area_id = preferences_loc.getString("selected_area_id", "0").toString()
        selected_area_name = preferences_loc.getString("selected_area_name", "").toString()
        selected_city_id = preferences_loc.getString("selected_city_id", "0").toString()
        selected_city_name = preferences_loc.getString("selected_city_name", "").toString()
        selected_district_id = preferences_loc.getString("selected_district_id", "0").toString()
        selected_district_name = preferences_loc.getString("selected_district_name", "").toString()
        selected_country_id = preferences_loc.getString("selected_country_id", "0").toString()
        selected_country_name = preferences_loc.getString("selected_country_name", "").toString()
        selected_state_id = preferences_loc.getString("selected_state_id", "0").toString()
        selected_state_name = preferences_loc.getString("selected_state_name", "").toString()
        println("typeofloc= $typeofloc")
        println("selected_country_name!!! = $selected_country_name")
        when (typeofloc) {
            "currentlocation" -> {
                if (_address.equals("", true)) {
                    toolbar!!.subtitle = ""
                } else {
                    // A radius of "0" is written back to the shared SearchOnMap.Km as "50", so
                    // later readers see 50 as well. Example subtitle: "50 Km around <address>".
                    if (SearchOnMap.Km.equals("0", true)) {
                        SearchOnMap.Km = "50"
                    }
                    toolbar!!.subtitle = SearchOnMap.Km + " Km around " + _address
                }

            }
            "manual" -> {
                var areaCityDistrict = ""
                if (!selected_area_name.equals("", true)) {
                    areaCityDistrict = "$areaCityDistrict$selected_area_name"
                }
                if (!selected_city_name.equals("", true)) {
                    println("~~~~ 13 = $selected_city_name")
                    // Only the text before the first dash is kept, trimmed. For example, "Pune -
                    // MH" becomes "Pune".
                    if (selected_city_name.contains("-")) {
                        val list = selected_city_name.split("-")
                        areaCityDistrict =  "$areaCityDistrict, " +  list[0].trim()
                        println("~~~~ 14 = $areaCityDistrict")
                    } else {
                        println("~~~~ 15 = $selected_city_name")
                        // If there is no area name, this produces a leading ", ". For example,
                        // city "Pune" and state "MH" give ", Pune, MH". The comma strip below
                        // turns that into " Pune, MH", and the trim at the subtitle removes the
                        // space.
                        areaCityDistrict = "$areaCityDistrict, $selected_city_name"
                    }
                    println("~~~~ 16 = $areaCityDistrict")
                }
                if (!selected_district_name.equals("", true)) {
                    println("~~~~ 13 = $selected_district_name")
                    if (selected_district_name.contains("-")) {
                        val list = selected_district_name.split("-")
                        areaCityDistrict = "$areaCityDistrict, " + list[0].trim()
                        println("~~~~ 14 = $areaCityDistrict")
                    } else {
                        println("~~~~ 15 = $selected_district_name")
                        areaCityDistrict = "$areaCityDistrict, $selected_district_name"
                    }
                    println("~~~~ 16 = $areaCityDistrict")
                }
                println("~~~~ 17 =" + selected_state_name)
                if (!selected_state_name.equals("", true)) {

                    // The trim check stops a state or country from starting with a comma when
                    // nothing comes before it.
                    if (!areaCityDistrict.trim().equals("", true)) {
                        areaCityDistrict = "$areaCityDistrict, $selected_state_name"
                    } else
                        areaCityDistrict = "$areaCityDistrict$selected_state_name"
                }

                if (!selected_country_name.equals("", true)) {

                    if (!areaCityDistrict.trim().equals("", true)) {
                        areaCityDistrict = "$areaCityDistrict, $selected_country_name"
                    } else
                        areaCityDistrict = "$areaCityDistrict$selected_country_name"
                }
                // Strip a leading or trailing comma
                if (!areaCityDistrict.equals("", true)) {
                    if (areaCityDistrict[0] == ',') {
                        areaCityDistrict = areaCityDistrict.substring(1)
                    }
                    if (areaCityDistrict[areaCityDistrict.length - 1] == ',') {
                        areaCityDistrict = areaCityDistrict.substring(0, areaCityDistrict.length - 1)
                    }
                }
                println("~~~~ 16 @= $areaCityDistrict")
                if (areaCityDistrict.trim().equals("", true)) {
                    toolbar!!.subtitle = "Select Location"
                } else {
                    println("~~~~ 18 =$areaCityDistrict")
                    toolbar!!.subtitle = areaCityDistrict.trim()
                }

            }
            else -> {
                // Any other or empty location type falls back to the login country. It also
                // overwrites selected_country_id.
                toolbar!!.subtitle = Common.CountryNameAtLogin
                selected_country_id = Common.CountryIdAtLogin
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu!!.findItem(R.id.menu_search)
        // Only the location item stays visible in this screen. The search and filter items are
        // hidden.
        searchItem.isVisible = false
        val optionItem = menu.findItem(R.id.menu_location)
        optionItem.isVisible = true
        // This local shadows the filter field and refers only to the menu item.
        val filter = menu.findItem(R.id.menu_filter)
        filter.isVisible = false

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> this.finish()
            R.id.menu_filter -> {
                showfilterdialog()
            }
            R.id.menu_location -> {
                // Copies the current filter text before the dialog opens. filter must be
                // initialised by then, because it is lateinit.
                Common.SearchText = filter.text.toString()
                val locations = arrayOf<CharSequence>("Select Current Location", "Select Manually")
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Select Location")
                builder.setItems(locations, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        // These indices follow the order of the locations array, where 0 is
                        // current location and 1 is manual. Both must change together.
                        when (i) {
                            0 -> {
                                // The flag is set before the location setup starts.
                                set_selectcurrentloca_clicked(true)
                                getCurrentLocationSetUp()
                            }

                            1 -> showLocationDialog()
                        }
                    }

                })
                builder.show()
            }
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }
}
