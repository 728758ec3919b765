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

/**
 * Holds the wall's selection, paging and view state.
 */
class FragmentPublicWall : Fragment() {

    /**
     * Reading any lateinit view before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var filter: CustomAutoCompleteTextView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var pulltorefresh: PullRefreshLayout
    lateinit var progressDialog: ProgressDialog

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


    var StateNames: ArrayList<String?> = ArrayList()
    var StateIds: ArrayList<String?> = ArrayList()
    var CitysNames = ArrayList<String>()
    var CitysIds: ArrayList<String?> = ArrayList()
    var AreaNames: ArrayList<String?> = ArrayList()
    var AreaIds: ArrayList<String?> = ArrayList()
    var DistrictNames: ArrayList<String?> = ArrayList()
    var DistrictIds: ArrayList<String?> = ArrayList()

    /**
     * These start true, unlike is_first_time, which starts false.
     */
    var first_time_state = true
    var first_time_district = true
    var first_time_city = true

    var makechanges = true
    var is_state_changed = true
    var is_district_changed = true
    var is_city_changed = true
    private var current_pos = 0

    /**
     * Readable from outside, but only this class can assign it.
     */
    var preferences_loc: SharedPreferences? = null
        private set
    private var editor_pref: SharedPreferences.Editor? = null
    var city_1_Adapter: ArrayAdapter<String>? = null

    /**
     * Both coordinates start at 0.0 until something assigns them.
     */
    var _latitude = 0.0
    var _longitude = 0.0


    var _address = ""


    var btnContinue: AppCompatButton? = null
    var bt_clear: AppCompatButton? = null


    var flagClear = false







    /**
     * Page numbering starts at 1, not 0.
     */
    private var currentPage = 1
    private var loading_More = false
    /**
     * Evaluated when the fragment is constructed, so Common.itemPerPage must already hold a value
     * that converts to Int at that point.
     */
    private var endIndex = Common.itemPerPage.toInt()
    private var isLastPage_ = false
    /**
     * Posts start as an empty list.
     */
    private var arr_mypost: ArrayList<MyPost> = ArrayList()

    /**
     * Created once per fragment instance, and as a val it is never replaced, so every view created
     * for this fragment gets this same adapter.
     */
    private val movieListAdapter = PublicPostAdapter()
    private var searchtext = ""


}
