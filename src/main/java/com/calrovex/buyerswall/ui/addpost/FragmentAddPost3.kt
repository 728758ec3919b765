/*
 * Lets the user pick a post's location as a chain of country, state, district, city and area, and
 * writes the spinner choices into the hosting ActivityAddPost's Selected* fields rather than
 * keeping them here. Picking a country starts GETStateList, whose reply fills the state spinner.
 * Tapping the district label starts GETDistrictList once per state change and then opens the
 * district spinner, whose "Other" entry leads to showDialogAddNoInList. The firts_time_* and
 * first_time_district flags let the first selection, the one that restores saved values, pass
 * without clearing the fields below it; later selections clear them. Each request task posts a
 * form body to Common.baseUrlAsyncTask and reads rows from data.dtData only when the JSON "status"
 * is "true", while GetAutocompleteCityPin_1 and CustomListAdapter turn a city search reply into
 * prefix-filtered suggestions.
 */
package com.calrovex.buyerswall.ui.addpost

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Area
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.toast

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Must be hosted by ActivityAddPost: onCreateView casts the activity to it, and that cast throws
 * for any other host.
 */
class FragmentAddPost3 : Fragment() {


    /**
     * Armed in onCreateView. firts_time_state is consumed by the first country callback, so
     * restoring the saved country does not wipe the saved state, district, city and area.
     * firts_time_city plays the same role for the first state callback, and GETStateList arms it
     * again whenever it reselects a saved state.
     */
    var firts_time_state: Boolean = false
    var firts_time_city: Boolean = false
    var firts_time_area: Boolean = false

    var is_countrychanged = true
    /**
     * Gates the district request. While true, the next tap on the district label fetches
     * districts. The tap clears it before the request starts, the state listener sets it again,
     * and GETDistrictList sets it back on any failure.
     */
    var is_state_changed = true
    var is_district_changed = true
    var is_city_changed = true


    /**
     * Bound in onCreateView. Touching any of these before that point throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sp_country: Spinner
    lateinit var spinner_SelectState: Spinner
    lateinit var spinner_SelectDistrict: Spinner
    lateinit var tv_spinner_SelectDistrict: TextView

    lateinit var ed_city: AutoCompleteTextView
    lateinit var ed_area: EditText
    lateinit var ll_area: LinearLayout
    lateinit var ll_district: LinearLayout
    lateinit var tv_address: TextView

    /**
     * Shown only while GETDistrictList runs and made non-cancelable in onCreateView, so the user
     * cannot dismiss it mid-request.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Set by GETDistrictList when it reselects a saved district. The district listener then lets
     * that one programmatic selection through without clearing city and area.
     */
    var first_time_district = false

    /**
     * Owner of every Selected* value this screen reads and writes. Resets here go to the host, not
     * to local copies.
     */
    lateinit var activityAddPost: ActivityAddPost

    /**
     * Parallel to DistrictIds by index. After a fetch the order is "Select" at 0, the server rows,
     * then "Other" last. Names added through the dialog are appended after "Other" and are lost on
     * the next fetch, because GETDistrictList clears both lists.
     */
    var DistrictNames: ArrayList<String> = ArrayList()
    var DistrictIds: ArrayList<String> = ArrayList()

    /**
     * Parallel to StateIds by index. Index 0 is always the "Select" placeholder once GETStateList
     * has filled the lists.
     */
    var StateNames: ArrayList<String> = ArrayList()
    var StateIds: ArrayList<String> = ArrayList()

    var area_1_Adapter: ArrayAdapter<String>? = null
    /**
     * Created in onCreateView over arr_city_names_1. GetAutocompleteCityPin_1 fills it when a
     * search returns rows.
     */
    var city_1_Adapter: ArrayAdapter<String>? = null
    var arr_areaid_1 = ArrayList<String>()
    var arr_areaname_1 = ArrayList<String>()
    var arr_area = ArrayList<Area>()
    /**
     * Parallel to arr_city_names_1: one id per distinct AddressValue, in reply order.
     */
    var arr_city_ids_1 = ArrayList<String>()
    var arr_city_names_1 = ArrayList<String>()


