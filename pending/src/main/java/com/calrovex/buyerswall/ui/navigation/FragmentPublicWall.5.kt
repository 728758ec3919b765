package com.calrovex.buyerswall.ui.navigation

import android.content.SharedPreferences
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common

// Reads the saved location preferences and builds the location subtitle shown on the toolbar.
class FragmentPublicWall : Fragment() {
    private var selected_district_name: String? = null
    private var selected_area_id: String? = "0"
    private var selected_district_id: String? = null
    private var selected_area_name: String? = ""
    private var selected_address_id: String? = "0"
    private var selected_state_id: String? = ""
    private var selected_state_name: String? = ""
    private var selected_country_id: String? = "0"
    private var selected_country_name: String? = ""
    private var selected_city_id: String? = "0"
    private var selected_city_name: String? = ""
    private var _address: String? = null
    private var _latitude = 0.0
    private var _longitude = 0.0
    private var preferences_loc: SharedPreferences? = null


    /////////////////////////////////////////////////////////////////////////////////////////// Methods for Toolbar
    fun setLocationText() {
        //get auto/manual location from shared pref
        val typeofloc: String?
        val toolbar: Toolbar? = (activity as ActivityNavigation).toolbar
        // preferences_loc must be assigned before this runs, and the host activity must be
        // ActivityNavigation; otherwise the !! or the cast throws.
        typeofloc = preferences_loc!!.getString("selected_type_of_location", "")
        // Coordinates are stored as strings and default to "0", so a missing key gives 0.0, but a
        // non-numeric stored value throws NumberFormatException.
        _latitude = preferences_loc!!.getString("latitude", "0")!!.toDouble()
        _longitude = preferences_loc!!.getString("longitude", "0")!!.toDouble()
        _address = preferences_loc!!.getString("address", "").toString()
        selected_address_id = preferences_loc!!.getString("selected_address_id", "0").toString()
        selected_area_id = preferences_loc!!.getString("selected_area_id", "0").toString()
        selected_area_name = preferences_loc!!.getString("selected_area_name", "").toString()
        selected_city_id = preferences_loc!!.getString("selected_city_id", "0").toString()
        selected_city_name = preferences_loc!!.getString("selected_city_name", "").toString()
        selected_district_id = preferences_loc!!.getString("selected_district_id", "0").toString()
        selected_district_name = preferences_loc!!.getString("selected_district_name", "").toString()
        selected_country_id = preferences_loc!!.getString("selected_country_id", "0").toString()
        selected_country_name = preferences_loc!!.getString("selected_country_name", "").toString()
        selected_state_id = preferences_loc!!.getString("selected_state_id", "0").toString()
        selected_state_name = preferences_loc!!.getString("selected_state_name", "").toString()
        println("typeofloc= $typeofloc")
        println("selected_country_name!!! = $selected_country_name")
        when (typeofloc) {
            "currentlocation" -> {
                // An empty saved address clears the subtitle instead of showing a radius.
                if (_address.equals("", ignoreCase = true))
                    toolbar!!.subtitle = "" else {
                    // A radius of "0" is rewritten to "50" on the shared SearchOnMap.Km, so later
                    // readers of Km see 50 too; the subtitle reads like "50 Km around <address>".
                    if (SearchOnMap.Km.equals("0", ignoreCase = true)) {
                        SearchOnMap.Km = "50"
                    }
                    toolbar!!.subtitle = SearchOnMap.Km + " Km around " + _address
                }
            }

            "manual" -> {
                //check selected city or not and show it in the subtitle of toolbar
                var strlocation = ""
                val aname = ""
                val cityname = ""
                // Only the area is appended without a leading ", ", so an empty area leaves the
                // string starting with a comma, which is stripped below.
                if (!selected_area_name.equals("", ignoreCase = true))
                    strlocation = strlocation + selected_area_name
                if (!selected_city_name.equals("", ignoreCase = true)) {
                    println("~~~~ 13 = $selected_city_name")
                    // Only the text before the first hyphen is kept, trimmed: "Pune - East"
                    // becomes "Pune".
                    if (selected_city_name.toString().contains("-")) {
                        val cityname_split =
                            selected_city_name!!.split("-".toRegex())
                                .toTypedArray()
                        strlocation = strlocation + ", " + cityname_split[0].trim { it <= ' ' }
                        println("~~~~ 14 = $strlocation")
                    } else {
                        println("~~~~ 15 = $selected_city_name")
                        strlocation = strlocation + ", " + selected_city_name
                    }
                    println("~~~~ 16 = $strlocation")
                }
                if (!selected_district_name.equals("", ignoreCase = true)) {
                    println("~~~~ 13 = $selected_district_name")
                    if (selected_district_name.toString().contains("-")) {
                        val district_split =
                            selected_district_name!!.split("-".toRegex())
                                .toTypedArray()
                        strlocation = strlocation + ", " + district_split[0].trim { it <= ' ' }
                        println("~~~~ 14 = $strlocation")
                    } else {
                        println("~~~~ 15 = $selected_district_name")
                        strlocation = strlocation + ", " + selected_district_name
                    }
                    println("~~~~ 16 = $strlocation")
                }
                println("~~~~ 17 =$selected_state_name")
                if (!selected_state_name.equals("", ignoreCase = true)) {
                    // aname is empty, so this only tests whether anything was added yet; if not,
                    // the state is appended with no separator.
                    if (!strlocation.trim { it <= ' ' }.equals(aname, ignoreCase = true))
                        strlocation = strlocation + ", " + selected_state_name else
                        strlocation += selected_state_name
                }
                if (!selected_country_name.equals("", ignoreCase = true)) {
                    // cityname is empty, so as with the state, the country is appended without a
                    // separator only when nothing precedes it.
                    if (!strlocation.trim { it <= ' ' }.equals(cityname, ignoreCase = true))
                        strlocation = strlocation + ", " + selected_country_name else
                        strlocation += selected_country_name
                }
                if (!strlocation.equals("", ignoreCase = true)) {
                    // Only one leading comma is removed; the space after it is dropped by the trim
                    // below. Example: area "", city "Pune", country "India" gives ", Pune, India",
                    // shown as "Pune, India".
                    if (strlocation[0] == ',') strlocation = strlocation.substring(1)
                    if (strlocation[strlocation.length - 1] == ',') strlocation =
                        strlocation.substring(0, strlocation.length - 1)
                }
                println("~~~~ 16 @= $strlocation")
                if (strlocation.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    toolbar!!.subtitle = "Select Location"
                } else {
                    println("~~~~ 18 =$strlocation")
                    toolbar!!.subtitle = strlocation.trim { it <= ' ' }
                }
            }

            else -> {
                // Any other type, including "" when nothing was saved, shows the login country and
                // resets selected_country_id to it.
                toolbar!!.subtitle = Common.CountryNameAtLogin
                selected_country_id = Common.CountryIdAtLogin
            }
        }
    }

    private fun hideViews() {

    }

    private fun showViews() {
    }
}
