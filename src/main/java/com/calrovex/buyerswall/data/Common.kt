/*
 * Common is one process-wide holder of session state: the signed-in user, the chosen location and
 * city, search text, draft address fields for a new post, and refresh flags that screens set for
 * one another. It also holds shared helpers for these screens. Server addresses are built once
 * from server when the object first loads. SharedPreferences under SharedPrefName are written by
 * setUserData and setPrefValue and read back by getUserData and getPrefValue. Other helpers cover
 * date parsing, relative times, version checks, connectivity and a TextView that toggles between
 * "See More" and "See Less". getUserData must run before the session fields hold stored values.
 */
package com.calrovex.buyerswall.data

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.calrovex.buyerswall.util.MySpannable

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.security.MessageDigest
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * A Kotlin object has a single instance for the whole process. Its fields are plain mutable
 * properties with no locking, so every reader sees whatever value was written last.
 */
object Common {
    /**
     * Assigned only by getProgressDialog1, and replaced on each call. Reading it before the first
     * call throws UninitializedPropertyAccessException.
     */
    lateinit var cdd: CustomDialogClass
    var sharedPreferences: SharedPreferences? = null

    /**
     * matches() requires the whole string to fit EMAIL_ADDRESS_PATTERN, not just a part of it.
     */
    fun checkEmail(email: String): Boolean {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches()
    }
    /**
     * The server's address. The system property buyerswall.server points the app at another one
     * (the stand-in server of stubs/); without it the given address stays.
     */
    @JvmField
    val server: String = System.getProperty("buyerswall.server") ?: "https://www.tradeboard.example"
    @JvmField
    var baseUrl = "$server/"
    @JvmField
    var baseUrlAsyncTask = "${server}/CallForDataOperations"
    val baseUrl_webview = server
    @JvmField
    var ProfileImage = "${server}/Uploaded_Images/"
    val UploadedFilePath = "${server}/UploadedFiles/"

    @JvmField
    var WsParam = "BiddP-3"

    /**
     * Share text is a greeting, a line break, then the store link. book_share_url is the same link
     * on its own.
     */
    var app_share_url = "Hi, I am using Buyers Wall App. \n" + "https://play.google.com/store/apps/details?id=com.calrovex.buyerswall"

    var book_share_url = "https://play.google.com/store/apps/details?id=com.calrovex.buyerswall"
    var post_image = "${server}/Uploaded_Images/Post_Images/"
    @JvmField
    var SharedPrefName = "FTTNPref"
    @JvmField
    var CountryIdIndia = "5634274459906208317"
    val Countries_sp_key = "CountryObjs"
    val CountryNames_sp_key = "CountryNames"
    val CountryIds_sp_key = "CountryIds"
    /**
     * Profile fields below start empty. getUserData fills only some of them, such as profileId,
     * mobile_number and IsLogin, from preferences.
     */
    var FirstName: String = ""
    @JvmField
    var FinalImagePath: String = ""
    var LastName: String = ""
    var CountryCode: String = ""
    var Gender: String = ""


    var isRegister: String = ""
    var OTPVerify: String = ""
    var CurrentVersion = ""

    var PromoVideos = ""
    var CMSImagesBasePath = ""
    var isLive = ""

    var internetMsg: String = "Please connect to internet"
    @JvmField
    var mobile_number: String = ""
    var isProgressShow: String = ""
    @JvmField
    var profileId: String = ""
    @JvmField
    var device_id: String = ""
    @JvmField
    var CountryNameAtLogin: String = ""
    @JvmField
    var CountryIdAtLogin: String = ""
    var isVerify: String = ""
    @JvmField
    var IsLogin: String = ""
    @JvmField
    var profileName: String = ""
    var profileimage_mainAct: String = ""
    var update_modifieddate = ""
    var version_from_api: String = ""
    var current_verion: String = ""
    var SupportEMailAddress = ""
    var TalentList = ""
    var PromoMessage = ""
    var UploadMaterial = ""
    var MaxSeconds = ""
    @JvmField
    var itemPerPage: String = "10"
    var PayTMAccountName: String = ""
    var PayTMAccountNumber: String = ""
    var PayTMScanCodeImage: String = ""

