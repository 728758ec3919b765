/*
 * Finishes sign-up for a user whose phone login details are already stored: the screen shows the
 * saved mobile number and profile name, and collects a name, an email address and acceptance of
 * the terms. The register button starts GetVerificationCode. From there, each task's onPostExecute
 * starts the next task only when its own success rule holds, running through
 * InsertAppDeviceDetails, AppStartedCombined, UpdateProfile and GetUserProfileDetails, which opens
 * MainActivityFirebase and closes this screen. Every task POSTs a form body with an Action name,
 * Common.WsParam and the device id to Common.baseUrlAsyncTask, and reads a JSON reply whose status
 * field must be the string true. The steps hand data to each other through SharedPreferences, the
 * Common object and fields of this activity.
 */
package com.calrovex.buyerswall.ui.login

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.firebase.MainActivityFirebase
import com.calrovex.buyerswall.util.setDataToSp

import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityRegister : AppCompatActivity() {
    /**
     * Filled once in onCreate; InsertAppDeviceDetails reads the app version name from it. It stays
     * null if the package lookup throws.
     */
    var pInfo: PackageInfo? = null
    var edt_MoNo: TextView? = null
    val txt_setMessageWithnumber: TextView? = null
    var edt_firstName: EditText? = null
    var edt_emailAddress: EditText? = null
    var btn_Register: AppCompatButton? = null
    var cb_terms: CheckBox? = null
    var tv_terms: TextView? = null
    /**
     * Copy of the country name saved at login, set in onCreate from Common.CountryNameAtLogin.
     */
    var CountryName: String? = null
    /**
     * Progress dialog used by UpdateProfile. GetVerificationCode and ReSendVerification declare
     * their own property with this name, which hides this field inside those tasks.
     */
    var progressHUD: ProgressDialog? = null
    val flagCountrySet = false
    val Strbase64: String? = null
    var txt_resendVerification: TextView? = null

    val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+")
    val TAG = "MainActivity"
    val TEMP_PHOTO_FILE_NAME = "temp_photo.jpg"
    val REQUEST_CODE_GALLERY = 0x1
    val REQUEST_CODE_TAKE_PICTURE = 0x2
    val REQUEST_CODE_CROP_IMAGE = 0x3

    val READ_EXTERNAL_PERMISSION = 2
    val WRITE_EXTERNAL_PERMISSION = 3
    val GALLERY_PERMISSION_REQUEST = 2
    val CAMERA_REQUEST = 1888
    val CAMERA_STORAGE_PERMISSION_REQUEST = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        println("Activity Register")

        try {
            pInfo = packageManager.getPackageInfo(packageName, 0)
        } catch (e1: PackageManager.NameNotFoundException) {
            e1.printStackTrace()
        }

        btn_Register = findViewById<View>(R.id.btn_Register) as AppCompatButton
        edt_firstName = findViewById<View>(R.id.edt_firstName) as EditText
        edt_MoNo = findViewById<View>(R.id.edt_MoNo) as TextView
        edt_emailAddress = findViewById<View>(R.id.edt_emailAddress) as EditText
        cb_terms = findViewById<View>(R.id.cb_terms) as CheckBox

        tv_terms = findViewById<View>(R.id.tv_terms) as TextView
        txt_resendVerification = findViewById<View>(R.id.txt_resendVerification) as TextView

        // The resend request goes out only while a connection is present. When offline, the tap
        // does nothing and shows no message, unlike the register button.
        txt_resendVerification!!.setOnClickListener(View.OnClickListener {
            if (Common.isInternetConnected(this@ActivityRegister)) {
                ReSendVerification().execute()
            }
        })



        // Any change to the name re-enables the register button, which the click handler disables
        // before verification. A failed verification never turns it back on, so editing a field is
        // how the user gets another try.
        edt_firstName!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_Register!!.isEnabled = true
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // Same rule as the name field: any edit of the email turns the register button back on.
        edt_emailAddress!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                btn_Register!!.isEnabled = true
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


        // Opens the terms page, Common.baseUrl followed by terms, in whichever app handles
        // ACTION_VIEW for that URI.
        tv_terms!!.setOnClickListener(View.OnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(Common.baseUrl + "terms")
            startActivity(i)
        })

        // Precondition: this preferences file must already hold mobile_number, device_id,
        // CountryName, countryId and profileName. Each read below is asserted non-null with !!, so
        // a missing key throws and onCreate fails.
        val prefs = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)

        Common.mobile_number = prefs.getString("mobile_number", null)!!
        // Read-only label; the mobile number cannot be changed on this screen.
        edt_MoNo!!.setText("You have joined using : " + Common.mobile_number)
        Common.device_id = prefs.getString("device_id", null)!!
        Common.CountryNameAtLogin = prefs.getString("CountryName", null)!!
        Common.CountryIdAtLogin = prefs.getString("countryId", null)!!
        Common.profileName = prefs.getString("profileName", null)!!
        // Pre-fills the name saved at login, so an untouched field still passes the non-empty
        // check.
        edt_firstName!!.setText(Common.profileName)
        CountryName = Common.CountryNameAtLogin

        // Order of checks: hide the keyboard, require a connection, require non-empty name and
        // email, require the terms box, and only then start verification. Each failed check shows
        // its own toast or dialog and returns without a request.
        btn_Register!!.setOnClickListener(View.OnClickListener {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(btn_Register!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            if (!Common.isInternetConnected(this@ActivityRegister)) {
                Common.showToast(this@ActivityRegister, Common.internetMsg)
                return@OnClickListener
            }
            // This trimmed copy is what gets sent. The emptiness test below looks at the raw text
            // instead.
            val email = edt_emailAddress!!.text.toString().trim()
            // Both fields must be non-empty; otherwise a long toast asks for valid details.
            if (edt_firstName!!.text.toString() != "" && edt_emailAddress!!.text.toString() != "") {
                val Username = edt_firstName!!.text.toString().trim()
                if ("".equals("", ignoreCase = true)) {
                    // An unchecked terms box gives an error dialog whose Ok button only dismisses
                    // it. The register button stays enabled for a retry.
                    if (!cb_terms!!.isChecked) {
                        val builder = AlertDialog.Builder(this@ActivityRegister)
                        builder.setTitle("Error")
                        builder.setMessage("Please accept terms and conditions")
                        builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                            override fun onClick(dialog: DialogInterface, which: Int) {
                                dialog.dismiss()
                            }
                        })
                        builder.create().show()
                    } else {
                        // Disabled so a second tap cannot start another verification while this
                        // one runs. Only a later text edit enables it again.
                        btn_Register!!.isEnabled = false
                        // Passes the stored device id and the trimmed email; the task posts its
                        // second argument, URL-encoded, as UserVerificationCode.
                        GetVerificationCode(Common.device_id, email).execute()
                    }
                } else {
                    var str = ""
                    str = str.replace(Regex(", $"), "")
                    if (str.endsWith(",")) {
                        str = str.substring(0, str.length - 1)
                    }
                    str = "$str."
                    str.trim { it <= ' ' }
                    val builder = AlertDialog.Builder(this@ActivityRegister)
                    builder.setMessage("Please enter $str")
                    builder.setPositiveButton("Ok", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            dialog.dismiss()
                        }
                    })
                    builder.create().show()
                }
            } else {
                Toast.makeText(this@ActivityRegister, "Please Enter Valid Details", Toast.LENGTH_LONG).show()
            }
        })
    }

    // Press back again to exit from App.
    var count = 0
    /**
     * The first press after onResume only shows a toast. The second press calls finish(). The
     * default back handling is never called, so a single press does not leave the screen.
     */
    override fun onBackPressed() {
        count++
        if (count == 1) {
            Toast.makeText(this@ActivityRegister, "Press one more time to close the app", Toast.LENGTH_SHORT).show()
        }
        if (count == 2) {
            finish()
        }
    }

    /**
     * The home/up button closes this screen; the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Touches that no view consumes hide the soft keyboard, using the register button's window
     * token. Returning true marks the event as handled.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(btn_Register!!.windowToken, 0)
        return true
    }

    /**
     * Resetting here means the two back presses must both happen within one visit to the screen.
     */
    override fun onResume() {
        super.onResume()
        count = 0
    }

    /**
     * True when the text has any character other than an ASCII letter. For example, Ann gives
     * false, while Ann Lee (space) and Ann1 give true.
     */
    fun specialCharPresernt(text: String?): Boolean {
        val pattern = Pattern.compile("[^A-Za-z]")
        val matcher = pattern.matcher(text)
        return matcher.find()
    }

    /**
     * True only when the string is non-empty and the whole of it matches the platform's
     * Patterns.EMAIL_ADDRESS. It is a member extension, so it can be called only inside this
     * activity.
     */
    fun String.isEmailValid(): Boolean {
        return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
    }

    /**
     * Second-to-last step of the chain, started by AppStartedCombined. It saves the name from the
     * form on the server under update_profilename and, on success, locally too.
     */
    internal inner class UpdateProfile : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var ProfileName = ""

        override fun onPreExecute() {
            // Read on the UI thread before the background work starts, because doInBackground must
            // not touch views.
            ProfileName = edt_firstName!!.text.toString()
            progressHUD = ProgressDialog(this@ActivityRegister)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val url: String = Common.baseUrlAsyncTask
            // The name is URL-encoded as UTF-8, so Ann Lee is sent as Ann+Lee. The device id and
            // WSParam are added as they are.
            val urlParameters = ("Action=" + "update_profilename" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
                    + "&ProfileName=" + URLEncoder.encode(ProfileName, "UTF-8"))
            println("Action=update_profilename urlParameters ==$urlParameters")
            try {
                val url2 = URL(url)
                val connection = url2.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val writer = DataOutputStream(connection.outputStream)
                writer.writeBytes(urlParameters)
                writer.flush()
                writer.close()
                // The body is parsed only for HTTP 200. Any other code, an IOException or bad JSON
                // leaves getStatus as an empty string, which onPostExecute treats as failure.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = connection.inputStream
                    val result: String = Common.streamToString(inputStream)
                    println("Action=update_profilename Response ==$result")
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                progressHUD!!.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
                progressHUD!!.dismiss()
            }
            return null
        }

        /**
         * Always dismisses the shared dialog. Only status true goes on; any other result ends the
         * chain here with no message and no navigation.
         */
        override fun onPostExecute(a: Void?) {
            progressHUD!!.dismiss()
            if (getStatus == "true") {
                val pref = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                val editor = pref.edit()
                editor.putString("profileName", ProfileName)
                // commit writes synchronously, so the new name is stored before the next task
                // starts.
                editor.commit()
                GetUserProfileDetails().execute()
            }
        }
    }

    /**
     * Final step of the chain. It loads the profile from getprofiledetails into Common and then
     * always moves on to MainActivityFirebase.
     */
    internal inner class GetUserProfileDetails : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""

        /**
         * Shows no dialog; UpdateProfile's dialog was already dismissed before this task started.
         */
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val url: String = Common.baseUrlAsyncTask
            val urlParameters = ("Action=" + "getprofiledetails" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id)
            println("URL Params User Profile -->$urlParameters")
            try {
                val url2 = URL(url)
                val connection = url2.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val writer = DataOutputStream(connection.outputStream)
                writer.writeBytes(urlParameters)
                writer.flush()
                writer.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = connection.inputStream
                    val result: String = Common.streamToString(inputStream)
                    println("jsonString Profile Data==$result")
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * The data object's dtData array is read only when status is true. Any JSONException from
         * the outer lookups is logged, and navigation still happens below.
         */
        override fun onPostExecute(a: Void?) {
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val lenArray = jsonArray!!.length()
                        if (lenArray > 0) {
                            // Every element writes the same Common fields, so with several rows
                            // the last one wins; an empty array leaves Common unchanged.
                            for (jIndex in 0 until lenArray) {
                                // A missing key stops that element partway through. Fields
                                // assigned before the failing key keep their new values, and the
                                // loop goes on.
                                try {
                                    val jsonChildNode = JSONObject(jsonArray!![jIndex].toString())
                                    val profileName = jsonChildNode.getString("ProfileName")
                                    Common.profileId = jsonChildNode.getString("ProfileId")
                                    // The profile id is also persisted through setDataToSp, unlike
                                    // the other values, which live only in Common.
                                    setDataToSp("profileId", Common.profileId)
                                    Common.profileName = profileName
                                    Common.addpost_countryid = jsonChildNode.getString("CountryId")
                                    Common.addpost_stateid = jsonChildNode.getString("StateId")
                                    Common.addpost_areaname = jsonChildNode.getString("AreaName")
                                    Common.addpost_districtid = jsonChildNode.getString("DistrictId")
                                    Common.addpost_districtname = jsonChildNode.getString("DistrictName")
                                    Common.addpost_cityname = jsonChildNode.getString("CityName")
                                    Common.addpost_pincode = jsonChildNode.getString("PinZip")
                                    Common.addpost_addline1 = jsonChildNode.getString("AddressLine1")
                                    Common.addpost_addline2 = jsonChildNode.getString("AddressLine2")
                                    Common.CurrencyId = jsonChildNode.getString("CurrencyId")
                                    Common.Email = jsonChildNode.getString("eMailAddress")
                                    val image = jsonChildNode.getString("profileImage")
                                    // A non-empty image name is appended to Common.ProfileImage
                                    // after Profile_Images/, so p1.jpg becomes the ProfileImage
                                    // text followed by Profile_Images/p1.jpg. An empty name keeps
                                    // the earlier FinalImagePath.
                                    if (image != null && !image.equals("", ignoreCase = true)) {
                                        val finalImage = Common.ProfileImage.toString() + "Profile_Images/" + image
                                        println("FinalImagePath= $finalImage")
                                        Common.FinalImagePath = finalImage
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Runs whether or not the profile load succeeded, so the user always reaches the main
            // screen once this step is reached.
            val i = Intent(this@ActivityRegister, MainActivityFirebase::class.java)
            startActivity(i)
            finish()
        }
    }

    /**
     * First step of the chain, started by the register button with the device id and the trimmed
     * email. It posts Verify_Mobile and, on success, marks the user as verified and logged in.
     */
    internal inner class GetVerificationCode(var DeviceId: String, var VerificationCode: String) : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""
        var isSucess: String? = null
        /**
         * Own dialog, hiding the activity's progressHUD field; onPostExecute dismisses this one.
         */
        var progressHUD: ProgressDialog? = null
        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityRegister)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val urla: String = Common.baseUrlAsyncTask
            // Only the second constructor argument is URL-encoded; DeviceId is added as it is.
            val urlParameters = ("Action=" + "Verify_Mobile" + "&WSParam=" + Common.WsParam + "&DeviceId=" + DeviceId
                    + "&UserVerificationCode=" + URLEncoder.encode(VerificationCode, "UTF-8"))
            println("Action=Verify_Mobile urlParameters ==> $urlParameters")
            try {
                val url = URL(urla)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val writer = DataOutputStream(connection.outputStream)
                writer.writeBytes(urlParameters)
                writer.flush()
                writer.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = connection.inputStream
                    val result: String = Common.streamToString(inputStream)
                    println("Action=Verify_Mobile Response==$result")
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Status other than true, including a network failure, just closes the dialog. Nothing is
         * shown, and the register button stays disabled until a field is edited.
         */
        override fun onPostExecute(a: Void?) {
            progressHUD!!.dismiss()
            if (getStatus != null) {
                if (getStatus == "true") {
                    val pref = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                    val editor = pref.edit()

                    // Written as soon as the server answers with status true, before the Success
                    // field is checked.
                    editor.putString("isBackFrom_verification_code", "no")
                    editor.commit()
                    try {
                        // A missing Success key is caught and leaves isSucess null. That leads to
                        // the mismatch toast below.
                        isSucess = jsonObject!!["Success"] as String
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Compared against True with a capital T. ReSendVerification instead compares
                    // its Success field with lowercase true.
                    if (isSucess == "True") {
                        val prefs = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                        Common.mobile_number = prefs.getString("mobile_number", null).toString()
                        Common.isProgressShow = prefs.getString("isProgressShow", "Yes").toString()
                        val backFrom_verification_code = prefs.getString("isNew", "")
                        val CheckLoginBackfromReg = prefs.getString("profileName", "")
                        val pref1 = getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
                        val editor1 = pref1.edit()
                        // Marks the user as verified and logged in and turns off the progress
                        // flag. This happens before the connectivity check, so these values are
                        // saved even if the chain stops here.
                        editor1.putString("verify", "Yes")
                        editor1.putString("Login", "Yes")
                        editor1.putString("isProgressShow", "No")
                        editor1.commit()

                        // Offline, the user only gets a toast and stays on this screen with the
                        // register button disabled.
                        if (Common.isInternetConnected(this@ActivityRegister)) {
                            InsertAppDeviceDetails().execute()
                            val pref2 = getSharedPreferences(Common.SharedPrefName,
                                    Context.MODE_PRIVATE)
                        } else {
                            Common.showToast(this@ActivityRegister, Common.internetMsg)
                        }
                    } else {
                        progressHUD!!.dismiss()
                        // Uses the application context, so the toast does not depend on this
                        // activity staying alive.
                        Toast.makeText(applicationContext, "Verification code does not match", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    /**
     * Asks the server to send the verification code again for the stored device id. A toast
     * confirms success; failures are silent.
     */
    internal inner class ReSendVerification : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""
        var Sucess: String? = null
        var progressHUD: ProgressDialog? = null
        override fun onPreExecute() {
            progressHUD = ProgressDialog(this@ActivityRegister)
            progressHUD!!.setMessage("Please Wait")
            progressHUD!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val url: String = Common.baseUrlAsyncTask
            // Sends no phone number; the server is given only the device id and WSParam.
            val urlParameters = ("Action=" + "Resend_Verification_Code"
                    + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id)
            println("Resend_Verification_Code urlParameters ===>$urlParameters")
            try {
                val url2 = URL(url)
                val conn = url2.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr = DataOutputStream(conn.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = conn.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    println("Resend_Verification_Code responseCode ===>$responseCode")
                    val inputStream: InputStream = conn.inputStream
                    val jsonString: String = Common.streamToString(inputStream)
                    println("Action=Resend_Verification_Code Response ==>$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(a: Void?) {
            progressHUD!!.dismiss()
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        Sucess = jsonObject!!.getString("Success")
                        // Success must be lowercase true here. A missing key is caught and shows
                        // nothing.
                        if (Sucess == "true") {
                            // Shows the number loaded from preferences in onCreate.
                            Toast.makeText(this@ActivityRegister, "Verification code sent on " + Common.mobile_number, Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * Third step, started by GetVerificationCode after a successful check. It reports device and
     * app details under Insert_App_Device_Details.
     */
    internal inner class InsertAppDeviceDetails : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""
        var DeviceId: String? = null
        var VerificationCode: String? = null
        var isSucess: String? = null
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            var AppVersion: String? = null
            try {
                // Version name from the package info captured in onCreate.
                AppVersion = pInfo!!.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // Build.VERSION.SDK is the API level as a string, such as 30.
            val OSVersion = Build.VERSION.SDK
            val DeviceName = Build.MODEL
            val display = windowManager.defaultDisplay
            val width = display.width
            val height = display.height
            // Width and height in pixels from the default display, for example 1080 and 1920 give
            // 1080 X 1920.
            val ScreenDetails = width.toString() + " X " + height.toString()
            val url: String = Common.baseUrlAsyncTask
            // DeviceDetails is sent empty, and no value here is URL-encoded.
            val urlParameters = ("Action=" + "Insert_App_Device_Details" + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id + "&DeviceName=" + DeviceName + "&OSName=Android" + "&OSVersion=" + OSVersion
                    + "&ScreenDetails=" + ScreenDetails + "&DeviceDetails=" + "&AppVersion=" + AppVersion)
            println("Insert_App_Device_Details=$urlParameters")
            try {
                val url2 = URL(url)
                val connection = url2.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val writer = DataOutputStream(connection.outputStream)
                writer.writeBytes(urlParameters)
                writer.flush()
                writer.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = connection.inputStream
                    val result: String = Common.streamToString(inputStream)
                    println("jsonString Insert App Device Details ==$result")
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * getStatus starts as an empty string and is never null, so AppStartedCombined starts
         * after every device-details call, failed ones included.
         */
        override fun onPostExecute(a: Void?) {
            if (getStatus != null) {
                AppStartedCombined().execute()
            }
        }
    }

    /**
     * Fourth step. It posts AppStartedCombined for the device and starts UpdateProfile only when
     * status is true.
     */
    internal inner class AppStartedCombined : AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        var getStatus = ""
        var FirstName = ""
        var LastName = ""
        var Email = ""
        override fun onPreExecute() {}

        override fun doInBackground(vararg params: Void?): Void? {
            val url: String = Common.baseUrlAsyncTask
            val urlParameters = ("Action=" + "AppStartedCombined" + "&WSParam=" + Common.WsParam.toString() + "&DeviceId="
                    + Common.device_id)
            println("AppStartedCombined -->$urlParameters")
            try {
                val url2 = URL(url)
                val connection = url2.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val writer = DataOutputStream(connection.outputStream)
                writer.writeBytes(urlParameters)
                writer.flush()
                writer.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream: InputStream = connection.inputStream
                    val result: String = Common.streamToString(inputStream)
                    println("AppStartedCombined Modified Response ==$result")
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Any other status, including the empty string left by a network or JSON error, stops the
         * chain silently, and the screen stays open.
         */
        override fun onPostExecute(a: Void?) {
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        UpdateProfile().execute()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
