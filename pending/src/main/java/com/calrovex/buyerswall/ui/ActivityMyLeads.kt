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

class ActivityMyLeads : AppCompatActivity() {

    //Start--Filter Required Variable
    //region 1---Filter Required Variable
    var flagClear = false
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, unlike the nullable buttons below.
     */
    lateinit var pulltorefresh: PullRefreshLayout
    lateinit var skeleton: Skeleton
    lateinit var spinner_SelectArea: Spinner
    lateinit var spinner_SelectCity: Spinner
    lateinit var spinner_SelectDistrict: Spinner
    lateinit var spinner_SelectState: Spinner
    lateinit var tv_spinner_SelectArea: TextView
    lateinit var tv_spinner_SelectCity: TextView
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var iv_search:ImageView
    lateinit var menu_search:MenuItem
    lateinit var img_cancel_searchtext:ImageView
    lateinit var  ll_searchtext:LinearLayout
    lateinit var filter: CustomAutoCompleteTextView
    var is_first_time = false
    lateinit var toolbar: Toolbar
    var resume_without_changes = false
    var is_search_visible:Boolean = false
    lateinit var progressDialog: ProgressDialog
    var bt_clear: AppCompatButton? = null
    var btnContinue: AppCompatButton? = null
    var current_pos: Int = 0
    lateinit var ll_district: LinearLayout
    lateinit var ll_area: LinearLayout

    var city_1_Adapter:ArrayAdapter<String>? = null

    var selected_country_id : String = "0"
    var selected_country_name :String = ""
    var selected_city_id : String = "0"
    var selected_city_name :String = ""
    var selected_address_id : String = "0"
    var selected_area_id : String = "0"
    var selected_area_name : String = ""
    /**
     * State and district ids start empty rather than "0", so a check against "0" does not match
     * them until they are assigned.
     */
    var selected_state_id : String = ""
    var selected_state_name : String = ""

    var editor_pref : SharedPreferences.Editor? = null
    private val MY_PREFS_NAME = "FarmerPref"
    /**
     * 0.0 is itself a valid coordinate, so these defaults cannot be told apart from a real
     * position at latitude or longitude zero.
     */
    var _latitude :Double = 0.0
    var _longitude :Double = 0.0



    var arr_city_names_1 : ArrayList<String> = ArrayList<String>()
    var selected_district_id :String = ""
    var selected_district_name :String = ""
    var selected_country_id_2 : String = "0"
    var selected_country_name_2 :String = ""
    var selected_address_id_1 : String = "0"

    var selected_state_id_2 : String = "0"
    var selected_state_name_2 :String = ""

    var selected_city_id_2 : String = "0"
    var selected_city_name_2 :String = ""

    var selected_area_id_2 : String = "0"
    var selected_area_name_2 : String = ""

    var selected_district_id_2 : String = "0"
    var selected_district_name_2 : String = ""

    var StateNames: ArrayList<String> = ArrayList<String>()
    var StateIds: ArrayList<String> = ArrayList<String>()

    var CitysNames: ArrayList<String> = ArrayList<String>()
    var CitysIds: ArrayList<String> = ArrayList<String>()

    var AreaNames: ArrayList<String> = ArrayList<String>()
    var AreaIds: ArrayList<String> = ArrayList<String>()

    var DistrictNames: ArrayList<String> = ArrayList<String>()
    var DistrictIds: ArrayList<String> = ArrayList<String>()

    var BusinessNames: ArrayList<String> = ArrayList<String>()
    var BusinessIds: ArrayList<String> = ArrayList<String>()

    lateinit var txt_noresult: TextView
    var SelectedBusinessId:String = "0"
    var SelectedBusinessName:String = ""
    var preferences_loc:SharedPreferences? = null
    var first_time_state = true
    var first_time_district = true
    var first_time_city = true

    var makechanges = true
    var is_state_changed = true
    var is_district_changed = true
    var is_city_changed = true

    var _address:String = ""
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    private var isLastPage_: Boolean = false
    private var loading_More: Boolean = false
    /**
     * Paging starts at page 1, not 0.
     */
    private var currentPage = 1
    /**
     * Common.itemPerPage is a string parsed once when the activity object is constructed, so a
     * value like "10" gives 10, and a non-numeric value throws NumberFormatException before
     * onCreate runs.
     */
    private var endIndex = Integer.parseInt(Common.itemPerPage)
    lateinit var sp_country: Spinner
    lateinit var sp_business: Spinner
    var activestatus:String = "1"
    //endregion
    //End--Filter Required Variable

    private var arr_mypost = ArrayList<MyPost>()
    /**
     * Held as a val, so one adapter instance serves the activity for its whole lifetime.
     */
    private val movieListAdapter = PublicPostAdapter()
    private var searchtext:String = ""
    private var businessidfrom_intent:String = "0"
    /**
     * Defaults to "0" rather than the empty string used by searchtext.
     */
    private var searchtextfrom_intent:String = "0"
    var is_destroyed:Boolean = false

}
