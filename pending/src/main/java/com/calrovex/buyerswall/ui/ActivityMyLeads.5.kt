package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.content.SharedPreferences
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common

class ActivityMyLeads : AppCompatActivity() {

    lateinit var toolbar: Toolbar

    private var selected_country_id = "0"
    private var selected_country_name = ""
    private var selected_city_id = "0"
    private var selected_city_name = ""
    private var selected_address_id = "0"
    private var selected_area_id = "0"
    private var selected_area_name = ""
    private var selected_state_id = ""
    private var selected_state_name = ""
    private var selected_district_name: String? = null
    private var selected_district_id: String? = null
    private var _address: String? = null
    private var _latitude = 0.0
    private var _longitude = 0.0

    private var preferences_loc: SharedPreferences? = null

    private var activestatus: String? = null

    fun setLocationText() {
        // preferences_loc must be set before this is called, or the !! throws.
        val typeofloc = preferences_loc!!.getString("selected_type_of_location", "")
        // Throws NumberFormatException if the stored latitude or longitude is not a numeric
        // string.
        _latitude = java.lang.Double.parseDouble(
                preferences_loc!!.getString("latitude", "0")!!)
        _longitude = java.lang.Double.parseDouble(
                preferences_loc!!.getString("longitude", "0")!!)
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
                if (_address.equals("", ignoreCase = true)) {
                    toolbar.subtitle = ""
                } else {
                    // A radius of "0" is replaced with a 50 km default by writing to the shared
                    // SearchOnMap.Km, so later readers of that field also see "50".
                    if (SearchOnMap.Km.equals("0", ignoreCase = true)) {
                        SearchOnMap.Km = "50"
                    }
                    val autoloc = SearchOnMap.Km + " Km around " + _address
                    toolbar.subtitle = autoloc
                }

            }
            "manual" -> {

                var manual = ""
                if (!selected_area_name.equals("", ignoreCase = true)) {
                    manual = manual + selected_area_name
                }
                // Each part is appended with a leading ", "; a leading comma is stripped below
                if (!selected_city_name.equals("", ignoreCase = true)) {
                    println("~~~~ 13 = $selected_city_name")

                    // Only the text before the first "-" is kept, trimmed, so "Pune - MH" adds
                    // "Pune".
                    if (selected_city_name.contains("-")) {
                        val parts = selected_city_name.split("-".toRegex()).toTypedArray()
                        manual = manual + ", " + parts[0].trim { it <= ' ' }
                        println("~~~~ 14 = $manual")
                    } else {
                        println("~~~~ 15 = $selected_city_name")
                        manual = manual + ", " + selected_city_name
                    }
                    println("~~~~ 16 = $manual")
                }
                if (!selected_district_name.equals("", ignoreCase = true)) {
                    println("~~~~ 13 = $selected_district_name")

                    if (selected_district_name!!.contains("-")) {
                        val parts = selected_district_name!!.split("-".toRegex()).toTypedArray()
                        manual = manual + ", " + parts[0].trim { it <= ' ' }
                        println("~~~~ 14 = $manual")
                    } else {
                        println("~~~~ 15 = $selected_district_name")
                        manual = manual + ", " + selected_district_name
                    }
                    println("~~~~ 16 = $manual")
                }
                println("~~~~ 17 =$selected_state_name")
                if (!selected_state_name.equals("", ignoreCase = true)) {
                    // State and country get no separator when nothing precedes them, unlike city
                    // and district.
                    if (manual.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        manual = manual + selected_state_name
                    } else {
                        manual = manual + ", " + selected_state_name
                    }
                }
                if (!selected_country_name.equals("", ignoreCase = true)) {
                    if (manual.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        manual = manual + selected_country_name
                    } else {
                        manual = manual + ", " + selected_country_name
                    }
                }
                if (!manual.equals("", ignoreCase = true)) {


                    // When the area is empty, the city or district part starts the text with ", ",
                    // so the first comma is dropped here and the leftover space is trimmed on
                    // display. For example, area "" and city "Pune - MH" give ", Pune", then "
                    // Pune", shown as "Pune".
                    if (manual[0] == ',') {
                        manual = manual.substring(1)
                    }

                    if (manual[manual.length - 1] == ',') {
                        manual = manual.substring(0, manual.length - 1)
                    }
                }
                println("~~~~ 16 @= $manual")
                if (manual.trim { it <= ' ' }.equals("", ignoreCase = true)) {

                    toolbar.subtitle = "Select Location"
                } else {
                    println("~~~~ 18 =" + manual)
                    toolbar.subtitle = manual.trim()
                }


            }
            else -> {

                // Any other type, including a missing key that defaults to "", falls back to the
                // login country and overwrites the country id read above.
                toolbar.subtitle = Common.CountryNameAtLogin
                selected_country_id = Common.CountryIdAtLogin
            }
        }


    }

    private fun hideViews() {
    }

    private fun showViews() {
    }

    fun showSortBy() {
        val dialogStatus = Dialog(this@ActivityMyLeads, R.style.Theme_Dialog)
        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialogStatus.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        // Clears only the dim-behind bit, so the screen behind the bottom sheet stays undimmed
        // while the other window flags are kept.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp
        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back press and outside taps do not close the sheet, so only the cancel icon or Apply can
        // dismiss it.
        dialogStatus.setCancelable(false)
        dialogStatus.setContentView(R.layout.dialog_post_filter)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val tv_title_dialog = dialogStatus!!.findViewById<TextView>(R.id.tv_title_dialog)


        tv_title_dialog.text = "Sort By"

        val rb_open = dialogStatus!!.findViewById<RadioButton>(R.id.rb_open)
        val rb_closed = dialogStatus!!.findViewById<RadioButton>(R.id.rb_closed)

        // Any status other than "1", including null, preselects the closed option.
        if (activestatus == "1") {
            rb_open.isChecked = true
        } else {
            rb_closed.isChecked = true
        }

        val bt_apply = dialogStatus!!.findViewById<AppCompatButton>(R.id.bt_apply)

        val iv_cancel_dialog = dialogStatus!!.findViewById<ImageView>(R.id.iv_cancel_dialog)
        iv_cancel_dialog.setOnClickListener { dialogStatus.dismiss() }

        bt_apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Open maps to status "1" and closed to "2", matching the check used to preselect
                // the buttons.
                if (rb_open.isChecked) {
                    setActivestatus("1")
                }
                if (rb_closed.isChecked) {
                    setActivestatus("2")
                }

                dialogStatus.dismiss()
                // The list is emptied before the fetch so the reload starts from an empty list.
                // Without a connection it stays empty and only a toast is shown.
                if (this@ActivityMyLeads.getArr_mypost() != null) {
                    this@ActivityMyLeads.getArr_mypost().clear()
                }
                if (Common.isInternetConnected(this@ActivityMyLeads)) {
                    GetMyPost().execute()
                } else {
                    Common.showToast(this@ActivityMyLeads,
                            Common.internetMsg, 1)
                }

            }

        })
        dialogStatus.show()
    }

}
