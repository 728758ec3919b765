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

// Inner AsyncTask loaders that fetch cities and areas from the server and fill their spinners.
class ActivityShoppingList : AppCompatActivity() {
    /**
     * Must be created before any loader starts, because onPreExecute dereferences it with !!.
     */
    var progressDialog: ProgressDialog? = null

    /**
     * Loads the cities of the district in selected_district_id_2 into the city spinner. It shares
     * citysNames and citysIds with GETCitysList, so only one of the two should run at a time.
     */
    inner class GETCitysListForIndia : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()

            // Both lists are cleared and seeded with the same placeholder, so index 0 is always
            // "Select" and server rows start at index 1 in both lists.
            if (citysIds != null) {
                citysIds.clear()
            }
            if (citysNames != null) {
                citysNames.clear()
            }
            citysNames.add("Select")
            citysIds.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val baseUrl = Common.baseUrlAsyncTask
            var url: URL
            var resultString = ""
            val urlParameters = StringBuilder()
            urlParameters.append("Action=fillcitiesfordistrict")
            urlParameters.append("&WSParam=").append(Common.WsParam)
            urlParameters.append("&DistrictId=").append(selected_district_id_2)
            val tmp = urlParameters.toString()
            println("Action=fillcitiesfordistrict urlParameters== $tmp")

