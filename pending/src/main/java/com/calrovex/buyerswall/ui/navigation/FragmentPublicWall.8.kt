package com.calrovex.buyerswall.ui.navigation

import android.app.ProgressDialog
import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The loaders below read the selected_* ids and write to shared lists and spinners of this
 * fragment. Like any AsyncTask, each must be started from the main thread, and its onPreExecute
 * and onPostExecute run there.
 */
class FragmentPublicWall: Fragment() {

    // loader dialog shown while a request runs
    var progressDialog: ProgressDialog? = null

    //get city list for the selected district
    inner class GETCitysListForIndia: AsyncTask<Void, Void, Void>() {

        /**
         * This stays "" unless a 200 response is parsed and has a "status" field. Any other
         * outcome leaves onPostExecute doing nothing but dismissing the dialog.
         */
        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            progressDialog!!.show()
            // Both lists are cleared and seeded with "Select" together, so index 0 is the
            // placeholder and every later name sits at the same index as its id. The adapter built
            // in onPostExecute wraps citysNames itself, so clearing here also empties the list a
            // spinner may already be showing.
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("Select")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url: URL
            var conn: HttpURLConnection? = null
            var os: DataOutputStream? = null
            val urlParameters: String = "Action=fillcitiesfordistrict&WSParam=" + Common.WsParam + "&DistrictId=" + selected_district_id_2
            println("Action=fillcitiesfordistrict urlParameters== $urlParameters")
            try {
                url = URL(Common.baseUrlAsyncTask)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                os = DataOutputStream(conn.outputStream)
                // writeBytes sends only the low eight bits of each char, one byte per char.
                os.writeBytes(urlParameters)
                os.flush()
                os.close()
                // Reading the response code sends the request and waits for the reply. The body is
                // read only for HTTP 200.
                val responseCode: Int = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in`: InputStream = conn.inputStream
                    val myResponse: String = Common.streamToString(`in`)
                    println("Action=fillcitiesfordistrict Response== $myResponse")
                    jsonObject = JSONObject(myResponse)
                    // jsonObject is assigned before the status is read, so a status of "true"
                    // always comes with a non-null jsonObject in onPostExecute.
                    getStatus = jsonObject!!.getString("status")

                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // requireActivity() throws if the fragment is no longer attached when the task
            // finishes.
            if (progressDialog != null && progressDialog!!.isShowing && !requireActivity().isFinishing) {
                progressDialog!!.dismiss()
            }
            if (getStatus!=null && getStatus=="true") {
                try {
                    if(getStatus == "true"){

                        // A missing "data" or "dtData" throws and is caught below, so the spinner
                        // keeps its previous adapter.
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray!!.length()){
                                try {
                                    // Both fields are read before either list grows, so an entry
                                    // missing one of them is skipped and the index pairing of
                                    // names and ids still holds.
                                    val obj = JSONObject(jsonArray!![i].toString())
                                    val id = obj.getString("CityId")
                                    val name = obj.getString("CityName")
                                    citysNames!!.add(name)
                                    citysIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        val adapter = ArrayAdapter<String>(requireActivity() as Context, com.calrovex.buyerswall.R.layout.item_invisible_etxview_16dp, citysNames!!)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity!!.adapter = adapter
                        tv_spinner_SelectCity!!.text = "Select"
                        // An id of "" or "0" means no earlier city. A stored id that is not in the
                        // new list gives -1 from indexOf, and the label then stays "Select".
                        if (spinner_SelectCity!!.visibility == View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                            val spinnerPosition = citysIds!!.indexOf(selected_city_id_2)
                            spinner_SelectCity!!.setSelection(spinnerPosition)
                            if (spinnerPosition != -1) {
                                tv_spinner_SelectCity!!.text = spinner_SelectCity!!.selectedItem.toString()
                            }
                        }

                        // This opens the dropdown as soon as the new list is in place.
                        spinner_SelectCity!!.performClick()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


    }


    //get city list
    inner class GETCitysList: AsyncTask<Void, Void, Void>() {

        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        /**
         * This task fills the same citysIds, citysNames and spinner_SelectCity as
         * GETCitysListForIndia, keyed by state instead of district. If both run, the one that
         * finishes last sets the spinner.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            citysIds?.clear()
            citysNames?.clear()
            citysNames!!.add("Select")
            citysIds!!.add("Select")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url: URL
            var conn: HttpURLConnection? = null
            var os: DataOutputStream? = null
            val urlParameters: String = "Action=fillcityforstate&WSParam=" + Common.WsParam + "&StateId=" + selected_state_id_2
            println("Action=fillcityforstate urlParameters== $urlParameters")

            try {
                url = URL(Common.baseUrlAsyncTask)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                os = DataOutputStream(conn.outputStream)
                os.writeBytes(urlParameters)
                os.flush()
                os.close()
                val responseCode: Int = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in`: InputStream = conn.inputStream
                    val myResponse: String = Common.streamToString(`in`)
                    println("Action=fillCityss Response== $myResponse")
                    jsonObject = JSONObject(myResponse)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing && !requireActivity().isFinishing) {
                progressDialog!!.dismiss()
            }
            if (getStatus!=null && getStatus=="true") {
                try {
                    if(getStatus == "true"){

                        // A missing "data" or "dtData" throws and is caught below, and the city
                        // spinner is left as it was.
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray!!.length()){
                                try {
                                    val obj = JSONObject(jsonArray!![i].toString())
                                    val id = obj.getString("CityId")
                                    val name = obj.getString("CityName")
                                    citysNames!!.add(name)
                                    citysIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        val adapter = ArrayAdapter<String>(requireActivity() as Context, com.calrovex.buyerswall.R.layout.item_invisible_etxview_16dp, citysNames!!)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity!!.adapter = adapter
                        tv_spinner_SelectCity!!.text = "Select"
                        if (spinner_SelectCity!!.visibility == View.VISIBLE && (selected_city_id_2 != "" && selected_city_id_2 != "0")) {
                            val spinnerPosition = citysIds!!.indexOf(selected_city_id_2)
                            spinner_SelectCity!!.setSelection(spinnerPosition)
                            if (spinnerPosition != -1) {
                                tv_spinner_SelectCity!!.text = spinner_SelectCity!!.selectedItem.toString()
                            }
                        }

                        spinner_SelectCity!!.performClick()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


    }

    //get Areas List
    inner class GETAreaList: AsyncTask<Void, Void, Void>() {

        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            progressDialog!!.show()
            // The same placeholder pairing as the city lists applies to areaIds and areaNames,
            // index for index.
            areaIds?.clear()
            areaNames?.clear()
            areaNames!!.add("Select")
            areaIds!!.add("Select")
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val url: URL
            var conn: HttpURLConnection? = null
            var os: DataOutputStream? = null
            // The stored city id is read when the task runs, so a city must be kept in
            // selected_city_id_2 before this task starts for its areas to be asked for.
            val urlParameters: String = ("Action=fillareas&WSParam=" + Common.WsParam + "&CountryId=" + selected_country_id
                    + "&CityId=" + selected_city_id_2)
            println("Action=fillAreas urlParameters== $urlParameters")

            try {
                url = URL(Common.baseUrlAsyncTask)
                conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                os = DataOutputStream(conn.outputStream)
                os.writeBytes(urlParameters)
                os.flush()
                os.close()
                val responseCode: Int = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in`: InputStream = conn.inputStream
                    val myResponse: String = Common.streamToString(`in`)
                    println("Action=fillAreas Response== $myResponse")
                    jsonObject = JSONObject(myResponse)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {

            if (progressDialog != null && progressDialog!!.isShowing && !requireActivity().isFinishing) {
                progressDialog!!.dismiss()
            }
            if (getStatus!=null && getStatus=="true") {
                try {
                    if(getStatus == "true"){
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray != null) {
                            for (i in 0 until jsonArray!!.length()){
                                try {
                                    val obj = JSONObject(jsonArray!![i].toString())
                                    val id = obj.getString("AreaId")
                                    val name = obj.getString("AreaName")
                                    areaNames!!.add(name)
                                    areaIds!!.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        val adapter = ArrayAdapter<String>(requireActivity() as Context, com.calrovex.buyerswall.R.layout.item_invisible_etxview_16dp, areaNames!!)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea!!.adapter = adapter
                        tv_spinner_SelectArea!!.text = "Select"
                        // An id of "" or "0" means no earlier area. A stored id that is not in the
                        // new list gives -1, and the label keeps "Select".
                        if (spinner_SelectArea!!.visibility == View.VISIBLE && (selected_area_id_2 != "" && selected_area_id_2 != "0")) {
                            val spinnerPosition = areaIds!!.indexOf(selected_area_id_2)
                            spinner_SelectArea!!.setSelection(spinnerPosition)
                            if (spinnerPosition != -1) {
                                tv_spinner_SelectArea!!.text = spinner_SelectArea!!.selectedItem.toString()
                            }
                        }

                        spinner_SelectArea!!.performClick()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }


    }

}
