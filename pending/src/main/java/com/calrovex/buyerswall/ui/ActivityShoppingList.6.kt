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

class ActivityShoppingList : AppCompatActivity() {
    var progressDialog: ProgressDialog? = null

    // Loads the states of the selected country into the state spinner and restores the city, district and area labels.
    inner class GETStateList : AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            // The lists are cleared before the request so entries from the previously selected
            // country do not stay in the spinner.
            stateIds?.clear()
            stateNames?.clear()
            println(
                "!!  selected_city_id=" + selected_city_id +
                        " selected_area=" + selected_area_name +
                        " selected_district_id=" + selected_district_id
            )
        }

        /**
         * Runs off the main thread and only stores the parsed response. All view updates happen in
         * onPostExecute.
         */
        override fun doInBackground(vararg p0: Void?): Void? {
            val getStateListurl = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=getstatelist&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2
            println("Action=getstatelist urlParameters== $urlParameters")
            try {
                val url = URL(getStateListurl)
                val connection =
                    url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val outputStream =
                    DataOutputStream(connection.outputStream)
                // writeBytes keeps only the low byte of each char. Parameter values must therefore
                // be ASCII, and they are sent without URL-encoding.
                outputStream.writeBytes(urlParameters)
                outputStream.flush()
                outputStream.close()
                // Reading the response code sends the request. Any code other than 200 leaves
                // getStatus empty.
                val responseCode = connection.responseCode
                if (responseCode == 200) {
                    val input = connection.inputStream
                    val response = Common.streamToString(input)
                    println("Action=getstatelist Response== $response")
                    jsonObject = JSONObject(response)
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
            // getStatus stays "" when the response code is not 200 or parsing failed, so in those
            // cases the spinner and labels keep their previous contents.
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray!!.length() == 0) {
                            stateNames!!.add("Select")
                            stateIds!!.add("0")
                        } else {
                            var i = 0
                            val len = jsonArray!!.length()
                            while (i < len) {
                                try {
                                    // Each element is parsed on its own, so one malformed row is
                                    // logged and skipped without losing the rest.
                                    val `object` = JSONObject(jsonArray!![i].toString())
                                    // The "Select"/"0" placeholder is added only before the first
                                    // parsed row, so index 0 of stateNames and stateIds is always
                                    // the placeholder. The empty-array branch above adds it on its
                                    // own.
                                    if (i == 0) {
                                        stateNames!!.add("Select")
                                        stateIds!!.add("0")
                                    }
                                    // Both keys are read before either list is changed, so a row
                                    // missing one of them is skipped entirely and the two lists
                                    // stay the same length.
                                    val id = `object`.getString("StateId")
                                    val name = `object`.getString("StateName")
                                    stateNames!!.add(name)
                                    stateIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                        }
                        val dataAdapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
                            this@ActivityShoppingList,
                            R.layout.item_invisible_etxview_16dp, stateNames!!
                        )
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectState!!.adapter = dataAdapter
                        if (spinner_SelectState!!.getVisibility() == View.VISIBLE) {
                            if (selected_state_id_2 != "" || selected_state_id_2 != "0") {
                                set_first_time(true)
                                val stateSpinnerPosition =
                                    stateIds!!.indexOf(selected_state_id_2)
                                spinner_SelectState!!.setSelection(stateSpinnerPosition)
                            }
                        }
                        println("!!selected_city_id_2=" + selected_city_id_2 + " selected_area_id_2=" + selected_area_id_2)
                        println(
                            "!!  selected_city_id=" + selected_city_id +
                                    " selected_area=" + selected_area_name +
                                    " selected_district_id=" + selected_district_id
                        )
                        if (selected_city_id_2 != "" && selected_city_id_2 != "0" && selected_city_name_2 != "") {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity!!.text = selected_city_name_2
                        } else {
                            // An empty or partial city selection is set to "0", the same id the
                            // placeholder uses. The label then falls back to "Select".
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity!!.text = "Select"
                        }
                        println(
                            "!! getstate SelectedDistrictName=" + selected_district_name_2 +
                                    " selected_district_id_2=" + selected_district_id_2
                        )
                        if (selected_district_id_2 != "" && selected_district_id_2 != "0" && selected_district_name_2 != "") {
                            tv_spinner_SelectDistrict!!.text = selected_district_name_2
                        } else {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict!!.text = "Select"
                        }
                        if (selected_area_id_2 != "" && selected_area_id_2 != "0" && selected_area_name_2 != "") {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea!!.text = selected_area_name_2
                        } else {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea!!.text = "Select"
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the districts of the selected state into the district spinner and opens it.
    inner class GETDistrictList : AsyncTask<Void?, Void?, Void?>() {
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            // progressDialog must be assigned before this task runs. Otherwise this line throws.
            progressDialog!!.show()
            districtIds?.clear()
            districtNames?.clear()
            // The district id list gets "Select" as its placeholder, matching the name list, so
            // index i in districtIds and districtNames always refers to the same entry and lines
            // up with the spinner position.
            districtIds!!.add("Select")
            districtNames!!.add("Select")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val getStateUrl = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=filldistricts&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillCityss urlParameters== $urlParameters")
            try {
                val url = URL(getStateUrl)
                val connection =
                    url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val outputStream =
                    DataOutputStream(connection.outputStream)
                outputStream.writeBytes(urlParameters)
                outputStream.flush()
                outputStream.close()
                val responseCode = connection.responseCode
                if (responseCode == 200) {
                    val input = connection.inputStream
                    val response = Common.streamToString(input)
                    println("Action=filldistricts Response== $response")
                    jsonObject = JSONObject(response)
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
            // The dialog is dismissed before the status is checked, so it also closes when the
            // request fails. Dismissing while the activity is finishing is avoided because the
            // window may already be gone.
            if (progressDialog != null && progressDialog!!.isShowing() && !isFinishing()) {
                progressDialog!!.dismiss()
            }
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        var i = 0
                        val len = jsonArray!!.length()
                        while (i < len) {
                            try {
                                val `object` = JSONObject(jsonArray!![i].toString())
                                val id = `object`.getString("DistrictId")
                                val name = `object`.getString("DistrictName")
                                districtNames!!.add(name)
                                districtIds!!.add(id)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                            i++
                        }
                        val dataAdapter: ArrayAdapter<*> = ArrayAdapter<Any?>(
                            this@ActivityShoppingList,
                            R.layout.invisible_textview, districtNames!!
                        )
                        dataAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectDistrict!!.adapter = dataAdapter
                        // The label is reset first and is replaced only when the stored district
                        // id is found in the new list.
                        tv_spinner_SelectDistrict!!.text = "Select"
                        println("!!districtapi is called selected_district_id_2 =$selected_district_id_2")
                        if (spinner_SelectDistrict!!.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =$selected_district_id_2")
                            if (selected_district_id_2 != "" || selected_district_id_2 != "0") {
                                val districtSpinnerPosition =
                                    districtIds!!.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =$districtSpinnerPosition")
                                spinner_SelectDistrict!!.setSelection(districtSpinnerPosition)
                                if (districtSpinnerPosition != -1) {
                                    tv_spinner_SelectDistrict!!.text =
                                        spinner_SelectDistrict!!.selectedItem.toString()
                                }
                            }
                        }
                        // Opens the district dropdown right after loading, even when a previous
                        // selection was restored.
                        spinner_SelectDistrict!!.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
