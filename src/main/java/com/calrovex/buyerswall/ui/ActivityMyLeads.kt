/*
 * Shows a paged list of leads fetched from the server with Action=my_leads, narrowed by search
 * text, an open or closed status, an optional business and a location chosen in a bottom dialog.
 * GetMyPost posts the current filter fields and page number, appends up to Common.itemPerPage rows
 * to arr_mypost and binds that list through PublicPostAdapter. Most reload triggers clear
 * arr_mypost and set currentPage to 1 first, while the scroll listener raises currentPage and
 * appends the next page. The location dialog edits the *_2 copies of the selected_* fields and
 * fills its spinners through GETStateList, GETDistrictList, GETCitysList or GETCitysListForIndia,
 * and GETAreaList; only its Continue button copies the choice back, saves it in the
 * PREFERENCE_LOCATIONMYLEADS preferences and reloads. setLocationText reads those preferences back
 * into the selected_* fields and builds the toolbar subtitle, and GetBusinessList decides at start
 * whether the first load comes through the business spinner or directly.
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import java.util.ArrayList
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import android.view.Menu
import android.view.ViewPropertyAnimator
import android.widget.AdapterView
import com.calrovex.buyerswall.util.GridItemDecoration
import com.calrovex.buyerswall.util.HidingScrollListener
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.Gravity
import android.view.Window
import android.widget.Toast
import com.calrovex.buyerswall.business.SearchOnMap
import android.widget.RadioButton
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONArray

/**
 * Screen state lives in plain fields that the listeners and the inner AsyncTasks read and write
 * directly. An inner task reads fields such as currentPage, searchtext and the selected ids when
 * its doInBackground runs, not when it is created; the one value fixed at construction is
 * loadMorePage in GetMyPost.
 */
class ActivityMyLeads : AppCompatActivity() {

    //Start--Filter Required Variable
    //region 1---Filter Required Variable
    var flagClear = false
    /**
     * Its refresh indicator is stopped by GetMyPost in onPostExecute and in its IOException and
     * JSONException handlers, and by the refresh listener itself when there is no connection.
     */
    lateinit var pulltorefresh: PullRefreshLayout
    /**
     * Placeholder overlay of seven item_mypost_skeleton rows drawn over recyclerView; GetMyPost
     * shows it in onPreExecute and swaps back to the real rows in onPostExecute, for first loads
     * and load-more alike.
     */
    lateinit var skeleton: Skeleton
    /**
     * The location spinners, their labels and the district and area rows below are bound only
     * inside showLocationDialog. The state, district, city and area tasks read them, and those
     * tasks are started only from that dialog's listeners, so the lateinit fields are set by the
     * time the tasks touch them.
     */
    lateinit var spinner_SelectArea: Spinner
    lateinit var spinner_SelectCity: Spinner
    lateinit var spinner_SelectDistrict: Spinner
    lateinit var spinner_SelectState: Spinner
    /**
     * Labels drawn over the district, city and area spinners. Their text is what Continue reads as
     * the chosen name, and the text "Select" means that level is not chosen.
     */
    lateinit var tv_spinner_SelectArea: TextView
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var iv_search:ImageView
    /**
     * Bound in onCreateOptionsMenu, which hides the item; onOptionsItemSelected switches its title
     * between "Search" and "Clear Search".
     */
    lateinit var menu_search:MenuItem
    lateinit var img_cancel_searchtext:ImageView
    lateinit var  ll_searchtext:LinearLayout
    /**
     * Search box; most reload paths copy its text into searchtext just before starting GetMyPost,
     * so typing alone does not change the results.
     */
    lateinit var filter: CustomAutoCompleteTextView
    var is_first_time = false
    lateinit var toolbar: Toolbar
    /**
     * Set to true at the top of the Continue handler and cleared again in the same click just
     * before the reload, so outside that handler it reads false.
     */
    var resume_without_changes = false
    /**
     * Tracks whether ll_searchtext is shown; the search menu item flips it and hides or shows the
     * row to match.
     */
    var is_search_visible:Boolean = false
    /**
     * Non-cancelable "Please wait" dialog; the district, city and area tasks show it in
     * onPreExecute and dismiss it in onPostExecute only while it is showing and the activity is
     * not finishing.
     */
    lateinit var progressDialog: ProgressDialog
    var bt_clear: AppCompatButton? = null
    var btnContinue: AppCompatButton? = null
    /**
     * Adapter position to scroll to after GetMyPost rebinds the list. loadMoreItems stores the
     * last fully visible row here, and refresh, onResume and Continue reset it to 0.
     */
    var current_pos: Int = 0
    /**
     * Rows of the location dialog that hold the district and area pickers; the country listener
     * hides them for any country other than Common.CountryIdIndia.
     */
    lateinit var ll_district: LinearLayout
    lateinit var ll_area: LinearLayout

    var city_1_Adapter:ArrayAdapter<String>? = null

    /**
     * Committed location filter sent with every my_leads request. Ids use "0" and names "" for
     * "not chosen"; setLocationText overwrites these defaults from preferences in onCreate, and
     * Continue replaces them with the dialog's working copies.
     */
    var selected_country_id : String = "0"
    var selected_country_name :String = ""
    var selected_city_id : String = "0"
    var selected_city_name :String = ""
    var selected_address_id : String = "0"
    var selected_area_id : String = "0"
    var selected_area_name : String = ""
    var selected_state_id : String = ""
    var selected_state_name : String = ""

    /**
     * Editor over preferences_loc, created once in onCreate; Continue puts every location key into
     * it and commits before setLocationText reads them back.
     */
    var editor_pref : SharedPreferences.Editor? = null
    private val MY_PREFS_NAME = "FarmerPref"
    /**
     * Coordinates read from preferences by setLocationText. Continue resets both to 0.0 and stores
     * them, together with a blank address, when it saves a manual location.
     */
    var _latitude :Double = 0.0
    var _longitude :Double = 0.0


    var arr_city_names_1 : ArrayList<String> = ArrayList<String>()
    var selected_district_id :String = ""
    var selected_district_name :String = ""
    /**
     * Working copies edited while the location dialog is open. showLocationDialog copies the
     * committed values into them on each open, and only Continue copies them back into the
     * committed fields.
     */
    var selected_country_id_2 : String = "0"
    var selected_country_name_2 :String = ""
    /**
     * Continue copies this into selected_address_id and saves it under the selected_address_id
     * key.
     */
    var selected_address_id_1 : String = "0"

    var selected_state_id_2 : String = "0"
    var selected_state_name_2 :String = ""

    var selected_city_id_2 : String = "0"
    var selected_city_name_2 :String = ""

    var selected_area_id_2 : String = "0"
    var selected_area_name_2 : String = ""

    var selected_district_id_2 : String = "0"
    var selected_district_name_2 : String = ""

    /**
     * Parallel lists: the name at index i belongs to the id at index i, and once GETStateList
     * fills them index 0 is the "Select"/"0" placeholder. spinner_SelectState is backed by
     * stateNames, and its listener reads the id at the same position.
     */
    var stateNames: ArrayList<String> = ArrayList<String>()
    var stateIds: ArrayList<String> = ArrayList<String>()

    /**
     * City names and ids kept aligned by position with a "Select"/"0" placeholder at index 0; the
     * city tasks and the district listener rebuild them, and the city spinner reads ids by its
     * selected position.
     */
    var citysNames: ArrayList<String> = ArrayList<String>()
    var citysIds: ArrayList<String> = ArrayList<String>()

    /**
     * Area names and ids aligned by position; GETAreaList puts "Select" at index 0 of both, so the
     * placeholder id here is "Select" rather than "0".
     */
    var areaNames: ArrayList<String> = ArrayList<String>()
    var areaIds: ArrayList<String> = ArrayList<String>()

    /**
     * District names and ids aligned by position with a "Select"/"0" placeholder at index 0,
     * rebuilt by GETDistrictList.
     */
    var districtNames: ArrayList<String> = ArrayList<String>()
    var districtIds: ArrayList<String> = ArrayList<String>()

    /**
     * Filled by GetBusinessList in reply order; sp_business is backed by businessNames, so a
     * spinner position indexes both lists.
     */
    var businessNames: ArrayList<String> = ArrayList<String>()
    var businessIds: ArrayList<String> = ArrayList<String>()

    lateinit var txt_noresult: TextView
    /**
     * "0" until GetBusinessList takes the first business or the spinner reports a pick; sent as
     * Businessid with each my_leads request.
     */
    var selectedBusinessId:String = "0"
    var selectedBusinessName:String = ""
    /**
     * Preferences file used only by this screen for the saved location; setLocationText and
     * Continue both rely on it being set in onCreate.
     */
    var preferences_loc:SharedPreferences? = null
    /**
     * Reset to true each time the location dialog opens. The first selection event on the state,
     * district and city spinners keeps the saved lower-level labels; later events are treated as
     * user changes and reset the labels or lists beneath.
     */
    var first_time_state = true
    var first_time_district = true
    var first_time_city = true

