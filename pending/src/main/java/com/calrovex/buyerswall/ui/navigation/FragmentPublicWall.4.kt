package com.calrovex.buyerswall.ui.navigation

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
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.business.SearchOnMap
import com.calrovex.buyerswall.data.Common

class FragmentPublicWall : Fragment() {
    lateinit var spinner_SelectState : Spinner
    lateinit var spinner_SelectDistrict : Spinner
    lateinit var spinner_SelectCity : Spinner
    lateinit var spinner_SelectArea : Spinner
    lateinit var tv_spinner_SelectDistrict : TextView
    lateinit var tv_spinner_SelectCity : TextView
    lateinit var tv_spinner_SelectArea : TextView
    lateinit var sp_country : Spinner
    lateinit var ll_district :  LinearLayout
    lateinit var ll_area :  LinearLayout
    lateinit var filter : CustomAutoCompleteTextView

    private lateinit var btnContinue: AppCompatButton
    private lateinit var bt_clear: AppCompatButton


    private lateinit var city_1_Adapter: ArrayAdapter<String>

    private var editor_pref: SharedPreferences.Editor? = null

    /**
     * Committed location. An id of "0" together with an empty name means nothing is chosen at that
     * level.
     */
    private var selected_country_id: String = "0"
    private var selected_country_name: String = ""
    private var selected_city_id: String = "0"
    private var selected_city_name: String = ""

    private var selected_area_id: String = "0"
    private var selected_area_name: String = ""
    private var selected_state_id: String = ""
    private var selected_state_name: String = ""
    private var arr_city_names_1: ArrayList<String>? = null

    /**
     * Working copies used while the location dialog is open. They are nullable because district
     * may be null in the committed state.
     */
    private var selected_district_id: String? = null
    private var selected_district_name: String? = null
    private var selected_country_id_2: String? = null
    private var selected_country_name_2: String? = null
    private var selected_state_id_2: String? = null
    private var selected_state_name_2: String? = null
    private var selected_city_id_2: String? = null
    private var selected_city_name_2: String? = null
    private var selected_area_id_2: String? = null
    private var selected_area_name_2: String? = null
    private var selected_district_id_2: String? = null
    private var selected_district_name_2: String? = null


    /**
     * The first_time_* flags mark the initial spinner callbacks. The is_*_changed flags mark lists
     * that must be fetched again before their spinner is opened.
     */
    private var first_time_state: Boolean = false
    private var first_time_district: Boolean = false
    private var first_time_city: Boolean = false
    private var is_state_changed: Boolean = false
    private var is_district_changed: Boolean = false
    private var is_city_changed: Boolean = false

    /**
     * Page of the post list. It is set back to 1 whenever the location changes.
     */
    private var currentPage = 0


