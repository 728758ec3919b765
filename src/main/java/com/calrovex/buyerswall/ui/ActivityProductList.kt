/*
 * Shows a paged, sortable list of products for a search term and an optional location filter. Each
 * list, suggestion, shortlist and location-list request is a form-encoded POST to
 * Common.baseUrlAsyncTask, made from an inner AsyncTask. Searching, picking a suggestion,
 * clearing, re-sorting or changing the location resets the paging fields and runs GETMyBusiness
 * for page 1, while scrolling to the end runs it for the next page; its onPostExecute appends rows
 * to arrBusiness and rebinds the RecyclerView through MyListAdapter. The location is either the
 * device position, found through GoogleApiClient, the fused location API and Geocoder, or a
 * country, state, district, city and area picked in a bottom dialog whose spinners GETStateList,
 * GETDistrictList, GETCitysList, GETCitysListForIndia and GETAreaList fill on demand. The
 * committed choice lives in the selected_* fields, is stored in the PREFERENCE_LOCATIONTAG
 * preferences and is read back by setLocationText into the toolbar subtitle.
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.location.Location
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.models.ProductInfoAllList
import com.calrovex.buyerswall.util.NetworkManager
import java.util.ArrayList
import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.Toast
import com.calrovex.buyerswall.R
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import com.calrovex.buyerswall.util.HidingScrollListener
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.text.Html
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.calrovex.buyerswall.business.SearchOnMap
import java.util.Locale
import android.os.Build
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.ConnectionResult
import android.app.AlertDialog
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.content.DialogInterface
import android.view.Menu
import android.view.MenuItem
import android.net.Uri
import android.os.AsyncTask
import android.widget.RadioButton
import org.json.JSONArray
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.business.TouchImageView
import androidx.viewpager.widget.ViewPager
import android.text.TextUtils
import androidx.cardview.widget.CardView
import com.calrovex.buyerswall.data.PredicateLayout

/**
 * The activity is its own GoogleApiClient connection and failure callback and its own fused
 * location listener, so getCurrentLocationSetUp hands this to the client builder and getLocation
 * hands this to requestLocationUpdates. The inner AsyncTask classes read and write the activity's
 * fields directly, including from doInBackground, so those fields are the shared state between the
 * UI thread and the requests, and a request always uses the values the fields hold at the moment
 * it runs.
 */
