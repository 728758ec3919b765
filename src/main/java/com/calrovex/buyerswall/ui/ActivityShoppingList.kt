/*
 * Shows the signed-in user's shopping lists, fetched from the server for a saved location, and
 * lets the user change that location in a bottom dialog of linked country, state, district, city
 * and area pickers. onCreate reads the saved location from the "PREFERENCE_SHOPPINGLIST"
 * preferences into the selected_* fields, builds the toolbar subtitle from them and starts
 * GetMyPost. GetMyPost replaces the rows of arr_shoppinglist, which PublicPostAdapter shows. The
 * dialog edits *_2 copies of those fields, and nested AsyncTask loaders fill each spinner from the
 * server when its label is tapped. Only the Continue button writes the copies back, saves them and
 * reloads the list. Every server call posts form parameters to Common.baseUrlAsyncTask and acts on
 * the JSON reply only when its "status" is "true".
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.SharedPreferences
import android.widget.ArrayAdapter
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
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingList
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.util.GridItemDecoration
import android.app.AlertDialog
import android.app.Dialog
import android.view.Gravity
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Toast
import com.calrovex.buyerswall.business.SearchOnMap
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.calrovex.buyerswall.util.toast
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONArray

/**
 * The location picked in the dialog lives in activity fields, not in the dialog. Each loader and
 * listener below reads and writes those same fields, so they only make sense together. Loaders run
 * as inner AsyncTasks, and their onPostExecute callbacks touch views on the main thread.
 */
class ActivityShoppingList : AppCompatActivity() {


    var flagClear: Boolean = false
    lateinit var pulltorefresh: PullRefreshLayout
    /**
     * Set from the "latitude" and "longitude" preferences by setLocationText. Saving a manual
     * location puts them back to 0.0, and that value is stored as well.
     */
    var _latitude: Double = 0.0
    var _longitude: Double = 0.0
    lateinit var recyclerView: RecyclerView
    lateinit var ll_district: LinearLayout
    lateinit var ll_area: LinearLayout
    lateinit var sp_country: Spinner
    lateinit var spinner_SelectState: Spinner
    lateinit var spinner_SelectArea: Spinner
    lateinit var spinner_SelectCity: Spinner
    lateinit var tv_spinner_SelectArea: TextView
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Paging flags. A pull-to-refresh and the Continue button set both back to false, and
     * GetMyPost clears loading_More again once it has handled a reply that carries a status.
     */
    var isLastPage_: Boolean=false
    var loading_More: Boolean=false
    /**
     * Committed location filter that GetMyPost sends. An id of "0" and a name of "" mean nothing
     * is chosen at that level. setLocationText loads these fields from preferences, and only the
     * Continue handler overwrites them.
     */
    var selected_country_id: String ="0"
    var selected_country_name:String=""
    var selected_city_id: String = "0"
    var selected_city_name: String = ""
    var selected_address_id: String = "0"
    var selected_area_id: String = "0"
    var selected_area_name: String =""


    lateinit var spinner_SelectDistrict: Spinner
    lateinit var tv_spinner_SelectDistrict: TextView
    /**
     * Starts as "" unlike the other ids. setLocationText runs in onCreate before anything reads it
     * and replaces it with the saved value, which defaults to "0".
     */
    var selected_state_id: String = ""
    var selected_state_name: String= ""

    /**
     * Opened in onCreate before setLocationText runs. setLocationText and the Continue handler use
     * it and its editor with !!, so both need onCreate to have set them first.
     */
    var preferences_loc: SharedPreferences? = null
    var editor_pref: SharedPreferences.Editor? = null
    val MY_PREFS_NAME = "FarmerPref"

    var city_1_Adapter: ArrayAdapter<String>? = null
    lateinit var toolbar: Toolbar
    /**
     * Reset to 0 together with the paging flags before each full reload.
     */
    var current_pos: Int=0
    var arr_city_names_1=ArrayList<String>()
    var is_destroyed: Boolean=false
    var is_first_time: Boolean =false
    lateinit var progressDialog: ProgressDialog

    var bt_clear: AppCompatButton? = null
    var btnContinue: AppCompatButton? = null

    /**
     * Set to true and read in the same Continue click, so that click always reaches the reload
     * branch.
     */
    var resume_without_changes: Boolean=false
    var selected_district_id: String =""
    var selected_district_name: String =""

    /**
     * Working copies that the location dialog edits. The loaders build their requests from them:
     * states by country, districts by state, cities by district (India) or by state (other
     * countries), and areas by country and city. The Continue handler copies them into the
     * committed fields above.
     */
    var selected_country_id_2: String = "0"
    var selected_country_name_2:String=""
    /**
     * Never assigned in the code shown, so it keeps "0". Continue copies it into
     * selected_address_id, so every manual selection saves address id "0".
     */
    var selected_address_id_1: String = "0"
    var selected_state_id_2: String = "0"
    var selected_state_name_2: String= ""
    var selected_city_id_2: String = "0"
    var selected_city_name_2: String = ""
    var selected_area_id_2: String = "0"
    var selected_area_name_2: String =""

    var selected_district_id_2: String = "0"
    var selected_district_name_2: String =""

    /**
     * Each level has a pair of parallel lists for its spinner, names and ids. Each spinner's
     * adapter is built over the names list, so the position reported by the spinner indexes
     * straight into the ids list. Every loader and clear step must therefore add to and remove
     * from both lists together.
     */
    var stateNames=ArrayList<String>()
    var stateIds=ArrayList<String>()

    var citysNames=ArrayList<String>()
    var citysIds=ArrayList<String>()

    var areaNames=ArrayList<String>()
    var areaIds=ArrayList<String>()

    var districtNames=ArrayList<String>()
    var districtIds=ArrayList<String>()

    var BusinessNames=ArrayList<String>()
    var BusinessIds=ArrayList<String>()

    var SelectedBusinessId:String="0"
    var SelectedBusinessName:String=""

    /**
     * Set back to true each time the dialog opens. The first selection event of each spinner then
     * keeps the saved lower levels instead of clearing them. Without this, the first event after
     * an adapter is attached would wipe the restored city, district or area.
     */
    var first_time_state: Boolean=true
    var first_time_district: Boolean=true
    var first_time_city: Boolean=true

    var makechanges: Boolean=true
    /**
     * Change flags for the lazy loaders. True means the list one level down must be fetched again
     * before its spinner opens. Tapping a label clears the flag and starts the loader, and a
     * failed load sets it back to true so the next tap retries. Any other tap just reopens the
     * spinner that is already filled.
     */
    var is_state_changed: Boolean=true
    var is_district_changed: Boolean=true
    var is_city_changed: Boolean=true
    var _address: String = ""
    lateinit var skeleton: Skeleton
    /**
     * Set back to 1 before every full reload, from both pull-to-refresh and Continue.
     */
    private var currentPage:Int =1
    /**
     * Parsed once when the activity is constructed. A non-numeric Common.itemPerPage would throw
     * NumberFormatException at that point.
     */
    var endIndex = Integer.parseInt(Common.itemPerPage)
    var activestatus="1"