    /**
     * Shows the bottom location picker (country, state, district, city, area)
     * and stores the chosen location in the preferences on "Continue".
     */
    fun showLocationDialog() {
        var isClear = false

        val dialogStatus =  Dialog(requireActivity(), R.style.Theme_Dialog)
        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialogStatus.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window.attributes

        // Pins the dialog to the bottom edge. Clearing FLAG_DIM_BEHIND keeps the screen behind it
        // undimmed.
        wlp.gravity = Gravity.BOTTOM

        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp

        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps do not close the dialog. Only the cancel icon or Continue dismiss
        // it.
        dialogStatus.setCancelable(false)
        dialogStatus.setContentView(R.layout.dialog_select_location)

        // The layout is set after setContentView so the dialog spans the full width and is only as
        // tall as its content.
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        var dialog = dialogStatus.findViewById<View>(R.id.tv7) as TextView
        var title_dialog = dialogStatus.findViewById<View>(R.id.tv_district) as TextView



        // The dialog edits these _2 working copies only. Continue copies them back into the
        // committed fields; the cancel icon just dismisses, so the committed location stays as it
        // was.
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

        // A Spinner reports its initial selection to its listener once it is laid out. These flags
        // make that first callback keep the restored district, city and area labels instead of
        // resetting them to "Select".
        first_time_state = true
        first_time_district = true
        first_time_city = true
        sp_country = dialogStatus.findViewById<View>(R.id.sp_country) as Spinner


        var iv_cancel_dialog_status = dialogStatus.findViewById<View>(R.id.iv_cancel_dialog) as ImageView
        iv_cancel_dialog_status.setOnClickListener { dialogStatus.dismiss() }



        val spinnerArrayAdapter: ArrayAdapter<Any?> = ArrayAdapter(
            requireActivity(),
            R.layout.item_invisible_etxview_16dp,
            Common.arr_countrynames as List<Any?>
        )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country.adapter = spinnerArrayAdapter

        // lastIndexOf gives -1 when the stored id is not in the list, and the spinner then stays
        // on its first entry. The lists are read by position, so arr_countryids, arr_countrynames
        // and arr_countryobjs must share one order.
        val position = Common.arr_countryids.lastIndexOf(selected_country_id_2)
        if (position != -1) {
            selected_country_name = Common.arr_countrynames[position]
            sp_country.setSelection(position)
        }



        spinner_SelectState = dialogStatus.findViewById<View>(R.id.spinner_SelectState) as Spinner
        spinner_SelectCity = dialogStatus.findViewById<View>(R.id.spinner_SelectCity) as Spinner
        spinner_SelectArea = dialogStatus.findViewById<View>(R.id.spinner_SelectArea) as Spinner
        spinner_SelectDistrict = dialogStatus.findViewById<View>(R.id.spinner_SelectDistrict) as Spinner


        ll_area = dialogStatus.findViewById<View>(R.id.ll_area) as LinearLayout
        ll_district = dialogStatus.findViewById<View>(R.id.ll_district) as LinearLayout

        spinner_SelectDistrict = dialogStatus.findViewById<View>(R.id.spinner_SelectDistrict) as Spinner

        tv_spinner_SelectCity = dialogStatus.findViewById<View>(R.id.tv_spinner_SelectCity) as TextView
        tv_spinner_SelectArea = dialogStatus.findViewById<View>(R.id.tv_spinner_SelectArea) as TextView
        tv_spinner_SelectDistrict = dialogStatus.findViewById<View>(R.id.tv_spinner_SelectDistrict) as TextView
        btnContinue = dialogStatus.findViewById<View>(R.id.asloc_btn_save) as AppCompatButton

        bt_clear = dialogStatus.findViewById<View>(R.id.bt_clear) as AppCompatButton
        btnContinue.setText("Continue")

        sp_country.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long
            ) {
                selected_country_id_2 = Common.arr_countryobjs.get(position).getcId()
                selected_country_name_2 = Common.arr_countrynames.get(position)

                // Outside India the district and area rows are hidden, and their ids go to "0"
                // with empty names. Continue then stores no district or area left over from an
                // earlier choice.
                if (!selected_country_id_2.equals( Common.CountryIdIndia)) {
                    ll_area.setVisibility(View.GONE)
                    ll_district.setVisibility(View.GONE)
                    selected_area_id_2 = "0"
                    selected_area_name_2 = ""

                    selected_district_id_2 = "0"
                    selected_district_name_2 = ""
                } else {
                    ll_area.setVisibility(View.VISIBLE)
                    ll_district.setVisibility(View.VISIBLE)
                }

                // The state list is fetched on every country pick, including the initial callback
                // when the dialog opens. Without a connection only a toast is shown, and the state
                // list keeps its old entries.
                if (Common.isInternetConnected(requireActivity())) GETStateList().execute() else Toast.makeText(
                    requireActivity(),
                    "No Internet Connection",
                    Toast.LENGTH_LONG
                ).show()

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
                run {}
            }
        })


        spinner_SelectState.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long
            ) {
                // Closes the soft keyboard when a state is picked.
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(spinner_SelectState.windowToken, 0)

                // Tells the next district tap, and the next city tap outside India, that its list
                // is stale and must be fetched again.
                is_state_changed = true
                println("sp@@@ 0")

                // StateIds and StateNames are parallel lists indexed by spinner position. The size
                // check avoids indexing into an empty list before states have loaded.
                if (StateIds.size > 0) {
                    println("sp@@@ 1")
                    selected_state_id_2 = StateIds[position]
                    selected_state_name_2 = StateNames[position]

                    // The "Select" entry stands for no state, so its name is stored as empty. The
                    // id kept is the placeholder's own id.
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


                    // The first callback only restores labels from the preserved selection. Any
                    // later state pick resets district, city and area to "Select", because they
                    // belonged to the previous state.
                    if (first_time_state) {
                        println("sp@@@ 5")
                        first_time_state = false
                        println("sp@@@ 6")

                        // A district counts as chosen only when its id is neither "" nor "0" and
                        // its name is not empty. Otherwise the id is set to "0", so the later
                        // checks treat it as missing. The city and area blocks below follow the
                        // same rule.
                        if (!selected_district_id_2.equals("") && !selected_district_id_2.equals("0") && !selected_district_name_2.equals(
                                ""
                            )
                        ) {
                            println("!!Selecteddistrictame=$selected_district_name_2  selected_district_id_2=$selected_district_id_2")
                            tv_spinner_SelectDistrict.setText(selected_district_name_2)
                        } else {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict.setText("Select")
                        }

                        if (!selected_city_id_2.equals("") && !selected_city_id_2.equals("0") && !selected_city_name_2.equals(
                                ""
                            )
                        ) {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity.setText(selected_city_name_2)
                        } else {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity.setText("Select")
                        }

                        if (!selected_area_id_2.equals("") && !selected_area_id_2.equals("0") && !selected_area_name_2.equals(
                                ""
                            )
                        ) {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea.setText(selected_area_name_2)
                        } else {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea.setText("Select")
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
                run {}
            }
        })

        spinner_SelectDistrict.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long
            ) {
                if (DistrictIds.size > 0) {
                    selected_district_id_2 = DistrictIds[position]
                    is_district_changed = true
                    tv_spinner_SelectDistrict.text = DistrictNames[position]

                    // Skips the initial callback. A real district change leaves the city list
                    // holding only the "0"/"Select" placeholder, so a city from the old district
                    // cannot stay selectable. The area label is reset with it.
                    if (first_time_district) {
                        first_time_district = false
                    } else {
                        if (CitysIds.size > 0) CitysIds.clear()
                        if (CitysNames.size > 0) CitysNames.clear()
                        CitysIds.add("0")
                        CitysNames.add("Select")

                        val spinnerArrayAdapter3: ArrayAdapter<Any?> = ArrayAdapter(
                            requireActivity(),
                            R.layout.item_invisible_etxview_16dp,
                            CitysNames as List<Any?>
                        )
                        spinnerArrayAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = spinnerArrayAdapter3


                        tv_spinner_SelectCity.text = "Select"
                        tv_spinner_SelectArea.text = "Select"

                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
                run {}
            }
        })

        spinner_SelectCity.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long
            ) {
                // CitysIds and CitysNames must stay the same length as the adapter's list, since
                // both are indexed by the spinner position.
                if (CitysIds.size > 0) {

                    selected_city_id_2= CitysIds[position]
                    is_city_changed = true
                    tv_spinner_SelectCity.text = CitysNames[position]

                    // Skips the initial callback. A real city change leaves the area list holding
                    // only the "0"/"Select" placeholder, until the next area tap fetches the list
                    // again.
                    if (first_time_city){
                        first_time_city = false
                    } else {
                        if (AreaIds.size > 0) AreaIds.clear()
                        if (AreaNames.size > 0) AreaNames.clear()
                        AreaIds.add("0")
                        AreaNames.add("Select")


                        val spinnerArrayAdapter4: ArrayAdapter<Any?> = ArrayAdapter(
                            requireActivity(),
                            R.layout.item_invisible_etxview_16dp,
                            AreaNames as List<Any?>
                        )
                        spinnerArrayAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea.adapter = spinnerArrayAdapter4



                        tv_spinner_SelectArea.text = "Select"

                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
                run {}
            }
        })

        spinner_SelectArea.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long
            ) {
                if (AreaIds.size > 0) {
                    selected_area_id_2 = AreaIds[position]

                    tv_spinner_SelectArea.text = AreaNames[position]
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
                run {}
            }
        })







        tv_spinner_SelectDistrict.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var message = ""
                // The message names the missing parent: "State," becomes "State", then "State.".
                // The dialog then reads "Please Select State.".
                if (selected_state_id_2.equals("0", ignoreCase = true)) message = "State,"

                if (!message.equals("", ignoreCase = true)) {
                    message = message.replace(", $".toRegex(), "")
                    if (message.endsWith(","))
                        message = message.substring(0, message.length - 1)
                    message = "$message."

                    message.trim { it <= ' ' }

                    val b = AlertDialog.Builder(
                        requireActivity()
                    )
                    b.setMessage("Please Select $message")
                    b.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }

                    val alertDialog = b.create()
                    alertDialog.show()
                    return
                }


                if (Common.isInternetConnected(requireActivity())) {
                    // The district list is fetched only after a state change. The flag is cleared
                    // before the fetch, so repeated taps just reopen the spinner that is already
                    // filled.
                    if (is_state_changed) {
                        is_state_changed = false
                        GETDistrictList().execute()
                    } else {
                        spinner_SelectDistrict.performClick()
                    }
                } else {
                    Toast.makeText(
                        requireActivity(),
                        "No Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })


        tv_spinner_SelectCity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                var message = ""
                if (selected_state_id_2.equals("0", ignoreCase = true)) message = "State,"
                if (Common.CountryIdIndia == selected_country_id_2) {
                    // For India a missing district is also required. Because this is an
                    // assignment, only "District" is then named, not "State" as well.
                    if (selected_district_id_2.equals("0", ignoreCase = true)) message = "District,"
                }

                if (!message.equals("", ignoreCase = true)) {
                    message = message.replace(", $".toRegex(), "")
                    if (message.endsWith(","))
                        message = message.substring(0, message.length - 1)

                    message = "$message."

                    message.trim { it <= ' ' }

                    val b = AlertDialog.Builder(requireActivity())
                    b.setMessage("Please Select $message")
                    b.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }
                    val alertDialog = b.create()
                    alertDialog.show()
                    return
                }

                if (Common.isInternetConnected(requireActivity())) {
                    // For India, cities depend on the district and are refetched after a district
                    // change. Elsewhere they depend on the state, and this branch consumes
                    // is_state_changed.
                    if (Common.CountryIdIndia == selected_country_id_2) {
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
                    Toast.makeText(
                        requireActivity(),
                        "No Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })


        tv_spinner_SelectArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var message = ""
                if (selected_state_id_2.equals("0", ignoreCase = true)) message = "State,"
                // With neither state nor city chosen, "State, City," loses its final comma to give
                // "Please Select State, City.".
                if (selected_city_id_2.equals("0", ignoreCase = true)) message += " City,"

                if (!message.equals("", ignoreCase = true)) {
                    message = message.replace(", $".toRegex(), "")
                    if (message.endsWith(","))
                        message = message.substring(0, message.length - 1)
                    message = "$message."

                    message.trim { it <= ' ' }

                    val b = AlertDialog.Builder(requireActivity())
                    b.setMessage("Please Select $message")
                    b.setPositiveButton("Ok") { dialogInterface, _ -> dialogInterface.dismiss() }
                    val alertDialog = b.create()
                    alertDialog.show()
                    return
                }

                if (Common.isInternetConnected(requireActivity())) {
                    if (is_city_changed) {
                        is_city_changed = false
                        GETAreaList().execute()
                    } else {
                        spinner_SelectArea.performClick()
                    }
                } else {
                    Toast.makeText(
                        requireActivity(),
                        "No Internet Connection",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })




        city_1_Adapter = ArrayAdapter(
            requireActivity(),
            R.layout.item_invisible_etxview_16dp,
            arr_city_names_1
        )



        // A label still reading "Select" means nothing was chosen, and it is stored as an empty
        // name with id "0". The state name comes from the spinner itself, while district, city and
        // area names come from their labels.
        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                var imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // hide keyboard
                imm.hideSoftInputFromWindow(btnContinue.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                resume_without_changes = true
                selected_state_name_2 = spinner_SelectState.getSelectedItem().toString()
                if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                    selected_state_name_2 = ""
                }
                if (selected_state_id_2.equals("Select", ignoreCase = true)) {
                    selected_state_id_2 = "0"
                }

                selected_district_name_2 = tv_spinner_SelectDistrict.getText().toString()
                if (selected_district_name_2.equals(
                        "Select",
                        ignoreCase = true
                    ) || tv_spinner_SelectDistrict.getText()
                        .toString().equals("Select")
                ) {
                    selected_district_name_2 = ""
                }
                if (selected_district_id_2.equals(
                        "Select",
                        ignoreCase = true
                    ) || tv_spinner_SelectDistrict.getText()
                        .toString().equals("Select")
                ) {
                    selected_district_id_2 = "0"
                }

                selected_city_name_2 = tv_spinner_SelectCity.getText().toString()
                if (selected_city_name_2.equals(
                        "Select",
                        ignoreCase = true
                    ) || tv_spinner_SelectCity.getText()
                        .toString().equals("Select")
                ) {
                    selected_city_name_2 = ""
                }
                if (selected_city_id_2.equals(
                        "Select",
                        ignoreCase = true
                    ) || tv_spinner_SelectCity.getText()
                        .toString().equals("Select")
                ) {
                    selected_city_id_2 = "0"
                }

                selected_area_name_2= tv_spinner_SelectArea.getText().toString()
                if (selected_area_name_2.equals(
                        "Select",
                        ignoreCase = true
                    ) || tv_spinner_SelectArea.getText()
                        .toString().equals("Select")
                ) {
                    selected_area_name_2= ""
                }
                if (selected_area_id_2.equals(
                        "Select",
                        ignoreCase = true
                    ) || tv_spinner_SelectArea.getText()
                        .toString().equals("Select")
                ) {
                    selected_area_id_2= "0"
                }


                // The `!!` reads require every working copy except district to be non-null here.
                // District id and name may be stored as null.
                selected_address_id = selected_address_id_1
                selected_area_id = selected_area_id_2!!
                selected_area_name = selected_area_name_2!!
                selected_city_id = selected_city_id_2!!
                selected_city_name = selected_city_name_2!!
                selected_district_id = selected_district_id_2
                selected_district_name = selected_district_name_2
                selected_state_id = selected_state_id_2!!
                selected_state_name = selected_state_name_2!!
                selected_country_id = selected_country_id_2!!
                selected_country_name = selected_country_name_2!!

                // A manual pick replaces any map-based location. Coordinates go to 0.0, the
                // address to empty and the search radius to "0".
                _address = ""
                _latitude = 0.0
                _longitude = 0.0
                SearchOnMap.Km = "0"

                // Writes every field under the "manual" location type. commit() writes
                // synchronously, so the values are on disk before the post list reloads.
                // editor_pref must be set before the dialog is shown.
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

                println("selected_country_name  sp!!! = " + selected_country_name)

                editor_pref!!.putString("latitude", "" + _latitude)
                editor_pref!!.putString("longitude", "" + _longitude)
                editor_pref!!.putString("address", _address)
                editor_pref!!.commit()
                dialogStatus.dismiss()


                setLocationText()

                if (Common.searchTextTag.equals("", ignoreCase = true))
                    filter.setText("", true)
                else
                    filter.setText(Common.searchTextTag, true)

                println("resume_without_changes= $resume_without_changes")
                if (resume_without_changes) {
                    resume_without_changes = false
                    // Restarts paging from page 1 with an empty post list and cleared loading
                    // flags, then fetches the posts for the new location and search text.
                    Common.searchTextTag = filter.getText().toString()

                    arr_mypost?.clear()
                    searchtext = filter.getText().toString()
                    currentPage = 1
                    Common.itemPerPage.toInt()

                    loading_More = false
                    lastPage_ = false

                    current_pos = 0
                    GetMyPost().execute()
                }
            }
        })


        // Leaves only the "0"/"Select" placeholder in the state list and moves every lower spinner
        // to its first entry. The labels read "Select", so Continue would store no location below
        // the country.
        bt_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isClear = true

                StateNames.clear()

                StateIds.clear()
                StateNames.add("Select")
                StateIds.add("0")
                val spinnerArrayAdapter1: ArrayAdapter<Any?> = ArrayAdapter(
                    requireActivity(),
                    R.layout.item_invisible_etxview_16dp,
                    StateNames as List<Any?>
                )
                spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinner_SelectState.adapter = spinnerArrayAdapter1
                spinner_SelectState.setSelection(0)

                spinner_SelectDistrict.setSelection(0)
                spinner_SelectCity.setSelection(0)
                spinner_SelectArea.setSelection(0)

                tv_spinner_SelectDistrict.setText("Select")
                tv_spinner_SelectCity.setText("Select")
                tv_spinner_SelectArea.setText("Select")

            }
        })

        dialogStatus!!.show()
    }


}
