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

/**
 * Receives Google Play services connection callbacks and location updates itself, so these fields
 * hold the state shared between those callbacks and the UI.
 */
class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private val MY_PREFS_NAME = "FarmerPref"
    private var progressDialog: ProgressDialog? = null
    private var myCurrentPosition = 0
    private var adapterBusinessList_recyclerview: MyListAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var isOptionmap = false

    private var myBusinesses: ProductInfoAllList? = null
    var arrBusiness = ArrayList<ProductInfoAllList>()

    /* Pagination*/
    private var isLastPage_ = false
    private var loading_More = false
    /**
     * Pages are numbered from 1, not 0.
     */
    private var pageno = 1
    /**
     * Set from Common.itemPerPage when the activity object is built, so the first page's end index
     * is one page's worth of items.
     */
    private var endIndex = Common.itemPerPage.toInt()

    var arr_autocompletebusinessname = ArrayList<String>()
    private var network: NetworkManager? = null
    var flagClear = false
    var tvsortby: TextView? = null
    var tvcat: TextView? = null
    var ll_options: LinearLayout? = null
    var ll_location: LinearLayout? = null
    var tv_selectlocation: TextView? = null
    private var tv_location: TextView? = null
    private var tv_cancel_location: ImageView? = null
    private var _latitude = 0.0
    private var _longitude = 0.0
    private var _address = ""
    var filter: CustomAutoCompleteTextView? = null
    private var cancel: ImageView? = null
    var txt_noresult: TextView? = null
    var recyclerView: RecyclerView? = null
    var is_first_time = false
    var iv_search: ImageView? = null
    private var toolbar: Toolbar? = null
    private var autocompleteGETMyBusiness: AutocompleteGETMyBusiness? = null
    var is_destroyed = false
    /**
     * Reading any lateinit view before it is assigned throws UninitializedPropertyAccessException.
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
     * Unselected ids default to "0", but the district and state ids below default to "", so code
     * testing for "nothing selected" must accept both forms.
     */
    var selected_country_id = "0"
    var selected_country_name = ""
    var selected_city_id = "0"
    var selected_city_name = ""
    var selected_district_id = ""
    var selected_district_name = ""
    var selected_address_id = "0"
    var selected_area_id = "0"
    var selected_area_name = ""
    var selected_state_id = ""
    var selected_state_name = ""

    var arr_city_names_1 = ArrayList<String>()
    /**
     * This second selection set starts with every id at "0" and every name empty, unlike the first
     * set.
     */
    var selected_address_id_1 = "0"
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

    var StateNames = ArrayList<String>()
    var StateIds = ArrayList<String>()
    var CitysNames = ArrayList<String>()
    var CitysIds = ArrayList<String>()
    var AreaNames = ArrayList<String>()
    var AreaIds = ArrayList<String>()
    var DistrictNames = ArrayList<String>()
    var DistrictIds = ArrayList<String>()

    /**
     * All first-time and changed flags start true, so the first pass through the selection logic
     * counts as a change.
     */
    var first_time_state = true
    var first_time_district = true
    var first_time_city = true
    var makechanges = true
    var is_state_changed = true
    var is_district_changed = true
    var is_city_changed = true
    private var resume_without_changes = false

    var bt_clear: AppCompatButton? = null
    var btnContinue: Button? = null
    var editor_pref: SharedPreferences.Editor? = null

    private var preferences_loc: SharedPreferences? = null

    private var mGoogleApiClient: GoogleApiClient? = null
    private var mLastLocation: Location? = null
    private var mLocationRequest: LocationRequest? = null
    /**
     * Request codes must fit in the lower 16 bits for AndroidX activities, which 2000 does.
     */
    private val REQUEST_CHECK_SETTINGS = 2000

    /**
     * Kept as the string "false" rather than a Boolean, so checks must compare strings.
     */
    private var openActionmenu = "false"
    private var sortby = "3"
    private var sortorder = "1"
    private var api_searchtext = ""
    private var api_areaid = ""
    private var api_talukaid = ""
    private var api_cityid = ""
    private var api_districtid = ""
    private var api_stateid = ""
    private var resultnotfound_searchtext = ""
    private var isLogin = ""
    private var is_selectcurrentloca_clicked = true
    private var SearchText = ""
}
