/*
 * Each time its view is created, the fragment fills the price and link from ActivityAddPost and
 * starts GetCurrency. GetCurrency posts an action form to Common.baseUrlAsyncTask off the main
 * thread and keeps the parsed reply and its status. onPostExecute then rebuilds both currency
 * lists on the main thread, binds the names to sp_currency and selects the saved currency id.
 */
package com.calrovex.buyerswall.ui.addpost

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

/**
 * Page two of the post: asking price with its currency, and a product link. arr_currency_id is
 * parallel to the spinner's rows, so ActivityAddPost reads the id at the selected position.
 */
class FragmentAddPost_org2 : Fragment() {

    lateinit var sp_currency: Spinner
    lateinit var ed_askingprice: EditText
    lateinit var ed_producturl: EditText
    lateinit var activityAddPost: ActivityAddPost
    /**
     * Both lists are cleared in onPostExecute, so running GetCurrency again does not duplicate
     * rows.
     */
    var arr_currency_id: ArrayList<String> = ArrayList()
    var arr_currency_name: ArrayList<String> = ArrayList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.fragment_add_post_org2, container, false)
        sp_currency = view.findViewById(R.id.sp_currency)
        ed_askingprice = view.findViewById(R.id.ed_askingprice)
        ed_producturl = view.findViewById(R.id.ed_producturl)
        activityAddPost = activity as ActivityAddPost
        ed_askingprice.setText(activityAddPost.Selected_asking_price)
        ed_producturl.setText(activityAddPost.Selected_producturl)
        // The task starts every time the view is made, so coming back to this page reloads the
        // currencies.
        GetCurrency().execute()
        return view
    }

    // Loads the currencies into sp_currency and selects the post's currency.
    inner class GetCurrency : AsyncTask<Void, Void, Void>() {
        var getStatus: String = ""
        var jsonObject: JSONObject? = null

        override fun doInBackground(vararg params: Void?): Void? {
            val strParamVal = "Action=getcurrencymasterlist" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
            var con: HttpURLConnection? = null
            try {
                con = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                // use closes the stream after writing. writeBytes sends only the low byte of each
                // char.
                DataOutputStream(con.outputStream).use { wr ->
                    wr.writeBytes(strParamVal)
                    wr.flush()
                }
                // Any other response code leaves getStatus empty, so onPostExecute shows only the
                // Select row.
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val jsonString: String = con.inputStream.use { Common.streamToString(it) }
                    println("getcurrencymasterlist Response==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    // Later code compares status with the string "true" only.
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                // Failures are only logged. If the parse failed, jsonObject stays null and
                // getStatus stays empty, and the status check keeps onPostExecute away from
                // jsonObject.
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                con?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // Position 0 is "Select" with id "0", which ActivityAddPost treats as no currency.
            arr_currency_id.clear()
            arr_currency_name.clear()
            arr_currency_id.add("0")
            arr_currency_name.add("Select")
            if (getStatus == "true") {
                try {
                    // The reply is expected to hold data.dtData as an array of objects, each with
                    // CurrencyId and CurrencyNameShort.
                    val jsonArrCurrencies = jsonObject!!.getJSONObject("data").getJSONArray("dtData")
                    for (i in 0 until jsonArrCurrencies.length()) {
                        val jsonObject1 = jsonArrCurrencies.getJSONObject(i)
                        arr_currency_id.add(jsonObject1.getString("CurrencyId"))
                        arr_currency_name.add(jsonObject1.getString("CurrencyNameShort"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // The fragment may have been detached while the request ran.
            val ctx = activity ?: return
            val adapter = ArrayAdapter(ctx, R.layout.spinner_item_16sp, arr_currency_name)
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            sp_currency.adapter = adapter
            // indexOf returns -1 when the saved id is not listed, for example after a failed load,
            // and the spinner then stays at position 0.
            val index = arr_currency_id.indexOf(activityAddPost.Selected_currencyid)
            if (index != -1) {
                sp_currency.setSelection(index)
            }
        }
    }
}
