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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common

class ActivityShoppingList : AppCompatActivity() {

    private var currentPage: Int = 0

    private var city_1_Adapter: ArrayAdapter<String>? = null
    private var arr_city_names_1 = ArrayList<String>()

    lateinit var tv_spinner_SelectArea: TextView
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var spinner_SelectState: Spinner
    lateinit var spinner_SelectArea: Spinner
    lateinit var spinner_SelectCity: Spinner
    lateinit var ll_area: LinearLayout
    lateinit var ll_district: LinearLayout
    var selected_district_id: String? = null
    var selected_district_name: String? = null

    /**
     * Committed selection, persisted on Continue. An id of "0" or an empty name means nothing
     * chosen at that level.
     */
    var selected_country_id: String? = "0"
    var selected_country_name: String? = ""
    var selected_state_id: String? = ""
    var selected_state_name: String? = ""
    var selected_city_id: String? = "0"
    var selected_city_name: String? = ""
    var selected_area_id: String? = "0"
    var selected_area_name: String? = ""


    var editor_pref: SharedPreferences.Editor? = null


    lateinit var sp_country: Spinner

    lateinit var spinner_SelectDistrict: Spinner
    var btnContinue: AppCompatButton? = null
    private var bt_clear: AppCompatButton? = null

    /**
     * Working copies edited while the dialog is open. They are copied into the fields above only
     * when Continue is pressed.
     */
    var selected_country_id_2: String? = null
    var selected_country_name_2: String? = null
    var selected_state_id_2: String? = null
    var selected_state_name_2: String? = null
    var selected_city_id_2: String? = null
    var selected_city_name_2: String? = null
    var selected_area_id_2: String? = null
    var selected_area_name_2: String? = null
    var selected_district_id_2: String? = null
    var selected_district_name_2: String? = null


    var first_time_state = false
    var first_time_district = false
    var first_time_city = false
    /**
     * Set when a level's selection changes. The next click on the level below then fetches its
     * list again instead of just opening the spinner.
     */
    var is_state_changed = false
    var is_district_changed = false
    var is_city_changed = false

