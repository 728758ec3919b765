/*
 * Runs the app's launch sequence: it records the installed version and, if a connection is
 * available, posts an app-start request. The reply's settings go to shared preferences, and its
 * server version is compared with the installed one. Continuing then fetches the user's profile
 * into Common, and sendTonextScreen picks the next activity after a one-second delay, based on
 * login state and location permissions. Each network step is an AsyncTask that stores the parsed
 * JSON and status in its own fields for onPostExecute on the main thread, which starts the next
 * step. So each step starts only after the previous reply has been handled.
 */
package com.calrovex.buyerswall.ui.splash

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.ui.ActivityPermission
import com.calrovex.buyerswall.ui.login.ActivityVerifyMobileNumber
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.util.setDataToSp
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Launch extras read here: profileid marks a launch from a notification, and ET together with OB1
 * and OB2 leads to the notification being marked as read.
 */
class ActivitySplash : AppCompatActivity() {
    /**
     * Created in onCreate. The delayed routing in sendTonextScreen posts through a Handler of its
     * own, not this one.
     */
    private var handler: Handler? = null
    var ModifiedDate = ""
    /**
     * Installed versionName, read in onCreate. It stays empty if the package lookup fails, and it
     * is the right-hand side of the version comparison.
     */
    var CurrentVersion = ""
    var PICK_FILE_REQUEST = 89
    var ET = ""
    /**
     * OB1 and OB2 are filled from the launch extras by sendTonextScreen. Only OB2 goes into a
     * request, sent as NotificationId.
     */
    var OB1: String? = ""
    var OB2: String? = ""
    /**
     * Set when the launch extras contain profileid, then passed on as the from_notificationclick
     * extra to ActivityNavigation or ActivityPermission.
     */
    var from_notificationclick = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        try {
            // Flags 0 asks only for the basic PackageInfo, which already carries versionName. The
            // copy in Common makes the installed version readable outside this activity.
            val pInfo = packageManager.getPackageInfo(
                packageName, 0
            )
            CurrentVersion = pInfo.versionName
            Common.current_verion = CurrentVersion
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        val extra = intent.extras
        if (extra != null) {
            if (extra.containsKey("profileid")) {
                from_notificationclick = true
            }
        }
        // Created on the main thread in onCreate, so it is bound to the main looper.
        handler = Handler()
        Common.getUserData(this)
        // Without a connection only a toast is shown. No request runs, so nothing in this class
        // moves on from the splash.
        if (Common.isInternetConnected(this)) {
            CheckLastCaptionDate().execute()
        } else {
            Common.showToast(this, Common.internetMsg)
        }
        println("**** token in from shared pref= " + applicationContext.getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", ""))
        println("**** device id = " + Common.device_id)
    }

    /**
     * Both versions are compared part by part as whole numbers, so 1.10 ranks above 1.9 and 1.2.3
     * is accepted. A part that is not a number cannot be parsed and throws.
     */
    protected fun CheckAppVersion(version_: String, modified_date: String?) {
        // An empty version from the server counts as 0.0
        val serverVersion = (if (version_ == "") "0.0" else version_)
        val installedVersion = CurrentVersion.toString()
        // A positive result means the server has the higher version. For example, server "2.1"
        // against installed "2.0.5" compares 2 with 2, then 1 with 0, and shows the dialog.
        if (compareVersions(serverVersion, installedVersion) > 0) {
            val alertDialog = AlertDialog.Builder(this)
            alertDialog.setMessage("New version of app is available to download")
            // This path finishes the splash without calling nextScreen, so the profile request and
            // the routing do not run.
            alertDialog.setPositiveButton("Update Now") { dialog, which ->
                val i = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.calrovex.buyerswall&hl=en")
                )
                startActivity(i)
                finish()
            }
            // Later continues the normal chain: the profile request, then routing.
            alertDialog.setNegativeButton("Later") { dialog, which -> nextScreen() }
            val dialog = alertDialog.create()
            // Not cancelable, so back or an outside tap cannot close the dialog. The user has to
            // pick one of the two buttons to leave it.
            dialog.setCancelable(false)
            dialog.show()
        } else {
            nextScreen()
        }
    }

