package com.calrovex.buyerswall.ui.navigation

import android.app.ProgressDialog
import android.os.AsyncTask
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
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
 * The inner tasks below fill this fragment's id and name lists and spinners, and read and write
 * its saved selection fields.
 */
class FragmentPublicWall : Fragment() {

    /**
     * GETDistrictList calls show() on this with !! in onPreExecute, so it must be created before
     * that task is executed.
     */
    var progressDialog: ProgressDialog? = null

    // Loads the states of the selected country, fills the state spinner and restores the saved selections.
    inner class GETStateList : AsyncTask<Void, Void, Void>() {
        /**
         * This stays "" when the request throws, returns a code other than 200 or has no parseable
         * status, so onPostExecute then leaves the spinner untouched.
         */
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null

        /**
         * This runs on the main thread before doInBackground, so both lists start empty before any
         * result is appended.
         */
        override fun onPreExecute() {
            if(stateIds!=null){
                stateIds.clear()
            }
            if(stateNames!=null){
                stateNames.clear()
            }
            println("!!  selected_city_id=$selected_city_id selected_area=$selected_area_name selected_district_id=$selected_district_id")

        }

        /**
         * This runs off the main thread and only stores the parsed response; all view changes wait
         * for onPostExecute.
         */
        override fun doInBackground(vararg params: Void): Void? {
            val urlParameters = "Action=getstatelist&WSParam="+Common.WsParam+"&CountryId=" + selected_country_id_2
            println("Action=getstatelist urlParameters== " + urlParameters)

            try {
                val className = Common.baseUrlAsyncTask
                val url = URL(className)
                val con = url.openConnection() as HttpURLConnection
                con.requestMethod = "POST"

                con.doOutput = true

                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                // Reading the code sends the written body and waits for the server's reply.
                val responseCode = con.responseCode

                if (responseCode == 200) {
                    val inputStream = con.inputStream
                    val Reponse = Common.streamToString(inputStream)
                    println("Action=getstatelist Response== $Reponse")

                    jsonObject = JSONObject(Reponse)

                    // The status is read as a string, and later only the exact value "true" counts
                    // as success.
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (me: IOException) {
                me.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        // With no states, the spinner still gets one "Select" entry with id "0" as
                        // a placeholder.
                        if (jsonArray!!.length() == 0){
                            stateNames.add("Select")
                            stateIds.add("0")
                        } else {
                            val len = jsonArray!!.length()
                            for (i in 0 until len) {
                                try {
                                    val node = jsonArray!![i].toString()
                                    val Citynode = JSONObject(node)

                                    // The placeholder is added once, before the first state, so
                                    // index 0 is "Select" with id "0" and stateNames[i] always
                                    // pairs with stateIds[i].
                                    if(i==0){
                                        stateNames.add("Select")
                                        stateIds.add("0")
                                    }

                                    // Both keys are read before either list grows, so a node
                                    // missing one key adds nothing and the two lists stay the same
                                    // length.
                                    val selectedStateId = Citynode.getString("StateId")
                                    val selectedStateName = Citynode.getString("StateName")

                                    stateNames.add(selectedStateName)
                                    stateIds.add(selectedStateId)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }

                        val adapter_state = ArrayAdapter(requireActivity(),
                            R.layout.item_invisible_etxview_16dp, stateNames)
                        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectState.setAdapter(adapter_state)

                        if (spinner_SelectState.getVisibility() == View.VISIBLE) {
                            if ((selected_state_id_2 != "" || selected_state_id_2 != "0")) {
                                // This is set before setSelection, so it is already true when the
                                // spinner reacts to the new selection.
                                is_first_time = true
                                // The id's index is also the name's index, since the lists are
                                // aligned; with ids ["0","12","15"], id "15" gives 2 and selects
                                // stateNames[2].
                                val areaindex = stateIds.indexOf(selected_state_id_2)
                                spinner_SelectState.setSelection(areaindex)
                            }
                        }

                        println(
                            "!!selected_city_id_2=" + selected_city_id_2 + " selected_area_id_2=" + selected_area_id_2
                        )
                        println("!!  selected_city_id=$selected_city_id selected_area=$selected_area_name selected_district_id=$selected_district_id")

                        // An empty id, an id of "0" or an empty name resets the id to "0" and
                        // shows "Select"; the district and area labels below follow the same rule.
                        if ((selected_city_id_2 == "") || (selected_city_id_2 == "0") || (selected_city_name_2 == "")) {
                            selected_city_id_2 = "0"

                            tv_spinner_SelectCity.text = "Select"

                        } else if ((selected_city_id_2 !== "") && (selected_city_id_2 !== "0") && (selected_city_name_2 !== "")) {
                            println("!!SelectedCityName=$selected_city_name_2")
                            tv_spinner_SelectCity.text = selected_city_name_2

                        }

                        println("!! getstate SelectedDistrictName=$selected_district_name_2" + " selected_district_id_2=$selected_district_id_2")

                        if ((selected_district_id_2 == "") || (selected_district_id_2 == "0") || (selected_district_name_2 == "")) {
                            selected_district_id_2 = "0"

                            tv_spinner_SelectDistrict.text = "Select"

                        } else if ((selected_district_id_2 !== "") && (selected_district_id_2 !== "0") && (selected_district_name_2 !== "")) {
                            tv_spinner_SelectDistrict.text = selected_district_name_2
                        }
                        if ((selected_area_id_2 == "") || (selected_area_id_2 == "0") || (selected_area_name_2 == "")) {
                            selected_area_id_2 = "0"

                            tv_spinner_SelectArea.text = "Select"

                        } else if ((selected_area_id_2 !== "") && (selected_area_id_2 !== "0") && (selected_area_name_2 !== "")) {
                            println("!!SelectedAreaName=$selected_area_name_2")
                            tv_spinner_SelectArea.text = selected_area_name_2

                        }

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }


        }
    }


    // Loads the districts of the selected state, fills the district spinner and opens it.
    inner class GETDistrictList : AsyncTask<Void, Void, Void>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null

        override fun onPreExecute() {
            // The dialog shown here is dismissed at the start of onPostExecute, whatever the
            // outcome.
            progressDialog!!.show()
            if(districtIds!=null){
                districtIds.clear()
            }
            if(districtNames!=null){
                districtNames.clear()
            }
            // Here the placeholder id is "Select", not "0", so a saved district id of "0" gives -1
            // from indexOf below.
            districtIds.add("Select")
            districtNames.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlParameters = "Action=filldistricts&WSParam="+Common.WsParam+"&StateId=" + selected_state_id_2
            println("Action=fillCityss urlParameters== " + urlParameters)

            try {
                val className = Common.baseUrlAsyncTask
                val url = URL(className)
                val con = url.openConnection() as HttpURLConnection
                con.requestMethod = "POST"

                con.doOutput = true

                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                val responseCode = con.responseCode

                if (responseCode == 200) {
                    val inputStream = con.inputStream
                    val Reponse = Common.streamToString(inputStream)
                    println("Action=filldistricts Response== $Reponse")

                    jsonObject = JSONObject(Reponse)

                    getStatus = jsonObject!!.getString("status")

                }

            } catch (me: IOException) {
                me.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (progressDialog != null) {
                // The dialog is closed first, so a failed request does not leave it showing.
                if (progressDialog!!.isShowing && !requireActivity().isFinishing) {
                    progressDialog!!.dismiss()
                }
            }

            if (status != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        val len = jsonArray!!.length()

                        for (i in 0 until len) {
                            try {
                                val node = jsonArray!![i].toString()
                                val Citynode = JSONObject(node)

                                // Both keys are read before either list grows, which keeps
                                // districtNames[i] paired with districtIds[i].
                                val selectedStateId = Citynode.getString("DistrictId")
                                val selectedStateName = Citynode.getString("DistrictName")

                                districtNames.add(selectedStateName)
                                districtIds.add(selectedStateId)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }

                        val adapter_state = ArrayAdapter(
                            requireActivity(),
                            R.layout.item_invisible_etxview_16dp, districtNames
                        )
                        adapter_state.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectDistrict.setAdapter(adapter_state)

                        // The label is reset first, so if the saved district is not in the new
                        // list, "Select" stays shown.
                        tv_spinner_SelectDistrict.text = "Select"

                        println("!!districtapi is called selected_district_id_2 =$selected_district_id_2")

                        if (spinner_SelectDistrict.getVisibility() == View.VISIBLE) {
                            println("!!districtapi spinner visible =$selected_district_id_2")
                            if ((selected_district_id_2 != "") || (selected_district_id_2 != "0")) {

                                val districtindex = districtIds.indexOf(selected_district_id_2)
                                println("!!districtapi spinner Districtposition =$districtindex")
                                spinner_SelectDistrict.setSelection(districtindex)
                                // The label copies the spinner only when the saved id was found in
                                // the list.
                                if (districtindex != -1) {
                                    tv_spinner_SelectDistrict.text =
                                        spinner_SelectDistrict.selectedItem.toString()
                                }

                            }
                        }
                        // This opens the district dropdown as soon as the list is loaded.
                        spinner_SelectDistrict.performClick()

                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }


        }
    }

}