            try {
                url = URL(baseUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val dos = DataOutputStream(conn.outputStream)
                // writeBytes keeps only the low byte of each char, and values are appended without
                // URL encoding, so the ids sent must be plain ASCII with no '&' or '='.
                dos.writeBytes(urlParameters.toString())
                dos.flush()
                dos.close()
                val responseCode = conn.responseCode
                if (responseCode == 200) {
                    resultString = Common.streamToString(conn.inputStream)
                    println("Action=fillcitiesfordistrict Response== $resultString")
                    jsonObject = JSONObject(resultString)
                    getStatus = jsonObject!!.getString("status")
                }

            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {

            if (progressDialog != null)
                // Dismissing is skipped once the activity is finishing.
                if (progressDialog!!.isShowing && !isFinishing)
                    progressDialog!!.dismiss()


            // getStatus stays "" on a non-200 reply, an IO error or an unparsable body. The
            // spinner is then left untouched and the lists hold only the placeholder. jsonObject
            // is non-null here because status was read from it.
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        // For {"status":"true","data":{"dtData":[{"CityId":"5","CityName":"A"}]}}
                        // the lists become names ["Select","A"] and ids ["Select","5"].
                        for (i in 0 until jsonArray!!.length()) {

                            try {
                                // Re-parsing the element's text accepts either a nested object or
                                // a string holding object JSON. Both ids and names are read before
                                // either list grows, so a bad row is skipped without shifting the
                                // two lists out of step.
                                val obj = JSONObject(jsonArray!!.get(i).toString())
                                val cityId = obj.getString("CityId")
                                val city = obj.getString("CityName")

                                citysNames.add(city)
                                citysIds.add(cityId)
                            } catch (exception: JSONException) {
                                exception.printStackTrace()

                            }

                        }

                        val thilakaam = ArrayAdapter(this@ActivityShoppingList, R.layout.invisible_textview, citysNames)
                        thilakaam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = thilakaam
                        tv_spinner_SelectCity.text = "Select"

                        // Restores an earlier choice. "" and "0" both mean nothing was chosen. pos
                        // is -1 when the saved id is not in the new list, and the label then stays
                        // "Select".
                        if (spinner_SelectCity.visibility == View.VISIBLE && (selected_city_id_2 != ""
                                        && selected_city_id_2 != "0")) {

                            val pos = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(pos)
                            if (pos != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()

                            }
                        }

                        // Opens the dropdown as soon as the list is loaded.
                        spinner_SelectCity.performClick()


                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }

            }


        }


    }


    /**
     * Loads the cities of the state in selected_state_id_2 into the same city spinner and lists as
     * GETCitysListForIndia.
     */
    inner class GETCitysList : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()

            // Both lists are cleared and seeded with the same placeholder, so index 0 is always
            // "Select" and server rows start at index 1 in both lists.
            if (citysIds != null) {
                citysIds.clear()
            }
            if (citysNames != null) {
                citysNames.clear()
            }
            citysNames.add("Select")
            citysIds.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val baseUrl = Common.baseUrlAsyncTask
            var url: URL
            var resultString = ""
            val urlParameters = StringBuilder()
            urlParameters.append("Action=fillcityforstate")
            urlParameters.append("&WSParam=").append(Common.WsParam)
            urlParameters.append("&StateId=").append(selected_state_id_2)
            val tmp = urlParameters.toString()
            println("Action=fillcityforstate urlParameters== $tmp")
            try {
                url = URL(baseUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true

                val dos = DataOutputStream(conn.outputStream)
                dos.writeBytes(urlParameters.toString())
                dos.flush()
                dos.close()


                val responseCode = conn.responseCode
                if (responseCode == 200) {

                    resultString = Common.streamToString(conn.inputStream)
                    println("Action=fillCityss Response== $resultString")

                    jsonObject = JSONObject(resultString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (progressDialog != null)
                if (progressDialog!!.isShowing && !isFinishing)
                    progressDialog!!.dismiss()

            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        for (i in 0 until jsonArray!!.length()) {

                            try {
                                // Re-parsing the element's text accepts either a nested object or
                                // a string holding object JSON. Both values are read before either
                                // list grows, so the lists stay aligned.
                                val obj = JSONObject(jsonArray!!.get(i).toString())
                                val cityId = obj.getString("CityId")
                                val city = obj.getString("CityName")
                                citysNames.add(city)
                                citysIds.add(cityId)
                            } catch (exception: JSONException) {
                                exception.printStackTrace()

                            }

                        }
                        val thilakaam = ArrayAdapter(this@ActivityShoppingList, R.layout.invisible_textview, citysNames)

                        thilakaam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectCity.adapter = thilakaam
                        tv_spinner_SelectCity.text = "Select"

                        if (spinner_SelectCity.visibility == View.VISIBLE && (selected_city_id_2 != ""
                                        && selected_city_id_2 != "0")) {

                            val pos = citysIds.indexOf(selected_city_id_2)
                            spinner_SelectCity.setSelection(pos)
                            if (pos != -1) {
                                tv_spinner_SelectCity.text = spinner_SelectCity.selectedItem.toString()
                            }
                        }

                        spinner_SelectCity.performClick()


                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }

            }


        }


    }


    /**
     * Loads the areas for selected_country_id and selected_city_id_2 into the area spinner.
     * areaNames and areaIds are kept index-aligned in the same way as the city lists.
     */
    inner class GETAreaList : AsyncTask<Void, Void, Void>() {

        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()

            // Both lists are cleared and seeded with the same placeholder, so index 0 is always
            // "Select" and server rows start at index 1 in both lists.
            if (areaIds != null) {
                areaIds.clear()
            }
            if (areaNames != null) {
                areaNames.clear()
            }
            areaNames.add("Select")
            areaIds.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val baseUrl = Common.baseUrlAsyncTask
            var url: URL
            var resultString = ""
            val urlParameters = StringBuilder()
            urlParameters.append("Action=fillareas")
            urlParameters.append("&WSParam=").append(Common.WsParam)
            urlParameters.append("&CountryId=").append(selected_country_id)
            urlParameters.append("&CityId=").append(selected_city_id_2)
            val tmp = urlParameters.toString()
            println("Action=fillAreas urlParameters== $tmp")


            try {
                url = URL(baseUrl)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true

                val dos = DataOutputStream(conn.outputStream)
                dos.writeBytes(urlParameters.toString())
                dos.flush()
                dos.close()


                val responseCode = conn.responseCode
                if (responseCode == 200) {
                    resultString = Common.streamToString(conn.inputStream)
                    println("Action=fillAreas Response== $resultString")

                    jsonObject = JSONObject(resultString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e1: JSONException) {
                e1.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            if (progressDialog != null)
                if (progressDialog!!.isShowing && !isFinishing)
                    progressDialog!!.dismiss()

            // The status field is compared as the string "true". Any other value, or a failed
            // request, leaves the area spinner unchanged.
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        for (i in 0 until jsonArray!!.length()) {

                            try {
                                // Both values are read before either list grows, so a row missing
                                // AreaId or AreaName is skipped without misaligning areaIds and
                                // areaNames.
                                val obj = JSONObject(jsonArray!!.get(i).toString())
                                val areaId = obj.getString("AreaId")
                                val area = obj.getString("AreaName")
                                areaNames.add(area)
                                areaIds.add(areaId)
                            } catch (exception: JSONException) {
                                exception.printStackTrace()

                            }

                        }
                        val thilakaam = ArrayAdapter(this@ActivityShoppingList,
                                R.layout.invisible_textview, areaNames)
                        thilakaam.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectArea.adapter = thilakaam
                        tv_spinner_SelectArea.text = "Select"

                        // "" and "0" both mean no earlier area. pos is -1 when the id is absent,
                        // and the label then stays "Select".
                        if (spinner_SelectArea.visibility == View.VISIBLE && (selected_area_id_2 != ""
                                        && selected_area_id_2 != "0")) {
                            val pos = areaIds.indexOf(selected_area_id_2)
                            spinner_SelectArea.setSelection(pos)
                            if (pos != -1) {
                                tv_spinner_SelectArea.text = spinner_SelectArea.selectedItem.toString()

                            }

                        }
                        spinner_SelectArea.performClick()


                    }
                } catch (e2: JSONException) {
                    e2.printStackTrace()
                }

            }


        }
    }

}