    var makechanges = true
    /**
     * Tell a label tap whether to fetch a fresh list or just open the spinner already loaded. A
     * selection on the level above sets the flag, the tap clears it and starts the task, and a
     * failed task sets it again so the next tap retries. is_state_changed serves both the district
     * tap and, outside India, the city tap.
     */
    var is_state_changed = true
    var is_district_changed = true
    var is_city_changed = true

    /**
     * Address text read by setLocationText for the current-location subtitle; Continue stores it
     * blank with zero coordinates when it saves a manual location.
     */
    var _address:String = ""
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Set by GetMyPost from the row count of the last successful reply and handed to the scroll
     * listener through isLastPage(); refresh, onResume and Continue reset it to false.
     */
    private var isLastPage_: Boolean = false
    /**
     * True from loadMoreItems until GetMyPost's onPostExecute. It is reported through isLoading(),
     * and GetMyPost reads it when constructed to tell a load-more from a fresh load.
     */
    private var loading_More: Boolean = false
    /**
     * Page number sent as PageNo, starting at 1; reloads set it back to 1 and loadMoreItems raises
     * it by one.
     */
    private var currentPage = 1
    /**
     * Starts at one page of items and moves by itemPerPage with each load-more, and back by the
     * same step when a load-more fails. Common.itemPerPage must parse as an Int, or constructing
     * the activity throws NumberFormatException.
     */
    private var endIndex = Integer.parseInt(Common.itemPerPage)
    lateinit var sp_country: Spinner
    lateinit var sp_business: Spinner
    /**
     * Status filter sent as ActiveStatus: showSortBy sets "1" for the open option and "2" for the
     * closed option.
     */
    var activestatus:String = "1"
    //endregion
    //End--Filter Required Variable

    private var arr_mypost = ArrayList<MyPost>()
    /**
     * The single adapter instance; GetMyPost attaches it again and hands it arr_mypost after each
     * successful page.
     */
    private val postsAdapter = PublicPostAdapter()
    /**
     * Text sent as SearchText. It is form-encoded in GetMyPost, and an empty value asks for
     * results without a text filter.
     */
    private var searchtext:String = ""
    /**
     * "0" unless the starting intent carries businessid; GetBusinessList preselects the spinner
     * row whose id equals it.
     */
    private var businessidfrom_intent:String = "0"
    /**
     * Holds the intent's searchtext extra; onCreate puts it into the filter box and into
     * searchtext before the first load.
     */
    private var searchtextfrom_intent:String = "0"
    var is_destroyed:Boolean = false


