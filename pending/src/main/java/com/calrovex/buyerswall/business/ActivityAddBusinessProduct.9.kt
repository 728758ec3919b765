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
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityAddBusinessProduct : AppCompatActivity() {

   lateinit var sp_manufacturer: Spinner
   lateinit var sp_brand: Spinner
   private var i = 0
   lateinit  var tv_brand: TextView
   lateinit var tv_manufacturer: TextView
   lateinit var arr_ManufacturerNames: ArrayList<String>
   lateinit var arr_BrandNames: ArrayList<String>
   lateinit var progressDialog: ProgressDialog

    // Loads the manufacturer list from the server and fills the manufacturer spinner
    internal inner class GetManufacturers : AsyncTask<Void?, Void?, Void?>() {
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        /**
         * Stays empty unless a 200 response parsed with a status field. A network, HTTP or JSON
         * failure therefore leaves the spinner untouched in onPostExecute.
         */
        var getStatus = ""
        override fun onPreExecute() {
            progressDialog.show()
            // Each load starts from an empty list, so running the task again never duplicates
            // entries. Index 0 is then seeded with "Select" and id "0", keeping names and ids
            // aligned position for position.
            if (arr_ManufacturerIds != null) {
                arr_ManufacturerIds.clear()
            }
            if (arr_ManufacturerNames != null) {
                arr_ManufacturerNames.clear()
            }
            arr_ManufacturerNames?.add("Select")
            arr_ManufacturerIds?.add("0")
        }

        protected override fun doInBackground(vararg p0: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=getmanufacturermaster&WSParam=${Common.WsParam}&DeviceId=${Common.device_id}"
            println("Action=fillAreas urlParameters== $urlParameters")
            try {
                val con: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (con.responseCode == 200) {
                    val inputStream2: InputStream = con.inputStream
                    val bufferedReader2 = BufferedReader(InputStreamReader(inputStream2))
                    var line2: String? = null
                    var result2: String? = null
                    val responseStrBuilder2 = StringBuilder()
                    // Lines are joined without separators. That is harmless for a JSON body but
                    // would merge lines of any other format.
                    while (bufferedReader2.readLine().also { line2 = it } != null) responseStrBuilder2.append(
                        line2
                    )
                    result2 = responseStrBuilder2.toString()
                    println("Action=fillAreas Response== $result2")
                    //Jsonobject details
                    jsonObject = JSONObject(result2)
                    getStatus = jsonObject!!.getString("status")
                } //end of if
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Runs on the UI thread after doInBackground. The dialog is dismissed first so it closes
         * even when the load failed.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        for (i in 0 until jsonArray!!.length()) {
                            try {
                                // A malformed entry is skipped without stopping the loop. Both
                                // fields are read before either list grows, so a failure never
                                // leaves names and ids out of step.
                                val resultSetObject = JSONObject(jsonArray!!.get(i).toString())
                                val jid = resultSetObject.getString("ManufacturerId")
                                val jname = resultSetObject.getString("ManufacturerName")
                                arr_ManufacturerNames.add(jname)
                                arr_ManufacturerIds.add(jid)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityAddBusinessProduct,
                                R.layout.invisible_textview,
                                arr_ManufacturerNames
                            )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        sp_manufacturer.adapter = adapter
                        // An id of "" or "0" means nothing to restore, since "0" is the
                        // placeholder's id. For example, with ids ["0","7","9"] and a stored id of
                        // "9", position 2 is selected.
                        if (sp_manufacturer.visibility == View.VISIBLE && (selected_manufactureid != "" && selected_manufactureid != "0")) {
                            val pos = arr_ManufacturerIds.indexOf(selected_manufactureid)
                            sp_manufacturer.setSelection(pos)
                            // The label is copied only when the stored id was found in the fresh
                            // list.
                            if (pos != -1) tv_manufacturer.text =
                                sp_manufacturer.selectedItem.toString()
                        }
                        // Opens the dropdown as soon as the options arrive, so the user picks
                        // without another tap.
                        sp_manufacturer.performClick()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the brand list from the server and fills the brand spinner
    internal inner class GetBrands : AsyncTask<Void?, Void?, Void?>() {
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        /**
         * Empty unless the brand request returned 200 with a parsable status. Otherwise
         * onPostExecute only dismisses the dialog.
         */
        var getStatus = ""
        override fun onPreExecute() {
            progressDialog.show()
            // Same seeding as for manufacturers: brand index 0 is the "Select"/"0" placeholder, so
            // spinner positions match brand ids.
            if (arr_BrandIds != null) {
                arr_BrandIds.clear()
            }
            if (arr_BrandNames != null) {
                arr_BrandNames.clear()
            }
            arr_BrandIds?.add("0")
            arr_BrandNames?.add("Select")
        }

        protected override fun doInBackground(vararg p0: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters = "Action=getbrandmaster&WSParam=${Common.WsParam}&DeviceId=${Common.device_id}"
            println("Action=fillAreas urlParameters== $urlParameters")
            try {
                val con: HttpURLConnection = URL(url).openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (con.responseCode == 200) {
                    val inputStream2: InputStream = con.inputStream
                    val bufferedReader2 = BufferedReader(InputStreamReader(inputStream2))
                    var line2: String? = null
                    var result2: String? = null
                    val responseStrBuilder2 = StringBuilder()
                    while (bufferedReader2.readLine().also { line2 = it } != null) responseStrBuilder2.append(
                        line2
                    )
                    result2 = responseStrBuilder2.toString()
                    println("Action=getbrandmaster Response== $result2")
                    //Jsonobject details
                    jsonObject = JSONObject(result2)
                    getStatus = jsonObject!!.getString("status")
                } //end of if
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        for (i in 0 until jsonArray!!.length()) {
                            try {
                                // A broken brand entry is skipped. Both ids and names are read
                                // before adding, so the two lists stay the same length.
                                val resultSetObject = JSONObject(jsonArray!!.get(i).toString())
                                val jid = resultSetObject.getString("BrandId")
                                val jname = resultSetObject.getString("BrandName")
                                arr_BrandNames.add(jname)
                                arr_BrandIds.add(jid)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityAddBusinessProduct,
                                R.layout.invisible_textview,
                                arr_BrandNames
                            )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        sp_brand.adapter = adapter
                        // Restores a stored brand only when the spinner is shown and the id is a
                        // real one rather than "" or the "0" placeholder.
                        if (sp_brand.visibility == View.VISIBLE && (selected_brandid != "" && selected_brandid != "0")) {
                            val pos = arr_BrandIds.indexOf(selected_brandid)
                            sp_brand.setSelection(pos)
                            // The label is updated only when the stored brand id exists in the
                            // newly loaded list.
                            if (pos != -1) tv_brand.text = sp_brand.selectedItem.toString()
                        }
                        // Pops the brand dropdown open right after loading so the user can choose
                        // immediately.
                        sp_brand.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

}
