package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.app.ProgressDialog
import android.net.Uri
import android.os.AsyncTask
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.NetworkManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    //global variables
    private var network: NetworkManager? = null

    var sortby: String = ""
    var sortorder: String = ""
    var SearchText: String = ""


    /*
        this method will show filter dialog
     */
    fun showfilterdialog() {
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val wlmp = dialog.window!!.attributes
        wlmp.gravity = Gravity.BOTTOM
        // Clearing the dim flag leaves the list behind at full brightness while the sheet sits at
        // the bottom.
        wlmp.flags = wlmp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        dialog.window!!.attributes = wlmp
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back does not close the dialog; only the close icon or Apply does.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_filter_search_business)
        // Width and height are set after setContentView so the sheet spans the full screen width.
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

        // Sort codes are "3" recently added, "1" likes, "2" ratings. Any other value, including
        // the initial empty string, leaves no option checked.
        if (sortby == "3") {
            rb_recentlyadded.isChecked = true
        } else if (sortby == "1") {
            rb_likes.isChecked = true
        } else if (sortby == "2") {
            rb_rating.isChecked = true
        }

        // Order codes are "1" descending and "2" ascending.
        if (sortorder == "1") {
            rb_descending.isChecked = true
        } else if (sortorder == "2") {
            rb_ascending.isChecked = true
        }


        bt_apply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // With no option checked, the earlier sortby and sortorder stay in effect.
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

                // Paging restarts from the first page so the new sort order replaces the list
                // instead of appending to it. parseInt throws if itemPerPage is not numeric.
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
                // The dialog closes even when offline, and the chosen sort is already stored, so
                // the next load uses it.
                dialog.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * Loads the product list for the given search text and city.
     */
    inner class GETMyBusiness(var SearchText: String, var City_ID: String, var isClear: Boolean) : AsyncTask<Void, Void, Void>() {

        lateinit var data: JSONObject
        lateinit var jsonArray: JSONArray
        lateinit var jsonObject: JSONObject


        var getStatus = ""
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

        override fun onPreExecute() {
            // progressDialog must be set before the task runs, or this throws.
            progressDialog!!.show()
            // Keeps the raw text so the filter box shows what was typed and the encoding below
            // starts from unencoded text.
            Searchtextbefore_encode = SearchText
            try {
                filter!!.setText(SearchText)
                SearchText = SearchText
                SearchText = URLEncoder.encode(SearchText, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // Uri.encode of the text as typed sets the final value, replacing the form-encoded
            // one, so a space goes out as %20 rather than +.
            SearchText = Uri.encode(Searchtextbefore_encode)

            // An empty id becomes "0" before the request; a non-empty id passes through unchanged.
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
    }
    private var progressDialog: ProgressDialog? = null
    var filter: CustomAutoCompleteTextView? = null

}
