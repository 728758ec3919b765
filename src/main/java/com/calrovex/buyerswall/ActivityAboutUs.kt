/*
 * Fetches a server-hosted HTML page, chosen by the page name passed in the launching intent, and
 * shows it in a WebView. onCreate reads the name, checks connectivity and starts AboutsUsTask. The
 * task's doInBackground posts a form body on a worker thread, parses the JSON reply and keeps it
 * with its status string. onPostExecute then runs on the UI thread, loads the HTML and dismisses
 * the progress dialog.
 */
package com.calrovex.buyerswall

import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.data.Common
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class ActivityAboutUs : AppCompatActivity() {
    lateinit var WebViewAboutUs: WebView
    var pageName: String = ""
    lateinit var progressDialog: ProgressDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Terms And Conditions</font>"))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        progressDialog = Common.getProgressDialog(this@ActivityAboutUs)
        WebViewAboutUs = findViewById(R.id.WebViewAboutUs)
        // The !! throws when the intent lacks a "PageName" extra, so every caller must supply one.
        pageName = intent.getStringExtra("PageName")!!
        // When offline no task starts, so only the toast appears and the WebView stays blank.
        if (Common.isInternetConnected(this@ActivityAboutUs)) {
            AboutsUsTask().execute()
        } else
            Common.showToast(this@ActivityAboutUs, "No internet connection", Toast.LENGTH_LONG)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes this screen; the superclass result is still returned for every
            // item.
            android.R.id.home -> this@ActivityAboutUs.finish()
        }
        return super.onOptionsItemSelected(item)
    }

    inner class AboutsUsTask : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Both fields are written in doInBackground and read in onPostExecute, which AsyncTask
         * runs afterwards on the UI thread.
         */
        var jsonObject: JSONObject? = null
        var getStatus: String? = null
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // The body is sent as plain key=value pairs joined by "&", e.g.
            // "Action=getstaticcontenttemplate&WSParam=…&pagename=<pageName>".
            val params = ("Action=getstaticcontenttemplate"
                    + "&WSParam=" + Common.WsParam + "&pagename=" + pageName)
            try {
                val url = URL(Common.baseUrlAsyncTask)
                println(params)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val wr = DataOutputStream(urlConnection.outputStream)
                wr.writeBytes(params)
                wr.flush()
                wr.close()
                // Any other response code leaves getStatus null, so onPostExecute shows "Unable to
                // load page".
                if (urlConnection.responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = urlConnection.inputStream
                    val mResponse = Common.streamToString(`in`)
                    jsonObject = JSONObject(mResponse)
                    println("Response ===$mResponse")
                    // A reply without "status" throws JSONException here, which leaves getStatus
                    // null.
                    getStatus = jsonObject!!.getString("status")
                    println("getStatus ===$getStatus")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // Only the exact string "true" counts as success; null or any other value goes to the
            // error branch.
            if (getStatus == "true") {
                try {
                    // Expected shape: dtData.dtHTM is an array of objects, each carrying its
                    // markup in HTMData.
                    val dtData = jsonObject!!.getJSONObject("dtData")
                    val dTHTM = dtData.getJSONArray("dtHTM")
                    // Each load replaces the previous content, so the last entry in dtHTM
                    // is what stays visible.
                    for (i in 0 until dTHTM.length()) {
                        val jsonObject = dTHTM.getJSONObject(i)
                        val html = jsonObject.getString("HTMData")
                        WebViewAboutUs!!.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
                        progressDialog!!.dismiss()
                    }
                } catch (e: JSONException) {
                    // A malformed payload closes the dialog without a toast, leaving the WebView
                    // blank.
                    progressDialog!!.dismiss()
                    e.printStackTrace()
                }
            } else {
                progressDialog!!.dismiss()
                Common.showToast(this@ActivityAboutUs, "Unable to load page", Toast.LENGTH_LONG)
            }
        }
    }
}