    var StartIndex: Int = 0
    var EndIndex: Int = 20
    var scanned_barcode_value = ""
    /**
     * Upload size limit in megabytes.
     */
    var max_file_size_mb: Long = 15

    @JvmField
    var arr_countryobjs = ArrayList<Country>()
    @JvmField
    var arr_countrynames = ArrayList<String>()
    @JvmField
    var arr_countryids = ArrayList<String>()
    @JvmField
    var profilepicchanged: Boolean = true
    @JvmField
    var user_selects_lat__long: Boolean = true
    @JvmField
    var DefaultKilometer: String = "50"
    var editor: SharedPreferences.Editor? = null
    val REQUEST_CHECK_SETTINGS = 2000
    @JvmField
    var SearchText: String = ""
    var SearchTextTag: String = ""
    @JvmField
    var CITYID: String = "0"
    @JvmField
    var CITYNAME: String = ""
    @JvmField
    var positionToUpdate: Int = -1
    @JvmField
    var isShortlisted: String = ""
    @JvmField
    var isCalBack: String = ""

    @JvmField
    var shareUrl: String = server
    @JvmField
    var addpost_countryid: String = "0"
    @JvmField
    var addpost_stateid: String = "0"
    @JvmField
    var addpost_districtid: String = ""
    @JvmField
    var addpost_districtname: String = ""
    @JvmField
    var addpost_cityname: String = ""
    @JvmField
    var addpost_areaname: String = ""
    @JvmField
    var addpost_pincode: String = ""
    @JvmField
    var addpost_addline1: String = ""
    @JvmField
    var addpost_addline2: String = ""
    @JvmField
    var CurrencyId: String = "0"
    @JvmField
    var Email: String = "0"
    @JvmField
    var latitude: Double = 0.0
    @JvmField
    var longitude: Double = 0.0
    /**
     * Flags and tag texts that one screen sets so that another screen reloads or searches when it
     * next shows.
     */
    var refresh_myleads = false
    var reload_shopping_list = false
    var refreshaddresslist = false
    var is_tag_search_fromdetails_myleads = false
    var tag_search_fromdetails_myleads = ""
    var is_tag_search_fromdetails_publicposts = false
    var tag_search_fromdetails_publicposts = ""
    var is_tag_search_fromdetails_myposts = false
    var tag_search_fromdetails_myposts = ""
    var isProfileComplete = false
    @JvmField
    var isOptionmap: Boolean = false
    var is_new_post_added: Boolean = false
    var selected_MasterCategoryId = ArrayList<String>()
    @JvmField
    var isCHanesmadeShortlistCall = false
    @JvmField
    var isFirttimeLoc = false
    val EMAIL_ADDRESS_PATTERN: Pattern = Pattern.compile(
        "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" +
                "\\@" +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" +
                "(" +
                "\\." +
                "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" +
                ")+"
    )

    /**
     * Duration defaults to LENGTH_LONG when the caller passes none.
     */
    fun showToast(
        context: Context,
        message: String,
        duration: Int = Toast.LENGTH_LONG
    ) {
        Toast.makeText(context, message, duration).show()
    }

    /**
     * Returns true only when an active network exists, is connected or connecting, and is Wi-Fi or
     * mobile. Any other network type, or no active network, gives false.
     */
    fun isInternetConnected(context: Context): Boolean {
        val mgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager


        val activeNetwork = mgr.activeNetworkInfo
        if (activeNetwork != null) {
            val isMobile = activeNetwork.type == ConnectivityManager.TYPE_MOBILE
            val isWifi = activeNetwork.type == ConnectivityManager.TYPE_WIFI
            return (activeNetwork.isConnected ||
                    activeNetwork.isConnectedOrConnecting) && (isWifi || isMobile)
        }
        return false
    }

