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

class ActivityMyLeads : AppCompatActivity() {
    var progressDialog: ProgressDialog? = null

    // Loads the states of the selected country and fills the state spinner.
    inner class GETStateList : AsyncTask<Void?, Void?, Void?>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            // Clearing happens on the main thread before the request starts. doInBackground never
            // touches these lists, so only the main thread changes them.
            if (stateIds != null) stateIds.clear()
            if (stateNames != null) stateNames.clear()
            println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val urlToRequest = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=getstatelist&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id_2
            println("Action=getstatelist urlParameters== $urlParameters")
            val urlConnection: HttpURLConnection
            val response: String
            var out: DataOutputStream? = null
            try {
                val url = URL(urlToRequest)
                val urlParam = urlParameters
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                out = DataOutputStream(urlConnection.outputStream)
                // writeBytes keeps only the low byte of each char, and the values are not
                // URL-encoded, so the parameters must be plain ASCII without '&' or '='.
                out.writeBytes(urlParam)
                out.flush()
                out.close()
                val status = urlConnection.responseCode
                // Any status other than 200 leaves getStatus as "", so onPostExecute changes
                // nothing.
                when (status) {
                    200 -> {
                        val in_stream = urlConnection.inputStream
                        response = Common.streamToString(in_stream)
                        println("Action=getstatelist Response== $response")
                        // A body without a "status" key throws here. getStatus then stays "" and
                        // the lists stay as onPreExecute left them.
                        jsonObject = JSONObject(response)
                        getStatus = jsonObject!!.getString("status")
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (getStatus == null) {
                return
            }
            // Only the exact string "true" fills the spinner. Any other value leaves the previous
            // adapter in place.
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        // With an empty result the spinner still gets one entry, the placeholder
                        // with id "0".
                        if (jsonArray!!.length() == 0) {
                            stateNames.add("Select")
                            stateIds.add("0")
                        } else {
                            for (i in 0 until jsonArray!!.length()) {
                                try {
                                    // Each entry is parsed on its own, so a malformed entry or one
                                    // missing a key is skipped and the rest still load. A name and
                                    // its id are added only after both reads succeed, which keeps
                                    // stateNames and stateIds the same length.
                                    val jsonObject2 = JSONObject(jsonArray!![i].toString())
                                    // The "Select"/"0" placeholder is added only once element 0
                                    // has parsed. If element 0 is skipped, the lists begin with a
                                    // real state.
                                    if (i == 0) {
                                        stateNames.add("Select")
                                        stateIds.add("0")
                                    }
                                    val selected_state_id = jsonObject2.getString("StateId")
                                    val selected_state_name = jsonObject2.getString("StateName")
                                    stateNames.add(selected_state_name)
                                    stateIds.add(selected_state_id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        // The adapter is given stateNames itself, so clearing that list in the
                        // next onPreExecute also empties what this adapter holds.
                        val spinnerArrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                            this@ActivityMyLeads,
                            R.layout.item_invisible_etxview_16dp,
                            stateNames
                        )
                        spinnerArrayAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item
                        )
                        spinner_SelectState!!.setAdapter(spinnerArrayAdapter)
                        if (spinner_SelectState!!.getVisibility() == View.VISIBLE) {
                            if (selected_state_id_2 != "" || selected_state_id_2 != "0") {
                                set_first_time(true)
                                val spinnerPosition =
                                    stateIds!!.indexOf(selected_state_id_2)
                                spinner_SelectState!!.setSelection(spinnerPosition)
                            }
                        }
                        println("!!selected_city_id_2=$selected_city_id_2 selected_area_id_2=$selected_area_id_2")
                        println("!!  selected_city_id=" + selected_city_id + " selected_area=" + selected_area_name + " selected_district_id=" + selected_district_id)
                        // The stored city is shown only when its id is non-empty, not "0", and it
                        // has a name. Otherwise the id is reset to "0", so later reads see "0"
                        // rather than "".
                        if (!selected_city_id_2.equals("") && !selected_city_id_2.equals("0") && !selected_city_name_2.equals(
                                ""
                            )
                        ) {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity?.setText(selected_city_name_2)
                        } else {
                            selected_city_id_2 = "0"
                            tv_spinner_SelectCity?.setText("Select")
                        }

                        println("!! getstate SelectedDistrictName=" + selected_district_name_2 + " selected_district_id_2=" + selected_district_id_2)
                        // This uses the same rule as the city: a usable id and name are shown,
                        // anything else falls back to "0" and "Select".
                        if (!selected_district_id_2.equals("") && !selected_district_id_2.equals("0") && !selected_district_name_2.equals(
                                ""
                            )
                        ) {
                            tv_spinner_SelectDistrict?.setText(selected_district_name_2)
                        } else {
                            selected_district_id_2 = "0"
                            tv_spinner_SelectDistrict?.setText("Select")
                        }
                        // This uses the same rule for the area.
                        if (!selected_area_id_2.equals("") && !selected_area_id_2.equals("0") && !selected_area_name_2.equals(
                                ""
                            )
                        ) {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea?.setText(selected_area_name_2)
                        } else {
                            selected_area_id_2 = "0"
                            tv_spinner_SelectArea?.setText("Select")
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the districts of the selected state, fills the district spinner and opens it.
    inner class GETDistrictList : AsyncTask<Void?, Void?, Void?>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            // progressDialog must be assigned before this task is executed, or this line throws.
            progressDialog!!.show()
            if (districtIds != null) districtIds.clear()
            if (districtNames != null) districtNames.clear()
            // The placeholder takes index 0 in both lists so names and ids stay aligned by
            // position. Here the placeholder id is "Select", not "0", so looking up "0" in
            // districtIds does not find it.
            districtIds.add("Select")
            districtNames.add("Select")
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val urlToRequest = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=filldistricts&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillCityss urlParameters== $urlParameters")
            val urlConnection: HttpURLConnection
            val response: String
            var out: DataOutputStream? = null
            try {
                val url = URL(urlToRequest)
                val urlParam = urlParameters
                urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                out = DataOutputStream(urlConnection.outputStream)
                // writeBytes keeps only the low byte of each char, so StateId must be plain ASCII.
                out.writeBytes(urlParam)
                out.flush()
                out.close()
                val status = urlConnection.responseCode
                // Any status other than 200 leaves getStatus as "". The lists then keep only the
                // placeholder, and the spinner adapter is left unchanged.
                when (status) {
                    200 -> {
                        val in_stream = urlConnection.inputStream
                        response = Common.streamToString(in_stream)
                        println("Action=filldistricts Response== $response")
                        jsonObject = JSONObject(response)
                        getStatus = jsonObject!!.getString("status")
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // The dialog is dismissed only while it is showing and the activity is not finishing,
            // because dismissing a dialog whose window is gone can throw.
            if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
                progressDialog!!.dismiss()
            }
            if (getStatus == null) {
                return
            }
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        for (i in 0 until jsonArray!!.length()) {
                            try {
                                // A bad entry is skipped. Its name and id are added only together,
                                // so the two lists stay the same length.
                                val jsonObject2 = JSONObject(jsonArray!![i].toString())
                                val district_id = jsonObject2.getString("DistrictId")
                                val districtName = jsonObject2.getString("DistrictName")
                                districtNames.add(districtName)
                                districtIds.add(district_id)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val spinnerArrayAdapter: ArrayAdapter<String> = ArrayAdapter<String>(
                            this@ActivityMyLeads,
                            R.layout.invisible_textview,
                            districtNames
                        )
                        spinnerArrayAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item
                        )
                        spinner_SelectDistrict!!.adapter = spinnerArrayAdapter
                        tv_spinner_SelectDistrict!!.setText("Select")
                        println("!!districtapi is called selected_district_id_2 =$selected_district_id_2")
                        if (spinner_SelectDistrict!!.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =$selected_district_id_2")
                            if (selected_district_id_2 != "" || selected_district_id_2 != "0") {
                                val districtposition = districtIds!!.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =$districtposition")
                                spinner_SelectDistrict!!.setSelection(districtposition)
                                // The label is copied from the spinner only when the stored id was
                                // found in districtIds.
                                if (districtposition != -1) {
                                    tv_spinner_SelectDistrict!!.setText(
                                        spinner_SelectDistrict!!.selectedItem.toString()
                                    )
                                }
                            }
                        }
                        // This opens the district dropdown as soon as the list is loaded, even
                        // when it holds only the placeholder.
                        spinner_SelectDistrict.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
