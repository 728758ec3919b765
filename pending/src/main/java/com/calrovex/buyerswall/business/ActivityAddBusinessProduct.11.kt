package com.calrovex.buyerswall.business

import android.os.AsyncTask
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.data.Common
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityAddBusinessProduct : AppCompatActivity() {
    var ed_filter: CustomAutoCompleteTextView? = null
    var arr_autocompletebusinessname: ArrayList<String> = ArrayList()
    var dataAdapter: ArrayAdapter<String>? = null
    private var i: Int = 0


    /***********請求 POST到伺服器，獲取商品詳情以供編輯  */
    inner class GetProductDetails : AsyncTask<Void, Void, Void>() {
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus: String? = null

        override fun onPreExecute() {}

        override fun doInBackground(vararg p0: Void): Void? {
            val baseurl = Common.baseUrlAsyncTask
            val urlParameters = ("Action=getproductdetailstoedit" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
                    + "&BusinessId="  + businessId + "&BusinessXProductId=" + businessXProductId)


            println("professionautocomplete urlParameters -->" + urlParameters)

            var connection: HttpURLConnection?
            var wr: DataOutputStream?

            try{
                /*
                * get the URL and open the connection */
                val url = URL(baseurl)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection!!.doOutput = true

                /*create new data output stream and writing the data */
                wr = DataOutputStream(connection!!.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                // The body is closed before responseCode is read, so the request is complete when
                // the reply is awaited.
                wr.close()

                /* create new inputStream  and buffer reader to read the response */
                if (connection!!.responseCode == 200) {
                    val inputStream = connection!!.inputStream
                    val outputString = StringBuilder()
                    var line: String?
                    val rd = BufferedReader(InputStreamReader(inputStream))
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them. The JSON still parses.
                    while (rd.readLine().also { line = it } != null) {
                        outputString.append(line)
                    }
                    val response = outputString.toString()
                    println("getproductdetailstoedit Response ==>$response")
                    /*  Creating json object to get the data  */
                    jsonObject = JSONObject(response)
                    // A missing "status" key throws a JSONException. It is caught below and
                    // getStatus stays null.
                    getStatus =  jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // getStatus stays null after a non-200 reply, an IOException or unparsable JSON, so
            // any of those makes this task do nothing.
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        /* Data details JSONObject */
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtImages")
                        for (j in 0 until jsonArray!!.length()) {
                            try {
                                // An element that is not a JSON object throws here. Only that
                                // element is skipped, and the loop goes on.
                                val eachObject = JSONObject(jsonArray!![j].toString())
                                // Each image overwrites the previous value, so the last ImageId in
                                // dtImages wins. An empty dtImages leaves defaultimageid
                                // unchanged.
                                defaultimageid= eachObject.getString("ImageId")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /***********請求 POST到伺服器，獲取商家及商品標籤（autocomplete 搜索）  */
    inner class AutocompleteGETMyBusiness(var SearchText: String) : AsyncTask<Void, Void, Void>() {
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus: String? = null

        override fun onPreExecute() {}

        override fun doInBackground(vararg p0: Void): Void? {
            if (arr_autocompletebusinessname != null) {
                // Cleared before each request so tags from an earlier search text do not carry
                // over into this one.
                arr_autocompletebusinessname.clear()
            }
            val baseurl = Common.baseUrlAsyncTask
            // Form-style body of key=value pairs joined by '&'. SearchText is percent-encoded as
            // UTF-8 so spaces or '&' in it cannot split the pairs.
            val urlParameters = ("Action=getbusinessandproducttagautocomplete" + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id
                    + "&SearchText=" + URLEncoder.encode(SearchText, "UTF-8"))


            println("professionautocomplete urlParameters -->" + urlParameters)

            var connection: HttpURLConnection?
            var wr: DataOutputStream?

            try{
                /*
                * get the URL and open the connection */
                val url = URL(baseurl)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection!!.doOutput = true

                /*create new data output stream and writing the data */
                wr = DataOutputStream(connection!!.outputStream)
                // writeBytes keeps only the low byte of each char, so the body has to be ASCII.
                // The URL encoding of SearchText guarantees that for the user's text.
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                /* create new inputStream  and buffer reader to read the response */
                if (connection!!.responseCode == 200) {
                    val inputStream = connection!!.inputStream
                    val outputString = StringBuilder()
                    var line: String?
                    val rd = BufferedReader(
                        InputStreamReader(inputStream)
                    )
                    while (rd.readLine().also { line = it } != null) {
                        outputString.append(line)
                    }
                    val response = outputString.toString()
                    println("getcitylistforstate Response ==>$response")
                    /*  Creating json object to get the data  */
                    jsonObject = JSONObject(response)
                    getStatus =  jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        /* Data details JSONObject */
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        for (j in 0 until jsonArray!!.length()) {
                            try {
                                val eachObject = JSONObject(jsonArray!![j].toString())
                                val word= eachObject.getString("TagName")
                                // Skips a tag already in the list, so duplicates keep their first
                                // position.
                                if (arr_autocompletebusinessname.contains(word) == false) {
                                    arr_autocompletebusinessname.add(word)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        /* DATA ADAPTER LIST */
                        if(arr_autocompletebusinessname.size > 0){
                            dataAdapter = ArrayAdapter(this@ActivityAddBusinessProduct,android.R.layout.simple_spinner_dropdown_item, arr_autocompletebusinessname);
                            ed_filter!!.setAdapter(dataAdapter)
                            dataAdapter!!.notifyDataSetChanged()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
