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
import org.json.JSONException
import org.json.JSONObject

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private var progressDialog: ProgressDialog? = null

    // Fetches the districts of the selected state and fills the district spinner.
    inner class GETDistrictList : AsyncTask<Void, Void, Void>() {
        var getStatus: kotlin.String = ""
        var data: org.json.JSONObject? = null
        var jsonObject: org.json.JSONObject? = null
        var jsonArray: org.json.JSONArray? = null

        override fun onPreExecute() {
            progressDialog!!.show()
            if (districtIds != null) {
                districtIds!!.clear()
            }
            if (districtNames != null) {
                districtNames!!.clear()
            }
            // Adding the placeholder right after clearing keeps "Select" at position 0 of both
            // lists, so every real district index is shifted by one.
            districtIds!!.add("Select")
            districtNames!!.add("Select")
        }

        /**
         * Runs off the main thread and only records the parsed response and its status. All list
         * and view changes happen in onPostExecute on the main thread.
         */
        override fun doInBackground(vararg p0: Void): Void? {
                    val urlParameters =
                        "Action=filldistricts&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2

                    println("Action=fillCityss urlParameters== " + urlParameters)
                    try {
                        val connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
                        connection.requestMethod = "POST"
                        connection.doOutput = true
                        val osw = DataOutputStream(connection.outputStream)
                        osw.writeBytes(urlParameters)
                        osw.flush()
                        osw.close()
                        // Blocks until the server answers. Any status other than 200 leaves
                        // getStatus empty, so onPostExecute changes nothing.
                        val i = connection.responseCode
                        if (i == 200) {
                            val inputStream = connection.inputStream
                            val responseString: String? = Common.streamToString(inputStream)
                            println("Action=filldistricts Response== " + responseString)
                            // If the body is not valid JSON or has no "status" key, the exception
                            // is caught and getStatus stays empty.
                            jsonObject = JSONObject(responseString)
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
            // The dialog is dismissed only while it is showing and the activity is not finishing.
            if (progressDialog != null && progressDialog!!.isShowing) {
                if (!isFinishing) {
                    progressDialog!!.dismiss()
                }
            }
            // The lists and spinner are rebuilt only when the server's status string is exactly
            // "true".
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        run {
                            var i = 0
                            val len = jsonArray!!.length()
                            while (i < len)
                            {
                                // Each entry is parsed in its own try, so one malformed entry is
                                // skipped and the rest still load. A name and its id are added
                                // only after both getString calls succeed, so districtNames and
                                // districtIds keep the same length and stay aligned by index.
                                try {
                                    val json: kotlin.String =
                                        jsonArray!!.get(i).toString()
                                    val jsonObject1 =
                                        JSONObject(json)
                                    val DistrictId = jsonObject1.getString("DistrictId")
                                    val DistrictName = jsonObject1.getString("DistrictName")
                                    districtNames.add(DistrictName)
                                    districtIds.add(DistrictId)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityProductList,
                                R.layout.item_invisible_etxview_16dp,
                                districtNames
                            )
                        adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectDistrict.setAdapter(adapter)
                        tv_spinner_SelectDistrict!!.setText("Select")
                        println("!!districtapi is called selected_district_id_2 =" + selected_district_id_2)

                        if (spinner_SelectDistrict.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =" + selected_district_id_2)
                            if (selected_district_id_2 != "" || selected_district_id_2 != "0") {
                                // Because the two lists are aligned by index, a position found in
                                // districtIds is also the matching row in districtNames. indexOf
                                // returns -1 when the saved id is not in the list, and in that
                                // case the label is left as "Select".
                                val Districtposition = districtIds.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =" + Districtposition)
                                spinner_SelectDistrict.setSelection(Districtposition)
                                if (Districtposition != -1) {
                                    tv_spinner_SelectDistrict!!.setText(spinner_SelectDistrict.getSelectedItem().toString())
                                }
                            }
                        }

                        // Opens the district dropdown as soon as the new list is loaded.
                        spinner_SelectDistrict.performClick()



                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Fetches the states of the selected country and fills the state spinner.
    inner class GETStateList : AsyncTask<Void, Void, Void>() {
        var getStatus: kotlin.String = ""
        var data: org.json.JSONObject? = null
        var jsonObject: org.json.JSONObject? = null
        var jsonArray: org.json.JSONArray? = null

        /**
         * Unlike GETDistrictList, this task does not show the progress dialog and does not add the
         * placeholder here. The placeholder is added in onPostExecute once the response size is
         * known.
         */
        override fun onPreExecute() {
            if (stateIds != null) {
                stateIds!!.clear()
            }
            if (stateNames != null) {
                stateNames!!.clear()
            }
            println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)
        }

        override fun doInBackground(vararg p0: Void): Void? {
                    val urlParameters =
                        "Action=getstatelist&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2

                    println("Action=getstatelist urlParameters== " + urlParameters)
                    try {
                        val connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
                        connection.requestMethod = "POST"
                        connection.doOutput = true
                        val osw = DataOutputStream(connection.outputStream)
                        osw.writeBytes(urlParameters)
                        osw.flush()
                        osw.close()
                        val i = connection.responseCode
                        if (i == 200) {
                            val inputStream = connection.inputStream
                            val responseString: String? = Common.streamToString(inputStream)
                            println("Action=getstatelist Response== " + responseString)
                            // Same handling as the district request: a non-200 response or
                            // unparsable body leaves getStatus empty, and the state lists stay
                            // cleared.
                            jsonObject = JSONObject(responseString)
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
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // An empty state list still gets the placeholder row, so the spinner
                        // always has at least one item.
                        if (jsonArray!!.length() == 0) {
                            stateNames.add("Select")
                            stateIds.add("0")
                        } else {
                            var i = 0
                            val len = jsonArray!!.length()
                            while (i < len)
                            {
                                try {
                                    val json: kotlin.String =
                                        jsonArray!!.get(i).toString()
                                    val jsonObject1 =
                                        JSONObject(json)
                                    // The placeholder pair ("Select", "0") is added only once, at
                                    // i == 0, so it sits at position 0 ahead of the first state.
                                    if (i == 0) {
                                        stateNames.add("Select")
                                        stateIds.add("0")
                                    }
                                    val StateId = jsonObject1.getString("StateId")
                                    val StateName = jsonObject1.getString("StateName")
                                    stateNames.add(StateName)
                                    stateIds.add(StateId)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityProductList,
                                R.layout.item_invisible_etxview_16dp,
                                stateNames
                            )
                        adapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectState.setAdapter(adapter)
                        if (spinner_SelectState.getVisibility() == View.VISIBLE && (selected_state_id_2 != "" || selected_state_id_2 != "0")) {
                            set_first_time(true)
                            // setSelection receives the index of the saved state id in stateIds,
                            // which is also its row in stateNames because both lists are filled
                            // together.
                            val positionstate = stateIds.indexOf(selected_state_id_2)
                            spinner_SelectState.setSelection(positionstate)
                        }

                        println("!!selected_city_id_2=" + selected_city_id_2 + " selected_area_id_2=" + selected_area_id_2)
                        println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)

                        // A saved city counts only when its id is neither empty nor "0" and its
                        // name is not empty. Otherwise the id is reset to "0", the placeholder id,
                        // and the label shows "Select". The district and area blocks below follow
                        // the same rule.
                        if (selected_city_id_2 != "" && selected_city_id_2 != "0" && selected_city_name_2 != "") {
                            println("!!SelectedCityName=" + selected_city_name_2)
                            tv_spinner_SelectCity!!.setText(selected_city_name_2)
                        } else {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity!!.setText("Select")
                        }



                        println("!! getstate SelectedDistrictName=" + selected_district_name_2 + " selected_district_id_2=" + selected_district_id_2)
                        if (selected_district_id_2 != "" && selected_district_id_2 != "0" && selected_district_name_2 != ""
                        ) {
                            tv_spinner_SelectDistrict!!.setText(selected_district_name_2)
                        } else {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict!!.setText("Select")
                        }

                        if (selected_area_id_2 != "" && selected_area_id_2 != "0" && selected_area_name_2 != ""
                        ) {
                            println("!!SelectedAreaName=" + selected_area_name_2)
                            tv_spinner_SelectArea!!.setText(selected_area_name_2)
                        } else {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea!!.setText("Select")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
