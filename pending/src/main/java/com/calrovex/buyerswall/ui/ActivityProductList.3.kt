package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.HidingScrollListener
import com.calrovex.buyerswall.util.NetworkManager

// This file shows part 3 of the ActivityProductList class. This part sets up the
// product list screen: it finds and styles the views, and attaches the click,
// text, item-selection and scroll listeners that drive searching and paging.
// Members used here but declared in other parts:
//   var selected_country_name: String
//   var selected_city_id: String
//   var selected_city_name: String
//   var selected_address_id: String
//   var selected_area_id: String
//   var selected_area_name: String
//   var selected_state_id: String
//   var selected_state_name: String
//   var isOptionmap: Boolean
//   var pageno: Int
//   var loading_More: Boolean
//   var endIndex: Int
//   var myCurrentPosition: Int
//   var arrBusiness: ArrayList<ProductInfoAllList>?
//   var arr_autocompletebusinessname: ArrayList<String>
//   fun showfilterdialog()
//   class GETMyBusiness : AsyncTask<Void, Void, Void>
//   class AutocompleteGETMyBusiness : AsyncTask<Void, Void, Void>
class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
                            GoogleApiClient.OnConnectionFailedListener, LocationListener {

    var linearLayoutManager: LinearLayoutManager? = null
    private var recyclerView: RecyclerView? = null

    private var network: NetworkManager? = null
    private var progressDialog: ProgressDialog? = null

    var editor_pref: SharedPreferences.Editor? = null

    var tv_location: TextView? = null
    private var tvcat: TextView? = null
    private var tv_selectlocation: TextView? = null
    private var tvsortby: TextView? = null

    private var ll_options: LinearLayout? = null

    var tv_cancel_location: ImageView? = null

    var filter: CustomAutoCompleteTextView? = null

    var cancel: ImageView? = null
    var iv_search: ImageView? = null

    private var ll_location: LinearLayout? = null

    // For autocomplete business name
    var autocompleteGETMyBusiness: AutocompleteGETMyBusiness? = null
    private var txt_noresult: TextView? = null
    var SearchText: String? = null

    var selected_country_id = "0"

    var isLastPage_ = false


    fun initUI() {
        recyclerView = findViewById<View>(R.id.recyclerView) as RecyclerView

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

        val background = ll_options!!.getBackground()
        // Alpha ranges from 0 to 255, so 240 leaves the options bar almost opaque.
        background.setAlpha(240)

        tvsortby!!.setText("Sort By")
        tvcat!!.setText("Select Category")

        tv_selectlocation!!.setText("Select Location")
        tv_location!!.setText(Common.CountryNameAtLogin)

        // The search starts in the country stored at login, matching the label shown above.
        selected_country_id = Common.CountryIdAtLogin

        // All three labels open the same filter dialog.
        tv_selectlocation!!.setOnClickListener { v -> showfilterdialog() }
        tvsortby!!.setOnClickListener { v -> showfilterdialog() }
        tv_location!!.setOnClickListener { v -> showfilterdialog() }

        filter!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // s holds the text as it was before this edit, so the suggestion request uses the
                // previous text, and only when that had at least two characters.
                if (s.length > 1) {
                    if (network!!.isConnectedToInternet()) {
                        // Cancels any running suggestion request so that only the newest one can
                        // fill the dropdown.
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

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the clear button only while the box holds text.
                if (s.toString() != "" && filter!!.getText().toString() != "") {
                    cancel!!.visibility = View.VISIBLE
                } else {
                    cancel!!.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        iv_search!!.setOnClickListener { v ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(iv_search!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            // An empty search box does nothing when the search icon is tapped.
            if (filter!!.getText().toString() != "" ) {
                SearchText = filter!!.getText().toString()
                filter!!.clearFocus()

                // Starting a new search resets paging to page 1 with an empty list, so results
                // from the previous query are not mixed with the new ones.
                if (arr_autocompletebusinessname!!.size > 0) {
                    arr_autocompletebusinessname!!.clear()
                }
                arrBusiness?.clear()
                loading_More = false
                // Together these four assignments restart paging: nothing is loading, position 0,
                // one page's worth of rows, page 1.
                myCurrentPosition = 0
                endIndex = Common.itemPerPage.toInt()
                pageno = 1
                GETMyBusiness(SearchText, Common.CITYID, false).execute()
            }
        }

        filter!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(filter!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            // Searches with the box text, which by now holds the chosen suggestion.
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
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Please Wait")
        // The user cannot dismiss the dialog while a request is running.
        progressDialog!!.setCancelable(false)
        txt_noresult = findViewById<View>(R.id.txt_noresult) as TextView
        txt_noresult!!.setText("No results found")

        cancel!!.setOnClickListener { v ->
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(cancel!!.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
            if (network!!.isConnectedToInternet()) {
                SearchText = filter!!.getText().toString()
                // Only reloads when there was text to clear; an empty box leaves the list as it
                // is.
                if (SearchText != "") {
                    SearchText = ""
                    filter!!.setText("", true)
                    cancel!!.visibility = View.GONE
                    arrBusiness?.clear()
                    loading_More = false
                    myCurrentPosition = 0
                    endIndex = Common.itemPerPage.toInt()
                    pageno = 1
                    // Unlike the other searches, this reload passes true as the third argument,
                    // after the query has been emptied.
                    GETMyBusiness(SearchText, Common.CITYID, true).execute()
                    arr_autocompletebusinessname!!.clear()
                }
            }
        }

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
                // Clears every key in this editor's preferences, not only location keys; commit()
                // writes them synchronously.
                editor_pref!!.clear()
                editor_pref!!.commit()
            }
        }


        println("SearchText 11= $SearchText")
        recyclerView!!.setOnScrollListener(
                object : HidingScrollListener(linearLayoutManager!!, null) {
                    override fun onShow() {
                    }

                    override fun onHide() {
                    }

                    override fun isLastPage(): Boolean {
                        // Lets the scroll listener stop asking for more pages once the last page
                        // has loaded.
                        return isLastPage_
                    }

                    override fun isLoading(): Boolean {
                        return loading_More
                    }

                    // Runs when the scroll listener asks for more rows; it is only asked while
                    // isLoading() and isLastPage() are both false.
                    override fun loadMoreItems() {
                        // Remembers how far the user had scrolled when the next page was
                        // requested.
                        myCurrentPosition = linearLayoutManager!!.findLastCompletelyVisibleItemPosition()

                        // Set before the request starts so that isLoading() returns true and
                        // further scrolling does not start a second load for the same page.
                        loading_More = true
                        pageno = pageno + 1
                        // The upper bound grows by one page per load. With itemPerPage "10", page
                        // 1 ends at 10, page 2 at 20 and page 3 at 30.
                        endIndex = endIndex + Common.itemPerPage.toInt()

                        GETMyBusiness(SearchText, Common.CITYID, false).execute()
                    }
                })
    }
}
