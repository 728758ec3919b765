/*
 * Runs a paged business search and a location picker that two screens share, through abstract
 * hooks each screen fills in, plus BusinessRowsAdapter, which draws the result rows and leaves
 * their listeners to subclasses. A screen calls start, which binds the views and calls
 * searchAgain. Both searchAgain and the scroll listener build GETMyBusiness, which posts the
 * committed location, the search text and the sort codes, then rebuilds the adapter over
 * arrBusiness. The location lives in the screen's preferences: the location dialog and onConnected
 * write it through addDataToPref, and setLocationText reads it back into the fields each fetch
 * sends. Every server request goes through the companion's post, and each task that handles an
 * answer checks isShown first.
 */
package com.calrovex.buyerswall.business

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Geocoder
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.adapter.ViewPagerImageAdapter
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.navigation.LocationDialogDismissListener7
import com.calrovex.buyerswall.ui.navigation.LocationDialogDismissListener8
import com.calrovex.buyerswall.ui.navigation.LocationDialogDismissListener9
import com.calrovex.buyerswall.util.HidingScrollListener
import com.calrovex.buyerswall.util.NetworkManager
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * What the "Business & Services" tab (FragmentSearchBusinessService_) and the tag search
 * (ActivityBusinessTagSearch) share: a searchable, paged list of businesses for the chosen
 * location and sort order, with the location picker. Each screen makes one, starts it on its
 * views and hands in what is its own: the preferences that keep its location, its rows and its
 * listeners. Every fetch goes through GETMyBusiness.
 */
