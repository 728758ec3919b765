package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common

class ActivityMyLeads : AppCompatActivity() {

    lateinit var filter: CustomAutoCompleteTextView

    lateinit var ll_area: LinearLayout
    lateinit var ll_district: LinearLayout

    lateinit var sp_country: Spinner
    lateinit var spinner_SelectState: Spinner
    lateinit var spinner_SelectCity: Spinner
    lateinit var spinner_SelectArea: Spinner

    lateinit var spinner_SelectDistrict: Spinner
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var tv_spinner_SelectArea: TextView
    lateinit var tv_spinner_SelectDistrict: TextView

    var selected_country_id: String =  "0"
    var selected_country_name: String =  ""

    var selected_area_id: String =  "0"
    var selected_area_name: String =  ""
    var selected_city_id: String =  "0"
    var selected_city_name: String =  ""
    var selected_district_id: String =  "0"
    var selected_district_name: String =  ""
    var selected_state_id: String =  ""
    var selected_state_name: String =  ""


    var editor_pref: SharedPreferences.Editor? = null

    private var bt_clear: AppCompatButton? = null
    var btnContinue: AppCompatButton? = null

    private lateinit var city_1_Adapter: ArrayAdapter<String>
    private var arr_city_names_1: ArrayList<String>? = null
    var selected_district_id_2: String = ""
    var selected_district_name_2: String = ""
    var selected_country_id_2: String = ""
    var selected_country_name_2: String = ""
    var selected_state_id_2: String = ""
    var selected_state_name_2: String = ""
    var selected_city_id_2: String = ""
    var selected_city_name_2: String = ""
    var selected_area_id_2: String = ""
    var selected_area_name_2: String = ""

    var first_time_state: Boolean = false
    var first_time_district: Boolean = false
    var first_time_city: Boolean = false
    var is_state_changed: Boolean = false
    var is_district_changed: Boolean = false
    var is_city_changed: Boolean = false

    private var currentPage: Int = 0


    // Bottom dialog for choosing country, state, district, city and area; "Continue" stores the choice and reloads the posts.
    fun showLocationDialog() {
        var is_clear = false
        val dialog = Dialog(this@ActivityMyLeads, R.style.Theme_Dialog)
        // requestWindowFeature must be called before setContentView, otherwise Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window!!.attributes
        attributes.gravity = Gravity.BOTTOM
        // no dimming behind the dialog
        attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = attributes
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps do not close the dialog. Only the cancel icon or "Continue"
        // dismisses it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_select_location)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val tv7 = dialog.findViewById(R.id.tv7) as TextView
        val tv_district = dialog.findViewById(R.id.tv_district) as TextView

        // Work on copies of the stored selection. Only "Continue" copies them back, so closing the
        // dialog with the cancel icon leaves the stored country, state, district, city and area
        // unchanged.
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

        // The spinner listeners fire once when their adapter is first filled. These flags make
        // that first callback keep the restored district, city and area labels instead of
        // resetting them to "Select".
        first_time_state = true
        first_time_district = true
        first_time_city = true

        sp_country = dialog.findViewById(R.id.sp_country) as Spinner
        (dialog.findViewById(R.id.iv_cancel_dialog) as ImageView).setOnClickListener { dialog.dismiss() }
        sp_country
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, arg2: Int, arg3: Long) {
                        selected_country_id_2 = Common.arr_countryobjs?.get(arg2)?.getcId()!!
                        selected_country_name_2 = Common.arr_countrynames?.get(arg2)!!
                        // Only India uses district and area. For any other country those rows are
                        // hidden and their working values are reset to id "0" and name "".
                        if (!selected_country_id_2.equals(Common.CountryIdIndia)) {
                            ll_district.setVisibility(View.GONE)
                            ll_area.setVisibility(View.GONE)
                            spinner_SelectArea.setVisibility(View.GONE)
                            tv_spinner_SelectArea.setVisibility(View.GONE)
                            tv_district.setVisibility(View.GONE)
                            spinner_SelectDistrict.setVisibility(View.GONE)
                            tv_spinner_SelectDistrict.setVisibility(View.GONE)
                            selected_area_id_2 = "0"
                            selected_area_name_2 = ""
                            selected_district_id_2 = "0"
                            selected_district_name_2 = ""
                        } else {
                            ll_district.setVisibility(View.VISIBLE)
                            ll_area.setVisibility(View.VISIBLE)
                            spinner_SelectArea.setVisibility(View.VISIBLE)
                            tv_spinner_SelectArea.setVisibility(View.VISIBLE)
                            tv_district.setVisibility(View.VISIBLE)
                            spinner_SelectDistrict.setVisibility(View.VISIBLE)
                            tv_spinner_SelectDistrict.setVisibility(View.VISIBLE)
                        }

                        // Every country pick reloads the state list. Without a connection only a
                        // toast is shown, and the state spinner keeps whatever it held.
                        if (Common.isInternetConnected(this@ActivityMyLeads)) {
                            GETStateList().execute()
                        } else {
                            Toast.makeText(this@ActivityMyLeads, "No Internet Connection", Toast.LENGTH_LONG).show()
                        }
                    }

