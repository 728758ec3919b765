package com.calrovex.buyerswall.ui

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common

class ActivityShoppingList : AppCompatActivity() {

    private var preferences_loc: SharedPreferences? = null
    private var _latitude = 0.0
    private var _longitude = 0.0
    private var _address = ""
    private var selected_country_id = "0"
    private var selected_country_name = ""
    private var selected_state_id = ""
    private var selected_state_name = ""
    private var selected_city_id = "0"
    private var selected_city_name = ""
    private var selected_area_id = "0"
    private var selected_area_name = ""
    private var selected_address_id = "0"
    private var selected_district_id: String? = null
    private var selected_district_name: String? = null

    lateinit var toolbar: Toolbar

    /**
     * Reads the saved location preferences and builds the location subtitle
     * shown on the toolbar.
     */
    fun setLocationText() {

        // preferences_loc and toolbar must both be set before this runs, or the !! and the
        // lateinit access throw.
        val typeLoc =
            preferences_loc!!.getString("selected_type_of_location", "")

        _latitude = preferences_loc!!.getString("latitude", "0")!!.toDouble()
        _longitude = preferences_loc!!.getString("longitude", "0")!!.toDouble()
        _address = preferences_loc!!.getString("address", "").toString()

        selected_address_id = preferences_loc!!.getString("selected_address_id", "0").toString()
        selected_area_id = preferences_loc!!.getString("selected_area_id", "0").toString()
        selected_area_name = preferences_loc!!.getString("selected_area_name", "").toString()

        selected_city_id = preferences_loc!!.getString("selected_city_id", "0").toString()
        selected_city_name = preferences_loc!!.getString("selected_city_name", "").toString()

        selected_district_id =
            preferences_loc!!.getString("selected_district_id", "0").toString()
        selected_district_name =
            preferences_loc!!.getString("selected_district_name", "").toString()
        selected_country_id = preferences_loc!!.getString("selected_country_id", "0").toString()
        selected_country_name = preferences_loc!!.getString("selected_country_name", "").toString()

        selected_state_id = preferences_loc!!.getString("selected_state_id", "0").toString()
        selected_state_name = preferences_loc!!.getString("selected_state_name", "").toString()

        println("typeofloc= $typeLoc")
        println("selected_country_name!!! = $selected_country_name")

        when (typeLoc) {
            "currentlocation" -> {
                if (_address.equals("", true)) {
                    toolbar.subtitle = ""
                } else {
                    // This writes to the shared SearchOnMap.Km, so later readers also see "50".
                    // The subtitle then reads, for example, "50 Km around <address>".
                    if (SearchOnMap.Km.equals("0", true)) {
                        SearchOnMap.Km = "50"
                    }
                    toolbar.subtitle = "${SearchOnMap.Km} Km around $_address"
                }
            }
            "manual" -> {
                var addressText = ""

                if (!selected_area_name.equals("", true))
                    // Every later part is appended with a ", " prefix. With no area name, the text
                    // starts with ", ", which the leading-comma strip and the final trim remove.
                    addressText += selected_area_name
                if (!selected_city_name.equals("", true)) {
                    println("~~~~ 13 = $selected_city_name")
                    if (selected_city_name.toString().contains("-")) {
                        // Only the text before the first hyphen is kept, trimmed. For example,
                        // "Springfield - North" becomes "Springfield".
                        val text2Array = selected_city_name.split("-").toTypedArray()
                        addressText += ", ${text2Array[0].trim { it <= ' ' }}"
                        println("~~~~ 14 = $addressText")
                    } else {
                        println("~~~~ 15 = $selected_city_name")
                        addressText += ", $selected_city_name"
                    }
                    println("~~~~ 16 = $addressText")
                }
                if (!selected_district_name.equals("", true)) {
                    println("~~~~ 13 = $selected_district_name")
                    if (selected_district_name.toString().contains("-")) {
                        val text2Array =
                            selected_district_name.toString().split("-").toTypedArray()
                        addressText += ", ${text2Array[0].trim { it <= ' ' }}"
                        println("~~~~ 14 = $addressText")
                    } else {
                        println("~~~~ 15 = $selected_district_name")
                        addressText += ", $selected_district_name"
                    }
                    println("~~~~ 16 = $addressText")
                }
                println("~~~~ 17 =$selected_state_name")

                if (!selected_state_name.equals("", true)) {
                    // State and country check for earlier text first, so they get no leading
                    // separator when they come first.
                    if (!addressText.trim { it <= ' ' }.equals("", true))
                        addressText += ", $selected_state_name"
                    else
                        addressText += selected_state_name

                }
                if (!selected_country_name.equals("", true)) {
                    if (!addressText.trim { it <= ' ' }.equals("", true))
                        addressText += ", $selected_country_name"
                    else
                        addressText += selected_country_name

                }
                // This guard keeps index 0 and the last index valid for the comma checks below.
                if (!addressText.equals("", true)) {
                    if (addressText[0] == ',') {
                        addressText = addressText.substring(1)
                    }
                    if (addressText[addressText.length - 1] == ',') {
                        addressText = addressText.substring(0, addressText.length - 1)
                    }
                }
                println("~~~~ 16 @= $addressText")

                // If no part is set, the subtitle falls back to the "Select Location" prompt.
                if (addressText.trim { it <= ' ' }.equals("", true)) {
                    toolbar.subtitle = "Select Location"

                } else {
                    println("~~~~ 18 =$addressText")
                    toolbar.subtitle = addressText.trim()
                }

            }
            else -> {

                // This branch covers an empty or unrecognised type, including the "" default. It
                // also replaces the stored country id with the login country id.
                toolbar.subtitle = Common.CountryNameAtLogin

                selected_country_id = Common.CountryIdAtLogin
            }

        }
    }

}