    var postId: String = "0"
    /**
     * Shared by reference with shoppingListsAdapter, because setShoppingLists stores this same
     * ArrayList. Clearing or filling it here changes what the adapter shows as soon as
     * notifyDataSetChanged runs.
     */
    var arr_shoppinglist= ArrayList<ShoppingList>()
    /**
     * Created together with the activity as an inner-class instance, so it can reach the
     * activity's fields and progressDialog.
     */
    val shoppingListsAdapter = PublicPostAdapter()

    var searchtext:String=""


    /**
     * Sets up the list area: a blocking progress dialog for the loaders, a skeleton mask over the
     * recycler view, and the pull-to-refresh handler. It must run after setContentView and before
     * any GetMyPost starts, because GetMyPost's callbacks use the lateinit skeleton and
     * pulltorefresh.
     */
    private fun initView() {
        // Not cancelable, so the user cannot dismiss it while a district, city or area loader or a
        // delete request is running. Each of those tasks dismisses it in onPostExecute.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        recyclerView = findViewById(R.id.recyclerView)
        // The skeleton covers the recycler view from the first frame. Only GetMyPost.onPostExecute
        // calls showOriginal, so without a connection the mask stays until a load finishes.
        skeleton = recyclerView.applySkeleton(R.layout.item_mypost_skeleton, 7)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5f
        skeleton.maskColor = Color.parseColor("#c5c4c4")

        pulltorefresh = findViewById<View>(R.id.pulltorefresh) as PullRefreshLayout


        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        // The adapter is attached while arr_shoppinglist is still empty. Later loads fill the same
        // list, so the adapter does not have to be replaced.
        recyclerView.adapter = shoppingListsAdapter
        shoppingListsAdapter.setShoppingLists(arr_shoppinglist)
        shoppingListsAdapter.notifyDataSetChanged()
        // Runs on the main thread when the user pulls. The refresh indicator stays visible until
        // GetMyPost's onPostExecute, or the offline branch below, turns it off.
        pulltorefresh.setOnRefreshListener {
            println("In refreshing  pullonRefresh")
            if (Common.isInternetConnected(this@ActivityShoppingList)) {
                // A pull-to-refresh restarts paging from scratch: the page counter is set back to
                // 1 and the load-more, last-page and position state is reset before the first page
                // is fetched again. GetMyPost replaces the rows when its result arrives.
                currentPage = 1
                var beginIndex: Int = currentPage * Common.itemPerPage.toInt()
                loading_More = false
                isLastPage_ = false
                current_pos = 0
                GetMyPost().execute()
            } else {
                // No task is started here, so the indicator has to be stopped now or it would keep
                // spinning.
                pulltorefresh.setRefreshing(false)
                Common.showToast(this@ActivityShoppingList, Common.internetMsg)
            }
        }
        recyclerView.addItemDecoration(GridItemDecoration(23, 1))
    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    /**
     * The order matters. The toolbar must exist before setLocationText writes its subtitle,
     * preferences must be open before setLocationText reads them, and initView must run before
     * GetMyPost uses the skeleton and pull-to-refresh views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_messagelist)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0f)
        // Html.fromHtml applies the font tag, so the title shows in white on the toolbar.
        supportActionBar!!.setTitle(
            Html.fromHtml(
                "<font color='#FFFFFF'>" + "My Shopping List" + "</font>"
            )
        )

        //get Shared Preference
        preferences_loc = getSharedPreferences("PREFERENCE_SHOPPINGLIST", Context.MODE_PRIVATE)
        // One editor is kept for the life of the activity. The Continue handler puts all location
        // keys on it and commits them in one go.
        editor_pref = preferences_loc!!.edit()
        setLocationText()

        initView()

        // First load of the lists. When offline only a toast appears, and the skeleton stays over
        // the empty list.
        if (Common.isInternetConnected(this)) {
            GetMyPost().execute()
        } else {
            Common.showToast(this, Common.internetMsg, 1)
        }

    }

    /**
     * The home arrow closes the screen, the register item opens the add-list screen, and the
     * location item opens the picker dialog. The result of super is always returned, so the
     * platform still sees every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.item_register) {
            // Returning from this screen triggers a reload only if Common.reload_shopping_list was
            // set in the meantime, as checked in onResume.
            val intent = Intent(this@ActivityShoppingList, ActivityAddShoppingList::class.java)
            startActivity(intent)
        } else if (item.itemId == R.id.menu_location) {
            showLocationDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * onResume also runs right after onCreate. Because it reloads only when the flag is set, a
     * normal start fetches once, from onCreate.
     */
    override fun onResume() {
        super.onResume()

        // The flag is cleared before reloading so that later resumes do not fetch again; GetMyPost
        // replaces the old rows when its result arrives instead of appending after them.
        if (Common.reload_shopping_list) {
            Common.reload_shopping_list = false
            if (Common.isInternetConnected(this)) {
                GetMyPost().execute()
            } else {
                Common.showToast(this, Common.internetMsg, 1)
            }
        }

    }

    /**
     * Inflates a shared menu and makes only the add and location items visible here. Both are
     * handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        val mSearchItem = menu.findItem(R.id.item_register)
        mSearchItem.isVisible = true

        val menu_location = menu.findItem(R.id.menu_location)
        menu_location.isVisible = true

        return super.onCreateOptionsMenu(menu)
    }


    /**
     * Builds the location dialog, fills it from the committed selection and wires the cascade.
     * Choosing a country loads states. Tapping the district, city or area label checks the levels
     * above it and then loads that level (or reopens it) and opens its spinner. Continue saves the
     * result and reloads the list. The copies are seeded from the committed fields on every call,
     * so each opening starts from the last saved location.
     */
    fun showLocationDialog() {


        var isClear = false


        val dialog = Dialog(this@ActivityShoppingList, R.style.Theme_Dialog)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlp = window.attributes

        // Anchors the dialog to the bottom of the screen. The bitwise and with the inverted
        // FLAG_DIM_BEHIND removes only that flag, so the screen behind is not darkened.
        wlp.gravity = Gravity.BOTTOM
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back and outside taps do not close the dialog. Only the cancel icon, which drops the
        // edits, and Continue, which saves them, dismiss it.
        dialog.setCancelable(false)


        val d = R.layout.dialog_select_location
        dialog.setContentView(d)

        // Applied after setContentView so the content view does not reset it: the dialog takes the
        // full width, and its height wraps its content.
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
        // Each spinner's first selection event in this dialog should restore the saved lower
        // levels, so all three flags are re-armed here.
        first_time_state = true
        first_time_district = true
        first_time_city = true


        sp_country = dialog.findViewById(R.id.sp_country)


        val iv_cancel = dialog.findViewById<ImageView>(R.id.iv_cancel_dialog)
        iv_cancel.setOnClickListener { dialog.dismiss() }
        // Positions in this adapter also index Common.arr_countryids and Common.arr_countryobjs.
        // All three arrays must stay in the same order.
        val country_adapter = ArrayAdapter<String>(this@ActivityShoppingList, R.layout.item_invisible_etxview_16dp, Common.arr_countrynames)
        country_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_country!!.adapter = country_adapter

        // If the saved country id is missing, for example "0" when nothing has been saved yet, the
        // spinner stays on index 0. That entry's id then becomes the working country when the
        // selection event fires.
        var position = Common.arr_countryids.lastIndexOf(selected_country_id_2)
        if (position != -1) {
            // This writes the committed name, not the copy. The copy is set again from the same
            // array when the country listener fires.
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


        // Spinners also report their initial selection once laid out, so this runs when the dialog
        // first shows as well as on each user change. Every call reloads the states for the chosen
        // country.
        sp_country.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                // Reads the id from the country objects at the same index as the name list. For
                // example, position 2 takes the id from arr_countryobjs[2] and the name from
                // arr_countrynames[2].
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

                    // District and area are cleared for other countries, so Continue cannot save a
                    // district or area from an earlier choice of India. The state and city copies
                    // are left as they are.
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
                // Without a connection the state list is not reloaded and only a toast is shown.
                if (Common.isInternetConnected(this@ActivityShoppingList)) {
                    GETStateList().execute()
                } else {
                    Toast.makeText(this@ActivityShoppingList, "No Internet Connection", Toast.LENGTH_LONG).show()
                }
            }


            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }


        // Also fires whenever a new state adapter is attached. The first real event after the
        // dialog opens keeps the saved district, city and area. Any later event shows "Select" in
        // those labels.
        spinner_SelectState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View?, position: Int, arg3: Long) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(spinner_SelectState.windowToken, 0)

