/*
 * Runs phone-number sign-in. The screen loads a country list into a spinner, checks the typed
 * number against the chosen country's digit count, and posts it to the server. The server's reply
 * either sends the user on to registration or shows a block for entering a code. Each server call
 * is an inner AsyncTask that POSTs a form body to Common.baseUrlAsyncTask in doInBackground, keeps
 * the reply's "status" field, and acts on it in onPostExecute on the main thread. Shared
 * preferences under Common.SharedPrefName and the globals in Common carry the device id, profile
 * and country from one call to the next. A confirmed code leads to ActivityRegister, or through
 * GetUserProfileDetails to MainActivityFirebase.
 */
package com.calrovex.buyerswall.ui.login

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import com.google.gson.Gson
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.data.Validation
import com.calrovex.buyerswall.firebase.MainActivityFirebase
import com.calrovex.buyerswall.util.setDataToSp
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * All network work is started from click and selection listeners set in onCreate, and every task
 * reads and writes this activity's fields. The order of tasks therefore comes from user actions,
 * not from one fixed sequence.
 */
class ActivityVerifyMobileNumber : AppCompatActivity() {
    /**
     * Filled in onCreate from this app's own package entry and read later by
     * InsertAppDeviceDetails for the version name; it stays null if the lookup fails.
     */
    var pInfo: PackageInfo? = null

    var edt_verificationCode: EditText? = null

    var vibrator: Vibrator? = null
    var btn_VerifyNext: AppCompatButton? = null
    var btn_getStarted: AppCompatButton? = null
    var edt_VerifyMoNo: EditText? = null
    var spinnerCountry: Spinner? = null

    var CountryName: String? = null
    var countryCode: String? = null

    var txt_DidNotGet: TextView? = null

    var txt_resendVerification: TextView? = null
    var ll_verificationcode: LinearLayout? = null

    /**
     * arrayCountry, countries and countryids are filled together, row by row, by GETCountryList.
     * The spinner adapter shows countries, and onItemSelected indexes arrayCountry with the same
     * position, so the three lists must stay the same length and in the same order.
     */
    var arrayCountry = ArrayList<Country>()
    var countries = ArrayList<String>()
    var country: Country? = null

