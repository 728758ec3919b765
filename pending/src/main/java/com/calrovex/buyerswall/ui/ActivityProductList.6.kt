package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common
import java.util.ArrayList

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    var filter: CustomAutoCompleteTextView? = null

    /**
     * "0" and "" both mean nothing is chosen. The dialog treats either as unset.
     */
    var selected_country_id = "0"
    var selected_country_name = ""
    var selected_city_id = "0"
    var selected_city_name = ""
    var selected_district_id = ""
    var selected_district_name = ""
    var selected_area_id = "0"
    var selected_area_name = ""
    var selected_state_id = ""
    var selected_state_name = ""
    /**
     * Working copies edited while the location dialog is open, and committed on Continue.
     */
    var selected_state_id_2: String = ""
    var selected_state_name_2: String = ""
    var selected_city_id_2: String = ""
    var selected_city_name_2: String = ""
    var selected_area_id_2: String = ""
    var selected_area_name_2: String = ""
    var selected_district_id_2: String = ""
    var selected_district_name_2: String = ""
    var selected_country_id_2: String = ""
    var selected_country_name_2: String = ""
    var first_time_state = false
    var first_time_district = false
    var first_time_city = false
    /**
     * Set when a level's selection changes, so the next tap on the level below refetches its list.
     */
    var is_state_changed = false
    var is_district_changed = false
    var is_city_changed = false

    lateinit var spinner_SelectCity: Spinner
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var spinner_SelectArea: Spinner
    private var SearchText: String? = null
    lateinit var sp_country: Spinner
    private var arr_city_names_1: ArrayList<String>? = null
    lateinit var spinner_SelectDistrict: Spinner
    lateinit var spinner_SelectState: Spinner
    private lateinit var city_1_Adapter: ArrayAdapter<String>
    var btnContinue: Button? = null
    var editor_pref: SharedPreferences.Editor? = null
    private var bt_clear: AppCompatButton? = null
    lateinit var tv_spinner_SelectArea: TextView
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var ll_district: LinearLayout
    lateinit var ll_area: LinearLayout

    /**
     * Shows the bottom dialog for choosing country, state, district, city and area,
     * and stores the chosen location when the user continues.
     */
    fun showLocationDialog() {


        var isClear = false
        val dialog = Dialog(this@ActivityProductList, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        // Clears only the dim flag, so the screen behind the bottom dialog is not darkened.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()

        window.attributes = wlp
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close the dialog. Only the cancel icon or Continue
        // dismiss it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_select_location)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val tcont = dialog.findViewById<View>(R.id.tv7) as TextView
        val tdis = dialog.findViewById<View>(R.id.tv_district) as TextView
        // The dialog edits the *_2 working copies only. Dismissing with the cancel icon leaves the
        // committed selected_* fields and preferences untouched. Continue is the only path that
        // copies the working values back.
        selected_country_name_2 = selected_country_name
        selected_country_id_2 = selected_country_id
        selected_state_name_2 = selected_state_name
        selected_state_id_2 = selected_state_id
        selected_city_name_2 = selected_city_name
        selected_city_id_2 = selected_city_id
        selected_district_name_2 = selected_district_name
        selected_district_id_2 = selected_district_id
        selected_area_name_2 = selected_area_name
        selected_area_id_2 = selected_area_id
        // Setting adapters and restoring selections fires onItemSelected once per spinner. These
        // flags make that first call keep the saved district, city and area labels instead of
        // resetting them to "Select".
        first_time_state = true
        first_time_district = true
        first_time_city = true
        sp_country = dialog.findViewById<View>(R.id.sp_country) as Spinner
        (dialog.findViewById<View>(R.id.iv_cancel_dialog) as ImageView).setOnClickListener { dialog.dismiss() }
        val countryadapter =
            ArrayAdapter(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, Common.arr_countrynames as List<Any?>)
        countryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country.adapter = countryadapter
        // Restores the saved country. When its id is not in the list (-1), the spinner keeps its
        // default position.
        val index = Common.arr_countryids.lastIndexOf(selected_country_id_2)
        if (index != -1) {
            selected_country_name = Common.arr_countrynames[index]
            sp_country.setSelection(index)
        }
        spinner_SelectState = dialog.findViewById<View>(R.id.spinner_SelectState) as Spinner
        spinner_SelectCity = dialog.findViewById<View>(R.id.spinner_SelectCity) as Spinner
        spinner_SelectArea = dialog.findViewById<View>(R.id.spinner_SelectArea) as Spinner
        spinner_SelectDistrict = dialog.findViewById<View>(R.id.spinner_SelectDistrict) as Spinner
        ll_area = dialog.findViewById<View>(R.id.ll_area) as LinearLayout
        ll_district = dialog.findViewById<View>(R.id.ll_district) as LinearLayout
        spinner_SelectDistrict = dialog.findViewById<View>(R.id.spinner_SelectDistrict) as Spinner
        tv_spinner_SelectCity = dialog.findViewById<View>(R.id.tv_spinner_SelectCity) as TextView
        tv_spinner_SelectArea = dialog.findViewById<View>(R.id.tv_spinner_SelectArea) as TextView
        tv_spinner_SelectDistrict = dialog.findViewById<View>(R.id.tv_spinner_SelectDistrict) as TextView
        btnContinue = dialog.findViewById<View>(R.id.asloc_btn_save) as AppCompatButton
        bt_clear = dialog.findViewById<View>(R.id.bt_clear) as AppCompatButton
        btnContinue!!.text = "Continue"
        sp_country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {
                selected_country_id_2 = Common.arr_countryobjs[position].cId
                selected_country_name_2 = Common.arr_countrynames[position]
                // Outside India the district and area rows are hidden and their ids reset to "0".
                // Continue then stores no district or area left over from an Indian selection.
                if (!selected_country_id_2.equals(Common.CountryIdIndia)) {
                    ll_area.visibility = View.GONE
                    ll_district.visibility = View.GONE
                    selected_area_id_2 = "0"
                    selected_area_name_2 = ""
                    selected_district_id_2 = "0"
                    selected_district_name_2 = ""
                } else {
                    ll_area.visibility = View.VISIBLE
                    ll_district.visibility = View.VISIBLE
                }
                // Each country selection, including the one fired when the adapter is first set,
                // reloads the state list. When offline, the previous state list stays.
                if (Common.isInternetConnected(this@ActivityProductList)) {
                    val flis = GETStateList()
                    flis.execute()
                } else {
                    Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        spinner_SelectState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Hides the keyboard that may still be open for the search field when a state is
            // chosen.
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    spinner_SelectState.getWindowToken(),
                    0
                )
                // Marks the district list, and the city list outside India, as stale so the next
                // tap on their label fetches them again.
                is_state_changed = true
                println("sp@@@ 0")
                // The id and name lists are parallel and indexed by the spinner position. The
                // guard skips callbacks that arrive before any states are loaded.
                if (stateIds.size > 0) {
                    println("sp@@@ 1")
                    selected_state_id_2 = stateIds[position]
                    selected_state_name_2 = stateNames[position]
                    // "Select" is the placeholder entry, so its name is stored as empty rather
                    // than as a place name.
                    if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                        println("sp@@@ 2")
                        selected_state_name_2 = ""
                    } else {
                        println("sp@@@ 3")
                        if (!makechanges) {
                            println("sp@@@ 4")
                            makechanges = true
                        }
                    }
                    // This is the first call after the dialog opened. Show the saved labels,
                    // treating an empty id, a "0" id or an empty name as unset. Any later state
                    // pick is a real change, so the lower levels drop back to "Select".
                    if (first_time_state) {
                        println("sp@@@ 5")
                        first_time_state = false
                        println("sp@@@ 6")
                        if (selected_district_id_2.equals("")
                            || selected_district_id_2.equals("0")
                            || selected_district_name_2.equals("")
                        ) {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict.text = "Select"
                        } else {
                            println("!!Selecteddistrictame=$selected_district_name_2  selected_district_id_2=$selected_district_id_2")
                            tv_spinner_SelectDistrict.text = selected_district_name_2
                        }
                        if (selected_city_id_2.equals("")
                            || selected_city_id_2.equals("0")
                            || selected_city_name_2.equals("")
                        ) {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity.text = "Select"
                        } else {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity.text = selected_city_name_2
                        }
                        if (selected_area_id_2.equals("")
                            || selected_area_id_2.equals("0")
                            || selected_area_name_2.equals("")
                        ) {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea.text = "Select"
                        } else {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea.text = selected_area_name_2
                        }
                    } else {
                        println("sp@@@ 8")
                        tv_spinner_SelectDistrict.text = "Select"
                        tv_spinner_SelectCity.text = "Select"
                        println("sp@@@ 9")
                        tv_spinner_SelectArea.text = "Select"

                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        spinner_SelectDistrict.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {
                if (districtIds.size > 0) {
                    selected_district_id_2 = districtIds[position]
                    is_district_changed = true
                    tv_spinner_SelectDistrict.text = districtNames[position]
                    // The first district callback only restores the saved choice. Later ones reset
                    // the city list, whose stale entries would belong to the old district.
                    if (first_time_district) {
                        first_time_district = false
                    } else {
                        // A new district clears the city list down to the placeholder entry
                        citysNames.clear()
                        citysIds.clear()
                        citysNames.add("Select")
                        citysIds.add("0")
                        val madapter = ArrayAdapter(
                            this@ActivityProductList,
                            R.layout.item_invisible_etxview_16dp,
                            citysNames as List<Any?>
                        )
                        madapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = madapter
                        tv_spinner_SelectCity.text = "Select"
                        tv_spinner_SelectArea.text = "Select"
                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        spinner_SelectCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {

                if (citysIds.size > 0) {
                    selected_city_id_2 = citysIds[position]
                    is_city_changed = true
                    tv_spinner_SelectCity.text = citysNames[position]
                    if (first_time_city) {
                        first_time_city = false
                    } else {
                        // A new city clears the area list down to the placeholder entry
                        areaNames.clear()
                        areaIds.clear()
                        areaNames.add("Select")
                        areaIds.add("0")
                        val madapter = ArrayAdapter(
                            this@ActivityProductList,
                            R.layout.item_invisible_etxview_16dp,
                            areaNames as List<Any?>
                        )
                        madapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea.adapter = madapter
                        tv_spinner_SelectArea.text = "Select"
                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        spinner_SelectArea.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {
                // Area is the last level, so nothing below it needs resetting.
                if (areaIds.size > 0) {
                    selected_area_id_2 = areaIds[position]
                    tv_spinner_SelectArea.text = areaNames[position]
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        // The district label acts as the spinner trigger. It checks that a state is set, then
        // fetches or opens the list.
        tv_spinner_SelectDistrict.setOnClickListener {
            var errmsg = ""
            if (selected_state_id_2.equals("0", ignoreCase = true)) errmsg = "State,"
            if (!errmsg.equals("", ignoreCase = true)) {
                // Trims the trailing separator before the full stop. "State," becomes "State." and
                // shows "Please Select State.". For the area check, "State, City," ends in a bare
                // comma, so the endsWith step gives "State, City.". Only " City," is trimmed to
                // "City.".
                errmsg = errmsg.replace(", $".toRegex(), "")
                if (errmsg.endsWith(",")) {
                    errmsg = errmsg.substring(0, errmsg.length - 1)
                }
                errmsg += "."
                val alertDialog = AlertDialog.Builder(this@ActivityProductList)
                alertDialog.setMessage("Please Select " + errmsg.trim { it <= ' ' })
                alertDialog.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }
                alertDialog.create().show()
                return@setOnClickListener
            }
            if (Common.isInternetConnected(this@ActivityProductList)) {
                // Fetch districts only after the state changed since the last fetch. Otherwise
                // open the spinner on the list already loaded.
                if (this.is_state_changed) {
                    this.is_state_changed = false
                    val hfl = GETDistrictList()
                    hfl.execute()
                } else {
                    spinner_SelectDistrict.performClick()
                }
            } else {
                Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        }
        tv_spinner_SelectCity.setOnClickListener {
            var errmsg = ""
            if (selected_state_id_2.equals("0", ignoreCase = true)) errmsg = "State,"
            // District is required only for India, because other countries hide the district row.
            // This assignment replaces any "State," already set.
            if (Common.CountryIdIndia.equals(selected_country_id_2)
                && selected_district_id_2.equals("0", ignoreCase = true)
            ) errmsg =
                "District,"
            if (!errmsg.equals("", ignoreCase = true)) {
                errmsg = errmsg.replace(", $".toRegex(), "")
                if (errmsg.endsWith(",")) {
                    errmsg = errmsg.substring(0, errmsg.length - 1)
                }
                errmsg += "."
                val alertDialog = AlertDialog.Builder(this@ActivityProductList)
                alertDialog.setMessage("Please Select " + errmsg.trim { it <= ' ' })
                alertDialog.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }
                alertDialog.create().show()
                return@setOnClickListener
            }

            if (Common.isInternetConnected(this@ActivityProductList)) {
                // In India cities depend on the district, so a district change triggers the
                // refetch. Elsewhere the district row is hidden and cities depend on the state.
                // Either branch clears its flag so repeat taps reuse the list.
                if (Common.CountryIdIndia.equals(selected_country_id_2)) {
                    if (this.is_district_changed) {
                        is_district_changed = false
                        val hfl = GETCitysListForIndia()
                        hfl.execute()
                    } else {
                        spinner_SelectCity.performClick()
                    }
                } else {
                    if (this.is_state_changed) {
                        this.is_state_changed = false
                        val hfl = GETCitysList()
                        hfl.execute()
                    } else {
                        spinner_SelectCity.performClick()
                    }
                }
            } else {
                Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        }
        // Area needs both state and city. When both are missing the message lists them together.
        tv_spinner_SelectArea.setOnClickListener {
            var errmsg = ""
            if (selected_state_id_2.equals("0", ignoreCase = true)) errmsg = "State,"
            if (selected_city_id_2.equals("0", ignoreCase = true)) errmsg = "$errmsg City,"
            if (!errmsg.equals("", ignoreCase = true)) {
                errmsg = errmsg.replace(", $".toRegex(), "")
                if (errmsg.endsWith(",")) {
                    errmsg = errmsg.substring(0, errmsg.length - 1)
                }
                errmsg += "."
                val alertDialog = AlertDialog.Builder(this@ActivityProductList)
                alertDialog.setMessage("Please Select " + errmsg.trim { it <= ' ' })
                alertDialog.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }
                alertDialog.create().show()
                return@setOnClickListener
            }

            if (Common.isInternetConnected(this@ActivityProductList)) {
                if (this.is_city_changed) {
                    this.is_city_changed = false
                    val hfl = GETAreaList()
                    hfl.execute()
                } else {
                    spinner_SelectArea.performClick()
                }
            } else {
                Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        }
        city_1_Adapter = ArrayAdapter(
            this@ActivityProductList,
            R.layout.item_invisible_etxview_16dp,
            arr_city_names_1
        )
        btnContinue!!.setOnClickListener {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                btnContinue!!.getWindowToken(),
                2
            )
            // Set just above, so the reload block below runs on every Continue.
            resume_without_changes = true
            // Names are taken from what is displayed, so a "Select" label means nothing was
            // chosen. The matching id is forced to "0" and the name to "", keeping id and name
            // consistent in storage.
            selected_state_name_2 = spinner_SelectState.getSelectedItem().toString()
            if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                selected_state_name_2 = ""
            }
            if (selected_state_id_2.equals("Select", ignoreCase = true)) {
                selected_state_id_2 = "0"
            }
            selected_district_name_2 = tv_spinner_SelectDistrict.text.toString()
            if (selected_district_name_2.equals("Select", ignoreCase = true)
                || tv_spinner_SelectDistrict.text.toString() == "Select"
            ) {
                selected_district_name_2 = ""
            }
            if (selected_district_id_2.equals("Select", ignoreCase = true)
                || tv_spinner_SelectDistrict.text.toString() == "Select"
            ) {
                selected_district_id_2 = "0"
            }
            selected_city_name_2 = tv_spinner_SelectCity.text.toString()
            if (selected_city_name_2.equals("Select", ignoreCase = true)
                || tv_spinner_SelectCity.text.toString() == "Select"
            ) {
                selected_city_name_2 = ""
            }
            if (selected_city_id_2.equals("Select", ignoreCase = true)
                || tv_spinner_SelectCity.text.toString() == "Select"
            ) {
                selected_city_id_2 = "0"
            }
            selected_area_name_2 = tv_spinner_SelectArea.text.toString()
            if (selected_area_name_2.equals("Select", ignoreCase = true)
                || tv_spinner_SelectArea.text.toString() == "Select"
            ) {
                selected_area_name_2 = ""
            }
            if (selected_area_id_2.equals("Select", ignoreCase = true)
                || tv_spinner_SelectArea.text.toString() == "Select"
            ) {
                selected_area_id_2 = "0"
            }
            selected_address_id = selected_address_id_1
            selected_area_id = selected_area_id_2
            selected_area_name = selected_area_name_2
            selected_city_id = selected_city_id_2
            selected_city_name = selected_city_name_2
            selected_district_id = selected_district_id_2
            selected_district_name = selected_district_name_2
            selected_state_id = selected_state_id_2
            selected_state_name = selected_state_name_2
            selected_country_id = selected_country_id_2
            selected_country_name = selected_country_name_2
            // A manual choice replaces any map-based location. Address and coordinates are cleared
            // and SearchOnMap.Km is set to "0", and the type is recorded as "manual".
            _address = ""
            _latitude = 0.0
            _longitude = 0.0
            SearchOnMap.Km = "0"
            editor_pref!!.putString("selected_type_of_location", "manual")
            editor_pref!!.putString("selected_address_id", selected_address_id)
            editor_pref!!.putString("selected_area_id", selected_area_id)
            editor_pref!!.putString("selected_area_name", selected_area_name)
            editor_pref!!.putString("selected_district_id", selected_district_id)
            editor_pref!!.putString("selected_district_name", selected_district_name)
            editor_pref!!.putString("selected_city_id", selected_city_id)
            editor_pref!!.putString("selected_city_name", selected_city_name)
            editor_pref!!.putString("selected_state_id", selected_state_id)
            editor_pref!!.putString("selected_state_name", selected_state_name)
            editor_pref!!.putString("selected_country_id", selected_country_id)
            editor_pref!!.putString("selected_country_name", selected_country_name)
            println("selected_country_name  sp!!! = $selected_country_name")
            editor_pref!!.putString("latitude", "" + _latitude)
            editor_pref!!.putString("longitude", "" + _longitude)
            editor_pref!!.putString("address", _address)
            // commit() writes synchronously, so the stored location is in place before the list
            // below is reloaded.
            editor_pref!!.commit()
            dialog.dismiss()
            setLocationText()
            if (Common.searchTextTag.equals("", ignoreCase = true)) {
                filter!!.setText("", true)
            } else {
                filter!!.setText(Common.searchTextTag, true)
            }
            println("resume_without_changes= $resume_without_changes")
            if (resume_without_changes == true) {
                resume_without_changes = false

                Common.searchTextTag = filter!!.getText().toString()
                Common.SearchText = filter!!.getText().toString()
                // Restarts paging from the first page before searching again. For example, an
                // itemPerPage of "10" gives endIndex 10 and pageno 1. A non-numeric itemPerPage
                // makes parseInt throw.
                if (!(arrBusiness == null))
                    arrBusiness!!.clear()
                loading_More = false
                myCurrentPosition = 0
                endIndex = Integer.parseInt(Common.itemPerPage)
                pageno = 1
                GETMyBusiness(Common.SearchText, Common.CITYID, false).execute()
                arr_autocompletebusinessname.clear()
            }
        }
        bt_clear!!.setOnClickListener {
            isClear = true
            // Clear resets the state list to the single placeholder ("Select", id "0"). The lower
            // spinners go back to their first entry and all labels show "Select". The selection
            // callbacks then set the *_2 ids to the placeholder values.
            stateNames.clear()
            stateIds.clear()
            stateNames.add("Select")
            stateIds.add("0")
            val adapter1 = ArrayAdapter(
                this@ActivityProductList,
                R.layout.item_invisible_etxview_16dp,
                stateNames as List<Any?>
            )
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner_SelectState.adapter = adapter1
            spinner_SelectState.setSelection(0)
            spinner_SelectDistrict.setSelection(0)
            spinner_SelectCity.setSelection(0)
            spinner_SelectArea.setSelection(0)
            tv_spinner_SelectDistrict.text = "Select"
            tv_spinner_SelectCity.text = "Select"
            tv_spinner_SelectArea.text = "Select"
        }
        dialog.show()
    }

}