    /**
     * Reads the installed versionName, stores it in current_verion, and compares it with the
     * version the caller passes.
     */
    fun CheckAppVersion(context: Context, version: String): Boolean {

        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        var string = pInfo.versionName
        current_verion = string

        var result = false
        println("Current version : ${current_verion}")
        println("version : ${version}")

        // The dialog appears only when the given version is strictly newer. Otherwise result
        // becomes true and no dialog is shown.
        if (isNewerVersion(version, current_verion)) {

            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setMessage("New version of app is available to download")

            //set positive button
            alertDialog.setPositiveButton(
                "Update Now",
                DialogInterface.OnClickListener { dialogInterface, i ->
                    result = false

                    // "Update Now" opens the app's store page through an ACTION_VIEW intent.
                    val uri = Uri.parse("https://play.google.com/store/apps/details?id=com.calrovex.buyerswall&hl=en")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)

                    context.startActivity(goToMarket)

                })

            alertDialog.setNegativeButton("Later", DialogInterface.OnClickListener { dialogInterface, i ->
                dialogInterface.dismiss()

                result = true

            })

            val alertDialogBox = alertDialog.create()
            // The dialog cannot be cancelled, so the user has to tap one of its two buttons.
            alertDialogBox.setCancelable(false)
            alertDialogBox.show()

        }else{

            result = true
        }