abstract class BusinessSearchList(private val preferencesName: String) : GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /** The activity that shows the list. */
    abstract val host: FragmentActivity
    /** False once the screen is gone; answers that arrive later are dropped. */
    abstract val isShown: Boolean
    /**
     * Called after every page load to build a fresh adapter over arrBusiness; GETMyBusiness binds
     * whatever it returns.
     */
    abstract fun newAdapter(): RecyclerView.Adapter<*>
    /**
     * Called by getCurrentLocationSetUp when neither fine nor coarse location is granted;
     * onPermissionsResult acts only on request code 5.
     */
    abstract fun requestLocationPermissions()
    /** The chooser between the current location and the location dialog; retry is the no-results text's. */
    abstract fun placeOptions(retry: Boolean): View.OnClickListener
    abstract fun sortCloser(dialog: Dialog): View.OnClickListener
    abstract fun placeCloser(dialog: Dialog): View.OnClickListener

    /** The text of the last search. */
    open var searchText = ""

    /**
     * The search box, found in initUI; its text is read only when a search starts, not on each
     * keystroke.
     */
    var filter: CustomAutoCompleteTextView? = null
    var network: NetworkManager? = null
    var openActionmenu = "false"
    /* Pagination: pages are numbered from 1; endIndex grows by one page per load. */
    var pageno = 1
    /**
     * True while a page fetch is in flight; the scroll listener's isLoading reports it, and
     * onPostExecute clears it.
     */
    var loading_More = false
    var endIndex = Common.itemPerPage.toInt()
    /**
     * Adapter position to scroll back to after the adapter is rebuilt; 0 for a fresh search.
     */
    var myCurrentPosition = 0
    /**
     * Set from each page's row count in onPostExecute; the scroll listener's isLastPage reports
     * it.
     */
    private var isLastPage_ = false
    var resume_without_changes = false
    /**
     * When true, the next onConnected also reloads the list; it is reset there after use.
     */
    var is_selectcurrentloca_clicked = false
    /**
     * Rows from all pages loaded so far; each page appends to it, and only searchAgain empties it.
     */
    var arrBusiness = ArrayList<MyBusinesses>()
    var arr_autocompletebusinessname = ArrayList<String>()
    /**
     * The last suggestion request, kept so that a newer keystroke can cancel it.
     */
    private var autocompleteGETMyBusiness: AutocompleteGETMyBusiness? = null
    private var adapterBusinessList: RecyclerView.Adapter<*>? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null
    private var txt_noresult: TextView? = null
    private var tv_location: TextView? = null
    private var cancel: ImageView? = null
    private var progressDialog: ProgressDialog? = null
    private var preferences_loc: SharedPreferences? = null
    private var editor_pref: SharedPreferences.Editor? = null
    private var mGoogleApiClient: GoogleApiClient? = null
    var isLogin = ""
    /* Sort codes: "3" recently added, "1" likes, "2" ratings; order "1" descending, "2" ascending. */
    private var sortby = "3"
    /**
     * Sort choices live only in memory, so a new instance starts at recently added, descending.
     */
    private var sortorder = "1"

    /* The committed location, and its working copies (_2) while the location dialog is open. */
    private var selected_country_id = "0"
    private var selected_country_name = ""
    private var selected_state_id = "0"
    private var selected_state_name = ""
    private var selected_district_id = "0"
    private var selected_district_name = ""
    /**
     * An id of "0" means no choice at that level, and its name is then empty, so the location text
     * skips it.
     */
    private var selected_city_id = "0"
    private var selected_city_name = ""
    private var selected_area_id = "0"
    private var selected_area_name = ""
    private var selected_country_id_2 = "0"
    private var selected_state_id_2 = "0"
    private var selected_district_id_2 = "0"
    private var selected_city_id_2 = "0"
    private var selected_area_id_2 = "0"
    /**
     * Coordinates and address of the current location; a manual pick resets them to 0.0 and an
     * empty address.
     */
    private var _latitude = 0.0
    private var _longitude = 0.0
    private var _address = ""
    /**
     * Parallel lists for each picker level: names[i] is shown for ids[i], and after a load index 0
     * is "Select" with id "0".
     */
    private var StateNames = ArrayList<String>()
    private var StateIds = ArrayList<String>()
    private var DistrictNames = ArrayList<String>()
    private var DistrictIds = ArrayList<String>()
    private var CitysNames = ArrayList<String>()
    private var CitysIds = ArrayList<String>()
    private var AreaNames = ArrayList<String>()
    private var AreaIds = ArrayList<String>()
    /**
     * True until the matching spinner's first selection event in a dialog; that event keeps the
     * saved lower levels instead of clearing them.
     */
    private var first_time_state = true
    private var first_time_district = true
    private var first_time_city = true
    /**
     * True when the level above has changed since its list was last fetched, so the next tap on
     * the label fetches instead of opening the old list.
     */
    private var is_state_changed = true
    private var is_district_changed = true
    private var is_city_changed = true
    /**
     * Bound only in showLocationDialog; the spinner listeners and GETLocationList use them after
     * that.
     */
    private lateinit var spinner_SelectState: Spinner
    private lateinit var spinner_SelectDistrict: Spinner
    private lateinit var spinner_SelectCity: Spinner
    private lateinit var spinner_SelectArea: Spinner
    private lateinit var tv_spinner_SelectDistrict: TextView
    private lateinit var tv_spinner_SelectCity: TextView
    private lateinit var tv_spinner_SelectArea: TextView

    /**
     * Binds the list to the screen's views, puts text in the search box and loads page 1.
     */
    fun start(root: View, text: String) {
        // Each screen passes its own preferences name, so each keeps its own saved location.
        preferences_loc = host.getSharedPreferences(preferencesName, Context.MODE_PRIVATE)
        editor_pref = preferences_loc!!.edit()
        // Read once here; a later sign-in is not seen until start runs again.
        isLogin = host.getSharedPreferences(Common.SharedPrefName, 0).getString("Login", "")!!
        network = NetworkManager(host)
        // Not cancelable, so it stays up until a task's onPostExecute closes it.
        progressDialog = ProgressDialog(host)
        progressDialog!!.setMessage("Please Wait")
        progressDialog!!.setCancelable(false)
        // initUI must run first: the setText below needs filter, and setLocationText writes into
        // tv_location.
        initUI(root)
        // Passing false keeps the dropdown from filtering on this text set from code.
        filter!!.setText(text, false)
        // Loads the saved location into the fields that the first fetch below sends.
        setLocationText()
        // A new view starts again from page 1, so rows of an earlier view are not repeated.
        searchAgain()
    }

    private fun initUI(root: View) {
        recyclerView = root.findViewById(R.id.recyclerView)
        linearLayoutManager = LinearLayoutManager(host)
        recyclerView!!.layoutManager = linearLayoutManager
        txt_noresult = root.findViewById(R.id.txt_noresult)
        txt_noresult!!.text = "No results found. Tap to change the location."
        // The same chooser opens from the no-result text (retry true) and from the location label
        // (retry false).
        txt_noresult!!.setOnClickListener(placeOptions(true))
        tv_location = root.findViewById(R.id.tv_location)
        tv_location!!.setOnClickListener(placeOptions(false))
        val tvsortby = root.findViewById<TextView>(R.id.tvsortby)
        tvsortby.text = "Sort By"
        tvsortby.setOnClickListener { showsortbydialog() }
        cancel = root.findViewById(R.id.cancel)
        filter = root.findViewById(R.id.filter)
        filter!!.hint = "Search Business / Service"

        filter!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The clear icon shows whenever the box holds any text.
                cancel!!.visibility = if (s.toString() != "") View.VISIBLE else View.GONE
                // Tag suggestions are asked for once at least two characters are typed; only the
                // newest request may fill the dropdown.
                if (s.length > 1 && !filter!!.isPerformingCompletion && network!!.isConnectedToInternet) {
                    // Cancelling an AsyncTask skips its onPostExecute, so a slower earlier answer
                    // cannot overwrite the newer suggestions.
                    autocompleteGETMyBusiness?.cancel(true)
                    autocompleteGETMyBusiness = AutocompleteGETMyBusiness(s.toString())
                    autocompleteGETMyBusiness!!.execute()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Picking a suggestion puts it in the box first, so searchAgain searches the picked tag.
        filter!!.setOnItemClickListener { _, _, _, _ -> filter!!.dismissDropDown(); searchAgain() }
        root.findViewById<View>(R.id.iv_search).setOnClickListener { searchAgain() }
        cancel!!.setOnClickListener {
            // Emptying the box triggers no suggestion request, since the text is shorter than two
            // characters; the search then runs with empty text.
            filter!!.setText("", true)
            cancel!!.visibility = View.GONE
            searchAgain()
        }

        // The listener is given isLoading and isLastPage from this class's state, and
        // loadMoreItems to fetch the next page.
        recyclerView!!.setOnScrollListener(object : HidingScrollListener(linearLayoutManager!!, null) {
            override fun onShow() {}

            override fun onHide() {}

            override fun isLastPage(): Boolean {
                return isLastPage_
            }

            override fun isLoading(): Boolean {
                return loading_More
            }

            override fun loadMoreItems() {
                // Saved so that the adapter rebuilt in onPostExecute scrolls back to where the
                // user was instead of the top.
                myCurrentPosition = linearLayoutManager!!.findLastCompletelyVisibleItemPosition()
                // Set before GETMyBusiness is built, so that task records this page as a load-more
                // it can give back on failure; e.g. with 10 per page, pageno goes from 1 to 2 and
                // endIndex from 10 to 20.
                loading_More = true
                pageno += 1
                endIndex += Common.itemPerPage.toInt()
                // Uses searchText, the text of the last search, so text typed since then does not
                // change later pages.
                GETMyBusiness(searchText, Common.CITYID, false).execute()
            }
        })
    }

    /**
     * Restarts paging from page 1 with an empty list and fetches the businesses for the text in
     * the search box.
     */
    private fun searchAgain() {
        // The keyboard is hidden even when offline; in that case nothing else changes and the old
        // rows stay.
        Common.hidekeyboard(filter!!, host)
        if (network!!.isConnectedToInternet) {
            searchText = filter!!.text.toString()
            // Clearing the list and resetting the page before the fetch makes the answer replace
            // the rows rather than extend them.
            arrBusiness.clear()
            loading_More = false
            myCurrentPosition = 0
            endIndex = Common.itemPerPage.toInt()
            pageno = 1
            // With loading_More false, this task's loadMorePage is 0, so a failure here changes no
            // page numbers.
            GETMyBusiness(searchText, Common.CITYID, false).execute()
        } else {
            Toast.makeText(host, "No Internet Connection", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the saved location into the selected fields and shows it as the toolbar subtitle of
     * ActivityNavigation and on the location label.
     */
    fun setLocationText() {
        // Before start sets the preferences, there is nothing to read.
        val pref = preferences_loc ?: return
        // addDataToPref stores coordinates as text, e.g. "12.5", and they are parsed back here.
        _latitude = pref.getString("latitude", "0")!!.toDouble()
        _longitude = pref.getString("longitude", "0")!!.toDouble()
        _address = pref.getString("address", "")!!
        selected_country_id = pref.getString("selected_country_id", "0")!!
        selected_country_name = pref.getString("selected_country_name", "")!!
        selected_state_id = pref.getString("selected_state_id", "0")!!
        selected_state_name = pref.getString("selected_state_name", "")!!
        selected_district_id = pref.getString("selected_district_id", "0")!!
        selected_district_name = pref.getString("selected_district_name", "")!!
        selected_city_id = pref.getString("selected_city_id", "0")!!
        selected_city_name = pref.getString("selected_city_name", "")!!
        selected_area_id = pref.getString("selected_area_id", "0")!!
        selected_area_name = pref.getString("selected_area_name", "")!!
        var strlocation: String
        // The saved type decides the text: a radius around the address, the joined manual levels,
        // or, when nothing was saved, the login country.
        when (pref.getString("selected_type_of_location", "")) {
            "currentlocation" -> {
                // A radius of "0" is replaced by "50" here, and since Km is shared, later fetches
                // send 50 too.
                if (SearchOnMap.Km.equals("0", ignoreCase = true)) SearchOnMap.Km = "50"
                strlocation = SearchOnMap.Km + " Km around " + _address
            }
            "manual" -> {
                // Only the part of a city or district name before the first hyphen is shown.
                strlocation = listOf(selected_area_name, selected_city_name.split("-")[0].trim(),
                    selected_district_name.split("-")[0].trim(), selected_state_name, selected_country_name)
                    .filter { it != "" }.joinToString(", ")
                // All levels empty give an empty join, which is shown as the prompt instead.
                if (strlocation == "") strlocation = "Select Location"
            }
            else -> {
                // With no type saved, the login country is used and its id is set in memory only,
                // so fetches send that country id.
                strlocation = Common.CountryNameAtLogin
                selected_country_id = Common.CountryIdAtLogin
            }
        }
        tv_location?.text = strlocation
        (host as? ActivityNavigation)?.toolbar?.subtitle = strlocation
    }

    /**
     * Shows the bottom sheet of sort options; Apply reloads the list from page 1.
     */
    fun showsortbydialog() {
        // One bottom sheet holds three sort fields and two directions.
        val dialog = bottomDialog(R.layout.dialog_filter_search_business)
        val rb_recentlyadded = dialog.findViewById<RadioButton>(R.id.rb_recentlyadded)
        val rb_likes = dialog.findViewById<RadioButton>(R.id.rb_likes)
        val rb_rating = dialog.findViewById<RadioButton>(R.id.rb_rating)
        val rb_descending = dialog.findViewById<RadioButton>(R.id.rb_descending)
        val rb_ascending = dialog.findViewById<RadioButton>(R.id.rb_ascending)
        val bt_apply = dialog.findViewById<Button>(R.id.bt_apply)
        dialog.findViewById<TextView>(R.id.tv_title).text = "Sort By"
        rb_recentlyadded.text = "Recently Added"
        rb_likes.text = "Likes"
        rb_rating.text = "Ratings"
        rb_descending.text = "Desc"
        rb_ascending.text = "Asc"
        bt_apply.text = "Apply"
        // The buttons start from the current codes, so reopening shows the last applied choice.
        rb_recentlyadded.isChecked = sortby == "3"
        rb_likes.isChecked = sortby == "1"
        rb_rating.isChecked = sortby == "2"
        rb_descending.isChecked = sortorder == "1"
        rb_ascending.isChecked = sortorder == "2"
        dialog.findViewById<View>(R.id.iv_cancel_dialog).setOnClickListener(sortCloser(dialog))
        bt_apply.setOnClickListener {
            // The codes change only here; closing the sheet with the cross leaves the current sort
            // untouched.
            if (rb_recentlyadded.isChecked) sortby = "3"
            if (rb_likes.isChecked) sortby = "1"
            if (rb_rating.isChecked) sortby = "2"
            if (rb_descending.isChecked) sortorder = "1"
            if (rb_ascending.isChecked) sortorder = "2"
            dialog.dismiss()
            // Any applied sort restarts from page 1 with an empty list.
            searchAgain()
        }
        dialog.show()
    }

    /**
     * A dialog pinned to the bottom edge, full width, that only its own controls close.
     */
    private fun bottomDialog(layout: Int): Dialog {
        val dialog = Dialog(host, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(layout)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setGravity(Gravity.BOTTOM)
        // Without the dim flag, the screen behind the sheet stays at full brightness.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // Full width, and only as tall as its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        return dialog
    }

    /**
     * Shows "Please Select <what>." with an Ok button that only closes it.
     */
    private fun showSelectMessage(what: String, listener: DialogInterface.OnClickListener) {
        val b = AlertDialog.Builder(host)
        b.setMessage("Please Select $what.")
        b.setPositiveButton("Ok", listener)
        b.create().show()
    }

    /**
     * Shows the bottom location picker (country, state, district, city, area). The dialog edits
     * the _2 copies; Continue stores them as the "manual" location and reloads the list.
     */
    fun showLocationDialog() {
        val dialog = bottomDialog(R.layout.dialog_select_location)
        // These are working copies, so closing without Continue leaves the committed location and
        // the list as they were.
        selected_country_id_2 = selected_country_id
        selected_state_id_2 = selected_state_id
        selected_district_id_2 = selected_district_id
        selected_city_id_2 = selected_city_id
        selected_area_id_2 = selected_area_id
        // Re-armed for each dialog so the first selection event of each spinner keeps the saved
        // lower levels.
        first_time_state = true
        first_time_district = true
        first_time_city = true
        // The lists are empty in a new dialog, so every level is fetched again on its first tap.
        is_state_changed = true
        is_district_changed = true
        is_city_changed = true
        val sp_country = dialog.findViewById<Spinner>(R.id.sp_country)
        spinner_SelectState = dialog.findViewById(R.id.spinner_SelectState)
        spinner_SelectDistrict = dialog.findViewById(R.id.spinner_SelectDistrict)
        spinner_SelectCity = dialog.findViewById(R.id.spinner_SelectCity)
        spinner_SelectArea = dialog.findViewById(R.id.spinner_SelectArea)
        tv_spinner_SelectDistrict = dialog.findViewById(R.id.tv_spinner_SelectDistrict)
        tv_spinner_SelectCity = dialog.findViewById(R.id.tv_spinner_SelectCity)
        tv_spinner_SelectArea = dialog.findViewById(R.id.tv_spinner_SelectArea)
        val ll_district = dialog.findViewById<LinearLayout>(R.id.ll_district)
        val ll_area = dialog.findViewById<LinearLayout>(R.id.ll_area)
        val btnContinue = dialog.findViewById<Button>(R.id.asloc_btn_save)
        btnContinue.text = "Continue"
        // The lower labels show the saved names until their lists are fetched; an id of "0" or ""
        // shows "Select".
        tv_spinner_SelectDistrict.text = if (selected_district_id_2 == "0" || selected_district_id_2 == "") "Select" else selected_district_name
        tv_spinner_SelectCity.text = if (selected_city_id_2 == "0" || selected_city_id_2 == "") "Select" else selected_city_name
        tv_spinner_SelectArea.text = if (selected_area_id_2 == "0" || selected_area_id_2 == "") "Select" else selected_area_name
        dialog.findViewById<View>(R.id.iv_cancel_dialog).setOnClickListener(placeCloser(dialog))

        val countryAdapter = ArrayAdapter(host, R.layout.item_invisible_etxview_16dp, Common.arr_countrynames)
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country.adapter = countryAdapter
        // If the saved country id is not in the list, the spinner keeps its first entry.
        val index = Common.arr_countryids.lastIndexOf(selected_country_id_2)
        if (index != -1) sp_country.setSelection(index)
        // A country selection, including the spinner's own first selection when it is shown,
        // fetches states with no label, so no progress dialog appears and the list does not open.
        sp_country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                selected_country_id_2 = Common.arr_countryids[position]
                // Outside India the district and area rows are hidden and their ids reset.
                val india = selected_country_id_2 == Common.CountryIdIndia
                ll_district.visibility = if (india) View.VISIBLE else View.GONE
                ll_area.visibility = if (india) View.VISIBLE else View.GONE
                if (!india) {
                    selected_district_id_2 = "0"
                    selected_area_id_2 = "0"
                }
                // The state id is passed so that a saved state is selected again when it is in the
                // new list.
                GETLocationList("getstatelist", "&CountryId=$selected_country_id_2", "StateId", "StateName",
                    StateIds, StateNames, spinner_SelectState, null, selected_state_id_2).execute()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        spinner_SelectState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Ignores events before any state list has loaded, when a position would not index
                // StateIds.
                if (StateIds.size == 0) return
                selected_state_id_2 = StateIds[position]
                // Any state pick marks districts, and outside India cities, as stale for the next
                // tap on their label.
                is_state_changed = true
                // The first call restores the saved labels; a later pick empties the levels below.
                if (first_time_state) {
                    first_time_state = false
                } else {
                    // A later pick empties the lower levels, so ids belonging to another state are
                    // never sent.
                    selected_district_id_2 = "0"
                    selected_city_id_2 = "0"
                    selected_area_id_2 = "0"
                    tv_spinner_SelectDistrict.text = "Select"
                    tv_spinner_SelectCity.text = "Select"
                    tv_spinner_SelectArea.text = "Select"
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        spinner_SelectDistrict.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (DistrictIds.size == 0) return
                selected_district_id_2 = DistrictIds[position]
                // The label mirrors the pick, because Continue reads the lower-level names from
                // the labels.
                tv_spinner_SelectDistrict.text = DistrictNames[position]
                is_district_changed = true
                if (first_time_district) {
                    first_time_district = false
                } else {
                    selected_city_id_2 = "0"
                    selected_area_id_2 = "0"
                    tv_spinner_SelectCity.text = "Select"
                    tv_spinner_SelectArea.text = "Select"
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        spinner_SelectCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (CitysIds.size == 0) return
                selected_city_id_2 = CitysIds[position]
                tv_spinner_SelectCity.text = CitysNames[position]
                is_city_changed = true
                if (first_time_city) {
                    first_time_city = false
                } else {
                    selected_area_id_2 = "0"
                    tv_spinner_SelectArea.text = "Select"
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        spinner_SelectArea.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Area is the lowest level, so nothing below it is reset.
                if (AreaIds.size == 0) return
                selected_area_id_2 = AreaIds[position]
                tv_spinner_SelectArea.text = AreaNames[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // Each label checks the levels above it, then fetches its list (only after a change above)
        // or opens the list already loaded.
        tv_spinner_SelectDistrict.setOnClickListener {
            // E.g. the first tap with a state chosen fetches districts and opens them; a second
            // tap with no new state just opens the loaded list.
            if (selected_state_id_2 == "0") {
                showSelectMessage("State", LocationDialogDismissListener7)
            } else if (is_state_changed) {
                is_state_changed = false
                GETLocationList("filldistricts", "&StateId=$selected_state_id_2", "DistrictId", "DistrictName",
                    DistrictIds, DistrictNames, spinner_SelectDistrict, tv_spinner_SelectDistrict, selected_district_id_2).execute()
            } else {
                spinner_SelectDistrict.performClick()
            }
        }
        tv_spinner_SelectCity.setOnClickListener {
            val india = selected_country_id_2 == Common.CountryIdIndia
            if (selected_state_id_2 == "0") {
                showSelectMessage("State", LocationDialogDismissListener8)
            } else if (india && selected_district_id_2 == "0") {
                showSelectMessage("District", LocationDialogDismissListener8)
            } else if (if (india) is_district_changed else is_state_changed) {
                is_district_changed = false
                // In India the state flag still guards the district list, so it is cleared here
                // only outside India.
                if (!india) is_state_changed = false
                GETLocationList(if (india) "fillcitiesfordistrict" else "fillcityforstate",
                    if (india) "&DistrictId=$selected_district_id_2" else "&StateId=$selected_state_id_2", "CityId", "CityName",
                    CitysIds, CitysNames, spinner_SelectCity, tv_spinner_SelectCity, selected_city_id_2).execute()
            } else {
                spinner_SelectCity.performClick()
            }
        }
        tv_spinner_SelectArea.setOnClickListener {
            // Areas need both a state and a city, and the message names whichever is missing.
            if (selected_state_id_2 == "0" || selected_city_id_2 == "0") {
                showSelectMessage(if (selected_state_id_2 == "0") "State, City" else "City", LocationDialogDismissListener9)
            } else if (is_city_changed) {
                is_city_changed = false
                // Areas are fetched by country and city.
                GETLocationList("fillareas", "&CountryId=$selected_country_id_2&CityId=$selected_city_id_2", "AreaId", "AreaName",
                    AreaIds, AreaNames, spinner_SelectArea, tv_spinner_SelectArea, selected_area_id_2).execute()
            } else {
                spinner_SelectArea.performClick()
            }
        }
        // Clear leaves only the "Select" state and empties every level below the country.
        dialog.findViewById<View>(R.id.bt_clear).setOnClickListener {
            first_time_state = true
            StateNames.clear()
            StateIds.clear()
            StateNames.add("Select")
            StateIds.add("0")
            // The state spinner gets a list holding only "Select", while the country stays as
            // chosen.
            spinner_SelectState.adapter = ArrayAdapter(host, R.layout.item_invisible_etxview_16dp, StateNames)
            selected_state_id_2 = "0"
            selected_district_id_2 = "0"
            selected_city_id_2 = "0"
            selected_area_id_2 = "0"
            tv_spinner_SelectDistrict.text = "Select"
            tv_spinner_SelectCity.text = "Select"
            tv_spinner_SelectArea.text = "Select"
        }
        btnContinue.setOnClickListener {
            resume_without_changes = true
            selected_country_id = selected_country_id_2
            // Names come from what is shown: the selected items of the country and state spinners,
            // and the labels of the lower levels.
            selected_country_name = sp_country.selectedItem?.toString() ?: ""
            selected_state_id = selected_state_id_2
            // With nothing selected in the state spinner, the earlier state name is kept.
            selected_state_name = if (selected_state_id == "0") "" else (spinner_SelectState.selectedItem ?: selected_state_name).toString()
            selected_district_id = selected_district_id_2
            // A level with id "0" stores an empty name, which setLocationText leaves out.
            selected_district_name = if (selected_district_id == "0") "" else tv_spinner_SelectDistrict.text.toString()
            selected_city_id = selected_city_id_2
            selected_city_name = if (selected_city_id == "0") "" else tv_spinner_SelectCity.text.toString()
            selected_area_id = selected_area_id_2
            selected_area_name = if (selected_area_id == "0") "" else tv_spinner_SelectArea.text.toString()
            // A manual pick replaces the current location and its radius.
            _address = ""
            _latitude = 0.0
            _longitude = 0.0
            SearchOnMap.Km = "0"
            // This must commit before setLocationText runs, because setLocationText rereads every
            // value from the preferences.
            addDataToPref("manual")
            dialog.dismiss()
            setLocationText()
            if (resume_without_changes) {
                resume_without_changes = false
                searchAgain()
            }
        }
        dialog.show()
    }

    /**
     * Writes the committed selection and coordinates under the keys setLocationText reads, with
     * type "manual" or "currentlocation".
     */
    private fun addDataToPref(type: String) {
        editor_pref!!.putString("selected_type_of_location", type)
        editor_pref!!.putString("selected_country_id", selected_country_id)
        editor_pref!!.putString("selected_country_name", selected_country_name)
        editor_pref!!.putString("selected_state_id", selected_state_id)
        editor_pref!!.putString("selected_state_name", selected_state_name)
        editor_pref!!.putString("selected_district_id", selected_district_id)
        editor_pref!!.putString("selected_district_name", selected_district_name)
        editor_pref!!.putString("selected_city_id", selected_city_id)
        editor_pref!!.putString("selected_city_name", selected_city_name)
        editor_pref!!.putString("selected_area_id", selected_area_id)
        editor_pref!!.putString("selected_area_name", selected_area_name)
        editor_pref!!.putString("latitude", "" + _latitude)
        editor_pref!!.putString("longitude", "" + _longitude)
        editor_pref!!.putString("address", _address)
        // commit writes synchronously, so a read right after it sees the new values.
        editor_pref!!.commit()
    }

    /**
     * Asks for the location permissions if needed, then connects the location client; the fix is
     * read in onConnected.
     */
    fun getCurrentLocationSetUp() {
        // Either the fine or the coarse permission is enough to connect.
        if (ContextCompat.checkSelfPermission(host, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(host, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Any earlier client is disconnected before it is replaced, so only the new one
            // reports onConnected.
            mGoogleApiClient?.disconnect()
            mGoogleApiClient = GoogleApiClient.Builder(host)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
            mGoogleApiClient!!.connect()
        } else {
            requestLocationPermissions()
        }
    }

    /** The screen hands on its permission answers here. */
    fun onPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // Answers for any other request code are ignored.
        if (requestCode == 5) {
            // An empty result, as when the request is interrupted, counts as a refusal, and every
            // permission asked for must be granted.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                getCurrentLocationSetUp()
            } else {
                Toast.makeText(host, "Please grant necessary permissions", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Stores the last known position (with its address) as the "currentlocation" and, when the
     * user picked it, reloads the list around it.
     */
    override fun onConnected(bundle: Bundle?) {
        if (!isShown) return
        // Reads the last cached fix without requesting a new one; it is null when none is cached.
        val location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient!!)
        if (location == null) {
            Toast.makeText(host, "Current location not found", Toast.LENGTH_SHORT).show()
            return
        }
        _latitude = location.latitude
        _longitude = location.longitude
        // The coordinates are also published through Common.
        Common.latitude = _latitude
        Common.longitude = _longitude
        // A fallback text of the coordinates, e.g. "12.5, 77.6", is kept when geocoding finds no
        // address line or throws.
        _address = "$_latitude, $_longitude"
        try {
            val addresses = Geocoder(host, Locale.getDefault()).getFromLocation(_latitude, _longitude, 1)
            if (addresses != null && addresses.size > 0 && addresses[0].getAddressLine(0) != null) {
                _address = addresses[0].getAddressLine(0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The radius restarts at the default for every current-location fix.
        SearchOnMap.Km = Common.DefaultKilometer
        // The manual levels are cleared, so a current-location search sends only "0" ids along
        // with the coordinates.
        selected_country_id = "0"
        selected_country_name = ""
        selected_state_id = "0"
        selected_state_name = ""
        selected_district_id = "0"
        selected_district_name = ""
        selected_city_id = "0"
        selected_city_name = ""
        selected_area_id = "0"
        selected_area_name = ""
        addDataToPref("currentlocation")
        setLocationText()
        // Without the flag, only the saved location and its text change, and the list is not
        // reloaded.
        if (is_selectcurrentloca_clicked) {
            is_selectcurrentloca_clicked = false
            searchAgain()
        }
    }

    override fun onConnectionSuspended(cause: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Toast.makeText(host, "Connection Failed!", Toast.LENGTH_SHORT).show()
    }

    /** Called from the screen's onStop. */
    fun stop() {
        // Disconnects the location client made by getCurrentLocationSetUp, if there is one.
        mGoogleApiClient?.disconnect()
    }

    /**
     * Loads one page of businesses for the search text, the chosen location and the sort order.
     * The server sends one row past the page when another page exists.
     */
    inner class GETMyBusiness(var SearchText: String, var City_ID: String, var isClear: Boolean) : AsyncTask<Void, Void, Void>() {
        /**
         * The server's answer, set on the worker thread and read in onPostExecute; it is null when
         * post failed.
         */
        var jsonObject: JSONObject? = null
        // The page a load-more asks for, or 0 when the load starts again at page 1.
        private val loadMorePage = if (loading_More && pageno > 1) pageno else 0

        override fun onPreExecute() {
            // Shown for every page load, the first page and load-more alike.
            progressDialog!!.show()
        }

        override fun doInBackground(vararg params: Void): Void? {
            // Set again here so that a fresh search, which starts with it false, also blocks
            // load-more until onPostExecute clears it.
            loading_More = true
            // Sends the committed location, never the dialog's working copies; only the search
            // text is URL-encoded.
            jsonObject = post("loadmoresearchbusiness", "&ItemPerPage=" + Common.itemPerPage + "&PageNo=" + pageno +
                    "&SearchText=" + URLEncoder.encode(SearchText, "UTF-8") + "&CountryId=" + selected_country_id +
                    "&StateId=" + selected_state_id + "&DistrictId=" + selected_district_id + "&CityId=" + selected_city_id +
                    "&AreaId=" + selected_area_id + "&Latitude=" + _latitude + "&Longitude=" + _longitude +
                    "&Km=" + SearchOnMap.Km + "&SortBy=" + sortby + "&SortOrder=" + sortorder)
            return null
        }

        override fun onPostExecute(result: Void?) {
            progressDialog!!.cancel()
            loading_More = false
            // A failed load-more gives its page back, so the next scroll asks for it again.
            if (jsonObject?.optString("status") != "true" && pageno == loadMorePage) {
                pageno -= 1
                endIndex -= Common.itemPerPage.toInt()
            }
            // On failure, or when the screen is gone, the list, adapter and no-result text are
            // left as they were.
            if (!isShown || jsonObject == null || jsonObject!!.optString("status") != "true") return
            try {
                val jsonArray = jsonObject!!.getJSONObject("data").getJSONArray("dtData")
                // E.g. with 10 per page, 11 rows mean there are more pages and only 10 are added;
                // 10 or fewer mark this as the last page.
                isLastPage_ = jsonArray.length() <= Common.itemPerPage.toInt()
                for (i in 0 until Math.min(jsonArray.length(), Common.itemPerPage.toInt())) {
                    arrBusiness.add(getBusiness(jsonArray.getJSONObject(i)))
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The adapter is rebuilt over the whole list on every page, so the position saved in
            // loadMoreItems is restored next.
            adapterBusinessList = newAdapter()
            recyclerView!!.adapter = adapterBusinessList
            recyclerView!!.layoutManager!!.scrollToPosition(myCurrentPosition)
            // The no-result text shows only for an empty list when isClear is false, and the list
            // view hides whenever the list is empty.
            txt_noresult!!.visibility = if (arrBusiness.size == 0 && !isClear) View.VISIBLE else View.GONE
            recyclerView!!.visibility = if (arrBusiness.size == 0) View.GONE else View.VISIBLE
        }
    }

    /**
     * Fills the search box's dropdown with the tags that match the typed text.
     */
    inner class AutocompleteGETMyBusiness(var SearchText: String) : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null

        /**
         * Runs without the progress dialog, so typing is not blocked.
         */
        override fun doInBackground(vararg params: Void): Void? {
            jsonObject = post("getbusinessandproducttagautocomplete", "&SearchText=" + URLEncoder.encode(SearchText, "UTF-8"))
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (!isShown || jsonObject == null || jsonObject!!.optString("status") != "true") return
            try {
                // Cleared only after a good answer, so a failed request keeps the previous
                // suggestions.
                arr_autocompletebusinessname.clear()
                val jsonArray = jsonObject!!.getJSONObject("data").getJSONArray("dtData")
                for (i in 0 until jsonArray.length()) {
                    val tag = jsonArray.getJSONObject(i).getString("TagName")
                    // A repeated tag name appears only once.
                    if (!arr_autocompletebusinessname.contains(tag)) arr_autocompletebusinessname.add(tag)
                }
                // A fresh adapter for each answer replaces the dropdown's list.
                filter!!.setAdapter(ArrayAdapter(host, android.R.layout.simple_spinner_dropdown_item, arr_autocompletebusinessname))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads one level of the location picker (states, districts, cities or areas) into its
     * spinner, with "Select" (id "0") first. A label is given for the lower levels: it shows the
     * saved choice when that is in the list, and the list opens once loaded.
     */
    inner class GETLocationList(val action: String, val param: String, val idKey: String, val nameKey: String,
                                val ids: ArrayList<String>, val names: ArrayList<String>, val spinner: Spinner,
                                val label: TextView?, val selectedId: String) : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null

        override fun onPreExecute() {
            // Only loads that come with a label, which follow a tap, show the progress dialog; the
            // state list loads silently.
            if (label != null) progressDialog!!.show()
        }

        override fun doInBackground(vararg params: Void): Void? {
            jsonObject = post(action, param)
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (label != null) progressDialog!!.dismiss()
            // On failure, the lists and the spinner keep their earlier contents.
            if (!isShown || jsonObject == null || jsonObject!!.optString("status") != "true") return
            // The lists are cleared in place because the spinner listeners read these same objects
            // and index them by position.
            ids.clear()
            names.clear()
            ids.add("0")
            names.add("Select")
            try {
                val jsonArray = jsonObject!!.getJSONObject("data").getJSONArray("dtData")
                for (i in 0 until jsonArray.length()) {
                    val node = jsonArray.getJSONObject(i)
                    // The id is read before either add, so a row missing a key throws before it
                    // touches the lists; ids and names keep the same length, and rows before it
                    // are kept.
                    val id = node.getString(idKey)
                    names.add(node.getString(nameKey))
                    ids.add(id)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            val adapter = ArrayAdapter(host, R.layout.item_invisible_etxview_16dp, names)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner.adapter = adapter
            val index = ids.indexOf(selectedId)
            // A saved id that is not in the new list falls back to "Select" at index 0.
            spinner.setSelection(if (index == -1) 0 else index)
            if (label != null) {
                label.text = names[if (index == -1) 0 else index]
                // Opens the list at once, since this load came from tapping the label.
                spinner.performClick()
            }
        }
    }

    /**
     * Sends the add request. The heart, model and toast are updated before it runs.
     */
    inner class AddToShortlist(var businessid: String) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            // The answer is not read, so a failure is not reported to the user.
            post("shortlistbusiness", "&BusinessId=$businessid")
            return null
        }
    }

    /**
     * Sends the callback request and, on success, marks the row's icon and model as requested.
     */
    inner class InsertRequestCall(var businessid: String, var iv: ImageView, var position: Int) : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null

        override fun doInBackground(vararg params: Void): Void? {
            jsonObject = post("insertrequestacall", "&BusinessId=$businessid")
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (!isShown || jsonObject == null || jsonObject!!.optString("status") != "true") return
            // Any CallStatus other than "false", including a missing one, counts as success.
            if (!jsonObject!!.optString("CallStatus").equals("false", ignoreCase = true)) {
                iv.setImageDrawable(ContextCompat.getDrawable(host, R.drawable.callbackrequest))
                // Tag "1" follows the same convention onBindViewHolder uses for a requested call.
                iv.tag = "1"
                // Updating the model keeps the icon when the row is rebound; only the first row
                // with this id changes.
                arrBusiness.firstOrNull { it.businessId == businessid }?.setRequestACallId("12345")
                Toast.makeText(host, "Request Submitted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(host, "Something Went Wrong", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Sends the removal request; the row stays in the list with an empty heart.
     */
    class RemoveFromShortlist(var businessid: String) : AsyncTask<Void, Void, Void>() {
        /**
         * A nested class with no outer instance, so it reaches only the companion's post.
         */
        override fun doInBackground(vararg params: Void): Void? {
            post("removefromshortlistbusiness", "&BusinessId=$businessid")
            return null
        }
    }

    companion object {
        /**
         * Posts Action, WSParam, DeviceId and the given fields to the server, and returns its JSON
         * answer, or null when the request or the parse fails.
         */
        fun post(action: String, fields: String): JSONObject? {
            // Each field must start with "&"; e.g. "&BusinessId=7" with action shortlistbusiness
            // gives Action=shortlistbusiness&WSParam=…&DeviceId=…&BusinessId=7.
            val urlParameters = "Action=" + action + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + fields
            println("$action urlParameters = $urlParameters")
            try {
                val connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // Any status other than 200 returns null, as do connection errors and a body that
                // is not JSON.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val response = Common.streamToString(connection.inputStream)
                    println("$action Response == $response")
                    return JSONObject(response)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    private fun getBusiness(o: JSONObject): MyBusinesses {
        // A missing key reads as "" unless another default is given.
        fun s(key: String, def: String = "") = o.optString(key, def)
        // Defaults of "0" for isShortlisted and RequestACallId and "false" for isAdmin and isOwner
        // make a row without those keys show an empty heart and no call request.
        return MyBusinesses("", "", "", "", s("AreaId"), s("AreaName"), s("BusinessAddress"), s("BusinessId"), s("BusinessName"),
            s("BusinessStatus"), s("BusinessTypeId"), s("CityId"), s("CityName"), s("ContactNo1"), s("ContactNo2"), s("CountryId"),
            s("CountryName"), s("CreatedBy"), s("CreatedByName"), s("CreatedDate"), s("DefaultImageId"), s("Email"), s("landmark"),
            s("Latitude"), s("Longitude"), s("MobileMidImageName"), s("OriginalImageName"), s("Owner"), s("PhotoCount"), s("Pincode"),
            s("StateId"), s("StateName"), s("ThumbImageName"), s("UpdatedBy"), s("UpdatedByName"), s("WebMidImageName"), s("Website"),
            s("BusinessImages"), s("BusinessTags"), s("isPaid"), s("SubscriptionEndDate"), s("isFreeMember"), s("AvgRating"),
            s("RatingCount"), s("TotalRates"), s("BusinessSerialNumber"), s("ThumbUpCount"), s("ThumbDownCount"), s("isAdmin", "false"),
            s("isOwner", "false"), s("PaymentOption"), s("BusinessCategoryId"), s("OtherLink1"), s("OtherLink2"), s("BusinessCategoryName"),
            s("GSTNO"), s("DistrictCountyId"), s("DistrictCountyName"), s("SubDistrictCountyId"), s("SubDistrictCountyName"),
            s("ProductCount"), s("VisitCount"), s("isShortlisted", "0"), s("RequestACallId", "0"), s("ImageFolderName"))
    }
}

/**
 * Binds each business to an item_searchbusiness row: name, listing id, address, photo, tags,
 * map link, and for a signed-in user the shortlist heart and the callback request. The screen's
 * adapter attaches its own listeners to a row.
 */
abstract class BusinessRowsAdapter<H : BusinessRowsAdapter.Row>(var arrBusiness: ArrayList<MyBusinesses>, var context: Context,
                                                                private val isLogin: String) : RecyclerView.Adapter<H>() {

    /**
     * Each view is looked up once, when the holder is made, not on every bind.
     */
    open class Row(view: View) : RecyclerView.ViewHolder(view) {
        var tv_businesname: TextView = view.findViewById(R.id.tv_businesname)
        var tv_listingid: TextView = view.findViewById(R.id.tv_listingid)
        var tvlistingid: TextView = view.findViewById(R.id.tvlistingid)
        var tv_address: TextView = view.findViewById(R.id.tv_address)
        var tvcount: TextView = view.findViewById(R.id.tvcount)
        var tv_viweonmap: TextView = view.findViewById(R.id.tv_viweonmap)
        var tv_contactdetails: TextView = view.findViewById(R.id.tv_contactdetails)
        var ImgView_BusinessImg: ImageView = view.findViewById(R.id.ImgView_BusinessImg)
        var iv_shortlist: ImageView = view.findViewById(R.id.iv_shortlist)
        var iv_requestcall: ImageView = view.findViewById(R.id.iv_requestcall)
        var card_view: View = view.findViewById(R.id.card_view)
        var ll_contact: View = view.findViewById(R.id.ll_contact)
        var ll_callbackreq: View = view.findViewById(R.id.ll_callbackreq)
        var llParentlayout: ViewGroup = view.findViewById(R.id.llParentlayout)
    }

    /**
     * Subclasses wrap the inflated row in their own holder type.
     */
    abstract fun newRow(view: View): H
    /** The map link, photo, heart, callback request and row listeners; imgpaths are the row's photos. */
    abstract fun attach(holder: H, position: Int, imgpaths: ArrayList<String>)
    abstract fun tagsListener(tagNames: ArrayList<String>): View.OnClickListener
    abstract fun pagerCloser(dialog: Dialog): View.OnClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        // attachToRoot is false because the RecyclerView adds the view itself.
        return newRow(LayoutInflater.from(parent.context).inflate(R.layout.item_searchbusiness, parent, false))
    }

    override fun getItemCount(): Int {
        return arrBusiness.size
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        val business = arrBusiness[position]
        // The photo base path, e.g. Common.ProfileImage + "Business_Images/F/12/" for folder F and
        // business 12.
        val folder = Common.ProfileImage + "Business_Images/" + business.imageFolderName + "/" + business.businessId + "/"
        holder.tv_businesname.text = business.businessName
        holder.tv_listingid.text = "Listing Id : "
        holder.tvlistingid.text = business.businessSerialNumber
        // E.g. address "1 Main St", area "", city "X", state "Y", country "Z" and pincode "560001"
        // give "1 Main St, X, Y, Z - 560001".
        holder.tv_address.text = listOf(business.businessAddress, business.areaName, business.cityName, business.stateName,
            business.countryName).filter { it != "" }.joinToString(", ") + (if (business.pincode != "") " - " + business.pincode else "")
        // Contact details are shared only through a callback request, as on the shortlist.
        holder.ll_contact.visibility = View.GONE
        holder.itemView.findViewById<View>(R.id.iv_verified).visibility = View.GONE
        holder.tv_contactdetails.text = "Callback Request"
        holder.tv_viweonmap.text = "View On Map"
        // Only an empty latitude, or the exact string "0.0000000" in either coordinate, hides the
        // map link.
        holder.tv_viweonmap.visibility = if (business.latitude == "" || business.latitude == "0.0000000"
            || business.longitude == "0.0000000") View.GONE else View.VISIBLE

        // BusinessImages and BusinessTags are comma-separated "id:#:name" entries.
        val imgpaths = ArrayList<String>()
        // E.g. "5:#:a.jpg,6:#:b.jpg" gives folder + "a.jpg" and folder + "b.jpg"; an empty field
        // splits into one item without ":#:" and adds nothing.
        for (image in business.businessImages.split(",")) {
            val split = image.split(":#:")
            if (split.size == 2) imgpaths.add(folder + split[1])
        }
        // INVISIBLE keeps the counter's space when there are no photos.
        holder.tvcount.visibility = if (imgpaths.size > 0) View.VISIBLE else View.INVISIBLE
        holder.tvcount.text = "1/" + imgpaths.size
        // The main photo uses OriginalImageName, separate from the list that goes to the pager.
        if (business.originalImageName != "") {
            holder.card_view.visibility = View.VISIBLE
            Glide.with(context).load(folder + business.originalImageName).into(holder.ImgView_BusinessImg)
        } else {
            holder.card_view.visibility = View.GONE
        }
        val tagName = ArrayList<String>()
        for (tag in business.businessTags.split(",")) {
            val split = tag.split(":#:")
            if (split.size == 2) tagName.add(split[1])
        }
        holder.llParentlayout.visibility = if (tagName.size > 0) View.VISIBLE else View.GONE
        // Called even with no tags, in which case the hidden parent gets one empty label.
        AddTagsLayout(holder.llParentlayout, tagName)

        // The icons' tags ("0"/"1") are what the click listeners read.
        val shortlisted = !business.isShortlisted.equals("0", ignoreCase = true)
        holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(context, if (shortlisted) R.drawable.heart_filled else R.drawable.heart_empty))
        holder.iv_shortlist.tag = if (shortlisted) "1" else "0"
        val requested = !business.requestACallId.equals("0", ignoreCase = true)
        holder.iv_requestcall.setImageDrawable(ContextCompat.getDrawable(context, if (requested) R.drawable.callbackrequest else R.drawable.callbackrequest_def))
        holder.iv_requestcall.tag = if (requested) "1" else "0"
        // Only the exact string "Yes" shows the heart and callback controls.
        val loggedIn = isLogin == "Yes"
        holder.iv_shortlist.visibility = if (loggedIn) View.VISIBLE else View.GONE
        holder.iv_requestcall.visibility = if (loggedIn) View.VISIBLE else View.GONE
        holder.ll_callbackreq.visibility = if (loggedIn) View.VISIBLE else View.GONE
        // Called last, so the screen's listeners see the final images and tags.
        attach(holder, position, imgpaths)
    }

    /**
     * Shows the business images in a swipeable dialog; back or the close button dismisses it.
     */
    fun createViewPagerDialog(imgpaths: ArrayList<String>) {
        val dialog = Dialog(context, R.style.Theme_Dialog_)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Cancelable, unlike the bottom sheets, so back closes it.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_images)
        dialog.findViewById<ViewPager>(R.id.pager).adapter = ViewPagerImageAdapter(context, imgpaths)
        dialog.findViewById<View>(R.id.declineButton).setOnClickListener(pagerCloser(dialog))
        dialog.show()
    }

    /**
     * One blue label listing every tag, e.g. "x, y, z", cut to three lines; a tap lists the tags
     * and searches the chosen one.
     */
    fun AddTagsLayout(llparentlayout: ViewGroup, TagName: ArrayList<String>) {
        // Rows are recycled, so the old label is removed before a new one is added.
        llparentlayout.removeAllViews()
        val c1 = TextView(context)
        c1.textSize = 14f
        c1.maxLines = 3
        c1.ellipsize = TextUtils.TruncateAt.END
        c1.setTextColor(ContextCompat.getColor(context, R.color.blue))
        c1.text = TagName.joinToString(", ")
        // The listener gets the full tag list rather than the text shown, so tags cut off by the
        // three-line limit can still be chosen.
        c1.setOnClickListener(tagsListener(TagName))
        llparentlayout.addView(c1, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
