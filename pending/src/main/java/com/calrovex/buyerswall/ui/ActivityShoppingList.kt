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

class ActivityShoppingList : AppCompatActivity() {


    var flagClear: Boolean = false
    /**
     * Reading any lateinit view field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pulltorefresh: PullRefreshLayout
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
    var isLastPage_: Boolean=false
    var loading_More: Boolean=false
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
     * Unset state and district ids start as empty strings, not "0" like the country, city, area
     * and address ids. A check for an unset value has to match the field's own default.
     */
    var selected_state_id: String = ""
    var selected_state_name: String= ""

    var preferences_loc: SharedPreferences? = null
    var editor_pref: SharedPreferences.Editor? = null
    val MY_PREFS_NAME = "FarmerPref"

    var city_1_Adapter: ArrayAdapter<String>? = null
    lateinit var toolbar: Toolbar
    var current_pos: Int=0
    var arr_city_names_1=ArrayList<String>()
    var is_destroyed: Boolean=false
    var is_first_time: Boolean =false
    lateinit var progressDialog: ProgressDialog

    var bt_clear: AppCompatButton? = null
    var btnContinue: AppCompatButton? = null

    var resume_without_changes: Boolean=false
    var selected_district_id: String =""
    var selected_district_name: String =""

    var selected_country_id_2: String = "0"
    var selected_country_name_2:String=""
    var selected_address_id_1: String = "0"
    /**
     * Every id in this second set starts at "0", including the state and district ids that are
     * empty in the first set.
     */
    var selected_state_id_2: String = "0"
    var selected_state_name_2: String= ""
    var selected_city_id_2: String = "0"
    var selected_city_name_2: String = ""
    var selected_area_id_2: String = "0"
    var selected_area_name_2: String =""

    var selected_district_id_2: String = "0"
    var selected_district_name_2: String =""

    var StateNames=ArrayList<String>()
    var StateIds=ArrayList<String>()

    var CitysNames=ArrayList<String>()
    var CitysIds=ArrayList<String>()

    var AreaNames=ArrayList<String>()
    var AreaIds=ArrayList<String>()

    var DistrictNames=ArrayList<String>()
    var DistrictIds=ArrayList<String>()

    var BusinessNames=ArrayList<String>()
    var BusinessIds=ArrayList<String>()

    var SelectedBusinessId:String="0"
    var SelectedBusinessName:String=""

    var first_time_state: Boolean=true
    var first_time_district: Boolean=true
    var first_time_city: Boolean=true

    var makechanges: Boolean=true
    var is_state_changed: Boolean=true
    var is_district_changed: Boolean=true
    var is_city_changed: Boolean=true
    var _address: String = ""
    lateinit var skeleton: Skeleton
    private var currentPage:Int =1
    /**
     * Parsed once when the activity is constructed, so Common.itemPerPage must already hold a
     * plain integer string: "10" gives 10, while "" or "ten" throws NumberFormatException before
     * onCreate runs.
     */
    var endIndex = Integer.parseInt(Common.itemPerPage)
    var activestatus="1"

    var postId: String = "0"
    var arr_shoppinglist= ArrayList<ShoppingList>()
    /**
     * Built when the activity is constructed, before any view exists. Being a val, it is the same
     * adapter instance for the activity's whole life.
     */
    val movieListAdapter = PublicPostAdapter()

    var searchtext:String=""

}