                // Marks the lower levels as needing a fresh fetch, so the next tap on the district
                // or city label reloads them for the new state.
                is_state_changed = true
                println("sp@@@ 0")


                // GETStateList clears both lists before its request. An event that arrives while
                // they are empty is ignored instead of indexing an empty list.
                if (stateIds.size > 0) {
                    println("sp@@@ 1")

                    selected_state_id_2 = stateIds[position]
                    selected_state_name_2 = stateNames[position]

                    // Index 0 is the "Select" entry, whose id is "0". Choosing it gives state id
                    // "0" and name "".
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


        // The first event after the dialog opens only records the district and clears the flag.
        // Later events empty the city list down to its "Select" entry and reset the city and area
        // labels, because cities depend on the district.
        spinner_SelectDistrict.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View?, position: Int, arg3: Long) {

                // An event that arrives while districtIds is empty is ignored, the same guard the
                // state listener uses.
                if (districtIds.size > 0) {
                    selected_district_id_2 = districtIds[position]

                    is_district_changed = true
                    tv_spinner_SelectDistrict.text = districtNames[position]
                    if (first_time_district) {
                        first_time_district = false
                    } else {
                        citysNames.clear()
                        citysIds.clear()

                        citysNames.add("Select")
                        citysIds.add("0")

                        // A new adapter over the cleared list, so the city spinner shows only
                        // "Select" until the next city fetch. is_district_changed was set above,
                        // so the next tap on the city label fetches again.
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


        // Same pattern as the district listener, one level down. The first event keeps the saved
        // area, and later events reset the area list and label for the new city.
        spinner_SelectCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View?, position: Int, arg3: Long) {

                if (citysIds.size > 0) {
                    selected_city_id_2 = citysIds[position]

                    is_city_changed = true
                    tv_spinner_SelectCity.text = citysNames[position]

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


        // The last level: it only records the chosen area id and label. Nothing depends on it, so
        // no lists are cleared.
        spinner_SelectArea.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, view: View?, position: Int, arg3: Long) {

                if (areaIds.size > 0) {
                    selected_area_id_2 = areaIds[position]

                    tv_spinner_SelectArea.text = areaNames[position]
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }

        }


        // Districts can be loaded only once a state is chosen.
        tv_spinner_SelectDistrict.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var err_state = ""
                var required = ""

                // The id copy is "0" both when no state was restored and after the "Select" entry
                // is chosen.
                if (selected_state_id_2.equals("0", ignoreCase = true)) {
                    err_state = "State,"
                }

                required = err_state


                if (!required.equals("", ignoreCase = true)) {


                    // Example: required is "State,". The regex ", $" does not match because the
                    // text has no trailing space, endsWith(",") removes the comma, and the period
                    // is added, so the message reads "Please Select State."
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
                        // Fetches only when the state changed since the last successful fetch.
                        // GETDistrictList opens the spinner itself after loading, and otherwise
                        // the already filled spinner is opened here.
                        if (is_state_changed) {

                            is_state_changed = false
                            GETDistrictList().execute()


                        } else {
                            spinner_SelectDistrict.performClick()
                        }

                    } else {
                        Toast.makeText(this@ActivityShoppingList, "No Internet Connection", Toast.LENGTH_SHORT).show()
                    }


                }
            }
        })

        // Cities need a state, and for India also a district. India loads cities by district, and
        // other countries load them by state.
        tv_spinner_SelectCity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var required = ""

                if (selected_state_id_2.equals("0", ignoreCase = true)) {
                    required = "State,"
                }
                // For India with only the district missing, required is "District,", so the
                // message reads "Please Select District."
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
                        // Each branch clears the flag its loader depends on. If the loader fails,
                        // it sets that flag back to true.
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
                        Toast.makeText(this@ActivityShoppingList, "No Internet Connection", Toast.LENGTH_SHORT).show()
                    }


                }
            }
        })
        // Areas need both a state and a city. The district is not checked here.
        tv_spinner_SelectArea.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var city_1 = ""
                var state_1 = ""
                var required = ""

                if (selected_state_id_2 == "0") {
                    state_1 = "State,"
                }
                if (selected_city_id_2 == "0") {
                    city_1 = " City,"
                }
                // With both missing, "State," + " City," gives "State, City,". The ", $" regex
                // does not match, endsWith strips the final comma, and the message becomes "Please
                // Select State, City."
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
                        // Refetches only after the city changed. Otherwise it reopens the area
                        // spinner that is already filled.
                        if (is_city_changed) {

                            is_city_changed = false
                            GETAreaList().execute()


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


        // Turns the dialog's state into a saved location. It normalises each level, copies the *_2
        // values into the committed fields, stores them with type "manual", rebuilds the subtitle
        // and reloads the list from the first page.
        btnContinue!!.setOnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            imm.hideSoftInputFromWindow(btnContinue!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            resume_without_changes = true


            // The state name comes from the spinner's current item. District, city and area names
            // come from their labels, which the listeners and loaders keep in step with the chosen
            // ids.
            selected_state_name_2 = spinner_SelectState.selectedItem?.toString() ?: ""
            if (selected_state_name_2.equals("Select", ignoreCase = true)) {
                selected_state_name_2 = ""
            }
            if (selected_state_id_2.equals("Select", ignoreCase = true)) {
                selected_state_id_2 = "0"
            }
            // A level whose label reads "Select" is saved with name "" and id "0", whatever id its
            // copy still holds. Example: after a state change the city label shows "Select", so
            // the city is saved as id "0" even if selected_city_id_2 still holds the old city.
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
            // areaIds uses "Select" as its first id, so choosing the first area entry sets the id
            // copy to "Select". This check saves it as "0".
            if (selected_area_id_2.equals("Select", ignoreCase = true) || tv_spinner_SelectArea.text.toString().equals("Select")) {
                selected_area_id_2 = "0"
            }

            // Copies the normalised values into the fields that GetMyPost sends and
            // setLocationText reads.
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


            // A manual location replaces any map-based one. The address and coordinates are
            // cleared, and SearchOnMap.Km is set to "0".
            _address = ""
            _latitude = 0.0
            _longitude = 0.0

            SearchOnMap.Km = "0"

            // "manual" makes setLocationText build the subtitle from the saved names instead of
            // the address and distance.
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

            // commit writes synchronously, so setLocationText below reads back the values just
            // saved.
            editor_pref!!.commit()


            dialog.dismiss()


            // Re-reads every location field from preferences and rebuilds the toolbar subtitle
            // from it.
            setLocationText()


            println("resume_without_changes= $resume_without_changes")
            // Reload the list from the first page for the new location
            if (resume_without_changes) {

                resume_without_changes = false
                if (arr_shoppinglist != null) {
                    arr_shoppinglist!!.clear()
                }
                // Restarts paging and clears the loading flags before fetching the list for the
                // new location.
                currentPage = 1
                val itemPerPage = Integer.parseInt(Common.itemPerPage)
                loading_More = false
                isLastPage_ = false
                current_pos = 0

                GetMyPost().execute()
            }

        }

        // Clear resets the dialog to no state: a one-entry state adapter and "Select" on every
        // label. The country is kept. Continue afterwards saves district, city and area as "0",
        // because their labels read "Select".
        bt_clear!!.setOnClickListener {
            isClear = true


            // Both lists are refilled with just the "Select"/"0" pair, so they stay parallel and
            // position 0 maps to id "0".
            stateNames.clear()
            stateIds.clear()
            stateNames.add("Select")
            stateIds.add("0")

            val state_adapter = ArrayAdapter(this@ActivityShoppingList, R.layout.item_invisible_etxview_16dp, stateNames)
            state_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinner_SelectState.adapter = state_adapter

            // Index 0 is the only valid position in the new state adapter. The district, city and
            // area spinners also go back to their first entry.
            spinner_SelectState.setSelection(0)
            spinner_SelectDistrict.setSelection(0)
            spinner_SelectCity.setSelection(0)
            spinner_SelectArea.setSelection(0)

            // The labels are what Continue reads, so resetting them here is what makes Clear take
            // effect on save.
            tv_spinner_SelectDistrict.setText("Select")

            tv_spinner_SelectCity.setText("Select")
            tv_spinner_SelectArea.setText("Select")


        }

        dialog.show()

    }


    /**
     * Reads the saved location preferences and builds the location subtitle
     * shown on the toolbar.
     */
    fun setLocationText() {

        // Empty when no location was ever saved. That case falls to the else branch below.
        val typeLoc =
            preferences_loc!!.getString("selected_type_of_location", "")

        // Coordinates are stored as strings and parsed here. The "0" default gives 0.0, and a
        // non-numeric stored value would throw NumberFormatException.
        _latitude = preferences_loc!!.getString("latitude", "0")!!.toDouble()
        _longitude = preferences_loc!!.getString("longitude", "0")!!.toDouble()
        _address = preferences_loc!!.getString("address", "").toString()

        // Every committed id defaults to "0" and every name to "", so a first start with empty
        // preferences gives an unfiltered location.
        selected_address_id = preferences_loc!!.getString("selected_address_id", "0").toString()
        selected_area_id = preferences_loc!!.getString("selected_area_id", "0").toString()
        selected_area_name = preferences_loc!!.getString("selected_area_name", "").toString()

        selected_city_id = preferences_loc!!.getString("selected_city_id", "0").toString()
        selected_city_name = preferences_loc!!.getString("selected_city_name", "").toString()

        selected_district_id =
            preferences_loc!!.getString("selected_district_id", "0").toString()
        selected_district_name =
            preferences_loc!!.getString("selected_district_name", "").toString()
        selected_country_id = preferences_loc!!.getString("selected_country_id", "0").toString()
        selected_country_name = preferences_loc!!.getString("selected_country_name", "").toString()

        selected_state_id = preferences_loc!!.getString("selected_state_id", "0").toString()
        selected_state_name = preferences_loc!!.getString("selected_state_name", "").toString()

        println("typeofloc= $typeLoc")
        println("selected_country_name!!! = $selected_country_name")

        // The saved type picks how the subtitle is built. An unknown or missing type falls back to
        // the login country.
        when (typeLoc) {
            "currentlocation" -> {
                // Without an address the subtitle is cleared.
                if (_address.equals("", true)) {
                    toolbar.subtitle = ""
                } else {
                    // A saved distance of "0" is shown as 50. Example: Km "0" and an address X
                    // show "50 Km around X".
                    if (SearchOnMap.Km.equals("0", true)) {
                        SearchOnMap.Km = "50"
                    }
                    toolbar.subtitle = "${SearchOnMap.Km} Km around $_address"
                }
            }
            "manual" -> {
                // Joins area, city, district, state and country, skipping empty names. City and
                // district keep only the text before the first "-".
                var addressText = ""

                if (!selected_area_name.equals("", true))
                    addressText += selected_area_name
                // Example: area "A", city "B - C", no district, state "S" and country "K". This
                // gives "A", then "A, B", then "A, B, S", and finally "A, B, S, K".
                if (!selected_city_name.equals("", true)) {
                    println("~~~~ 13 = $selected_city_name")
                    if (selected_city_name.toString().contains("-")) {
                        val text2Array = selected_city_name.split("-").toTypedArray()
                        addressText += ", ${text2Array[0].trim { it <= ' ' }}"
                        println("~~~~ 14 = $addressText")
                    } else {
                        println("~~~~ 15 = $selected_city_name")
                        addressText += ", $selected_city_name"
                    }
                    println("~~~~ 16 = $addressText")
                }
                // Same rule as the city, applied to the district name.
                if (!selected_district_name.equals("", true)) {
                    println("~~~~ 13 = $selected_district_name")
                    if (selected_district_name.toString().contains("-")) {
                        val text2Array =
                            selected_district_name.toString().split("-").toTypedArray()
                        addressText += ", ${text2Array[0].trim { it <= ' ' }}"
                        println("~~~~ 14 = $addressText")
                    } else {
                        println("~~~~ 15 = $selected_district_name")
                        addressText += ", $selected_district_name"
                    }
                    println("~~~~ 16 = $addressText")
                }
                println("~~~~ 17 =$selected_state_name")

                // The state and country get a leading ", " only when something was already added,
                // so they do not start the text with a comma.
                if (!selected_state_name.equals("", true)) {
                    if (!addressText.trim { it <= ' ' }.equals("", true))
                        addressText += ", $selected_state_name"
                    else
                        addressText += selected_state_name

                }
                if (!selected_country_name.equals("", true)) {
                    if (!addressText.trim { it <= ' ' }.equals("", true))
                        addressText += ", $selected_country_name"
                    else
                        addressText += selected_country_name

                }
                // The city and district steps always add ", " in front. With no area, the city "B"
                // gives ", B". The leading comma is removed here and the space is trimmed below,
                // leaving "B".
                if (!addressText.equals("", true)) {
                    if (addressText[0] == ',') {
                        addressText = addressText.substring(1)
                    }
                    if (addressText[addressText.length - 1] == ',') {
                        addressText = addressText.substring(0, addressText.length - 1)
                    }
                }
                println("~~~~ 16 @= $addressText")

                // With nothing chosen at any level, the subtitle prompts the user to pick a
                // location.
                if (addressText.trim { it <= ' ' }.equals("", true)) {
                    toolbar.subtitle = "Select Location"

                } else {
                    println("~~~~ 18 =$addressText")
                    toolbar.subtitle = addressText.trim()
                }

            }
            else -> {

                // No saved type means no location was chosen yet. The login country is shown, and
                // its id becomes the committed country that the first GetMyPost sends.
                toolbar.subtitle = Common.CountryNameAtLogin

                selected_country_id = Common.CountryIdAtLogin
            }

        }
    }


    /**
     * Binds ShoppingList rows to item_shoppinglist views. Its list is the activity's
     * arr_shoppinglist, shared by reference, so a change there shows after notifyDataSetChanged.
     */
    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Replaced by setShoppingLists. Until then it is an empty list owned by the adapter.
         */
        private var listOfPosts = ArrayList<ShoppingList>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_shoppinglist, parent, false)
            return PublicPostGridViewHolder(itemView)

        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PublicPostGridViewHolder).setPosition(position)
            // The holder records the bound position before the row data is bound, so the click
            // helpers created in bindView can use it.
            val shoppingList = listOfPosts.get(position)
            holder.bindView(shoppingList)
        }

        /**
         * The cast requires an ArrayList. The same instance is stored without a copy, so later
         * clear and add calls on arr_shoppinglist reach the adapter directly.
         */
        fun setShoppingLists(shoppingLists: List<ShoppingList>) {
            this.listOfPosts = shoppingLists as ArrayList<ShoppingList>
            notifyDataSetChanged()
        }

        /**
         * Holds one row. Its listeners are inner classes, so each one can hand this holder and the
         * row's ShoppingList to the matching click helper.
         */
        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

            /**
             * The adapter position recorded on the last bind. It is updated on every
             * onBindViewHolder because holders are recycled.
             */
            var position_: Int = 0

            fun setPosition(position: Int) {
                position_ = position
            }

            /**
             * Sets the name, the product count (for example "3 products") and three click
             * listeners. New listeners are made on each bind, so a recycled holder never acts on
             * the list it showed before.
             */
            fun bindView(shoppingList: ShoppingList) {
                itemView.findViewById<TextView>(R.id.tv_name).text = shoppingList.ShoppingListName
                itemView.findViewById<TextView>(R.id.tv_productcount).text =
                    shoppingList.ProductCount + " products"

                itemView.findViewById<AppCompatTextView>(R.id.tv_delete)
                    .setOnClickListener(DeleteClickListener(this, shoppingList))
                itemView.findViewById<AppCompatTextView>(R.id.tv_edit)
                    .setOnClickListener(EditClickListener(this, shoppingList))

                itemView.setOnClickListener(ItemClickListener(this, shoppingList))
            }

            /**
             * A whole-row tap forwards to OpenShoppingListDetailClickListener with this holder and
             * the row's list.
             */
            inner class ItemClickListener internal constructor(
                private val itemView: RecyclerView.ViewHolder,
                private val shoppingList: ShoppingList
            ) : View.OnClickListener {

                override fun onClick(view: View) {
                    OpenShoppingListDetailClickListener(this@PublicPostGridViewHolder, shoppingList).onClick(view)
                }

            }

            /**
             * The delete label forwards to DeleteShoppingListClickListener with this holder and
             * the row's list.
             */
            inner class DeleteClickListener internal constructor(
                private val itemView: RecyclerView.ViewHolder,
                private val shoppingList: ShoppingList
            ) : View.OnClickListener {

                override fun onClick(view: View) {
                    DeleteShoppingListClickListener(this@PublicPostGridViewHolder, shoppingList).onClick(view)
                }
            }

            /**
             * The edit label forwards to EditShoppingListClickListener with this holder and the
             * row's list.
             */
            inner class EditClickListener internal constructor(
                private val itemView: RecyclerView.ViewHolder,
                private val shoppingList: ShoppingList
            ) : View.OnClickListener {

                override fun onClick(view: View) {
                    EditShoppingListClickListener(this@PublicPostGridViewHolder, shoppingList).onClick(view)
                }

            }

            /**
             * Posts a deleteshoppinglist request for one list id. On a "true" status it removes
             * the row at position_ from the shared list and refreshes the adapter.
             */
            inner class DeletePost(
                var position_: Int,
                var shoppinlistid: String
            ) : AsyncTask<Void, Void, Void>() {
                var jsonObject: JSONObject? = null
                var getStatus = ""

                override fun onPreExecute() {
                    // Blocks the screen with the shared progress dialog until the reply is
                    // handled.
                    progressDialog.show()
                }

                override fun doInBackground(vararg params: Void?): Void? {
                    val url_store = Common.baseUrlAsyncTask
                    val urlParameters = ("Action=deleteshoppinglist" + "&WSParam=" +
                            Common.WsParam + "&DeviceId=" + Common.device_id + "&ShoppingListId=" + shoppinlistid)
                    println("deleteshoppinglist= $urlParameters")
                    try {
                        val url = URL(url_store)
                        val conn = url.openConnection() as HttpURLConnection
                        conn.requestMethod = "POST"
                        conn.doOutput = true // it will read input by default
                        val wr = DataOutputStream(conn.outputStream)
                        wr.writeBytes(urlParameters)
                        wr.flush()
                        wr.close()
                        // Only an HTTP 200 reply is parsed. Any other code leaves getStatus as "",
                        // and the row stays in the list.
                        if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                            val inputStream = conn.inputStream
                            val jsonstring = Common.streamToString(inputStream)
                            println("jsonString Country List==$jsonstring")
                            jsonObject = JSONObject(jsonstring)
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
                    progressDialog.cancel()
                    if (getStatus != null) {
                        // Only the exact string "true" counts as success. Any other status, or a
                        // failed request, closes the dialog without a message.
                        if (getStatus == "true") {
                            this@ActivityShoppingList.toast("Shopping List deleted")
                            // position_ must still be this row's index when the reply arrives. The
                            // index is fixed when the task is created.
                            listOfPosts.removeAt(position_)
                            notifyDataSetChanged()
                        }
                    }
                }
            }


        }

    }

    /**
     * Fetches the user's shopping lists for the committed location and replaces arr_shoppinglist
     * with them. The pull-to-refresh handler, onCreate, onResume and Continue all start it.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position: Int = 0
        /**
         * Set only when the request or the JSON parse throws, and shown as a toast. A non-200
         * reply sets neither this nor getStatus, so the old rows stay and no message appears.
         */
        var loadFailed = false

        override fun onPreExecute() {
            // The skeleton masks the list during every load, not only the first. onPostExecute
            // removes it whatever the outcome.
            skeleton.showSkeleton()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrlAsyncTask_gatepass = Common.baseUrlAsyncTask
            // Sends the committed ids, not the dialog's *_2 copies, so only Continue changes which
            // lists are requested.
            val urlParameters = ("Action=myshoppinglists&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
                    + "&CountryId=" + selected_country_id + "&StateId=" + selected_state_id + "&DistrictId="
                    + selected_district_id + "&CityId=" + selected_city_id + "&AreaId=" + selected_area_id
                    )

            println("my_posts url param =$urlParameters")
            try {
                val url = URL(baseUrlAsyncTask_gatepass)
                val conn =
                    url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true // it will read input by default
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = conn.inputStream
                    val jsonstring = Common.streamToString(inputStream)
                    println("jsonString Country List==$jsonstring")
                    jsonObject = JSONObject(jsonstring)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                // doInBackground runs off the main thread, so the refresh indicator is stopped
                // through runOnUiThread. onPostExecute turns it off again anyway.
                loadFailed = true
                runOnUiThread { pulltorefresh.isRefreshing = false }
                e.printStackTrace()
            } catch (e: JSONException) {
                loadFailed = true
                runOnUiThread { pulltorefresh.isRefreshing = false }
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            pulltorefresh.isRefreshing = false
            // Shows the real list even when the load failed, so the screen never stays masked
            // after a finished request.
            skeleton.showOriginal()
            if (loadFailed) {
                this@ActivityShoppingList.toast("Could not load shopping lists")
            }

            if (getStatus != null) {
                try {
                    if (getStatus == "true") {
                        if (getStatus == "true") {
                            val jsonDataObject = jsonObject!!.getJSONObject("data")
                            val jsonArray = jsonDataObject.getJSONArray("dtData")
                            val jsonArryLength = jsonArray.length()
                            // The list is cleared only after a "true" status, so a failed reload
                            // keeps the rows already shown.
                            arr_shoppinglist.clear()
                            for (i in 0 until jsonArryLength) {
                                // Each row is parsed on its own. A row missing a key is skipped
                                // and the rest are still added. Example: three rows where the
                                // second lacks "ProductCount" leave two lists on screen.
                                try {
                                    val obj1 = JSONObject(jsonArray[i].toString())

                                    val ShoppingListId = obj1.getString("ShoppingListId")
                                    val ShoppingListName = obj1.getString("ShoppingListName")
                                    val ProfileId = obj1.getString("ProfileId")
                                    val AddedOn = obj1.getString("AddedOn")
                                    val ProductCount = obj1.getString("ProductCount")
                                    val status = obj1.getString("status")
                                    val isActive = obj1.getString("isActive")

                                    val shoppingList = ShoppingList(
                                        ShoppingListId,
                                        ShoppingListName,
                                        ProfileId,
                                        AddedOn,
                                        ProductCount,
                                        status,
                                        isActive
                                    )
                                    arr_shoppinglist.add(shoppingList)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                            // Attaches the adapter again and hands it the same shared list, then
                            // redraws every row.
                            recyclerView.adapter = shoppingListsAdapter
                            shoppingListsAdapter.setShoppingLists(arr_shoppinglist)
                            shoppingListsAdapter.notifyDataSetChanged()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // Cleared only when a reply was handled. A thrown request leaves it as it was.
                loading_More = false
            }
        }
    }


    // Loads the states of the selected country into the state spinner and restores the city, district and area labels.
    inner class GETStateList : AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus = ""

        /**
         * Empties both lists before the request. The current state adapter is built over
         * stateNames, so it is notified and shows no entries while loading, and the state listener
         * ignores events because stateIds is empty.
         */
        override fun onPreExecute() {
            stateIds?.clear()
            stateNames?.clear()
            (spinner_SelectState.adapter as? ArrayAdapter<*>)?.notifyDataSetChanged()
            println(
                "!!  selected_city_id=" + selected_city_id +
                        " selected_area=" + selected_area_name +
                        " selected_district_id=" + selected_district_id
            )
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val getStateListurl = Common.baseUrlAsyncTask
            // States are requested for the dialog's working country, not the committed one.
            val urlParameters =
                "Action=getstatelist&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2
            println("Action=getstatelist urlParameters== $urlParameters")
            try {
                val url = URL(getStateListurl)
                val connection =
                    url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val outputStream =
                    DataOutputStream(connection.outputStream)
                outputStream.writeBytes(urlParameters)
                outputStream.flush()
                outputStream.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val input = connection.inputStream
                    val response = Common.streamToString(input)
                    println("Action=getstatelist Response== $response")
                    jsonObject = JSONObject(response)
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
            // Without a "true" status the lists stay empty, so the state spinner has no entries
            // until the country is chosen again.
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // An empty reply still gets the "Select"/"0" pair, so index 0 is always
                        // valid for the spinner.
                        if (jsonArray!!.length() == 0) {
                            stateNames!!.add("Select")
                            stateIds!!.add("0")
                        } else {
                            var i = 0
                            val len = jsonArray!!.length()
                            while (i < len) {
                                try {
                                    val `object` = JSONObject(jsonArray!![i].toString())
                                    // The "Select"/"0" pair is added just before the first server
                                    // row, so server rows start at index 1 in both lists.
                                    if (i == 0) {
                                        stateNames!!.add("Select")
                                        stateIds!!.add("0")
                                    }
                                    val id = `object`.getString("StateId")
                                    val name = `object`.getString("StateName")
                                    stateNames!!.add(name)
                                    stateIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                        }
                        // A new adapter over the refilled list. Attaching it makes the spinner
                        // report a selection, which runs the state listener.
                        val dataAdapter: ArrayAdapter<*> = ArrayAdapter<String>(
                            this@ActivityShoppingList,
                            R.layout.item_invisible_etxview_16dp, stateNames!!
                        )
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectState!!.adapter = dataAdapter
                        // Restores the working state by id. If the id is not in the new list, the
                        // spinner stays on "Select".
                        if (spinner_SelectState!!.getVisibility() == View.VISIBLE) {
                            if (selected_state_id_2 != "" && selected_state_id_2 != "0") {
                                is_first_time = true
                                val stateSpinnerPosition =
                                    stateIds!!.indexOf(selected_state_id_2)
                                if (stateSpinnerPosition != -1) spinner_SelectState!!.setSelection(stateSpinnerPosition)
                            }
                        }
                        println("!!selected_city_id_2=" + selected_city_id_2 + " selected_area_id_2=" + selected_area_id_2)
                        println(
                            "!!  selected_city_id=" + selected_city_id +
                                    " selected_area=" + selected_area_name +
                                    " selected_district_id=" + selected_district_id
                        )
                        // Restores the city, district and area labels from the working copies. A
                        // level with an empty or "0" id or an empty name is forced to id "0" and
                        // label "Select".
                        if (selected_city_id_2 != "" && selected_city_id_2 != "0" && selected_city_name_2 != "") {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity!!.text = selected_city_name_2
                        } else {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity!!.text = "Select"
                        }
                        println(
                            "!! getstate SelectedDistrictName=" + selected_district_name_2 +
                                    " selected_district_id_2=" + selected_district_id_2
                        )
                        if (selected_district_id_2 != "" && selected_district_id_2 != "0" && selected_district_name_2 != "") {
                            tv_spinner_SelectDistrict!!.text = selected_district_name_2
                        } else {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict!!.text = "Select"
                        }
                        if (selected_area_id_2 != "" && selected_area_id_2 != "0" && selected_area_name_2 != "") {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea!!.text = selected_area_name_2
                        } else {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea!!.text = "Select"
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the districts of the selected state into the district spinner and opens it.
    inner class GETDistrictList : AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            // The dialog stays up until onPostExecute, so the user cannot tap another label during
            // the request.
            progressDialog!!.show()
            districtIds?.clear()
            districtNames?.clear()
            // The district id list gets "0" as its placeholder, paired with "Select" in the name
            // list, so index i in districtIds and districtNames always refers to the same entry
            // and lines up with the spinner position.
            districtIds!!.add("0")
            districtNames!!.add("Select")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val getStateUrl = Common.baseUrlAsyncTask
            // Districts are requested for the dialog's working state.
            val urlParameters =
                "Action=filldistricts&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillCityss urlParameters== $urlParameters")
            try {
                val url = URL(getStateUrl)
                val connection =
                    url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val outputStream =
                    DataOutputStream(connection.outputStream)
                outputStream.writeBytes(urlParameters)
                outputStream.flush()
                outputStream.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val input = connection.inputStream
                    val response = Common.streamToString(input)
                    println("Action=filldistricts Response== $response")
                    jsonObject = JSONObject(response)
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
            if (progressDialog != null && progressDialog!!.isShowing() && !isFinishing()) {
                progressDialog!!.dismiss()
            }
            // A failed or non-"true" reply re-arms the flag, so the next tap on the district label
            // fetches again instead of opening a spinner that holds only "Select".
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // Server rows are added after the "Select"/"0" pair from onPreExecute.
                        // Example: districts 7 "X" and 9 "Y" give ids ["0","7","9"] and names
                        // ["Select","X","Y"].
                        var i = 0
                        val len = jsonArray!!.length()
                        while (i < len) {
                            try {
                                val `object` = JSONObject(jsonArray!![i].toString())
                                val id = `object`.getString("DistrictId")
                                val name = `object`.getString("DistrictName")
                                districtNames!!.add(name)
                                districtIds!!.add(id)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            i++
                        }
                        val dataAdapter: ArrayAdapter<*> = ArrayAdapter<String>(
                            this@ActivityShoppingList,
                            R.layout.invisible_textview, districtNames!!
                        )
                        dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectDistrict!!.adapter = dataAdapter
                        // The label is reset first and set again below only if the saved district
                        // is found in the new list.
                        tv_spinner_SelectDistrict!!.text = "Select"
                        println("!!districtapi is called selected_district_id_2 =$selected_district_id_2")
                        // Tries to reselect the working district by its id after the list is
                        // reloaded.
                        if (spinner_SelectDistrict!!.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =$selected_district_id_2")
                            if (selected_district_id_2 != "" || selected_district_id_2 != "0") {
                                val districtSpinnerPosition =
                                    districtIds!!.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =$districtSpinnerPosition")
                                spinner_SelectDistrict!!.setSelection(districtSpinnerPosition)
                                if (districtSpinnerPosition != -1) {
                                    tv_spinner_SelectDistrict!!.text =
                                        spinner_SelectDistrict!!.selectedItem.toString()
                                }
                            }
                        }
                        // Opens the dropdown right away, so one tap on the label loads the list
                        // and shows it.
                        spinner_SelectDistrict!!.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Inner AsyncTask loaders that fetch cities and areas from the server and fill their spinners.
    inner class GETCitysListForIndia : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""

        /**
         * Blocks the screen until the district's cities arrive.
         */
        override fun onPreExecute() {
            progressDialog!!.show()

            // Both lists are cleared and seeded with a placeholder ("Select" / "0"), so index 0 is
            // always the placeholder and server rows start at index 1 in both lists.
            if (citysIds != null) {
                citysIds.clear()
            }
            if (citysNames != null) {
                citysNames.clear()
            }
            citysNames.add("Select")
            citysIds.add("0")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val baseUrl = Common.baseUrlAsyncTask
            var url: URL
            var resultString = ""
            val urlParameters = StringBuilder()
            urlParameters.append("Action=fillcitiesfordistrict")
            urlParameters.append("&WSParam=").append(Common.WsParam)
            // India loads cities by the working district, which the city label click makes sure is
            // not "0".
            urlParameters.append("&DistrictId=").append(selected_district_id_2)
            val tmp = urlParameters.toString()
            println("Action=fillcitiesfordistrict urlParameters== $tmp")

            try {
                url = URL(baseUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val dos = DataOutputStream(conn.outputStream)
                dos.writeBytes(urlParameters.toString())
                dos.flush()
                dos.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    resultString = Common.streamToString(conn.inputStream)
                    println("Action=fillcitiesfordistrict Response== $resultString")
                    jsonObject = JSONObject(resultString)
                    getStatus = jsonObject!!.getString("status")
                }

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {

            if (progressDialog != null)
                if (progressDialog!!.isShowing && !isFinishing)
                    progressDialog!!.dismiss()


            // Re-arms the district flag on failure, so the next tap on the city label retries.
            if (getStatus != "true") {
                is_district_changed = true
            }
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        // For {"status":"true","data":{"dtData":[{"CityId":"5","CityName":"A"}]}}
                        // the lists become names ["Select","A"] and ids ["0","5"].
                        for (i in 0 until jsonArray!!.length()) {

                            try {
                                val obj = JSONObject(jsonArray!!.get(i).toString())
                                val cityId = obj.getString("CityId")
                                val city = obj.getString("CityName")

                                citysNames.add(city)
                                citysIds.add(cityId)
                            } catch (exception: JSONException) {
                                exception.printStackTrace()

                            }

                        }

                        // A new adapter over the refilled city list. The label shows "Select"
                        // unless the saved city is found below.
                        val thilakaam = ArrayAdapter(this@ActivityShoppingList, R.layout.invisible_textview, citysNames)
                        thilakaam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = thilakaam
                        tv_spinner_SelectCity.text = "Select"

                        // Reselects the working city when it is set. The label changes only if its
                        // id is found in the new list.
                        if (spinner_SelectCity.visibility == View.VISIBLE && (selected_city_id_2 != ""
                                        && selected_city_id_2 != "0")) {

                            val pos = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(pos)
                            if (pos != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()

                            }
                        }

                        // Opens the city dropdown as soon as it is filled.
                        spinner_SelectCity.performClick()


                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }

            }


        }


    }


    /**
     * Loads cities by state for countries other than India. It follows the same steps as the India
     * loader, including the placeholder, the restore and opening the spinner.
     */
    inner class GETCitysList : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""

        /**
         * Blocks the screen until the state's cities arrive.
         */
        override fun onPreExecute() {
            progressDialog!!.show()

            // Both lists are cleared and seeded with a placeholder ("Select" / "0"), so index 0 is
            // always the placeholder and server rows start at index 1 in both lists.
            if (citysIds != null) {
                citysIds.clear()
            }
            if (citysNames != null) {
                citysNames.clear()
            }
            citysNames.add("Select")
            citysIds.add("0")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val baseUrl = Common.baseUrlAsyncTask
            var url: URL
            var resultString = ""
            val urlParameters = StringBuilder()
            // Uses the fillcityforstate action with the working state id.
            urlParameters.append("Action=fillcityforstate")
            urlParameters.append("&WSParam=").append(Common.WsParam)
            urlParameters.append("&StateId=").append(selected_state_id_2)
            val tmp = urlParameters.toString()
            println("Action=fillcityforstate urlParameters== $tmp")
            try {
                url = URL(baseUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true

                val dos = DataOutputStream(conn.outputStream)
                dos.writeBytes(urlParameters.toString())
                dos.flush()
                dos.close()


                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    resultString = Common.streamToString(conn.inputStream)
                    println("Action=fillCityss Response== $resultString")

                    jsonObject = JSONObject(resultString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (progressDialog != null)
                if (progressDialog!!.isShowing && !isFinishing)
                    progressDialog!!.dismiss()

            // The non-India city path depends on is_state_changed, so a failure re-arms that flag.
            if (getStatus != "true") {
                is_state_changed = true
            }
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        // Server rows are added after the "Select"/"0" pair, keeping names and ids
                        // at the same index.
                        for (i in 0 until jsonArray!!.length()) {

                            try {
                                val obj = JSONObject(jsonArray!!.get(i).toString())
                                val cityId = obj.getString("CityId")
                                val city = obj.getString("CityName")
                                citysNames.add(city)
                                citysIds.add(cityId)
                            } catch (exception: JSONException) {
                                exception.printStackTrace()

                            }

                        }
                        // The label resets to "Select" unless the working city is found in the new
                        // list.
                        val thilakaam = ArrayAdapter(this@ActivityShoppingList, R.layout.invisible_textview, citysNames)

                        thilakaam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = thilakaam
                        tv_spinner_SelectCity.text = "Select"

                        // Reselects the saved city by id when one is set.
                        if (spinner_SelectCity.visibility == View.VISIBLE && (selected_city_id_2 != ""
                                        && selected_city_id_2 != "0")) {

                            val pos = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(pos)
                            if (pos != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()
                            }
                        }

                        // Opens the city dropdown right after loading.
                        spinner_SelectCity.performClick()


                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }

            }


        }


    }


    /**
     * Loads the areas for selected_country_id_2 and selected_city_id_2 into the area spinner.
     * areaNames and areaIds are kept index-aligned in the same way as the city lists.
     */
    inner class GETAreaList : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""

        /**
         * Blocks the screen until the city's areas arrive.
         */
        override fun onPreExecute() {
            progressDialog!!.show()

            if (areaIds != null) {
                areaIds.clear()
            }
            if (areaNames != null) {
                areaNames.clear()
            }
            areaNames.add("Select")
            // Unlike the other levels, the first area id is "Select", not "0". Choosing that entry
            // stores "Select" as the area id, and the Continue handler turns it into "0".
            areaIds.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val baseUrl = Common.baseUrlAsyncTask
            var url: URL
            var resultString = ""
            val urlParameters = StringBuilder()
            urlParameters.append("Action=fillareas")
            urlParameters.append("&WSParam=").append(Common.WsParam)
            // Areas are requested by working country and city. The district is not sent.
            urlParameters.append("&CountryId=").append(selected_country_id_2)
            urlParameters.append("&CityId=").append(selected_city_id_2)
            val tmp = urlParameters.toString()
            println("Action=fillAreas urlParameters== $tmp")


            try {
                url = URL(baseUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true

                val dos = DataOutputStream(conn.outputStream)
                dos.writeBytes(urlParameters.toString())
                dos.flush()
                dos.close()


                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    resultString = Common.streamToString(conn.inputStream)
                    println("Action=fillAreas Response== $resultString")

                    jsonObject = JSONObject(resultString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (progressDialog != null)
                if (progressDialog!!.isShowing && !isFinishing)
                    progressDialog!!.dismiss()

            // Re-arms the city flag on failure, so the next tap on the area label fetches again.
            if (getStatus != "true") {
                is_city_changed = true
            }
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        for (i in 0 until jsonArray!!.length()) {

                            try {
                                val obj = JSONObject(jsonArray!!.get(i).toString())
                                val areaId = obj.getString("AreaId")
                                val area = obj.getString("AreaName")
                                areaNames.add(area)
                                areaIds.add(areaId)
                            } catch (exception: JSONException) {
                                exception.printStackTrace()

                            }

                        }
                        // A new adapter over the refilled area list, reset to the "Select" label.
                        val thilakaam = ArrayAdapter(this@ActivityShoppingList,
                                R.layout.invisible_textview, areaNames)
                        thilakaam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea.adapter = thilakaam
                        tv_spinner_SelectArea.text = "Select"

                        // Reselects the working area when it is set. Its label changes only if the
                        // id is in the new list.
                        if (spinner_SelectArea.visibility == View.VISIBLE && (selected_area_id_2 != ""
                                        && selected_area_id_2 != "0")) {
                            val pos = areaIds.indexOf(selected_area_id_2)
                            spinner_SelectArea.setSelection(pos)
                            if (pos != -1) {
                                tv_spinner_SelectArea.text = spinner_SelectArea.selectedItem.toString()

                            }

                        }
                        // Opens the area dropdown as soon as it is filled.
                        spinner_SelectArea.performClick()


                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }

            }


        }
    }

}
