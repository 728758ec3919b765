package com.calrovex.buyerswall.business

import android.app.ProgressDialog
import android.os.AsyncTask
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ActivityAddBusinessProduct : AppCompatActivity() {

    var productTypeProductRentLabel : String? = null
    var productTypeServiceServiceLabel:String? = null
    var arr_weightids: ArrayList<String> = ArrayList()
    var arr_currency_id: ArrayList<String> = ArrayList()

    var taxableProductType = "3"
    var arr_childcategoryid: ArrayList<String>? = ArrayList()
    var selected_categoryid: ArrayList<String> = ArrayList()
    private var i = 0
    private var spinnerProductType:Spinner? = null
    private var arr_productTypename: ArrayList<String>? = null
    private var arr_productTypeid: ArrayList<String>? = null
    private var selectedProductTyp: String? = null
    lateinit var progressDialog: ProgressDialog

    lateinit var sp_weight: Spinner
    var sp_mrp: Spinner? = null
    val arr_weightnames = ArrayList<String>()
    private val arr_assets_type_name = ArrayList<String>()
    private val arr_assets_type_id = ArrayList<String>()
    val arr_currency_name = ArrayList<String>()
    var tv_weight: TextView? = null
    var tv_productmrp: TextView? = null

    private var tv_productType: TextView? = null
var selected_weightid: String="0"


    var selected_currencyid_mrp: String = "0"

    // Loads the weight units into sp_weight and opens its drop-down.
    inner class GetUnits : AsyncTask<Void, Void, Void>() {
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null

        override fun onPreExecute() {
            progressDialog!!.show()
            // Both lists are rebuilt on every run, so running the task again does not duplicate
            // entries.
            arr_weightids?.clear()
            arr_weightnames?.clear()

            // Index 0 is always the "Select" placeholder with id "0", so the names and ids lists
            // stay position-aligned with the spinner rows. With two units from the server, a
            // selected id found at index 2 selects the third row.
            arr_weightnames.add("Select")
            arr_weightids.add("0")

        }

        override fun doInBackground(vararg params: Void?): Void? {

            val baseUrl_AddAssets: String = Common.baseUrlAsyncTask
            val strParamVal =
                "Action=getunitmaster" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id

            println("Action=fillAreas urlParameters== $strParamVal")

            try {
                val myurl = URL(baseUrl_AddAssets)
                val con = myurl.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true

                // writeBytes keeps only the low eight bits of each char, so the form body carries
                // ASCII text only.
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(strParamVal)
                wr.flush()
                wr.close()

                if (con.responseCode == 200) {
                    val responseStream = con.inputStream

                    val reader = BufferedReader(InputStreamReader(responseStream))
                    val sb = StringBuilder()
                    var line: String? = reader.readLine()
                    // Lines are joined without separators, which a JSON parser does not need.
                    while (line != null) {
                        sb.append(line)
                        line = reader.readLine()
                    }
                    val response = sb.toString()
                    println("Action=getunitmaster Response== $response")

                    jsonObject = JSONObject(response)
                    // getStatus stays "" when the response code is not 200 or the request or parse
                    // throws, so onPostExecute then only closes the dialog.
                    getStatus = jsonObject!!.getString("status")
                }
            }
            catch (e: IOException) {
                e.printStackTrace()
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Runs on the UI thread, which is why the adapter and spinner are changed here and not in
         * doInBackground.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val jsonArrLength: Int = jsonArray!!.length()
                        for (i in 0 until jsonArrLength) {
                            try {
                                var strJsonObject = jsonArray!!.get(i).toString()
                                val jsonObject1 = JSONObject(strJsonObject)
                                val weightId = jsonObject1.getString("UnitId")
                                val weightName = jsonObject1.getString("UnitName")

                                // The name and the id are added together only after both fields
                                // are read, so a malformed entry leaves the two lists aligned.
                                arr_weightnames.add(weightName)
                                arr_weightids.add(weightId)
                            }
                            catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val dataAdapter = ArrayAdapter<String>(
                            this@ActivityAddBusinessProduct,
                            R.layout.invisible_textview,
                            arr_weightnames
                        )
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        sp_weight!!.adapter = dataAdapter

                        // "" and "0" both mean no unit was chosen earlier, so no preselection is
                        // made.
                        if (sp_weight!!.visibility == View.VISIBLE && (selected_weightid != "" && selected_weightid != "0")) {
                            val index = arr_weightids.indexOf(selected_weightid)
                            sp_weight!!.setSelection(index)
                            // The label is copied only when the saved id is present in the new
                            // list.
                            if (index != -1) tv_weight!!.text = sp_weight.selectedItem.toString()
                        }
                        // Opens the drop-down right after the data arrives.
                        sp_weight!!.performClick()
                    }
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the currencies into sp_mrp and opens its drop-down.
    inner class GetCurrency : AsyncTask<Void, Void, Void>() {
        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var position = 0
        override fun onPreExecute() {
            // The lists are reset here on the UI thread before the background request starts.
            progressDialog!!.show()
            arr_currency_id?.clear()
            arr_currency_name?.clear()

            arr_currency_name.add("Select")
            arr_currency_id.add("0")
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl_AddAssets: String = Common.baseUrlAsyncTask
            val strParamVal =
                "Action=getcurrencymasterlist" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id

            println("my_posts url param =$strParamVal")
            try {
                val myurl = URL(baseUrl_AddAssets)
                val con = myurl.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true

                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(strParamVal)
                wr.flush()
                wr.close()
                // Unlike GetUnits, the body is read through Common.streamToString.
                if (con.responseCode == 200) {
                    val responseStream = con.inputStream
                    val jsonString: String = Common.streamToString(responseStream)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            }
            catch (e: IOException) {
                e.printStackTrace()
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            progressDialog!!.dismiss()
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        var jsonArrCurrencies: JSONArray? = null
                        jsonArrCurrencies = jsonObject!!.getJSONObject("data")
                            .getJSONArray("dtData")
                        for (i in 0 until jsonArrCurrencies.length()) {
                            try {
                                val strJsonObject = jsonArrCurrencies[i].toString()
                                val jsonObject1 = JSONObject(strJsonObject)
                                val strCountryId = jsonObject1.getString("CurrencyId")
                                val strCurrencyNameShort = jsonObject1.getString("CurrencyNameShort")
                                // An entry missing any of these fields is skipped
                                val strCurrencyNameLong = jsonObject1.getString("CurrencyNameLong")
                                val strCurrencyNameSymbol =
                                    jsonObject1.getString("CurrencyNameSymbol")
                                val strDisplaySequence = jsonObject1.getString("DisplaySequence")
                                val strIsActive = jsonObject1.getString("IsActive")
                                // The id and short name are added only after every field above is
                                // read, keeping both lists index-aligned with the spinner rows.
                                arr_currency_id.add(strCountryId)
                                arr_currency_name.add(strCurrencyNameShort)


                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Creating adapter for spinner
                        val adapter = ArrayAdapter<String>(
                            this@ActivityAddBusinessProduct,
                            R.layout.invisible_textview,
                            arr_currency_name
                        )
                        // Drop down layout style
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                        // attaching data adapter to spinner
                        sp_mrp!!.adapter = adapter
                        // "" and "0" both mean no currency was chosen earlier, so no preselection
                        // is made.
                        if (sp_mrp!!.visibility == View.VISIBLE && (selected_currencyid_mrp != "" && selected_currencyid_mrp != "0")) {
                            val index = arr_currency_id.indexOf(selected_currencyid_mrp)
                            sp_mrp!!.setSelection(index)
                            // The label is updated only when the saved currency id exists in the
                            // new list.
                            if (index != -1) {
                                tv_productmrp!!.text = sp_mrp!!.selectedItem.toString()
                            }
                        }
                        // Opens the currency drop-down once it is filled.
                        sp_mrp!!.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }


}
