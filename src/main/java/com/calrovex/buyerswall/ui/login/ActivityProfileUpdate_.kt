/*
 * Lets the user view and edit a profile. On creation it fetches the stored profile from the
 * server, fills the name, mobile and email fields and loads the photo, and keeps the address
 * values in the Selected* fields. The Update button checks the email and, once a profile has
 * loaded, posts name, email and the kept address values back through UpdateProfile. Tapping the
 * photo icon checks camera and storage permissions and then opens the cropper. SaveProfileImage
 * scales, JPEG-encodes and uploads the cropped result, and RemoveProfilePhoto deletes the photo
 * after confirmation. Each network step is an AsyncTask whose doInBackground fills only its own
 * fields and whose onPostExecute updates the views and the shared values in Common.
 */
package com.calrovex.buyerswall.ui.login

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.util.Patterns
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.CircularImageView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.FileUtils
import com.calrovex.buyerswall.ui.ActivityAddress
import com.calrovex.buyerswall.util.NetworkManager
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.apache.http.client.ClientProtocolException
import org.apache.http.client.methods.HttpPost
import org.apache.http.client.methods.HttpUriRequest
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityProfileUpdate_ : AppCompatActivity() {
    var network: NetworkManager? = null
    var progressDialog: ProgressDialog? = null


    var img_EditProfile: ImageView? = null
    var img_DeletePhoto: ImageView? = null
    var img_Cancel: ImageView? = null
    var img_btnOk: ImageView? = null
    var img_ProfileEdit: CircularImageView? = null

    var btn_Register: AppCompatButton? = null
    var ed_mobno: EditText? = null
    var ed_name: EditText? = null
    var edt_emailAddress: EditText? = null


    /**
     * File name of the current profile photo as the server reports it. GetUserProfileDetails and
     * SaveProfileImage set it, and RemoveProfilePhoto sends it back as FileName.
     */
    var profileImage: String? = null
    /**
     * Base64 of the cropped, scaled JPEG, refreshed after each crop. The upload itself sends the
     * raw bytes, not this string.
     */
    var Strbase64: String? = null
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * reopen the cropper.
     */
    val CAMERA_STORAGE_PERMISSION_REQUEST = 1

    val CountryName = ""
    /**
     * Address and contact values filled from the server reply. This screen has no inputs for them,
     * so UpdateProfile sends them back as loaded. The "0" and empty defaults are what gets sent if
     * the reply had no rows.
     */
    var SelectedCountryId = "0"
    var SelectedStateId = "0"
    var SelectedStateName = ""
    var SelectedDistrictId = "0"
    var SelectedDistrictName = ""
    var SelectedCitysId = ""
    var SelectedCitysName = ""
    var SelectedAreaId = ""
    var SelectedAreaName = ""
    var SelectedPinZip = ""
    var SelectedAddressLine1 = ""
    var SelectedAddressLine2 = ""
    var SelectedAlyernateNo = ""
    var SelectedAlternateMobNoCountryCode = ""

    /**
     * Name and email, last taken from the form on Update or from the server reply.
     */
    var SelectedProfileName = ""
    var SelectedEmail = ""
    /**
     * Set only when the profile reply had status "true" and a data object holding a dtData array.
     * Until then Update is refused, so the defaults above cannot be posted before a successful
     * reply.
     */
    var profileLoaded = false

    var tv_addeditaddress: TextView? = null

    val imagePath = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_updateprofile)

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // The title is given as HTML so that the font tag renders it in white.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>My Profile</font>")
        supportActionBar!!.show()


        network = NetworkManager(this)
        // One dialog that cannot be cancelled; only UpdateProfile shows and dismisses it.
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Please wait")
        progressDialog!!.setCancelable(false)

        btn_Register = findViewById(R.id.btn_Register)
        tv_addeditaddress = findViewById(R.id.tv_addeditaddress)
        btn_Register!!.text = "Update"

        ed_name = findViewById(R.id.ed_name)
        ed_mobno = findViewById(R.id.ed_mobno)
        edt_emailAddress = findViewById(R.id.edt_emailAddress)
        img_EditProfile = findViewById(R.id.img_EditProfile)
        img_DeletePhoto = findViewById(R.id.img_DeletePhoto)
        img_ProfileEdit = findViewById(R.id.img_ProfileEdit)
        img_Cancel = findViewById(R.id.img_Cancel)
        img_btnOk = findViewById(R.id.img_btnOk)


        // Prefills the name from Common so the field is not empty while the profile request runs;
        // the reply then overwrites it.
        ed_name!!.setText(Common.profileName)

        tv_addeditaddress!!.setOnClickListener {
            intent = Intent(this@ActivityProfileUpdate_, ActivityAddress::class.java)
            startActivity(intent)
        }

        isNetworkAvailable()
        // The profile is requested once per creation of the screen. With no connection only a
        // message shows and profileLoaded stays false, so Update stays blocked.
        if (network!!.isConnectedToInternet) {
            GetUserProfileDetails().execute()
        } else {
            Toast.makeText(this, "Please connect to internet", Toast.LENGTH_SHORT).show()
        }

        // Only shows the success message and closes the screen; no request is made here.
        img_btnOk!!.setOnClickListener {
            Toast.makeText(applicationContext, "Profile successfully updated", Toast.LENGTH_SHORT).show()
            finish()
        }
        img_Cancel!!.setOnClickListener { finish() }

        // Checks run in order: email format, then loaded profile, then connection. The first
        // failing check ends the click, and with no connection nothing further happens.
        btn_Register!!.setOnClickListener(View.OnClickListener {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(btn_Register!!.windowToken, 0)

            SelectedProfileName = ed_name!!.text.toString()
            SelectedEmail = edt_emailAddress!!.text.toString()

            var Seremail = ""
            // An empty email is allowed and skips the format check; only a non-empty one must
            // match the platform email pattern.
            if (SelectedEmail != "") {
                if (!Patterns.EMAIL_ADDRESS.matcher(SelectedEmail).matches())
                    Seremail += "Valid Email Address,"
            }
            if (Seremail != "") {
                // The regex removes a trailing ", " and the endsWith check removes a bare trailing
                // comma. For example, a bad email yields "Valid Email Address," then "Valid Email
                // Address", and the dialog says "Please enter Valid Email Address.".
                Seremail = Seremail.replace(", $".toRegex(), "")
                if (Seremail.endsWith(",")) {
                    Seremail = Seremail.substring(0, Seremail.length - 1)
                }
                val targetString = Seremail + "."
                val finalString = targetString.trim { it <= ' ' }
                val AlertDialogBuilder = AlertDialog.Builder(this@ActivityProfileUpdate_)
                AlertDialogBuilder.setTitle(R.string.app_name)
                AlertDialogBuilder.setMessage("Please enter $targetString")
                AlertDialogBuilder.setPositiveButton("Ok") { dialog, which -> dialog.dismiss() }
                val alert = AlertDialogBuilder.create()
                alert.show()
                return@OnClickListener
            }
            // Without a loaded profile the Selected* address values are still defaults, and
            // sending would post them, so the click stops here instead.
            if (!profileLoaded) {
                Toast.makeText(this@ActivityProfileUpdate_, "Unable to load profile details", Toast.LENGTH_SHORT).show()
                return@OnClickListener
            }
            if (network!!.isConnectedToInternet) {
                UpdateProfile().execute()
            }
        })

        img_EditProfile!!.setOnClickListener {
            // From API 23 the camera and both storage permissions must all be granted at run time
            // before the cropper opens; older versions hold them from install.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(this@ActivityProfileUpdate_, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this@ActivityProfileUpdate_, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this@ActivityProfileUpdate_, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The cropper is fixed to a 1:1 frame, so the later scale to 250 by 250 keeps
                    // the picture's proportions.
                    CropImage.activity(null).setAspectRatio(1, 1).setGuidelines(CropImageView.Guidelines.ON).start(this@ActivityProfileUpdate_)
                } else {
                    ActivityCompat.requestPermissions(this@ActivityProfileUpdate_, arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), CAMERA_STORAGE_PERMISSION_REQUEST)
                }
            } else {
                CropImage.activity(null).setAspectRatio(1, 1).setGuidelines(CropImageView.Guidelines.ON).start(this@ActivityProfileUpdate_)
            }
        }

        // Asks for confirmation first. Only "Yes" starts RemoveProfilePhoto, and the dialog cannot
        // be dismissed by tapping outside it.
        img_DeletePhoto!!.setOnClickListener {
            val alertDialogBuilder = AlertDialog.Builder(this@ActivityProfileUpdate_)
            // set title
            alertDialogBuilder.setTitle("Remove Profile Picture")
            // set dialog message
            alertDialogBuilder
                    .setMessage("Are you sure  to remove profile picture ?")
                    .setCancelable(false)
                    .setPositiveButton("Yes") { dialog, id -> RemoveProfilePhoto().execute() }
                    .setNegativeButton("No") { dialog, id -> dialog.cancel() }

            // create alert dialog
            val alertDialog = alertDialogBuilder.create()
            // show it
            alertDialog.show()
        }
    }

    /**
     * Touches that no view consumes close the keyboard; returning true marks the event as handled.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(ed_name!!.windowToken, 0)
        return true
    }

    fun isNetworkAvailable() {
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        activeNetworkInfo?.isConnected
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Handles only the cropper's result; other request codes go straight to the superclass.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                val file_name = FileUtils.getPath(this, resultUri)
                val file = File(file_name)
                val filePath = FileUtils.getPath(this, resultUri)!!
                val fileExtension = filePath.substring(filePath.lastIndexOf("."), filePath.length)
                println("fileExtension = $fileExtension")
                // Decodes the cropped file, scales it to 250 by 250 and compresses it as JPEG at
                // quality 100. The same bytes are stored as base64 in Strbase64 and handed to
                // SaveProfileImage.
                val photo = BitmapFactory.decodeFile(file.path)
                val bitmap = Bitmap.createScaledBitmap(photo, 250, 250, true)
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val imageBytes = baos.toByteArray()
                Strbase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT)
                println("Img strbase64:" + Strbase64)
                // The preview shows the decoded photo at full size, not the scaled copy that is
                // uploaded.
                img_ProfileEdit!!.setImageBitmap(photo)
                // The preview changes even when offline. In that case nothing is uploaded and the
                // server keeps the previous photo.
                if (network!!.isConnectedToInternet)
                    SaveProfileImage(imageBytes).execute()
                else
                    Toast.makeText(this, "Please connect to internet", Toast.LENGTH_LONG).show()
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error only shows the cropper's error text. Cancelling returns neither
                // code and does nothing.
                Toast.makeText(this, "Cropping failed: " + result.error, Toast.LENGTH_LONG).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow closes the screen, and the call still falls through to the superclass.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_STORAGE_PERMISSION_REQUEST) {
            // Starts true, and any one denial among the results clears it; when every result is
            // granted the cropper opens directly.
            var permission = true
            for (i in grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED)
                    permission = false
            }
            if (permission) {
                CropImage.activity(null).setAspectRatio(1, 1).setGuidelines(CropImageView.Guidelines.ON).start(this)
            } else {
                Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Fetches the stored profile. doInBackground posts the request and keeps only the parsed
     * object and its status. onPostExecute, on the UI thread, then copies the values into the
     * fields and views.
     */
    inner class GetUserProfileDetails : AsyncTask<Void, Void, Void>() {

        var getStatus = ""
        lateinit var jsonObject: JSONObject
        lateinit var jsonArray: JSONArray
        lateinit var data: JSONObject

        override fun onPreExecute() {
            // Runs on the UI thread before the request and empties the shared imagePath list.
            imagePath.clear()
        }

        override fun doInBackground(vararg params: Void): Void? {
            val strUrl = Common.baseUrlAsyncTask
            // Form-encoded body naming the action and the device. WsParam and device_id come from
            // Common and are sent as they are.
            val urlParameters = "Action=getprofiledetails&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id

            println("URL Params User Profile -->$urlParameters")

            var con: HttpURLConnection? = null
            try {
                val url = URL(strUrl)
                con = url.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // A reply other than 200 is not read at all and leaves getStatus empty.
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = con.inputStream
                    val reader = BufferedReader(InputStreamReader(`in`))
                    // Lines are joined without separators, which is harmless for JSON because line
                    // breaks there can only be whitespace.
                    val jsonString = StringBuilder()
                    var line: String?
                    line = reader.readLine()
                    while (line != null) {
                        jsonString.append(line)
                        line = reader.readLine()
                    }

                    val jsonString_msg = jsonString.toString()
                    reader.close()
                    println("jsonString Profile Data==$jsonString_msg")
                    jsonObject = JSONObject(jsonString_msg)
                    // getString throws if status is missing; the JSONException catch then leaves
                    // getStatus empty.
                    getStatus = jsonObject.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                con?.disconnect()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            // getStatus becomes "true" only after jsonObject has been parsed in doInBackground, so
            // the lateinit jsonObject is always initialized when this branch runs. A non-200 reply
            // or a parse error leaves getStatus empty, and then only a message is shown.
            if (getStatus != null && getStatus == "true") {
                // The outer catch covers a reply without data or dtData, in which case
                // profileLoaded stays false.
                try {
                    if (getStatus == "true") {
                        data = jsonObject.getJSONObject("data")
                        jsonArray = data.getJSONArray("dtData")
                        // Set before the rows are read, so an empty dtData array still unlocks
                        // Update with the default Selected* values.
                        profileLoaded = true
                        val length = jsonArray.length()
                        // Each row overwrites the same fields, so with several rows the last row
                        // wins.
                        for (i in 0 until length) {
                            // getString throws for any missing key, and this catch skips only the
                            // rest of that row. For example, a row without AddressLine2 keeps the
                            // earlier fields set but leaves DistrictId, the photo, and the name
                            // and email views unchanged.
                            try {
                                val item = jsonArray.get(i).toString()
                                val jObj = JSONObject(item)
                                // ProfileId is read but not kept, so a row without it fails here,
                                // before any field is changed.
                                jObj.getString("ProfileId")
                                SelectedProfileName = jObj.getString("ProfileName")
                                ed_mobno!!.setText(jObj.getString("MobileNo"))
                                SelectedEmail = jObj.getString("eMailAddress")

                                SelectedAlternateMobNoCountryCode = jObj.getString("AlternateNumberCountryCode")
                                SelectedCountryId = jObj.getString("CountryId")
                                SelectedStateId = jObj.getString("StateId")
                                SelectedAreaId = jObj.getString("AreaId")
                                SelectedAreaName = jObj.getString("AreaName")
                                SelectedCitysId = jObj.getString("CityId")
                                SelectedCitysName = jObj.getString("CityName")
                                SelectedAreaId = jObj.getString("AreaId")
                                SelectedAlyernateNo = jObj.getString("AlternateNumber")
                                SelectedPinZip = jObj.getString("PinZip")
                                SelectedAddressLine1 = jObj.getString("AddressLine1")
                                SelectedAddressLine2 = jObj.getString("AddressLine2")
                                SelectedDistrictId = jObj.getString("DistrictId")
                                SelectedDistrictName = jObj.getString("DistrictName")

                                Common.Email = jObj.getString("eMailAddress")
                                profileImage = jObj.getString("profileImage")
                                // The delete icon is hidden first and shown only when the server
                                // names a non-empty photo file, so removal is offered only for an
                                // existing picture.
                                img_DeletePhoto!!.visibility = View.INVISIBLE
                                if (profileImage != null && !profileImage!!.equals("", ignoreCase = true)) {
                                    img_DeletePhoto!!.visibility = View.VISIBLE
                                    // For example, with profileImage "p1.jpeg" the path becomes
                                    // Common.ProfileImage followed by "Profile_Images/p1.jpeg",
                                    // which Glide loads cropped to a circle.
                                    Common.FinalImagePath = Common.ProfileImage + "Profile_Images/" + profileImage
                                    println("FinalImagePath-->" + Common.FinalImagePath)
                                    if (img_ProfileEdit != null)
                                        Glide.with(this@ActivityProfileUpdate_).load(Common.FinalImagePath).apply(RequestOptions.circleCropTransform()).into(img_ProfileEdit!!)
                                } else {
                                    img_DeletePhoto!!.visibility = View.INVISIBLE
                                }
                                ed_name!!.setText(SelectedProfileName)
                                edt_emailAddress!!.setText(SelectedEmail)

                                Common.arr_countryids.lastIndexOf(SelectedCountryId)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(this@ActivityProfileUpdate_, "Unable to load profile details", Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Uploads the cropped JPEG bytes as a multipart POST through the Apache HTTP client. The parts
     * carry the action, WsParam, DeviceId and a fixed file name, and the reply's status and object
     * are kept for onPostExecute.
     */
    inner class SaveProfileImage(var byte_arr: ByteArray) : AsyncTask<Void, Void, Void>() {
        var LastName: String? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {}

        override fun doInBackground(vararg params: Void): Void? {
            var client: DefaultHttpClient? = null
            try {
                val urlParameters = ("Action=upload_profile_imagebase64&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
                        + "&FileName=AndroidProfile.jpeg&ImageData=")
                println("Url Parameter For pROFILE$urlParameters")

                client = DefaultHttpClient()

                val context = BasicHttpContext()
                val httpPost = HttpPost(Common.baseUrlAsyncTask)

                val meEntity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)
                // onPostExecute takes the stored name from the reply's profileImage rather than
                // from either file name given here.
                meEntity.addPart("ImageData", ByteArrayBody(byte_arr, "image/jpeg", "test2.jpg"))
                meEntity.addPart("Action", StringBody("Upload_Profile_Image"))
                meEntity.addPart("WSParam", StringBody(Common.WsParam))
                meEntity.addPart("DeviceId", StringBody(Common.device_id))
                meEntity.addPart("FileName", StringBody("AndroidProfile.jpeg"))
                httpPost.entity = meEntity
                // The body is read whatever the HTTP status. A reply that is not JSON ends in the
                // JSONException catch with getStatus left empty.
                val response = client.execute(httpPost as HttpUriRequest, context)

                val r_entity = response.entity

                val inputStream = r_entity.content
                val reader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()

                while (true) {
                    val jsonString = reader.readLine()
                    if (jsonString != null) {
                        sb.append(jsonString)
                    } else {
                        break
                    }
                }

                reader.close()
                val jsonString = sb.toString()
                println("Profile image  Response-->$jsonString")
                jsonObject = JSONObject(jsonString)
                getStatus = jsonObject!!.getString("status")
                println("getStatus-->$getStatus")
            } catch (e: ClientProtocolException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                // Shutting down the connection manager releases the client's connections whether
                // the request succeeded or threw.
                client?.connectionManager?.shutdown()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            // Any status other than "true" ends silently, while the preview already shows the new
            // photo.
            if (getStatus == "true") {
                try {
                    // The new name replaces profileImage so that a later removal sends the current
                    // file. If the reply lacks it, the icon and flag below are still updated.
                    profileImage = jsonObject!!.getString("profileImage")
                    Common.FinalImagePath = Common.ProfileImage + "Profile_Images/" + profileImage
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                img_DeletePhoto!!.visibility = View.VISIBLE
                Common.profilepicchanged = true
                Toast.makeText(this@ActivityProfileUpdate_, "Profile Photo Sucessfully Updated", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Deletes the current photo on the server, naming it by profileImage. On success it resets the
     * shared path and shows the placeholder in the view.
     */
    inner class RemoveProfilePhoto : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus = ""

        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlParameters = ("Action=Remove_Profile_Photo&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
                    + "&FileName=" + profileImage)
            println("urlParameters==   $urlParameters")
            var con: HttpURLConnection? = null
            try {
                val url = URL(Common.baseUrlAsyncTask)
                con = url.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = con.inputStream
                    val reader = BufferedReader(InputStreamReader(`in`))
                    val jsonString = StringBuilder()
                    var line: String?
                    line = reader.readLine()
                    while (line != null) {
                        jsonString.append(line)
                        line = reader.readLine()
                    }

                    val jsonString_msg = jsonString.toString()
                    reader.close()
                    println("Response RemoveProfilePhoto==$jsonString_msg")
                    jsonObject = JSONObject(jsonString_msg)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                con?.disconnect()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            // On success the shared path is cleared and the view shows the bundled placeholder. On
            // failure nothing changes and no message appears.
            if (getStatus == "true") {
                Common.profilepicchanged = true
                Common.FinalImagePath = ""
                Toast.makeText(this@ActivityProfileUpdate_, "Profile Photo Sucessfully Updated", Toast.LENGTH_LONG).show()
                img_ProfileEdit!!.setImageResource(R.drawable.no_profile)
                img_DeletePhoto!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Sends the edited name and email together with the loaded address values. The dialog is shown
     * before the request and dismissed after it, and on success the screen closes.
     */
    inner class UpdateProfile : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""

        override fun onPreExecute() {
            progressDialog!!.show()
            // A district id of "Other", in any letter case, is replaced by "99" in the field
            // itself, so the replacement also reaches Common.addpost_districtid afterwards.
            if (SelectedDistrictId.equals("Other", ignoreCase = true))
                SelectedDistrictId = "99"

        }

        override fun doInBackground(vararg params: Void): Void? {
            val strUrl = Common.baseUrlAsyncTask
            // Free-text values go through Uri.encode. For example, a name "A & B" is sent as
            // A%20%26%20B, which keeps the '&' out of the field separators.
            val urlParameters = "Action=update_profile_details&WSParam=" + Common.WsParam +
                    "&DeviceId=" + Common.device_id +
                    "&ProfileName=" + Uri.encode(SelectedProfileName) +
                    "&eMailAddress=" + Uri.encode(SelectedEmail) +
                    "&CountryId=" + SelectedCountryId +
                    "&StateId=" + SelectedStateId +
                    "&DistrictId=" + SelectedDistrictId +
                    "&DistrictName=" + Uri.encode(SelectedDistrictName) +
                    "&CityName=" + Uri.encode(SelectedCitysName) +
                    "&AreaName=" + Uri.encode(SelectedAreaName) +
                    "&PinZip=" + SelectedPinZip +
                    "&AddressLine1=" + Uri.encode(SelectedAddressLine1) +
                    "&AddressLine2=" + Uri.encode(SelectedAddressLine2) +
                    "&AlternateNumber=" + SelectedAlyernateNo +
                    "&CountryCode=" + Uri.encode(SelectedAlternateMobNoCountryCode)
            println("Url Parameter For pROFILE ==$urlParameters")
            var con: HttpURLConnection? = null
            try {
                val url = URL(strUrl)
                con = url.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                // writeBytes keeps only the low byte of each char, so the body must be ASCII.
                // Uri.encode keeps the free-text fields and CountryCode's "+" within that, but ids,
                // PinZip and AlternateNumber are sent as they are and must not contain '&' or '='.
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = con.inputStream
                    val reader = BufferedReader(InputStreamReader(`in`))
                    val jsonString = StringBuilder()
                    var line: String?
                    line = reader.readLine()
                    while (line != null) {
                        jsonString.append(line)
                        line = reader.readLine()
                    }

                    val jsonString_msg = jsonString.toString()
                    reader.close()
                    println("Update_Profile_Details==$jsonString_msg")
                    jsonObject = JSONObject(jsonString_msg)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
                progressDialog!!.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
                progressDialog!!.dismiss()
            } finally {
                con?.disconnect()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // The Common address values and Email are copied before the status check, so they take
            // these values whether or not the server accepted the update. Only the name, the photo
            // flag and closing the screen wait for "true".
            progressDialog!!.dismiss()
            Common.addpost_countryid = SelectedCountryId
            Common.addpost_stateid = SelectedStateId
            Common.addpost_districtid = SelectedDistrictId
            Common.addpost_districtname = SelectedDistrictName
            Common.addpost_cityname = SelectedCitysName
            Common.addpost_areaname = SelectedAreaName
            Common.addpost_pincode = SelectedPinZip
            Common.addpost_addline1 = SelectedAddressLine1
            Common.addpost_addline2 = SelectedAddressLine2
            Common.Email = SelectedEmail
            if (getStatus == "true") {
                Common.profileName = SelectedProfileName
                Common.profilepicchanged = true
                Toast.makeText(applicationContext, "Profile Successfully Updated", Toast.LENGTH_SHORT).show()
                finish()
            } else {
                Toast.makeText(applicationContext, "Something Went Wrong", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