    /**
     * Bottom dialog for choosing country, state, district, city and area. District and area apply
     * only to Common.CountryIdIndia. Each level's list is fetched when its label is tapped.
     */
    fun showLocationDialog() {


        var isClear = false


        val dialog = Dialog(this@ActivityShoppingList, R.style.Theme_Dialog)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window.attributes

        wlp.gravity = Gravity.BOTTOM
        // Clearing FLAG_DIM_BEHIND keeps the activity behind the bottom-anchored dialog undimmed.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close it. Only the cancel icon and Continue dismiss
        // it.
        dialog.setCancelable(false)


        val d = R.layout.dialog_select_location
        dialog.setContentView(d)

        // Full width, height wrapped to the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        val tv7 = dialog.findViewById<TextView>(R.id.tv7)
        val tvDistrict = dialog.findViewById<TextView>(R.id.tv_district)

        // Work on copies so the current selection survives if the dialog is cancelled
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
        // These flags are re-armed on every open. Each spinner reports its first selection once it
        // is laid out, so that first call keeps the restored labels and lists instead of clearing
        // the levels below it.
        first_time_state = true
        first_time_district = true
        first_time_city = true


        sp_country = dialog.findViewById(R.id.sp_country)


        val iv_cancel = dialog.findViewById<ImageView>(R.id.iv_cancel_dialog)
        iv_cancel.setOnClickListener { dialog.dismiss() }
        val country_adapter = ArrayAdapter<String>(this@ActivityShoppingList, R.layout.item_invisible_etxview_16dp, Common.arr_countrynames)
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country!!.adapter = country_adapter

        // lastIndexOf returns -1 when the saved id is not in the list. The spinner then stays at
        // position 0.
        var position = Common.arr_countryids.lastIndexOf(selected_country_id_2)
        if (position != -1) {
            selected_country_name = Common.arr_countrynames[position]
            sp_country!!.setSelection(position)

        }


        spinner_SelectState = dialog.findViewById(R.id.spinner_SelectState)
        spinner_SelectCity = dialog.findViewById(R.id.spinner_SelectCity)
        spinner_SelectArea = dialog.findViewById(R.id.spinner_SelectArea)
        spinner_SelectDistrict = dialog.findViewById(R.id.spinner_SelectDistrict)

        tv_spinner_SelectCity = dialog.findViewById(R.id.tv_spinner_SelectCity)
        tv_spinner_SelectArea = dialog.findViewById(R.id.tv_spinner_SelectArea)
        tv_spinner_SelectDistrict = dialog.findViewById(R.id.tv_spinner_SelectDistrict)

        ll_area = dialog.findViewById(R.id.ll_area)
        ll_district = dialog.findViewById(R.id.ll_district)


        btnContinue = dialog.findViewById(R.id.asloc_btn_save)
        bt_clear = dialog.findViewById(R.id.bt_clear)


        btnContinue!!.setText("Continue")



        // This also fires for the initial selection and for setSelection, so the state list is
        // fetched each time the dialog opens. Without a connection, the state list keeps its
        // previous contents.
        sp_country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

                // arr_countryobjs, arr_countrynames and arr_countryids are indexed in parallel, so
                // the same position must refer to the same country in all three.
                selected_country_id_2 = Common.arr_countryobjs[position].getcId()
                selected_country_name_2 = Common.arr_countrynames[position]

                // District and area are only offered for India
                if (selected_country_id_2 != Common.CountryIdIndia) {
                    ll_district.visibility = View.GONE
                    ll_area.visibility = View.GONE
                    spinner_SelectArea.visibility = View.GONE
                    tv_spinner_SelectArea.visibility = View.GONE
                    tvDistrict.visibility = View.GONE
                    spinner_SelectDistrict.visibility = View.GONE
                    tv_spinner_SelectDistrict.visibility = View.GONE

                    selected_area_id_2 = "0"
                    selected_area_name_2 = ""
                    selected_district_id_2 = "0"
                    selected_district_name_2 = ""
                } else {
                    ll_district.visibility = View.VISIBLE
                    ll_area.visibility = View.VISIBLE
                    spinner_SelectArea.visibility = View.VISIBLE
                    tv_spinner_SelectArea.visibility = View.VISIBLE
                    tvDistrict.visibility = View.VISIBLE
                    spinner_SelectDistrict.visibility = View.VISIBLE
                    tv_spinner_SelectDistrict.visibility = View.VISIBLE
                }
                if (Common.isInternetConnected(this@ActivityShoppingList)) {
                    val task_state_list = GETStateList()
                    task_state_list.execute()
                } else {
                    Toast.makeText(this@ActivityShoppingList, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            }


            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


        spinner_SelectState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View, position: Int, arg3: Long) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(spinner_SelectState.windowToken, 0)

                // Tells the district click, and the city click outside India, to refetch instead
                // of reusing the loaded list.
                is_state_changed = true
                println("sp@@@ 0")


                // An empty list means no states are loaded yet, so position must not be used to
                // index into it. stateIds and stateNames are parallel.
                if (stateIds.size > 0) {
                    println("sp@@@ 1")

                    selected_state_id_2 = stateIds[position]
                    selected_state_name_2 = stateNames[position]

                    // "Select" is the placeholder entry and stands for no state. Its name is
                    // stored as empty.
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

                    // On the first call restore the previous selection instead of resetting it
                    if (first_time_state) {
                        println("sp@@@ 5")

                        first_time_state = false

                        println("sp@@@ 6")

                        // An empty id, "0" or an empty name all mean nothing chosen. The id is
                        // normalised to "0" because the click handlers test for "0".
                        if (selected_district_id_2 == "" || selected_district_id_2 == "0" || selected_district_name_2 == "") {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict.text = "Select"
                        } else {
                            println("!!Selecteddistrictame=$selected_district_name_2  selected_district_id_2=$selected_district_id_2")
                            tv_spinner_SelectDistrict.text = selected_district_name_2
                        }
                        if (selected_city_id_2 == "" || selected_city_id_2 == "0" || selected_city_name_2 == "") {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity.text = "Select"
                        } else {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity.text = selected_city_name_2
                        }

                        if (selected_area_id_2 == "" || selected_area_id_2 == "0" || selected_area_name_2 == "") {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea.text = "Select"
                        } else {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea.text = selected_area_name_2
                        }
                    } else {
                        // After the first call, a state change resets the dependent labels to
                        // "Select".
                        println("sp@@@ 8")

                        tv_spinner_SelectDistrict.text = "Select"

                        tv_spinner_SelectCity.text = "Select"

                        println("sp@@@ 9")

                        tv_spinner_SelectArea.text = "Select"
                    }


                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}

        }