    /**
     * Binds the views, restores the saved location, wires the search controls and starts
     * GetBusinessList. The order matters: setLocationText needs preferences_loc and toolbar,
     * initView needs recyclerView, pulltorefresh and sp_business, and the first leads load is
     * reached only through GetBusinessList's reply.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_myleads)

        toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)

        // supportActionBar is present here because setSupportActionBar has just installed the
        // toolbar as the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0F)
        // The title is given as an HTML font tag so it renders in white on the toolbar.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>My Leads</font>")

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        filter = findViewById<CustomAutoCompleteTextView>(R.id.filter)


        var cntext: Context = this@ActivityMyLeads


        // get the arguments passed with the intent
        if (this.getIntent().getExtras() != null) {
            // This branch runs whenever the intent has any extras, and reads both businessid and
            // searchtext from them.
            businessidfrom_intent = getIntent().getStringExtra("businessid")
            System.out.println("businessidfrom_intent recieved =" + businessidfrom_intent)

            searchtextfrom_intent = getIntent().getStringExtra("searchtext")
            // The TextWatcher is attached further down, so setting this text does not toggle the
            // cancel icon yet.
            filter.setText(searchtextfrom_intent)
            // searchtext is set now so the first GetMyPost, started later from GetBusinessList or
            // the business spinner, already sends the intent's search.
            searchtext = searchtextfrom_intent!!

        }


         progressDialog =  ProgressDialog(cntext);
        progressDialog!!.setMessage("Please wait");
        progressDialog!!.setCancelable(false);

        // Location choices for this screen live in their own preferences file, separate from other
        // screens.
        preferences_loc = getSharedPreferences("PREFERENCE_LOCATIONMYLEADS", Context.MODE_PRIVATE);
        editor_pref = preferences_loc!!.edit();

        // Fills the selected_* fields from preferences before any request is built, and sets the
        // toolbar subtitle, so toolbar must already be bound.
        setLocationText()
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        txt_noresult = findViewById<TextView>(R.id.txt_noresult)

        // Seven skeleton rows stay visible until the first GetMyPost finishes, which covers the
        // business list request as well.
        skeleton = recyclerView!!.applySkeleton(R.layout.item_mypost_skeleton,7)
        skeleton!!.showSkeleton()
        skeleton!!.maskCornerRadius = 5f
        skeleton!!.maskColor = Color.parseColor("#c5c4c4")

        pulltorefresh = findViewById<PullRefreshLayout>(R.id.pulltorefresh);
        img_cancel_searchtext = findViewById<ImageView>(R.id.cancel)
        ll_searchtext = findViewById<LinearLayout>(R.id.ll_searchtext)

        iv_search = findViewById<ImageView>(R.id.iv_search)
        sp_business = findViewById<Spinner>(R.id.sp_business)
        progressDialog = ProgressDialog(cntext);
        progressDialog!!.   setMessage("Please wait");
        progressDialog!!.   setCancelable(false);


        initView()


        // Runs a new search with whatever is in the filter box; the keyboard is hidden first using
        // the cancel icon's window token, which any view in the window can supply.
        iv_search.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                if(Common.isInternetConnected(this@ActivityMyLeads))
                {
                    // Clears the rows and restarts at page 1 so the search results replace the old
                    // list instead of being appended.
                    arr_mypost?.clear()
                    currentPage = 1
                    searchtext = filter.text.toString()
                    GetMyPost().execute()
                }else{
                    Common.showToast(this@ActivityMyLeads,Common.internetMsg,1)
                }
            }

        })


        filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
                val textlength = s.length
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // Abstract Method of TextWatcher Interface.
                if(!s.toString().equals("",true)&&!filter.text.equals("")) {
                    // The cancel icon shows only while the box holds text, and hides again when it
                    // is emptied.
                    img_cancel_searchtext.visibility = View.VISIBLE
                }else{
                    img_cancel_searchtext.visibility = View.GONE
                }
            }
        })
        // Clears the search box and searchtext, then reloads page 1 with no text filter.
        img_cancel_searchtext.setOnClickListener(object : View.OnClickListener {
                override  fun onClick(v: View?) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    filter.setText("", true)
                    searchtext = ""
                   arr_mypost?.clear()
                   currentPage = 1
                if(Common.isInternetConnected(this@ActivityMyLeads))
                {
                    GetMyPost().execute()
                }else{
                    Common.showToast(this@ActivityMyLeads,Common.internetMsg,1)
                }
                }
            })

        // Business list first: its reply either sets up the business spinner, whose selection
        // event loads the leads, or starts GetMyPost itself when there is at most one business.
        if(Common.isInternetConnected(cntext))
        {
            GetBusinessList().execute()
        }else{
            Common.showToast(cntext,Common.internetMsg,1)
        }


    }


    /**
     * Sets up the list, pull to refresh, paging by scroll and the business spinner; it runs once
     * from onCreate after those views are bound.
     */
    private fun initView() {
        layoutManager = LinearLayoutManager(this)

        recyclerView.layoutManager = layoutManager

        // Pull to refresh resets every paging field (list, page, loading flag, last-page flag,
        // scroll position) before loading page 1 again.
        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")
                if (Common.isInternetConnected(this@ActivityMyLeads)) {

                    arr_mypost.clear()

                    currentPage = 1

                    val NUM_ITEM_PAGE = Common.itemPerPage.toInt()
                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0

                    GetMyPost().execute()
                } else {
                    // Without a connection no task will stop the refresh indicator, so it is
                    // stopped here.
                    pulltorefresh.setRefreshing(false)
                    Common.showToast(this@ActivityMyLeads, Common.internetMsg)
                }

            }
        })

        val spacing = 23
        recyclerView.addItemDecoration(GridItemDecoration(spacing, 1))


        // The scroll listener reads paging state through isLastPage and isLoading and asks for the
        // next page through loadMoreItems.
        recyclerView.setOnScrollListener(object : HidingScrollListener(layoutManager, pulltorefresh) {

            override fun isLastPage(): Boolean {
                return isLastPage_
            }

            override fun loadMoreItems() {

                // Remembered so GetMyPost can scroll back here after it reattaches the adapter,
                // which otherwise leaves the list at its first row. Example: with 10 rows per page
                // and row 9 fully visible, page 2 appends rows 10 to 19 and the list returns to
                // row 9.
                current_pos = layoutManager.findLastCompletelyVisibleItemPosition()

                // loading_More and currentPage must change before GetMyPost is constructed,
                // because its loadMorePage initializer reads them; e.g. currentPage 1 becomes 2
                // and the new task records loadMorePage 2.
                loading_More = true

                currentPage++

                endIndex += Common.itemPerPage.toInt()

                // Loads the next page and appends its rows to arr_mypost; the task's onPostExecute
                // clears loading_More again.
                GetMyPost().execute()

            }

            // Reporting true while a page is in flight keeps the listener from starting a second
            // load-more for the same page.
            override fun isLoading(): Boolean {
                return loading_More
            }

            /**
             * method to hide views when scrolling down
             */
            override fun onHide() {
                hideViews()


            }

            /**
             * method to show the views when scrolling up
             */
            override fun onShow() {
                showViews()


            }
        })

        // Fires both for user picks and for the selection GetBusinessList sets after filling the
        // spinner, which is how the first leads load starts when there are several businesses.
        sp_business.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?,
                                        position: Int, arg3: Long) {

                // Positions match because the spinner's adapter is built from businessNames, which
                // is filled in step with businessIds.
                selectedBusinessId = businessIds.get(position)
                selectedBusinessName = businessNames.get(position)

                if (Common.isInternetConnected(this@ActivityMyLeads)) {

                    // A new business restarts the list at page 1 with the current search text.
                    arr_mypost?.clear()
                    currentPage = 1
                    searchtext = filter.text.toString()
                    GetMyPost().execute()
                } else {

                    Common.showToast(this@ActivityMyLeads, Common.internetMsg, 1)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }

    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    /**
     * The search item is hidden while the location and filter items are shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_search, menu)

        menu_search = menu!!.findItem(R.id.menu_search)
        menu_search.title = "Search"
        menu_search.isVisible = false
        val menu_location = menu.findItem(R.id.menu_location)
        val menu_filter = menu.findItem(R.id.menu_filter)
        menu_location.isVisible = true
        menu_filter.isVisible = true

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Home closes the screen, the filter item opens the status dialog, the location item opens the
     * location dialog, and the search item toggles the search row; every case also falls through
     * to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.menu_filter) {
            showSortBy()
        } else if (item.itemId == R.id.menu_search) {

            // Hiding the search row also drops the query: the box and searchtext are emptied and
            // the list is reloaded without text.
            if (is_search_visible) {

                ll_searchtext.setVisibility(View.GONE)
                is_search_visible = false
                menu_search.title = "Search"

                val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(img_cancel_searchtext.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)

                filter.setText("", true)

                searchtext = ""

                arr_mypost?.clear()

                if (Common.isInternetConnected(this@ActivityMyLeads)) {
                    GetMyPost().execute()
                } else {
                    Common.showToast(this@ActivityMyLeads, Common.internetMsg, 1)
                }
            } else {

                // Showing the row only reveals the box; nothing is loaded until the search icon is
                // tapped.
                ll_searchtext.setVisibility(View.VISIBLE)
                is_search_visible = true
                menu_search.title = "Clear Search"
            }
        } else if (item.itemId == R.id.menu_location) {
            showLocationDialog()
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * Reacts to one-shot flags in Common that other screens set; each flag is cleared before its
     * reload so the next resume does not repeat it.
     */
    override fun onResume() {
        super.onResume()

        // Full reload of page 1 with the current box text and every paging field reset.
        if (Common.refresh_myleads) {
            Common.refresh_myleads = false

            arr_mypost?.clear()

            searchtext = filter.text.toString()

            currentPage = 1

            val NUM_ITEM_PAGE = Common.itemPerPage.toInt()
            loading_More = false
            isLastPage_ = false
            current_pos = 0

            GetMyPost().execute()
        }
        // A tag picked elsewhere becomes the search: it replaces searchtext and the box text, and
        // page 1 is loaded for it.
        if (Common.is_tag_search_fromdetails_myleads) {

            Common.is_tag_search_fromdetails_myleads = false

            arr_mypost?.clear()

            searchtext = Common.tag_search_fromdetails_myleads

            filter.setText(searchtext.toString())

            currentPage = 1

            val NUM_ITEM_PAGE = Common.itemPerPage.toInt()
            loading_More = false
            isLastPage_ = false
            current_pos = 0

            GetMyPost().execute()
        }
    }


    // Bottom dialog for choosing country, state, district, city and area; "Continue" stores the choice and reloads the posts.
    fun showLocationDialog() {
        var is_clear = false
        // Built as a full-width sheet at the bottom of the screen with a transparent background
        // and no title.
        val dialog = Dialog(this@ActivityMyLeads, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window!!.attributes
        attributes.gravity = Gravity.BOTTOM
        // no dimming behind the dialog
        attributes.flags = attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = attributes
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not close the dialog; in the shown code it is dismissed
        // by Continue.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_select_location)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val tv7 = dialog.findViewById(R.id.tv7) as TextView
        val tv_district = dialog.findViewById(R.id.tv_district) as TextView

        // Working copies start from the committed location, so edits made in the dialog leave the
        // request filter unchanged until Continue.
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

        // Rearmed on each open so the first selection event of each spinner restores saved labels
        // instead of clearing them.
        first_time_state = true
        first_time_district = true
        first_time_city = true

        sp_country = dialog.findViewById(R.id.sp_country) as Spinner
        (dialog.findViewById(R.id.iv_cancel_dialog) as ImageView).setOnClickListener(MyLeadsShowLocationDialogDismissClickListener(dialog))
        // The listener is set before the country adapter and selection below, so the selection the
        // spinner reports after the dialog lays out also runs it, and opening the dialog loads the
        // states of the stored country. Views it uses are assigned further down in this method,
        // before the dialog is shown.
        sp_country
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                        // The spinner is backed by Common.arr_countrynames, and
                        // Common.arr_countryobjs is read at the same position, so both lists are
                        // taken to be in the same order; the !! throws if either entry is missing.
                        selected_country_id_2 = Common.arr_countryobjs?.get(arg2)?.getcId()!!
                        selected_country_name_2 = Common.arr_countrynames?.get(arg2)!!
                        // Outside India the dialog has no district or area level: both rows are
                        // hidden and their working ids and names cleared, leaving country, state
                        // and city.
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

                        // Each country selection reloads the state list, and GETStateList then
                        // restores the saved state and labels.
                        if (Common.isInternetConnected(this@ActivityMyLeads)) {
                            GETStateList().execute()
                        } else {
                            Toast.makeText(this@ActivityMyLeads, "No Internet Connection", Toast.LENGTH_LONG).show()
                        }
                    }

                    public override fun onNothingSelected(arg0: AdapterView<*>?) {}
                })


        // Bound after the country listener is attached but before the dialog is shown, which is
        // before any listener here can run.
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


        // Despite its name this adapter lists the country names from Common.arr_countrynames.
        val state_1_Adapter = ArrayAdapter(this@ActivityMyLeads,
                R.layout.item_invisible_etxview_16dp, Common.arr_countrynames)
        state_1_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country.setAdapter(state_1_Adapter)
        // lastIndexOf finds the stored country in Common.arr_countryids. If the id is not there,
        // the spinner stays at position 0 and its selection event sets the working country to the
        // first entry.
        val index = Common.arr_countryids.lastIndexOf(selected_country_id_2)
        if (index != -1) {
            // Also refreshes the committed country name from the list at the found position.
            selected_country_name = Common.arr_countrynames?.get(index)!!
            sp_country.setSelection(index)
        }


        // A state pick updates the working state and marks the state as changed, so the next
        // district or city tap fetches a new list.
        spinner_SelectState
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, arg2: Int, arg3: Long) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(spinner_SelectState.getWindowToken(),
                                0)
                        is_state_changed = true
                        println("sp@@@ 0")
                        // The lists are emptied in GETStateList.onPreExecute, so a selection event
                        // can arrive while they are empty; the guard skips it then.
                        if (stateIds!!.size > 0) {
                            println("sp@@@ 1")
                            selected_state_id_2 = stateIds!!.get(arg2)
                            selected_state_name_2 = stateNames!!.get(arg2)

                            // The placeholder row maps to an empty name, and its id is already "0"
                            // from the placeholder entry.
                            if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                                println("sp@@@ 2")
                                selected_state_name_2 = ""
                            } else {
                                println("sp@@@ 3")
                                if (!makechanges) {
                                    println("sp@@@ 4")
                                    makechanges=true
                                }

                            }


                            // The first state event after the dialog opens comes from GETStateList
                            // installing the list and restoring the saved position, so saved
                            // lower-level labels are kept when both id and name are set. Example:
                            // a working district id "12" with name "North" keeps "North" on the
                            // label, while id "12" with an empty name becomes "Select" with id
                            // "0".
                            if (first_time_state) {
                                println("sp@@@ 5")
                                first_time_state = false
                                println("sp@@@ 6")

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
                                // Later state events are user changes, so the lower labels go back
                                // to "Select". Only labels change here; Continue later turns any
                                // level whose label reads "Select" into id "0" and name "".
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

        // A district pick stores its id and label; after the first event it also resets the city
        // list to the bare placeholder and the city and area labels to "Select".
        spinner_SelectDistrict
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?,
                                                       arg1: View?, arg2: Int, arg3: Long
                    ) {
                        // Skips events while districtIds is empty.
                        if (districtIds!!.size > 0) {
                            selected_district_id_2 = districtIds!!.get(arg2)
                            is_district_changed = true

                            tv_spinner_SelectDistrict
                                    .setText(districtNames!!.get(arg2))

                            // The first district event comes from GETDistrictList restoring the
                            // saved district, so the city list and labels are left alone then.
                            if (first_time_district) {
                                first_time_district = false
                            } else {
                                // A new adapter over only the placeholder forces the next city tap
                                // to fetch cities for the new district before anything can be
                                // chosen.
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

        // A city pick stores its id and label and marks the city as changed; after the first event
        // it resets the area list to its placeholder and the area label.
        spinner_SelectCity
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?,
                                                       arg1: View?, arg2: Int, arg3: Long
                    ) {
                        if (citysIds.size > 0) {

                            selected_city_id_2 = citysIds!!.get(arg2)
                            is_city_changed = true
                            tv_spinner_SelectCity.setText(citysNames!!.get(arg2))
                            // The first city event comes from a city task restoring the saved
                            // city, so areas are kept then.
                            if (first_time_city) {
                                first_time_city = false
                            } else {
                                // The area placeholder written here has id "0", while GETAreaList
                                // writes "Select" as its placeholder id.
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

        // An area pick only stores its id and shows its name; nothing lies below it.
        spinner_SelectArea
                .setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                    public override fun onItemSelected(arg0: AdapterView<*>?,
                                                       arg1: View?, arg2: Int, arg3: Long
                    ) {
                        // Skips events while the area lists are empty.
                        if (areaIds.size > 0) {
                            selected_area_id_2 = areaIds!!.get(arg2)

                            tv_spinner_SelectArea.setText(areaNames!!.get(arg2))
                        }
                    }

                    public override fun onNothingSelected(arg0: AdapterView<*>?) {}
                })

        // Tapping the district label needs a chosen state; otherwise it asks for one. With a
        // state, it fetches districts if the state changed since the last fetch, or just opens the
        // loaded spinner.
        tv_spinner_SelectDistrict
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {

                        // The message is built from "Name," pieces. Example: "State," keeps its
                        // comma through the regex, which only removes a trailing comma followed by
                        // a space, then loses it to the endsWith check and gains a period, giving
                        // "Please Select State.".
                        var state_name: String = ""
                        if (selected_state_id_2.equals("0", ignoreCase = true)) {
                            state_name = "State,"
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
                                    MyLeadsShowLocationDialog7CancelClickListener)

                            alert_builder.create().show()
                        } else {
                            // A fetch that fails sets is_state_changed again in
                            // GETDistrictList.onPostExecute, so the next tap retries.
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {
                                if (is_state_changed) {
                                    is_state_changed = false
                                    GETDistrictList().execute()
                                } else {
                                    // performClick on a Spinner opens its dropdown, showing the
                                    // list loaded earlier without a new request.
                                    spinner_SelectDistrict.performClick()
                                }
                            } else {
                                Toast.makeText(this@ActivityMyLeads, "No Internet Connection", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                })
        // Tapping the city label needs a state and, in India, a district. In India, a missing
        // district replaces the state message, so the text reads "Please Select District.".
        tv_spinner_SelectCity
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {

                        var state_name: String = ""
                        if (selected_state_id_2.equals("0", ignoreCase = true)) {
                            state_name = "State,"
                        }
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
                                    MyLeadsShowLocationDialog8CancelClickListener)

                            alert_builder.create().show()
                        } else {
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {
                                // India loads cities by district and clears is_district_changed;
                                // other countries load by state and clear is_state_changed.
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

        // Tapping the area label needs a state and a city. Example: both missing gives "State,
        // City," which loses its final comma and gains a period, so the alert reads "Please Select
        // State, City.".
        tv_spinner_SelectArea
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {

                        var state_name: String = ""
                        if (selected_state_id_2.equals("0", ignoreCase = true)) {
                            state_name = "State,"
                        }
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
                                    MyLeadsShowLocationDialog9CancelClickListener)

                            alert_builder.create().show()
                        } else {
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {

                                // Areas are fetched only after a city change; otherwise the loaded
                                // area list opens directly.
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

        // Continue normalises the working choice, commits it to the selected_* fields and
        // preferences, closes the dialog, rebuilds the subtitle and reloads page 1.
        btnContinue!!
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(btnContinue!!.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS)

                        resume_without_changes=true

                        // The state has no label, so its name comes from the spinner's selected
                        // item; with no adapter or no selection this is null and becomes "".
                        selected_state_name_2 = spinner_SelectState.getSelectedItem()?.toString() ?: ""

                        if (selected_state_name_2.equals("Select",
                                        ignoreCase = true)
                        ) {
                            selected_state_name_2 = ""
                        }
                        // The state id is normally "0" already through the placeholder; a "Select"
                        // id is treated the same way.
                        if (selected_state_id_2.equals("Select", ignoreCase = true)) {
                            selected_state_id_2 = "0"
                        }

                        // District, city and area names are taken from their labels. A label
                        // reading "Select" sets both name and id to empty values, which also
                        // clears a stale id; e.g. label "Select" with working id "12" saves id
                        // "0".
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
                        // The committed fields are replaced in one go here, so the next request
                        // built by GetMyPost sends the new location.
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

                        // A manual choice drops the saved address and coordinates, and these
                        // blanks are what the preferences receive below.
                        _address=""
                        _latitude=0.0
                        _longitude=0.0

                        // setLocationText turns a Km of "0" into "50" when it next shows a
                        // current-location subtitle.
                        SearchOnMap.Km="0"

                        // Storing "manual" makes setLocationText take its manual branch and build
                        // the subtitle from the saved names.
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

                        // commit writes the keys before returning, so setLocationText below reads
                        // the values just saved.
                        editor_pref!!.commit()
                        dialog.dismiss()


                        // Rebuilds the toolbar subtitle and reloads the selected_* fields from the
                        // preferences just written.
                        setLocationText()


                        // Put the active search back into the filter field, or an empty string
                        // if there is none.
                        if (searchtext.equals("", ignoreCase = true)) {
                            filter.setText("", true)
                        } else {
                            filter.setText(searchtext, true)
                        }


                        println(
                            "resume_without_changes= ${resume_without_changes}"
                        )
                        // resume_without_changes was set at the top of this handler, so this
                        // reload runs on every Continue.
                        if (resume_without_changes) {
                            resume_without_changes = false

                                // Common.SearchTextTag receives the current box text; the reload
                                // then starts at page 1 with every paging field reset.
                                Common.SearchTextTag = filter.getText().toString()
                                arr_mypost?.clear()
                                searchtext = filter.getText().toString()
                                currentPage = 1
                                Integer.parseInt(Common.itemPerPage)
                                loading_More = false
                                isLastPage_ = false
                                current_pos = 0
                                GetMyPost().execute()

                        }
                    }
                })


        // Clear empties the state list to its placeholder and resets every label; the dialog stays
        // open and nothing is saved until Continue.
        bt_clear!!
                .setOnClickListener(object : View.OnClickListener {
                    public override fun onClick(v: View?) {
                        is_clear = true
                        stateNames.clear()
                        stateIds.clear()
                        // With only the placeholder left, the new adapter's selection event sets
                        // selected_state_id_2 to "0" and selected_state_name_2 to "" through the
                        // state listener.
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
                        // The district, city and area lists are not refilled; their labels read
                        // "Select", so Continue after Clear saves the country with empty lower
                        // levels.
                        tv_spinner_SelectDistrict.setText("Select")
                        tv_spinner_SelectCity.setText("Select")
                        tv_spinner_SelectArea.setText("Select")

                    }
                })

        // Showing the dialog lets the spinners lay out, which delivers the first selection events
        // to the listeners set above.
        dialog.show()
    }


    /**
     * Loads the saved location into the selected_* fields and sets the toolbar subtitle from it;
     * called from onCreate and from Continue.
     */
    fun setLocationText() {
        // "currentlocation" and "manual" pick a subtitle style; any other value, including "" when
        // nothing was saved, falls back to the login country.
        val typeofloc = preferences_loc!!.getString("selected_type_of_location", "")
        // The coordinates are saved as strings ("" + a Double), so they parse back here, and "0"
        // is used when the key is missing.
        _latitude = java.lang.Double.parseDouble(
                preferences_loc!!.getString("latitude", "0")!!)
        _longitude = java.lang.Double.parseDouble(
                preferences_loc!!.getString("longitude", "0")!!)
        _address = preferences_loc!!.getString("address", "").toString()
        // Defaults follow the same rule as the fields: "0" for missing ids and "" for missing
        // names.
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
                // With no saved address the subtitle is blank; otherwise it reads like "50 Km
                // around Main Rd", with a Km of "0" first raised to "50".
                if (_address.equals("", ignoreCase = true)) {
                    toolbar.subtitle = ""
                } else {
                    if (SearchOnMap.Km.equals("0", ignoreCase = true)) {
                        SearchOnMap.Km = "50"
                    }
                    val autoloc = SearchOnMap.Km + " Km around " + _address
                    toolbar.subtitle = autoloc
                }

            }
            "manual" -> {

                // Example: area "", city "Springfield - East", district "", state "S" and country
                // "C" build ", Springfield, S, C"; the leading comma is removed below and the
                // final trim gives "Springfield, S, C".
                var manual = ""
                if (!selected_area_name.equals("", ignoreCase = true)) {
                    manual = manual + selected_area_name
                }
                // Each part is appended with a leading ", "; a leading comma is stripped below
                if (!selected_city_name.equals("", ignoreCase = true)) {
                    println("~~~~ 13 = $selected_city_name")

                    // Only the part before the first "-" is shown, trimmed of spaces.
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
                // The district is added with the same "-" rule as the city.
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
                // State and country skip the separator when nothing has been added yet, so they
                // can start the text without a comma.
                if (!selected_state_name.equals("", ignoreCase = true)) {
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
                // A leading comma appears when the area is empty but a city or district follows; a
                // trailing one would only come from a name ending in a comma.
                if (!manual.equals("", ignoreCase = true)) {


                    if (manual[0] == ',') {
                        manual = manual.substring(1)
                    }

                    if (manual[manual.length - 1] == ',') {
                        manual = manual.substring(0, manual.length - 1)
                    }
                }
                println("~~~~ 16 @= $manual")
                // An empty result shows a prompt instead of a blank subtitle.
                if (manual.trim { it <= ' ' }.equals("", ignoreCase = true)) {

                    toolbar.subtitle = "Select Location"
                } else {
                    println("~~~~ 18 =" + manual)
                    toolbar.subtitle = manual.trim()
                }


            }
            else -> {

                // The fallback also sets selected_country_id to the login country, so requests
                // filter by it until a location is saved.
                toolbar.subtitle = Common.CountryNameAtLogin
                selected_country_id = Common.CountryIdAtLogin
            }
        }


    }

    private fun hideViews() {
    }

    private fun showViews() {
    }

    /**
     * Bottom dialog choosing between open and closed leads; applying it stores the status and
     * reloads page 1.
     */
    fun showSortBy() {
        val dialogStatus = Dialog(this@ActivityMyLeads, R.style.Theme_Dialog)
        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialogStatus.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp
        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogStatus.setCancelable(false)
        dialogStatus.setContentView(R.layout.dialog_post_filter)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        val tv_title_dialog = dialogStatus!!.findViewById<TextView>(R.id.tv_title_dialog)


        tv_title_dialog.text = "Sort By"

        val rb_open = dialogStatus!!.findViewById<RadioButton>(R.id.rb_open)
        val rb_closed = dialogStatus!!.findViewById<RadioButton>(R.id.rb_closed)

        // The radio button that matches the current status starts checked.
        if (activestatus == "1") {
            rb_open.isChecked = true
        } else {
            rb_closed.isChecked = true
        }

        val bt_apply = dialogStatus!!.findViewById<AppCompatButton>(R.id.bt_apply)

        val iv_cancel_dialog = dialogStatus!!.findViewById<ImageView>(R.id.iv_cancel_dialog)
        iv_cancel_dialog.setOnClickListener(MyLeadsShowSortByDismissClickListener(dialogStatus))

        bt_apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // If neither button is checked, activestatus keeps its previous value.
                if (rb_open.isChecked) {
                    activestatus = "1"
                }
                if (rb_closed.isChecked) {
                    activestatus = "2"
                }

                // The dialog closes before the reload starts, whether or not there is a
                // connection.
                dialogStatus.dismiss()
                if (this@ActivityMyLeads.arr_mypost != null) {
                    this@ActivityMyLeads.arr_mypost.clear()
                    // The status change restarts the list at page 1 so rows of the other status
                    // are not mixed in.
                    currentPage = 1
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


    /**
     * Loads one page of leads for the current filter fields. An AsyncTask instance runs only once,
     * so every load constructs a new GetMyPost.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {
        /**
         * Parsed reply, left null unless the server answered 200 with valid JSON; onPostExecute
         * uses it only when getStatus is "true".
         */
        var jsonObject: JSONObject? = null
        var position = 0
        // The page a load-more asks for, or 0 when the load starts again at page 1.
        private val loadMorePage = if (loading_More && currentPage > 1) currentPage else 0
        /**
         * Stays "" unless a 200 reply parses and carries a status field; any value but "true"
         * leaves the list untouched and, for a load-more, gives the page back.
         */
        var getStatus = ""

        override fun onPreExecute() {
            // Runs on the main thread before the request; the skeleton hides the rows for
            // load-more too, until onPostExecute.
            skeleton.showSkeleton()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            // Every request in this class posts to Common.baseUrlAsyncTask and picks the server
            // operation through the Action parameter.
            val strUrl = Common.baseUrlAsyncTask

            // The search text is user input, so it is form-encoded before it goes into the body
            val urlParameters =
                ("Action=my_leads&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&SearchText=" + URLEncoder.encode(searchtext, "UTF-8")
                        + "&PageNo=" + currentPage + "&ActiveStatus=" + activestatus
                        + "&CountryId=" + selected_country_id
                        + "&StateId=" + selected_state_id
                        + "&DistrictId=" + selected_district_id
                        + "&CityId=" + selected_city_id
                        + "&AreaId=" + selected_area_id
                        + "&Businessid=" + selectedBusinessId)

            // The parameters are printed to standard output before sending.
            println("my_posts url param =" + urlParameters)
            try {
                val url = URL(strUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                // writeBytes sends one byte per char and keeps only its low eight bits; the
                // form-encoded search text is plain ASCII and passes unchanged.
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // Any other response code leaves jsonObject null and getStatus "", which
                // onPostExecute treats as a failed load.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val result = conn.inputStream
                    val jsonString = Common.streamToString(result)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }
            } catch (e: IOException) {
                // doInBackground runs off the main thread, so the refresh indicator is stopped
                // through runOnUiThread; onPostExecute stops it again on the main thread.
                runOnUiThread { pulltorefresh.isRefreshing = false }
                e.printStackTrace()
            } catch (e: JSONException) {
                runOnUiThread { pulltorefresh.isRefreshing = false }
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // Runs on the main thread after the request; the indicator and skeleton are cleared
            // for success and failure alike.
            pulltorefresh.isRefreshing = false
            skeleton.showOriginal()

            if (getStatus != null) {

                try {
                    if (getStatus == "true") {
                        // The value is not kept, but a reply without TotalCount throws here and
                        // the catch below drops the whole page.
                        jsonObject!!.getString("TotalCount")
                        val tableData =
                            jsonObject!!.getJSONObject("dtData")
                        val dataArray =
                            tableData.getJSONArray("dtLocation")
                        // More rows than a page means another page follows
                        if (dataArray.length() > Common.itemPerPage.toInt()) {
                            isLastPage_ = false;
                        } else {
                            // Example: with itemPerPage "10", a reply of 11 rows keeps paging open
                            // and a reply of 10 or fewer marks the last page.
                            isLastPage_ = true;
                        }
                        // Rows are parsed one by one; a row missing any field throws inside its
                        // own try and is skipped while the others are kept.
                        val totalDataSize = dataArray.length()
                        for (i in 0 until totalDataSize) {
                            try {
                                val everyData =
                                    JSONObject(dataArray.get(i).toString())
                                val getRowNum = everyData.getString("RowNum")
                                val getPostId = everyData.getString("PostId")
                                val getPostDate = everyData.getString("PostDate")

                                val getAddedByProfileId =
                                    everyData.getString("AddedByProfileId")
                                val getLookingForName =
                                    everyData.getString("LookingForName")
                                val getLookingForDetails =
                                    everyData.getString("LookingForDetails")
                                val getAskingPriceAmount =
                                    everyData.getString("AskingPriceAmount")
                                val getAskingPriceCurrency =
                                    everyData.getString("AskingPriceCurrency")
                                val getReferenceURL =
                                    everyData.getString("ReferenceURL")
                                val getCountryId = everyData.getString("CountryId")
                                val getStateId = everyData.getString("StateId")
                                val getStateName = everyData.getString("StateName")
                                val getCityId = everyData.getString("CityId")
                                val getCityName = everyData.getString("CityName")
                                val getAreaId = everyData.getString("AreaId")
                                val getAreaName = everyData.getString("AreaName")
                                val getPincode = everyData.getString("Pincode")
                                val getAddressLine1 = everyData.getString("AddressLine1")
                                val getAddressLine2 = everyData.getString("AddressLine2")
                                val getLatitude = everyData.getString("Latitude")
                                val getLongitude = everyData.getString("Longitude")
                                val getAreaLatitude = everyData.getString("AreaLatitude")
                                val getPostActiveStatus =
                                    everyData.getString("PostActiveStatus")
                                val getDefaultImageId =
                                    everyData.getString("DefaultImageId")
                                val getAreaLongitude =
                                    everyData.getString("AreaLongitude")
                                val getThumbImageName =
                                    everyData.getString("ThumbImageName")
                                val getOriginalImageName =
                                    everyData.getString("OriginalImageName")
                                val getMobileMidImageName =
                                    everyData.getString("MobileMidImageName")
                                val getWebMidImageName =
                                    everyData.getString("WebMidImageName")
                                val getPhotoCount = everyData.getString("PhotoCount")
                                val getResponderCount =
                                    everyData.getString("ResponderCount")
                                val getNewUnreadResponderCount =
                                    everyData.getString("NewUnreadResponderCount")
                                val getConversationCount =
                                    everyData.getString("ConversationCount")
                                val getUnreadConversationCount =
                                    everyData.getString("UnreadConversationCount")
                                val getPostSerialNumber =
                                    everyData.getString("PostSerialNumber")
                                val getPostTokenSerialNumber =
                                    everyData.getString("PostTokenSerialNumber")
                                val getCreatedIP = everyData.getString("CreatedIP")
                                val getAddedOn = everyData.getString("AddedOn")
                                val getUpdateIP = everyData.getString("UpdateIP")
                                val getUpdatedBy = everyData.getString("UpdatedBy")
                                val getProfilePostImages =
                                    everyData.getString("ProfilePostImages")
                                val getImageFolderName =
                                    everyData.getString("ImageFolderName")
                                val getOfferPrice = everyData.getString("OfferPrice");
                                val getProfilePostTags =
                                    everyData.getString("ProfilePostTags")
                                val businesslist = everyData.getString("BusinessList")
                                val getBusinessConversationCount =
                                    everyData.getString("BusinessConversationCount")
                                val getPostConversationCount =
                                    everyData.getString("PostConversationCount")
                                val getCurrencyNameSymbol = everyData.getString("CurrencyNameSymbol")
                                // The country name is left empty for every row.
                                val getCountryName=""

                                // Only the first itemPerPage rows are added; with 11 rows and a
                                // page size of 10, row index 10 only signals that another page
                                // exists.
                                if(i < Common.itemPerPage.toInt()) {
                                    arr_mypost.add(
                                        MyPost(
                                            getRowNum,
                                            getPostId,
                                            getPostDate,
                                            getAddedByProfileId,
                                            getLookingForName,
                                            getLookingForDetails,
                                            getAskingPriceAmount,
                                            getAskingPriceCurrency,
                                            getReferenceURL,
                                            getCountryId,
                                            getStateId,
                                            getStateName,
                                            getCityId,
                                            getCityName,
                                            getAreaId,
                                            getAreaName,
                                            getPincode,
                                            getAddressLine1,
                                            getAddressLine2,
                                            getLatitude,
                                            getLongitude,
                                            getAreaLatitude,
                                            getPostActiveStatus,
                                            getDefaultImageId,
                                            getAreaLongitude,
                                            getThumbImageName,
                                            getOriginalImageName,
                                            getMobileMidImageName,
                                            getWebMidImageName,
                                            getPhotoCount,
                                            getResponderCount,
                                            getNewUnreadResponderCount,
                                            getConversationCount,
                                            getUnreadConversationCount,
                                            getPostSerialNumber,
                                            getPostTokenSerialNumber,
                                            getCreatedIP,
                                            getAddedOn,
                                            getUpdateIP,
                                            getUpdatedBy,
                                            getProfilePostImages,
                                            getProfilePostTags,
                                            businesslist,
                                            getImageFolderName,
                                            getCountryName,
                                            getBusinessConversationCount,
                                            getPostConversationCount,
                                            getOfferPrice,
                                            getCurrencyNameSymbol
                                        )
                                    )
                                }

                            } catch (je: JSONException) {
                                je.printStackTrace()
                            }
                        }
                        // The adapter is attached again on each successful page, which resets the
                        // scroll position; scrollToPosition below restores it.
                        recyclerView.setAdapter(postsAdapter)
                        // setPosts keeps a reference to arr_mypost rather than a copy. Rows
                        // appended to arr_mypost on later pages reach the adapter once it is
                        // notified.
                        postsAdapter.setPosts(arr_mypost)
                        postsAdapter.notifyDataSetChanged()
                        // current_pos is the last fully visible row for a load-more, and 0 after
                        // refresh, onResume or Continue.
                        recyclerView.layoutManager!!.scrollToPosition(current_pos)

                        // An empty list after a successful reply swaps the list for the no-result
                        // text, and any rows bring the list back.
                        if (arr_mypost.size == 0) {
                            recyclerView.setVisibility(View.GONE);
                            txt_noresult.setVisibility(View.VISIBLE);
                        } else {
                            txt_noresult.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // A failed load-more gives its page back, so the next scroll asks for it again. A
            // reload started meanwhile has already reset currentPage and is left alone.
            if (getStatus != "true" && currentPage == loadMorePage) {
                // Example: page 3 fails with itemPerPage 10, so currentPage goes back to 2 and
                // endIndex from 30 to 20, and the next load-more asks for page 3 again.
                currentPage -= 1
                endIndex -= Common.itemPerPage.toInt()
            }

            // Cleared on every outcome so the scroll listener can ask for another page.
            loading_More = false;
        }


    }

    /**
     * Binds MyPost rows to item_mypost. The list it shows is replaced only through setPosts.
     */
    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Empty until the first successful GetMyPost passes arr_mypost in, so no rows show before
         * then.
         */
        private var listOfPosts: List<MyPost> = emptyList()
        val activity = this@ActivityMyLeads

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // The row is inflated without attaching it to parent, because RecyclerView attaches
            // the view itself.
            return PublicPostGridViewHolder(
                layoutInflater.inflate(
                    R.layout.item_mypost,
                    parent,
                    false
                )
            )


        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        /**
         * The cast holds because onCreateViewHolder only creates PublicPostGridViewHolder
         * instances.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PublicPostGridViewHolder).bindView(listOfPosts.get(position))
        }

        fun setPosts(posts: List<MyPost>) {
            this.listOfPosts = posts
            notifyDataSetChanged()
        }


        inner class PublicPostGridViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val adapter = this@PublicPostAdapter

            /**
             * Views are set in both directions (shown and hidden, text replaced) because
             * RecyclerView reuses holders, so a row must not keep state from the post it showed
             * before.
             */
            fun bindView(post: MyPost) {
                itemView.findViewById<TextView>(R.id.tv_title).text = post.lookingForName
                // An empty details string hides the details view; any other text shows it.
                if (post.lookingForDetails == "") {
                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.GONE;
                } else {
                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.VISIBLE
                }


                // Details over 180 characters are cut to 160 with a "Show More" link
                if (post.lookingForDetails.toString().length > 160) {
                    // Example: 170 characters are shown in full with no link, while 200 characters
                    // show the first 160 followed by "..".
                    if (post.lookingForDetails.toString().length > 180) {
                        itemView.findViewById<TextView>(R.id.tv_details)
                            .setText(post.lookingForDetails.toString().substring(0, 160) + "..")
                        itemView.findViewById<TextView>(R.id.tv_showmore).text = "Show More"
                        itemView.findViewById<TextView>(R.id.tv_showmore).visibility = View.VISIBLE
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_details).text =
                            post.lookingForDetails.toString()
                        itemView.findViewById<TextView>(R.id.tv_showmore).visibility = View.GONE

                    }
                } else {
                    itemView.findViewById<TextView>(R.id.tv_details).text =
                        post.lookingForDetails
                    itemView.findViewById<TextView>(R.id.tv_showmore).visibility = View.GONE
                }

                itemView.findViewById<TextView>(R.id.tv_showmore).setOnClickListener(MyLeadsBindViewShowMoreClickListener(this, post))


                itemView.findViewById<TextView>(R.id.tv_datetime).text =
                    Common.convertDateWithTimeWithoutyear(post.postDate)


                var prefix_symbol= post.currencyNameSymbol


                // Example: symbol "$" and amount "500" give "Price Ready To Pay: $ 500".
                itemView.findViewById<TextView>(R.id.tv_price).text ="Price Ready To Pay: "+ prefix_symbol+" "+post.askingPriceAmount


                // An empty thumbnail name hides the image; otherwise it is loaded with a
                // transparent placeholder.
                if (post.thumbImageName != "") {
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    options.placeholder(android.R.color.transparent)

                    // Example: folder "f1", post "77" and file "a.jpg" give Common.post_image
                    // followed by "f1/77/a.jpg".
                    val fullThumnImage = Common.post_image +
                            post.imageFolderName + "/" + post.postId + "/" + post.thumbImageName
                    Glide.with(itemView.context)
                        .setDefaultRequestOptions(options)
                        .load(
                            fullThumnImage
                        )
                        .into(itemView.findViewById<ImageView>(R.id.imageMovie))

                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.VISIBLE
                } else {

                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.GONE

                }


                itemView.setOnClickListener(MyLeadsBindViewOpenClickListener(this, post))

            }


        }

    }

    // Loads the states of the selected country and fills the state spinner.
    inner class GETStateList : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Stays "" on a non-200 reply, an IOException or unparsable JSON, and onPostExecute then
         * changes nothing.
         */
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            // The lists are emptied before the request; on the first open the state spinner has no
            // adapter yet, so the safe cast yields null and nothing is notified.
            if (stateIds != null) stateIds.clear()
            if (stateNames != null) stateNames.clear()
            (spinner_SelectState.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val urlToRequest = Common.baseUrlAsyncTask
            // States are requested for the working country of the dialog, not the committed one.
            val urlParameters =
                "Action=getstatelist&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2
            println("Action=getstatelist urlParameters== $urlParameters")
            val urlConnection: HttpURLConnection
            val response: String
            var out: DataOutputStream? = null
            try {
                val url = URL(urlToRequest)
                val urlParam = urlParameters
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                out = DataOutputStream(urlConnection.outputStream)
                out.writeBytes(urlParam)
                out.flush()
                out.close()
                val status = urlConnection.responseCode
                when (status) {
                    HttpURLConnection.HTTP_OK -> {
                        val in_stream = urlConnection.inputStream
                        response = Common.streamToString(in_stream)
                        println("Action=getstatelist Response== $response")
                        jsonObject = JSONObject(response)
                        getStatus = jsonObject!!.getString("status")
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (getStatus == null) {
                return
            }
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // An empty reply still gets the "Select"/"0" placeholder, so the spinner
                        // always has a row to show.
                        if (jsonArray!!.length() == 0) {
                            stateNames.add("Select")
                            stateIds.add("0")
                        } else {
                            for (i in 0 until jsonArray!!.length()) {
                                try {
                                    val jsonObject2 = JSONObject(jsonArray!![i].toString())
                                    // The placeholder goes in just before the first real row,
                                    // keeping index 0 for it. Example: rows A (id 5) and B (id 9)
                                    // give names [Select, A, B] and ids ["0", "5", "9"].
                                    if (i == 0) {
                                        stateNames.add("Select")
                                        stateIds.add("0")
                                    }
                                    val selected_state_id = jsonObject2.getString("StateId")
                                    val selected_state_name = jsonObject2.getString("StateName")
                                    stateNames.add(selected_state_name)
                                    stateIds.add(selected_state_id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        val spinnerArrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                            this@ActivityMyLeads,
                            R.layout.item_invisible_etxview_16dp,
                            stateNames
                        )
                        spinnerArrayAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item
                        )
                        // The new adapter makes the state spinner report a selection, which runs
                        // the state listener's first-time branch.
                        spinner_SelectState!!.setAdapter(spinnerArrayAdapter)
                        // The saved working state is reselected by id; e.g. id "9" in ids ["0",
                        // "5", "9"] gives position 2, and an id not in the list leaves position 0.
                        if (spinner_SelectState!!.getVisibility() == View.VISIBLE) {
                            if (selected_state_id_2 != "" && selected_state_id_2 != "0") {
                                is_first_time = true
                                val spinnerPosition =
                                    stateIds!!.indexOf(selected_state_id_2)
                                if (spinnerPosition != -1) spinner_SelectState!!.setSelection(spinnerPosition)
                            }
                        }
                        println("!!selected_city_id_2=$selected_city_id_2 selected_area_id_2=$selected_area_id_2")
                        println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)
                        // The lower labels are restored from the working copies with the same rule
                        // as the state listener: a set id and a non-empty name keep the name,
                        // anything else shows "Select" with id "0".
                        if (!selected_city_id_2.equals("") && !selected_city_id_2.equals("0") && !selected_city_name_2.equals(
                                ""
                            )
                        ) {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity?.setText(selected_city_name_2)
                        } else {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity?.setText("Select")
                        }

                        println("!! getstate SelectedDistrictName=" + selected_district_name_2 + " selected_district_id_2=" + selected_district_id_2)
                        if (!selected_district_id_2.equals("") && !selected_district_id_2.equals("0") && !selected_district_name_2.equals(
                                ""
                            )
                        ) {
                            tv_spinner_SelectDistrict?.setText(selected_district_name_2)
                        } else {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict?.setText("Select")
                        }
                        if (!selected_area_id_2.equals("") && !selected_area_id_2.equals("0") && !selected_area_name_2.equals(
                                ""
                            )
                        ) {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea?.setText(selected_area_name_2)
                        } else {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea?.setText("Select")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the districts of the selected state, fills the district spinner and opens it.
    inner class GETDistrictList : AsyncTask<Void?, Void?, Void?>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            // Shown on the main thread before the request and dismissed in onPostExecute.
            progressDialog!!.show()
            if (districtIds != null) districtIds.clear()
            if (districtNames != null) districtNames.clear()
            // The placeholder takes index 0 in both lists so names and ids stay aligned by
            // position. Its id is "0", the value the missing-district checks look for.
            districtIds.add("0")
            districtNames.add("Select")
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val urlToRequest = Common.baseUrlAsyncTask
            // Districts are requested for the working state chosen in the dialog.
            val urlParameters =
                "Action=filldistricts&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillCityss urlParameters== $urlParameters")
            val urlConnection: HttpURLConnection
            val response: String
            var out: DataOutputStream? = null
            try {
                val url = URL(urlToRequest)
                val urlParam = urlParameters
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                out = DataOutputStream(urlConnection.outputStream)
                out.writeBytes(urlParam)
                out.flush()
                out.close()
                val status = urlConnection.responseCode
                when (status) {
                    HttpURLConnection.HTTP_OK -> {
                        val in_stream = urlConnection.inputStream
                        response = Common.streamToString(in_stream)
                        println("Action=filldistricts Response== $response")
                        jsonObject = JSONObject(response)
                        getStatus = jsonObject!!.getString("status")
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }
            // Any failure, including a reply whose status is not "true", sets is_state_changed
            // again, so the next tap on the district label requests the list again.
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (getStatus == null) {
                return
            }
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // Rows follow the placeholder added in onPreExecute, so reply row i ends
                        // up at index i + 1.
                        for (i in 0 until jsonArray!!.length()) {
                            try {
                                val jsonObject2 = JSONObject(jsonArray!![i].toString())
                                val district_id = jsonObject2.getString("DistrictId")
                                val districtName = jsonObject2.getString("DistrictName")
                                districtNames.add(districtName)
                                districtIds.add(district_id)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val spinnerArrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            districtNames
                        )
                        spinnerArrayAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item
                        )
                        // The label is reset to "Select" and then, if the working district is in
                        // the new list, replaced by its name.
                        spinner_SelectDistrict!!.adapter = spinnerArrayAdapter
                        tv_spinner_SelectDistrict!!.setText("Select")
                        println("!!districtapi is called selected_district_id_2 =$selected_district_id_2")
                        if (spinner_SelectDistrict!!.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =$selected_district_id_2")
                            if (selected_district_id_2 != "" || selected_district_id_2 != "0") {
                                // Example: ids ["0", "3", "7"] with working id "7" give position
                                // 2, and the label shows the third name.
                                val districtposition = districtIds!!.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =$districtposition")
                                spinner_SelectDistrict!!.setSelection(districtposition)
                                if (districtposition != -1) {
                                    tv_spinner_SelectDistrict!!.setText(
                                        spinner_SelectDistrict!!.selectedItem.toString()
                                    )
                                }
                            }
                        }
                        // The list opens right after it loads, so one tap on the label both
                        // fetches and opens the districts.
                        spinner_SelectDistrict.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Async task to get cities list for the selected state
     */
    inner class GETCitysList : AsyncTask<Void, Void, Void>() {

        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        /**
         * Stays empty on a non-200 reply, an IOException or unparsable JSON, so onPostExecute then
         * only dismisses the dialog and re-arms is_state_changed, and the lists keep just their
         * placeholder.
         */
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()
            // Runs on the main thread before the request. Both lists restart with a placeholder
            // ("Select" / "0") at index 0, so the name at index i always belongs to the id at
            // index i.
            citysIds!!.clear()
            citysNames!!.clear()
            citysNames!!.add("Select")
            citysIds!!.add("0")
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            // Cities are requested by the working state; this task serves countries other than
            // India.
            val urlParameters = "Action=fillcityforstate&WSParam=${Common.WsParam}&StateId=${selected_state_id_2}"
            println("Action=fillcityforstate urlParameters== $urlParameters")

            try {
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true

                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = connection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val responseData = Common.streamToString(inputStream)
                    println("Action=fillCityss Response== $responseData")
                    jsonObject = JSONObject(responseData)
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
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }

            // The dropdown opens only after a successful reply; on failure the dialog is dismissed
            // and the spinner is left holding only its placeholder.
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val arraySize = jsonArray!!.length()

                        for (i in 0 until arraySize) {
                            try {
                                val city_array = jsonArray!!.get(i).toString()
                                val json = JSONObject(city_array)
                                val cityId = json.getString("CityId")
                                val cityName = json.getString("CityName")
                                citysNames.add(cityName)
                                citysIds.add(cityId)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        // Set the spinner adapter for city selection
                        val adapter1 = ArrayAdapter(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            citysNames
                        )
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = adapter1

                        tv_spinner_SelectCity.text = "Select"

                        if (spinner_SelectCity.visibility == View.VISIBLE && 
                            (selected_city_id_2 != "" || selected_city_id_2 != "0")) {
                            // Example: citysIds = ["0","12","40"] and selected_city_id_2 =
                            // "40" gives 2, and the label becomes the third name. An id that is
                            // not in the list gives -1.
                            val selection = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(selection)
                            if (selection != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()
                            }
                        }

                        // Opens the freshly loaded city list, so one tap on the label both fetches
                        // and opens it.
                        spinner_SelectCity.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Async task to get cities list for the selected district
     */
    inner class GETCitysListForIndia : AsyncTask<Void, Void, Void>() {

        /**
         * Requests cities by district for India and differs from GETCitysList only in its request
         * and in the flag it sets again on failure.
         */
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            // The city lists restart with the "Select"/"0" placeholder at index 0, as in
            // GETCitysList.
            progressDialog!!.show()
            citysIds!!.clear()
            citysNames!!.clear()
            citysNames!!.add("Select")
            citysIds!!.add("0")
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            // Cities are requested for the working district chosen in the dialog.
            val urlParameters = "Action=fillcitiesfordistrict&WSParam=${Common.WsParam}&DistrictId=${selected_district_id_2}"
            println("Action=fillcitiesfordistrict urlParameters== $urlParameters")

            try {
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true

                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = connection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val responseData = Common.streamToString(inputStream)
                    println("Action=fillcitiesfordistrict Response== $responseData")
                    jsonObject = JSONObject(responseData)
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
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }

            // Any failure sets is_district_changed again, so the next tap on the city label
            // retries the request.
            if (getStatus != "true") {
                is_district_changed = true
            }
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val arraySize = jsonArray!!.length()

                        for (i in 0 until arraySize) {
                            try {
                                val city_array = jsonArray!!.get(i).toString()
                                val json = JSONObject(city_array)
                                val cityId = json.getString("CityId")
                                val cityName = json.getString("CityName")
                                citysNames.add(cityName)
                                citysIds.add(cityId)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        // Set the spinner adapter for city selection
                        val adapter1 = ArrayAdapter(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            citysNames
                        )
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = adapter1

                        tv_spinner_SelectCity.text = "Select"

                        if (spinner_SelectCity.visibility == View.VISIBLE && 
                            (selected_city_id_2 != "" || selected_city_id_2 != "0")) {
                            val selection = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(selection)
                            if (selection != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()
                            }
                        }

                        // Opens the freshly loaded city list right after it loads.
                        spinner_SelectCity.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Async task to get areas list
     */
    inner class GETAreaList : AsyncTask<Void, Void, Void>() {

        /**
         * Fetches areas for the working country and city, fills the area spinner and opens it.
         */
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()
            // Index 0 is the placeholder "Select" in both areaIds and areaNames; Continue turns a
            // "Select" area id into "0".
            areaIds!!.clear()
            areaNames!!.clear()
            areaNames!!.add("Select")
            areaIds!!.add("Select")
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            // Areas are requested with both the working country and the working city.
            val urlParameters = "Action=fillareas&WSParam=${Common.WsParam}&CountryId=${selected_country_id_2}&CityId=${selected_city_id_2}"
            println("Action=fillAreas urlParameters== $urlParameters")

            try {
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true

                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = connection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream
                    val responseData = Common.streamToString(inputStream)
                    println("Action=fillAreas Response== $responseData")
                    jsonObject = JSONObject(responseData)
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
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }

            // Any failure sets is_city_changed again, so the next tap on the area label retries
            // the request.
            if (getStatus != "true") {
                is_city_changed = true
            }
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val arraySize = jsonArray!!.length()

                        for (i in 0 until arraySize) {
                            try {
                                val city_array = jsonArray!!.get(i).toString()
                                val json = JSONObject(city_array)
                                val areaId = json.getString("AreaId")
                                val areaName = json.getString("AreaName")
                                areaNames.add(areaName)
                                areaIds.add(areaId)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        // Set the spinner adapter for area selection
                        val adapter1 = ArrayAdapter(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            areaNames
                        )
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea.adapter = adapter1

                        tv_spinner_SelectArea.text = "Select"

                        if (spinner_SelectArea.visibility == View.VISIBLE && 
                            (selected_area_id_2 != "" || selected_area_id_2 != "0")) {
                            // The placeholder id here is "Select", so a working id of "0" is not
                            // found; the label then stays "Select", which Continue turns into id
                            // "0".
                            val selection = areaIds.indexOf(selected_area_id_2)
                            spinner_SelectArea.setSelection(selection)
                            if (selection != -1) {
                                tv_spinner_SelectArea.text = spinner_SelectArea.selectedItem.toString()
                            }
                        }

                        // Opens the freshly loaded area list, so one tap on the label both fetches
                        // and opens it.
                        spinner_SelectArea.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }


    // Loads the business list, fills the business spinner and, when there is at most
    // one business, starts loading the leads directly.
    @Suppress("DEPRECATION")
    inner class GetBusinessList : AsyncTask<Void, Void, Void>() {
        /**
         * Stays "" on a non-200 reply or a failure, and onPostExecute then leaves the spinner and
         * list untouched.
         */
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        /**
         * Index of the business whose id equals businessidfrom_intent; it stays 0, the first
         * business, when nothing matches, and a later duplicate id overwrites an earlier match.
         */
        var position_to_select_from_intent: Int = 0

        override fun onPreExecute() {
            // Emptied before the request so a repeated run does not append a second copy of the
            // list.
            businessIds?.clear()
            businessNames?.clear()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val link = Common.baseUrlAsyncTask
            // The business list is requested for this device by its DeviceId.
            val param = "Action=my_leads_business_list&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
            System.out.println("Action=my_leads_business_list urlParameters== $param")
            try {
                val url = URL(link)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(param)
                wr.flush()
                wr.close()

                val responseCode = conn.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = conn.inputStream
                    val inputLine = Common.streamToString(inputStream)
                    System.out.println("Action=BusinessNames Response== $inputLine")
                    jsonObject = JSONObject(inputLine)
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
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        // Businesses are read from dtBusiness inside dtData; a reply without them
                        // throws and is caught below, leaving the spinner untouched.
                        data = jsonObject!!.getJSONObject("dtData")
                        jsonArray = data!!.getJSONArray("dtBusiness")

                        if (jsonArray!!.length() != 0) {
                            var obj: JSONObject? = null
                            var id: String? = null
                            var name: String? = null
                            for (i in 0 until jsonArray!!.length()) {
                                try {
                                    obj = JSONObject(jsonArray!!.get(i).toString())
                                    id = obj.getString("BusinessId")
                                    name = obj.getString("BusinessName")
                                    businessIds?.add(id) // for spinner dropdown
                                    businessNames?.add(name) // for spinner dropdown

                                    /* getting BusinessId field and first BusinessName to show to users*/
                                    if (i == 0) {
                                        // The first business becomes the active filter, so a
                                        // single-business account already sends its id when
                                        // GetMyPost runs below.
                                        selectedBusinessId = id
                                        selectedBusinessName = name
                                    }

                                    System.out.println("businessidfrom_intent=" + businessidfrom_intent + " BusinessId=" + id + " i=")
                                    // The match is by string equality of ids, so the intent must
                                    // carry the id in the same form the server returns.
                                    if (businessidfrom_intent == id) {
                                        position_to_select_from_intent = i
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                        // With several businesses the spinner is shown and set to the intent's
                        // position, and the selection it reports runs the listener in initView,
                        // which loads the leads. With one business the load starts here; with
                        // none, selectedBusinessId keeps its previous value.
                        if (businessIds!!.size > 1) {
                            // The adapter is backed by businessNames itself, keeping spinner
                            // positions aligned with businessIds.
                            val adp1 = ArrayAdapter(this@ActivityMyLeads, R.layout.spinner_item_16dp, businessNames as List<Any?>)
                            adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            sp_business.adapter = adp1// Add up the adapter to the spinner
                            System.out.println("position_to_select_from_intent=" + position_to_select_from_intent)
                            sp_business.setSelection(position_to_select_from_intent)
                            sp_business.visibility = View.VISIBLE
                        } else {
                            // The spinner is hidden when there is one business or none, since
                            // there is nothing to choose.
                            sp_business.visibility = View.GONE
                            /* setting to show first business details when there is only one business*/
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {
                                // The list is cleared and the current box text becomes searchtext
                                // before the first load.
                                arr_mypost?.clear()
                                searchtext = filter.text.toString()
                                GetMyPost().execute()
                            } else {
                                Common.showToast(
                                    this@ActivityMyLeads,
                                    Common.internetMsg,
                                    Toast.LENGTH_LONG
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
