package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.os.AsyncTask
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen whose three tasks each fill a location spinner from the server and then open its
 * dropdown.
 */
class ActivityMyLeads : AppCompatActivity() {
    
    /**
     * Must be created before any of the tasks below runs, because each onPreExecute calls show()
     * on it with !!.
     */
    var progressDialog: ProgressDialog? = null
    
    /**
     * Async task to get cities list for the selected state
     */
    inner class GETCitysList : AsyncTask<Void, Void, Void>() {
        
        /**
         * These fields are set on the background thread and read in onPostExecute, which AsyncTask
         * runs on the main thread after doInBackground returns.
         */
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        /**
         * Stays empty on a non-200 reply, an IOException or unparsable JSON, so onPostExecute then
         * only dismisses the dialog and the lists keep just their placeholder.
         */
        var getStatus = ""
        
        override fun onPreExecute() {
            progressDialog!!.show()
            // Runs on the main thread before the request. Both lists restart with a "Select" entry
            // at index 0, so the name at index i always belongs to the id at index i.
            citysIds!!.clear()
            citysNames!!.clear()
            citysNames!!.add("Select")
            citysIds!!.add("Select")
        }
        
        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            // The state id is read when the background thread builds the body, not when the task
            // is created.
            val urlParameters = "Action=fillcityforstate&WSParam=${Common.WsParam}&StateId=${selected_state_id_2}"
            println("Action=fillcityforstate urlParameters== $urlParameters")
            
            try {
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                // The body is written and the stream closed before reading responseCode, which
                // sends the request and waits for the reply headers.
                wr.close()
                
                val responseCode = connection.responseCode
                
                if (responseCode == 200) {
                    val inputStream = connection.inputStream
                    val responseData = Common.streamToString(inputStream)
                    println("Action=fillCityss Response== $responseData")
                    jsonObject = JSONObject(responseData)
                    // The status is compared as the string "true". getString turns a JSON boolean
                    // true into "true", so either form passes.
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            
            return null
        }
        
        override fun onPostExecute(aVoid: Void?) {
            // Skipped while the activity is finishing, so the dialog is not dismissed after its
            // window has gone.
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }
            
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        // Expected reply shape:
                        // {"status":"true","data":{"dtData":[{"CityId":..,"CityName":..}, ...]}}.
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val arraySize = jsonArray!!.length()
                        
                        for (i in 0 until arraySize) {
                            try {
                                // Each item is parsed on its own, so one malformed item is skipped
                                // without dropping the rest. Both values are read before either
                                // list grows, which keeps the names and ids aligned.
                                val city_array = jsonArray!!.get(i).toString()
                                val json = JSONObject(city_array)
                                val cityId = json.getString("CityId")
                                val cityName = json.getString("CityName")
                                citysNames.add(cityName)
                                citysIds.add(cityId)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        
                        // Set the spinner adapter for city selection
                        val adapter1 = ArrayAdapter(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            citysNames
                        )
                        // The closed spinner uses invisible_textview. The chosen name is shown in
                        // tv_spinner_SelectCity, and the platform layout is used only for the open
                        // dropdown.
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = adapter1
                        
                        // The label is reset first, so it reads "Select" unless the previous city
                        // is found in the new list.
                        tv_spinner_SelectCity.text = "Select"
                        
                        if (spinner_SelectCity.visibility == View.VISIBLE && 
                            (selected_city_id_2 != "" || selected_city_id_2 != "0")) {
                            // Example: citysIds = ["Select","12","40"] and selected_city_id_2 =
                            // "40" gives 2, and the label becomes the third name. An id that is
                            // not in the list gives -1.
                            val selection = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(selection)
                            if (selection != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()
                            }
                        }
                        
                        // Opens the dropdown as soon as the list arrives, so the user can choose a
                        // city straight away.
                        spinner_SelectCity.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
    
    /**
     * Async task to get cities list for the selected district
     */
    inner class GETCitysListForIndia : AsyncTask<Void, Void, Void>() {
        
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""
        
        override fun onPreExecute() {
            progressDialog!!.show()
            citysIds!!.clear()
            citysNames!!.clear()
            citysNames!!.add("Select")
            citysIds!!.add("Select")
        }
        
        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            // Same flow as GETCitysList, but the cities are requested by district id instead of
            // state id. It fills the same citysIds and citysNames lists and the same spinner.
            val urlParameters = "Action=fillcitiesfordistrict&WSParam=${Common.WsParam}&DistrictId=${selected_district_id_2}"
            println("Action=fillcitiesfordistrict urlParameters== $urlParameters")
            
            try {
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                
                val responseCode = connection.responseCode
                
                if (responseCode == 200) {
                    val inputStream = connection.inputStream
                    val responseData = Common.streamToString(inputStream)
                    println("Action=fillcitiesfordistrict Response== $responseData")
                    jsonObject = JSONObject(responseData)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            
            return null
        }
        
        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }
            
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val arraySize = jsonArray!!.length()
                        
                        for (i in 0 until arraySize) {
                            try {
                                val city_array = jsonArray!!.get(i).toString()
                                val json = JSONObject(city_array)
                                val cityId = json.getString("CityId")
                                val cityName = json.getString("CityName")
                                citysNames.add(cityName)
                                citysIds.add(cityId)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        
                        // Set the spinner adapter for city selection
                        val adapter1 = ArrayAdapter(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            citysNames
                        )
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = adapter1
                        
                        tv_spinner_SelectCity.text = "Select"
                        
                        if (spinner_SelectCity.visibility == View.VISIBLE && 
                            (selected_city_id_2 != "" || selected_city_id_2 != "0")) {
                            val selection = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(selection)
                            if (selection != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()
                            }
                        }
                        
                        spinner_SelectCity.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
    
    /**
     * Async task to get areas list
     */
    inner class GETAreaList : AsyncTask<Void, Void, Void>() {
        
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""
        
        override fun onPreExecute() {
            progressDialog!!.show()
            // Same placeholder rule as the city lists: index 0 is "Select" in both areaIds and
            // areaNames.
            areaIds!!.clear()
            areaNames!!.clear()
            areaNames!!.add("Select")
            areaIds!!.add("Select")
        }
        
        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            // Areas are requested by country id together with the city id chosen in the city
            // spinner.
            val urlParameters = "Action=fillareas&WSParam=${Common.WsParam}&CountryId=${selected_country_id}&CityId=${selected_city_id_2}"
            println("Action=fillAreas urlParameters== $urlParameters")
            
            try {
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                
                val responseCode = connection.responseCode
                
                if (responseCode == 200) {
                    val inputStream = connection.inputStream
                    val responseData = Common.streamToString(inputStream)
                    println("Action=fillAreas Response== $responseData")
                    jsonObject = JSONObject(responseData)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            
            return null
        }
        
        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }
            
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val arraySize = jsonArray!!.length()
                        
                        for (i in 0 until arraySize) {
                            try {
                                val city_array = jsonArray!!.get(i).toString()
                                val json = JSONObject(city_array)
                                // Items here carry AreaId and AreaName. Both are read before
                                // either list is appended, so the two lists stay the same length.
                                val areaId = json.getString("AreaId")
                                val areaName = json.getString("AreaName")
                                areaNames.add(areaName)
                                areaIds.add(areaId)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        
                        // Set the spinner adapter for area selection
                        val adapter1 = ArrayAdapter(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            areaNames
                        )
                        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea.adapter = adapter1
                        
                        // The label is reset first, so it shows "Select" unless the previous area
                        // id is found in the new list.
                        tv_spinner_SelectArea.text = "Select"
                        
                        if (spinner_SelectArea.visibility == View.VISIBLE && 
                            (selected_area_id_2 != "" || selected_area_id_2 != "0")) {
                            // Example: areaIds = ["Select","7"] and selected_area_id_2 = "7" gives
                            // 1. An id missing from the reply leaves the label at "Select".
                            val selection = areaIds.indexOf(selected_area_id_2)
                            spinner_SelectArea.setSelection(selection)
                            if (selection != -1) {
                                tv_spinner_SelectArea.text = spinner_SelectArea.selectedItem.toString()
                            }
                        }
                        
                        // Opens the area dropdown as soon as the list is loaded.
                        spinner_SelectArea.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