class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private val MY_PREFS_NAME = "FarmerPref"
    /**
     * One non-cancelable "Please Wait" dialog, created in initUI and shared by GETMyBusiness and
     * by the district, city and area loaders. GETMyBusiness cancels it in onPostExecute; the
     * location loaders dismiss it only while it is showing and the activity is not finishing.
     * GETStateList never shows it.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Position the list scrolls to after each GETMyBusiness rebuild: 0 after any reset, or the
     * last completely visible row when a further page is requested, so that replacing the adapter
     * does not throw the user back to the top.
     */
    var myCurrentPosition = 0
    /**
     * Replaced by a new MyListAdapter on every successful GETMyBusiness reply rather than notified
     * of changes.
     */
    private var adapterBusinessList_recyclerview: MyListAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * While true, setTextToLocation leaves tv_location alone; the location cancel icon sets it
     * back to false.
     */
    private var isOptionmap = false

    /**
     * The last row built in GETMyBusiness.onPostExecute, just before it is appended to
     * arrBusiness.
     */
    private var myBusinesses: ProductInfoAllList? = null
    /**
     * Rows shown in the list. Every reset path clears it before page 1 is requested, load-more
     * replies append to it, and each MyListAdapter is built over this same list object, so its
     * size is what getItemCount reports.
     */
    var arrBusiness = ArrayList<ProductInfoAllList>()

    /* Pagination*/
    private var isLastPage_ = false
    /**
     * True while a GETMyBusiness request is in flight: doInBackground sets it and onPostExecute
     * clears it, and the scroll listener reports it through isLoading so no second page is
     * requested meanwhile. loadMoreItems sets it before building the task, and each task copies it
     * into loadMore at construction, which is how onPostExecute tells a further page from a first
     * page.
     */
    var loading_More = false
    /**
     * One-based page number sent as PageNo; every new search puts it back to 1 and loadMoreItems
     * raises it by one.
     */
    var pageno = 1
    /**
     * Moves in step with pageno as itemPerPage times the page number. With itemPerPage "10", page
     * 1 gives 10 and page 3 gives 30; a failed load-more takes the step back together with pageno.
     */
    var endIndex = Common.itemPerPage.toInt()

    /**
     * Suggestions for the search field. AutocompleteGETMyBusiness clears and refills it, its
     * dropdown adapter is built over it, and the search, suggestion, clear and location paths
     * empty it when they start a new search.
     */
    var arr_autocompletebusinessname = ArrayList<String>()
    /**
     * Created in onCreate only after initUI and the first filter.setText. The text watcher touches
     * it only when the previous text is longer than one character, which is never the case during
     * that first fill, so the late creation is not reached.
     */
    private var network: NetworkManager? = null
    var flagClear = false
    var tvsortby: TextView? = null
    var tvcat: TextView? = null
    var ll_options: LinearLayout? = null
    var ll_location: LinearLayout? = null
    var tv_selectlocation: TextView? = null
    private var tv_location: TextView? = null
    private var tv_cancel_location: ImageView? = null
    /**
     * Position and address of the current-location choice. getLocation and onLocationChanged fill
     * them from a geocoded fix, Continue in the location dialog resets them to 0.0 and "", and
     * addDataToPref and setLocationText move them to and from the preferences as strings.
     */
    private var _latitude = 0.0
    private var _longitude = 0.0
    private var _address = ""

    /**
     * Search field. Its text becomes SearchText for the list requests, GETMyBusiness writes the
     * term back into it, and it anchors the suggestion dropdown.
     */
    lateinit var filter: CustomAutoCompleteTextView
    private var cancel: ImageView? = null
    var txt_noresult: TextView? = null
    var recyclerView: RecyclerView? = null
    var is_first_time = false
    var iv_search: ImageView? = null
    private var toolbar: Toolbar? = null
    /**
     * The suggestion request currently in flight. A new keystroke cancels it before starting
     * another; a cancelled AsyncTask gets onCancelled instead of onPostExecute, so a late reply
     * for older text does not replace newer suggestions.
     */
    private var autocompleteGETMyBusiness: AutocompleteGETMyBusiness? = null
    var is_destroyed = false
    /**
     * This spinner and the lateinit spinner, layout and label fields below are assigned only in
     * showLocationDialog, so the location listeners and loaders that use them can run only after
     * the dialog has been opened at least once.
     */
    lateinit var sp_country: Spinner
    lateinit var ll_district: LinearLayout
    lateinit var ll_area: LinearLayout
    var dataAdapter: ArrayAdapter<String>? = null
    var city_1_Adapter: ArrayAdapter<String>? = null
    lateinit var spinner_SelectState: Spinner
    lateinit var spinner_SelectCity: Spinner
    lateinit var spinner_SelectDistrict: Spinner
    lateinit var spinner_SelectArea: Spinner
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var tv_spinner_SelectArea: TextView

    /**
     * Committed location filter. GETMyBusiness sends these ids with every request and
     * addDataToPref stores them. "0" or "" means nothing is chosen at that level. The location
     * dialog edits the *_2 copies and writes back here only on Continue.
     */
    var selected_country_id = "0"
    var selected_country_name = ""
    var selected_city_id = "0"
    var selected_city_name = ""
    /**
     * Defaults to "", as does selected_state_id, unlike the other ids. GETMyBusiness.onPreExecute
     * turns empty area, country and city ids into "0" but sends state and district as they are.
     */
    var selected_district_id = ""
    var selected_district_name = ""
    var selected_address_id = "0"
    var selected_area_id = "0"
    var selected_area_name = ""
    var selected_state_id = ""
    var selected_state_name = ""

    var arr_city_names_1 = ArrayList<String>()
    /**
     * Copied into selected_address_id by Continue in the location dialog.
     */
    var selected_address_id_1 = "0"
    /**
     * Working copies used inside the location dialog. showLocationDialog loads them from the
     * committed fields each time it opens, the spinner listeners and loaders change them, and only
     * Continue copies them back. Closing with the cancel icon therefore leaves the committed
     * filter and the stored preferences unchanged.
     */
    var selected_state_id_2 = "0"
    var selected_state_name_2 = ""
    var selected_city_id_2 = "0"
    var selected_city_name_2 = ""
    var selected_area_id_2 = "0"
    var selected_area_name_2 = ""
    var selected_district_id_2 = "0"
    var selected_district_name_2 = ""
    var selected_country_id_2 = "0"
    var selected_country_name_2 = ""

    /**
     * Parallel lists behind the dialog spinners: the name at index i labels the id at index i.
     * Once a loader has run, index 0 holds the "Select" placeholder, so a spinner position can be
     * used directly as an index into the matching ids list.
     */
    var stateNames = ArrayList<String>()
    var stateIds = ArrayList<String>()
    var citysNames = ArrayList<String>()
    var citysIds = ArrayList<String>()
    var areaNames = ArrayList<String>()
    var areaIds = ArrayList<String>()
    var districtNames = ArrayList<String>()
    var districtIds = ArrayList<String>()

    /**
     * Set back to true each time the dialog opens. The state spinner's first selection callback
     * restores the saved district, city and area labels; the first callbacks of the district and
     * city spinners are skipped. This keeps the callbacks fired while the dialog fills from wiping
     * the saved choice.
     */
    var first_time_state = true
    var first_time_district = true
    var first_time_city = true
    var makechanges = true
    /**
     * Refetch flags for the district, city and area lists. A tap on a label fetches only when its
     * flag is set and clears it first; a new selection one level up, or a failed fetch, sets it
     * again. They start true so the first valid tap fetches, and they are not reset when the
     * dialog reopens.
     */
    var is_state_changed = true
    var is_district_changed = true
    var is_city_changed = true
    /**
     * Set by Continue and consumed a few steps later in the same handler, where it triggers the
     * list reload.
     */
    private var resume_without_changes = false

    var bt_clear: AppCompatButton? = null
    var btnContinue: Button? = null
    /**
     * Editor of preferences_loc, shared by addDataToPref, Continue and the location cancel icon;
     * each of those commits its own changes synchronously.
     */
    var editor_pref: SharedPreferences.Editor? = null

    /**
     * Holds the last location choice: selected_type_of_location ("currentlocation" or "manual"),
     * the selected_* ids and names, and latitude, longitude and address as strings.
     * setLocationText reads it back into the fields.
     */
    private lateinit var preferences_loc: SharedPreferences

    /**
     * Rebuilt by every getCurrentLocationSetUp call, which first disconnects the previous client;
     * onStop disconnects it.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * The fix last taken from getLastLocation or onLocationChanged; its coordinates are copied
     * into Common.latitude and Common.longitude.
     */
    private var mLastLocation: Location? = null
    /**
     * Built in settingRequest and also passed to requestLocationUpdates in getLocation.
     * getLocation relies on settingRequest having run first, which the order onConnected,
     * settingRequest, then getLocation or onActivityResult provides.
     */
    private var mLocationRequest: LocationRequest? = null
    var openActionmenu: String = ""
    /**
     * Sort key sent as SortBy: "3" for recently added, "1" for likes and "2" for ratings, as
     * mapped by showfilterdialog. The default "3" makes a fresh screen list the newest first.
     */
    private var sortby = "3"
    /**
     * Sent as SortOrder: "1" for descending and "2" for ascending, as mapped by showfilterdialog.
     */
    private var sortorder = "1"
    private var api_searchtext = ""
    private var api_areaid = ""
    private var api_talukaid = ""
    private var api_cityid = ""
    private var api_districtid = ""
    private var api_stateid = ""
    private var resultnotfound_searchtext = ""
    private var isLogin = ""
    /**
     * Set when the user picks the current-location menu entry. The first geocoded fix clears it
     * and reloads the list, so a fix arriving without that pick updates only the location label
     * and preferences.
     */
    var is_selectcurrentloca_clicked = false
    /**
     * Search term of the list. It is set from the launching intent, the search button, a
     * suggestion pick or the clear icon, and every GETMyBusiness call except the one from Continue
     * passes it in.
     */
    var SearchText: String = ""

    /**
     * The order matters: the toolbar must exist before setLocationText writes its subtitle, initUI
     * must bind the views before the search text goes into the field, and the first page is
     * requested last, once the location fields have been restored from preferences so the request
     * carries them.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productlist)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar!!)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // With any extras present, the intent must carry a SearchText string, or the non-null
        // assertion throws. Without extras the search starts with an empty term.
        if (intent.extras != null) {
            SearchText = getIntent().getStringExtra("SearchText")!!
        }

        setActionbartitle(SearchText)
        // Mode 0 is MODE_PRIVATE. This file holds only the location choice, separate from the app
        // preferences read below.
        preferences_loc = getSharedPreferences("PREFERENCE_LOCATIONTAG", 0)
        editor_pref = preferences_loc!!.edit()

        println("FragmentSearchBusiness oncreate view")
        // App-wide preferences; the city id and name default to "0" and "" when none are stored,
        // and the login value to "".
        val preferences: SharedPreferences =
            getSharedPreferences(Common.SharedPrefName, 0)
        Common.CITYID = preferences.getString("CITYID", "0")!!
        Common.CITYNAME = preferences.getString("CITYNAME", "")!!
        isLogin = preferences.getString("Login", "")!!
        println("SearchText 7= $SearchText")
        // Shortlist and callback state kept in Common is reset every time this screen is created.
        Common.positionToUpdate = -1
        Common.isShortlisted = ""
        Common.isCalBack = ""
        Common.isCHanesmadeShortlistCall = false
        // Must run before the filter text is set below, since it assigns the lateinit filter
        // field.
        initUI()

        // Setting the text runs the watcher with the previous, empty text, so no suggestion
        // request starts and the still-null network field is not reached.
        filter!!.setText(SearchText)
        println("SearchText 8= $SearchText")
        network = NetworkManager(this)

        // Restores the stored location into the selected_* fields and the subtitle before the
        // first request reads them.
        setLocationText()

        if (network!!.isConnectedToInternet) {

            // First page: pageno is still 1 and arrBusiness is empty, so the reply fills the list
            // from the top. Offline, the screen stays empty until another action loads it.
            GETMyBusiness(SearchText, Common.CITYID, false).execute()
        }else{
            Toast.makeText(this,"No Internet Connection", Toast.LENGTH_SHORT).show()
        }

    }


    /**
     * Binds the views and installs every listener. Each path that starts a new search clears
     * arrBusiness, sets loading_More to false, myCurrentPosition to 0, endIndex to one page and
     * pageno to 1 before running GETMyBusiness, so the first page replaces the list and a failure
     * is not treated as a paging step.
     */
    fun initUI() {
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView

        // The layout manager is kept in a field because loadMoreItems reads the last completely
        // visible position from it.
        linearLayoutManager = LinearLayoutManager(this)
        recyclerView!!.setLayoutManager(linearLayoutManager)

        cancel = findViewById<View>(R.id.cancel) as ImageView
        iv_search = findViewById<View>(R.id.iv_search) as ImageView

        filter = findViewById<View>(R.id.filter) as CustomAutoCompleteTextView
        filter!!.setHint("Search Product / Service")

        tv_location = findViewById<View>(R.id.tv_location) as TextView
        tv_selectlocation = findViewById<View>(R.id.tv_selectlocation) as TextView
        tvcat = findViewById<View>(R.id.tvcat) as TextView
        tvsortby = findViewById<View>(R.id.tvsortby) as TextView
        tv_cancel_location = findViewById<View>(R.id.tv_cancel_location) as ImageView

        ll_location = findViewById<View>(R.id.ll_location) as LinearLayout

        ll_options = findViewById<View>(R.id.ll_options) as LinearLayout

        // An alpha of 240 out of 255 leaves the options bar slightly see-through.
        val background = ll_options!!.getBackground()
        background.setAlpha(240)

        tvsortby!!.setText("Sort By")
        tvcat!!.setText("Select Category")

        tv_selectlocation!!.setText("Select Location")
        // Until a location is chosen, the label shows the login country and that country's id is
        // taken as the selection.
        tv_location!!.setText(Common.CountryNameAtLogin)

        selected_country_id = Common.CountryIdAtLogin

        // The location labels open the location choice, Sort By the filter dialog.
        tv_selectlocation!!.setOnClickListener(LocationDialogOpener(this))
        tvsortby!!.setOnClickListener { v -> showfilterdialog() }
        tv_location!!.setOnClickListener(LocationDialogOpenerAlt(this))

        filter!!.addTextChangedListener(object : TextWatcher {
            // s here is the text as it was before the edit. A request starts only when that text
            // is longer than one character; any running suggestion request is cancelled first.
            // Offline, each such keystroke shows a long toast instead.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (s.length > 1) {
                    if (network!!.isConnectedToInternet()) {
                        if (autocompleteGETMyBusiness != null) {
                            autocompleteGETMyBusiness!!.cancel(true)
                        }
                        autocompleteGETMyBusiness = AutocompleteGETMyBusiness(s.toString())
                        autocompleteGETMyBusiness!!.execute()
                    } else {
                        Toast.makeText(
                                this@ActivityProductList,
                                "No internet connection",
                                Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            // The clear icon is visible only while the field holds text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString() != "" && filter!!.getText().toString() != "") {
                    cancel!!.visibility = View.VISIBLE
                } else {
                    cancel!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        // Hides the keyboard, then starts a new search from page 1 when the field holds text; an
        // empty field leaves the list as it is. Old suggestions are dropped first so the dropdown
        // does not offer them again.
        iv_search!!.setOnClickListener { v ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(iv_search!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            if (filter!!.getText().toString() != "" ) {
                SearchText = filter!!.getText().toString()
                filter!!.clearFocus()

                if (arr_autocompletebusinessname!!.size > 0) {
                    arr_autocompletebusinessname!!.clear()
                }
                arrBusiness?.clear()
                loading_More = false
                myCurrentPosition = 0
                endIndex = Common.itemPerPage.toInt()
                pageno = 1
                GETMyBusiness(SearchText, Common.CITYID, false).execute()
            }
        }

        // Picking a suggestion hides the keyboard and the dropdown and searches for the picked
        // text at once, with the same paging reset as the search button.
        filter!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(filter!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            SearchText = filter!!.getText().toString()
            filter!!.dismissDropDown()
            filter!!.clearFocus()
            if (arr_autocompletebusinessname!!.size > 0) {
                arr_autocompletebusinessname!!.clear()
            }
            arrBusiness?.clear()
            loading_More = false
            myCurrentPosition = 0
            endIndex = Common.itemPerPage.toInt()
            pageno = 1
            GETMyBusiness(SearchText, Common.CITYID, false).execute()
        })

        println("SearchText 9= $SearchText")
        // Built here once and reused by every request that shows progress.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Please Wait")
        progressDialog!!.setCancelable(false)
        // Shown by GETMyBusiness only when a reply leaves the list empty and the load did not come
        // from the clear icon.
        txt_noresult = findViewById<View>(R.id.txt_noresult) as TextView
        txt_noresult!!.setText("No results found")

        // Clears the search term and reloads page 1 with isClear true, so an empty result hides
        // the "No results found" text instead of showing it. Offline, or with the field already
        // empty, the tap does nothing.
        cancel!!.setOnClickListener { v ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(cancel!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            if (network!!.isConnectedToInternet()) {
                SearchText = filter!!.getText().toString()
                if (SearchText != "") {
                    SearchText = ""
                    filter!!.setText("", true)
                    cancel!!.visibility = View.GONE
                    arrBusiness?.clear()
                    loading_More = false
                    myCurrentPosition = 0
                    endIndex = Common.itemPerPage.toInt()
                    pageno = 1
                    GETMyBusiness(SearchText, Common.CITYID, true).execute()
                    arr_autocompletebusinessname!!.clear()
                }
            }
        }

        // Drops the location filter: every committed id goes back to "0" and every name to "", the
        // stored choice is wiped, and page 1 is reloaded for the current text. Offline the tap is
        // ignored and nothing changes.
        tv_cancel_location!!.setOnClickListener { v ->
            if (network!!.isConnectedToInternet()) {
                isOptionmap = false
                tv_cancel_location!!.setVisibility(View.GONE)
                tv_location!!.setText("Select Location")
                selected_city_id = "0"
                selected_country_id = 0.toString()
                selected_country_name = ""
                selected_city_name = ""
                selected_address_id = 0.toString()
                selected_area_id = 0.toString()
                selected_area_name = ""
                selected_district_id = "0"
                selected_district_name = ""
                selected_state_id = 0.toString()
                selected_state_name = ""
                SearchText = filter!!.getText().toString()
                arrBusiness?.clear()
                loading_More = false
                myCurrentPosition = 0
                endIndex = Common.itemPerPage.toInt()
                pageno = 1
                GETMyBusiness(SearchText, Common.CITYID, false).execute()
                arr_autocompletebusinessname!!.clear()
                // With the preferences empty, the next setLocationText falls to its default branch
                // and shows the login country.
                editor_pref!!.clear()
                editor_pref!!.commit()
            }
        }


        println("SearchText 11= $SearchText")
        // HidingScrollListener consults isLastPage and isLoading and calls loadMoreItems; the show
        // and hide callbacks are left empty here.
        recyclerView!!.setOnScrollListener(
                object : HidingScrollListener(linearLayoutManager!!, null) {
                    override fun onShow() {
                    }

                    override fun onHide() {
                    }

                    // isLastPage_ is set by GETMyBusiness from the size of each reply.
                    override fun isLastPage(): Boolean {
                        return isLastPage_
                    }

                    override fun isLoading(): Boolean {
                        return loading_More
                    }

                    // loading_More is set before the task is built, so the task's loadMore copy is
                    // true and a failed reply undoes the page step. Example with itemPerPage "10":
                    // on page 2 this makes pageno 3 and endIndex 30, and a failure returns them to
                    // 2 and 20. The list is not cleared, so the new rows are appended.
                    override fun loadMoreItems() {
                        myCurrentPosition = linearLayoutManager!!.findLastCompletelyVisibleItemPosition()

                        loading_More = true
                        pageno = pageno + 1
                        endIndex = endIndex + Common.itemPerPage.toInt()

                        GETMyBusiness(SearchText, Common.CITYID, false).execute()
                    }
                })
    }

    /**
     * Writes a short "area, city, state" label into tv_location unless isOptionmap is set. A city
     * name containing "-" is cut to its first part, trimmed. Example: area "A", city "C - X",
     * state "S" gives "A, C, S"; only state "S" gives "S"; with nothing selected the label reads
     * "Select Location" and the cancel icon is hidden.
     */
    @SuppressLint("SetTextI18n")
    fun setTextToLocation() {
        if (!isOptionmap) {
            var strLocation: String? = ""

            if (!this.selected_area_name.equals("", ignoreCase = true)) {
                strLocation = "" + this.selected_area_name
            }

            if (!this.selected_city_name.equals("", ignoreCase = true)) {
                println("~~~~ 12= "+this.selected_city_name)
                val validation = strLocation.toString().trim { it <= ' ' }
                // The separator is added only when the label already holds an area.
                if (validation.equals("", true)) {

                    if (this.selected_city_name.contains("-")) {
                        println("~~~~ 11= "+this.selected_city_name)
                        val arrcity = this.selected_city_name.split("-".toRegex())
                            .toTypedArray()
                        strLocation += "" + arrcity[0].trim { it <= ' ' }
                        println("~~~~ = "+ strLocation)
                    } else {
                        strLocation += "" + this.selected_city_name
                    }
                } else {
                    if (this.selected_city_name.contains("-")) {
                        println("~~~~ 11= "+this.selected_city_name)
                        val arrcity = this.selected_city_name.split("-".toRegex())
                            .toTypedArray()
                        strLocation += ", " + arrcity[0].trim { it <= ' ' }
                        println("~~~~ = "+ strLocation)
                    } else {
                        strLocation += ", " + this.selected_city_name
                    }
                }
            }

            println("~~~~ statename  ="+ selected_state_name)
            println("~~~~ cityname  ="+ strLocation)

            // As above, the state gets a ", " separator only when something precedes it.
            if (!selected_state_name.equals("", true)) {
                val validcity: String = strLocation.toString().trim { it <= ' ' }
                if (!validcity.equals("", ignoreCase = true)) {
                    strLocation = "$strLocation, $selected_state_name"
                } else {
                    strLocation += selected_state_name
                }
            }

            var strdddLocation = strLocation!!.trim { it <= ' ' }

            // strip a leading or trailing separator
            if (!strdddLocation.equals("", ignoreCase = true)) {
                if (strdddLocation[0] == ',') {
                    strdddLocation = strdddLocation.substring(1)
                }
                if (strdddLocation[strdddLocation.length - 1] == ',') {
                    strdddLocation = strdddLocation.substring(0, strdddLocation.length - 1)
                }
            }

            strLocation = strdddLocation

            // An empty label means no location: the cancel icon is hidden and the prompt text
            // shown instead.
            val trimmedLocation = strLocation.toString().trim { it <= ' ' }
            if (trimmedLocation.equals("", true)) {
                tv_cancel_location!!.visibility = View.GONE
                tv_location!!.text = "Select Location"
            } else {

                println("~~~~ 1 =" + strLocation)
                tv_location!!.text = strLocation
                ll_location!!.visibility = View.VISIBLE
                tv_cancel_location!!.visibility = View.VISIBLE
            }
        }
    }

    fun setActionbartitle(title: String) {
        // The title is placed inside a white font tag as HTML, so markup in the title is
        // interpreted too. It is the activity's title, which the action bar shows.
        setTitle(Html.fromHtml(
            "<font color='#FFFFFF'>" +
                    title + "</font>"
        ))
    }

    /**
     * Receives the answer to the location-settings dialog started in settingRequest. With
     * RESULT_OK the settings are now on, so the location read is retried; other request codes are
     * only passed to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Common.REQUEST_CHECK_SETTINGS) {
            when (resultCode) {
                Activity.RESULT_OK -> getLocation()
                Activity.RESULT_CANCELED -> Toast.makeText(this, "Location Service not Enabled", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Code 5 is the request made in getCurrentLocationSetUp. Every entry must be
     * PERMISSION_GRANTED to continue. An empty grant array leaves the flag true, and
     * getCurrentLocationSetUp then checks the permissions again itself.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            5 -> {
                var permissionsGranted = true
                for (permission in grantResults) {
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false
                    }
                }
                if (permissionsGranted) {
                    getCurrentLocationSetUp()
                } else {
                    Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show()
                }
                return
            }
            else -> {
            }
        }
    }

    /**
     * Runs from onConnected. Asks for high-accuracy updates every 10 s, at most every 3 s, and
     * checks the device settings against that request. When they already fit, the location is read
     * at once; when the user can change them, the system dialog is shown and its answer returns in
     * onActivityResult. Other status codes, or a failure to start the dialog, end the flow with no
     * message.
     */
    fun settingRequest() {
        println("!@!@!@! settingRequest")
        mLocationRequest = LocationRequest()
        mLocationRequest?.let {
            it.interval = 10000
            it.fastestInterval = 3000
            it.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            val builder = LocationSettingsRequest.Builder()
            builder.addLocationRequest(mLocationRequest!!)
            val pendingResult = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient,
                builder.build()
            )
            pendingResult.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status = result.status
                    val state = result.locationSettingsStates
                    when (status.statusCode) {
                        // All location settings are satisfied
                        LocationSettingsStatusCodes.SUCCESS -> getLocation()
                        // Settings can be fixed by showing the user a dialog
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            status.startResolutionForResult(this@ActivityProductList, Common.REQUEST_CHECK_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                    }
                }
            })
        }
    }

    /**
     * Needs either the fine or the coarse permission and returns at once with neither. With a last
     * known fix it copies it into Common and, only for the first fix after
     * getCurrentLocationSetUp, geocodes it into the current-location choice. Without a fix it asks
     * for updates, which arrive in onLocationChanged.
     */
    private fun getLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !== PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) !== PackageManager.PERMISSION_GRANTED
        ) {
            println("!@!@!@! no permission")
            return
        } else {
            // getLastLocation can give null, for example when the device has no recent fix.
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
            if (mLastLocation != null) {
                println("!@!@!@! call from get location")
                Common.latitude = mLastLocation!!.latitude
                Common.longitude = mLastLocation!!.longitude

                // isFirttimeLoc, set by getCurrentLocationSetUp and shared with onLocationChanged,
                // lets only one fix per setup be geocoded. It is cleared before geocoding, so a
                // geocoder failure is not retried on the next fix.
                if(Common.isFirttimeLoc) {
                    Common.isFirttimeLoc = false
                    try {
                        val geocoder: Geocoder
                        val addresses: List<Address>
                        geocoder = Geocoder(applicationContext, Locale.getDefault())
                        // At most one address. Geocoder may throw IOException when the lookup
                        // cannot be done; the catch below only prints it, leaving the label and
                        // preferences unchanged.
                        addresses = geocoder.getFromLocation(Common.latitude, Common.longitude, 1)
                        if (!addresses.isEmpty()) {

                            if (addresses.size > 0) {
                                var fetchedAddress = ""
                                if (addresses[0].featureName != null && addresses[0].featureName != "")
                                    fetchedAddress += addresses[0].featureName.toString()
                                if (addresses[0].locality != null && addresses[0].locality != "")
                                    fetchedAddress += ", " + addresses[0].locality.toString()
                                if (addresses[0].adminArea != null && addresses[0].adminArea == "")
                                    fetchedAddress = """
                                            $fetchedAddress
                                            ${addresses[0].adminArea}
                                            """.trimIndent()
                                if (addresses[0].countryName != null && addresses[0].countryName == "")
                                    fetchedAddress += " , " + addresses[0].countryName
                                if (addresses[0].postalCode != null && addresses[0].postalCode == "")
                                    addresses[0].postalCode

                                // The label uses the first address line with one trailing space
                                // added. When there is none, the locality, admin area, country and
                                // postal code are joined with single spaces, each missing part
                                // left blank.
                                var addressLine = addresses[0].getAddressLine(0)
                                addressLine = if (addressLine == null || (addressLine != null && addressLine.equals("", true))) {
                                    val city = addresses[0].locality
                                    val state = addresses[0].adminArea
                                    val country = addresses[0].countryName
                                    val postalCode = addresses[0].postalCode
                                    (addressLine ?: "") + " " + (city ?: "") + " " + (state ?: "") + " " + (country ?: "") + " " + (postalCode ?: "")
                                } else {
                                    "$addressLine "
                                }

                                // These three values are the current-location choice that
                                // addDataToPref stores a few lines below.
                                _address = addressLine
                                _latitude = Common.latitude
                                _longitude = Common.longitude
                                // The radius is Common.DefaultKilometer, with "0" replaced by
                                // "50"; with the default "0" the label reads "50 Km around "
                                // followed by the address.
                                SearchOnMap.Km = Common.DefaultKilometer
                                if (SearchOnMap.Km.equals("0", true)) {
                                    SearchOnMap.Km = "50"
                                }
                                tv_location!!.text = SearchOnMap.Km + " Km around " + _address
                                tv_cancel_location!!.visibility = View.VISIBLE

                                // A current-location choice replaces any manual one: every id goes
                                // to "0" and every name to "" before the choice is stored.
                                selected_city_id = "0"
                                selected_city_name = ""

                                selected_country_id = "0"
                                selected_country_name = ""

                                selected_address_id = "0"

                                selected_area_id = "0"
                                selected_area_name = ""
                                selected_state_id = "0"
                                selected_state_name = ""
                                selected_district_id = "0"
                                selected_district_name = ""

                                // Stored as "currentlocation", so setLocationText later shows the
                                // radius and address as the subtitle.
                                addDataToPref("currentlocation", false)

                            }

                            // Only a fix requested from the menu reloads the list, from page 1,
                            // for the current search text.
                            if(is_selectcurrentloca_clicked) {
                                is_selectcurrentloca_clicked = false
                                arrBusiness?.clear()
                                loading_More = false
                                myCurrentPosition = 0
                                endIndex =Integer.parseInt(Common.itemPerPage)
                                pageno = 1
                                GETMyBusiness(SearchText, Common.CITYID, false).execute()

                            }
                        }
                    } catch (e: Exception) {
                        try {
                            e.printStackTrace()
                        } catch (e1: Exception) {
                        }
                    }
                }

            } else {
                println("!@!@!@!  CurrentLocation No data for location found")
                // Reconnects a client that has dropped before asking for updates; the updates use
                // mLocationRequest from settingRequest and come back to onLocationChanged on this
                // activity.
                if (!mGoogleApiClient!!.isConnected) {
                    mGoogleApiClient!!.connect()
                }

                LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient,
                    mLocationRequest,
                    this
                )
            }
        }
    }

    //</editor-fold>

    //<editor-fold desc="GoogleApiClient Callback">
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // Only reports the failure in a toast; no resolution is started, so the location flow
        // stops here until the user asks again.
        println("Connection failed: ConnectionResult.getErrorCode() = " + connectionResult.errorCode)
        Toast.makeText(this, "Connection Failed!", Toast.LENGTH_SHORT).show()
        if (!connectionResult.hasResolution()) {
            println("Current Location = Location services connection failed with code " + connectionResult.errorCode)
        }
    }

    /**
     * Starts the settings check as soon as the client built in getCurrentLocationSetUp connects.
     */
    override fun onConnected(bundle: Bundle?) {
        settingRequest()
    }

    /**
     * Only informs the user; the client is not reconnected here.
     */
    override fun onConnectionSuspended(cause: Int) {
        Toast.makeText(this, "Connection Suspended!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Takes each new fix as mLastLocation and copies its coordinates into Common. While
     * isFirttimeLoc is still set, it repeats getLocation's geocoding, labelling, preference write
     * and optional reload for this fix, and also sets Common.isOptionmap.
     */
    override fun onLocationChanged(location: Location) {
        println("!@!@!@! onLocationChanged call")
        if(Common.latitude == 0.0 && mLastLocation != null){
            println("call from location chnaged")
            Common.latitude = mLastLocation!!.latitude
            Common.longitude =mLastLocation!!.longitude
        }else{
            Common.latitude = 0.0;
            Common.longitude = 0.0
        }
        println(" mainactivity main mLastLocation is null initializing location and setting lat long")
        mLastLocation=location;
        Common.latitude = mLastLocation!!.latitude;
        Common.longitude = mLastLocation!!.longitude
        // Same single-use gate as in getLocation, so whichever of the two sees the first fix does
        // the geocoding.
        if(Common.isFirttimeLoc){
            Common.isFirttimeLoc=false;
            Common.isOptionmap=true
            var addresses: List<Address>? = null
            try {
                val geocoder: Geocoder = Geocoder(applicationContext, Locale.getDefault())
                addresses = geocoder.getFromLocation(Common.latitude,
                        Common.longitude,
                        // Get just a single address.
                        1);
                if (!addresses!!.isEmpty() && addresses.size > 0) {
                    var cityState = ""
                    cityState = if(  addresses.get(0).featureName!=null &&  addresses.get(0).featureName != "") {addresses.get(0).featureName.toString()} else {""};
                    if(  addresses.get(0).locality!=null &&  addresses.get(0).locality != "") {
                        cityState += ", " +  addresses.get(0).locality.toString();
                    }
                    if(  addresses.get(0).adminArea!=null &&  addresses.get(0).adminArea == "") {
                        cityState = """
                                    $cityState
                                    ${addresses.get(0).adminArea}
                                    """.trimIndent()
                    }
                    if(  addresses.get(0).countryName!=null &&  addresses.get(0).countryName == "") {
                        cityState = cityState + " , " +  addresses.get(0).countryName
                    }
                    if(addresses.get(0).postalCode!=null &&  addresses.get(0).postalCode == "") {
                        cityState = cityState + " " +  addresses.get(0).postalCode.toString()
                    }
                    _address = addresses.get(0).getAddressLine(0)
                    if (_address == null || _address!!.equals("", ignoreCase = true)) {

                        _address = ((addresses.get(0).locality ?: "") + " "
                                + (addresses.get(0).adminArea ?: "")
                                + " " + (addresses.get(0).countryName ?: "")
                                + " " + (addresses.get(0).postalCode ?: ""))
                    } else {
                        _address = _address + " "
                    }
                    _latitude = Common.latitude
                    _longitude = Common.longitude
                    SearchOnMap.Km = Common.DefaultKilometer
                    if (SearchOnMap.Km.equals("0", ignoreCase = true))
                        SearchOnMap.Km = "50"
                    tv_location!!.text = SearchOnMap.Km + " Km around " + _address
                    tv_cancel_location!!.visibility = View.VISIBLE
                    selected_city_id = "0"
                    selected_city_name = ""
                    selected_country_id = "0"
                    selected_country_name = ""
                    selected_address_id = "0"
                    selected_area_id = "0"
                    selected_area_name = ""
                    selected_state_id = "0"
                    selected_state_name = ""
                    selected_district_id = "0"
                    selected_district_name = ""
                    addDataToPref("currentlocation", false)
                    if (is_selectcurrentloca_clicked) {
                        is_selectcurrentloca_clicked = false
                        if (arrBusiness != null) {
                            arrBusiness!!.clear()
                        }
                        loading_More = false
                        myCurrentPosition = 0
                        endIndex = (Common.itemPerPage).toInt()
                        pageno = 1
                        GETMyBusiness(SearchText, Common.CITYID, false).execute()

                    }
                }
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (ex: Exception) {
                }

            }

        }

    }
    //</editor-fold>

    //<editor-fold desc="Default Method Override">
    override fun onStop() {
        // Disconnects the location client on every stop. It is built and connected again only by
        // getCurrentLocationSetUp, or reconnected by getLocation when it has no fix.
        if (mGoogleApiClient != null)
            mGoogleApiClient!!.disconnect()
        super.onStop()
    }
    //</editor-fold>

    //<editor-fold desc="Methods">
    @SuppressLint("MissingPermission")
    fun getCurrentLocationSetUp() {
        // On API 23 and later both permissions must already be granted to build and connect a new
        // client; otherwise they are requested with code 5 and onRequestPermissionsResult calls
        // back here. Below API 23 permissions are granted at install, so the client is built
        // directly. Each build sets isFirttimeLoc so the next fix is geocoded.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Common.isFirttimeLoc =true;
            // The previous client, if any, is disconnected before the field is replaced.
            mGoogleApiClient?.disconnect()
            mGoogleApiClient = GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()

            if (mGoogleApiClient != null) {
                mGoogleApiClient!!.connect()
            } else {
                Toast.makeText(this, "Not Connected!", Toast.LENGTH_SHORT).show()
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            // Asks for both permissions at once; the answer comes to onRequestPermissionsResult
            // with code 5.
            ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                    5)
        } else {
            Common.isFirttimeLoc =true;
            mGoogleApiClient?.disconnect()
            mGoogleApiClient = GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build()
            if (mGoogleApiClient != null) {
                mGoogleApiClient!!.connect()
            } else {
                Toast.makeText(this, "Not Connected!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun addDataToPref(type: String, isClear: Boolean) {
        if (isClear) {
            editor_pref!!.clear()
            editor_pref!!.commit()
        } else {
            editor_pref!!.putString("selected_type_of_location", type)
            editor_pref!!.putString("selected_address_id", selected_address_id)
            editor_pref!!.putString("selected_country_id", selected_country_id)
            editor_pref!!.putString("selected_country_name", selected_country_name)
            editor_pref!!.putString("selected_area_id", selected_area_id)
            editor_pref!!.putString("selected_area_name", selected_area_name)
            editor_pref!!.putString("selected_city_id", selected_city_id)
            editor_pref!!.putString("selected_city_name", selected_city_name)
            editor_pref!!.putString("selected_state_id", selected_state_id)
            editor_pref!!.putString("selected_state_name", selected_state_name)
            editor_pref!!.putString("selected_district_id", selected_district_id)
            editor_pref!!.putString("selected_district_name", selected_district_name)
            editor_pref!!.putString("latitude", "" + _latitude.toString())
            editor_pref!!.putString("longitude", "" + _longitude.toString())
            editor_pref!!.putString("address", _address)
            editor_pref!!.commit()
        }

    }
    //</editor-fold>

    /**
     * Shows the bottom dialog for choosing country, state, district, city and area,
     * and stores the chosen location when the user continues.
     */
    fun showLocationDialog() {


        var isClear = false
        // Bottom-sheet style: full width, wrap height, gravity bottom, with FLAG_DIM_BEHIND
        // cleared so the list behind stays undimmed. Back presses and outside taps do not close
        // it; only the cancel icon and Continue do.
        val dialog = Dialog(this@ActivityProductList, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window!!.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()

        window.attributes = wlp
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_select_location)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val tcont = dialog.findViewById<View>(R.id.tv7) as TextView
        val tdis = dialog.findViewById<View>(R.id.tv_district) as TextView
        // The working copies start from the committed selection each time the dialog opens, so
        // earlier unsaved edits are dropped.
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
        // Re-armed so the first spinner callbacks after opening restore the saved labels instead
        // of resetting them.
        first_time_state = true
        first_time_district = true
        first_time_city = true
        // sp_country and the other spinner and label fields are reassigned here on every opening,
        // so listeners and loaders always act on the dialog shown last.
        sp_country = dialog.findViewById<View>(R.id.sp_country) as Spinner
        (dialog.findViewById<View>(R.id.iv_cancel_dialog) as ImageView).setOnClickListener { dialog.dismiss() }
        // Countries come from Common.arr_countrynames. lastIndexOf looks up the working country id
        // in Common.arr_countryids; when it is found the spinner starts on that entry.
        val countryadapter =
            ArrayAdapter(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, Common.arr_countrynames as List<Any?>)
        countryadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country.adapter = countryadapter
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
        // Runs for each country selection, including the initial one the spinner reports once laid
        // out, so opening the dialog loads the states when online. Position indexes
        // Common.arr_countryobjs and Common.arr_countrynames, which must stay in the same order as
        // the adapter's list.
        sp_country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                selected_country_id_2 = Common.arr_countryobjs[position].getcId()
                selected_country_name_2 = Common.arr_countrynames[position]
                // District and area rows exist only for Common.CountryIdIndia. Elsewhere they are
                // hidden and their working ids set to "0", which Continue then stores.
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
                if (Common.isInternetConnected(this@ActivityProductList)) {
                    GETStateList().execute()
                } else {
                    Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        // Every state selection marks the districts, and outside Common.CountryIdIndia the cities,
        // for refetch. The first callback after opening keeps the saved district, city and area
        // labels when their ids and names are set; later callbacks reset those labels to "Select",
        // which Continue turns into id "0".
        spinner_SelectState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    spinner_SelectState.getWindowToken(),
                    0
                )
                is_state_changed = true
                println("sp@@@ 0")
                // Skips callbacks that arrive before GETStateList has filled the lists.
                if (stateIds.size > 0) {
                    println("sp@@@ 1")
                    selected_state_id_2 = stateIds[position]
                    selected_state_name_2 = stateNames[position]
                    // The placeholder row gives an empty state name; its id is "0".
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
                    if (first_time_state) {
                        println("sp@@@ 5")
                        first_time_state = false
                        println("sp@@@ 6")
                        // A saved district counts only when its id is neither "" nor "0" and its
                        // name is set; otherwise the working id becomes "0" and the label
                        // "Select". City and area below follow the same rule.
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
                        // A later state pick resets only the labels; the ids are brought to "0" by
                        // Continue from those "Select" labels.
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
        // Position 0 is the placeholder with id "0". The first callback after opening only records
        // the selection. Later picks also mark the cities for refetch through is_district_changed
        // and reset the city and area labels.
        spinner_SelectDistrict.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                if (districtIds.size > 0) {
                    selected_district_id_2 = districtIds[position]
                    is_district_changed = true
                    tv_spinner_SelectDistrict.text = districtNames[position]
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
        // Same pattern one level down: the first callback only records the city, later picks mark
        // the areas for refetch through is_city_changed and reset the area list and label.
        spinner_SelectCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {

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
        // Only the working area id and its label change; no further level depends on the area.
        spinner_SelectArea.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                if (areaIds.size > 0) {
                    selected_area_id_2 = areaIds[position]
                    tv_spinner_SelectArea.text = areaNames[position]
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }
        // A district needs a state first. With selected_state_id_2 "0", errmsg starts as "State,":
        // the regex ", $" does not match because no space follows the comma, the endsWith check
        // drops the comma, and the alert reads "Please Select State."
        tv_spinner_SelectDistrict.setOnClickListener {
            var errmsg = ""
            if (selected_state_id_2.equals("0", ignoreCase = true)) errmsg = "State,"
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
                // Fetch districts only after the state changed or the last fetch failed. Otherwise
                // open the spinner on the list already loaded.
                if (this.is_state_changed) {
                    this.is_state_changed = false
                    GETDistrictList().execute()
                } else {
                    spinner_SelectDistrict.performClick()
                }
            } else {
                Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        }
        // Needs a state and, for Common.CountryIdIndia, also a district. The district check
        // assigns rather than appends, so with both missing the alert reads "Please Select
        // District."; with only the state missing it reads "Please Select State."
        tv_spinner_SelectCity.setOnClickListener {
            var errmsg = ""
            if (selected_state_id_2.equals("0", ignoreCase = true)) errmsg = "State,"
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
                // Either branch clears its flag so repeat taps reuse the list once it has loaded.
                if (Common.CountryIdIndia.equals(selected_country_id_2)) {
                    if (this.is_district_changed) {
                        is_district_changed = false
                        GETCitysListForIndia().execute()
                    } else {
                        spinner_SelectCity.performClick()
                    }
                } else {
                    if (this.is_state_changed) {
                        this.is_state_changed = false
                        GETCitysList().execute()
                    } else {
                        spinner_SelectCity.performClick()
                    }
                }
            } else {
                Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_SHORT).show()
            }
        }
        // Needs a state and a city. With both "0", errmsg becomes "State, City,", the trailing
        // comma is dropped and the alert reads "Please Select State, City."; with only the city
        // missing, " City," becomes "City." after the final trim.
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
                    GETAreaList().execute()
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
        // Turns every "Select" label into an empty name and id "0", copies the working selection
        // into the committed fields, discards the current-location data, stores the choice as
        // "manual", refreshes the subtitle and reloads the list from page 1 with the search
        // field's text.
        btnContinue!!.setOnClickListener {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                btnContinue!!.getWindowToken(),
                2
            )
            resume_without_changes = true
            // The state name comes from the spinner itself, while the district, city and area
            // names come from their labels, which the listeners and loaders keep current.
            selected_state_name_2 = spinner_SelectState.getSelectedItem()?.toString() ?: ""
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
            // A "Select" label also forces the id to "0", even when a listener left an older id in
            // the working copy.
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
            // From here the committed fields take the working values, so later requests and
            // preferences see the new choice.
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
            _address = ""
            _latitude = 0.0
            _longitude = 0.0
            // Km "0" marks that no radius applies; setLocationText replaces it with "50" only for
            // a current-location choice.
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
            editor_pref!!.commit()
            dialog.dismiss()
            // Refreshes the toolbar subtitle from the preferences just committed.
            setLocationText()
            if (SearchText.equals("", ignoreCase = true)) {
                filter!!.setText("", true)
            } else {
                filter!!.setText(SearchText, true)
            }
            println("resume_without_changes= $resume_without_changes")
            // Always true at this point, since it was set at the start of this handler.
            if (resume_without_changes == true) {
                resume_without_changes = false

                // Common.SearchText, taken from the field, is the term for this reload rather than
                // the SearchText field.
                Common.SearchTextTag = filter!!.getText().toString()
                Common.SearchText = filter!!.getText().toString()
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
        // Resets the state list to its placeholder and every label to "Select" without closing the
        // dialog. Nothing is stored until Continue, which then maps the district, city and area
        // labels to id "0".
        bt_clear!!.setOnClickListener {
            isClear = true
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


    /**
     * Loads the stored location into the committed fields and sets the toolbar subtitle by
     * selected_type_of_location: "currentlocation" shows radius and address, "manual" joins area,
     * city, district, state and country, and any other value, including nothing stored, shows the
     * login country and takes its id.
     */
    fun setLocationText() {
        val typeofloc = preferences_loc.getString("selected_type_of_location", "")
        // Stored as strings by addDataToPref; the default "0" gives 0.0.
        _latitude = preferences_loc.getString("latitude", "0")!!.toDouble()
        _longitude = preferences_loc.getString("longitude", "0")!!.toDouble()
        _address = preferences_loc.getString("address", "").toString()
        selected_address_id = preferences_loc.getString("selected_address_id", "0").toString()
        selected_area_id = preferences_loc.getString("selected_area_id", "0").toString()
        selected_area_name = preferences_loc.getString("selected_area_name", "").toString()
        selected_city_id = preferences_loc.getString("selected_city_id", "0").toString()
        selected_city_name = preferences_loc.getString("selected_city_name", "").toString()
        selected_district_id = preferences_loc.getString("selected_district_id", "0").toString()
        selected_district_name = preferences_loc.getString("selected_district_name", "").toString()
        selected_country_id = preferences_loc.getString("selected_country_id", "0").toString()
        selected_country_name = preferences_loc.getString("selected_country_name", "").toString()
        selected_state_id = preferences_loc.getString("selected_state_id", "0").toString()
        selected_state_name = preferences_loc.getString("selected_state_name", "").toString()
        println("typeofloc= $typeofloc")
        println("selected_country_name!!! = $selected_country_name")
        when (typeofloc) {
            "currentlocation" -> {
                // A current-location choice without an address leaves the subtitle empty.
                if (_address.equals("", true)) {
                    toolbar!!.subtitle = ""
                } else {
                    if (SearchOnMap.Km.equals("0", true)) {
                        SearchOnMap.Km = "50"
                    }
                    toolbar!!.subtitle = SearchOnMap.Km + " Km around " + _address
                }

            }
            "manual" -> {
                // Example: area "", city "C - X", district "D", state "S", country "N". The city
                // gives ", C", then ", C, D", ", C, D, S" and ", C, D, S, N"; the leading comma is
                // stripped and the final trim removes the space left behind, giving "C, D, S, N".
                var areaCityDistrict = ""
                if (!selected_area_name.equals("", true)) {
                    areaCityDistrict = "$areaCityDistrict$selected_area_name"
                }
                if (!selected_city_name.equals("", true)) {
                    println("~~~~ 13 = $selected_city_name")
                    if (selected_city_name.contains("-")) {
                        val list = selected_city_name.split("-")
                        areaCityDistrict =  "$areaCityDistrict, " +  list[0].trim()
                        println("~~~~ 14 = $areaCityDistrict")
                    } else {
                        println("~~~~ 15 = $selected_city_name")
                        areaCityDistrict = "$areaCityDistrict, $selected_city_name"
                    }
                    println("~~~~ 16 = $areaCityDistrict")
                }
                if (!selected_district_name.equals("", true)) {
                    println("~~~~ 13 = $selected_district_name")
                    if (selected_district_name.contains("-")) {
                        val list = selected_district_name.split("-")
                        areaCityDistrict = "$areaCityDistrict, " + list[0].trim()
                        println("~~~~ 14 = $areaCityDistrict")
                    } else {
                        println("~~~~ 15 = $selected_district_name")
                        areaCityDistrict = "$areaCityDistrict, $selected_district_name"
                    }
                    println("~~~~ 16 = $areaCityDistrict")
                }
                println("~~~~ 17 =" + selected_state_name)
                if (!selected_state_name.equals("", true)) {

                    if (!areaCityDistrict.trim().equals("", true)) {
                        areaCityDistrict = "$areaCityDistrict, $selected_state_name"
                    } else
                        areaCityDistrict = "$areaCityDistrict$selected_state_name"
                }

                if (!selected_country_name.equals("", true)) {

                    if (!areaCityDistrict.trim().equals("", true)) {
                        areaCityDistrict = "$areaCityDistrict, $selected_country_name"
                    } else
                        areaCityDistrict = "$areaCityDistrict$selected_country_name"
                }
                // Strip a leading or trailing comma
                if (!areaCityDistrict.equals("", true)) {
                    if (areaCityDistrict[0] == ',') {
                        areaCityDistrict = areaCityDistrict.substring(1)
                    }
                    if (areaCityDistrict[areaCityDistrict.length - 1] == ',') {
                        areaCityDistrict = areaCityDistrict.substring(0, areaCityDistrict.length - 1)
                    }
                }
                println("~~~~ 16 @= $areaCityDistrict")
                if (areaCityDistrict.trim().equals("", true)) {
                    toolbar!!.subtitle = "Select Location"
                } else {
                    println("~~~~ 18 =$areaCityDistrict")
                    toolbar!!.subtitle = areaCityDistrict.trim()
                }

            }
            else -> {
                // Nothing stored: subtitle and selected country fall back to the login country.
                toolbar!!.subtitle = Common.CountryNameAtLogin
                selected_country_id = Common.CountryIdAtLogin
            }
        }
    }

    /**
     * Only the location entry is visible; the search and filter entries are hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu!!.findItem(R.id.menu_search)
        searchItem.isVisible = false
        val optionItem = menu.findItem(R.id.menu_location)
        optionItem.isVisible = true
        val filter = menu.findItem(R.id.menu_filter)
        filter.isVisible = false

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the screen. The location entry offers two paths: the device position through
     * getCurrentLocationSetUp, with the list reloaded once the first fix is geocoded, or the
     * manual dialog.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> this.finish()
            R.id.menu_filter -> {
                showfilterdialog()
            }
            R.id.menu_location -> {
                // The field's text is kept in Common before either path starts.
                Common.SearchText = filter.text.toString()
                val locations = arrayOf<CharSequence>("Select Current Location", "Select Manually")
                val builder: AlertDialog.Builder = AlertDialog.Builder(this)
                builder.setTitle("Select Location")
                builder.setItems(locations, object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, i: Int) {
                        when (i) {
                            0 -> {
                                is_selectcurrentloca_clicked = true
                                getCurrentLocationSetUp()
                            }

                            1 -> showLocationDialog()
                        }
                    }

                })
                builder.show()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /*
        this method will show filter dialog
     */
    fun showfilterdialog() {
        // Sort dialog styled like the location dialog: bottom, full width, undimmed, closed only
        // by its cancel icon or Apply. The radio buttons start from the current sortby and
        // sortorder codes.
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlmp = dialog.window!!.attributes
        wlmp.gravity = Gravity.BOTTOM
        wlmp.flags = wlmp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        dialog.window!!.attributes = wlmp
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_filter_search_business)
        dialog.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        var tv_title = dialog.findViewById(R.id.tv_title) as TextView
        var rb_recentlyadded = dialog.findViewById(R.id.rb_recentlyadded) as RadioButton
        var rb_likes = dialog.findViewById(R.id.rb_likes) as RadioButton
        var rb_rating = dialog.findViewById(R.id.rb_rating) as RadioButton
        var rb_descending = dialog.findViewById(R.id.rb_descending) as RadioButton
        var rb_ascending = dialog.findViewById(R.id.rb_ascending) as RadioButton

        var bt_apply = dialog.findViewById(R.id.bt_apply) as Button
        var iv_cancel_dialog = dialog.findViewById(R.id.iv_cancel_dialog) as ImageView

        iv_cancel_dialog.setOnClickListener(View.OnClickListener { dialog.dismiss() })
        tv_title.text = "Sort By"
        rb_recentlyadded.text = "Recently Added"
        rb_likes.text = "Likes"
        rb_rating.text = "Ratings"
        rb_descending.text = "Desc"
        rb_ascending.text = "Asc"
        bt_apply.text = "Apply"

        // A code other than the listed ones leaves that group with nothing checked.
        if (sortby == "3") {
            rb_recentlyadded.isChecked = true
        } else if (sortby == "1") {
            rb_likes.isChecked = true
        } else if (sortby == "2") {
            rb_rating.isChecked = true
        }

        if (sortorder == "1") {
            rb_descending.isChecked = true
        } else if (sortorder == "2") {
            rb_ascending.isChecked = true
        }


        // Each checked button overwrites its code, so an unchecked group keeps the previous code.
        // Online, Apply reloads from page 1 with the new order; the dialog closes in either case.
        bt_apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (rb_recentlyadded.isChecked) {
                    sortby = "3"
                }
                if (rb_likes.isChecked) {
                    sortby = "1"
                }
                if (rb_rating.isChecked) {
                    sortby = "2"
                }

                if (rb_descending.isChecked) {
                    sortorder = "1"
                }
                if (rb_ascending.isChecked) {
                    sortorder = "2"
                }

                // The new codes are kept even offline and apply to the next load.
                if (network!!.isConnectedToInternet()) {
                    arrBusiness?.clear()
                    loading_More = false
                    myCurrentPosition = 0
                    endIndex = Integer.parseInt(Common.itemPerPage)
                    pageno = 1
                    GETMyBusiness(SearchText, Common.CITYID, false).execute()
                } else {
                    Toast.makeText(this@ActivityProductList, "No Internet Connection", Toast.LENGTH_SHORT).show()
                }
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Loads the product list for the given search text and city.
     */
    inner class GETMyBusiness(var SearchText: String, var City_ID: String, var isClear: Boolean) : AsyncTask<Void, Void, Void>() {

        /**
         * Filled only when the reply parses. onPostExecute reads them only after getStatus is
         * "true", and getStatus is assigned after jsonObject, so that status implies jsonObject is
         * set.
         */
        lateinit var data: JSONObject
        lateinit var jsonArray: JSONArray
        lateinit var jsonObject: JSONObject
        /**
         * Copy of loading_More taken when the task is built: true only for load-more requests,
         * since every reset path sets loading_More to false first. doInBackground then sets
         * loading_More itself, so this copy is the only record of which kind of request this is.
         */
        private val loadMore = loading_More


        /**
         * Stays "" when the request fails, the server answers with another HTTP code or the reply
         * does not parse; onPostExecute treats that like a failed status.
         */
        var getStatus = ""
        /**
         * Per-row values reused across the rows of one reply; each row overwrites them before its
         * ProductInfoAllList is built.
         */
        var RowNum = ""
        var ProductId = ""
        var ProductName = ""
        var AddedBy = ""
        var AddedDate = ""
        var BrandId = ""
        var DepartmentId = ""
        var SectionId = ""
        var UnitId = ""
        var UnitValue = ""
        var ProductBarcode = ""
        var ProductASINNo = ""
        var isApproved = ""
        var ApprovedBy = ""
        var ApprovedOn = ""
        var UnitPriceCurrencyId = ""
        var UnitPrice = ""
        var MPN = ""
        var Model = ""
        var ManufacturerId = ""
        var Color = ""
        var PackageQty = ""
        var Dimension = ""
        var ProductDescription = ""
        var ProductImageCount = ""
        var hasFeatures = ""
        var BusinessProductImage = ""
        var BrandName = ""
        var ManufacturerName = ""
        var CurrencyNameSymbol = ""
        var UnitName = ""
        var ImageFolderName = ""
        var MobileMidImageName = ""

        var CountryName = ""


        var Searchtextbefore_encode = ""

        /**
         * Runs on the UI thread before the request: shows the progress dialog, writes the term
         * into the search field and turns empty area, country and city ids into "0".
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            Searchtextbefore_encode = SearchText
            try {
                filter!!.setText(SearchText)
                SearchText = SearchText
                SearchText = URLEncoder.encode(SearchText, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // The term finally sent is Uri.encode of the raw text, so "red shoe" goes out as
            // "red%20shoe".
            SearchText = Uri.encode(Searchtextbefore_encode)

            // The normalised ids are written back to the activity fields, not only to this
            // request.
            if (selected_area_id.equals("", true)) {
                selected_area_id = "0"
            }

            if (selected_country_id.equals("", true)) {
                selected_country_id = "0"
            }
            if (selected_city_id.equals("", true)) {
                selected_city_id = "0"
            }

        }

         /**
          * Form-encoded POST of action loadmoresearchproduct with paging, the encoded term, the
          * committed location ids and the sort codes. Only an HTTP 200 reply is read; its lines
          * are joined without separators and parsed, and getStatus is set only when parsing
          * succeeds.
          */
         override fun doInBackground(vararg voids: Void?): Void? {
             // Json Parsing is happening Here

             loading_More = true
             val url = Common.baseUrlAsyncTask

             // Values are concatenated as they are; only the search term was encoded, so ids and
             // codes must not contain "&" or "=".
             val urlParameters = "Action=loadmoresearchproduct&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&ItemPerPage=" + Common.itemPerPage +
                     "&PageNo=" + pageno +"&SearchText=" + SearchText+

                     "&CountryId=" + selected_country_id +
                     "&StateId=" + selected_state_id +
                     "&DistrictId=" + selected_district_id +
                     "&CityId=" + selected_city_id +
                     "&AreaId=" + selected_area_id + "&SortBy=" + sortby + "&SortOrder=" + sortorder


             println("loadmoresearchbusiness urlParameters = $urlParameters")

             var myURLConnection: HttpURLConnection? = null
             try {
                 val myURL = URL(url)
                 myURLConnection = myURL.openConnection() as HttpURLConnection

                 myURLConnection.requestMethod = "POST"
                 myURLConnection.doOutput = true

                 val dos = DataOutputStream(myURLConnection.outputStream)
                 dos.writeBytes(urlParameters)
                 dos.flush()
                 dos.close()
                 // Any other HTTP code leaves getStatus "", the same outcome as a failure.
                 if (myURLConnection.responseCode == HttpURLConnection.HTTP_OK) {
                     val inputStream = myURLConnection.inputStream

                     val bf = BufferedReader(InputStreamReader(inputStream))
                     val sb = StringBuilder()
                     var line = bf.readLine()
                     while (line != null) {
                         sb.append(line)
                         line = bf.readLine()
                     }
                     bf.close()
                     val jsonString = sb.toString()
                     println("loadmoresearchbusiness Response == $jsonString")

                     // status is read as a string; only the exact value "true" counts as success
                     // later.
                     jsonObject = JSONObject(jsonString)
                     getStatus = jsonObject.getString("status")

                 }
             } catch (ex: IOException) {
                 ex.printStackTrace()
             } catch (ex: JSONException) {
                 ex.printStackTrace()
             } finally {
                 myURLConnection?.disconnect()
             }

             // Return null because we are not returning anything
             return null
         }

         /**
          * Runs on the UI thread. On success it appends the rows, rebinds the list and switches
          * between the list and the no-results text. In every case it closes the progress dialog
          * and clears loading_More, and after a failed load-more it undoes the page step.
          */
         override fun onPostExecute(aVoid: Void?) {
             try {
                 if (getStatus != null) {
                     if (getStatus == "true") {

                         if (getStatus == "true") {
                             data = jsonObject.getJSONObject("data")
                             jsonArray = data.getJSONArray("dtData")

                             if (pageno == 1) {
                                 if (jsonArray.length() > 0) {
                                     resultnotfound_searchtext = ""
                                 } else {
                                     resultnotfound_searchtext = ""
                                 }
                             }

                             // A reply may hold one row more than a page: more than itemPerPage
                             // rows means another page exists, and only the first itemPerPage rows
                             // are kept. Example with "10": 11 rows keeps rows 0 to 9 and leaves
                             // paging open, while 10 or fewer marks the last page.
                             if (jsonArray.length() > Integer.parseInt(Common.itemPerPage)) {
                                 isLastPage_ = false
                             } else {
                                 isLastPage_ = true
                             }
                             for (i in 0 until jsonArray.length()) {
                                 val obj: JSONObject


                                 try {
                                     obj = JSONObject(jsonArray.get(i).toString())

                                     RowNum = obj.getString("RowNum")
                                     ProductId = obj.getString("ProductId")
                                     ProductName = obj.getString("ProductName")
                                     AddedBy = obj.getString("AddedBy")
                                     AddedDate = obj.getString("AddedDate")
                                     BrandId = obj.getString("BrandId")
                                     DepartmentId = obj.getString("DepartmentId")
                                     SectionId = obj.getString("SectionId")
                                     UnitId = obj.getString("UnitId")
                                     UnitValue = obj.getString("UnitValue")
                                     ProductBarcode = obj.getString("ProductBarcode")
                                     ProductASINNo = obj.getString("ProductASINNo")

                                     isApproved = obj.getString("isApproved")
                                     ApprovedBy = obj.getString("ApprovedBy")
                                     // ApprovedOn is the only key read conditionally; when absent,
                                     // the field keeps the value it already holds, "" for the
                                     // first row.
                                     if (obj.has("ApprovedOn")) {
                                         ApprovedOn = obj.getString("ApprovedOn")
                                     }
                                     UnitPriceCurrencyId = obj.getString("UnitPriceCurrencyId")
                                     UnitPrice = obj.getString("UnitPrice")
                                     MPN = obj.getString("MPN")
                                     Model = obj.getString("Model")
                                     ManufacturerId = obj.getString("ManufacturerId")
                                     Color = obj.getString("Color")
                                     PackageQty = obj.getString("PackageQty")
                                     Dimension = obj.getString("Dimension")
                                     ProductDescription = obj.getString("ProductDescription")
                                     ProductImageCount = obj.getString("ProductImageCount")
                                     hasFeatures = obj.getString("hasFeatures")
                                     BusinessProductImage = obj.getString("BusinessProductImage")
                                     BrandName = obj.getString("BrandName")
                                     ManufacturerName = obj.getString("ManufacturerName")
                                     CurrencyNameSymbol =
                                         obj.getString("CurrencyNameSymbol")
                                     UnitName = obj.getString("UnitName")
                                     ImageFolderName = obj.getString("ImageFolderName")
                                     MobileMidImageName = obj.getString("MobileMidImageName")

                                 } catch (ex: JSONException) {
                                     ex.printStackTrace()
                                 }

                                 if (i < Integer.parseInt(Common.itemPerPage)) {
                                     myBusinesses = ProductInfoAllList(
                                         RowNum,
                                         ProductId,
                                         ProductName,
                                         AddedBy,
                                         AddedDate,
                                         BrandId,
                                         DepartmentId,
                                         SectionId,
                                         UnitId,
                                         UnitValue,
                                         ProductBarcode,
                                         ProductASINNo,
                                         isApproved,
                                         ApprovedBy,
                                         ApprovedOn,
                                         UnitPriceCurrencyId,
                                         UnitPrice,
                                         MPN,
                                         Model,
                                         ManufacturerId,
                                         Color,
                                         PackageQty,
                                         Dimension,
                                         ProductDescription,
                                         ProductImageCount,
                                         hasFeatures,
                                         BusinessProductImage,
                                         BrandName,
                                         ManufacturerName,
                                         CurrencyNameSymbol,
                                         UnitName,
                                         ImageFolderName,
                                         MobileMidImageName
                                     )

                                     if (i != Integer.parseInt(Common.itemPerPage)) {
                                         arrBusiness.add(myBusinesses!!)
                                     }
                                 }
                             }
                         }

                         // A new adapter over arrBusiness is set on every successful reply, then
                         // the list scrolls to myCurrentPosition, which is 0 after a reset.
                         adapterBusinessList_recyclerview =
                             MyListAdapter(arrBusiness, this@ActivityProductList)
                         recyclerView!!.adapter = adapterBusinessList_recyclerview
                         recyclerView!!.layoutManager!!.scrollToPosition(myCurrentPosition)

                         // With no rows the list is hidden, and the "No results found" text shows
                         // unless the load came from the clear icon.
                         if (arrBusiness.size == 0) {
                             if (isClear) {
                                 txt_noresult!!.visibility = View.GONE
                             } else {
                                 txt_noresult!!.visibility = View.VISIBLE
                             }
                             recyclerView!!.visibility = View.GONE
                         } else {
                             txt_noresult!!.visibility = View.GONE
                             recyclerView!!.visibility = View.VISIBLE
                         }
                     }
                 }
             } catch (e: JSONException) {
                 e.printStackTrace()
             }

             // Closed for failures as well as successes.
             progressDialog!!.cancel()
             // A failed request for page 2 or later steps pageno and endIndex back, so the next
             // scroll asks for the same page again.
             if (loadMore && getStatus != "true") {
                 pageno -= 1
                 endIndex -= Integer.parseInt(Common.itemPerPage)
             }
             loading_More = false
         }
    }


    /**
     * Fetches suggestion tags for the text it was built with and shows them in the search field's
     * dropdown; only the most recent instance is kept in autocompleteGETMyBusiness.
     */
    inner class AutocompleteGETMyBusiness(var SearchText: String) : AsyncTask<Void, Void, Void>() {
        var getStatus: String? = null
        lateinit var jsonObject: JSONObject
        lateinit var data: JSONObject
        lateinit var jsonArray: JSONArray


        override fun onPreExecute() {
            // Earlier suggestions are dropped on the UI thread, which the dropdown's adapter reads
            // from, before the request; a failed search leaves the list empty.
            arr_autocompletebusinessname.clear()
        }

        /**
         * POST of action gettagsearchcombined with the text as given. An HTTP 200 reply is parsed
         * and its status kept; any failure leaves getStatus null and the suggestion list empty.
         */
        override fun doInBackground(vararg params: Void): Void? {
            val urlString = Common.baseUrlAsyncTask
            val urlParameters = "Action=gettagsearchcombined&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&SearchText=" + this.SearchText


            println("professionautocomplete urlParameters -->$urlParameters")
            var httpURLConnection: HttpURLConnection? = null
            try {
                val url = URL(urlString)
                httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.requestMethod = "POST"

                httpURLConnection.doOutput = true

                val wr = DataOutputStream(httpURLConnection.outputStream)

                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = httpURLConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = BufferedReader(
                        InputStreamReader(
                            httpURLConnection.inputStream
                        )
                    )
                    var inputLine: String?
                    val response = StringBuilder()

                    do {
                        inputLine = `in`.readLine()
                        if (inputLine != null) {
                            response.append(inputLine)
                        } else {
                            break
                        }
                    } while (true)
                    `in`.close()

                    println("getcitylistforstate Response ==>$response")


                    jsonObject = JSONObject(response.toString())
                    this.getStatus = jsonObject.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                httpURLConnection?.disconnect()
            }

            return null
        }

        /**
         * Runs only for a task that was not cancelled. On status "true" each TagName is added at
         * most once, and a new adapter is attached only when at least one tag arrived, so an empty
         * reply leaves the old adapter in place.
         */
        override fun onPostExecute(std: Void?) {
            if (this.getStatus != null && this.getStatus == "true") {
                try {
                    if (this.getStatus == "true") {
                        data = jsonObject.getJSONObject("data")

                        jsonArray = data.getJSONArray("dtData")


                        for (k in 0 until jsonArray.length()) {
                            try {
                                val `object` = JSONObject(jsonArray.get(k).toString())
                                val businessName = `object`.getString("TagName")

                                // Duplicates are skipped with a linear contains check.
                                if (!arr_autocompletebusinessname.contains(businessName)) {
                                    arr_autocompletebusinessname.add(businessName)
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }


                        if (arr_autocompletebusinessname.size > 0) {

                            // The adapter wraps arr_autocompletebusinessname itself, so later
                            // clears of that list change what this adapter holds.
                            dataAdapter = ArrayAdapter(
                                this@ActivityProductList,
                                android.R.layout.simple_spinner_dropdown_item,
                                arr_autocompletebusinessname
                            )


                            //Setting the adapter data into the AutoCompleteTextView
                            filter!!.setAdapter(dataAdapter)
                            dataAdapter!!.notifyDataSetChanged()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Sends shortlistbusiness for one business id and keeps the reply status.
     */
    inner class AddToShortlist(var businessid: String) : AsyncTask<Void, Void, Void>() {
        var getStatus: String? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null


        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlString = Common.baseUrlAsyncTask
            // BusinessId is sent as given, alongside the common WSParam and DeviceId fields.
            val urlParameters = "Action=shortlistbusiness&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + this.businessid


            println("Get city  URL-->$urlParameters")
            var httpURLConnection: HttpURLConnection? = null
            try {
                val url = URL(urlString)
                httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.requestMethod = "POST"

                httpURLConnection.doOutput = true

                val wr = DataOutputStream(httpURLConnection.outputStream)

                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = httpURLConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = BufferedReader(
                        InputStreamReader(
                            httpURLConnection.inputStream
                        )
                    )
                    var inputLine: String?
                    val response = StringBuilder()

                    do {
                        inputLine = `in`.readLine()
                        if (inputLine != null) {
                            response.append(inputLine)
                        } else {
                            break
                        }
                    } while (true)
                    `in`.close()

                    println("Get city autocomplete==>$response")


                    jsonObject = JSONObject(response.toString())
                    this.getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                httpURLConnection?.disconnect()
            }

            return null
        }

        override fun onPostExecute(std: Void?) {
            if (this.getStatus != null) {
                if (this.getStatus == "true") {

                }else{

                }
            }
        }
    }

    /**
     * Sends removefromshortlistbusiness for one business id and keeps the reply status.
     */
    inner class RemoveFromShortlist(var businessid: String) : AsyncTask<Void, Void, Void>() {
        var getStatus: String? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null


        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlString = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=removefromshortlistbusiness&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + this.businessid
            println("Get city  URL-->$urlParameters")
            var httpURLConnection: HttpURLConnection? = null
            try {
                val url = URL(urlString)
                httpURLConnection = url.openConnection() as HttpURLConnection
                httpURLConnection.requestMethod = "POST"

                httpURLConnection.doOutput = true

                val wr = DataOutputStream(httpURLConnection.outputStream)

                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = httpURLConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = BufferedReader(
                        InputStreamReader(
                            httpURLConnection.inputStream
                        )
                    )
                    var inputLine: String?
                    val response = StringBuilder()

                    do {
                        inputLine = `in`.readLine()
                        if (inputLine != null) {
                            response.append(inputLine)
                        } else {
                            break
                        }
                    } while (true)
                    `in`.close()

                    println("Get city autocomplete==>$response")


                    jsonObject = JSONObject(response.toString())
                    this.getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                httpURLConnection?.disconnect()
            }

            return null
        }

        override fun onPostExecute(std: Void?) {
            if (this.getStatus != null) {
                if (this.getStatus == "true") {

                }else{

                }
            }
        }
    }

    /**
     * Pager over a list of image URLs, one page each, used by MyListAdapter's image dialog.
     */
    inner class CustomPagerAdapter_(context: Context, resources: ArrayList<String>) : PagerAdapter() {

        var mContext: Context

        var mLayoutInflater: LayoutInflater

        var mResources: ArrayList<String> = ArrayList()

        private val options: RequestOptions

        init {
            mContext = context
            mLayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mResources = resources

            options = RequestOptions()
            options.isMemoryCacheable
            options.placeholder(android.R.color.transparent)
        }

        override fun getCount(): Int {
            return mResources.size
        }

        /**
         * Pages are the inflated pager_item roots; the casts here and in destroyItem need that
         * root to be a LinearLayout.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object` as LinearLayout
        }

        /**
         * Inflates a page, writes a one-based counter such as "2/5" for position 1 of five, loads
         * the image with Glide and adds the page to the container, as PagerAdapter requires before
         * returning the page object.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)
            val imageView = itemView.findViewById<View>(R.id.imageView) as TouchImageView
            val tvcount = itemView.findViewById<View>(R.id.tvcount) as TextView

            tvcount.text = "" + (position + 1) + "/" + mResources.size

            println("image= " + mResources[position])

            if (imageView != null) {
                try {

                    // Load the full-size image instead of the thumbnail
                    var str = mResources[position]
                    val pref = "Thumb"
                    val newstr = "Org"
                    // The replacement is a regular expression applied to every match, so
                    // ".../Thumb/p.jpg" becomes ".../Org/p.jpg".
                    str = str.replace(pref.toRegex(), newstr)

                    println("After replace url= $str")

                    Glide.with(this@ActivityProductList)
                        .setDefaultRequestOptions(options)
                        .load(str)
                        .into(imageView)

                    imageView.visibility = View.VISIBLE

                } catch (e: Exception) {
                    println("Picasso error $e")
                }

            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher_background))

            }
            container.addView(itemView)

            return itemView
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as LinearLayout)
        }
    }

    /**
     * Binds rows of arrBusiness into item_productinfo_all_list cards. Each optional attribute is
     * shown only when it holds a meaningful value, and an available image opens full-screen in a
     * pager dialog.
     */
    inner class MyListAdapter(var arrBusiness: ArrayList<ProductInfoAllList>, var context: Context) : RecyclerView.Adapter<MyListAdapter.ViewHolder>() {
        var options: RequestOptions
        // The screen itself, for the row listeners (ProductClickListener, AddTagsClickListener).
        val activity = this@ActivityProductList

        /**
         * Runs before the second init block near the end of this class, which adds centerInside to
         * the same options; Kotlin runs init blocks in declaration order.
         */
        init {
            options = RequestOptions()
            options.isMemoryCacheable
            options.placeholder(android.R.color.transparent)
        }

        // fun to inflate the item layout and give the look to our row
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyListAdapter.ViewHolder {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_productinfo_all_list, parent, false)
            return ViewHolder(view)
        }

        // fun to inflate the values with respect to the position and id
        override fun onBindViewHolder(holder: MyListAdapter.ViewHolder, position: Int) {

            // Each attribute below sets visibility in both branches, since a recycled holder keeps
            // whatever the previous row left.
            holder.tv_moredetails!!.text="More Details"
            // Manufacturer and brand are rendered as HTML in the title view with the value in
            // black, and their separate value views stay hidden.
            if (arrBusiness[position].manufacturerName!="") {
                holder.tv_manufacturere_title!!.text = Html.fromHtml("Manufacturer: <font color=black>" + arrBusiness[position].manufacturerName + "</font>")
                holder.tv_manufacturere_title!!.visibility = View.VISIBLE
                holder.tv_manufacturere_value!!.visibility = View.GONE
            }
            else
            {
                holder.tv_manufacturere_title!!.visibility = View.GONE
                holder.tv_manufacturere_value!!.visibility = View.GONE
            }

            if (arrBusiness[position].brandName!="") {
                holder.tv_brand_title!!.text = Html.fromHtml("Brand: <font color=black>" + arrBusiness[position].brandName + "</font>")
                holder.tv_brand_title!!.visibility = View.VISIBLE
                holder.tv_brand_value!!.visibility = View.GONE
            }
            else
            {
                holder.tv_brand_title!!.visibility = View.GONE
                holder.tv_brand_value!!.visibility = View.GONE
            }

            // Pack size is hidden when empty or when it holds the literal text "Package Qty".
            if (arrBusiness[position].packageQty!="" && !arrBusiness[position].packageQty.equals("Package Qty"))
            {
                holder.tv_packof_value!!.text=arrBusiness[position].packageQty
                holder.tv_packof_title!!.visibility = View.VISIBLE
                holder.tv_packof_value!!.visibility = View.VISIBLE
            }
            else
            {
                holder.tv_packof_title!!.visibility = View.GONE
                holder.tv_packof_value!!.visibility = View.GONE
            }


            if (arrBusiness[position].unitPrice!="")
            {
                var unitPrice=arrBusiness[position].unitPrice
                // A trailing ".00" is removed, so "12.00" shows as "12".
                // "0.00" becomes "0", and the row is then hidden below.
                if (unitPrice.contains(".00")) {
                    unitPrice=unitPrice.removeSuffix(".00")
                }

                // The label is the currency symbol followed by the trimmed value, so "$" and
                // "12.00" show as "$12".
                if (unitPrice!="0") {
                    holder.tv_unitprice_value!!.text =
                        arrBusiness[position].currencyNameSymbol + unitPrice
                    holder.tv_unitprice_title!!.visibility = View.VISIBLE
                    holder.tv_unitprice_value!!.visibility = View.VISIBLE
                }
                else
                {
                    holder.tv_unitprice_title!!.visibility = View.GONE
                    holder.tv_unitprice_value!!.visibility = View.GONE
                }
            }
            else
            {
                holder.tv_unitprice_title!!.visibility = View.GONE
                holder.tv_unitprice_value!!.visibility = View.GONE
            }

             if (arrBusiness[position].dimension!="")
             {
                 holder.tv_dimensions_value!!.text=arrBusiness[position].dimension
                 holder.tv_dimensions_title!!.visibility = View.VISIBLE
                 holder.tv_dimensions_value!!.visibility = View.VISIBLE
             }
            else
             {
                 holder.tv_dimensions_title!!.visibility = View.GONE
                 holder.tv_dimensions_value!!.visibility = View.GONE
             }

            if (arrBusiness[position].color!="")
            {
                holder.tv_color_value!!.text=arrBusiness[position].color
                holder.tv_color_title!!.visibility = View.VISIBLE
                holder.tv_color_value!!.visibility = View.VISIBLE
            }
            else
            {
                holder.tv_color_title!!.visibility = View.GONE
                holder.tv_color_value!!.visibility = View.GONE
            }

            if (arrBusiness[position].unitValue!="") {

                // strip trailing zero decimals only, so values like "2.050" stay intact
                var unitValue=arrBusiness[position].unitValue
                // One suffix is removed per check, in the order ".000", ".00", ".0": "2.000"
                // becomes "2", "10.0" becomes "10", and "0.000" becomes "0", which hides the row.
                if (unitValue.endsWith(".000")) {
                    unitValue=unitValue.removeSuffix(".000")
                }

                if (unitValue.endsWith(".00")) {
                    unitValue=unitValue.removeSuffix(".00")
                }
                if (unitValue.endsWith(".0")) {
                    unitValue=unitValue.removeSuffix(".0")
                }
                if (unitValue!="0" && unitValue!="00") {
                    // Shown with the unit name, so "2" and "kg" give "2 kg".
                    holder.tv_weight_value!!.text = unitValue + " " + arrBusiness[position].unitName
                    holder.tv_weight_title!!.visibility = View.VISIBLE
                    holder.tv_weight_value!!.visibility = View.VISIBLE
                }
                else
                {
                    holder.tv_weight_title!!.visibility = View.GONE
                    holder.tv_weight_value!!.visibility = View.GONE
                }
            }
            else
            {
                holder.tv_weight_title!!.visibility = View.GONE
                holder.tv_weight_value!!.visibility = View.GONE
            }
            // Edit and delete icons are never shown on this screen.
            holder.image_edit!!.visibility=View.GONE
            holder.image_delete!!.visibility=View.GONE
            holder.tv_productname!!.text=arrBusiness[position].productName

            // The counter reads "1/N" when the row has images; otherwise it is INVISIBLE, keeping
            // its space in the layout.
            if (arrBusiness[position].productImageCount!="" && arrBusiness[position].productImageCount!="0")
            {
                holder.tvcount!!.visibility=View.VISIBLE
                holder.tvcount!!.text="1/"+arrBusiness[position].productImageCount
            }
            else
            {
                holder.tvcount!!.visibility=View.INVISIBLE
            }


            // With an image count other than "0" and no business image, the mid-size admin product
            // image is loaded from Admin_Product_Images/<folder>/<productId>/<name>; otherwise a
            // business image from Business_Images/. With neither, the card is hidden and a
            // placeholder drawable set. Tapping a loaded image opens the pager dialog with that
            // single URL.
            if (!arrBusiness[position].productImageCount.equals("0") && arrBusiness[position].businessProductImage.equals(""))
            {
                var FinalImagePath= Common.ProfileImage+"Admin_Product_Images/"+arrBusiness[position].imageFolderName+"/"+arrBusiness[position].productId+"/"+arrBusiness[position].mobileMidImageName
                println("FinalImagePath-->$FinalImagePath")
                Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(FinalImagePath).into(holder.ImgView_BusinessImg!!)
                holder.ImgView_BusinessImg!!.setOnClickListener { createViewPagerDialog(arrayListOf(FinalImagePath)) }
            }

            else if (!arrBusiness[position].businessProductImage.equals("") && arrBusiness[position].businessProductImage!=null && !arrBusiness[position].businessProductImage.equals("",ignoreCase=true)) {
                holder.cardView!!.visibility=View.VISIBLE
                var FinalImagePath= Common.ProfileImage+"Business_Images/"+arrBusiness[position].businessProductImage
                println("FinalImagePath-->$FinalImagePath")
                Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(FinalImagePath).into(holder.ImgView_BusinessImg!!)
                holder.ImgView_BusinessImg!!.setOnClickListener { createViewPagerDialog(arrayListOf(FinalImagePath)) }
            }
            else
            {
                holder.cardView!!.visibility=View.GONE
                holder.ImgView_BusinessImg!!.setImageResource(R.drawable.ic_launcher_background)
            }


            // Row taps go to ProductClickListener with this adapter and the row position.
            holder.ll_parent!!.setOnClickListener(ProductClickListener(this, position))
            // Opens a cancelable dialog with the row's details; an empty field leaves the layout's
            // own text. Manufacturer, brand, pack size and dimension are rendered as HTML, the
            // product name as plain text.
            holder.tv_moredetails!!.setOnClickListener {


                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_moredetail)
                dialog.setCancelable(true)

                val view = dialog.findViewById<ImageView>(R.id.declineButton)

                val tvmanufacturer_value = dialog.findViewById<TextView>(R.id.tvmanufacturer_value)
                val tv_brand_value = dialog.findViewById<TextView>(R.id.tv_brand_value)
                val tv_packageqty_value = dialog.findViewById<TextView>(R.id.tv_packageqty_value)
                val tv_productname_value = dialog.findViewById<TextView>(R.id.tv_productname_value)
                val tv_dimension_value = dialog.findViewById<TextView>(R.id.tv_dimension_value)

                if (arrBusiness[position].manufacturerName!="")
                {
                    tvmanufacturer_value!!.text=Html.fromHtml(arrBusiness[position].manufacturerName)
                }

                if (arrBusiness[position].brandName!="")
                {
                    tv_brand_value!!.text=Html.fromHtml(arrBusiness[position].brandName)
                }

                if (arrBusiness[position].packageQty!="")
                {
                    tv_packageqty_value!!.text=Html.fromHtml(arrBusiness[position].packageQty)
                }

                if (arrBusiness[position].productName!="")
                {
                    tv_productname_value!!.text=arrBusiness[position].productName
                }

                if (arrBusiness[position].dimension!="")
                {
                    tv_dimension_value!!.text=Html.fromHtml(arrBusiness[position].dimension)
                }

                view.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()

            }
        }

        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        // fun to give the total count of the rows
        override fun getItemCount(): Int {
            return arrBusiness.size
        }


        /**
         * Dialog with a ViewPager over the given URLs and a close icon; both callers in this
         * adapter pass a single URL.
         */
        fun createViewPagerDialog(ImagePaths: ArrayList<String>) {
            val dialog = Dialog(context, R.style.Theme_Dialog_)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_images)
            val ivLeftArrow = dialog.findViewById<View>(R.id.pager) as ViewPager
            val view = dialog.findViewById<View>(R.id.declineButton) as ImageView
            val adapter = CustomPagerAdapter_(context,ImagePaths)
            ivLeftArrow.adapter = adapter
            view.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        // constructor for the adapter we created to update the items with respect to the postion
        init {
            // Adds centerInside to the options made in the first init block, so images are scaled
            // to fit within their view.
            this.arrBusiness = arrBusiness
            this.context = context
            options.centerInside()
        }

        /**
         * Looks up every row view once when the holder is created, so binding only sets text,
         * visibility and images.
         */
        inner class ViewHolder : RecyclerView.ViewHolder {
            var ll_parent: LinearLayout
            var tv_productname: TextView
            var tv_moredetails : TextView
            var tv_manufacturere_title : TextView
            var tv_manufacturere_value : TextView
            var tv_brand_title : TextView
            var tv_brand_value : TextView
            var tv_packof_title : TextView
            var tv_packof_value : TextView
            var tv_unitprice_title : TextView
            var tv_unitprice_value : TextView
            var tv_dimensions_title : TextView
            var tv_dimensions_value : TextView
            var tv_color_title : TextView
            var tv_color_value : TextView
            var tv_weight_title : TextView
            var tv_weight_value : TextView
            var tv_rate : TextView
            var tv_original_rate : TextView
            var tv_afterdiscount_rate : TextView
            var tv_discount : TextView
            var image_edit : ImageView
            var image_delete : ImageView
            var ImgView_BusinessImg : ImageView
            var tvcount : TextView
            var lltags : PredicateLayout
            var cardView : CardView

            constructor(convertView: View) : super(convertView) {

                ll_parent = convertView.findViewById<View>(R.id.ll_parent) as LinearLayout
                tv_productname = convertView.findViewById<View>(R.id.tv_productname) as TextView
                tv_moredetails = convertView.findViewById<View>(R.id.tv_moredetails) as TextView

                tv_manufacturere_title = convertView.findViewById<View>(R.id.tv_manufacturere_title) as TextView
                tv_manufacturere_value = convertView.findViewById<View>(R.id.tv_manufacturere_value) as TextView

                tv_brand_title = convertView.findViewById<View>(R.id.tv_brand_title) as TextView
                tv_brand_value = convertView.findViewById<View>(R.id.tv_brand_value) as TextView

                tv_packof_title = convertView.findViewById<View>(R.id.tv_packof_title) as TextView
                tv_packof_value = convertView.findViewById<View>(R.id.tv_packof_value) as TextView

                tv_unitprice_title = convertView.findViewById<View>(R.id.tv_unitprice_title) as TextView
                tv_unitprice_value = convertView.findViewById<View>(R.id.tv_unitprice_value) as TextView

                tv_dimensions_title = convertView.findViewById<View>(R.id.tv_dimensions_title) as TextView
                tv_dimensions_value = convertView.findViewById<View>(R.id.tv_dimensions_value) as TextView

                tv_color_title = convertView.findViewById<View>(R.id.tv_color_title) as TextView
                tv_color_value = convertView.findViewById<View>(R.id.tv_color_value) as TextView

                tv_weight_title = convertView.findViewById<View>(R.id.tv_weight_title) as TextView
                tv_weight_value = convertView.findViewById<View>(R.id.tv_weight_value) as TextView

                tv_rate = convertView.findViewById<View>(R.id.tv_rate) as TextView
                tv_original_rate = convertView.findViewById<View>(R.id.tv_original_rate) as TextView
                tv_afterdiscount_rate = convertView.findViewById<View>(R.id.tv_afterdiscount_rate) as TextView
                tv_discount = convertView.findViewById<View>(R.id.tv_discount) as TextView
                image_edit = convertView.findViewById<View>(R.id.image_edit) as ImageView
                image_delete = convertView.findViewById<View>(R.id.image_delete) as ImageView
                ImgView_BusinessImg = convertView.findViewById<View>(R.id.ImgView_BusinessImg) as ImageView
                tvcount = convertView.findViewById<View>(R.id.tvcount) as TextView
                lltags = convertView.findViewById<View>(R.id.lltags) as PredicateLayout
                cardView = convertView.findViewById<View>(R.id.cardView) as CardView

            }
        }

        /**
         * Replaces the container's children with one blue text view listing all tags joined by ",
         * ", so ["a", "b", "c"] gives "a, b, c" and an empty list gives an empty label.
         */
        fun AddTagsLayout(predicateLayout: LinearLayout, TagName: ArrayList<String>, lang: ArrayList<String>?) {
            val count: Int = TagName.size
            val textView = TextView(context)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            predicateLayout.removeAllViews()
            var all_tag_str = ""
            // Join all tags into one comma-separated line
            for (i in 0 until count) {
                val string = "" + i

                string.lastIndexOf(':')

                // The last tag gets no separator after it.
                if (i == count - 1) {
                    all_tag_str += TagName.get(i)
                } else {
                    all_tag_str = all_tag_str + TagName.get(i) + ", "
                }

            }
            println("all_tag_str= " + all_tag_str)

            textView.textSize = 14f
            textView.setSingleLine(false)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.setTextColor(ContextCompat.getColor(this@ActivityProductList, R.color.blue))
            textView.text = all_tag_str
            textView.maxLines = 3
            // The full tag list, since the label is cut after three lines; a pick searches that tag
            textView.setOnClickListener(AddTagsClickListener(this, TagName))
            predicateLayout.addView(textView, LinearLayout.LayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)))
        }

    }


    // Fetches the districts of the selected state and fills the district spinner.
    inner class GETDistrictList : AsyncTask<Void, Void, Void>() {
        /**
         * Stays "" on any failure; onPostExecute then sets is_state_changed again so the next
         * district tap retries the fetch.
         */
        var getStatus: kotlin.String = ""
        var data: org.json.JSONObject? = null
        var jsonObject: org.json.JSONObject? = null
        var jsonArray: org.json.JSONArray? = null

        /**
         * Shows the shared progress dialog, which onPostExecute dismisses.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            if (districtIds != null) {
                districtIds!!.clear()
            }
            if (districtNames != null) {
                districtNames!!.clear()
            }
            // Adding the placeholder right after clearing keeps it ("0" / "Select") at position 0
            // of both lists, so every real district index is shifted by one.
            districtIds!!.add("0")
            districtNames!!.add("Select")
        }

        /**
         * POST of action filldistricts for the working state id; the reply is read with
         * Common.streamToString and parsed only on HTTP 200.
         */
        override fun doInBackground(vararg p0: Void): Void? {
                    val urlParameters =
                        "Action=filldistricts&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2

                    println("Action=fillCityss urlParameters== " + urlParameters)
                    var connection: HttpURLConnection? = null
                    try {
                        connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
                        connection.requestMethod = "POST"
                        connection.doOutput = true
                        val osw = DataOutputStream(connection.outputStream)
                        osw.writeBytes(urlParameters)
                        osw.flush()
                        osw.close()
                        val i = connection.responseCode
                        if (i == HttpURLConnection.HTTP_OK) {
                            val inputStream = connection.inputStream
                            val responseString: String? = Common.streamToString(inputStream)
                            println("Action=filldistricts Response== " + responseString)
                            jsonObject = JSONObject(responseString)
                            getStatus = jsonObject!!.getString("status")
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } finally {
                        connection?.disconnect()
                    }
                    return null
                }

        /**
         * Dismisses the progress dialog unless the activity is finishing. On success it appends
         * the districts after the placeholder, sets a new adapter, resets the label to "Select",
         * restores a previously chosen district when it is in the new list, and opens the
         * dropdown.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (!isFinishing) {
                    progressDialog!!.dismiss()
                }
            }
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        run {
                            var i = 0
                            val len = jsonArray!!.length()
                            while (i < len)
                            {
                                try {
                                    val json: kotlin.String =
                                        jsonArray!!.get(i).toString()
                                    val jsonObject1 =
                                        JSONObject(json)
                                    val DistrictId = jsonObject1.getString("DistrictId")
                                    val DistrictName = jsonObject1.getString("DistrictName")
                                    districtNames.add(DistrictName)
                                    districtIds.add(DistrictId)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityProductList,
                                R.layout.item_invisible_etxview_16dp,
                                districtNames
                            )
                        adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectDistrict.setAdapter(adapter)
                        tv_spinner_SelectDistrict!!.setText("Select")
                        println("!!districtapi is called selected_district_id_2 =" + selected_district_id_2)

                        if (spinner_SelectDistrict.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =" + selected_district_id_2)
                            // A saved district is looked up by id; when found, its name goes back
                            // on the label.
                            if (selected_district_id_2 != "" && selected_district_id_2 != "0") {
                                val Districtposition = districtIds.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =" + Districtposition)
                                spinner_SelectDistrict.setSelection(Districtposition)
                                if (Districtposition != -1) {
                                    tv_spinner_SelectDistrict!!.setText(spinner_SelectDistrict.getSelectedItem().toString())
                                }
                            }
                        }

                        // Opens the dropdown at once, so the tap that started the fetch ends with
                        // the choices on screen.
                        spinner_SelectDistrict.performClick()


                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Fetches the states of the selected country and fills the state spinner.
    inner class GETStateList : AsyncTask<Void, Void, Void>() {
        /**
         * Stays "" on any failure, in which case onPostExecute leaves the lists as onPreExecute
         * left them.
         */
        var getStatus: kotlin.String = ""
        var data: org.json.JSONObject? = null
        var jsonObject: org.json.JSONObject? = null
        var jsonArray: org.json.JSONArray? = null

        /**
         * Empties both lists and notifies the current adapter, if any, so the spinner drops its
         * old rows while the request runs. No progress dialog is shown for states.
         */
        override fun onPreExecute() {
            if (stateIds != null) {
                stateIds!!.clear()
            }
            if (stateNames != null) {
                stateNames!!.clear()
            }
            (spinner_SelectState.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)
        }

        /**
         * POST of action getstatelist for the working country id; parsed only on HTTP 200.
         */
        override fun doInBackground(vararg p0: Void): Void? {
                    val urlParameters =
                        "Action=getstatelist&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2

                    println("Action=getstatelist urlParameters== " + urlParameters)
                    var connection: HttpURLConnection? = null
                    try {
                        connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
                        connection.requestMethod = "POST"
                        connection.doOutput = true
                        val osw = DataOutputStream(connection.outputStream)
                        osw.writeBytes(urlParameters)
                        osw.flush()
                        osw.close()
                        val i = connection.responseCode
                        if (i == HttpURLConnection.HTTP_OK) {
                            val inputStream = connection.inputStream
                            val responseString: String? = Common.streamToString(inputStream)
                            println("Action=getstatelist Response== " + responseString)
                            jsonObject = JSONObject(responseString)
                            getStatus = jsonObject!!.getString("status")
                        }
                    } catch (e: IOException) {
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } finally {
                        connection?.disconnect()
                    }
                    return null
                }

        /**
         * Only a "true" status changes the lists; after a failure they stay empty until the next
         * country selection runs this task again.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // An empty result still gets the placeholder so position 0 exists;
                        // otherwise the placeholder is added just before the first state, so every
                        // state sits one position after index 0.
                        if (jsonArray!!.length() == 0) {
                            stateNames.add("Select")
                            stateIds.add("0")
                        } else {
                            var i = 0
                            val len = jsonArray!!.length()
                            while (i < len)
                            {
                                try {
                                    val json: kotlin.String =
                                        jsonArray!!.get(i).toString()
                                    val jsonObject1 =
                                        JSONObject(json)
                                    if (i == 0) {
                                        stateNames.add("Select")
                                        stateIds.add("0")
                                    }
                                    val StateId = jsonObject1.getString("StateId")
                                    val StateName = jsonObject1.getString("StateName")
                                    stateNames.add(StateName)
                                    stateIds.add(StateId)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityProductList,
                                R.layout.item_invisible_etxview_16dp,
                                stateNames
                            )
                        adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectState.setAdapter(adapter)
                        // The saved state is selected by its id when it appears in the new list;
                        // an unknown id leaves the selection as it is.
                        if (spinner_SelectState.getVisibility() == View.VISIBLE && (selected_state_id_2 != "" && selected_state_id_2 != "0")) {
                            is_first_time = true
                            val positionstate = stateIds.indexOf(selected_state_id_2)
                            if (positionstate != -1) spinner_SelectState.setSelection(positionstate)
                        }

                        println("!!selected_city_id_2=" + selected_city_id_2 + " selected_area_id_2=" + selected_area_id_2)
                        println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)

                        // Labels for city, district and area show the saved names only when both
                        // id and name are set; otherwise the working id is reset to "0" and the
                        // label to "Select".
                        if (selected_city_id_2 != "" && selected_city_id_2 != "0" && selected_city_name_2 != "") {
                            println("!!SelectedCityName=" + selected_city_name_2)
                            tv_spinner_SelectCity!!.setText(selected_city_name_2)
                        } else {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity!!.setText("Select")
                        }


                        println("!! getstate SelectedDistrictName=" + selected_district_name_2 + " selected_district_id_2=" + selected_district_id_2)
                        if (selected_district_id_2 != "" && selected_district_id_2 != "0" && selected_district_name_2 != ""
                        ) {
                            tv_spinner_SelectDistrict!!.setText(selected_district_name_2)
                        } else {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict!!.setText("Select")
                        }

                        if (selected_area_id_2 != "" && selected_area_id_2 != "0" && selected_area_name_2 != ""
                        ) {
                            println("!!SelectedAreaName=" + selected_area_name_2)
                            tv_spinner_SelectArea!!.setText(selected_area_name_2)
                        } else {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea!!.setText("Select")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Fetches the cities of the working district, used for Common.CountryIdIndia, and fills the
     * city spinner.
     */
    inner class GETCitysListForIndia : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        protected override fun onPreExecute() {
            progressDialog!!.show()
            // Both lists are cleared and reseeded with the placeholder ("Select" / "0") at index 0,
            // so a spinner position is also the index of the matching id in citysIds.
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("0")
        }

        /**
         * POST of action fillcitiesfordistrict for the working district id; parsed only on HTTP
         * 200.
         */
        protected override fun doInBackground(vararg params: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters = "Action=fillcitiesfordistrict&WSParam=" + Common.WsParam + "&DistrictId=" + selected_district_id_2
            println("Action=fillcitiesfordistrict urlParameters== $urlParameters")
            var conn: HttpURLConnection? = null
            try {
                val ur = URL(url)
                conn = ur.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val responsecode = conn.inputStream
                    val inputStreamObject: String = Common.streamToString(responsecode)
                    println("Action=fillcitiesfordistrict Response== $inputStreamObject")
                    jsonObject = JSONObject(inputStreamObject)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }
            return null
        }

        /**
         * On failure it sets is_district_changed again and stops. On success it appends the cities
         * after the placeholder, sets a new adapter, resets the label, restores a saved city when
         * present and opens the dropdown.
         */
        protected override fun onPostExecute(s: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !this@ActivityProductList.isFinishing()) {
                progressDialog!!.dismiss()
            }
            if (getStatus == null || getStatus != "true") {
                is_district_changed = true
                return
            }
            try {
                if (getStatus == "true") {
                    data = jsonObject!!.getJSONObject("data")
                    jsonArray = data!!.getJSONArray("dtData")
                    for (i in 0 until jsonArray!!.length()) {
                        try {
                            val obj: String = jsonArray!!.get(i).toString()

                            ///now convert this str to json
                            val json_obj = JSONObject(obj)
                            val cityId: String = json_obj.getString("CityId")
                            val cityName: String = json_obj.getString("CityName")
                            citysNames!!.add(cityName)
                            citysIds!!.add(cityId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, citysNames!!)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    spinner_SelectCity!!.setAdapter(adapter)
                    tv_spinner_SelectCity!!.setText("Select")

                    // Restore the previously chosen city, if any
                    if (spinner_SelectCity!!.getVisibility() === View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                        val index: Int = citysIds!!.indexOf(selected_city_id_2)
                        spinner_SelectCity!!.setSelection(index)
                        if (index != -1) {
                            tv_spinner_SelectCity!!.setText(spinner_SelectCity!!.getSelectedItem().toString())
                        }
                    }
                    spinner_SelectCity!!.performClick()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Same flow as GETCitysListForIndia, but asks for the cities of the working state and sets
     * is_state_changed again on failure; used for countries other than Common.CountryIdIndia,
     * where the district row is hidden.
     */
    inner class GETCitysList : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        /**
         * Both lists restart with the placeholder at index 0, as in the district-based variant.
         */
        protected override fun onPreExecute() {
            progressDialog!!.show()
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("0")
        }

        /**
         * POST of action fillcityforstate for the working state id; parsed only on HTTP 200.
         */
        protected override fun doInBackground(vararg params: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters = "Action=fillcityforstate&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillcityforstate urlParameters== $urlParameters")
            var conn: HttpURLConnection? = null
            try {
                val ur = URL(url)
                conn = ur.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val responsecode = conn.inputStream
                    val inputStreamObject: String = Common.streamToString(responsecode)
                    println("Action=fillCityss Response== $inputStreamObject")
                    jsonObject = JSONObject(inputStreamObject)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }
            return null
        }

        /**
         * On failure is_state_changed is set again so the next city tap retries; on success the
         * list is filled and shown as in the district-based variant.
         */
        protected override fun onPostExecute(s: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !this@ActivityProductList.isFinishing()) {
                progressDialog!!.dismiss()
            }
            if (getStatus == null || getStatus != "true") {
                is_state_changed = true
                return
            }
            try {
                if (getStatus == "true") {
                    data = jsonObject!!.getJSONObject("data")
                    jsonArray = data!!.getJSONArray("dtData")
                    for (i in 0 until jsonArray!!.length()) {
                        try {
                            val obj: String = jsonArray!!.get(i).toString()

                            ///now convert this str to json
                            val json_obj = JSONObject(obj)
                            val cityId: String = json_obj.getString("CityId")
                            val cityName: String = json_obj.getString("CityName")
                            citysNames!!.add(cityName)
                            citysIds!!.add(cityId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, citysNames!!)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    spinner_SelectCity!!.setAdapter(adapter)
                    tv_spinner_SelectCity!!.setText("Select")

                    // Restore the previously chosen city, if any
                    if (spinner_SelectCity!!.getVisibility() === View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                        val index: Int = citysIds!!.indexOf(selected_city_id_2)
                        spinner_SelectCity!!.setSelection(index)
                        if (index != -1) {
                            tv_spinner_SelectCity!!.setText(spinner_SelectCity!!.getSelectedItem().toString())
                        }
                    }
                    spinner_SelectCity!!.performClick()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Fetches the areas of the working city and country and fills the area spinner. Unlike the
     * other loaders, its placeholder id is "Select" rather than "0"; Continue turns that id into
     * "0".
     */
    inner class GETAreaList : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        /**
         * Both lists restart with the placeholder at index 0 before the request.
         */
        protected override fun onPreExecute() {
            progressDialog!!.show()
            areaIds?.clear()
            areaNames?.clear()
            areaNames!!.add("Select")
            areaIds!!.add("Select")
        }

        /**
         * POST of action fillareas with the working country and city ids; parsed only on HTTP 200.
         */
        protected override fun doInBackground(vararg params: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters = "Action=fillareas&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2 + "&CityId=" + selected_city_id_2
            println("Action=fillAreas urlParameters== $urlParameters")
            var conn: HttpURLConnection? = null
            try {
                val ur = URL(url)
                conn = ur.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val responsecode = conn.inputStream
                    val inputStreamObject: String = Common.streamToString(responsecode)
                    println("Action=fillAreas Response== $inputStreamObject")
                    jsonObject = JSONObject(inputStreamObject)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                conn?.disconnect()
            }
            return null
        }

        /**
         * On failure is_city_changed is set again so the next area tap retries. On success the
         * areas follow the placeholder, a saved area is restored when present, and the dropdown
         * opens.
         */
        protected override fun onPostExecute(s: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !this@ActivityProductList.isFinishing()) {
                progressDialog!!.dismiss()
            }
            if (getStatus == null || getStatus != "true") {
                is_city_changed = true
                return
            }
            try {
                if (getStatus == "true") {
                    data = jsonObject!!.getJSONObject("data")
                    jsonArray = data!!.getJSONArray("dtData")
                    for (i in 0 until jsonArray!!.length()) {
                        try {
                            val obj: String = jsonArray!!.get(i).toString()

                            ///now convert this str to json
                            val json_obj = JSONObject(obj)
                            val AreaId: String = json_obj.getString("AreaId")
                            val AreaName: String = json_obj.getString("AreaName")
                            areaNames!!.add(AreaName)
                            areaIds!!.add(AreaId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, areaNames!!)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    spinner_SelectArea!!.setAdapter(adapter)
                    tv_spinner_SelectArea!!.setText("Select")

                    // Restore the previously chosen area, if any
                    if (spinner_SelectArea!!.getVisibility() === View.VISIBLE && (selected_area_id_2 != "" && selected_area_id_2 != "0")) {
                        val index: Int = areaIds!!.indexOf(selected_area_id_2)
                        spinner_SelectArea!!.setSelection(index)
                        if (index != -1) {
                            tv_spinner_SelectArea!!.setText(spinner_SelectArea!!.getSelectedItem().toString())
                        }
                    }
                    spinner_SelectArea!!.performClick()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

}
