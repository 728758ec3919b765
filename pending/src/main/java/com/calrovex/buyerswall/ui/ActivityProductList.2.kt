package com.calrovex.buyerswall.ui

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.models.ProductInfoAllList
import com.calrovex.buyerswall.util.NetworkManager

class ActivityProductList : AppCompatActivity(),
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    LocationListener {
    var preferences_loc: SharedPreferences?= null
    var editor_pref: SharedPreferences.Editor?= null
    var toolbar: Toolbar? = null
    lateinit var tv_spinner_SelectArea: TextView
    lateinit var tv_spinner_SelectDistrict: TextView
    var tv_location: TextView?= null
    var tv_selectlocation: TextView?= null
    var tv_cancel_location: ImageView? = null
    var ll_location: LinearLayout? = null
    var ll_options: LinearLayout? = null
    var mLocationRequest: LocationRequest? = null
    var recyclerView: RecyclerView? = null
    var iv_search: ImageView? = null
    var cancel: ImageView?=null
    var txt_noresult: TextView?= null
    var tvcat: TextView?= null
    var tvsortby: TextView?= null
    var filter: CustomAutoCompleteTextView?= null

    var _latitude = 0.0

    var _longitude = 0.0

    var _address: String = ""

    var isLastPage_ = false

    var pageno = 0
    var openActionmenu: String = ""
    var endIndex = 0
    var loading_More = false
    var linearLayoutManager: LinearLayoutManager?=null
    var resume_without_changes = false
    var arrBusiness: ArrayList<ProductInfoAllList> = ArrayList()
    var myBusinesses: ProductInfoAllList? = null
    var adapterBusinessList_recyclerview: MyListAdapter?=null
    var arr_autocompletebusinessname: ArrayList<String> = ArrayList()
    var myCurrentPosition = 0
    var dataAdapter: ArrayAdapter<String>? = null

    var sortby: String = ""
    var sortorder: String = ""
    var api_searchtext: String = ""
    var api_areaid: String = ""
    var api_talukaid: String = ""
    var api_cityid: String = ""
    var api_districtid: String = ""
    var api_stateid: String = ""
    var resultnotfound_searchtext: String = ""
    var isLogin: String = ""
    var is_selectcurrentloca_clicked = false
    var SearchText: String = ""
    private var network: NetworkManager?=null
    var autocompleteGETMyBusiness: AutocompleteGETMyBusiness?=null
    var isOptionmap = false

    /**
     * The editor made here is not committed within onCreate, which is why the lint check for
     * uncommitted edits is suppressed.
     */
    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productlist)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar!!)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        if (intent.extras != null) {
            // If any extras are present, a SearchText string must be among them; otherwise the !!
            // throws.
            SearchText = getIntent().getStringExtra("SearchText")!!
        }

        // Without extras, SearchText stays empty, so the title and filter text are empty too.
        setActionbartitle(SearchText)
        preferences_loc = getSharedPreferences("PREFERENCE_LOCATIONTAG", 0)
        editor_pref = preferences_loc!!.edit()

        println("FragmentSearchBusiness oncreate view")
        val preferences: SharedPreferences =
            getSharedPreferences(Common.SharedPrefName, 0)
        // A city that was never saved falls back to "0", and its name to empty.
        Common.CITYID = preferences.getString("CITYID", "0")!!
        Common.CITYNAME = preferences.getString("CITYNAME", "")!!
        isLogin = preferences.getString("Login", "")!!
        println("SearchText 7= $SearchText")
        // These shared Common values are reset on each creation so values from an earlier screen
        // don't carry over.
        Common.positionToUpdate = -1
        Common.isShortlisted = ""
        Common.isCalBack = ""
        Common.isCHanesmadeShortlistCall = false
        initUI()

        // filter starts as null, so this call has to come after whatever assigns it; otherwise the
        // !! throws.
        filter!!.setText(SearchText)
        println("SearchText 8= $SearchText")
        // network must be created before the connectivity check below uses it.
        network = NetworkManager(this)

        setLocationText()

        // The first search runs only when connected; offline, a toast is shown and no list is
        // loaded.
        if (network!!.isConnectedToInternet) {

            GETMyBusiness(SearchText, Common.CITYID, false).execute()
        }else{
            Toast.makeText(this,"No Internet Connection", Toast.LENGTH_SHORT).show()
        }

    }



}