    /**
     * Returns a positive number when a is higher, a negative one when it is lower, and 0 when they
     * are equal. The first differing part decides. A missing part counts as 0, so "1.2" equals
     * "1.2.0". For "1.10" against "1.9", the parts 1 and 1 match and then 10 beats 9, giving a
     * positive result.
     */
    private fun compareVersions(a: String, b: String): Int {
        val pa = a.split(".")
        val pb = b.split(".")
        for (i in 0 until maxOf(pa.size, pb.size)) {
            // The trim lets a part with surrounding spaces, such as " 2", parse as 2.
            val x = pa.getOrNull(i)?.trim()?.toInt() ?: 0
            val y = pb.getOrNull(i)?.trim()?.toInt() ?: 0
            if (x != y) return x.compareTo(y)
        }
        return 0
    }

    /**
     * The continuing paths of the version step end here: no newer version, Later, or a version
     * check that threw. The profile request's onPostExecute then calls sendTonextScreen.
     */
    fun nextScreen() {
        GetUserProfileDetails().execute()
    }

    /**
     * Both divisions are integer divisions, so each one truncates. For example, "3145727" gives
     * 3071 KB and then 2 MB, not 3. A string that is not a whole number makes toLong throw
     * NumberFormatException, and Common.max_file_size_mb is then left unchanged.
     */
    fun BytesToMb(bytesInString: String) {
        val bytes = bytesInString.toLong()
        val fileSizeInKB = bytes / 1024
        val fileSizeInMB = fileSizeInKB / 1024
        Common.max_file_size_mb = fileSizeInMB
        System.out.println(
            "bytesInString= " + bytesInString + " bytes=" + bytes + "  fileSizeInKB=" + fileSizeInKB
                    + " fileSizeInMB=" + fileSizeInMB
        )
    }