                    public override fun onNothingSelected(arg0: AdapterView<*>?) {}
                })


        // These activity fields are assigned after the country listener is registered. That
        // listener uses ll_district, ll_area and the other views, and it only fires once the
        // dialog is shown and laid out, by which time they are set. Each call rebinds them to the
        // newest dialog.
        spinner_SelectState = dialog.findViewById(R.id.spinner_SelectState) as Spinner
        spinner_SelectCity = dialog.findViewById(R.id.spinner_SelectCity) as Spinner
        spinner_SelectArea = dialog.findViewById(R.id.spinner_SelectArea) as Spinner

        spinner_SelectDistrict = dialog.findViewById(R.id.spinner_SelectDistrict) as Spinner
        tv_spinner_SelectCity = dialog.findViewById(R.id.tv_spinner_SelectCity) as TextView
        tv_spinner_SelectArea = dialog.findViewById(R.id.tv_spinner_SelectArea) as TextView
        tv_spinner_SelectDistrict = dialog.findViewById(R.id.tv_spinner_SelectDistrict) as TextView

        ll_area = dialog.findViewById(R.id.ll_area) as LinearLayout
        ll_district = dialog.findViewById(R.id.ll_district) as LinearLayout
        btnContinue = dialog.findViewById(R.id.asloc_btn_save) as AppCompatButton
        bt_clear = dialog.findViewById(R.id.bt_clear) as AppCompatButton
        btnContinue!!.setText("Continue")


        // The adapter shows Common.arr_countrynames, so spinner positions match the indices of the
        // parallel id lists.
        val state_1_Adapter = ArrayAdapter(this@ActivityMyLeads,
                R.layout.item_invisible_etxview_16dp, Common.arr_countrynames)
        state_1_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country.setAdapter(state_1_Adapter)
        // Restore the stored country. If its id is not in the list, the spinner stays at position
        // 0. The country listener then runs for that position and loads the states.
        val index = Common.arr_countryids.lastIndexOf(selected_country_id_2)
        if (index != -1) {
            selected_country_name = Common.arr_countrynames?.get(index)!!
            sp_country.setSelection(index)
        }


        spinner_SelectState
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?, arg1: View, arg2: Int, arg3: Long) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(spinner_SelectState.getWindowToken(),
                                0)
                        // Marks the state list as changed. The next tap on District (India) or
                        // City (other countries) fetches a fresh list instead of just opening the
                        // spinner.
                        is_state_changed = true
                        println("sp@@@ 0")
                        // stateIds and stateNames are parallel lists, and arg2 indexes both. The
                        // size check skips callbacks that arrive before any state is loaded.
                        if (stateIds!!.size > 0) {
                            println("sp@@@ 1")
                            selected_state_id_2 = stateIds!!.get(arg2)
                            selected_state_name_2 = stateNames!!.get(arg2)

                            // The "Select" placeholder means no state was chosen, so its name
                            // becomes "". The id comes from stateIds, where "0" marks the
                            // placeholder.
                            if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                                println("sp@@@ 2")
                                selected_state_name_2 = ""
                            } else {
                                println("sp@@@ 3")
                                // Set the first time a real state, not the placeholder, is picked.
                                if (!makechanges) {
                                    println("sp@@@ 4")
                                    makechanges=true
                                }

                            }


                            // First callback after opening: keep the stored district, city and
                            // area labels, but only where they hold real values.
                            if (first_time_state) {
                                println("sp@@@ 5")
                                first_time_state = false
                                println("sp@@@ 6")

                                // A value counts as real only if its id is neither "" nor "0" and
                                // its name is not "". Otherwise the id becomes "0" and the label
                                // shows "Select".
                                if (!selected_district_id_2.equals("")
                                        && !selected_district_id_2
                                                .equals("0")
                                        && !selected_district_name_2.equals("")
                                ) {
                                    println("!!Selecteddistrictame=" + selected_district_name_2 + "  selected_district_id_2=" + selected_district_id_2)
                                    tv_spinner_SelectDistrict
                                            .setText(selected_district_name_2)

                                } else {
                                    selected_district_id_2 = "0"
                                    tv_spinner_SelectDistrict.setText("Select")
                                }
                                if (!selected_city_id_2.equals("")
                                        && !selected_city_id_2.equals("0")
                                        && !selected_city_name_2.equals("")
                                ) {
                                    println("!!SelectedCityName=" + selected_city_name_2)
                                    tv_spinner_SelectCity.setText(selected_city_name_2)
                                } else {
                                    selected_city_id_2 = "0"
                                    tv_spinner_SelectCity.setText("Select")
                                }

                                if (!selected_area_id_2.equals("")
                                        && !selected_area_id_2.equals("0")
                                        && !selected_area_name_2.equals("")
                                ) {
                                    println("!!SelectedAreaName=" + selected_area_name_2)
                                    tv_spinner_SelectArea.setText(selected_area_name_2)
                                } else {
                                    selected_area_id_2 = "0"
                                    tv_spinner_SelectArea.setText("Select")
                                }

                            } else {
                                // Any later state pick shows "Select" again on the district, city
                                // and area labels.
                                println("sp@@@ 8")
                                tv_spinner_SelectDistrict.setText("Select")
                                tv_spinner_SelectCity.setText("Select")
                                println("sp@@@ 9")
                                tv_spinner_SelectArea.setText("Select")

                            }

                        }
                    }

                    public override fun onNothingSelected(arg0: AdapterView<*>?) {}
                })

        spinner_SelectDistrict
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?,
                                                       arg1: View, arg2: Int, arg3: Long
                    ) {
                        // districtIds and districtNames are indexed together by arg2. An empty
                        // list means nothing has been loaded yet, so the callback does nothing.
                        if (districtIds!!.size > 0) {
                            selected_district_id_2 = districtIds!!.get(arg2)
                            is_district_changed = true

                            tv_spinner_SelectDistrict
                                    .setText(districtNames!!.get(arg2))

                            // The first callback only restores the label. Later picks empty the
                            // city list.
                            if (first_time_district) {
                                first_time_district = false
                            } else {
                                // Leave only the placeholder pair "Select"/"0" so the old
                                // district's cities cannot be chosen. is_district_changed makes
                                // the next City tap fetch them again.
                                citysNames.clear()
                                citysIds.clear()
                                citysNames!!.add("Select")
                                citysIds!!.add("0")
                                val cityAdapter = ArrayAdapter<String>(this@ActivityMyLeads,
                                        R.layout.invisible_textview, citysNames
                                )
                                cityAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                spinner_SelectCity
                                        .setAdapter(cityAdapter)

                                tv_spinner_SelectCity.setText("Select")

                                tv_spinner_SelectArea.setText("Select")
                            }

                        }
                    }

                    public override fun onNothingSelected(arg0: AdapterView<*>?) {}
                })

        spinner_SelectCity
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?,
                                                       arg1: View, arg2: Int, arg3: Long
                    ) {
                        if (citysIds.size > 0) {

                            selected_city_id_2 = citysIds!!.get(arg2)
                            is_city_changed = true
                            tv_spinner_SelectCity.setText(citysNames!!.get(arg2))
                            // The first callback keeps the current area. Later city picks reduce
                            // the area list to its "Select"/"0" placeholder.
                            if (first_time_city) {
                                first_time_city = false
                            } else {
                                areaNames.clear()
                                areaIds.clear()
                                areaNames!!.add("Select")
                                areaIds!!.add("0")
                                val areaAdapter = ArrayAdapter<String>(this@ActivityMyLeads,
                                        R.layout.invisible_textview, areaNames
                                )
                                areaAdapter
                                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                                spinner_SelectArea
                                        .setAdapter(areaAdapter)

                                tv_spinner_SelectArea.setText("Select")
                            }

                        }
                    }

                    public override fun onNothingSelected(arg0: AdapterView<*>?) {}
                })

        spinner_SelectArea
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?,
                                                       arg1: View, arg2: Int, arg3: Long
                    ) {
                        // areaIds and areaNames are indexed together. This records the area only;
                        // nothing depends on it further down.
                        if (areaIds.size > 0) {
                            selected_area_id_2 = areaIds!!.get(arg2)

                            tv_spinner_SelectArea.setText(areaNames!!.get(arg2))
                        }
                    }

                    public override fun onNothingSelected(arg0: AdapterView<*>?) {}
                })

        tv_spinner_SelectDistrict
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {

                        var state_name: String = ""
                        if (selected_state_id_2.equals("0", ignoreCase = true)) {
                            state_name = "State,"
                        }
                        // Builds the prompt for missing parents. For example, "State," becomes
                        // "State", then "State.", and the alert reads "Please Select State.".
                        if (!state_name
                                        .equals("", ignoreCase = true)
                        ) {
                            state_name = state_name
                                    .replace(", $".toRegex(), "")
                            if (state_name.endsWith(",")) {
                                val n = state_name.length - 1
                                state_name = state_name.substring(0, n)
                            }
                            state_name = "$state_name."

                            state_name = state_name.trim { it <= ' ' }
                            val alert_builder = AlertDialog.Builder(this@ActivityMyLeads)
                            alert_builder.setMessage("Please Select $state_name")
                            alert_builder.setPositiveButton("Ok",
                                    DialogInterface.OnClickListener { dialogInterface, which -> dialogInterface.dismiss() })

                            alert_builder.create().show()
                        } else {
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {
                                // Fetch districts only once per state change. Otherwise the
                                // already loaded district spinner is opened.
                                if (is_state_changed) {
                                    is_state_changed = false
                                    GETDistrictList().execute()
                                } else {
                                    spinner_SelectDistrict.performClick()
                                }
                            } else {
                                Toast.makeText(this@ActivityMyLeads, "No Internet Connection", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
        tv_spinner_SelectCity
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {

                        var state_name: String = ""
                        if (selected_state_id_2.equals("0", ignoreCase = true)) {
                            state_name = "State,"
                        }
                        // For India an unselected district replaces the state prompt, so the
                        // message reads "Please Select District.".
                        if (Common.CountryIdIndia.equals(selected_country_id_2)) {
                            if (selected_district_id_2.equals("0", ignoreCase = true)) {
                                state_name = "District,"
                            }
                        }
                        if (!state_name
                                        .equals("", ignoreCase = true)
                        ) {
                            state_name = state_name
                                    .replace(", $".toRegex(), "")
                            if (state_name.endsWith(",")) {
                                val n = state_name.length - 1
                                state_name = state_name.substring(0, n)
                            }
                            state_name = "$state_name."

                            state_name = state_name.trim { it <= ' ' }
                            val alert_builder = AlertDialog.Builder(this@ActivityMyLeads)
                            alert_builder.setMessage("Please Select $state_name")
                            alert_builder.setPositiveButton("Ok",
                                    DialogInterface.OnClickListener { dialogInterface, which -> dialogInterface.dismiss() })

                            alert_builder.create().show()
                        } else {
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {
                                // India lists cities per district and uses is_district_changed.
                                // Other countries list cities per state and consume
                                // is_state_changed.
                                if (Common.CountryIdIndia.equals(selected_country_id_2)) {
                                    if (is_district_changed) {
                                        is_district_changed = false
                                        GETCitysListForIndia().execute()
                                    } else {
                                        spinner_SelectCity.performClick()
                                    }
                                } else {
                                    if (is_state_changed) {
                                        is_state_changed = false
                                        GETCitysList().execute()
                                    } else {
                                        spinner_SelectCity.performClick()
                                    }
                                }
                            } else {
                                Toast.makeText(this@ActivityMyLeads, "No Internet Connection", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })

        tv_spinner_SelectArea
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {

                        var state_name: String = ""
                        if (selected_state_id_2.equals("0", ignoreCase = true)) {
                            state_name = "State,"
                        }
                        // Both parts can be missing. For example, "State, City," loses its
                        // trailing comma and the alert reads "Please Select State, City.".
                        if (selected_city_id_2.equals("0", ignoreCase = true)) {
                            state_name += " City,"
                        }
                        if (!state_name
                                        .equals("", ignoreCase = true)
                        ) {
                            state_name = state_name
                                    .replace(", $".toRegex(), "")
                            if (state_name.endsWith(",")) {
                                val n = state_name.length - 1
                                state_name = state_name.substring(0, n)
                            }
                            state_name = "$state_name."

                            state_name = state_name.trim { it <= ' ' }
                            val alert_builder = AlertDialog.Builder(this@ActivityMyLeads)
                            alert_builder.setMessage("Please Select $state_name")
                            alert_builder.setPositiveButton("Ok",
                                    DialogInterface.OnClickListener { dialogInterface, which -> dialogInterface.dismiss() })

                            alert_builder.create().show()
                        } else {
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {

                                if (is_city_changed) {
                                    is_city_changed = false
                                    GETAreaList().execute()
                                } else {
                                    spinner_SelectArea.performClick()
                                }

                            } else {
                                Toast.makeText(this@ActivityMyLeads, "No Internet Connection", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })

        city_1_Adapter = ArrayAdapter<String>(this@ActivityMyLeads,
                R.layout.invisible_textview, arr_city_names_1
        )

        btnContinue!!
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(btnContinue!!.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS)

                        // Set here and checked at the end of this handler, where it is reset
                        // before the posts are reloaded.
                        resume_without_changes=true

                        // The state name is taken from the spinner's selected item. The "Select"
                        // placeholder is stored as "" with id "0".
                        selected_state_name_2 = spinner_SelectState.getSelectedItem().toString()

                        if (selected_state_name_2.equals("Select",
                                        ignoreCase = true)
                        ) {
                            selected_state_name_2 = ""
                        }
                        if (selected_state_id_2.equals("Select", ignoreCase = true)) {
                            selected_state_id_2 = "0"
                        }

                        // District, city and area are read back from their labels. A label still
                        // showing "Select" means nothing was chosen, so the name becomes "" and
                        // the id "0".
                        selected_district_name_2 = tv_spinner_SelectDistrict.getText()
                                .toString()
                        if (selected_district_name_2.equals("Select",
                                        ignoreCase = true) || tv_spinner_SelectDistrict
                                        .getText().toString().equals("Select")
                        ) {
                            selected_district_name_2 = ""
                        }
                        if (selected_district_id_2.equals("Select",
                                        ignoreCase = true) || tv_spinner_SelectDistrict
                                        .getText().toString().equals("Select")
                        ) {
                            selected_district_id_2 = "0"
                        }
                        selected_city_name_2 = tv_spinner_SelectCity.getText()
                                .toString()
                        if (selected_city_name_2.equals("Select",
                                        ignoreCase = true) || tv_spinner_SelectCity
                                        .getText().toString().equals("Select")
                        ) {
                            selected_city_name_2 = ""
                        }
                        if (selected_city_id_2.equals("Select", ignoreCase = true) || tv_spinner_SelectCity
                                        .getText().toString().equals("Select")
                        ) {
                            selected_city_id_2 = "0"
                        }

                        selected_area_name_2 = tv_spinner_SelectArea.getText()
                                .toString()
                        if (selected_area_name_2.equals("Select",
                                        ignoreCase = true) || tv_spinner_SelectArea
                                        .getText().toString().equals("Select")
                        ) {
                            selected_area_name_2 = ""
                        }
                        if (selected_area_id_2.equals("Select", ignoreCase = true) || tv_spinner_SelectArea
                                        .getText().toString().equals("Select")
                        ) {
                            selected_area_id_2 = "0"
                        }
                        // Copy the working values into the stored selection. This is the only
                        // place the dialog changes it.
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

                        // A manual choice replaces any map-based location. The address is cleared,
                        // the coordinates are zeroed and SearchOnMap.Km is set to "0".
                        _address=""
                        _latitude=0.0
                        _longitude=0.0

                        SearchOnMap.Km="0"

                        // "manual" marks how the location was set. The coordinates are stored as
                        // strings, here "0.0". editor_pref must already be set, or "!!" throws.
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

                        // commit() writes synchronously, so the stored location is on disk before
                        // the dialog closes and posts reload.
                        editor_pref!!.commit()
                        dialog.dismiss()



                        setLocationText()


                        // Put the saved search tag back into the filter field, or an empty string
                        // if there is none.
                        if (Common.searchTextTag.equals("", ignoreCase = true)) {
                            filter.setText("", true)
                        } else {
                            filter.setText(Common.searchTextTag, true)
                        }


                        println(
                            "resume_without_changes= ${resume_without_changes}"
                        )
                        if (resume_without_changes) {
                            resume_without_changes = false

                                // Restart paging for the new location. The post list is cleared,
                                // loading starts at page 1, the load-more and last-page flags are
                                // reset, and the position goes back to 0 before GetMyPost runs.
                                Common.searchTextTag = filter.getText().toString()
                                arr_mypost?.clear()
                                searchtext = filter.getText().toString()
                                currentPage = 1
                                Integer.parseInt(Common.itemPerPage)
                                loading_More = false
                                lastPage_ = false
                                current_pos = 0
                                GetMyPost().execute()

                        }
                    }
                })


        bt_clear!!
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {
                        is_clear = true
                        // Clearing leaves only the "Select"/"0" state placeholder, so no stale
                        // state can be chosen. The district, city and area labels go back to
                        // "Select", which "Continue" turns into id "0" and name "".
                        stateNames.clear()
                        stateIds.clear()
                        stateNames.add("Select")
                        stateIds.add("0")
                        val stateAdapter = ArrayAdapter<String>(
                                this@ActivityMyLeads,
                                R.layout.item_invisible_etxview_16dp, stateNames
                        )
                        stateAdapter.setDropDownViewResource(android.R.layout
                                .simple_spinner_dropdown_item)
                        spinner_SelectState.setAdapter(stateAdapter)

                        spinner_SelectState.setSelection(0)
                        spinner_SelectDistrict.setSelection(0)
                        spinner_SelectCity.setSelection(0)
                        spinner_SelectArea.setSelection(0)
                        tv_spinner_SelectDistrict.setText("Select")
                        tv_spinner_SelectCity.setText("Select")
                        tv_spinner_SelectArea.setText("Select")

                    }
                })

        dialog.show()
    }


}