        return result

    }

    /**
     * Compares dotted versions number by number. A part that is not a number counts as 0. "1.10.0"
     * against "1.9" gives true, since 10 > 9. "2.0" against "2.0.0" gives false. "1.2-beta" is
     * read as 1.0.
     */
    private fun isNewerVersion(available: String, installed: String): Boolean {
        val x = available.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val y = installed.split(".").map { it.trim().toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so the loop covers every position of the longer
        // one.
        for (i in 0 until maxOf(x.size, y.size)) {
            val p = x.getOrElse(i) { 0 }
            val q = y.getOrElse(i) { 0 }
            // The first position that differs decides the result. Equal versions fall through to
            // false.
            if (p != q) return p > q
        }
        return false
    }

    /**
     * The keyboard is hidden through the focused view's window token. HIDE_NOT_ALWAYS leaves open
     * a keyboard that the user opened explicitly.
     */
    fun hidekeyboard(currentFocus: View, context: Context) {
        val hideKeyboard = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        hideKeyboard.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    /**
     * The input is read as UTC and then written with the output format's own time zone. This sets
     * the time zone on the caller's inputDateFormat object. A ParseException is caught and null is
     * returned.
     */
    fun parseDate(
        inputDateString: String, inputDateFormat: SimpleDateFormat,
        outputDateFormat: SimpleDateFormat
    ): String? {
        var date: Date? = null
        var outputDateString: String? = null
        try {
            inputDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            date = inputDateFormat.parse(inputDateString)
            outputDateString = outputDateFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return outputDateString
    }

    /**
     * The input is read as UTC. When isDoller is true the output uses the fixed GMT+05:30 zone;
     * otherwise it uses the device's default zone. An unparsable input returns null.
     */
    fun parseDate_convertUTC(
        inputDateString: String, inputDateFormat: SimpleDateFormat,
        outputDateFormat: SimpleDateFormat, isDoller: Boolean
    ): String? {
        var date: Date? = null
        var outputDateString: String? = null
        try {
            inputDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            date = inputDateFormat.parse(inputDateString)

            if (isDoller) {
                outputDateFormat.timeZone = TimeZone.getTimeZone("GMT+05:30")
            } else {
                outputDateFormat.timeZone = TimeZone.getDefault()
            }
            outputDateString = outputDateFormat.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return outputDateString
    }

    /**
     * Each field goes under a fixed key in the SharedPrefName file. commit() writes synchronously
     * before the method returns.
     */
    fun setUserData(
        context: Context, profileId: String, firstName: String, middleName: String, lastName: String,
        email: String, gender: String, stateId: String, stateName: String, cityName: String,
        address1: String, address2: String, pinzip: String, countryId: String, phoneNumber: String, mobileNumber: String,
        cityId: String, username: String, countryName: String, choosePwd: String
    ) {
        var pref = context.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("profileId", profileId)
        editor.putString("firstName", firstName)
        editor.putString("middleName", middleName)
        editor.putString("lastName", lastName)
        editor.putString("email", email)
        editor.putString("gender", gender)
        editor.putString("stateId", stateId)
        editor.putString("stateName", stateName)
        editor.putString("cityname", cityName)
        editor.putString("address1", address1)
        editor.putString("address2", address2)
        editor.putString("pinzip", pinzip)
        editor.putString("countryId", countryId)
        editor.putString("phoneNumber", phoneNumber)
        editor.putString("mobileNumber", mobileNumber)
        editor.putString("cityId", cityId)
        editor.putString("username", username)
        editor.putString("countryName", countryName)
        // Only a SHA-256 digest of the password is kept, never the password itself.
        editor.putString("password", MessageDigest.getInstance("SHA-256").digest(choosePwd.toByteArray()).joinToString("") { "%02x".format(it) })
        editor.commit()
    }

    /**
     * Copies the stored values into the session fields, using "" for any key that is absent. Among
     * these keys, setUserData writes only profileId and countryId.
     */
    fun getUserData(context: Context) {
        var pref = context.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE)
        Common.mobile_number = pref.getString("mobile_number", "").toString()
        Common.profileId = pref.getString("profileId", "").toString()
        Common.device_id = pref.getString("device_id", "").toString()
        Common.CountryNameAtLogin = pref.getString("CountryName", "").toString()
        Common.CountryIdAtLogin = pref.getString("CountryId", "").toString()
        // CountryIdAtLogin ends with the value stored under countryId, the key setUserData writes.
        // The CountryId value read just before is replaced.
        Common.CountryIdAtLogin = pref.getString("countryId", "").toString()
        Common.isVerify = pref.getString("verify", "").toString()
        Common.IsLogin = pref.getString("Login", "").toString()
        Common.profileName = pref.getString("profileName", "").toString()
    }

    /**
     * Returns a non-cancellable dialog without showing it; the caller shows and dismisses it.
     */
    fun getProgressDialog(context: Context): ProgressDialog {
        val progressDialog  = ProgressDialog(context)
        progressDialog.setMessage("Please wait...")
        progressDialog.setCancelable(false)
        return progressDialog
    }

    /**
     * Each call builds a new dialog and stores it in cdd. The transparent window background lets
     * only the dialog's own layout show.
     */
    fun getProgressDialog1( context: Context): CustomDialogClass {
        cdd = CustomDialogClass(context)
        cdd.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cdd.setCancelable(false)
        return cdd
    }

    /**
     * This goes through My_Application.context rather than a parameter, so that context must be
     * set first or !! throws. commit() writes synchronously.
     */
    fun setPrefValue(key: String, value: String) {
        var pref = My_Application.context!!.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString(key, value)
        editor.commit()
    }

    /**
     * Returns "" when the key was never stored.
     */
    fun getPrefValue(key: String): String? {
        var pref = My_Application.context!!.getSharedPreferences(SharedPrefName, Context.MODE_PRIVATE)
        return pref.getString(key, "")
    }


    /**
     * readLine drops line breaks, so the lines are joined with nothing between them: "a\nb"
     * becomes "ab". An exception during reading is caught, the text read so far is returned, and
     * the reader is still closed in finally.
     */
    fun streamToString(inputStream: InputStream): String {

        val bufferReader = BufferedReader(InputStreamReader(inputStream))
        var line: String?
        var result = ""

        try {
            do {
                line = bufferReader.readLine()
                if (line != null) {
                    result += line
                }
            } while (line != null)
            inputStream.close()
        } catch (ex: Exception) {
        } finally {
            bufferReader.close()
        }

        return result
    }


    /**
     * Input such as "yyyy-MM-dd HH:mm:ss.SSSS" is read as UTC and shown in the device zone. For
     * example, 14:30 UTC becomes "03:30 PM" on a device one hour ahead. An input that does not
     * parse is returned unchanged.
     */
    fun convertDateWithTime(inputDateTime: String): String {
        println("inputDateTime= $inputDateTime")
        try {
            val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS")
            parser.timeZone = TimeZone.getTimeZone("UTC")


            val formatter = SimpleDateFormat("EEEE, dd MMM yyyy | hh:mm a", Locale.getDefault())
            formatter.timeZone = TimeZone.getDefault()
            val date = parser.parse(inputDateTime)
            return formatter.format(date)
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }

        return inputDateTime
    }

    /**
     * Same as convertDateWithTime, but the output leaves out the year.
     */
    fun convertDateWithTimeWithoutyear(inputDateTime: String): String {
        println("inputDateTime= $inputDateTime")
        try {
            val parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS")
            parser.timeZone = TimeZone.getTimeZone("UTC")


            val formatter = SimpleDateFormat("EEEE, dd MMM | hh:mm a", Locale.getDefault())
            formatter.timeZone = TimeZone.getDefault()
            val date = parser.parse(inputDateTime)
            return formatter.format(date)
        } catch (ex: ParseException) {
            ex.printStackTrace()
        }

        return inputDateTime
    }

    /**
     * Truncates tv to maxLine lines and appends expandText as a clickable link. The full original
     * text is kept in the view's tag on the first call, so later calls and clicks can restore it.
     * The work waits for a layout pass, because line ends are known only once tv has been laid
     * out.
     */
    fun makeTextViewResizable(tv: TextView, maxLine: Int, expandText: String, viewMore: Boolean) {

        if (tv.getTag() == null) {
            tv.setTag(tv.getText())
        }
        val vto = tv.getViewTreeObserver()
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                val obs = tv.getViewTreeObserver()
                // The listener removes itself, so each call trims the text only once, on the next
                // layout.
                obs.removeGlobalOnLayoutListener(this)
                // maxLine 0 keeps only the first line.
                if (maxLine == 0) {
                    val lineEndIndex = tv.getLayout().getLineEnd(0)
                    var text = tv.getText().subSequence(0, (lineEndIndex - expandText.length + 1).coerceAtLeast(0)).toString() + " " + expandText;
                    tv.setText(text)
                    tv.setMovementMethod(LinkMovementMethod.getInstance())
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                            viewMore
                        ), TextView.BufferType.SPANNABLE
                    )
                } else if (maxLine > 0 && tv.getLineCount() >= maxLine) {
                    // The cut leaves room for the link. A line ending at index 120 with ".. See
                    // More" (11 characters) keeps characters 0 to 109, then adds " .. See More".
                    // coerceAtLeast stops a negative end when expandText is longer than the text.
                    var lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1)
                    var text = tv.getText().subSequence(0, (lineEndIndex - expandText.length + 1).coerceAtLeast(0))
                        .toString() + " " + expandText;
                    tv.setText(text)
                    tv.setMovementMethod(LinkMovementMethod.getInstance())


                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.getText().toString()), tv, maxLine, expandText,
                            viewMore
                        ), TextView.BufferType.SPANNABLE
                    )
                } else {
                    // Reached with maxLine -1, or when the text has fewer lines than maxLine. The
                    // whole text is kept and expandText is added after it.
                    val lineEndIndex = tv.getLayout().getLineEnd(tv.getLayout().getLineCount() - 1)
                    var text = tv.getText().subSequence(0, lineEndIndex).toString() + " " + expandText;
                    tv.setText(text)
                    tv.setMovementMethod(LinkMovementMethod.getInstance())


                    // The text passes through Html.fromHtml before the span is attached. Any
                    // markup in it is therefore rendered, and the span is placed on the rendered
                    // text.
                    tv.setText(
                        addClickablePartTextViewResizable(
                            Html.fromHtml(tv.getText().toString()), tv, lineEndIndex, expandText,
                            viewMore
                        ), TextView.BufferType.SPANNABLE
                    )
                }
            }
        })

    }

    /**
     * Puts a click span on the first place spanableText occurs. If the text does not contain it,
     * the text is returned with no span.
     */
    private fun addClickablePartTextViewResizable(
        strSpanned: Spanned, tv: TextView,
        maxLine: Int, spanableText: String, viewMore: Boolean
    ): SpannableStringBuilder {
        var str = strSpanned.toString()
        val ssb = SpannableStringBuilder(strSpanned);
        if (str.contains(spanableText)) {
            ssb.setSpan(
                object : MySpannable(false) {
                    override fun onClick(widget: View) {
                        // Clicking "See More" restores the full text from the tag and re-runs with
                        // -1 and "See Less", which takes the branch that keeps all lines. Clicking
                        // "See Less" trims back to 3 lines with ".. See More".
                        if (viewMore) {
                            tv.setLayoutParams(tv.getLayoutParams())
                            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE)
                            tv.invalidate()
                            makeTextViewResizable(tv, -1, "See Less", false)
                        } else {
                            tv.setLayoutParams(tv.getLayoutParams())
                            tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE)
                            tv.invalidate()
                            makeTextViewResizable(tv, 3, ".. See More", true)
                        }

                    }
                }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length, 0
            )

        }
        return ssb
    }

    /**
     * Uses the device's default zone, so the returned Date is midnight local time on the same day.
     */
    fun getMidNighteDate(date: Date?): Date? {

        val calendar = Calendar.getInstance()
        calendar.time = date

        calendar[Calendar.HOUR_OF_DAY] = 0 // ! clear would not reset the hour of day !
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        return calendar.time
    }

    /**
     * The time is read as UTC and returned as a relative time through getTimeAgo. A ParseException
     * is not caught here and reaches the caller.
     */
    fun getCurrentDateInGivenFormat( strDate:String) : String {
        println("inputDateTime= $strDate")
        var parser = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSS")
        parser.timeZone = TimeZone.getTimeZone("UTC")

        var formatter = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        formatter.timeZone = TimeZone.getDefault()
        var convertedDate : Date = parser.parse(strDate)


        return getTimeAgo(convertedDate.time)
    }

    /**
     * Returns a relative phrase for a timestamp given in milliseconds or seconds. The brackets
     * are: up to 1 min is "just now"; up to 2 min is "a min ago"; up to 50 min is "N mins ago"; up
     * to 90 min is "an hr ago"; up to 24 h is "N hrs ago"; up to 48 h is "yesterday". Anything
     * older is whole days, so 100 h gives "4 days ago".
     */
    fun getTimeAgo(time: Long): String {
        val MINUTE_MILLIS = 60 * 1000L
        val HOUR_MILLIS = 60 * MINUTE_MILLIS
        val DAY_MILLIS = 24 * HOUR_MILLIS
        var time = time
        // Values below 10^12 are taken as seconds and multiplied by 1000.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000
        }

        val now = Calendar.getInstance().time
        // A timestamp in the future gives a negative diff, which falls into "just now".
        val diff = now.time - time
        if (diff <= MINUTE_MILLIS) {
             return "just now";
   } else if (diff <= 2 * MINUTE_MILLIS) {
             return "a min ago";
   } else if (diff <= 50 * MINUTE_MILLIS) {
             // Integer division drops the remainder: 30.9 minutes gives "30 mins ago".
             return  (diff/ MINUTE_MILLIS).toString() + " mins ago";
   } else if (diff <= 90 * MINUTE_MILLIS) {
             return "an hr ago";
   } else if (diff <= 24 * HOUR_MILLIS) {
             // Reached only above 90 minutes, so the count starts at 1: 100 minutes gives "1 hrs
             // ago".
             return (diff/ HOUR_MILLIS).toString() +" hrs ago";
   } else if (diff <= 48 * HOUR_MILLIS) {
             return "yesterday";
   } else {
             return (diff/ DAY_MILLIS).toString() +" days ago";

    }
    }

    fun getCountryList(context: Context) {
    }


}
