/*
 * Lets the user edit a profile address and post it to the server. The form can be filled from an
 * Address passed in the intent. Choosing a country fetches that country's states with
 * GETStateList. Tapping the district label fetches the districts for the chosen state with
 * GETDistrictList, and btn_Register validates the form and sends it with UpdateProfile. The
 * listeners and the background tasks all read and write the shared Selected* fields, which hold
 * exactly what gets posted. The firts_time_* and first_time_district flags let the first selection
 * made by code keep the loaded values, while selections made later by the user clear the fields
 * that depend on them.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Address
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.NetworkManager
import com.calrovex.buyerswall.util.getCountriesFromSp
import com.calrovex.buyerswall.util.toast

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * One screen instance owns the Selected* values, the parallel id and name lists, and a single
 * progress dialog shared by UpdateProfile and GETDistrictList.
 */
class ActivityAddAddress : AppCompatActivity() {

    var ed_name: EditText? = null
    var ed_alternatemobno: EditText? = null
     var ed_pinzip: EditText? = null
    var ed_addressline1: EditText? = null
    var ed_addressline2: EditText? = null
    var tv_stdcode: TextView? = null
    var ed_city: AutoCompleteTextView? = null
    var ed_area: AutoCompleteTextView? = null
    var cb_defaultaddress: CheckBox? = null
    var tv7: TextView? = null
    var img_Cancel: ImageView? = null
    var img_btnOk: ImageView? = null
    var progressDialog: ProgressDialog? = null
     var btn_Register: AppCompatButton? = null

    /**
     * Set in onCreate. They are shown only when the selected country id equals
     * Common.CountryIdIndia and hidden for any other country.
     */
    lateinit var ll_area:LinearLayout
     lateinit var ll_district: LinearLayout


     /**
      * The spinner's own view uses R.layout.invisible_textview. tv_spinner_SelectDistrict shows
      * the chosen name instead, and tapping it loads the list or opens the dropdown.
      */
     lateinit var spinner_SelectDistrict: Spinner
     lateinit var tv_spinner_SelectDistrict: TextView



    var network: NetworkManager? = null

    var is_countrychanged = true
    /**
     * While true, the next tap on tv_spinner_SelectDistrict fetches districts again instead of
     * reopening the cached list. It starts true, so the first tap always fetches.
     */
    var is_state_changed = true
    val is_city_changed = true
    var is_district_changed = true
    /**
     * While true, the next country selection keeps the loaded state, district, city, area and pin
     * instead of clearing them.
     */
    var firts_time_state = false
    /**
     * While true, the next state selection keeps the district, city and area. onCreate sets it,
     * and GETStateList sets it again when the saved state id is found in the new list.
     */
    var firts_time_city = false
    var firts_time_area = false
    /**
     * Set by GETDistrictList only when the saved district is found, so that the selection it then
     * makes does not blank the city and area boxes.
     */
    var first_time_district = false

    /**
     * Names and ids are parallel lists: index i in StateNames belongs to index i in StateIds.
     * After a load with at least one state, index 0 is "Select" with id "0".
     */
    val StateNames = ArrayList<String>()
     val StateIds = ArrayList<String>()
     /**
      * After GETDistrictList they read "Select", then the server's districts, then "Other". Names
      * typed in showDialogAddNoInList are appended after that with id "99".
      */
     val DistrictNames = ArrayList<String>()
     val DistrictIds = ArrayList<String>()
     val CitysNames = ArrayList<String>()
     val CitysIds = ArrayList<String>()
     val AreaNames = ArrayList<String>()
    val AreaIds = ArrayList<String>()


    /**
     * Stays "0" unless an Address extra supplies one. It is sent as the AddressId form field.
     */
    var AddressId = "0"
    var CountryName = ""
    var SelectedCountryId = "0"
    /**
     * Ids use "0" for "nothing chosen", and the validation in btn_Register checks for "0".
     */
    var SelectedStateId = "0"
    var SelectedStateName = ""
    var SelectedDistrictId = "0"
    var SelectedDistrictName = ""
    var SelectedCitysId = "0"
    var SelectedCitysName = ""
    var SelectedAreaId = "0"
    var SelectedAreaName = ""
    var SelectedPinZip = ""
    var SelectedAddressLine1 = ""
    var SelectedAddressLine2 = ""
    var SelectedAlyernateNo = ""
    var SelectedAlternateMobNoCountryCode = ""
    var SelectedProfileName = ""
    /**
     * A loaded value checks the box only if it equals "True" ignoring case. On submit it is
     * replaced by "1" or "0" from the checkbox.
     */
    var isDefaultAddress = "0"

