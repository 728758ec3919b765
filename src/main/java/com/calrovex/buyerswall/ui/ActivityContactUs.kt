/*
 * Shows a contact form prefilled with the name, mobile number and email held in Common, loads a
 * list of enquiry types into a spinner, and posts the completed form to the web service at
 * Common.baseUrlAsyncTask. onCreate wires up the views, starts GETStateList when a connection is
 * present and installs the submit handler. GETStateList fills the parallel StateIds/StateNames
 * lists, and the spinner listener reads them to set SelectedStateId. The submit handler validates
 * and URL-encodes the fields into the Selected* properties, which ContactIsTask then reads on its
 * background thread to build the POST body. A "true" status closes the screen.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.util.Patterns
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.NetworkManager
import com.calrovex.buyerswall.util.toast

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityContactUs : AppCompatActivity() {

    /**
     * Nullable view references assigned in onCreate; every later use dereferences them with !!, so
     * they must not be read before setContentView and findViewById have run.
     */
    var ed_name: EditText? = null
    var ed_mobno: EditText? = null
    var spinner_SelectState: Spinner? = null
    var edt_emailAddress: EditText? = null
    var ed_message: EditText? = null
    var btn_Register: AppCompatButton? = null

    /**
     * Form values captured when Submit is pressed; Name and Message are replaced by their
     * URL-encoded form before ContactIsTask reads them, while Email and mobile number stay raw and
     * are encoded when the body is built.
     */
    var SelectedProfileName = ""
    var SelectedEmail = ""
    var SelectedMobNo = ""
    var SelectedMessage = ""
    var SelectedContactUsFor = ""
    /**
     * Parallel lists: StateIds[i] is the id for the spinner entry StateNames[i]. Both are cleared
     * in GETStateList.onPreExecute and refilled in its onPostExecute, both on the main thread.
     */
    val StateNames = ArrayList<String>()
    val StateIds = ArrayList<String>()
    /**
     * "0" means no type has been picked; it is what gets sent as ContactusTypeId if the list never
     * loaded or stayed empty.
     */
    var SelectedStateId = "0"
    var SelectedStateName = ""

    var progressDialog: ProgressDialog? = null
    var network: NetworkManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contactus)

        /* SETTING UP TOOL BAR */
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // Html.fromHtml turns the font tag into styled text so the title shows in white.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Contact Us</font>")
        supportActionBar!!.show()



        /* INITIALISING AND DECLARING FIELDS */
        network = NetworkManager(this)
        // Created once and shared with ContactIsTask, which shows it before the request and
        // dismisses it afterwards; it is not cancelable, so the user waits for the reply.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Please wait")
        progressDialog!!.setCancelable(false)

        btn_Register = findViewById(R.id.btn_Register)
        btn_Register!!.text = "Submit"
        ed_name = findViewById(R.id.ed_name)
        ed_mobno = findViewById(R.id.ed_mobno)
        // Fields start with values already held in Common; the user may edit them before
        // submitting.
        ed_mobno!!.setText(Common.mobile_number)
        spinner_SelectState = findViewById(R.id.spinner_SelectState)
        edt_emailAddress = findViewById(R.id.edt_emailAddress)
        edt_emailAddress!!.setText(Common.Email)
        ed_message = findViewById(R.id.ed_message)
        ed_name!!.setText(Common.profileName)

        spinner_SelectState!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(spinner_SelectState!!.windowToken, 0)
                // Until GETStateList has added entries, a selection leaves SelectedStateId at its
                // previous value instead of indexing an empty list. The position maps straight
                // into both lists because the adapter is built from StateNames in the same order.
                if (StateIds.size > 0) {
                    SelectedStateId = StateIds[position]
                    SelectedStateName = StateNames[position]
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {

            }
        }


        /* FUNCTION CALL TO GET CONTACT US TYPES FROM WEB SERVICE */
        if (network!!.isConnectedToInternet) {
            // Runs each time the activity is created, so a recreated screen reloads the list.
            GETStateList().execute()
        } else {
            toast("No internet connection")
        }


        // Reads every field, builds a list of what is missing or malformed, and then either shows
        // that list in a dialog or encodes the values and starts the submission.
        btn_Register!!.setOnClickListener {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(btn_Register!!.windowToken, 0)
            SelectedProfileName = ed_name!!.text.toString()
            SelectedEmail = edt_emailAddress!!.text.toString()
            SelectedMobNo = ed_mobno!!.text.toString()
            SelectedMessage = ed_message!!.text.toString()
            SelectedContactUsFor = spinner_SelectState!!.selectedItemPosition.toString()

            // Each failing check appends a label and a trailing comma; for example, an empty name
            // and message give "Name,Message,".
            var emptyForm = ""
            if (SelectedProfileName == "") {
                emptyForm += "Name,"
            }
            if (SelectedMobNo == "") {
                emptyForm += "Contact Number,"
            }
            // Email is optional: an empty one passes, and only a non-empty address that fails the
            // pattern is reported.
            if (SelectedEmail != "" && !Patterns.EMAIL_ADDRESS.matcher(SelectedEmail).matches()) {
                emptyForm += "Valid Email Address,"
            }
            if (SelectedMessage == "") {
                emptyForm += "Message,"
            }

            if (emptyForm != "") {

                emptyForm = emptyForm.replace(", $".toRegex(), "")
                // Drops the final comma before a full stop is added, so "Name,Message," becomes
                // "Name,Message." and the dialog reads "Please enter Name,Message.".
                if (emptyForm.endsWith(",")) {
                    emptyForm = emptyForm.substring(0, emptyForm.length - 1)
                }
                emptyForm += "."
                emptyForm.trim { it <= ' ' }
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)
                builder.setMessage("Please enter $emptyForm")
                builder.setPositiveButton("Ok") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
                val errorDialog = builder.create()
                errorDialog.show()

            } else {

                //Encoding of text
                SelectedProfileName = URLEncoder.encode(SelectedProfileName, "utf-8")
                // These two values are encoded once here, and ContactIsTask inserts them into the
                // body unchanged. A later press of Submit rereads the raw text from the fields
                // before encoding again.
                SelectedMessage = URLEncoder.encode(SelectedMessage, "utf-8")


                /* FUNCTION CALL TO SUBMIT INFORMATION TO WEB SERVICE*/
                if (network!!.isConnectedToInternet) {
                    // When offline, nothing is sent and no message is shown.
                    ContactIsTask().execute()
                }
            }
        }
    }

    /**
     * Any touch that no child view consumes hides the keyboard; returning true marks the event as
     * handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(ed_name!!.windowToken, 0)
        return true
    }

    /* WEB SERVICE TO GET CONTACT US TYPE LIST */
    inner class GETStateList : AsyncTask<Void, Void, Void>() {
        /**
         * Response state filled in doInBackground and read in onPostExecute. getStatus stays empty
         * if the request fails, the reply is not 200, or the body has no readable status.
         */
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""

        /**
         * Clearing on the main thread before the request keeps repeated loads from duplicating
         * entries.
         */
        override fun onPreExecute() {
            StateIds.clear()
            StateNames.clear()
        }

        /**
         * Runs on a worker thread; it only reads Common values and writes this task's own fields,
         * leaving all UI work to onPostExecute.
         */
        override fun doInBackground(vararg p0: Void?): Void? {
            val urlForWebService = Common.baseUrlAsyncTask

            // Form-encoded POST body; the only parameters are the action name and Common.WsParam.
            val urlParameters = "Action=get_contactus_type&WSParam=" + Common.WsParam

            println("Action=getstatelist urlParameters== $urlParameters")

            try {
                val url = URL(urlForWebService)
                val responseStringBuilder = StringBuilder()

                // The inner finally disconnects whatever happens. IO and JSON errors are caught
                // outside it and only printed, which leaves getStatus empty.
                val urlConnection = url.openConnection() as HttpURLConnection
                try {
                    urlConnection.requestMethod = "POST"
                    urlConnection.doOutput = true

                    val wr = DataOutputStream(urlConnection.outputStream)
                    wr.writeBytes(urlParameters)
                    wr.flush()
                    wr.close()

                    // Reading responseCode sends the request and waits for the status; only a 200
                    // reply is read, and any other code leaves the task with no data.
                    val responseCode = urlConnection.responseCode

                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        val input = BufferedReader(InputStreamReader(urlConnection.inputStream))

                        try {
                            // Lines are joined without separators, which is enough for JSON
                            // because newlines between tokens are only whitespace.
                            var strLine = input.readLine()
                            while (strLine != null) {
                                responseStringBuilder.append(strLine)
                                strLine = input.readLine()
                            }
                        } finally {
                            input.close()
                        }
                        val response = responseStringBuilder.toString()

                        println("Action=getstatelist Response== $response")

                        jsonObject = JSONObject(response)
                        getStatus = jsonObject!!.getString("status")
                    }
                } finally {
                    urlConnection.disconnect()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            // Only a status string of exactly "true" populates the spinner; otherwise it keeps
            // whatever adapter it already had.
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        // Expected shape:
                        // {"status":"true","data":{"dtData":[{"ContactusTypeId":...,"ContactusType":...}]}}.
                        // A missing data or dtData key throws, and the adapter setup below is
                        // skipped.
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        if (jsonArray!!.length() != 0) {
                            for (i in 0 until jsonArray!!.length()) {
                                // A malformed entry is skipped on its own. Ids and names stay
                                // aligned because both are added only after both reads succeed.
                                try {
                                    val jsonObject = JSONObject(jsonArray!!.get(i).toString())
                                    val id = jsonObject.getString("ContactusTypeId")
                                    val name = jsonObject.getString("ContactusType")
                                    StateNames.add(name)
                                    StateIds.add(id)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }

                        // The adapter wraps StateNames itself, so spinner positions match indexes
                        // into StateIds.
                        val adapter =
                            ArrayAdapter(this@ActivityContactUs, R.layout.spinner_item_16sp, StateNames)
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        spinner_SelectState!!.setAdapter(adapter)
                        // Restores a previously chosen id by finding its position in the freshly
                        // loaded ids.
                        if (SelectedStateId != "0") {
                            val index = StateIds.indexOf(SelectedStateId)
                            spinner_SelectState!!.setSelection(index)
                        } else {
                            SelectedStateId = "0"
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /* WEB SERVICE TO SUMBIT INFORMATION */
    inner class ContactIsTask : AsyncTask<Void, Void, Void>() {
        /**
         * As in GETStateList, getStatus is left empty when no status could be read.
         */
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            val urlForWebService = Common.baseUrlAsyncTask
            // Name and Message were already encoded by the submit handler, and Email and ContactNo
            // are encoded here. For example, a name "A B" arrives as "A+B".
            val urlParameters = "Action=contactus&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id +
                    "&Name=" + SelectedProfileName +
                    "&EmailAddress=" + URLEncoder.encode(SelectedEmail, "utf-8") +
                    "&ContactNo=" + URLEncoder.encode(SelectedMobNo, "utf-8") +
                    "&ContactusTypeId=" + SelectedStateId +
                    "&Message=" + SelectedMessage

            println("Url Parameter For pROFILE ==$urlParameters")
            try {
                val url = URL(urlForWebService)
                val responseStringBuilder = StringBuilder()

                val urlConnection = url.openConnection() as HttpURLConnection
                try {
                    urlConnection.requestMethod = "POST"
                    urlConnection.doOutput = true

                    val wr = DataOutputStream(urlConnection.outputStream)
                    wr.writeBytes(urlParameters)
                    wr.flush()
                    wr.close()

                    // Only a 200 reply is parsed; any other code leaves getStatus empty, and
                    // onPostExecute reports the failure.
                    val responseCode = urlConnection.responseCode
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        val responseStream = urlConnection.inputStream

                        val input = BufferedReader(InputStreamReader(responseStream))

                        try {
                            var strLine = input.readLine()
                            while (strLine != null) {
                                responseStringBuilder.append(strLine)
                                strLine = input.readLine()
                            }
                        } finally {
                            input.close()
                        }
                        val response = responseStringBuilder.toString()
                        println("Update_Profile_Details==$response")
                        jsonObject = JSONObject(response)
                        getStatus = jsonObject!!.getString("status")
                    }
                } finally {
                    urlConnection.disconnect()
                }
            } catch (e: IOException) {
                // onPostExecute still runs after these handlers and dismisses the dialog as well.
                e.printStackTrace()
                progressDialog!!.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
                progressDialog!!.dismiss()
            }

            return null
        }

        /**
         * Dismisses the dialog; only on "true" it thanks the user and closes the screen. When no
         * reply could be read (network error, non-200 or unparsable body) it says so.
         */
        override fun onPostExecute(aVoid: Void?) {

            progressDialog!!.dismiss()

            // A status other than "true" or empty, such as "false", closes the dialog with no
            // message and leaves the form open for editing.
            if (getStatus == "true") {
                toast("Thank You For Contacting Us")
                finish()
            } else if (getStatus == "") {
                toast("Unable to submit, please try again")
            }

        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and closes the
     * screen; other items get the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
