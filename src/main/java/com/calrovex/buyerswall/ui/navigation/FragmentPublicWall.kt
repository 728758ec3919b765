/*
 * Shows a paged list of public posts fetched from a POST endpoint, filtered by a search text and
 * by a country, state, district, city and area location kept in private preferences. onCreateView
 * and initView wire the search box, pull-to-refresh and scroll paging to GetMyPost. GetMyPost
 * builds its request from the committed selected_* fields and the paging counters, then fills
 * arr_mypost, the same list object PublicPostAdapter displays. A bottom dialog lets the user pick
 * a location through chained spinners: it edits the *_2 working copies, fetches each level's list
 * with one of the GET* tasks, and only on Continue copies them into the committed fields, saves
 * them and reloads the wall. setLocationText reads those preferences back into the fields and
 * writes a summary into the host activity's toolbar subtitle, while a request counter lets only
 * the newest post load change the list.
 */
package com.calrovex.buyerswall.ui.navigation

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.util.GridItemDecoration
import com.calrovex.buyerswall.util.HidingScrollListener
import android.view.Menu
import android.view.MenuInflater
import android.view.ViewPropertyAnimator
import android.app.AlertDialog
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.widget.AdapterView
import com.calrovex.buyerswall.business.SearchOnMap
import androidx.appcompat.widget.Toolbar
import android.os.AsyncTask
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
import java.io.InputStream

/**
 * Holds the wall's selection, paging and view state.
 */
class FragmentPublicWall : Fragment() {

    /**
     * Search box. Its text becomes searchtext only in four cases: a tap on the search icon, a tag
     * search handed over in onResume, or Continue in the location dialog. Typing alone never
     * reloads the list; the text watcher below only shows or hides the cancel icon.
     */
    lateinit var filter: CustomAutoCompleteTextView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var pulltorefresh: PullRefreshLayout
    /**
     * Non-cancelable wait dialog. The district, city and area tasks show it, and GetMyPost cancels
     * it when it finishes. It is built in onCreateView before initView and the first load, so it
     * exists before any of those callbacks run.
     */
    lateinit var progressDialog: ProgressDialog

    /**
     * Placeholder overlay drawn over recyclerView. Each GetMyPost shows it in onPreExecute. The
     * newest request swaps it back to the real rows in onPostExecute, whether or not the load
     * succeeded.
     */
    lateinit var skeleton: Skeleton
    lateinit var ll_searchtext: LinearLayout
    lateinit var img_cancel_searchtext: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var txt_noresult: TextView

    lateinit var menu_search: MenuItem
    lateinit var iv_search: ImageView
    var is_first_time = false
    private var is_search_visible = false
    var is_destroyed = false


    /**
     * Committed location filter. These are the values GetMyPost sends, setLocationText shows and
     * Continue stores. An id of "0" means nothing is chosen and names use "" for the same.
     * setLocationText overwrites all of them from preferences in onCreateView, so the initial
     * values here only last until then.
     */
    var selected_country_id = "0"
    var selected_country_name = ""
    var selected_city_id = "0"
    var selected_city_name = ""
    var selected_address_id = "0"
    var selected_area_id = "0"
    var selected_area_name = ""
    var selected_state_id = ""
    var selected_state_name = ""
    var arr_city_names_1 = ArrayList<String>()
    var selected_district_id = ""
    var selected_district_name = ""
    /**
     * Working copies edited by the location dialog. showLocationDialog seeds them from the
     * committed values, and the spinner listeners and GET* tasks change them. Only Continue copies
     * them back, so closing the dialog with its cancel icon leaves the committed filter as it was.
     */
    var selected_country_id_2 = "0"
    var selected_country_name_2 = ""
    var selected_address_id_1 = "0"
    var selected_state_id_2 = "0"
    var selected_state_name_2 = ""
    var selected_city_id_2 = "0"
    var selected_city_name_2 = ""
    var selected_area_id_2 = "0"
    var selected_area_name_2 = ""
    var selected_district_id_2 = "0"
    var selected_district_name_2 = ""


    lateinit var ll_district: LinearLayout
    lateinit var ll_area: LinearLayout
    lateinit var sp_country: Spinner
    lateinit var spinner_SelectState: Spinner
    lateinit var spinner_SelectDistrict: Spinner
    lateinit var spinner_SelectCity: Spinner
    lateinit var spinner_SelectArea: Spinner
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var tv_spinner_SelectArea: TextView
    private val MY_PREFS_NAME = "FarmerPref"
    private var resume_without_changes = false


    /**
     * Parallel lists behind the state spinner: the name and id at the same index describe one
     * entry. The spinner listener reads both at the selected position, so they are always cleared
     * and filled together. The district, city and area pairs below follow the same rule, and each
     * adapter built over a names list wraps that same list object.
     */
    var stateNames: ArrayList<String> = ArrayList()
    var stateIds: ArrayList<String> = ArrayList()
    var citysNames = ArrayList<String>()
    var citysIds: ArrayList<String> = ArrayList()
    var areaNames: ArrayList<String> = ArrayList()
    var areaIds: ArrayList<String> = ArrayList()
    var districtNames: ArrayList<String> = ArrayList()
    var districtIds: ArrayList<String> = ArrayList()

    /**
     * Set back to true every time the dialog opens. The first onItemSelected a spinner reports
     * after that counts as restoring the saved choice, so the levels below keep their saved names.
     * Any later selection counts as a user change and resets the levels below to "Select".
     */
    var first_time_state = true
    var first_time_district = true
    var first_time_city = true

    var makechanges = true
    /**
     * Dirty flags for the next level's list. Tapping the district, city or area text fetches a
     * fresh list only while the matching flag is true, clearing it; otherwise it just reopens the
     * spinner already filled. A selection sets the flag again, and a failed fetch sets it back to
     * true so the next tap retries. is_state_changed guards both the district list and, outside
     * India, the city list, so whichever of those is fetched first after a state change clears it.
     */
    var is_state_changed = true
    var is_district_changed = true
    var is_city_changed = true
    /**
     * Row the list is scrolled to after each load. loadMoreItems stores the first visible row
     * here. Search, refresh, tag search and Continue reset it to 0 before their request.
     */
    private var current_pos = 0

    /**
     * Private preferences holding the location filter. They can be read from outside, but are
     * assigned only in onCreateView, before setLocationText, which dereferences them with !!.
     */
    var preferences_loc: SharedPreferences? = null
        private set
    /**
     * One editor is taken in onCreateView and reused by every Continue. Each Continue writes every
     * location key again before committing.
     */
    private var editor_pref: SharedPreferences.Editor? = null
    var city_1_Adapter: ArrayAdapter<String>? = null

    /**
     * Coordinates and address of a current-location choice, which setLocationText reads from
     * preferences. Continue resets them to 0.0 and "" and stores those values too.
     */
    var _latitude = 0.0
    var _longitude = 0.0


    var _address = ""


    private lateinit var btnContinue: AppCompatButton
    private lateinit var bt_clear: AppCompatButton


    var flagClear = false


