package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.models.ProductInfoAllList
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Shows products page by page, loading each page with GETMyBusiness.
 */
class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private var progressDialog: ProgressDialog? = null
    private var SearchText: String? = null
    /**
     * Holds the rows of every page loaded so far, and new pages are appended to it. It must be
     * assigned before the first task finishes.
     */
    lateinit var arrBusiness:ArrayList<ProductInfoAllList>
    private var cancel: ImageView? = null
    var myBusinesses: ProductInfoAllList? = null
    var txt_noresult: TextView? = null
    var recyclerView: RecyclerView? = null

     // Loads the next page of products from the server and refreshes the list on screen.
     inner class GETMyBusiness : AsyncTask<Void, Void, Void>() {
         lateinit var jsonObject: JSONObject
         lateinit var data:JSONObject
         lateinit var jsonArray: JSONArray
         private var getStatus = ""
         private var RowNum = ""
         private var ProductId = ""
         private var ProductName = ""
         private var AddedBy = ""
         private var AddedDate = ""
         private var BrandId = ""
         private var DepartmentId = ""
         private var SectionId = ""
         private var UnitId = ""
         private var UnitValue = ""
         private var ProductBarcode = ""
         private var ProductASINNo = ""

         private var isApproved = ""
         private var ApprovedBy = ""
         private var ApprovedOn = ""
         private var UnitPriceCurrencyId = ""
         private var UnitPrice = ""
         private var MPN = ""
         private var Model = ""
         private var ManufacturerId = ""
         private var Color = ""
         private var PackageQty = ""
         private var Dimension = ""
         private var ProductDescription = ""
         private var ProductImageCount = ""
         private var hasFeatures = ""
         private var BusinessProductImage = ""
         private var BrandName = ""
         private var ManufacturerName = ""
         private var CurrencyNameSymbol = ""
         private var UnitName = ""
         private var ImageFolderName = ""
         private var MobileMidImageName = ""

         /**
          * This field shadows the activity's SearchText. The request below sends this one, which
          * stays empty unless set on the task.
          */
         private var SearchText = ""

         private var isClear = false

         /**
          * Runs on a worker thread, so the network call happens here and no views are touched.
          */
         override fun doInBackground(vararg voids: Void?): Void? {
             // Json Parsing is happening Here

             loading_More = true
             val url = Common.baseUrlAsyncTask

             // Sent as the POST body. PageNo picks the page, and the location ids narrow the
             // results.
             val urlParameters = "Action=loadmoresearchproduct&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&ItemPerPage=" + Common.itemPerPage +
                     "&PageNo=" + pageno +"&SearchText=" + SearchText+

                     "&CountryId=" + selected_country_id +
                     "&StateId=" + selected_state_id +
                     "&DistrictId=" + selected_district_id +
                     "&CityId=" + selected_city_id +
                     "&AreaId=" + selected_area_id


             println("loadmoresearchbusiness urlParameters = $urlParameters")

             try {
                 val myURL = URL(url)
                 val myURLConnection = myURL.openConnection() as HttpURLConnection

                 myURLConnection.requestMethod = "POST"
                 myURLConnection.doOutput = true

                 // writeBytes writes only the low eight bits of each char, one byte per char of
                 // the body.
                 val dos = DataOutputStream(myURLConnection.outputStream)
                 dos.writeBytes(urlParameters)
                 dos.flush()
                 dos.close()
                 // Any other response code leaves getStatus empty, so onPostExecute leaves the
                 // list alone and only closes the dialog.
                 if (myURLConnection.responseCode == 200) {
                     val inputStream = myURLConnection.inputStream

                     // Lines are joined without separators, which keeps the JSON valid because
                     // line breaks are only whitespace there.
                     val bf = BufferedReader(InputStreamReader(inputStream))
                     val sb = StringBuilder()
                     var line = bf.readLine()
                     while (line != null) {
                         sb.append(line)
                         line = bf.readLine()
                     }
                     val jsonString = sb.toString()
                     println("loadmoresearchbusiness Response == $jsonString")

                     // jsonObject is assigned only here, and getStatus is set only after it. So
                     // onPostExecute reads jsonObject only when this parse succeeded.
                     jsonObject = JSONObject(jsonString)
                     getStatus = jsonObject.getString("status")

                 }
             } catch (ex: IOException) {
                 ex.printStackTrace()
             } catch (ex: JSONException) {
                 ex.printStackTrace()
             }

             // Return null because we are not returning anything
             return null
         }

         /**
          * Runs on the main thread once doInBackground returns, so views are updated here.
          */
         override fun onPostExecute(aVoid: Void?) {
             try {
                 if (getStatus != null) {
                     if (getStatus == "true") {

                         if (getStatus == "true") {
                             data = jsonObject.getJSONObject("data")
                             jsonArray = data.getJSONArray("dtData")

                             if (pageno == 1) {
                                 if (jsonArray.length() > 0) {
                                     resultnotfound_searchtext = ""
                                 } else {
                                     resultnotfound_searchtext = ""
                                 }
                             }

                             // More rows than itemPerPage means another page exists. For example,
                             // with itemPerPage "10", 11 rows give isLastPage_ false and 10 rows
                             // give true.
                             if (jsonArray.length() > Integer.parseInt(Common.itemPerPage)) {
                                 isLastPage_ = false
                             } else {
                                 isLastPage_ = true
                             }
                             for (i in 0 until jsonArray.length()) {
                                 val obj: JSONObject


                                 try {
                                     obj = JSONObject(jsonArray.get(i).toString())

                                     RowNum = obj.getString("RowNum")
                                     ProductId = obj.getString("ProductId")
                                     ProductName = obj.getString("ProductName")
                                     AddedBy = obj.getString("AddedBy")
                                     AddedDate = obj.getString("AddedDate")
                                     BrandId = obj.getString("BrandId")
                                     DepartmentId = obj.getString("DepartmentId")
                                     SectionId = obj.getString("SectionId")
                                     UnitId = obj.getString("UnitId")
                                     UnitValue = obj.getString("UnitValue")
                                     ProductBarcode = obj.getString("ProductBarcode")
                                     ProductASINNo = obj.getString("ProductASINNo")

                                     isApproved = obj.getString("isApproved")
                                     ApprovedBy = obj.getString("ApprovedBy")
                                     // ApprovedOn may be missing from a row. Checking first stops
                                     // getString from throwing and skipping the remaining fields.
                                     if (obj.has("ApprovedOn")) {
                                         ApprovedOn = obj.getString("ApprovedOn")
                                     }
                                     UnitPriceCurrencyId = obj.getString("UnitPriceCurrencyId")
                                     UnitPrice = obj.getString("UnitPrice")
                                     MPN = obj.getString("MPN")
                                     Model = obj.getString("Model")
                                     ManufacturerId = obj.getString("ManufacturerId")
                                     Color = obj.getString("Color")
                                     PackageQty = obj.getString("PackageQty")
                                     Dimension = obj.getString("Dimension")
                                     ProductDescription = obj.getString("ProductDescription")
                                     ProductImageCount = obj.getString("ProductImageCount")
                                     hasFeatures = obj.getString("hasFeatures")
                                     BusinessProductImage = obj.getString("BusinessProductImage")
                                     BrandName = obj.getString("BrandName")
                                     ManufacturerName = obj.getString("ManufacturerName")
                                     CurrencyNameSymbol =
                                         obj.getString("CurrencyNameSymbol")
                                     UnitName = obj.getString("UnitName")
                                     ImageFolderName = obj.getString("ImageFolderName")
                                     MobileMidImageName = obj.getString("MobileMidImageName")

                                 } catch (ex: JSONException) {
                                     ex.printStackTrace()
                                 }

                                 // Only the first itemPerPage rows are added, so a row beyond that
                                 // only marks that another page exists and is not shown.
                                 if (i < Integer.parseInt(Common.itemPerPage)) {
                                     myBusinesses = ProductInfoAllList(
                                         RowNum,
                                         ProductId,
                                         ProductName,
                                         AddedBy,
                                         AddedDate,
                                         BrandId,
                                         DepartmentId,
                                         SectionId,
                                         UnitId,
                                         UnitValue,
                                         ProductBarcode,
                                         ProductASINNo,
                                         isApproved,
                                         ApprovedBy,
                                         ApprovedOn,
                                         UnitPriceCurrencyId,
                                         UnitPrice,
                                         MPN,
                                         Model,
                                         ManufacturerId,
                                         Color,
                                         PackageQty,
                                         Dimension,
                                         ProductDescription,
                                         ProductImageCount,
                                         hasFeatures,
                                         BusinessProductImage,
                                         BrandName,
                                         ManufacturerName,
                                         CurrencyNameSymbol,
                                         UnitName,
                                         ImageFolderName,
                                         MobileMidImageName
                                     )

                                     if (i != Integer.parseInt(Common.itemPerPage)) {
                                         arrBusiness.add(myBusinesses!!)
                                     }
                                 }
                             }
                         }

                         // The adapter is rebuilt over the whole accumulated list on every page.
                         // Scrolling back to myCurrentPosition keeps the user's place.
                         adapterBusinessList_recyclerview =
                             MyListAdapter(arrBusiness, this@ActivityProductList)
                         recyclerView!!.adapter = adapterBusinessList_recyclerview
                         recyclerView!!.layoutManager!!.scrollToPosition(myCurrentPosition)

                         // With an empty list, isClear hides the no-result text so a cleared
                         // search shows a blank screen instead.
                         if (arrBusiness.size == 0) {
                             if (isClear) {
                                 txt_noresult!!.visibility = View.GONE
                             } else {
                                 txt_noresult!!.visibility = View.VISIBLE
                             }
                             recyclerView!!.visibility = View.GONE
                         } else {
                             txt_noresult!!.visibility = View.GONE
                             recyclerView!!.visibility = View.VISIBLE
                         }
                     }
                 }
             } catch (e: JSONException) {
                 e.printStackTrace()
             }

             progressDialog!!.cancel()
             // This clears the flag set at the start of doInBackground. It runs even when the
             // request or parsing failed, because those exceptions are caught above.
             loading_More = false
         }
     }
}