    var spinner_SelectState: Spinner? = null

    var sp_country: Spinner? = null



    /**
     * Binds views, fills the country spinner, optionally loads an existing address, and then
     * registers the listeners. The first-time flags are set before any listener exists, so the
     * first country callback sees them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_addaddress)

        // Needs a theme with an action bar, because supportActionBar!! throws when there is none.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // Html.fromHtml turns the font tag into styled text, so the title is drawn white.
        val title = "<font color='#FFFFFF'>My Profile</font>"
        supportActionBar!!.setTitle(Html.fromHtml(title))
        supportActionBar!!.show()

        btn_Register = findViewById(R.id.btn_Register) as AppCompatButton
        btn_Register!!.setText("Update")
        ed_name =  findViewById<EditText>(R.id.ed_name) as EditText
        tv_stdcode = findViewById(R.id.tv_stdcode) as TextView

        ed_alternatemobno = findViewById(R.id.ed_alternatemobno) as EditText
        ed_pinzip = findViewById(R.id.ed_pinzip) as EditText
        ed_addressline1 = findViewById(R.id.ed_addressline1) as EditText
        ed_addressline2 = findViewById(R.id.ed_addressline2) as EditText
        ed_city = findViewById(R.id.ed_city) as AutoCompleteTextView
        ed_area = findViewById(R.id.ed_area) as AutoCompleteTextView
        cb_defaultaddress = findViewById(R.id.cb_defaultaddress) as CheckBox
        tv7 = findViewById(R.id.tv7) as TextView
        img_Cancel = findViewById(R.id.img_Cancel) as ImageView
        img_btnOk = findViewById(R.id.img_btnOk) as ImageView


        spinner_SelectDistrict = findViewById(R.id.spinner_SelectDistrict) as Spinner
        tv_spinner_SelectDistrict = findViewById(R.id.tv_spinner_SelectDistrict) as TextView
        ll_area= findViewById(R.id.ll_area) as LinearLayout
        ll_district= findViewById(R.id.ll_district) as LinearLayout


        spinner_SelectState = findViewById(R.id.spinner_SelectState) as Spinner
        sp_country = findViewById(R.id.sp_country) as Spinner

        // The adapter shows Common.arr_countrynames. The country listener reads
        // Common.arr_countryobjs at the same position, and onCreate searches
        // Common.arr_countryids, so all three must share one order. They are the lists saved at
        // sign-in.
        getCountriesFromSp()
        val adapter_country = ArrayAdapter(
            this,
            R.layout.spinner_item_16sp, Common.arr_countrynames
        )
        adapter_country.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // Default name. It is replaced at 199 when an Address extra is present.
        ed_name!!.setText(Common.profileName)
        sp_country!!.setAdapter(adapter_country)

        firts_time_state = true
        firts_time_city = true
        firts_time_area = true

        // Any extras at all are treated as edit mode. An "Address" Serializable must then be
        // present, or addresss!! throws.
        if (intent.extras != null) {

            val addresss = getIntent().getSerializableExtra("Address") as Address?

            AddressId=addresss!!.addressid
            CountryName=addresss!!.CountryName
            SelectedCountryId=addresss!!.CountryId
            SelectedStateId=addresss!!.StateId
            SelectedStateName=addresss!!.StateName
            SelectedDistrictId=addresss!!.DistrictId
            SelectedDistrictName=addresss!!.DistrictName
            SelectedCitysId=addresss!!.CityId
            SelectedCitysName=addresss!!.CityName
            SelectedAreaId=addresss!!.AreaId
            SelectedAreaName=addresss!!.AreaName
            SelectedPinZip=addresss!!.PinZip
            SelectedAddressLine1=addresss!!.AddressLine1
            SelectedAddressLine2=addresss!!.AddressLine2
            SelectedAlyernateNo=addresss!!.AlternateNumber
            SelectedAlternateMobNoCountryCode=addresss!!.AlternateNumberCountryCode
            SelectedProfileName=addresss!!.profilename
            isDefaultAddress=addresss!!.isDefaultAddress
            ed_name!!.setText(SelectedProfileName)

            // Finds the saved country's position. For example, with ids ["1","5","9"] and
            // SelectedCountryId "5", the index is 1. When it is -1, the spinner keeps position 0,
            // but firts_time_state still protects the loaded values on the first callback.
            val index = Common.arr_countryids.lastIndexOf(SelectedCountryId)
            if (index != -1) {
                firts_time_state = true
                sp_country!!.setSelection(index)
            }

            // City and area go straight into the text boxes. Their ids stay as loaded unless a
            // state or country change resets them.
            ed_alternatemobno!!.setText(SelectedAlyernateNo)
            ed_city!!.setText(SelectedCitysName)
            ed_area!!.setText(SelectedAreaName)
            ed_pinzip!!.setText(SelectedPinZip)
            ed_addressline1!!.setText(SelectedAddressLine1)
            ed_addressline2!!.setText(SelectedAddressLine2)
            if (isDefaultAddress.equals("True", ignoreCase = true)) {
                cb_defaultaddress!!.setChecked(true)
            } else {
                cb_defaultaddress!!.setChecked(false)
            }

        }
        // Used only by btn_Register to decide whether to start UpdateProfile. The spinners use
        // Common.isInternetConnected instead.
        network = NetworkManager(this@ActivityAddAddress)

        // Not cancelable, so the user cannot dismiss it while UpdateProfile or GETDistrictList is
        // running.
        progressDialog = ProgressDialog(this@ActivityAddAddress)
        progressDialog!!.setMessage("Please wait")
        progressDialog!!.setCancelable(false)

        isNetworkAvailable()
        // Closes the screen after a toast. The form is sent only through btn_Register.
        img_btnOk!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                Toast.makeText(getApplicationContext(), "Profile successfully updated", Toast.LENGTH_SHORT).show()
                finish()
            }
        })
        img_Cancel!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })

        // Hides the keyboard, copies the form into the Selected* fields, checks the required
        // fields, and posts only when all are present.
        btn_Register!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(btn_Register!!.windowToken, 0)

                // City and area are taken as typed text. Typing does not change SelectedCitysId or
                // SelectedAreaId.
                SelectedProfileName = ed_name!!.text.toString()
                SelectedAlyernateNo = ed_alternatemobno!!.text.toString()
                SelectedCitysName = ed_city!!.text.toString()
                SelectedAreaName = ed_area!!.text.toString()
                SelectedPinZip = ed_pinzip!!.text.toString()
                SelectedAddressLine1 = ed_addressline1!!.text.toString()
                SelectedAddressLine2 = ed_addressline2!!.text.toString()

                if (cb_defaultaddress!!.isChecked()) {
                    isDefaultAddress = "1"
                } else {
                    isDefaultAddress = "0"
                }

                var str_msg = ""


                if (SelectedProfileName == "") {
                    str_msg += "Name,"
                }

                // Country and state count as missing when their id is "0". Name, city and pin
                // count as missing when empty. District, area, address lines and the alternate
                // number are optional.
                if (SelectedCountryId == "0") {
                    str_msg += " Country,"
                }
                if (SelectedStateId == "0") {
                    str_msg += " State,"
                }

                if (SelectedCitysName == "") {
                    str_msg += " City Name,"
                }

                if (SelectedPinZip == "") {
                    str_msg += " Postal Code (Pin/Zip),"
                }
                // For example, an empty name and an empty pin give "Name, Postal Code (Pin/Zip),".
                // The regex finds no trailing ", ", the endsWith branch drops the final comma,
                // trim leaves it unchanged, and the dialog reads "Please enter Name, Postal Code
                // (Pin/Zip)."
                if (str_msg != "") {

                    str_msg = str_msg.replace(", $".toRegex(), "")
                    if (str_msg.endsWith(",")) {
                        str_msg = str_msg.substring(0, str_msg.length - 1)
                    }
                    str_msg=str_msg.trim()
                    str_msg = "$str_msg."

                    val builder = AlertDialog.Builder(this@ActivityAddAddress)
                    builder.setTitle(R.string.app_name)
                    builder.setMessage("Please enter $str_msg")
                    builder.setPositiveButton(
                            "Ok", ActivityAddAddressOnCreate32Listener
                    )
                    val AlertDialog = builder.create()
                    AlertDialog.show()
                    return
                }
                // The request starts only when network!!.isConnectedToInternet() returns true.
                // Otherwise the click ends silently after validation.
                if (network!!.isConnectedToInternet()){
                    UpdateProfile().execute()
                }

            }

        })
        // Every country selection, including the first one made by setAdapter or setSelection,
        // updates the country fields and fetches states again.
        sp_country!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>,
                view: View?,
                position: Int,
                arg3: Long
            ) {
                is_countrychanged = true

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(sp_country!!.windowToken, 0)
                // The ISD code is stored with a leading "+" as the alternate number's country code
                // and is also shown beside the number field.
                SelectedCountryId = Common.arr_countryobjs.get(position).getcId().toString()
                CountryName = Common.arr_countrynames.get(position).toString()
                SelectedAlternateMobNoCountryCode =
                    "+" + Common.arr_countryobjs.get(position).getISDCode()
                tv_stdcode!!.setText("+" + Common.arr_countryobjs.get(position).getISDCode())


                if (SelectedCountryId.equals(Common.CountryIdIndia)) {
                    ll_area.visibility = View.VISIBLE
                    ll_district.visibility = View.VISIBLE

                } else {
                    ll_area.visibility = View.GONE
                    ll_district.visibility = View.GONE

                }


                // The first selection restores the loaded address; later ones reset the dependent fields
                if (firts_time_state) {
                    firts_time_state = false
                } else {


                    // A user-chosen country makes every dependent choice invalid, so the ids go
                    // back to "0", the names to empty, and the visible boxes are cleared to match.
                    SelectedStateId = "0"
                    SelectedStateName = ""
                    SelectedDistrictId = "0"
                    SelectedDistrictName = ""
                    SelectedCitysId = "0"
                    SelectedCitysName = ""
                    ed_city!!.setText(SelectedCitysName)
                    SelectedAreaId = "0"
                    SelectedAreaName = ""
                    ed_area!!.setText(SelectedAreaName)
                    tv_spinner_SelectDistrict!!.setText("Select")
                    SelectedPinZip = ""
                    ed_pinzip!!.setText(SelectedPinZip)
                }


                // GETStateList clears and rebuilds StateNames and StateIds, then sets a new
                // adapter, which brings the state listener below into play.
                if (Common.isInternetConnected(this@ActivityAddAddress)) {
                    GETStateList().execute()
                } else {
                    toast("No internet connection")
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        })
        // Does nothing while StateIds is empty. Otherwise position indexes StateIds and
        // StateNames, the lists backing the state adapter.
        spinner_SelectState!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>,
                view: View?,
                position: Int,
                arg3: Long
            ) {
                // Any state selection marks the cached districts as stale, so the next tap on the
                // district label refetches them.
                is_state_changed = true
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(spinner_SelectState!!.windowToken, 0)

                if (StateIds.size > 0) {
                    SelectedStateId = StateIds.get(position)
                    SelectedStateName = StateNames.get(position).toString()
                    // On the first selection after a load, the district is kept. An id of "", "0"
                    // or "Select" is normalised to "0", and the label shows "Select".
                    if (firts_time_city) {
                        System.out.println(
                            "!!Selecteddistrictame first =" + SelectedDistrictId + "  selected_district_id_2=" + SelectedDistrictId + " districtname=" + SelectedDistrictName
                        )
                        firts_time_city = false

                        if (SelectedDistrictId.equals("") || SelectedDistrictId.equals("0") || SelectedDistrictId.equals(
                                "Select"
                            )
                        ) {
                            SelectedDistrictId = "0"
                            tv_spinner_SelectDistrict!!.setText("Select")
                        } else {
                            System.out.println(
                                "!!Selecteddistrictame=" + SelectedDistrictId + "  selected_district_id_2=" + SelectedDistrictId
                            )
                            tv_spinner_SelectDistrict!!.setText(SelectedDistrictName)
                        }

                    } else {
                        System.out.println(
                            "!!Selecteddistrictame not first =" + SelectedDistrictId + "  selected_district_id_2=" + SelectedDistrictId
                        )
                        tv_spinner_SelectDistrict!!.setText("Select")
                        SelectedCitysName = ""
                        ed_city!!.setText(SelectedCitysName)
                        SelectedCitysId = "0"
                        ed_area!!.setText("")
                        SelectedAreaId = "0"
                        SelectedAreaName = ""
                        SelectedPinZip = ""
                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>) {}
        })
        // Position indexes DistrictIds and DistrictNames, which back the adapter set in
        // GETDistrictList or showDialogAddNoInList.
        spinner_SelectDistrict!!.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                p0: AdapterView<*>,
                p1: View?,
                position: Int,
                p3: Long
            ) {
                // During a reload the lists already hold the "Select" entry added in
                // GETDistrictList.onPreExecute, so position 0 holds the id "Select", stored as no district.
                if (DistrictIds!!.size > 0) {
                    SelectedDistrictId = DistrictIds.get(position)
                    SelectedDistrictName = DistrictNames.get(position)
                    // For example, position 0 yields the id "Select", which is stored as "0" with
                    // an empty name. The label below still shows "Select".
                    if (SelectedDistrictId.equals("Select")) {
                        SelectedDistrictId = "0"
                        SelectedDistrictName = ""
                    }
                    is_district_changed = true

                    tv_spinner_SelectDistrict!!.setText(DistrictNames.get(position))
                    // When GETDistrictList restored the saved district, this one callback skips
                    // clearing. Only later selections blank the city and area boxes.
                    if (first_time_district) {
                        first_time_district = false

                    } else {
                        // Only the text boxes are cleared here. SelectedCitysName and
                        // SelectedAreaName are read from them again on submit.
                        ed_city!!.setText("")
                        ed_area!!.setText("")


                        // "Other" lets the user type a district that is not in the list
                        if (SelectedDistrictId.equals("Other", ignoreCase = true)) {
                            // Moves the spinner back to the "Select" entry so "Other" never stays
                            // selected. The dialog's Add button then appends and selects the typed
                            // name.
                            spinner_SelectDistrict!!.setSelection(0)
                            tv_spinner_SelectDistrict!!.setText("Select")
                            if (SelectedStateId.equals("Select") || SelectedStateId.equals("0")) {
                                val builder = AlertDialog.Builder(
                                    this@ActivityAddAddress
                                )
                                builder.setMessage("Please select state")
                                builder.setPositiveButton(
                                    "Ok", ActivityAddAddressOnCreate6Listener
                                )
                                val AlertDialog = builder.create()
                                AlertDialog.show()
                            } else {
                                showDialogAddNoInList("District")
                            }
                        }

                    }

                }
            }

            override fun onNothingSelected(p0: AdapterView<*>?) {
            }
        })
        // Opens the district list, but only after a state is chosen. Without a state, the message
        // built below reads "Please Select State.", because "State," loses its comma and gains a
        // period.
        tv_spinner_SelectDistrict!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var str_msg5 = ""
                if (!SelectedStateId.equals("0", ignoreCase = true) && !SelectedStateId.equals(
                        "Select",
                        ignoreCase = true
                    )
                ) {
                } else {
                    str_msg5 += "State,"
                }
                if (!str_msg5.equals("", ignoreCase = true)) {

                    str_msg5 = str_msg5.replace(", $".toRegex(), "")
                    if (str_msg5.endsWith(",")) {
                        str_msg5 = str_msg5.substring(0, str_msg5.length - 1)
                    }
                    str_msg5 = "$str_msg5."
                    val strTrim_please = str_msg5.trim { it <= ' ' }

                    val builder = AlertDialog.Builder(this@ActivityAddAddress)
                    builder.setMessage("Please Select $str_msg5")
                    builder.setPositiveButton(
                        "Ok", ActivityAddAddressOnCreate72Listener
                    )
                    val AlertDialog = builder.create()
                    AlertDialog.show()
                    return
                }
                if (!Common.isInternetConnected(this@ActivityAddAddress)) {
                    Toast.makeText(this@ActivityAddAddress, "No Internet Connection", Toast.LENGTH_SHORT)
                        .show()
                } else {
                    // Districts are fetched again only after the state has changed
                    if (is_state_changed) {
                        // The flag is cleared before fetching, so later taps reopen the cached
                        // list until a state selection or a failed fetch sets it again. GETDistrictList opens the
                        // dropdown itself once it loads.
                        is_state_changed = false
                        GETDistrictList().execute()
                    } else {
                        // The lists still hold the last fetched districts, so the dropdown can
                        // open without another request.
                        spinner_SelectDistrict!!.performClick()
                    }
                }
            }
        })
    }





    /**
     * A touch that no view consumes hides the keyboard, using ed_name's window token. Returning
     * true marks the event as handled.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(ed_name!!.windowToken, 0)
        return true
    }

     fun isNetworkAvailable() {
        val conMgr = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = conMgr.activeNetworkInfo
        if (activeNetwork != null) {
            activeNetwork.isConnected
        }
    }


    /**
     * The action bar's up arrow closes the screen, just like img_Cancel.
     */
    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }




     /**
      * Shows a dialog where the user types a name missing from a list. The only option handled is
      * "District".
      */
     fun showDialogAddNoInList(option: String?) {

        val dialog = Dialog(this@ActivityAddAddress)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_not_in_list)
        val ed_drink = dialog.findViewById(R.id.ed_drink) as EditText
        val iv_cancel = dialog.findViewById(R.id.iv_cancel) as ImageView
        iv_cancel.setOnClickListener(ActivityAddAddressShowDialogAddNoInList1Listener(dialog))
        val tv_add_drink = dialog.findViewById(R.id.tv_add_drink) as TextView
        // The dialog's label reads "Other", matching the list entry that opened it.
        tv_add_drink!!.setText("Other")

        when (option) {
            "District" -> {
                // Resets the district spinner to "Select" before the dialog shows, so nothing
                // stays chosen if the user cancels.
                spinner_SelectDistrict!!.setSelection(0)
                ed_drink!!.setHint("Enter District name")
            }
        }
        var btnSave = dialog.findViewById(R.id.btsave) as Button
        btnSave.setText("Add")
        btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                // An empty entry leaves the dialog open and adds nothing.
                if (!ed_drink.text.toString().equals("", ignoreCase = true)) {
                    when (option) {

                        "District" -> {
                            // Appends the typed name with id "99", the same id UpdateProfile sends
                            // for "Other". For example, with [Select, A, B, Other], adding "C"
                            // gives size 5 and pos 4. Selecting it fires the district listener,
                            // which stores id "99" and the name "C".
                            DistrictNames.add(ed_drink!!.text.toString())
                            DistrictIds.add("99")
                            val pos = DistrictNames.size - 1
                            val adapter_district = ArrayAdapter(
                                this@ActivityAddAddress, R.layout.invisible_textview,
                                DistrictNames
                            )
                            adapter_district.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            adapter_district.notifyDataSetChanged()
                            spinner_SelectDistrict!!.setAdapter(adapter_district)
                            spinner_SelectDistrict!!.setSelection(pos)

                        }
                    }
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    }

    /**
     * Loads the states for SelectedCountryId. onPreExecute empties the lists, doInBackground posts
     * the request, and onPostExecute fills the lists, sets the adapter and restores the saved
     * state.
     */
    inner class GETStateList : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""

        override fun onPreExecute() {
            if (StateIds != null) {
                StateIds!!.clear()
            }
            if (StateNames != null) {
                StateNames!!.clear()
            }
        }

        /**
         * Sends Action=getstatelist as a form body. Only an HTTP 200 response is parsed, and its
         * "status" string decides what onPostExecute does. On any error, getStatus stays "", so
         * the lists stay empty and the spinner is left unchanged.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            val SERVER_URL: String = Common.baseUrlAsyncTask
            var urlParameters = "Action=getstatelist"
            urlParameters += "&WSParam=" + Common.WsParam + "" + "&CountryId=" + SelectedCountryId
            System.out.println("Action=getstatelist urlParameters== $urlParameters")
            try {
                val url = URL(SERVER_URL)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setDoOutput(true)
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = conn.inputStream
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                    val stringBuilder = StringBuilder()
                    var bufferedStrChunk: String?
                    while (bufferedReader.readLine().also { bufferedStrChunk = it } != null) {
                        stringBuilder.append(bufferedStrChunk)
                    }
                    val response = stringBuilder.toString()
                    bufferedReader.close()

                    System.out.println("Action=getstatelist Response== $response")
                    jsonObject = JSONObject(response)
                    getStatus = jsonObject!!.getString("status")
                }
                conn.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {
                            data = jsonObject!!.getJSONObject("data")
                            jsonArray = data!!.getJSONArray("dtData")
                            // An empty dtData still yields one "Select" entry with id "0", so the
                            // spinner is never bound to an empty list after a successful reply.
                            if (jsonArray!!.length() == 0) {
                                StateNames!!.add("Select")
                                StateIds!!.add("0")
                            } else {
                                var i = 0
                                val length = jsonArray!!.length()
                                while (i < length) {
                                    try {
                                        val mJsonstreamObject = jsonArray!![i].toString()
                                        val obj = JSONObject(mJsonstreamObject)
                                        // "Select" is inserted just before the first state, so
                                        // index 0 holds the placeholder and server entries start
                                        // at 1.
                                        if (i == 0) {
                                            StateNames!!.add("Select")
                                            StateIds!!.add("0")
                                        }
                                        val stateid = obj.getString("StateId")
                                        val statename = obj.getString("StateName")
                                        StateNames!!.add(statename)
                                        StateIds!!.add(stateid)
                                    } catch (e: JSONException) {
                                        e.printStackTrace()
                                    }
                                    i++
                                }
                            }
                            val adapter_state = ArrayAdapter(
                                this@ActivityAddAddress,
                                R.layout.spinner_item_16sp, StateNames
                            )
                            adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spinner_SelectState!!.setAdapter(adapter_state)
                            // For a saved id such as "7", indexOf finds its position among the
                            // loaded ids. When found, firts_time_city is set again so the state
                            // callback keeps the loaded district, city and area.
                            if (SelectedStateId != "0") {
                                val pos = StateIds!!.indexOf(SelectedStateId)
                                spinner_SelectState!!.setSelection(pos)
                                if (pos != -1) {
                                    firts_time_city = true
                                }
                            } else {
                                SelectedStateId = "0"
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog, posts Action=add_profile_address with every Selected* value, then
     * copies the values into Common and closes the screen on status "true".
     */
    inner class UpdateProfile : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()

            // A district still set to "Other" is sent as "99", the same id used for names typed in
            // showDialogAddNoInList.
            if (SelectedDistrictId.equals("Other", ignoreCase = true)) {
                SelectedDistrictId = "99"
            }


        }

        override fun doInBackground(vararg voids: Void): Void? {
            val SERVER_URL: String = Common.baseUrlAsyncTask
            var urlParameters: String = "Action=add_profile_address"
            // Free-text fields go through Uri.encode so an "&" or "=" cannot split the form, for
            // example "12 & 3rd" becomes "12%20%26%203rd"; so does the alternate number's country
            // code, whose "+" would read as a space, and the country and state names. Ids are
            // appended as they are.
            urlParameters += "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id +
                    "&AddressId=" + AddressId +
                    "&ProfileName=" + Uri.encode(SelectedProfileName) +
                    "&CountryId=" + SelectedCountryId +
                    "&CountryName=" + Uri.encode(CountryName) +
                    "&StateId=" + SelectedStateId +
                    "&StateName=" + Uri.encode(SelectedStateName) +
                    "&DistrictId=" + SelectedDistrictId +
                    "&DistrictName=" + Uri.encode(SelectedDistrictName) +
                    "&CityName=" + Uri.encode(SelectedCitysName) +
                    "&CityId=" + SelectedCitysId +
                    "&AreaId=" + SelectedAreaId +
                    "&AreaName=" + Uri.encode(SelectedAreaName) +
                    "&PinZip=" + Uri.encode(SelectedPinZip) +
                    "&AddressLine1=" + Uri.encode(SelectedAddressLine1) +
                    "&AddressLine2=" + Uri.encode(SelectedAddressLine2) +
                    "&AlternateNumber=" + Uri.encode(SelectedAlyernateNo) +
                    "&AlternateNumberCountryCode=" + Uri.encode(SelectedAlternateMobNoCountryCode) +
                    "&isDefaultAddress=" + isDefaultAddress

            System.out.println("add_profile_addressFor pROFILE ==$urlParameters")
            try {
                val url = URL(SERVER_URL)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setDoOutput(true)
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                // Only an HTTP 200 reply is read. Any other code, or an unreadable body, leaves
                // getStatus "", which onPostExecute treats as failure.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    val inputStream = conn.inputStream
                    val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                    val stringBuilder = StringBuilder()
                    var bufferedStrChunk: String?
                    while (bufferedReader.readLine().also { bufferedStrChunk = it } != null) {
                        stringBuilder.append(bufferedStrChunk)
                    }
                    val response = stringBuilder.toString()
                    bufferedReader.close()
                    System.out.println("Update_Profile_Details==$response")
                    jsonObject = JSONObject(response)
                    getStatus = jsonObject!!.getString("status")
                }
                conn.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
                progressDialog!!.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
                progressDialog!!.dismiss()
            }
            return null
        }

        /**
         * The chosen location is copied into the Common.addpost_* fields before the status check,
         * so they hold it whether or not the save succeeded.
         */
        override fun onPostExecute(aVoid: Void?) {
            progressDialog!!.dismiss()
            Common.addpost_countryid = SelectedCountryId
            Common.addpost_stateid = SelectedStateId
            Common.addpost_districtid = SelectedDistrictId
            Common.addpost_districtname = SelectedDistrictName
            Common.addpost_cityname= SelectedCitysName
            Common.addpost_areaname = SelectedAreaName
            Common.addpost_pincode = SelectedPinZip
            Common.addpost_addline1 = SelectedAddressLine1
            Common.addpost_addline2 = SelectedAddressLine2


            // On success, Common.refreshaddresslist is set and the screen closes. Otherwise the
            // toast shows and the form stays open, so the user can try again.
            if (getStatus == "true") {
                Common.refreshaddresslist = true
                finish()
            } else {
                Toast.makeText(getApplicationContext(), "Something Went Wrong", Toast.LENGTH_SHORT).show()
            }

        }
    }

    /**
     * Loads the districts for SelectedStateId and then opens the dropdown. It is started only from
     * the tap on tv_spinner_SelectDistrict.
     */
    inner class GETDistrictList : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""

        /**
         * The list is reset to just the "Select" entry before the request, so index 0 is the
         * placeholder whatever the reply.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            if (DistrictIds != null) {
                DistrictIds!!.clear()
            }
            if (DistrictNames != null) {
                DistrictNames!!.clear()
            }
            DistrictIds!!.add("Select")
            DistrictNames!!.add("Select")
        }

        /**
         * Sends Action=filldistricts with the state id. Only an HTTP 200 reply is parsed, and its
         * body is read with Common.streamToString.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            val SERVER_URL: String = Common.baseUrlAsyncTask
            var urlParameters: String = "Action=filldistricts"

            urlParameters += "&WSParam=" + Common.WsParam + "" + "&StateId=" + SelectedStateId
            System.out.println("Action=fillCityss urlParameters== $urlParameters")
            try {
                val url = URL(SERVER_URL)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setDoOutput(true)
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = conn.inputStream
                    val response: String = Common.streamToString(inputStream)
                    System.out.println("Action=filldistricts Response== $response")
                    jsonObject = JSONObject(response)
                    getStatus = jsonObject!!.getString("status")
                }
                conn.disconnect()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // Dismisses the dialog only while it is showing and the activity is not finishing.
            if (progressDialog != null) {
                if (progressDialog!!.isShowing && !isFinishing) {
                    progressDialog!!.dismiss()
                }
            }
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {
                            data = jsonObject!!.getJSONObject("data")
                            jsonArray = data!!.getJSONArray("dtData")
                            // Server districts go between "Select" and "Other". For example, two
                            // districts give the ids ["Select","12","15","Other"].
                            var i = 0
                            val length = jsonArray!!.length()
                            while (i < length) {
                                try {
                                    val mJsonstreamObject = jsonArray!![i].toString()
                                    val obj = JSONObject(mJsonstreamObject)
                                    val districtid = obj.getString("DistrictId")
                                    val districtname = obj.getString("DistrictName")
                                    DistrictNames!!.add(districtname)
                                    DistrictIds!!.add(districtid)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                            DistrictNames!!.add("Other")
                            DistrictIds!!.add("Other")
                            val adapter_district = ArrayAdapter(
                                this@ActivityAddAddress,
                                R.layout.invisible_textview, DistrictNames
                            )
                            adapter_district.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spinner_SelectDistrict!!.setAdapter(adapter_district)

                            System.out.println("!!districtapi is called selected_district_id_2 =" + SelectedDistrictId)

                            // Restores the saved district into the new list only while the spinner
                            // is visible.
                            if (spinner_SelectDistrict!!.visibility == View.VISIBLE) {

                                System.out.println("!!districtapi spinner visible =" + SelectedDistrictId)

                                if (SelectedDistrictId == "" || SelectedDistrictId == "0") {
                                    tv_spinner_SelectDistrict!!.setText("Select")
                                } else {

                                    val Districtposition = DistrictIds!!.indexOf(SelectedDistrictId)
                                    System.out.println(
                                        "!!districtapi spinner Districtposition =" + Districtposition
                                    )
                                    // For example, a saved id of "15" in the list above is found
                                    // at position 2. The flag becomes true, the label shows that
                                    // entry's name, and the resulting callback keeps the city and
                                    // area. When the id is not found, the label falls back to
                                    // "Select".
                                    first_time_district = Districtposition != -1
                                    spinner_SelectDistrict!!.setSelection(Districtposition)
                                    if (Districtposition != -1) {
                                        tv_spinner_SelectDistrict!!.setText(
                                            spinner_SelectDistrict!!.selectedItem.toString()
                                        )
                                    } else {
                                        tv_spinner_SelectDistrict!!.setText("Select")
                                    }

                                }

                            }
                            // After a successful reply, the dropdown always opens for the user to
                            // choose from.
                            spinner_SelectDistrict!!.performClick()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }



}