    fun sendTonextScreen() {
        val extra = intent.extras
        if (extra != null) {
            if (extra.containsKey("ET")) {
                ET = extra.getString("ET").toString() + ""
                OB1 = extra.getString("OB1")
                OB2 = extra.getString("OB2")
                // Started without waiting for the reply. The routing below runs on its own timer
                // whatever this request returns.
                MarkNotificationRead().execute()
            }
        }
        // Called from onPostExecute on the main thread, so this Handler posts to the main looper
        // and the activity is started about 1000 ms later.
        Handler().postDelayed({
            // A non-empty device_id and IsLogin count as logged in. Otherwise the user goes to
            // mobile-number verification.
            if (Common.device_id != null && Common.device_id != "" && Common.IsLogin != null && Common.IsLogin != "") {
                // An empty profileName means neither the profile reply nor Common's earlier value
                // gave a name, so the user is sent to complete verification first.
                if (Common.profileName == "") {
                    val nextIntent = Intent(this@ActivitySplash, ActivityVerifyMobileNumber::class.java)
                    nextIntent.putExtra("FromMyBusiness", "true")
                    startActivity(nextIntent)
                    // Every branch finishes the splash after starting the next activity, so back
                    // does not return to it.
                    finish()
                } else {
                    // From API 23, location permissions are granted at runtime and must be
                    // checked. Below it they are granted at install, so navigation opens directly.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // Both coarse and fine location must be granted. If either one is missing,
                        // the user goes to ActivityPermission.
                        if (ContextCompat.checkSelfPermission(
                                this@ActivitySplash,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            ) ==
                            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                                this@ActivitySplash,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) ==
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            val nextIntent = Intent(this@ActivitySplash, ActivityNavigation::class.java)
                            nextIntent.putExtra("from_notificationclick", from_notificationclick)
                            startActivity(nextIntent)
                            finish()
                        } else {
                            val nextIntent = Intent(this@ActivitySplash, ActivityPermission::class.java)
                            nextIntent.putExtra("from_notificationclick", from_notificationclick)
                            startActivity(nextIntent)
                            finish()
                        }
                    } else {
                        val nextIntent = Intent(this@ActivitySplash, ActivityNavigation::class.java)
                        nextIntent.putExtra("from_notificationclick", from_notificationclick)
                        startActivity(nextIntent)
                        finish()
                    }
                }
            } else {
                val nextIntent = Intent(this@ActivitySplash, ActivityVerifyMobileNumber::class.java)
                nextIntent.putExtra("activityname", "activitylaunch")
                startActivity(nextIntent)
                finish()
            }
        }, 1000)
    }

    /**
     * Posts the AppStartedCombined action. doInBackground fills jsonObject and getStatus, and
     * onPostExecute reads them on the main thread.
     */
    inner class CheckLastCaptionDate : AsyncTask<Void?, Void?, Void?>() {
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        /**
         * Starts empty, so a failed request, a non-200 reply or a parse error leaves it different
         * from "true".
         */
        var getStatus = ""
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            val SERVER_URL = Common.baseUrlAsyncTask
            // Form-encoded body with the Common values inserted as they are, without URL encoding.
            val urlParameters = ("Action=AppStartedCombined&WSParam=" + Common.WsParam.toString() + "&DeviceId="
                    + Common.device_id)
            System.out.println("AppStartedCombined -->$urlParameters")
            try {
                val url = URL(SERVER_URL)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                // doOutput lets outputStream be opened for the request body. The body must be
                // written and closed before responseCode is read.
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // Reading responseCode sends the request and waits for the status line.
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    /* Receive the Response */
                    val Modified_Response = Common.streamToString(connection.inputStream)
                    System.out.println("AppStartedCombined Modified Response ==$Modified_Response")
                    jsonObject = JSONObject(Modified_Response)
                    // A reply without a status key throws JSONException here, caught below, and
                    // getStatus stays empty.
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
         * The keys are read in order with getString, which throws when a key is missing. The first
         * missing key skips every later key and the version check. A non-200 reply or a status
         * other than "true" also ends here without moving on. Each of these shows "Something went
         * wrong", as no connection shows its own message.
         */
        override fun onPostExecute(result: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {
                            // Values saved before a missing key stay in shared preferences even
                            // though the later keys and the version check are skipped.
                            val ShowExternalAppLinks = jsonObject!!.getString("ShowExternalAppLinks")
                            this@ActivitySplash.setDataToSp(
                                "ShowExternalAppLinks",
                                ShowExternalAppLinks
                            )
                            val PayTMAccountName = jsonObject!!.getString("PayTMAccountName")
                            this@ActivitySplash.setDataToSp("PayTMAccountName", PayTMAccountName)
                            val PayTMAccountNumber = jsonObject!!.getString("PayTMAccountNumber")
                            this@ActivitySplash.setDataToSp(
                                "PayTMAccountNumber",
                                PayTMAccountNumber
                            )
                            val PayTMScanCodeImage = jsonObject!!.getString("PayTMScanCodeImage")
                            this@ActivitySplash.setDataToSp("PayTMScanCodeImage", PayTMScanCodeImage)
                            val SupportEMailAddress = jsonObject!!.getString("SupportEMailAddress")
                            this@ActivitySplash.setDataToSp("SupportEMailAddress", SupportEMailAddress)
                            val PromoVideos = jsonObject!!.getString("PromoVideos")
                            this@ActivitySplash.setDataToSp("PromoVideos", PromoVideos)
                            val CMSImagesBasePath = jsonObject!!.getString("CMSImagesBasePath")
                            this@ActivitySplash.setDataToSp("CMSImagesBasePath", CMSImagesBasePath)
                            val RecipeArticleId = jsonObject!!.getString("RecipeArticleId")
                            this@ActivitySplash.setDataToSp("RecipeArticleId", RecipeArticleId)
                            val RecipeArticleName = jsonObject!!.getString("RecipeArticleName")
                            this@ActivitySplash.setDataToSp("RecipeArticleName", RecipeArticleName)
                            val SuccessStoriesArticleId = jsonObject!!.getString("SuccessStoriesArticleId")
                            this@ActivitySplash.setDataToSp(
                                "SuccessStoriesArticleId",
                                SuccessStoriesArticleId
                            )
                            val SuccessStoriesArticleName = jsonObject!!.getString("SuccessStoriesArticleName")
                            this@ActivitySplash.setDataToSp(
                                "SuccessStoriesArticleName",
                                SuccessStoriesArticleName
                            )
                            val isLive = jsonObject!!.getString("isLive")
                            this@ActivitySplash.setDataToSp("isLive", isLive)
                            val defaultKilometer = jsonObject!!.getString("DefaultKilometer")
                            this@ActivitySplash.setDataToSp("DefaultKilometer", defaultKilometer)
                            val itemPerPage = jsonObject!!.getString("AppItemPerPage")
                            // Kept only in Common, not in shared preferences, so the value lasts
                            // only for this process.
                            Common.itemPerPage = itemPerPage
                            // This inner catch also catches a NumberFormatException thrown by
                            // CheckAppVersion. When that happens no dialog is shown and the chain
                            // goes on with nextScreen.
                            try {
                                var AppVersion = jsonObject!!.getString("Version")
                                // An empty Version becomes "0.0" before it is stored, so
                                // Common.version_from_api holds "0.0" and not an empty string.
                                if (AppVersion == "") {
                                    AppVersion = "0.0"
                                }
                                Common.version_from_api = AppVersion
                                CheckAppVersion(AppVersion, ModifiedDate)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                nextScreen()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Common.showToast(this@ActivitySplash, "Something went wrong")
                    }
                } else {
                    Common.showToast(this@ActivitySplash, "Something went wrong")
                }
            }
        }
    }

    /**
     * Posts getprofiledetails and copies the profile entries into Common. Whatever happens,
     * onPostExecute ends with sendTonextScreen, so routing goes ahead even after a failed request.
     */
    inner class GetUserProfileDetails : AsyncTask<Void?, Void?, Void?>() {
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            val SERVER_URL = Common.baseUrlAsyncTask
            val urlParameters = ("Action=getprofiledetails&WSParam=" + Common.WsParam + "&DeviceId="
                    + Common.device_id)
            System.out.println("URL Params User Profile -->$urlParameters")
            try {
                val url = URL(SERVER_URL)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    /* Receive the Response */
                    val jsonString = Common.streamToString(connection.inputStream)
                    System.out.println("jsonString Profile Data==$jsonString")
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

        override fun onPostExecute(result: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {
                            data = jsonObject!!.getJSONObject("data")
                            jsonArray = data!!.getJSONArray("dtData")
                            var i = 0
                            // Each entry overwrites the same Common fields, so with several
                            // entries the last one's values remain. An empty dtData leaves every
                            // field as it was.
                            while (i < jsonArray!!.length()) {
                                // This per-entry catch stops only the current entry at its first
                                // missing key. Fields set before that key keep their new values,
                                // and the loop moves on to the next entry.
                                try {
                                    val jobj = jsonArray!!.get(i).toString()
                                    val jobj1 = JSONObject(jobj)
                                    val UsernameStr = jobj1.getString("ProfileName")
                                    Common.profileName = UsernameStr
                                    val profileid = jobj1.getString("ProfileId")
                                    Common.profileId = profileid
                                    // The profile id is also saved to shared preferences. The
                                    // other fields here live only in Common.
                                    this@ActivitySplash.setDataToSp("profileId", Common.profileId)
                                    Common.addpost_countryid = jobj1.getString("CountryId")
                                    Common.addpost_stateid = jobj1.getString("StateId")
                                    Common.addpost_areaname = jobj1.getString("AreaName")
                                    Common.addpost_districtid = jobj1.getString("DistrictId")
                                    Common.addpost_districtname = jobj1.getString("DistrictName")
                                    Common.addpost_cityname = jobj1.getString("CityName")
                                    Common.addpost_pincode = jobj1.getString("PinZip")
                                    Common.addpost_addline1 = jobj1.getString("AddressLine1")
                                    Common.addpost_addline2 = jobj1.getString("AddressLine2")
                                    Common.CurrencyId = jobj1.getString("CurrencyId")
                                    Common.Email = jobj1.getString("eMailAddress")
                                    val ImagePath = jobj1.getString("profileImage")
                                    // An empty image name leaves FinalImagePath as it was. A name
                                    // such as "a.jpg" gives ProfileImage + "Profile_Images/a.jpg".
                                    if (ImagePath != null && !ImagePath.equals("", ignoreCase = true)) {
                                        Common.FinalImagePath =
                                            Common.ProfileImage.toString() + "Profile_Images/" + ImagePath
                                        System.out.println("FinalImagePath= " + Common.FinalImagePath)
                                    }
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                                i++
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // Outside every status check, so it also runs after a non-200 reply, a network error
            // or a parse error. Routing then uses whatever values Common already held.
            sendTonextScreen()
        }
    }

    /**
     * Posts mark_notification_as_read with OB2 as NotificationId. The reply's status is parsed,
     * but no step of the launch depends on it.
     */
    inner class MarkNotificationRead : AsyncTask<Void?, Void?, Void?>() {
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            val SERVER_URL = Common.baseUrlAsyncTask
            val urlParameters = ("Action=mark_notification_as_read&WSParam=" + Common.WsParam + "&DeviceId="
                    + Common.device_id + "&NotificationId=" + OB2)
            System.out.println("mark_notification_as_read -->$urlParameters")
            try {
                val url = URL(SERVER_URL)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    /* Receive the Response */
                    val jsonString = Common.streamToString(connection.inputStream)
                    System.out.println("mark_notification_as_read==$jsonString")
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

        override fun onPostExecute(result: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                }
            }
        }
    }
}