    /**
     * Paging state shared by every load. currentPage is the PageNo sent, and loading_More marks a
     * load-more in flight. endIndex is the running item total: one page of Common.itemPerPage at
     * start, one page more per load-more, one page less when a load-more fails. isLastPage_ is set
     * from each successful response, and every fresh load puts currentPage back to 1.
     */
    private var currentPage = 1
    private var loading_More = false
    private var endIndex = Common.itemPerPage.toInt()
    private var isLastPage_ = false
    /**
     * Posts from every page loaded so far. postsAdapter is handed this same list object, so
     * clearing it also empties what the adapter reads. Every fresh-load path clears it before
     * starting its request, and a load-more only appends to it.
     */
    private var arr_mypost: ArrayList<MyPost> = ArrayList()

    private val postsAdapter = PublicPostAdapter()
    private var searchtext = ""
    /**
     * Counter stamped on each GetMyPost when it is built. Only the task holding the latest number
     * may apply its response, so an older search or page that finishes late is dropped.
     */
    private var postRequestId = 0


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Builds the wall in a fixed order. Views and preferences come first, then
        // setLocationText, which needs preferences_loc. The progress dialog and initView follow,
        // and only then the first GetMyPost, whose callbacks use the skeleton, the refresh view
        // and the dialog.
        val root = inflater.inflate(R.layout.fragment_mypost, container, false)
        // Asks the window to keep the soft keyboard hidden when the wall opens, even though the
        // search box can take focus.
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        recyclerView = root.findViewById(R.id.recyclerView)
        txt_noresult = root.findViewById(R.id.txt_noresult)

        preferences_loc = requireActivity().getSharedPreferences(
            "PREFERENCE_LOCATIONPUBLICPOST", Context.MODE_PRIVATE
        )

        editor_pref = preferences_loc!!.edit()

        // Called only after preferences_loc is assigned. This way the committed selected_* fields
        // hold the saved location before the first request reads them, and the toolbar subtitle
        // shows it.
        setLocationText()

        img_cancel_searchtext = root.findViewById(R.id.cancel)
        filter = root.findViewById(R.id.filter)
        ll_searchtext = root.findViewById(R.id.ll_searchtext)

        ll_searchtext.setVisibility(View.VISIBLE)
        iv_search = root.findViewById(R.id.iv_search)