    var cID: String? = null
    var cName: String? = null
    var ISDCode: String? = null
    var MobileNumberLength: String? = null
    var countryids = ArrayList<String>()
    /**
     * Exact character count the number must have, taken from the selected country's
     * MobileNumberLength. It stays 0 until a country is selected, and since an empty field fails
     * checkValidation, no number can be submitted before the list loads.
     */
    var mobileNumberValidation = 0
    var tv_stdcode: TextView? = null
    var CountryMobileExtension = ""
    /**
     * The previous number and country come from preferences; previous_countryname chooses which
     * spinner row is selected first.
     */
    var previous_mobileno: String? = ""
    var previous_countryname: String? = ""
    var countryId: String? = null
    var Profileid_verification_code: String? = null
    /**
     * The first spinner selection event comes from setSelection after the list loads; this flag
     * lets that event keep the restored number instead of clearing it.
     */
    var isfirsttime = true
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full-screen is set before setContentView so the window flags apply to the first layout.
        this.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_verify_mobile_number)
        try {
            // Only this app's own package is looked up, so the catch branch just logs and leaves
            // pInfo null.
            pInfo = packageManager.getPackageInfo(this.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        btn_VerifyNext = findViewById<View>(R.id.btn_Next) as AppCompatButton
        edt_VerifyMoNo = findViewById<View>(R.id.edt_VerifyMoNo) as EditText
        spinnerCountry = findViewById<View>(R.id.spinner_CountryVerifyMoNo) as Spinner
        txt_DidNotGet = findViewById<View>(R.id.txt_DidNotGet) as TextView
        txt_resendVerification = findViewById<View>(R.id.txt_resendVerification) as TextView
        ll_verificationcode = findViewById<View>(R.id.ll_verificationcode) as LinearLayout
        edt_verificationCode = findViewById<View>(R.id.edt_verificationCode) as EditText
        btn_getStarted = findViewById<View>(R.id.btn_sendVerification) as AppCompatButton
        tv_stdcode = findViewById<View>(R.id.tv_stdcode) as TextView
        val sh = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
        // The field is prefilled only when a number was saved earlier; a first run starts empty.
        if ("${sh.getString("mobile_number", "")}" != "") {
            edt_VerifyMoNo!!.setText(sh.getString("mobile_number", ""))
        }
        previous_mobileno = sh.getString("mobile_number", "")
        previous_countryname = sh.getString("CountryName", "")
        // The saved country code and id are used until the spinner reports a selection, which
        // overwrites countryCode, countryId and CountryName.
        countryCode = sh.getString("Countrycode", "")
        countryId = sh.getString("countryId", "")
        // Second step: submits the typed code once a number has been accepted and the code block
        // is shown.
        btn_getStarted!!.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(btn_getStarted!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            if (checkValidation_verification()) {
                val FinVerificationCode = edt_verificationCode!!.text.toString()
                // When offline, a click here does nothing: no toast is shown and the button stays
                // enabled.
                if (Common.isInternetConnected(this@ActivityVerifyMobileNumber)) {
                    val sh = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                    // The button is disabled while the code is checked. It is re-enabled when the
                    // server answers with a mismatch, or after a failed request or a status other
                    // than "true".
                    btn_getStarted!!.isEnabled = false
                    // The device id was stored by VerifyMobileNumber; if it is missing, the string
                    // template turns the null into the text "null", which is then sent.
                    Common.device_id = "${sh.getString("device_id", null)}"
                    GetVerificationCode(FinVerificationCode, Common.device_id).execute()
                }
            }
        }
        // The country list is fetched once per creation. When offline a toast is shown, the
        // spinner stays empty and mobileNumberValidation stays 0.
        if (Common.isInternetConnected(this)) {
            GETCountryList().execute()
        } else {
            Common.showToast(this, Common.internetMsg)
        }
        txt_resendVerification!!.setOnClickListener(View.OnClickListener {
            val wsParam = Common.WsParam
            val sh1 = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
            // Common.device_id is refreshed from preferences first, because ReSendVerification
            // reads that global rather than taking a parameter.
            Common.device_id = "${sh1.getString("device_id", null)}"
            if (!Common.isInternetConnected(this@ActivityVerifyMobileNumber)) {
                Common.showToast(this@ActivityVerifyMobileNumber, Common.internetMsg)
            } else {
                ReSendVerification().execute()
            }
        })
        // Changing the number hides the verification code block again
        edt_VerifyMoNo!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // before_ is the activity field declared below onCreate, so the old text survives
                // until onTextChanged compares against it.
                before_ = s.toString()
                val str = "before_=  $before_"
                print(str)
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val after_ = s.toString()
                val str = "after_= $after_"
                println(str)
                // Both sides are trimmed and compared ignoring case, so adding only leading or
                // trailing spaces, e.g. "98765" to "98765 ", does not hide the code block.
                val s_before = before_.trim { it <= ' ' }
                val s_after = after_.trim { it <= ' ' }
                if (!s_before.equals(s_after, ignoreCase = true)) {
                    ll_verificationcode!!.visibility = View.GONE
                    btn_VerifyNext!!.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        spinnerCountry!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int,
                                        arg3: Long) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(spinnerCountry!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                println("spinner onItemSelected called..")
                // The guard covers selection events that arrive before the list is loaded;
                // position is valid for arrayCountry because the adapter is built from the
                // index-aligned countries list.
                if (arrayCountry.size > 0) {
                    countryId = arrayCountry[position].getcId()
                    countryCode = arrayCountry[position].getISDCode()
                    CountryName = arrayCountry[position].getcName()
                    // MobileNumberLength is kept as text, so toInt throws if the server sends
                    // something that is not an integer.
                    mobileNumberValidation = arrayCountry[position].mobileNumberLength.toInt()
                    edt_VerifyMoNo!!.hint = "Enter Mobile Number"
                    tv_stdcode!!.text = "+$countryCode"
                    // Only later, user-made selections clear the number and reset the screen to
                    // the first step, since a number typed for one country need not fit another.
                    if (isfirsttime) {
                        isfirsttime = false
                    } else {
                        ll_verificationcode!!.visibility = View.GONE
                        btn_VerifyNext!!.visibility = View.VISIBLE
                        edt_VerifyMoNo!!.setText("")
                    }
                }
                val str = "spinner onItemSelected CountryName => $CountryName"
                println(str)
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
        btn_VerifyNext!!.setOnClickListener {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(btn_VerifyNext!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            if (checkValidation()) {
                // The length check counts every character, spaces included. For a country length
                // of 10, "9876543210" passes, while "98765 43210" (11 characters) gets the toast.
                if (edt_VerifyMoNo!!.text.length == mobileNumberValidation) {
                    val adb = AlertDialog.Builder(this@ActivityVerifyMobileNumber)
                    adb.setMessage("A message will be sent on + $countryCode (${edt_VerifyMoNo!!.text.toString()})" +
                            "." + " " + "Please confirm if this is your number" + ".")
                    // "No" sits on the positive button and "Yes" on the negative one; the handlers
                    // follow the labels, so "Yes" is the one that sends the request.
                    adb.setPositiveButton("No") { dialog_, _ -> dialog_.cancel() }
                    adb.setNegativeButton("Yes") { _, _ ->
                        if (Common.isInternetConnected(this@ActivityVerifyMobileNumber)) {

                            // The trimmed number is sent to the server, while VerifyMobileNumber
                            // later saves the field's untrimmed text to preferences and Common.
                            VerifyMobileNumber(edt_VerifyMoNo!!.text.toString().trim { it <= ' ' }).execute()

                        }
                    }
                    adb.create().show()
                } else {
                    Toast.makeText(applicationContext, "Please Enter Valid Mobile Number", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    var before_ = ""

    /**
     * The shared Validation.REQUIRED_MSG is set on every call, because
     * checkValidation_verification writes to the same global.
     */
    protected fun checkValidation(): Boolean {
        Validation.REQUIRED_MSG = "Mandatory"
        return Validation.hasText(edt_VerifyMoNo)
    }

    protected fun checkValidation_verification(): Boolean {
        Validation.REQUIRED_MSG = "Mandatory"
        return Validation.hasText(edt_verificationCode)
    }

    /**
     * Touches that no view consumes hide the keyboard; returning true marks the event as consumed.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(btn_VerifyNext!!.windowToken, 0)
        return true
    }

    private fun isNetworkAvailable() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        if (activeNetworkInfo != null) {
            activeNetworkInfo.isConnected
        }
    }

    override fun onResume() {
        super.onResume()
        isNetworkAvailable()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Back closes this screen without going through the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Opens the main screen and finishes this one so back does not return to verification;
     * GetUserProfileDetails calls it when it is done.
     */
    fun Next() {
        val I = Intent(this@ActivityVerifyMobileNumber, MainActivityFirebase::class.java)
        startActivity(I)
        finish()
    }

    /**
     * Checks the entered code against the server for the given device id, then routes the user on
     * success.
     */
    inner class GetVerificationCode(var VerificationCode: String, var DeviceId: String) : AsyncTask<Void?, Void?, Void?>() {
        var progressHUD: ProgressDialog? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        /**
         * It stays "" on a non-200 reply or any caught exception, and onPostExecute then takes the
         * "Verification failed" branch.
         */
        var getStatus = ""
        var jsonArray: JSONArray? = null
        var isSucess: String? = null
        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityVerifyMobileNumber)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            val sb = StringBuilder()
                    .append("Action=" + "Verify_Mobile")
                    .append("&WSParam=" + Common.WsParam)
                    .append("&DeviceId=" + DeviceId)
                    .append("&UserVerificationCode=" + VerificationCode)
            val urlParameters = "$sb"
            // Only the part of the body before the code is printed, so the log never contains the
            // code itself.
            println("Action=Verify_Mobile urlParameters ==> ${urlParameters.substringBefore("&UserVerificationCode=")}")
            try {
                var `in`: InputStream?
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                // writeBytes keeps only the low byte of each char, and the code and device id are
                // not URL-encoded, so the body is exact only for plain ASCII values.
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    `in` = connection.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("Action=Verify_Mobile Response==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // The dialog is dismissed before any branch, because every branch either leaves the
            // screen or shows a toast.
            progressHUD!!.dismiss()
            if (getStatus != null) {
                if (getStatus == "true") {
                    val sp = getSharedPreferences(Common.SharedPrefName,
                            Context.MODE_PRIVATE)
                    val edit = sp.edit()
                    edit.putString("isBackFrom_verification_code", "no")
                    edit.commit()
                    try {
                        // If "Success" is missing, the JSONException is caught and isSucess stays
                        // null; the case-sensitive check below then treats this as a mismatch.
                        isSucess = jsonObject!!["Success"] as String
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Only the exact text "True" counts as a match; "true" or null goes to the
                    // mismatch branch, which clears the field.
                    if (isSucess.equals("True")) {
                        val sh = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                        Common.mobile_number = "${sh.getString("mobile_number", null)}"
                        Common.isProgressShow = "${sh.getString("isProgressShow", "Yes")}"
                        val isNew = sh.getString("isNew", "")
                        val profilename = sh.getString("profileName", "")
                        // There are three routes: isNew "true" goes to registration; a stored
                        // profile name loads the profile and then opens the main screen; anything
                        // else goes to registration. Each route first sets verify, Login and
                        // isProgressShow.
                        if (isNew.equals("true")) {
                            val sp1 = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                            val editor = sp1.edit()
                            editor.putString("verify", "Yes")
                            editor.putString("Login", "Yes")
                            editor.putString("isProgressShow", "No")
                            editor.commit()
                            val I = Intent(this@ActivityVerifyMobileNumber, ActivityRegister::class.java)
                            startActivity(I)
                            // A new code request is sent after registration starts, using the
                            // Common.device_id already set.
                            ReSendVerification().execute()
                            finish()
                        } else if (profilename != null && !profilename.equals("", ignoreCase = true)) {
                            val sp1 = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                            val editor = sp1.edit()
                            editor.putString("verify", "Yes")
                            editor.putString("Login", "Yes")
                            editor.putString("isProgressShow", "No")
                            editor.commit()
                            // This route does not finish here; GetUserProfileDetails ends in
                            // Next(), which opens MainActivityFirebase.
                            GetUserProfileDetails().execute()
                        } else {
                            val sp1 = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                            val editor = sp1.edit()
                            editor.putString("verify", "Yes")
                            editor.putString("Login", "Yes")
                            editor.putString("isProgressShow", "No")
                            editor.commit()
                            val I = Intent(this@ActivityVerifyMobileNumber, ActivityRegister::class.java)
                            startActivity(I)
                            ReSendVerification().execute()
                            finish()
                        }
                        // The device details upload runs on all three routes, even after finish(),
                        // because the inner task still holds this activity.
                        if (Common.isInternetConnected(this@ActivityVerifyMobileNumber)) {
                            InsertAppDeviceDetails().execute()
                            val sh2 = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                            Profileid_verification_code = sh2.getString("profileId", null)
                        } else {
                            Common.showToast(this@ActivityVerifyMobileNumber, Common.internetMsg)
                        }
                    } else {
                        Toast.makeText(applicationContext, "Verification code does not match", Toast.LENGTH_SHORT).show()
                        edt_verificationCode!!.setText("")
                        btn_getStarted!!.isEnabled = true
                    }
                } else {
                    Toast.makeText(applicationContext, "Verification failed, please try again", Toast.LENGTH_SHORT).show()
                    btn_getStarted!!.isEnabled = true
                }
            }
        }
    }

    /**
     * First step: posts the chosen country and number, stores what the server returns, and then
     * either shows the code block or moves on to registration.
     */
    inner class VerifyMobileNumber(var MoNum: String) : AsyncTask<Void?, Void?, Void?>() {
        var progressHUD: ProgressDialog? = null
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var isSucess: String? = null
        var isNew: String? = null
        var deviceId: String? = null
        var profileId = ""
        var FirstName = ""
        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityVerifyMobileNumber)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            // Every value here is URL-encoded as UTF-8; a null country field reaches the encoder
            // as the text "null" through the template.
            val sb = StringBuilder()
                    .append("Action=" + "Check_Mobile")
                    .append("&WSParam=" + Common.WsParam)
                    .append("&MobileNumber=" + URLEncoder.encode(MoNum, "UTF-8"))
                    .append("&CountryCode=" + URLEncoder.encode("$countryCode", "UTF-8"))
                    .append("&CountryName=" + URLEncoder.encode("$CountryName", "UTF-8"))
                    .append("&CountryId=" + URLEncoder.encode("$countryId", "UTF-8"))
            val urlParameters = "$sb"
            println("Action=Check_Mobile urlParameters-->$urlParameters")
            try {
                var `in`: InputStream?
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("responseCode == $responseCode")
                    `in` = connection.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("Action=Check_Mobile Response  ==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            progressHUD!!.cancel()
            // Only a "true" status is handled; any other result just closes the dialog and gives
            // no message.
            if (getStatus == "true") {
                try {
                    val data = jsonObject!!.getJSONObject("data")
                    isNew = jsonObject!!.getString("isNew")
                    deviceId = jsonObject!!.getString("DeviceId")
                    val jsonArray = data.getJSONArray("profiledata")
                    // Each entry overwrites the previous one, so the last profile in the array
                    // wins; an empty array leaves profileId and FirstName as "".
                    for (i in 0 until jsonArray.length()) {
                        val jsonobject = JSONObject(jsonArray[i].toString())
                        profileId = jsonobject.getString("ProfileId")
                        FirstName = jsonobject.getString("ProfileName")
                    }

                    if (getStatus == "true") {
                        // The exact text "false" marks a known number; any other isNew value takes
                        // the registration branch below.
                        if (isNew == "false") {
                            val editor = getSharedPreferences(Common.SharedPrefName, MODE_PRIVATE).edit()
                            editor.putString("mobile_number", edt_VerifyMoNo!!.text.toString())
                            editor.putString("device_id", deviceId)
                            editor.putString("introScreenShow", "Yes")
                            editor.putString("profileId", profileId)
                            editor.putString("isNew", isNew)
                            editor.putString("profileName", FirstName)
                            editor.putString("CountryName", CountryName)
                            editor.putString("Countrycode", countryCode)
                            editor.putString("countryId", countryId)
                            editor.putString("VerificationCodeSent", "yes")
                            editor.commit()
                            // profileId is also written through setDataToSp, besides the editor
                            // above.
                            setDataToSp("profileId", profileId)
                            Common.device_id = deviceId as String
                            Common.profileId = profileId
                            Common.mobile_number = edt_VerifyMoNo!!.text.toString()
                            val I = Intent(this@ActivityVerifyMobileNumber, ActivityRegister::class.java)
                            // The code is requested before choosing the sub-path, so both the
                            // code-entry case and the registration case get a code sent.
                            ReSendVerification().execute()
                            // A known number with a profile name enters its code here and signs
                            // in without registering again.
                            if (FirstName != "") {
                                ll_verificationcode!!.visibility = View.VISIBLE
                                btn_VerifyNext!!.visibility = View.GONE
                                return
                            }
                            startActivity(I)
                            finish()
                        } else {
                            val editor = getSharedPreferences(Common.SharedPrefName, MODE_PRIVATE).edit()
                            editor.putString("mobile_number", edt_VerifyMoNo!!.text.toString())
                            editor.putString("device_id", deviceId)
                            editor.putString("introScreenShow", "Yes")
                            editor.putString("profileId", profileId)
                            editor.putString("isNew", isNew)
                            editor.putString("profileName", FirstName)
                            editor.putString("CountryName", CountryName)
                            editor.putString("Countrycode", countryCode)
                            editor.putString("countryId", countryId)
                            editor.putString("VerificationCodeSent", "yes")
                            editor.commit()
                            // The template turns a null device id into the text "null" instead of
                            // throwing, unlike the cast in the branch above.
                            Common.device_id = "$deviceId"

                            Common.mobile_number = edt_VerifyMoNo!!.text.toString()
                            val I = Intent(this@ActivityVerifyMobileNumber, ActivityRegister::class.java)
                            ReSendVerification().execute()
                            startActivity(I)
                            finish()
                        }
                    }
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Asks the server to send a verification code again for Common.device_id; callers must set
     * that global before execute.
     */
    inner class ReSendVerification : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var getStatus = ""
        var jsonArray: JSONArray? = null
        var Sucess: String? = null
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            val sb = StringBuilder()
                    .append("Action=" + "Resend_Verification_Code")
                    .append("&WSParam=" + Common.WsParam)
                    .append("&DeviceId=" + Common.device_id)
            val urlParameters = "$sb"
            println("Resend_Verification_Code urlParameters ===>$urlParameters")
            try {
                var `in`: InputStream?
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("Resend_Verification_Code responseCode ===>$responseCode")
                    `in` = connection.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("Action=Resend_Verification_Code Response ==>$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (getStatus != null) {
            }
        }
    }

    /**
     * Uploads device and app details for Common.device_id after a successful code check.
     */
    inner class InsertAppDeviceDetails : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var isSucess: String? = null
        var VerificationCode: String? = null
        var DeviceId: String? = null
        var data: JSONObject? = null
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            var appVersionName: String? = null
            try {
                // Only NameNotFoundException is caught here, so a null pInfo is not handled by
                // this block.
                appVersionName = pInfo!!.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Build.VERSION.SDK is the API level as a string, and Build.MODEL is the device model
            // name.
            val apiLevel = Build.VERSION.SDK
            val device = Build.MODEL
            val display = windowManager.defaultDisplay
            val width = display.width
            val height = display.height
            // Width and height come from the default display in pixels, giving text such as "1080
            // X 1920"; none of these values are URL-encoded before being added to the body.
            val screenDeatlis = "$width X $height"
            val baseUrl = Common.baseUrlAsyncTask
            val sb = StringBuilder()
                    .append("Action=" + "Insert_App_Device_Details")
                    .append("&WSParam=" + Common.WsParam)
                    .append("&DeviceId=" + Common.device_id)
                    .append("&DeviceName=$device")
                    .append("&OSName=Android")
                    .append("&OSVersion=$apiLevel")
                    .append("&ScreenDetails=$screenDeatlis")
                    .append("&DeviceDetails=")
                    .append("&AppVersion=$appVersionName")
                    .append("&MobileDeviceId=")
            val urlParameters = "$sb"
            println("Insert_App_Device_Details=$urlParameters")
            try {
                var `in`: InputStream?
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    `in` = connection.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("jsonString Insert App Device Details ==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (getStatus != null) {
            }
        }
    }

    /**
     * Fills the country spinner from the server and stores the lists for other screens.
     */
    inner class GETCountryList : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        /**
         * Spinner index to select once the list loads; it stays 0 unless a row matches the saved
         * country.
         */
        var position = 0

        override fun onPreExecute() {}

        override fun doInBackground(vararg p0: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            val sb = StringBuilder().append("Action=" + "get_countrylist")
                    .append("&WSParam=" + Common.WsParam)
            val urlParameters = "$sb"
            try {
                var `in`: InputStream?
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    `in` = connection.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {
                            // Countries are read from dtData.get_CountryList; a missing key is
                            // caught below, and the spinner is then left without an adapter.
                            val data = jsonObject!!.getJSONObject("dtData")
                            val jsonArray = data.getJSONArray("get_CountryList")
                            val len = jsonArray.length()
                            for (i in 0 until len) {
                                try {
                                    val jsonobject = JSONObject(jsonArray[i].toString())
                                    cID = jsonobject.getString("CountryId")
                                    cName = jsonobject.getString("CountryName")
                                    ISDCode = jsonobject.getString("ISDCode")
                                    MobileNumberLength = jsonobject.getString("MobileNumberLength")
                                    // A repeated country name is skipped and the first row with
                                    // that name is kept. For example, a second "India" row adds
                                    // nothing, so all three lists grow by one per distinct name
                                    // and stay aligned.
                                    if (!countries.contains("$cName")) {
                                        countryids.add("$cID")
                                        countries.add("$cName")
                                        if (cName.equals(previous_countryname, ignoreCase = true)) {
                                            // position is the spinner index of the row whose name
                                            // matches the saved country, compared
                                            // case-insensitively. With no saved name it stays 0.
                                            position = countries.size - 1
                                        }
                                        // The shared country field is reused for each row; only
                                        // the list keeps every object.
                                        country = Country(cID, cName, ISDCode, MobileNumberLength)
                                        arrayCountry.add(country!!)
                                    }
                                } catch (ex: JSONException) {
                                    // All four getString calls run before any add, so a row with a
                                    // missing key is dropped whole and the lists stay aligned.
                                    ex.printStackTrace()
                                }
                            }
                            // The adapter wraps the same countries list, so its positions match
                            // arrayCountry.
                            val adapter = ArrayAdapter(this@ActivityVerifyMobileNumber,
                                    R.layout.simple_spinner_item, countries)
                            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)
                            spinnerCountry!!.adapter = adapter
                            // setSelection triggers onItemSelected, which takes the first-time
                            // path and keeps the restored number.
                            spinnerCountry!!.setSelection(position)
                            // The lists are saved only after a successful load, so an earlier
                            // saved copy stays unless it is replaced.
                            saveCountriesToSp()
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Saves the country objects, names and ids as three Gson JSON arrays under the Common keys;
     * the local names shadow the fields but hold their JSON text.
     */
    fun saveCountriesToSp() {
        val gson = Gson()
        val json = gson.toJson(arrayCountry)
        val country = gson.toJson(countries)
        val countryids = gson.toJson(countryids)
        setDataToSp(Common.Countries_sp_key, json)
        setDataToSp(Common.CountryNames_sp_key, country)
        setDataToSp(Common.CountryIds_sp_key, countryids)
    }

    /**
     * Loads the profile name and image for Common.device_id into Common, then opens the main
     * screen.
     */
    inner class GetUserProfileDetails : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""
        var data: JSONObject? = null
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl = Common.baseUrlAsyncTask
            val sb = StringBuilder()
                    .append("Action=" + "Profile_Details")
                    .append("&WSParam=" + Common.WsParam)
                    .append("&DeviceId=" + Common.device_id)
            val urlParameters = "$sb"
            println("URL Params User Profile -->$urlParameters")
            try {
                var `in`: InputStream?
                val url = URL(baseUrl)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    `in` = connection.inputStream
                    val jsonString = Common.streamToString(`in`)
                    println("jsonString Profile Data==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {
                            data = jsonObject!!.getJSONObject("data")
                            jsonArray = data!!.getJSONArray("profiledata")
                            for (i in 0 until jsonArray!!.length()) {
                                try {
                                    val jsonobject = JSONObject(jsonArray!![i].toString())
                                    // Each entry overwrites Common.profileName, so the last one
                                    // wins; the image path is set only when the image name is
                                    // non-empty, otherwise the previous path is kept.
                                    Common.profileName = jsonobject.getString("ProfileName")
                                    val profileImage = jsonobject.getString("profileImage")
                                    if (profileImage != null && !profileImage.equals("", ignoreCase = true)) {
                                        Common.FinalImagePath = Common.ProfileImage.toString() + "Profile_Images/" + profileImage
                                    }
                                } catch (ex: JSONException) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                    } catch (ex: JSONException) {
                        ex.printStackTrace()
                    }
                }
            }
            // Next() runs whatever the status, so a failed or empty profile reply still leads to
            // MainActivityFirebase.
            Next()
        }
    }
}