    var autocompleteCityPin_1: GetAutocompleteCityPin_1? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //Show Action Bar Menu or not:
        setHasOptionsMenu(true)
    }


    /**
     * Binds the views, restores the host's saved selections, wires the three spinner listeners and
     * the district label, and builds the address summary from the host's fields.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View =
            inflater.inflate(R.layout.fragment_add_post3, container, false)
        // Applies to the whole activity window, not only to this fragment. The window resizes when
        // the keyboard opens, so the lower fields stay reachable.
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        sp_country = view.findViewById(R.id.sp_country)
        spinner_SelectState = view.findViewById(R.id.spinner_SelectState)
        tv_spinner_SelectDistrict = view.findViewById(R.id.tv_spinner_SelectDistrict)
        ed_city = view.findViewById(R.id.ed_city)
        ed_area = view.findViewById(R.id.ed_area)
        tv_address = view.findViewById(R.id.tv_address)
        ll_area = view.findViewById(R.id.ll_area)
        ll_district = view.findViewById(R.id.ll_district)
        spinner_SelectDistrict = view.findViewById(R.id.spinner_SelectDistrict)

        progressDialog = ProgressDialog(requireActivity())
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)

        // This cast is what ties the fragment to ActivityAddPost; every later read and write of a
        // Selected* field goes through it.
        activityAddPost = activity as ActivityAddPost
        ed_city.setText(activityAddPost.SelectedCitysName)
        ed_area.setText(activityAddPost.SelectedAreaName)
        // Armed every time the view is created. A spinner reports its initial selection to its
        // listener once laid out, so the first callbacks are restores rather than user choices.
        firts_time_state = true
        firts_time_city = true
        firts_time_area = true

        city_1_Adapter =
            ArrayAdapter<String>(requireActivity(), R.layout.simple_spinner_item, arr_city_names_1)

        // Positions in this adapter must line up with Common.arr_countryids and
        // Common.arr_countryobjs. The listener reads arr_countryobjs at the position it receives
        // from here.
        val countryCustomAdapter =
            ArrayAdapter<String>(
                requireActivity(),
                R.layout.spinner_whitetext,
                Common.arr_countrynames
            )
        countryCustomAdapter.setDropDownViewResource(R.layout.spinner_item_small)
        sp_country.adapter = countryCustomAdapter

        // A saved country counts only when its id is neither "" nor "0". Otherwise the spinner
        // position comes from looking up Common.CountryNameAtLogin in Common.arr_countryids.
        if (activityAddPost.SelectedCountryId != "" && activityAddPost.SelectedCountryId != "0") {
            val pos:Int = Common.arr_countryids.indexOf(activityAddPost.SelectedCountryId)
            // When indexOf returns -1, nothing is selected and the spinner stays on position 0.
            // The first callback then records arr_countryobjs[0] as the country.
            if (pos != -1) {
                sp_country.setSelection(pos)
                activityAddPost.SelectedCountryName = Common.arr_countrynames[pos]

            }
        } else {

            val pos:Int = Common.arr_countryids.indexOf(Common.CountryNameAtLogin)
            if (pos != -1) {
                activityAddPost.SelectedCountryName =Common.arr_countrynames[pos]
                sp_country.setSelection(pos)
            }
        }

        sp_country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {
                is_countrychanged = true
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Hides the keyboard on every country change so it does not cover the spinner's
                // result.
                imm.hideSoftInputFromWindow(sp_country.getWindowToken(), 0)

                // The id is taken from the country object at the selected position, not from the
                // name list.
                activityAddPost.SelectedCountryId = Common.arr_countryobjs[position].getcId().toString()

                // The area and district rows are shown only for the country whose id equals
                // Common.CountryIdIndia. For any other country they are hidden, but their stored
                // values are left alone.
                if (  activityAddPost.SelectedCountryId == Common.CountryIdIndia) {
                    ll_area.setVisibility(View.VISIBLE)
                    ll_district.setVisibility(View.VISIBLE)
                } else {
                    ll_area.setVisibility(View.GONE)
                    ll_district.setVisibility(View.GONE)
                }

                // The first callback is the restore and keeps everything. Any later country pick
                // clears state, district, city, area and pin in the host and on screen, because
                // they belong to the previous country.
                if (firts_time_state) {

                    firts_time_state = false
                } else {
                    // The state id must become "0" before GETStateList runs below. A "0" stops
                    // that task from reselecting the old state and re-arming firts_time_city.
                    activityAddPost.SelectedStateId ="0"
                    activityAddPost.SelectedStateName =""
                    activityAddPost.SelectedDistrictId ="0"
                    activityAddPost.SelectedDistrictName =""

                    activityAddPost.SelectedCitysId = "0"
                    activityAddPost.SelectedCitysName =""
                    ed_city.setText("")

                    activityAddPost.SelectedAreaId = "0"
                    activityAddPost.SelectedAreaName =""
                    ed_area.setText("")

                    tv_spinner_SelectDistrict.setText("Select")
                    activityAddPost.SelectedPinZip = ""

                }

                // A state list is requested on every country callback, including the first, which
                // is how the state spinner gets filled when the screen opens. Offline, the state
                // spinner keeps whatever it had, which is nothing at startup.
                if (Common.isInternetConnected(requireActivity())) {
                    GETStateList().execute()

                } else {
                    requireActivity().toast("No internet connection")
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }


        }

        spinner_SelectState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {

                is_state_changed = true
                val imm =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(spinner_SelectState.getWindowToken(), 0)

                // Before GETStateList has filled the lists there is nothing to index, so the
                // selection is ignored.
                if (StateIds.size > 0) {
                    // Position 0 is the placeholder, so choosing it stores the string "Select" as
                    // the state id. The district label checks for that value.
                    activityAddPost.SelectedStateId = StateIds.get(position)

                    // During a restore, a saved district id counts only if it is not "", "0" or
                    // "Select". Otherwise the id is set to "0" and the label shows "Select".
                    if (firts_time_city) {
                        println("!!Selecteddistrictame first =${activityAddPost}.SelectedDistrictId  selected_district_id_2=${activityAddPost.SelectedDistrictId} districtname=${activityAddPost.SelectedDistrictName}")
                        firts_time_city = false
                        if (activityAddPost.SelectedDistrictId != ""  && activityAddPost.SelectedDistrictId != "0"&& activityAddPost.SelectedDistrictId != "Select") {
                            println("!!Selecteddistrictame=${activityAddPost}.SelectedDistrictId  selected_district_id_2=${activityAddPost.SelectedDistrictId}")
                            tv_spinner_SelectDistrict.setText(activityAddPost.SelectedDistrictName)
                        }  else {
                            activityAddPost.SelectedDistrictId = "0"
                            tv_spinner_SelectDistrict.setText("Select")
                        }
                    }   else {
                        println("!!Selecteddistrictame not first =${activityAddPost}.SelectedDistrictId  selected_district_id_2=${activityAddPost.SelectedDistrictId}")
                        tv_spinner_SelectDistrict.setText("Select")
                        ed_city.setText("")
                        activityAddPost.SelectedCitysName =""
                        activityAddPost.SelectedCitysId ="0"

                        ed_area.setText("")
                        activityAddPost.SelectedAreaId ="0"
                        activityAddPost.SelectedAreaName =""
                        activityAddPost.SelectedPinZip = ""
                    }
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }


        }

        spinner_SelectDistrict.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {

                // Ignores callbacks that arrive before any district list has been loaded.
                if (DistrictIds.size > 0) {
                    // Runs for the "Select" and "Other" placeholders as well, so those strings can
                    // end up stored as the district id and name.
                    activityAddPost.SelectedDistrictId = DistrictIds.get(position)
                    activityAddPost.SelectedDistrictName = DistrictNames.get(position)
                    is_district_changed = true
                    tv_spinner_SelectDistrict.setText(DistrictNames.get(position))
                    // A restored district is consumed here and keeps city and area. Any other pick
                    // clears both text fields.
                    if (first_time_district) {
                        first_time_district = false
                    } else {

                        ed_city.setText("")
                        ed_area.setText("")
                        // "Other" is detected by its id and compared without case. The spinner
                        // returns to the placeholder, and the add-name dialog opens only when a
                        // state has been chosen.
                        if (activityAddPost.SelectedDistrictId.equals(
                                "Other",
                                ignoreCase = true
                            )
                        ) {
                            spinner_SelectDistrict.setSelection(0)
                            tv_spinner_SelectDistrict.setText("Select")
                            if (activityAddPost.SelectedStateId != "Select" && activityAddPost.SelectedStateId != "0") {
                                showDialogAddNoInList("District")
                            }  else {
                                val dialog =
                                    AlertDialog.Builder(requireActivity())
                                dialog.setMessage("Please select state")
                                dialog.setPositiveButton("Ok",
                                    DialogInterface.OnClickListener { dialogInterface, which ->
                                        dialogInterface.dismiss()
                                    })
                                dialog.create().show()
                            }
                        }
                    }
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }


        }
        // The district spinner uses an invisible item layout, so this label is what the user sees
        // and taps. A tap first checks that a state is chosen.
        tv_spinner_SelectDistrict.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // Only "State" can be added here. Trace: "State," fails to match the ", $" regex
                // because there is no space, the trailing comma is then cut, giving "State", then
                // "State.", and the dialog reads "Please Select State.".
                var errors = ""
                if (activityAddPost.SelectedStateId == "0" || activityAddPost .SelectedStateId.equals("Select", ignoreCase = true)) {
                    errors += "State,"
                }

                //check for Empty
                if (!errors.equals("", ignoreCase = true)) {
                    var message = errors
                    message = message.replace(", $".toRegex(), "")
                    if (message.endsWith(",")) {
                        message = message.substring(0, message.length - 1)
                    }
                    message = "$message."
                    message = message.trim { it <= ' ' }

                    val dialog =
                        AlertDialog.Builder(requireActivity())
                    dialog.setMessage("Please Select $message")
                    dialog.setPositiveButton("Ok",
                        DialogInterface.OnClickListener { dialogInterface, which ->
                            dialogInterface.dismiss()
                        })
                    dialog.create().show()

                } else {

                    if (Common.isInternetConnected(requireActivity())) {
                        // The flag is cleared before execute so repeated taps do not start
                        // duplicate requests. Without a state change the cached list opens
                        // directly.
                        if (is_state_changed  ) {
                            is_state_changed = false
                            GETDistrictList().execute()

                        }   else {
                            spinner_SelectDistrict.performClick()
                        }
                    }   else {
                        Toast.makeText(requireActivity(), "No Internet Connection", Toast.LENGTH_SHORT).show()
                    }

                }
            }
        })

        var text_address=""
        if( activityAddPost.SelectedAddressLine1!=""){
            text_address=text_address+activityAddPost.SelectedAddressLine1.trim()+" "
        }
        if( activityAddPost.SelectedAddressLine2!=""){
            text_address=text_address+activityAddPost.SelectedAddressLine2.trim()+" "
        }
        if( activityAddPost.SelectedAreaName!=""){
            text_address=text_address+activityAddPost.SelectedAreaName.trim()+" "
        }
        if( activityAddPost.SelectedDistrictName!=""){
            text_address=text_address+activityAddPost.SelectedDistrictName.trim()+" "
        }
        if( activityAddPost.SelectedCitysName!=""){
            text_address=text_address+activityAddPost.SelectedCitysName.trim()+" "
        }
        if( activityAddPost.SelectedStateName!=""){
            text_address=text_address+activityAddPost.SelectedStateName.trim()+" "
        }
        if( activityAddPost.SelectedCountryName!=""){
            text_address=text_address+activityAddPost.SelectedCountryName.trim()+" - "
        }
        if( activityAddPost.SelectedPinZip!=""){
            text_address=text_address+activityAddPost.SelectedPinZip.trim()+" "
            text_address=text_address.trim();
        }

        tv_address.text= text_address

        return view

    }

    /**
     * Opens a non-cancelable dialog for typing a name missing from the list; it can be closed only
     * with iv_cancel or a successful Add. Only the "District" option sets a hint and adds an
     * entry; any other option's Add just dismisses the dialog once text is present.
     */
    fun showDialogAddNoInList(option: String?) {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_not_in_list)
        val ed_drink = dialog.findViewById<View>(R.id.ed_drink) as EditText
        val iv_cancel = dialog.findViewById<View>(R.id.iv_cancel) as ImageView
        iv_cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                dialog.dismiss()
            }
        })
        val tv_add_drink = dialog.findViewById<View>(R.id.tv_add_drink) as TextView
        tv_add_drink.text = "Other"
        when (option) {
            "District" -> {
                spinner_SelectDistrict.setSelection(0)
                ed_drink.hint = "Enter District name"
            }
            else -> {
            }
        }
        val btsave = dialog.findViewById<View>(R.id.btsave) as Button
        btsave.text = "Add"

        btsave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val imm = requireActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
                // With empty text, Add does nothing and the dialog stays open.
                if (!ed_drink.text.toString().equals("", ignoreCase = true)) {
                    when (option) {
                        "District" -> {
                            // The typed name is appended after "Other" with the id "99" and a
                            // fresh adapter over the same list, then selected. The district
                            // listener then copies that name and id into the host. Because the id
                            // is not "Other", the dialog is not reopened.
                            DistrictNames.add(
                                ed_drink.text
                                    .toString()
                            )
                            DistrictIds.add("99")
                            val position = DistrictNames.size - 1
                            val dataAdapter = ArrayAdapter(
                                requireActivity(),
                                R.layout.invisible_textview,
                                DistrictNames
                            )
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            dataAdapter.notifyDataSetChanged()
                            spinner_SelectDistrict.adapter = dataAdapter
                            spinner_SelectDistrict.setSelection(position)
                        }
                        else -> {
                        }
                    }
                    dialog.dismiss()
                }
            }
        })
        dialog.show()
    }

    /**
     * Posts the search text and turns the reply rows into distinct city suggestions for ed_city.
     * Only SearchText is URL-encoded; WsParam and device_id are sent as they are.
     */
    inner class GetAutocompleteCityPin_1(var SearchText: String) : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus: String? = ""
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null

        override fun onPreExecute() {

        }

        /**
         * Runs off the main thread. Only an HTTP 200 reply is parsed. Any IOException or
         * JSONException leaves getStatus at "", so onPostExecute does nothing.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=getcitypinautocompleteforcountry&WSParam=" + Common.WsParam.toString() + "" + "&DeviceId=" + Common.device_id.toString() + "&Value=" + URLEncoder.encode(SearchText, "UTF-8") + ""
            println("professionautocomplete urlParameters -->" + urlParameters)
            try {
                val url1 = URL(url)
                val connection = url1.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = connection.inputStream
                    val bufferedReader = BufferedReader(InputStreamReader(`in`))
                    val stringBuilder = StringBuilder()
                    var line: String?
                    line = bufferedReader.readLine()
                    while (line != null) {
                        stringBuilder.append(line)
                        line = bufferedReader.readLine()
                    }
                    val Response = stringBuilder.toString()
                    println("getcitylistforstate Response ==>$Response")
                    jsonObject = JSONObject(Response)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Runs on the main thread. The lists are cleared only once the status is "true", so a
         * failed search keeps the previous suggestions.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (getStatus != null && getStatus == "true") {
                try {
                    arr_city_ids_1.clear()
                    arr_city_names_1.clear()
                    arr_areaid_1.clear()
                    arr_areaname_1.clear()
                    // Replaced with a new list rather than cleared. Any CustomListAdapter built
                    // earlier keeps its own copy anyway.
                    arr_area = ArrayList()
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        val len = jsonArray!!.length()
                        for (i in 0 until len) {
                            // A malformed row is skipped and the remaining rows are still read.
                            try {

                                val c = JSONObject(jsonArray!!.get(i).toString())
                                val AddressValue = c.getString("AddressValue")
                                val cityId = c.getString("CityId")
                                val AddressId = c.getString("AddressId")
                                // Rows are deduplicated by AddressValue, and the first one wins.
                                // Example: rows (id 1, "X"), (id 2, "X"), (id 3, "Y") give ids [1,
                                // 3] and names ["X", "Y"].
                                if (!arr_city_names_1.contains(AddressValue)) {
                                    arr_city_ids_1.add(cityId)
                                    arr_city_names_1.add(AddressValue)
                                    arr_area.add(Area(cityId, AddressValue, AddressId, ""))
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                        // With no rows, ed_city keeps its current adapter. The CustomListAdapter
                        // is set last, so it is the one ed_city ends up using.
                        if (arr_city_names_1.size > 0) {
                            city_1_Adapter!!.addAll(arr_city_names_1)
                            ed_city.setAdapter<ArrayAdapter<String>>(city_1_Adapter)
                            val adapter = CustomListAdapter(requireActivity(), arr_area)
                            ed_city.setAdapter<CustomListAdapter>(adapter)
                        }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Suggests Area items whose addressValue starts with the typed text, ignoring case, and shows
     * each in the autocomplete_item layout. A null context throws at construction because of the
     * !!.
     */
    inner class CustomListAdapter(
        context: Context?,
        objects: ArrayList<Area>
    ) :
        ArrayAdapter<Area>(context!!, android.R.layout.simple_list_item_1, objects) {

        /**
         * allAreas is the fixed set searched by every filter pass. suggestions is rebuilt on each
         * pass.
         */
        var allAreas: ArrayList<Area>
        var suggestions: ArrayList<Area>

        var myFilter: Filter = object : Filter() {
            // Called by Filter off the main thread. Example: typing "ab" matches "Abc" but not
            // "Cab", because the match is a prefix test on lowercased text.
            override fun performFiltering(constraint: CharSequence): Filter.FilterResults {

                suggestions = ArrayList()
                // allAreas is a copy taken when the adapter was built. clear() on the adapter
                // does not shrink it, so every search covers the full initial set.
                for (area in allAreas) // from the original list
                {
                    if (area.addressValue.lowercase().startsWith(constraint.toString().lowercase())) {
                        suggestions.add(area)
                    }
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = suggestions
                filterResults.count = suggestions.size
                return filterResults

            }

            // Sets the text placed in the field when a suggestion is picked: the Area's
            // addressValue.
            override fun convertResultToString(resultValue: Any): CharSequence {
                return (resultValue as Area).addressValue
            }

            // Runs on the main thread. The adapter's contents are replaced only when there is at
            // least one match; with zero matches the previous items stay.
            override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {

                val filterList = results.values as ArrayList<Area>
                if (results.count > 0) {
                    clear()
                    for (c in filterList) {
                        add(c)
                        notifyDataSetChanged()
                    }
                }
            }
        }

        /**
         * Both lists are copies, so later changes to the list passed in, such as arr_area, do not
         * reach the filter.
         */
        init {
            this.allAreas = ArrayList(objects)
            this.suggestions = ArrayList(objects)
        }

        /**
         * Reuses convertView when one is given and inflates autocomplete_item only otherwise, then
         * shows the item's addressValue in R.id.tv.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var view = convertView
            val area = getItem(position)

            if (view == null)
                view =
                    LayoutInflater.from(context).inflate(R.layout.autocomplete_item, parent, false)

            val fName = view!!.findViewById<View>(R.id.tv) as TextView
            fName.text = area!!.addressValue

            return view
        }

        override fun getFilter(): Filter {
            return myFilter
        }
    }

    inner class GETStateList  : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus: String = ""
        var position = 0
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null

        /**
         * Clears the lists on the main thread before the request, so they never hold states of two
         * different countries.
         */
        override fun onPreExecute() {
            StateIds.clear()
            StateNames.clear()
        }

        /**
         * The country id is read from the host when the request runs, not when the task is
         * created.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            val url: String = Common.baseUrlAsyncTask
            val urlParameters: String =
                "Action=getstatelist&WSParam=" + Common.WsParam
                .toString() + "&CountryId=" + activityAddPost.SelectedCountryId + ""
            try {
                val url1 = URL(url)
                val connection = url1.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = connection.inputStream
                    val Response = Common.streamToString(`in`)
                    println("jsonString getstatelist List==$Response")
                    jsonObject = JSONObject(Response)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (status != null && getStatus == "true") {
                try {

                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // An empty reply still yields the single "Select" entry, so the state
                        // spinner is never left without items.
                        if (jsonArray!!.length() == 0) {
                            StateNames.add("Select")
                            StateIds.add("Select")

                        } else {
                            val len = jsonArray!!.length()
                            for (i in 0 until len) {
                                try {

                                    val c = JSONObject(jsonArray!!.get(i).toString())
                                    // The placeholder goes in while the first row is handled. Two
                                    // states give names ["Select", s1, s2] and ids ["Select", id1,
                                    // id2].
                                    if (i == 0) {
                                        StateNames.add("Select")
                                        StateIds.add("Select")
                                    }
                                    val stateId = c.getString("StateId")
                                    val stateName = c.getString("StateName")
                                    StateNames.add(stateName)
                                    StateIds.add(stateId)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                        // A new adapter is set on every successful reply, which moves the spinner
                        // back to position 0 unless a saved state is selected next.
                        val stateCustomAdapter =
                            ArrayAdapter(activityAddPost, R.layout.spinner_whitetext, StateNames)
                        stateCustomAdapter.setDropDownViewResource(R.layout.spinner_item_small)
                        spinner_SelectState.adapter = stateCustomAdapter
                        // Any stored id other than "0" is reselected, and firts_time_city is
                        // re-armed, so the state listener keeps the saved district. After a user
                        // country change the id is already "0", so nothing is reselected.
                        if (activityAddPost.SelectedStateId != "0") {
                            firts_time_city = true
                            val pos = StateIds.indexOf(activityAddPost.SelectedStateId)
                            spinner_SelectState.setSelection(pos)
                        }   else {
                            activityAddPost.SelectedStateId = "0"
                        }

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }

    }


    inner class GETDistrictList  : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        /**
         * Shows the progress dialog and seeds both lists with "Select" at index 0 before the
         * request starts.
         */
        override fun onPreExecute() {
            progressDialog.show()
            DistrictIds.clear()
            DistrictNames.clear()
            DistrictIds.add("Select")
            DistrictNames.add("Select")
        }

        /**
         * Districts are requested for the host's current state id, read when the request runs.
         */
        override fun doInBackground(vararg voids: Void): Void? {
            val url: String = Common.baseUrlAsyncTask
            val urlParameters: String =
                "Action=filldistricts&WSParam=" + Common.WsParam
                .toString() + "&StateId=" + activityAddPost.SelectedStateId + ""
            println("Action=fillCityss urlParameters== $urlParameters")
            try {
                val url1 = URL(url)
                val connection = url1.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = connection.inputStream
                    val Response = Common.streamToString(`in`)
                    println("Action=filldistricts Response== $Response")
                    jsonObject = JSONObject(Response)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // The dialog is dismissed only while it is showing and the activity is not finishing.
            if (progressDialog.isShowing && !requireActivity().isFinishing) {
                progressDialog.dismiss()
            }
            // On any failure, the flag is set again so the next label tap retries the request
            // instead of opening a stale or empty list.
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (status != null && getStatus == "true") {
                try {

                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val len = jsonArray!!.length()
                        for (i in 0 until len) {
                            try {

                                val c = JSONObject(jsonArray!!.get(i).toString())
                                val DistrictId = c.getString("DistrictId")
                                val DistrictName = c.getString("DistrictName")
                                DistrictNames.add(DistrictName)
                                DistrictIds.add(DistrictId)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }
                        // "Other" is always last among the server rows. Two districts give ids
                        // ["Select", id1, id2, "Other"].
                        DistrictNames.add("Other")
                        DistrictIds.add("Other")
                        val dataAdapter = ArrayAdapter(
                            requireActivity(),
                            R.layout.invisible_textview,
                            DistrictNames
                        )
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectDistrict.adapter = dataAdapter
                        tv_spinner_SelectDistrict.text = "Select"
                        println("!!districtapi is called selected_district_id_2 =${activityAddPost.SelectedDistrictId}")
                        // A saved district is restored only when the spinner view itself is
                        // VISIBLE; the enclosing row's visibility is not checked.
                        if (spinner_SelectDistrict.visibility == View.VISIBLE) {
                            println("!!districtapi spinner visible =${activityAddPost.SelectedDistrictId}")
                            if (activityAddPost.SelectedDistrictId != "" && activityAddPost.SelectedDistrictId != "0") {
                                val pos = DistrictIds.indexOf(activityAddPost.SelectedDistrictId)
                                println("!!districtapi spinner Districtposition =$pos")
                                // Set only when the saved id is in the new list. If it is missing,
                                // the next selection is treated as a user change and clears city
                                // and area.
                                first_time_district = pos != -1
                                spinner_SelectDistrict.setSelection(pos)
                                if (pos != -1) {
                                    tv_spinner_SelectDistrict.text =
                                        spinner_SelectDistrict.selectedItem.toString()
                                }
                            }
                        }
                        // Opens the dropdown as soon as the list is loaded, so a tap that
                        // triggered a fetch ends the same way as a tap served from the cached
                        // list.
                        spinner_SelectDistrict.performClick()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A bad data or dtData shape leaves only the "Select" entry, and the fetch is
                    // re-armed here.
                    is_state_changed = true
                }

            }
        }
    }

}
