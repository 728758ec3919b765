package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.os.AsyncTask
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private var progressDialog: ProgressDialog? = null

    inner class GETCitysListForIndia : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        /**
         * Starts empty so that a non-200 reply, an I/O error or bad JSON leaves it not "true", and
         * onPostExecute then returns without touching the spinner.
         */
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        protected override fun onPreExecute() {
            // progressDialog must be created before execute is called, or this !! throws.
            progressDialog!!.show()
            // Both lists are cleared and reseeded with "Select" at index 0, so a spinner position
            // is also the index of the matching id in citysIds.
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("Select")
        }

        protected override fun doInBackground(vararg params: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            // Cities are looked up by district here. GETCitysList looks them up by state, and both
            // fill the same city spinner and lists.
            val urlParameters = "Action=fillcitiesfordistrict&WSParam=" + Common.WsParam + "&DistrictId=" + selected_district_id_2
            println("Action=fillcitiesfordistrict urlParameters== $urlParameters")
            try {
                val ur = URL(url)
                val conn = ur.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                // writeBytes sends only the low eight bits of each char. The parameters go out
                // exactly as they were concatenated.
                wr.writeBytes(urlParameters)
                wr.flush()
                // Closing the stream ends the request body before responseCode sends the request
                // and waits for the reply.
                wr.close()
                if (conn.responseCode == 200) {
                    val responsecode = conn.inputStream
                    val inputStreamObject: String = Common.streamToString(responsecode)
                    println("Action=fillcitiesfordistrict Response== $inputStreamObject")
                    jsonObject = JSONObject(inputStreamObject)
                    // status is read as a string and compared to "true" in onPostExecute. A reply
                    // without it throws here and leaves getStatus empty.
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        protected override fun onPostExecute(s: Void?) {
            // Dismiss only while the activity is not finishing. Dismissing a dialog whose window
            // is going away can throw.
            if (progressDialog != null && progressDialog!!.isShowing && !this@ActivityProductList.isFinishing()) {
                progressDialog!!.dismiss()
            }
            if (getStatus == null || getStatus != "true") {
                return
            }
            try {
                if (getStatus == "true") {
                    data = jsonObject!!.getJSONObject("data")
                    jsonArray = data!!.getJSONArray("dtData")
                    for (i in 0 until jsonArray!!.length()) {
                        try {
                            val obj: String = jsonArray!!.get(i).toString()

                            ///now convert this str to json
                            val json_obj = JSONObject(obj)
                            val cityId: String = json_obj.getString("CityId")
                            val cityName: String = json_obj.getString("CityName")
                            // The name and id are added only after both fields parse, so the two
                            // lists stay the same length. An entry missing either key is skipped
                            // by the inner catch.
                            citysNames!!.add(cityName)
                            citysIds!!.add(cityId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    // The adapter is built over citysNames itself, so the next run's clear and
                    // reseed change what it shows.
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, citysNames!!)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    spinner_SelectCity!!.setAdapter(adapter)
                    // The label is reset here and replaced below only when a saved, non-empty,
                    // non-"0" city id is found while the spinner is visible.
                    tv_spinner_SelectCity!!.setText("Select")

                    // Restore the previously chosen city, if any
                    if (spinner_SelectCity!!.getVisibility() === View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                        // indexOf gives -1 when the saved city is not in the new list. The label
                        // is set from the selection only when the id was found.
                        val index: Int = citysIds!!.indexOf(selected_city_id_2)
                        spinner_SelectCity!!.setSelection(index)
                        if (index != -1) {
                            tv_spinner_SelectCity!!.setText(spinner_SelectCity!!.getSelectedItem().toString())
                        }
                    }
                    // Opens the dropdown as soon as the list is filled, so the user can choose a
                    // city straight away.
                    spinner_SelectCity!!.performClick()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    inner class GETCitysList : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        protected override fun onPreExecute() {
            progressDialog!!.show()
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("Select")
        }

        protected override fun doInBackground(vararg params: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            // Same city spinner and lists as GETCitysListForIndia, but the cities are looked up by
            // state.
            val urlParameters = "Action=fillcityforstate&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillcityforstate urlParameters== $urlParameters")
            try {
                val ur = URL(url)
                val conn = ur.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == 200) {
                    val responsecode = conn.inputStream
                    val inputStreamObject: String = Common.streamToString(responsecode)
                    println("Action=fillCityss Response== $inputStreamObject")
                    jsonObject = JSONObject(inputStreamObject)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        protected override fun onPostExecute(s: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !this@ActivityProductList.isFinishing()) {
                progressDialog!!.dismiss()
            }
            if (getStatus == null || getStatus != "true") {
                return
            }
            try {
                if (getStatus == "true") {
                    data = jsonObject!!.getJSONObject("data")
                    jsonArray = data!!.getJSONArray("dtData")
                    for (i in 0 until jsonArray!!.length()) {
                        try {
                            val obj: String = jsonArray!!.get(i).toString()

                            ///now convert this str to json
                            val json_obj = JSONObject(obj)
                            val cityId: String = json_obj.getString("CityId")
                            val cityName: String = json_obj.getString("CityName")
                            citysNames!!.add(cityName)
                            citysIds!!.add(cityId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, citysNames!!)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    spinner_SelectCity!!.setAdapter(adapter)
                    tv_spinner_SelectCity!!.setText("Select")

                    // Restore the previously chosen city, if any
                    if (spinner_SelectCity!!.getVisibility() === View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                        val index: Int = citysIds!!.indexOf(selected_city_id_2)
                        spinner_SelectCity!!.setSelection(index)
                        if (index != -1) {
                            tv_spinner_SelectCity!!.setText(spinner_SelectCity!!.getSelectedItem().toString())
                        }
                    }
                    spinner_SelectCity!!.performClick()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    inner class GETAreaList : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        protected override fun onPreExecute() {
            progressDialog!!.show()
            // Both area lists are reseeded with "Select" at index 0, so a spinner position matches
            // the index of its id in areaIds.
            areaIds?.clear()
            areaNames?.clear()
            areaNames!!.add("Select")
            areaIds!!.add("Select")
        }

        protected override fun doInBackground(vararg params: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            // Areas are looked up by country and city together. Both ids are sent exactly as they
            // are stored.
            val urlParameters = "Action=fillareas&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id + "&CityId=" + selected_city_id_2
            println("Action=fillAreas urlParameters== $urlParameters")
            try {
                val ur = URL(url)
                val conn = ur.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (conn.responseCode == 200) {
                    val responsecode = conn.inputStream
                    val inputStreamObject: String = Common.streamToString(responsecode)
                    println("Action=fillAreas Response== $inputStreamObject")
                    jsonObject = JSONObject(inputStreamObject)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        protected override fun onPostExecute(s: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !this@ActivityProductList.isFinishing()) {
                progressDialog!!.dismiss()
            }
            if (getStatus == null || getStatus != "true") {
                return
            }
            try {
                if (getStatus == "true") {
                    data = jsonObject!!.getJSONObject("data")
                    jsonArray = data!!.getJSONArray("dtData")
                    for (i in 0 until jsonArray!!.length()) {
                        try {
                            val obj: String = jsonArray!!.get(i).toString()

                            ///now convert this str to json
                            val json_obj = JSONObject(obj)
                            val AreaId: String = json_obj.getString("AreaId")
                            val AreaName: String = json_obj.getString("AreaName")
                            // The name and id are added only after both fields parse, keeping
                            // areaNames and areaIds aligned. A bad entry is skipped.
                            areaNames!!.add(AreaName)
                            areaIds!!.add(AreaId)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    val adapter: ArrayAdapter<String> = ArrayAdapter<String>(this@ActivityProductList, R.layout.item_invisible_etxview_16dp, areaNames!!)
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                    spinner_SelectArea!!.setAdapter(adapter)
                    tv_spinner_SelectArea!!.setText("Select")

                    // Restore the previously chosen area, if any
                    if (spinner_SelectArea!!.getVisibility() === View.VISIBLE && (selected_area_id_2 != "" && selected_area_id_2 != "0")) {
                        // This is -1 when the saved area is absent from the new list. The label
                        // changes only when the id was found.
                        val index: Int = areaIds!!.indexOf(selected_area_id_2)
                        spinner_SelectArea!!.setSelection(index)
                        if (index != -1) {
                            tv_spinner_SelectArea!!.setText(spinner_SelectArea!!.getSelectedItem().toString())
                        }
                    }
                    // Opens the area dropdown once the list is filled.
                    spinner_SelectArea!!.performClick()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

}