        spinner_SelectDistrict.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View, position: Int, arg3: Long) {

                if (districtIds.size > 0) {
                    selected_district_id_2 = districtIds[position]

                    is_district_changed = true
                    tv_spinner_SelectDistrict.text = districtNames[position]
                    // After the first call, each new district resets the city list to just
                    // "Select"/"0". A city from the old district can then no longer be picked.
                    if (first_time_district) {
                        first_time_district = false
                    } else {
                        citysNames.clear()
                        citysIds.clear()

                        citysNames.add("Select")
                        citysIds.add("0")

                        // The spinners are opened through performClick from their TextView labels,
                        // and the labels show the chosen name.
                        val city_adapter = ArrayAdapter(this@ActivityShoppingList, R.layout.invisible_textview, citysNames)
                        city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = city_adapter
                        tv_spinner_SelectCity.text = "Select"
                        tv_spinner_SelectArea.text = "Select"
                    }

                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }

        }


        spinner_SelectCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View, position: Int, arg3: Long) {

                if (citysIds.size > 0) {
                    selected_city_id_2 = citysIds[position]

                    is_city_changed = true
                    tv_spinner_SelectCity.text = citysNames[position]

                    // After the first call, each new city resets the area list to just
                    // "Select"/"0" for the same reason.
                    if (first_time_city) {
                        first_time_city = false

                    } else {
                        areaNames.clear()
                        areaIds.clear()

                        areaNames.add("Select")
                        areaIds.add("0")

                        val area_adapter = ArrayAdapter(this@ActivityShoppingList, R.layout.invisible_textview, areaNames)
                        area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea.adapter = area_adapter
                        tv_spinner_SelectArea.text = "Select"

                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }

        }


        spinner_SelectArea.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View, position: Int, arg3: Long) {

                if (areaIds.size > 0) {
                    selected_area_id_2 = areaIds[position]

                    tv_spinner_SelectArea.text = areaNames[position]
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }

        }


        // A state must be chosen first. The district list is fetched again only when the state
        // changed since the last fetch; otherwise the cached spinner is opened directly.
        tv_spinner_SelectDistrict.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var err_state = ""
                var required = ""

                if (selected_state_id_2.equals("0", ignoreCase = true)) {
                    err_state = "State,"
                }

                required = err_state



                if (!required.equals("", ignoreCase = true)) {



                    // With "State," the regex does not match and endsWith trims the comma, giving
                    // "State" and then the message "Please Select State.".
                    required = required.replace(", $".toRegex(), "")
                    if (required.endsWith(",")) {

                        required = required.substring(0, required.length - 1)
                    }

                    required += "."
                    required.trim { it <= ' ' }
                    val message1 = "Please Select " + required
                    val alertDialogBuilder = AlertDialog.Builder(this@ActivityShoppingList)
                    alertDialogBuilder.setMessage(message1)
                    alertDialogBuilder.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }

                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                } else {

                    if (Common.isInternetConnected(this@ActivityShoppingList)) {
                        if (is_state_changed) {

                            is_state_changed = false
                            val task_district_list = GETDistrictList()
                            task_district_list.execute()


                        } else {
                            spinner_SelectDistrict.performClick()
                        }

                    } else {
                        Toast.makeText(this@ActivityShoppingList, "No Internet Connection", Toast.LENGTH_SHORT).show()
                    }


                }
            }
        })

        tv_spinner_SelectCity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var required = ""

                if (selected_state_id_2.equals("0", ignoreCase = true)) {
                    required = "State,"
                }
                // This assigns rather than appends, so when both state and district are missing
                // only District is named in the message.
                if (Common.CountryIdIndia == selected_country_id_2 && selected_district_id_2.equals("0", ignoreCase = true)) {
                    required = "District,"
                }



                if (!required.equals("", ignoreCase = true)) {


                    required = required.replace(", $".toRegex(), "")
                    if (required.endsWith(",")) {

                        required = required.substring(0, required.length - 1)
                    }

                    required += "."
                    required.trim { it <= ' ' }
                    val message1 = "Please Select " + required
                    val alertDialogBuilder = AlertDialog.Builder(this@ActivityShoppingList)
                    alertDialogBuilder.setMessage(message1)
                    alertDialogBuilder.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }

                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()
                } else {

                    if (Common.isInternetConnected(this@ActivityShoppingList)) {
                        // For India, cities hang off the district, so the list is refetched after
                        // a district change. Elsewhere they hang off the state, and this fetch
                        // clears is_state_changed.
                        if (Common.CountryIdIndia == selected_country_id_2) {

                            if (is_district_changed) {

                                is_district_changed = false
                                val task_city_list = GETCitysListForIndia()
                                task_city_list.execute()


                            } else {
                                spinner_SelectCity.performClick()
                            }
                        } else {
                            if (is_state_changed) {

                                is_state_changed = false
                                val task_city_list = GETCitysList()
                                task_city_list.execute()


                            } else {
                                spinner_SelectCity.performClick()
                            }
                        }
                    } else {
                        Toast.makeText(this@ActivityShoppingList, "No Internet Connection", Toast.LENGTH_SHORT).show()
                    }


                }
            }
        })
        tv_spinner_SelectArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var city_1 = ""
                var state_1 = ""
                var required = ""

                // With both missing, required is "State, City,". The regex needs a trailing ", "
                // and does not match, so endsWith drops the last comma, giving "Please Select
                // State, City.".
                if (selected_state_id_2 == "0") {
                    state_1 = "State,"
                }
                if (selected_city_id_2 == "0") {
                    city_1 = " City,"
                }
                required = state_1 + city_1
                if (required != "") {


                    required = required.replace(", $".toRegex(), "")
                    if (required.endsWith(",")) {

                        required = required.substring(0, required.length - 1)
                    }

                    required += "."
                    required.trim { it <= ' ' }


                    val message1 = "Please Select " + required
                    val alertDialogBuilder = AlertDialog.Builder(this@ActivityShoppingList)
                    alertDialogBuilder.setMessage(message1)
                    alertDialogBuilder.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }

                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.show()

                } else {

                    if (Common.isInternetConnected(this@ActivityShoppingList)) {
                        // The area list is fetched again only after a city change; otherwise the
                        // existing spinner is opened.
                        if (is_city_changed) {

                            is_city_changed = false
                            val task_area_list = GETAreaList()
                            task_area_list.execute()


                        } else {
                            spinner_SelectArea.performClick()
                        }

                    } else {
                        Toast.makeText(this@ActivityShoppingList, "No Internet Connection", Toast.LENGTH_SHORT).show()
                    }


                }
            }
        })


        city_1_Adapter = ArrayAdapter(this@ActivityShoppingList, R.layout.invisible_textview, arr_city_names_1)


        btnContinue!!.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(btnContinue!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            // Set here, so the reload branch below always runs after Continue.
            resume_without_changes = true


            // The state name is read from the spinner, but district, city and area come from their
            // TextView labels, which hold the chosen text. A label still reading "Select" stores
            // an empty name and the id "0".
            selected_state_name_2 = spinner_SelectState.selectedItem.toString()
            if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                selected_state_name_2 = ""
            }
            if (selected_state_id_2.equals("Select", ignoreCase = true)) {
                selected_state_id_2 = "0"
            }
            selected_district_name_2 = tv_spinner_SelectDistrict.text.toString()
            if (selected_district_name_2.equals("Select", ignoreCase = true) || tv_spinner_SelectDistrict.text.toString().equals("Select")) {
                selected_district_name_2 = ""
            }
            if (selected_district_id_2.equals("Select", ignoreCase = true) || tv_spinner_SelectDistrict.text.toString().equals("Select")) {
                selected_district_id_2 = "0"
            }
            selected_city_name_2 = tv_spinner_SelectCity.text.toString()
            if (selected_city_name_2.equals("Select", ignoreCase = true) || tv_spinner_SelectCity.text.toString().equals("Select")) {
                selected_city_name_2 = ""
            }
            if (selected_city_id_2.equals("Select", ignoreCase = true) || tv_spinner_SelectCity.text.toString().equals("Select")) {
                selected_city_id_2 = "0"
            }
            selected_area_name_2 = tv_spinner_SelectArea.text.toString()
            if (selected_area_name_2.equals("Select", ignoreCase = true) || tv_spinner_SelectArea.text.toString().equals("Select")) {
                selected_area_name_2 = ""
            }
            if (selected_area_id_2.equals("Select", ignoreCase = true) || tv_spinner_SelectArea.text.toString().equals("Select")) {
                selected_area_id_2 = "0"
            }

            // The live fields and preferences change only here. Closing with the cancel icon
            // leaves the committed location untouched apart from the _2 copies.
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


            // A manual choice drops any map position: coordinates become 0.0 and are stored as
            // "0.0".
            _address = ""
            _latitude = 0.0
            _longitude = 0.0

            SearchOnMap.Km = "0"

            // "manual" marks this location as picked from the lists rather than from coordinates.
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

            // commit writes synchronously, so the new location is stored before the list reload
            // below starts.
            editor_pref!!.commit()



            dialog.dismiss()


            setLocationText()



            println("resume_without_changes= $resume_without_changes")
            // Reload the list from the first page for the new location
            if (resume_without_changes) {

                resume_without_changes = false
                if (arr_shoppinglist != null) {
                    arr_shoppinglist!!.clear()
                }
                // Paging state is reset together so GetMyPost starts from page 1 with an empty
                // list.
                currentPage = 1
                val itemPerPage = Integer.parseInt(Common.itemPerPage)
                loading_More = false
                lastPage_ = false
                current_pos = 0

                val task_post = GetMyPost()
                task_post.execute()
            }

        }

        // Replacing the adapter leaves only "Select"/"0" in the state spinner. Its listener then
        // reports position 0, which clears the state choice.
        bt_clear!!.setOnClickListener {
            isClear = true


            stateNames.clear()
            stateIds.clear()
            stateNames.add("Select")
            stateIds.add("0")

            val state_adapter = ArrayAdapter(this@ActivityShoppingList, R.layout.item_invisible_etxview_16dp, stateNames)
            state_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner_SelectState.adapter = state_adapter

            spinner_SelectState.setSelection(0)
            spinner_SelectDistrict.setSelection(0)
            spinner_SelectCity.setSelection(0)
            spinner_SelectArea.setSelection(0)

            tv_spinner_SelectDistrict.setText("Select")

            tv_spinner_SelectCity.setText("Select")
            tv_spinner_SelectArea.setText("Select")


        }

        dialog.show()

    }


}
