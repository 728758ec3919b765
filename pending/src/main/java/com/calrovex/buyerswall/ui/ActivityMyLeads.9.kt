package com.calrovex.buyerswall.ui

import android.os.AsyncTask
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast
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

    // Loads the business list, fills the business spinner and, when there is at most
    // one business, starts loading the leads directly.
    @Suppress("DEPRECATION")
    inner class GetBusinessList : AsyncTask<Void, Void, Void>() {
        var getStatus = ""
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var position_to_select_from_intent: Int = 0

        override fun onPreExecute() {
            // Cleared before each load so a repeated run does not append duplicate businesses to
            // the spinner lists.
            businessIds?.clear()
            businessNames?.clear()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val link = Common.baseUrlAsyncTask
            val param = "Action=my_leads_business_list&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
            System.out.println("Action=my_leads_business_list urlParameters== $param")
            try {
                val url = URL(link)
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(param)
                wr.flush()
                wr.close()

                // Reading responseCode sends the request and waits for the server's reply.
                val responseCode = conn.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = conn.inputStream
                    val inputLine = Common.streamToString(inputStream)
                    System.out.println("Action=BusinessNames Response== $inputLine")
                    jsonObject = JSONObject(inputLine)
                    // getStatus is only set on an HTTP 200 with parseable JSON. After a network
                    // error, a JSON error or any other code it stays "", so onPostExecute changes
                    // nothing.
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
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("dtData")
                        jsonArray = data!!.getJSONArray("dtBusiness")

                        if (jsonArray!!.length() != 0) {
                            var obj: JSONObject? = null
                            var id: String? = null
                            var name: String? = null
                            for (i in 0 until jsonArray!!.length()) {
                                try {
                                    // Each entry is parsed inside its own try, so one entry
                                    // without BusinessId or BusinessName is skipped without losing
                                    // the rest.
                                    obj = JSONObject(jsonArray!!.get(i).toString())
                                    id = obj.getString("BusinessId")
                                    name = obj.getString("BusinessName")
                                    businessIds?.add(id) // for spinner dropdown
                                    businessNames?.add(name) // for spinner dropdown

                                    /* getting BusinessId field and first BusinessName to show to users*/
                                    if (i == 0) {
                                        selectedBusinessId = id
                                        selectedBusinessName = name
                                    }

                                    System.out.println("businessidfrom_intent=" + businessidfrom_intent + " BusinessId=" + id + " i=")
                                    if (businessidfrom_intent == id) {
                                        // Stays 0 when no entry matches businessidfrom_intent, so
                                        // the spinner then opens on the first business.
                                        position_to_select_from_intent = i
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                        // With zero or one business the spinner is hidden and leads load at once.
                        // Zero also reaches this branch and still starts GetMyPost.
                        if (businessIds!!.size > 1) {
                            val adp1 = ArrayAdapter(this@ActivityMyLeads, R.layout.spinner_item_16dp, businessNames as List<Any?>)
                            adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            sp_business.adapter = adp1// Add up the adapter to the spinner
                            System.out.println("position_to_select_from_intent=" + position_to_select_from_intent)
                            sp_business.setSelection(position_to_select_from_intent)
                            sp_business.visibility = View.VISIBLE
                        } else {
                            sp_business.visibility = View.GONE
                            /* setting to show first business details when there is only one business*/
                            if (Common.isInternetConnected(this@ActivityMyLeads)) {
                                // Earlier leads are cleared so the new GetMyPost result replaces
                                // them instead of being added to them.
                                arr_mypost?.clear()
                                // The filter text is read here on the main thread, before
                                // GetMyPost starts its background work.
                                searchtext = filter.text.toString()
                                GetMyPost().execute()
                            } else {
                                Common.showToast(
                                    this@ActivityMyLeads,
                                    Common.getInternetMsg(),
                                    Toast.LENGTH_LONG
                                )
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