        pulltorefresh = root.findViewById(R.id.pulltorefresh)
        progressDialog = ProgressDialog(requireActivity())
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)

        initView()

        // The first load needs a connection. Without one, the wall keeps the skeleton that
        // initView showed, and a pull to refresh or a search must start the load later.
        if (Common.isInternetConnected(requireActivity())) {
            GetMyPost().execute()
        } else {
            Common.showToast(
                requireActivity(),
                Common.internetMsg,
                Toast.LENGTH_LONG
            )
        }

        // Starts a fresh search. It always hides the keyboard. Then, only with a connection, it
        // drops the loaded posts, takes the box text as searchtext and resets page, loading flag,
        // last-page flag and scroll target before loading. Without a connection nothing else
        // changes.
        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val inputMethodManager: InputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, 2)

                if (Common.isInternetConnected(requireActivity())) {
                    if (arr_mypost != null) {
                        arr_mypost!!.clear()
                    }
                    searchtext = filter.getText().toString()
                    currentPage = 1
                    val itemCount = Integer.parseInt(Common.itemPerPage)
                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0

                    GetMyPost().execute()
                } else {
                    Common.showToast(
                        requireActivity(),
                        Common.internetMsg,
                        Toast.LENGTH_LONG
                    )
                }

            }
        })

        filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                s.length
            }

            // The cancel icon is shown while the box has text and hidden once the text becomes
            // empty.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!s.toString()
                        .equals("", ignoreCase = true) && !filter.getText().equals("")
                ) {
                    img_cancel_searchtext.setVisibility(View.VISIBLE)
                } else {
                    img_cancel_searchtext.setVisibility(View.GONE)
                }
            }


            override fun afterTextChanged(s: Editable) {}
        })

        // Clears the search and returns to page 1. The box and searchtext are emptied and the
        // loaded posts dropped before the connection check, so they are gone even if no reload
        // follows for lack of a connection.
        img_cancel_searchtext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val inputMethodManager: InputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, 2)

                filter.setText("", true)
                searchtext = ""
                if (arr_mypost != null) {
                    arr_mypost!!.clear()
                }
                currentPage = 1

                if (Common.isInternetConnected(requireActivity())) {
                    GetMyPost().execute()
                } else {
                    Common.showToast(
                        requireActivity(),
                        Common.internetMsg,
                        Toast.LENGTH_LONG
                    )
                }

            }
        })

        return root
    }

    /**
     * Sets up the list: a linear layout manager, a skeleton of 7 placeholder rows over it,
     * pull-to-refresh that restarts at page 1, and a scroll listener that drives paging. The
     * skeleton is shown at once, so the first load already has a placeholder.
     */
    private fun initView() {
        layoutManager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(layoutManager)

        skeleton = recyclerView.applySkeleton(
            R.layout.item_mypost_skeleton,
            7
        )
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5F
        skeleton.maskColor = Color.parseColor("#c5c4c4")


        // Pull-to-refresh restarts from page 1 with the current searchtext and the committed
        // location. Without a connection the indicator is stopped right away, because no GetMyPost
        // will run to stop it.
        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")

                if (Common.isInternetConnected(requireActivity())) {
                    arr_mypost.clear()

                    currentPage = 1
                    val itemCount = Integer.parseInt(Common.itemPerPage)

                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0

                    GetMyPost().execute()
                } else {
                    pulltorefresh.setRefreshing(false)
                    Common.showToast(
                        requireActivity(),
                        Common.internetMsg
                    )
                }
            }
        })

        recyclerView.addItemDecoration(GridItemDecoration(23, 1))

        recyclerView.setOnScrollListener(object :
            HidingScrollListener(layoutManager, pulltorefresh) {
            override fun onHide() {

                hideViews()
            }

            override fun onShow() {
                showViews()
            }

            // Asks for the next page. It saves the first visible row so the list can return there
            // after the adapter is set again. It marks loading and moves currentPage and endIndex
            // on before the task is built, because GetMyPost reads loading_More and currentPage
            // into loadMorePage when constructed. Example: at page 2 with 10 per page, this sends
            // PageNo 3 and endIndex goes from 20 to 30.
            override fun loadMoreItems() {

                current_pos = layoutManager.findFirstVisibleItemPosition()

                loading_More = true
                currentPage++
                endIndex += Integer.parseInt(Common.itemPerPage)

                GetMyPost().execute()
            }

            // Hand the paging flags to the scroll listener. isLastPage_ comes from the last
            // successful response, and loading_More is cleared when the newest load finishes.
            override fun isLastPage(): Boolean {
                return isLastPage_
            }

            override fun isLoading(): Boolean {
                return loading_More
            }
        })

    }


    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    /**
     * Without setHasOptionsMenu(true) the fragment's onCreateOptionsMenu and onOptionsItemSelected
     * would not be called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

    }


    /**
     * Inflates the shared search menu but hides its search item, so the location item is the only
     * one this wall offers.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search, menu)
        menu_search = menu.findItem(R.id.menu_search)
        menu_search.title = "Search"
        menu_search.isVisible = false

        val menu_location : MenuItem = menu.findItem(R.id.menu_location)
        menu_location.isVisible = true


    }


    /**
     * Only the location item does something here: it opens the picker. The search branch is empty,
     * and the method returns whatever the superclass returns for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == R.id.menu_search) {


        }else if(item.itemId == R.id.menu_location) {

           showLocationDialog()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Runs a tag search handed over through Common. The flag is cleared first, so each hand-over
     * runs only once. The tag then becomes both searchtext and the box text, paging returns to
     * page 1 and the list reloads. Without a connection the flag is still cleared, so that tag
     * search is dropped.
     */
    override fun onResume() {
        super.onResume()

        if (Common.is_tag_search_fromdetails_publicposts) {

            Common.is_tag_search_fromdetails_publicposts = false
            if (Common.isInternetConnected(requireActivity())) {

                arr_mypost.clear()

                searchtext = Common.tag_search_fromdetails_publicposts

                filter.setText(searchtext)

                currentPage = 1
                var limit = Common.itemPerPage.toInt()
                loading_More = false
                isLastPage_ = false
                current_pos = 0


                GetMyPost().execute()


            } else {
                Common.showToast(requireActivity(), Common.internetMsg)
            }
        }
    }


    /**
     * Shows the bottom location picker (country, state, district, city, area)
     * and stores the chosen location in the preferences on "Continue".
     */
    fun showLocationDialog() {
        var isClear = false

        // The dialog sits at the bottom of the screen, spans the full width, and clears
        // FLAG_DIM_BEHIND from its window flags so the wall behind it stays undimmed.
        // setCancelable(false) keeps the back key and outside touches from closing it, leaving the
        // cancel icon and Continue as the ways out.
        val dialogStatus =  Dialog(requireActivity(), R.style.Theme_Dialog)
        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialogStatus.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window.attributes

        wlp.gravity = Gravity.BOTTOM

        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp

        dialogStatus.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogStatus.setCancelable(false)
        dialogStatus.setContentView(R.layout.dialog_select_location)

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        var dialog = dialogStatus.findViewById<View>(R.id.tv7) as TextView
        var title_dialog = dialogStatus.findViewById<View>(R.id.tv_district) as TextView


        // The working copies are seeded from the committed filter each time the dialog opens.
        // Edits left in them by an earlier dialog that was cancelled are overwritten.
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

        // Re-arm the first-selection flags. The spinner callbacks that follow the adapters being
        // set then restore the saved choices instead of resetting the levels below.
        first_time_state = true
        first_time_district = true
        first_time_city = true
        sp_country = dialogStatus.findViewById<View>(R.id.sp_country) as Spinner


        var iv_cancel_dialog_status = dialogStatus.findViewById<View>(R.id.iv_cancel_dialog) as ImageView
        iv_cancel_dialog_status.setOnClickListener { dialogStatus.dismiss() }


        // The country spinner lists Common.arr_countrynames. The listener reads ids from
        // Common.arr_countryobjs, and the saved country is looked up in Common.arr_countryids. All
        // three lists must therefore share one order.
        val spinnerArrayAdapter: ArrayAdapter<Any?> = ArrayAdapter(
            requireActivity(),
            R.layout.item_invisible_etxview_16dp,
            Common.arr_countrynames as List<Any?>
        )
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country.adapter = spinnerArrayAdapter

        // lastIndexOf takes the last match if an id appears twice. When the saved id is absent,
        // the spinner stays on its first entry. A match also rewrites the committed
        // selected_country_name from the list.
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

        // Each country selection stores the working country and reloads the states. That includes
        // the selection the spinner reports when it first shows its position. Only the country
        // whose id equals Common.CountryIdIndia shows the district and area rows. Any other
        // country hides them and sets the working district and area to "0" and "", so "0" is what
        // Continue later saves for those levels.
        sp_country.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {
                selected_country_id_2 = Common.arr_countryobjs.get(position).getcId()
                selected_country_name_2 = Common.arr_countrynames.get(position)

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


        // Records the working state from the parallel lists at the chosen index; the "Select"
        // entry keeps its id but its name becomes "". On the first callback after opening, the
        // district, city and area texts show the saved working names, or "Select" with the id set
        // to "0" when an id or name is missing. Any later state choice only sets the three texts
        // to "Select" and leaves the ids; Continue turns a "Select" text into id "0".
        spinner_SelectState.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(spinner_SelectState.windowToken, 0)

                is_state_changed = true
                println("sp@@@ 0")

                // stateIds is empty between GETStateList clearing it and refilling it. In that
                // window, reading stateIds[position] would throw, so the callback is ignored.
                if (stateIds.size > 0) {
                    println("sp@@@ 1")
                    selected_state_id_2 = stateIds[position]
                    selected_state_name_2 = stateNames[position]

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

        // Stores the district id and shows its name; choosing the placeholder shows "Select".
        // After the first callback, a new district resets the city lists to the lone "Select"/"0"
        // entry and gives the city spinner a fresh adapter over that list. It also resets the city
        // and area texts, so a city from the old district is no longer shown.
        spinner_SelectDistrict.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {
                if (districtIds.size > 0) {
                    selected_district_id_2 = districtIds[position]
                    is_district_changed = true
                    tv_spinner_SelectDistrict.text = districtNames[position]

                    if (first_time_district) {
                        first_time_district = false
                    } else {
                        if (citysIds.size > 0) citysIds.clear()
                        if (citysNames.size > 0) citysNames.clear()
                        citysIds.add("0")
                        citysNames.add("Select")

                        val spinnerArrayAdapter3: ArrayAdapter<Any?> = ArrayAdapter(
                            requireActivity(),
                            R.layout.item_invisible_etxview_16dp,
                            citysNames as List<Any?>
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

        // The same pattern one level down. The new city's id and name are recorded, and after the
        // first callback the area lists are reduced to the "Select"/"0" entry and the area text
        // reset. Example: after a city change, the area spinner holds one entry until the area
        // text is tapped, which refetches because is_city_changed is now true.
        spinner_SelectCity.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {
                if (citysIds.size > 0) {

                    selected_city_id_2= citysIds[position]
                    is_city_changed = true
                    tv_spinner_SelectCity.text = citysNames[position]

                    if (first_time_city){
                        first_time_city = false
                    } else {
                        if (areaIds.size > 0) areaIds.clear()
                        if (areaNames.size > 0) areaNames.clear()
                        areaIds.add("0")
                        areaNames.add("Select")


                        val spinnerArrayAdapter4: ArrayAdapter<Any?> = ArrayAdapter(
                            requireActivity(),
                            R.layout.item_invisible_etxview_16dp,
                            areaNames as List<Any?>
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

        // Records the chosen area's id and shows its name. The size check skips callbacks that
        // arrive while the area lists are empty.
        spinner_SelectArea.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long
            ) {
                if (areaIds.size > 0) {
                    selected_area_id_2 = areaIds[position]

                    tv_spinner_SelectArea.text = areaNames[position]
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
                run {}
            }
        })


        // A working state is required first. With selected_state_id_2 "0" the message starts as
        // "State,". The ", $" regex finds no trailing comma-space, endsWith strips the comma, and
        // the user sees "Please Select State.". With a state and a connection, districts are
        // fetched while is_state_changed is set; otherwise the district spinner opens again.
        tv_spinner_SelectDistrict.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var message = ""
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


        // Outside India only a state is required, and cities come per state from GETCitysList,
        // guarded by is_state_changed. For India a district is required too, and cities come per
        // district from GETCitysListForIndia, guarded by is_district_changed. When state and
        // district are both "0", the district check assigns over the state one, so the prompt
        // reads "Please Select District.".
        tv_spinner_SelectCity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                var message = ""
                if (selected_state_id_2.equals("0", ignoreCase = true)) message = "State,"
                if (Common.CountryIdIndia == selected_country_id_2) {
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


        // State and city are both checked, and the second name is appended. With both "0" the
        // message is "State, City,", the trailing comma is cut, and the prompt is "Please Select
        // State, City.". Otherwise areas are fetched for the working country and city while
        // is_city_changed is set; if not, the area spinner reopens.
        tv_spinner_SelectArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var message = ""
                if (selected_state_id_2.equals("0", ignoreCase = true)) message = "State,"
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


        // Makes the dialog's current display the committed filter. The state name comes from the
        // state spinner's selected item. District, city and area come from their text views, and
        // any level still showing "Select" is stored with name "" and id "0". The working values
        // are then copied to the committed fields and saved under type "manual", and the wall
        // reloads.
        btnContinue.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                var imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // hide keyboard
                imm.hideSoftInputFromWindow(btnContinue.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

                resume_without_changes = true
                selected_state_name_2 = spinner_SelectState.getSelectedItem()?.toString() ?: ""
                if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                    selected_state_name_2 = ""
                }
                if (selected_state_id_2.equals("Select", ignoreCase = true)) {
                    selected_state_id_2 = "0"
                }

                // The text views, not the spinners, decide district, city and area. A level whose
                // text still reads "Select" is saved as "" and "0" even if its working id was set
                // earlier. That happens, for instance, after a later state change or Clear reset
                // the text.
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

                // A manual choice wipes the stored current-location data. Address, coordinates and
                // SearchOnMap.Km are zeroed and saved next to the manual ids, so setLocationText
                // takes its "manual" branch from now on.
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

                println("selected_country_name  sp!!! = " + selected_country_name)

                editor_pref!!.putString("latitude", "" + _latitude)
                editor_pref!!.putString("longitude", "" + _longitude)
                editor_pref!!.putString("address", _address)
                // commit() writes synchronously, so setLocationText right below reads back exactly
                // the values just stored and rebuilds the subtitle from them.
                editor_pref!!.commit()
                dialogStatus.dismiss()


                setLocationText()

                // The box is reset to the last searched text, and that text is read back as
                // searchtext. Text typed since the last search is dropped, and the reload uses the
                // previous search with the new location.
                if (searchtext.equals("", ignoreCase = true))
                    filter.setText("", true)
                else
                    filter.setText(searchtext, true)

                println("resume_without_changes= $resume_without_changes")
                // resume_without_changes was set to true at the top of this handler, so this
                // reload runs on every Continue. It drops the list, goes to page 1, clears both
                // paging flags and sets the scroll target to the first row.
                if (resume_without_changes) {
                    resume_without_changes = false
                    Common.SearchTextTag = filter.getText().toString()

                    arr_mypost?.clear()
                    searchtext = filter.getText().toString()
                    currentPage = 1
                    Common.itemPerPage.toInt()

                    loading_More = false
                    isLastPage_ = false

                    current_pos = 0
                    GetMyPost().execute()
                }
            }
        })


        // Resets the dialog display without touching the committed filter. The state spinner gets
        // a one-entry "Select"/"0" list, the other spinners move to their first entry, and all
        // three texts read "Select". Nothing is saved until Continue, which then stores district,
        // city and area as "" and "0" because of those texts.
        bt_clear.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                isClear = true

                stateNames.clear()

                stateIds.clear()
                stateNames.add("Select")
                stateIds.add("0")
                val spinnerArrayAdapter1: ArrayAdapter<Any?> = ArrayAdapter(
                    requireActivity(),
                    R.layout.item_invisible_etxview_16dp,
                    stateNames as List<Any?>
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


    /////////////////////////////////////////////////////////////////////////////////////////// Methods for Toolbar
    fun setLocationText() {
        //get auto/manual location from shared pref
        val typeofloc: String?
        val toolbar: Toolbar? = (activity as ActivityNavigation).toolbar
        // Reloads every committed location field and the current-location data from preferences.
        // Ids and coordinates default to "0", names and address to "". The subtitle is then chosen
        // by selected_type_of_location: "currentlocation", "manual", or anything else, including a
        // missing key.
        typeofloc = preferences_loc!!.getString("selected_type_of_location", "")
        // Coordinates are stored as strings, written as "0.0" by Continue, and parsed back to
        // doubles here.
        _latitude = preferences_loc!!.getString("latitude", "0")!!.toDouble()
        _longitude = preferences_loc!!.getString("longitude", "0")!!.toDouble()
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
                // An empty address leaves the subtitle blank. Otherwise the subtitle reads the
                // radius, then " Km around ", then the address. A radius of "0" is first changed
                // to "50", giving for example "50 Km around " followed by the address.
                if (_address.equals("", ignoreCase = true))
                    toolbar!!.subtitle = "" else {
                    if (SearchOnMap.Km.equals("0", ignoreCase = true)) {
                        SearchOnMap.Km = "50"
                    }
                    toolbar!!.subtitle = SearchOnMap.Km + " Km around " + _address
                }
            }

            "manual" -> {
                //check selected city or not and show it in the subtitle of toolbar
                var strlocation = ""
                // Joins area, city, district, state and country with ", " in that order, skipping
                // empty names. For city and district names that contain "-", only the trimmed part
                // before the first "-" is kept. Example: area "", city "Lakeview - North", state
                // "Westland", country "Norland" builds ", Lakeview, Westland, Norland". The
                // leading comma is then cut and the trimmed subtitle is "Lakeview, Westland,
                // Norland".
                val aname = ""
                val cityname = ""
                if (!selected_area_name.equals("", ignoreCase = true))
                    strlocation = strlocation + selected_area_name
                if (!selected_city_name.equals("", ignoreCase = true)) {
                    println("~~~~ 13 = $selected_city_name")
                    if (selected_city_name.toString().contains("-")) {
                        val cityname_split =
                            selected_city_name!!.split("-".toRegex())
                                .toTypedArray()
                        strlocation = strlocation + ", " + cityname_split[0].trim { it <= ' ' }
                        println("~~~~ 14 = $strlocation")
                    } else {
                        println("~~~~ 15 = $selected_city_name")
                        strlocation = strlocation + ", " + selected_city_name
                    }
                    println("~~~~ 16 = $strlocation")
                }
                if (!selected_district_name.equals("", ignoreCase = true)) {
                    println("~~~~ 13 = $selected_district_name")
                    if (selected_district_name.toString().contains("-")) {
                        val district_split =
                            selected_district_name!!.split("-".toRegex())
                                .toTypedArray()
                        strlocation = strlocation + ", " + district_split[0].trim { it <= ' ' }
                        println("~~~~ 14 = $strlocation")
                    } else {
                        println("~~~~ 15 = $selected_district_name")
                        strlocation = strlocation + ", " + selected_district_name
                    }
                    println("~~~~ 16 = $strlocation")
                }
                println("~~~~ 17 =$selected_state_name")
                if (!selected_state_name.equals("", ignoreCase = true)) {
                    // aname and cityname are empty strings, so these checks only ask whether
                    // anything came before. While the text is still blank, the state or country is
                    // added without a leading ", ".
                    if (!strlocation.trim { it <= ' ' }.equals(aname, ignoreCase = true))
                        strlocation = strlocation + ", " + selected_state_name else
                        strlocation += selected_state_name
                }
                if (!selected_country_name.equals("", ignoreCase = true)) {
                    if (!strlocation.trim { it <= ' ' }.equals(cityname, ignoreCase = true))
                        strlocation = strlocation + ", " + selected_country_name else
                        strlocation += selected_country_name
                }
                // At most one comma is removed from each end. The leftover leading space goes away
                // with the trim when the subtitle is set, and an all-blank result shows "Select
                // Location".
                if (!strlocation.equals("", ignoreCase = true)) {
                    if (strlocation[0] == ',') strlocation = strlocation.substring(1)
                    if (strlocation[strlocation.length - 1] == ',') strlocation =
                        strlocation.substring(0, strlocation.length - 1)
                }
                println("~~~~ 16 @= $strlocation")
                if (strlocation.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                    toolbar!!.subtitle = "Select Location"
                } else {
                    println("~~~~ 18 =$strlocation")
                    toolbar!!.subtitle = strlocation.trim { it <= ' ' }
                }
            }

            else -> {
                // With no stored type, for example before any Continue, the subtitle shows the
                // login country. The committed country id is taken from Common.CountryIdAtLogin,
                // so the first load filters by that country while the country name keeps its
                // stored value.
                toolbar!!.subtitle = Common.CountryNameAtLogin
                selected_country_id = Common.CountryIdAtLogin
            }
        }
    }

    private fun hideViews() {

    }

    private fun showViews() {
    }

    /**
     * Loads one page of public posts. It is constructed on the main thread, where it takes the
     * next postRequestId and fixes loadMorePage. doInBackground posts the form and keeps the
     * parsed JSON and its status. For the newest request only, onPostExecute appends the rows to
     * arr_mypost and refreshes the list, or hands back the page of a failed load-more.
     */
    inner class GetMyPost () : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var position = 0
        private val requestId = ++postRequestId
        // The page a load-more asks for, or 0 when the load starts again at page 1.
        private val loadMorePage = if (loading_More && currentPage > 1) currentPage else 0
        /**
         * Stays "" unless a 200 response parses and has a status field. onPostExecute treats any
         * value other than "true" as a failed load.
         */
        var getStatus = ""
        override fun onPreExecute() {
            skeleton.showSkeleton()
        }

        /**
         * Runs off the main thread and reads searchtext, currentPage and the committed ids as they
         * are at that moment. Only an HTTP 200 response is parsed. Any other code, an IOException
         * or unreadable JSON leaves getStatus "", so no rows are added.
         */
        override fun doInBackground(vararg arg0: Void?): Void? {

            // The search text is user input and is form-encoded so it cannot add or break parameters.
            val param =
                "Action=public_posts&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&searchText=" + URLEncoder.encode(searchtext, "UTF-8") + "&PageNo=" + currentPage + "&CountryId=" + selected_country_id +
                        "&StateItd=" + selected_state_id + "&DistrictId=" + selected_district_id + "&CityId=" + selected_city_id + "&AreaId=" + selected_area_id

            println("my_posts url param =$param")
            try {
                // Every request goes to the same base URL; the action name and all filters travel
                // in the form body written below.
                val url = URL(Common.baseUrlAsyncTask)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                // writeBytes sends one byte per char. That suits this form body, since the search
                // text is percent-encoded above.
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(param)
                wr.flush()
                wr.close()

                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    // Read data from response.
                    val br = conn.inputStream
                    val jsonString = Common.streamToString(br)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")


                }
            } catch (e: IOException) {
                // doInBackground does not run on the UI thread, so stopping the refresh indicator
                // is posted to the view. For the newest request, onPostExecute stops it as well.
                pulltorefresh.post { pulltorefresh.isRefreshing = false }
                e.printStackTrace()
            } catch (e: JSONException) {
                pulltorefresh.post { pulltorefresh.isRefreshing = false }
                e.printStackTrace()
            }
            return null

        }

        override fun onPostExecute(arg0: Void?) {
            // Responses from any request older than the newest are dropped. A late page from an
            // earlier search can therefore not be appended to a newer list. Such a response also
            // leaves the skeleton, the dialog and loading_More for the newest task to handle.
            if (requestId != postRequestId) return

            pulltorefresh.isRefreshing = false
            progressDialog.cancel()
            skeleton.showOriginal()
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        // TotalCount must be present. If the key is missing, getString throws, and
                        // the outer catch skips the whole page.
                        jsonObject!!.getString("TotalCount")
                        val jsonArray = jsonObject!!.getJSONObject("dtData").getJSONArray("dtLocation")
                        // The row count decides whether more pages follow. More rows than
                        // Common.itemPerPage means this is not the last page, and only the first
                        // itemPerPage rows are kept by the i < itemPerPage check below. Example:
                        // with 10 per page, 11 rows sets isLastPage_ to false and adds 10; 10 or
                        // fewer rows sets it to true and adds them all.
                        if (jsonArray.length() > Common.itemPerPage.toInt()) {
                            isLastPage_ = false
                        } else {
                            isLastPage_ = true
                        }
                        for (i in 0 until jsonArray.length()) {
                            try {
                                // Each row is parsed on its own. A row missing any key read below
                                // throws, is logged and skipped, and the remaining rows still
                                // load.
                                val obj = JSONObject(jsonArray[i].toString())
                                val RowNum = obj.getString("RowNum")
                                val PostId = obj.getString("PostId")
                                val PostDate = obj.getString("PostDate")
                                val AddedByProfileId = obj.getString("AddedByProfileId")
                                val LookingForName = obj.getString("LookingForName")
                                val LookingForDetails = obj.getString("LookingForDetails")
                                val AskingPriceAmount = obj.getString("AskingPriceAmount")
                                val AskingPriceCurrency = obj.getString("AskingPriceCurrency")
                                val ReferenceURL = obj.getString("ReferenceURL")
                                val CountryId = obj.getString("CountryId")
                                val StateId = obj.getString("StateId")
                                val StateName = obj.getString("StateName")
                                val CityId = obj.getString("CityId")
                                val CityName = obj.getString("CityName")
                                val AreaId = obj.getString("AreaId")
                                val AreaName = obj.getString("AreaName")
                                val Pincode = obj.getString("Pincode")
                                val AddressLine1 = obj.getString("AddressLine1")
                                val AddressLine2 = obj.getString("AddressLine2")
                                val Latitude = obj.getString("Latitude")
                                val Longitude = obj.getString("Longitude")
                                val AreaLatitude = obj.getString("AreaLatitude")
                                val PostActiveStatus = obj.getString("PostActiveStatus")
                                val DefaultImageId = obj.getString("DefaultImageId")
                                val AreaLongitude = obj.getString("AreaLongitude")
                                val ThumbImageName = obj.getString("ThumbImageName")
                                val OriginalImageName = obj.getString("OriginalImageName")
                                val MobileMidImageName = obj.getString("MobileMidImageName")
                                val WebMidImageName = obj.getString("WebMidImageName")
                                val PhotoCount = obj.getString("PhotoCount")
                                val ResponderCount = obj.getString("ResponderCount")
                                val NewUnreadResponderCount = obj.getString("NewUnreadResponderCount")
                                val ConversationCount = obj.getString("ConversationCount")
                                val UnreadConversationCount = obj.getString("UnreadConversationCount")
                                val PostSerialNumber = obj.getString("PostSerialNumber")
                                val PostTokenSerialNumber = obj.getString("PostTokenSerialNumber")
                                val CreatedIP = obj.getString("CreatedIP")
                                val AddedOn = obj.getString("AddedOn")
                                val UpdateIP = obj.getString("UpdateIP")
                                val UpdatedBy = obj.getString("UpdatedBy")
                                val ProfilePostImages = obj.getString("ProfilePostImages")
                                val ImageFolderName = obj.getString("ImageFolderName")
                                val ProfilePostTags = obj.getString("ProfilePostTags")
                                obj.getString("BusinessList")
                                val BusinessListMobile = obj.getString("BusinessListMobile")
                                val category_list = ""
                                val OptionsToButton = ""
                                val CurrencyNameSymbol = obj.getString("CurrencyNameSymbol")

                                if (i < Common.itemPerPage.toInt()) {
                                    arr_mypost.add(
                                        MyPost(
                                            RowNum,
                                            PostId,
                                            PostDate,
                                            AddedByProfileId,
                                            LookingForName,
                                            LookingForDetails,
                                            AskingPriceAmount,
                                            AskingPriceCurrency,
                                            ReferenceURL,
                                            CountryId,
                                            StateId,
                                            StateName,
                                            CityId,
                                            CityName,
                                            AreaId,
                                            AreaName,
                                            Pincode,
                                            AddressLine1,
                                            AddressLine2,
                                            Latitude,
                                            Longitude,
                                            AreaLatitude,
                                            PostActiveStatus,
                                            DefaultImageId,
                                            AreaLongitude,
                                            ThumbImageName,
                                            OriginalImageName,
                                            MobileMidImageName,
                                            WebMidImageName,
                                            PhotoCount,
                                            ResponderCount,
                                            NewUnreadResponderCount,
                                            ConversationCount,
                                            UnreadConversationCount,
                                            PostSerialNumber,
                                            PostTokenSerialNumber,
                                            CreatedIP,
                                            AddedOn,
                                            UpdateIP,
                                            UpdatedBy,
                                            ProfilePostImages,
                                            ProfilePostTags,
                                            BusinessListMobile,
                                            ImageFolderName,
                                            BusinessListMobile,
                                            OptionsToButton,
                                            category_list,
                                            CurrencyNameSymbol
                                        )
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }

                        // After every successful load, the adapter is attached again and handed
                        // arr_mypost itself. The list is then scrolled to current_pos: 0 for a
                        // fresh load, or the first visible row saved by loadMoreItems for a
                        // load-more.
                        recyclerView.adapter = postsAdapter
                        postsAdapter.setPosts(arr_mypost)
                        postsAdapter.notifyDataSetChanged()
                        recyclerView.layoutManager!!.scrollToPosition(current_pos)
                        // When no row was added (an empty response, or every row skipped), the
                        // list is replaced by the no-result text.
                        if (arr_mypost.size == 0) {
                            recyclerView.visibility = View.GONE
                            txt_noresult.visibility = View.VISIBLE
                        } else {
                            txt_noresult.visibility = View.GONE
                            recyclerView.visibility = View.VISIBLE

                        }


                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // A failed load-more gives its page back, so the next scroll asks for it again.
            if (getStatus != "true" && currentPage == loadMorePage) {
                currentPage -= 1
                endIndex -= Common.itemPerPage.toInt()
            }
            // Cleared whatever the outcome, so the scroll listener may ask for a page again.
            loading_More = false

        }
    }

    /**
     * Displays the list given to setPosts. It keeps that reference rather than a copy, so later
     * changes to arr_mypost appear after the next notify.
     */
    inner class PublicPostAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listOfPosts: List<MyPost> = emptyList()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_mypost, parent, false)
            return PublicPostGridViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        /**
         * Holders are reused, so view_dummy is set on every bind: visible for the last row only,
         * hidden for all others.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val postViewHolder: PublicPostGridViewHolder = holder as PublicPostGridViewHolder
            postViewHolder.bindView(listOfPosts[position])
            if (position == listOfPosts.size - 1) {
                postViewHolder.itemView.findViewById<View>(R.id.view_dummy).visibility = View.VISIBLE
                println("$$$$  visible")
            } else {

                postViewHolder.itemView.findViewById<View>(R.id.view_dummy).visibility = View.GONE
                println("$$$$ gooonee ")
            }
        }

        /**
         * Swaps in the list reference and redraws. GetMyPost calls notifyDataSetChanged again
         * right after this.
         */
        fun setPosts(posts: List<MyPost>) {
            listOfPosts = posts
            notifyDataSetChanged()
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            /**
             * Each visibility is set in both branches, because a recycled holder may still carry
             * the previous post's state.
             */
            fun bindView(post: MyPost) {
                itemView.findViewById<TextView>(R.id.tv_title).text = post.lookingForName
                if (post.lookingForDetails.equals("")) {

                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.GONE
                } else {
                    itemView.findViewById<TextView>(R.id.tv_details).visibility = View.VISIBLE
                }
                // Details longer than 180 characters are cut to the first 160 plus "..", and Show
                // More is shown. Texts of 161 to 180 characters appear in full, as do those of 160
                // or fewer. Example: 200 characters give 160 plus ".."; 175 characters give all
                // 175 and no Show More.
                if (post.lookingForDetails.toString().length > 160) {

                    if (post.lookingForDetails.toString().length > 180) {
                        itemView.findViewById<TextView>(R.id.tv_details).text =
                            post.lookingForDetails.toString().substring(0, 160) + ".."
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

                // Both listeners receive this holder and the post. They are set again on every
                // bind, so a reused row never acts on the post it showed before.
                itemView.findViewById<TextView>(R.id.tv_showmore).setOnClickListener(PublicPostShowMoreListener(this, post))

                itemView.findViewById<TextView>(R.id.tv_datetime).text =
                    Common.convertDateWithTimeWithoutyear(post.postDate)

                val currencysymbol = post.currencyNameSymbol
                // The currency symbol and amount are shown as the server sent them, with no number
                // formatting.
                itemView.findViewById<TextView>(R.id.tv_price).text =
                    "Price Ready To Pay: " + currencysymbol + " " + post.askingPriceAmount

                // An empty thumbnail name hides the image. Otherwise the URL is Common.post_image
                // followed by folder, post id and thumbnail name joined by "/", and Glide loads it
                // with a transparent placeholder.
                if (!post.thumbImageName.equals("")) {
                    val options = RequestOptions()
                    options.isMemoryCacheable
                    options.placeholder(android.R.color.transparent)
                    val imgurl =
                        Common.post_image + post.imageFolderName + "/" + post.postId + "/" + post.thumbImageName
                    Glide.with(itemView.context).setDefaultRequestOptions(options).load(imgurl)
                        .into(itemView.findViewById<ImageView>(R.id.imageMovie))
                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.GONE
                }
                itemView.setOnClickListener(PublicPostOpenDetailsListener(this, post))
            }
        }
    }


    // Loads the states of the selected country, fills the state spinner and restores the saved selections.
    inner class GETStateList : AsyncTask<Void, Void, Void>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null

        /**
         * Empties the shared state lists before the request. The current adapter wraps stateNames,
         * so it is told of the change and the spinner does not read past the emptied list.
         */
        override fun onPreExecute() {
            if(stateIds!=null){
                stateIds.clear()
            }
            if(stateNames!=null){
                stateNames.clear()
            }
            (spinner_SelectState.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            println("!!  selected_city_id=$selected_city_id selected_area=$selected_area_name selected_district_id=$selected_district_id")

        }

        override fun doInBackground(vararg params: Void): Void? {
            // States are requested for the working country, so the list follows the country chosen
            // in the dialog, not the committed one.
            val urlParameters = "Action=getstatelist&WSParam="+Common.WsParam+"&CountryId=" + selected_country_id_2
            println("Action=getstatelist urlParameters== " + urlParameters)

            try {
                val className = Common.baseUrlAsyncTask
                val url = URL(className)
                val con = url.openConnection() as HttpURLConnection
                con.requestMethod = "POST"

                con.doOutput = true

                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = con.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = con.inputStream
                    val Reponse = Common.streamToString(inputStream)
                    println("Action=getstatelist Response== $Reponse")

                    jsonObject = JSONObject(Reponse)

                    getStatus = jsonObject!!.getString("status")

                }

            } catch (me: IOException) {
                me.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        // A response with no states still gets the "Select"/"0" entry. Otherwise
                        // that entry is added while the first row is handled, ahead of the first
                        // state.
                        if (jsonArray!!.length() == 0){
                            stateNames.add("Select")
                            stateIds.add("0")
                        } else {
                            val len = jsonArray!!.length()
                            for (i in 0 until len) {
                                try {
                                    val node = jsonArray!![i].toString()
                                    val Citynode = JSONObject(node)

                                    if(i==0){
                                        stateNames.add("Select")
                                        stateIds.add("0")
                                    }

                                    val selectedStateId = Citynode.getString("StateId")
                                    val selectedStateName = Citynode.getString("StateName")

                                    stateNames.add(selectedStateName)
                                    stateIds.add(selectedStateId)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }

                        val adapter_state = ArrayAdapter(requireActivity(),
                            R.layout.item_invisible_etxview_16dp, stateNames)
                        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectState.setAdapter(adapter_state)

                        // When a working state is set and the spinner is visible, it is selected
                        // again by id. An id missing from the new list leaves the selection at the
                        // new adapter's first entry.
                        if (spinner_SelectState.getVisibility() == View.VISIBLE) {
                            if ((selected_state_id_2 != "" && selected_state_id_2 != "0")) {
                                is_first_time = true
                                val areaindex = stateIds.indexOf(selected_state_id_2)
                                if (areaindex != -1) spinner_SelectState.setSelection(areaindex)
                            }
                        }

                        println(
                            "!!selected_city_id_2=" + selected_city_id_2 + " selected_area_id_2=" + selected_area_id_2
                        )
                        println("!!  selected_city_id=$selected_city_id selected_area=$selected_area_name selected_district_id=$selected_district_id")

                        // Redraws the city, district and area texts from the working values. A
                        // level with an empty or "0" id, or an empty name, shows "Select" and has
                        // its id set to "0"; otherwise the saved name is shown.
                        if ((selected_city_id_2 == "") || (selected_city_id_2 == "0") || (selected_city_name_2 == "")) {
                            selected_city_id_2 = "0"

                            tv_spinner_SelectCity.text = "Select"

                        } else if ((selected_city_id_2 !== "") && (selected_city_id_2 !== "0") && (selected_city_name_2 !== "")) {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity.text = selected_city_name_2

                        }

                        println("!! getstate SelectedDistrictName=$selected_district_name_2" + " selected_district_id_2=$selected_district_id_2")

                        if ((selected_district_id_2 == "") || (selected_district_id_2 == "0") || (selected_district_name_2 == "")) {
                            selected_district_id_2 = "0"

                            tv_spinner_SelectDistrict.text = "Select"

                        } else if ((selected_district_id_2 !== "") && (selected_district_id_2 !== "0") && (selected_district_name_2 !== "")) {
                            tv_spinner_SelectDistrict.text = selected_district_name_2
                        }
                        if ((selected_area_id_2 == "") || (selected_area_id_2 == "0") || (selected_area_name_2 == "")) {
                            selected_area_id_2 = "0"

                            tv_spinner_SelectArea.text = "Select"

                        } else if ((selected_area_id_2 !== "") && (selected_area_id_2 !== "0") && (selected_area_name_2 !== "")) {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea.text = selected_area_name_2

                        }

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }


        }
    }


    // Loads the districts of the selected state, fills the district spinner and opens it.
    inner class GETDistrictList : AsyncTask<Void, Void, Void>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null

        /**
         * Shows the wait dialog and seeds the district lists with the placeholder before the
         * request. A failed fetch therefore leaves the lists holding only that entry.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            if(districtIds!=null){
                districtIds.clear()
            }
            if(districtNames!=null){
                districtNames.clear()
            }
            // The placeholder id is "0", the same value the missing-district checks look for.
            districtIds.add("0")
            districtNames.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {
            // Districts are requested for the working state.
            val urlParameters = "Action=filldistricts&WSParam="+Common.WsParam+"&StateId=" + selected_state_id_2
            println("Action=fillCityss urlParameters== " + urlParameters)

            try {
                val className = Common.baseUrlAsyncTask
                val url = URL(className)
                val con = url.openConnection() as HttpURLConnection
                con.requestMethod = "POST"

                con.doOutput = true

                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = con.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = con.inputStream
                    val Reponse = Common.streamToString(inputStream)
                    println("Action=filldistricts Response== $Reponse")

                    jsonObject = JSONObject(Reponse)

                    getStatus = jsonObject!!.getString("status")

                }

            } catch (me: IOException) {
                me.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            // The dialog is dismissed only while it is showing and the activity is not finishing.
            // A failed fetch sets is_state_changed again, so the next tap on the district text
            // fetches again instead of opening the placeholder-only spinner.
            if (progressDialog != null) {
                if (progressDialog!!.isShowing && !requireActivity().isFinishing) {
                    progressDialog!!.dismiss()
                }
            }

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
                                val node = jsonArray!![i].toString()
                                val Citynode = JSONObject(node)

                                val selectedStateId = Citynode.getString("DistrictId")
                                val selectedStateName = Citynode.getString("DistrictName")

                                districtNames.add(selectedStateName)
                                districtIds.add(selectedStateId)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }

                        val adapter_state = ArrayAdapter(
                            requireActivity(),
                            R.layout.item_invisible_etxview_16dp, districtNames
                        )
                        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectDistrict.setAdapter(adapter_state)

                        // The text falls back to "Select" and shows the saved district only when
                        // its id is in the new list. performClick then opens the dropdown, so one
                        // tap on the district text leads straight to the choice.
                        tv_spinner_SelectDistrict.text = "Select"

                        println("!!districtapi is called selected_district_id_2 =$selected_district_id_2")

                        if (spinner_SelectDistrict.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =$selected_district_id_2")
                            if ((selected_district_id_2 != "") && (selected_district_id_2 != "0")) {

                                val districtindex = districtIds.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =$districtindex")
                                spinner_SelectDistrict.setSelection(districtindex)
                                if (districtindex != -1) {
                                    tv_spinner_SelectDistrict.text =
                                        spinner_SelectDistrict.selectedItem.toString()
                                }

                            }
                        }
                        spinner_SelectDistrict.performClick()

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }


        }
    }


    //get city list for the selected district
    inner class GETCitysListForIndia: AsyncTask<Void, Void, Void>() {

        /**
         * This stays "" unless a 200 response is parsed and has a "status" field. Any other
         * outcome leaves onPostExecute doing nothing but dismissing the dialog and re-arming
         * is_district_changed.
         */
        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            progressDialog!!.show()
            // Both lists are cleared and seeded with the "Select"/"0" placeholder together, so index 0 is the
            // placeholder and every later name sits at the same index as its id. The adapter built
            // in onPostExecute wraps citysNames itself, so clearing here also empties the list a
            // spinner may already be showing.
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("0")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url: URL
            var conn: HttpURLConnection? = null
            var os: DataOutputStream? = null
            // Cities are requested for the working district here. GETCitysList asks by working
            // state instead.
            val urlParameters: String = "Action=fillcitiesfordistrict&WSParam=" + Common.WsParam + "&DistrictId=" + selected_district_id_2
            println("Action=fillcitiesfordistrict urlParameters== $urlParameters")
            try {
                url = URL(Common.baseUrlAsyncTask)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                os = DataOutputStream(conn.outputStream)
                os.writeBytes(urlParameters)
                os.flush()
                os.close()
                val responseCode: Int = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in`: InputStream = conn.inputStream
                    val myResponse: String = Common.streamToString(`in`)
                    println("Action=fillcitiesfordistrict Response== $myResponse")
                    jsonObject = JSONObject(myResponse)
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
         * On failure is_district_changed is set again. On success the cities are appended after
         * the placeholder and a new adapter over citysNames is set. The text shows "Select", or
         * the saved city when its id is found, and the dropdown opens.
         */
        override fun onPostExecute(result: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !requireActivity().isFinishing) {
                progressDialog!!.dismiss()
            }
            if (getStatus != "true") {
                is_district_changed = true
            }
            if (getStatus!=null && getStatus=="true") {
                try {
                    if(getStatus == "true"){

                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray!!.length()){
                                try {
                                    val obj = JSONObject(jsonArray!![i].toString())
                                    val id = obj.getString("CityId")
                                    val name = obj.getString("CityName")
                                    citysNames!!.add(name)
                                    citysIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        val adapter = ArrayAdapter<String>(requireActivity(), com.calrovex.buyerswall.R.layout.item_invisible_etxview_16dp, citysNames!!)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity!!.adapter = adapter
                        tv_spinner_SelectCity!!.text = "Select"
                        if (spinner_SelectCity!!.visibility == View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                            val spinnerPosition = citysIds!!.indexOf(selected_city_id_2)
                            spinner_SelectCity!!.setSelection(spinnerPosition)
                            if (spinnerPosition != -1) {
                                tv_spinner_SelectCity!!.text = spinner_SelectCity!!.selectedItem.toString()
                            }
                        }

                        spinner_SelectCity!!.performClick()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


    }


    //get city list
    inner class GETCitysList: AsyncTask<Void, Void, Void>() {

        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        /**
         * Seeds the same shared city lists as GETCitysListForIndia, so the city task that ran last
         * decides what the city spinner holds.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("0")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url: URL
            var conn: HttpURLConnection? = null
            var os: DataOutputStream? = null
            // Cities are requested for the working state. The city tap uses this task when the
            // working country is not Common.CountryIdIndia.
            val urlParameters: String = "Action=fillcityforstate&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillcityforstate urlParameters== $urlParameters")

            try {
                url = URL(Common.baseUrlAsyncTask)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                os = DataOutputStream(conn.outputStream)
                os.writeBytes(urlParameters)
                os.flush()
                os.close()
                val responseCode: Int = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in`: InputStream = conn.inputStream
                    val myResponse: String = Common.streamToString(`in`)
                    println("Action=fillCityss Response== $myResponse")
                    jsonObject = JSONObject(myResponse)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !requireActivity().isFinishing) {
                progressDialog!!.dismiss()
            }
            // A failed fetch sets is_state_changed again, the flag the city tap checks outside
            // India, so the next tap retries.
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (getStatus!=null && getStatus=="true") {
                try {
                    if(getStatus == "true"){

                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray!!.length()){
                                try {
                                    val obj = JSONObject(jsonArray!![i].toString())
                                    val id = obj.getString("CityId")
                                    val name = obj.getString("CityName")
                                    citysNames!!.add(name)
                                    citysIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        // The spinner gets a new adapter over citysNames. The text shows "Select",
                        // or the saved city's name when its id is in the new list, and the
                        // dropdown opens.
                        val adapter = ArrayAdapter<String>(requireActivity(), com.calrovex.buyerswall.R.layout.item_invisible_etxview_16dp, citysNames!!)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity!!.adapter = adapter
                        tv_spinner_SelectCity!!.text = "Select"
                        if (spinner_SelectCity!!.visibility == View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                            val spinnerPosition = citysIds!!.indexOf(selected_city_id_2)
                            spinner_SelectCity!!.setSelection(spinnerPosition)
                            if (spinnerPosition != -1) {
                                tv_spinner_SelectCity!!.text = spinner_SelectCity!!.selectedItem.toString()
                            }
                        }

                        spinner_SelectCity!!.performClick()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


    }

    //get Areas List
    inner class GETAreaList: AsyncTask<Void, Void, Void>() {

        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        /**
         * Here the placeholder's id is the text "Select". Choosing that entry sets the working
         * area id to "Select", and Continue turns an area id of "Select" into "0" before saving.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            areaIds?.clear()
            areaNames?.clear()
            areaNames!!.add("Select")
            areaIds!!.add("Select")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url: URL
            var conn: HttpURLConnection? = null
            var os: DataOutputStream? = null
            // Areas are requested for the working country and working city.
            val urlParameters: String = ("Action=fillareas&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2
                    + "&CityId=" + selected_city_id_2)
            println("Action=fillAreas urlParameters== $urlParameters")

            try {
                url = URL(Common.baseUrlAsyncTask)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                os = DataOutputStream(conn.outputStream)
                os.writeBytes(urlParameters)
                os.flush()
                os.close()
                val responseCode: Int = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in`: InputStream = conn.inputStream
                    val myResponse: String = Common.streamToString(`in`)
                    println("Action=fillAreas Response== $myResponse")
                    jsonObject = JSONObject(myResponse)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {

            if (progressDialog != null && progressDialog!!.isShowing && !requireActivity().isFinishing) {
                progressDialog!!.dismiss()
            }
            // A failed fetch sets is_city_changed again, so the next tap on the area text retries.
            if (getStatus != "true") {
                is_city_changed = true
            }
            if (getStatus!=null && getStatus=="true") {
                try {
                    if(getStatus == "true"){
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray!!.length()){
                                try {
                                    val obj = JSONObject(jsonArray!![i].toString())
                                    val id = obj.getString("AreaId")
                                    val name = obj.getString("AreaName")
                                    areaNames!!.add(name)
                                    areaIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        val adapter = ArrayAdapter<String>(requireActivity(), com.calrovex.buyerswall.R.layout.item_invisible_etxview_16dp, areaNames!!)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea!!.adapter = adapter
                        tv_spinner_SelectArea!!.text = "Select"
                        // The saved area is selected again only when a real id is set and found in
                        // the new list. The area dropdown is then opened.
                        if (spinner_SelectArea!!.visibility == View.VISIBLE && (selected_area_id_2 != "" && selected_area_id_2 != "0")) {
                            val spinnerPosition = areaIds!!.indexOf(selected_area_id_2)
                            spinner_SelectArea!!.setSelection(spinnerPosition)
                            if (spinnerPosition != -1) {
                                tv_spinner_SelectArea!!.text = spinner_SelectArea!!.selectedItem.toString()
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

}
