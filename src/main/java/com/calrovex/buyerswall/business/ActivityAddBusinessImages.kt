/*
 * Lets a user fill and clear five picture slots for one business. Each cropped picture is sent to
 * the server as soon as it is chosen, and server pictures are deleted after a confirmation. A tap
 * on a slot records its number, checks permissions and opens the cropper. onActivityResult then
 * encodes the crop into that slot's byte array and starts Upload_business_logobase64, whose reply
 * stores the returned ImageId in the slot. A tap on a delete icon records the slot for
 * deleteimage, which either clears unsent bytes locally or runs Deletepost for a slot that has an
 * id. In edit mode onCreate first fills the slots from the passed MyBusinesses.
 */
package com.calrovex.buyerswall.business

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.toast
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

import org.apache.http.client.ClientProtocolException
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Each slot N is kept in parallel fields: ivN shows the picture, iv_delN is its delete icon,
 * imgidN and thumbimagenameN describe a server picture, and bytearrN holds a crop waiting for its
 * upload reply. A slot is disabled while it shows a picture, so a tap opens the cropper only on an
 * empty slot.
 */
class ActivityAddBusinessImages : AppCompatActivity() {

    lateinit var iv1 : ImageView
    lateinit var iv2 : ImageView
    lateinit var iv3 : ImageView
    lateinit var iv4 : ImageView
    lateinit var iv5 : ImageView
    lateinit var iv_del1 : ImageView
    lateinit var iv_del2 : ImageView
    lateinit var iv_del3 : ImageView
    lateinit var iv_del4 : ImageView
    lateinit var iv_del5 : ImageView

    /**
     * One dialog shared by the upload and delete tasks; each task shows it before its request and
     * closes it when the reply is handled.
     */
    lateinit var progressDialog: ProgressDialog
    private val CAMERA_STORAGE_PERMISSION_REQUEST = 1

    /**
     * Slot number 1 to 5 of the last tapped picture. The cropper's result carries no slot, so
     * onActivityResult reads it from here; 0 matches no branch there.
     */
    var clicked_imgview = 0

    /**
     * Slot number of the last tapped delete icon, read later by the Yes handler in deleteimage.
     */
    var clicked_deleteimgview = 0

    /**
     * True when the caller passed isEdit. The slots are then prefilled, and each upload reply sets
     * ActivityBusinessName.reload_businessdetails.
     */
    var isEdit = false

    /**
     * Set only in edit mode, and read only in onCreate inside that branch.
     */
    lateinit var myPost : MyBusinesses

    /**
     * Full URLs of the server pictures found in edit mode; an empty string means the slot starts
     * empty and gets no Glide load.
     */
    var edit_img1 = ""
    var edit_img2 = ""
    var edit_img3 = ""
    var edit_img4 = ""
    var edit_img5 = ""

    /**
     * Server id of the picture in each slot. It comes from the text before the first underscore of
     * its file name, or from an upload reply. Empty means the slot has no server picture:
     * deleteimage then clears the slot locally, and uploads leave its ImgId out.
     */
    var imgid1 = ""
    var imgid2 = ""
    var imgid3 = ""
    var imgid4 = ""
    var imgid5 = ""

    /**
     * File name of each server picture. It is sent beside its ImgId in every upload and cleared
     * together with the id after a successful delete.
     */
    var thumbimagename1 = ""
    var thumbimagename2 = ""
    var thumbimagename3 = ""
    var thumbimagename4 = ""
    var thumbimagename5 = ""

    /**
     * Business sent with every upload and delete. In edit mode it comes from mypost, otherwise
     * from the PostId extra; it stays empty when the intent has no extras.
     */
    var BusinessId = ""

    /**
     * Hidden, since this screen shows its title in the action bar.
     */
    lateinit var tv_title : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_profile_images)

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // Html.fromHtml turns the font tag into a colour span, which gives a white action bar
        // title.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>" + "Post Photos" + "</font>")
        supportActionBar!!.elevation = 0f
        supportActionBar!!.show()

        tv_title = findViewById(R.id.tv_title) as TextView
        tv_title.visibility = View.INVISIBLE

        // setCancelable(false) keeps a back press from closing the dialog while a request runs.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)

        var intent = intent
        // Without extras the screen opens in add mode with an empty BusinessId.
        if (intent.extras != null) {

            isEdit = intent.getBooleanExtra("isEdit", false)
            if (isEdit) {
                // Edit mode requires a MyBusinesses stored under mypost; the non-null cast throws
                // without one.
                myPost = intent.getSerializableExtra("mypost") as MyBusinesses
                BusinessId = myPost.BusinessId
                // businessImages is a comma-separated list, and the file name of each entry is the
                // text after its last colon. For example "7:31_front.jpg,8:32_side.jpg" gives the
                // two names "31_front.jpg" and "32_side.jpg".
                var post_images_arr = myPost.businessImages.toString().split(",")
                // Slashes are removed because the folder name is placed between slashes when each
                // URL is built below.
                if (myPost.imageFolderName.toString().contains("/")) {
                    myPost.imageFolderName = myPost.imageFolderName!!.replace("/", "")
                }

                if (post_images_arr.size == 0) {
                    if (!myPost.thumbImageName.equals("")) {
                        edit_img1 = Common.ProfileImage + "Business_Images/" + myPost.imageFolderName + "/" + myPost.businessId + "/" + myPost.thumbImageName
                        // The id is the text before the first underscore, so "31_front.jpg" gives
                        // "31". The same rule is used for every slot below.
                        var index = myPost.thumbImageName.indexOf("_")
                        imgid1 = myPost.thumbImageName.substring(0, index)
                        thumbimagename1 = myPost.thumbImageName
                    }
                } else if (post_images_arr.size == 1) {
                    // A single entry is not parsed. Slot 1 is filled from thumbImageName instead,
                    // and only when that name is not empty.
                    if (!myPost.thumbImageName.equals("")) {
                        edit_img1 = Common.ProfileImage + "Business_Images/" + myPost.imageFolderName + "/" + myPost.businessId + "/" + myPost.thumbImageName
                        var index = myPost.thumbImageName.indexOf("_")
                        imgid1 = myPost.thumbImageName.substring(0, index)
                        thumbimagename1 = myPost.thumbImageName
                    }
                } else {
                    // Entries map to slots by position, with i + 1 as the slot number. A sixth or
                    // later entry matches no branch of the when and is dropped.
                    for (i in 0..post_images_arr.size - 1) {
                        var imgpath = post_images_arr[i].toString()
                        // With no colon, lastIndexOf returns -1, so the whole entry is used as the
                        // name.
                        var sub_imgpath = imgpath.substring(imgpath.lastIndexOf(":") + 1)
                        // URL layout is Common.ProfileImage, then Business_Images/, the folder,
                        // the business id and the file name, joined by slashes.
                        var imageurl = Common.ProfileImage + "Business_Images/" + myPost.imageFolderName + "/" + myPost.businessId + "/" + sub_imgpath

                        when (i + 1) {
                            1 -> {
                                edit_img1 = imageurl
                                var index = sub_imgpath.indexOf("_")
                                imgid1 = sub_imgpath.substring(0, index)
                                println("imgpath1=" + sub_imgpath)
                                println("imgid1=" + imgid1)
                                thumbimagename1 = sub_imgpath
                            }

                            2 -> {
                                edit_img2 = imageurl
                                var index = sub_imgpath.indexOf("_")
                                imgid2 = sub_imgpath.substring(0, index)
                                thumbimagename2 = sub_imgpath
                                println("imgpath2=" + sub_imgpath)
                                println("imgid2=" + imgid2)
                            }

                            3 -> {
                                edit_img3 = imageurl
                                var index = sub_imgpath.indexOf("_")
                                imgid3 = sub_imgpath.substring(0, index)
                                thumbimagename3 = sub_imgpath
                            }

                            4 -> {
                                edit_img4 = imageurl
                                var index = sub_imgpath.indexOf("_")
                                imgid4 = sub_imgpath.substring(0, index)
                                thumbimagename4 = sub_imgpath
                            }

                            5 -> {
                                edit_img5 = imageurl
                                var index = sub_imgpath.indexOf("_")
                                imgid5 = sub_imgpath.substring(0, index)
                                thumbimagename5 = sub_imgpath
                            }
                        }
                    }
                }

            } else {
                // Add mode requires a PostId extra whenever any extras are present; the !! throws
                // if it is missing.
                BusinessId = intent.getStringExtra("PostId")!!
            }
        }

        iv1 = findViewById(R.id.iv1) as ImageView
        iv2 = findViewById(R.id.iv2) as ImageView
        iv3 = findViewById(R.id.iv3) as ImageView
        iv4 = findViewById(R.id.iv4) as ImageView
        iv5 = findViewById(R.id.iv5) as ImageView
        iv_del1 = findViewById(R.id.iv_del1) as ImageView
        iv_del2 = findViewById(R.id.iv_del2) as ImageView
        iv_del3 = findViewById(R.id.iv_del3) as ImageView
        iv_del4 = findViewById(R.id.iv_del4) as ImageView
        iv_del5 = findViewById(R.id.iv_del5) as ImageView

        // Each picture tap stores its slot number before the permission check, because the cropper
        // result arrives later without it.
        iv1.setOnClickListener {

            clicked_imgview = 1
            checkPermissionopenGallery(iv1)
        }
        iv2.setOnClickListener {

            clicked_imgview = 2
            checkPermissionopenGallery(iv2)
        }
        iv3.setOnClickListener {

            clicked_imgview = 3
            checkPermissionopenGallery(iv3)
        }
        iv4.setOnClickListener {

            clicked_imgview = 4
            checkPermissionopenGallery(iv4)
        }
        iv5.setOnClickListener {

            clicked_imgview = 5
            checkPermissionopenGallery(iv5)
        }

        // The slot is disabled at once. If the delete goes through, the Yes handler or Deletepost
        // enables it again.
        iv_del1.setOnClickListener {

            clicked_deleteimgview = 1
            deleteimage()
            iv1.isEnabled = false
        }

        iv_del2.setOnClickListener {

            clicked_deleteimgview = 2
            deleteimage()
            iv2.isEnabled = false
        }

        iv_del3.setOnClickListener {

            clicked_deleteimgview = 3
            deleteimage()
            iv3.isEnabled = false
        }
        iv_del4.setOnClickListener {

            clicked_deleteimgview = 4
            deleteimage()
            iv4.isEnabled = false
        }
        iv_del5.setOnClickListener {
            clicked_deleteimgview = 5
            deleteimage()
            iv5.isEnabled = false
        }

        // Glide options for the prefilled slots; the transparent placeholder keeps a slot blank
        // until its picture arrives.
        var options = RequestOptions()
        options.isMemoryCacheable()
        options.placeholder(android.R.color.transparent)

        // A prefilled slot is disabled and shows its delete icon, so its picture can be replaced
        // only after it has been deleted.
        if (!edit_img1.equals("")) {
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(edit_img1).into(iv1)
            // The "url" tag marks a slot that holds a server image.
            iv1.setTag("url")
            iv1.isEnabled = false
            iv_del1.visibility = View.VISIBLE
        }
        if (!edit_img2.equals("")) {
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(edit_img2).into(iv2)
            iv2.setTag("url")
            iv2.isEnabled = false
            iv_del2.visibility = View.VISIBLE
        }
        if (!edit_img3.equals("")) {
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(edit_img3).into(iv3)
            iv3.setTag("url")
            iv3.isEnabled = false
            iv_del3.visibility = View.VISIBLE
        }
        if (!edit_img4.equals("")) {
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(edit_img4).into(iv4)
            iv4.setTag("url")
            iv4.isEnabled = false
            iv_del4.visibility = View.VISIBLE
        }
        if (!edit_img5.equals("")) {
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(edit_img5).into(iv5)
            iv5.setTag("url")
            iv5.isEnabled = false
            iv_del5.visibility = View.VISIBLE
        }

    }

    /**
     * Only cropper results are handled; any other request code just shows that code in a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                var resultUri = result.uri
                var bs: ByteArray?

                try {
                    // The crop output is decoded and encoded again as JPEG at quality 100. The
                    // bytes are kept in the slot's bytearr until the upload replies.
                    var bitmap: Bitmap = contentResolver.openInputStream(resultUri)!!.use { BitmapFactory.decodeStream(it) }
                    var byteArray = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArray)
                    bs = byteArray.toByteArray()

                    // The crop goes to the slot recorded by the last tap. The picture is shown,
                    // the slot disabled and the delete icon made visible before the upload starts,
                    // so the picture stays on screen even if the upload fails. With a failed
                    // upload imgidN stays empty, and a later delete only clears the slot locally.
                    when (clicked_imgview) {

                        1 -> {
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this)
                                    .setDefaultRequestOptions(options)
                                    .load(bitmap).into(iv1)
                            iv_del1.visibility = View.VISIBLE
                            iv1.isEnabled = false
                            bytearr1 = bs
                        }

                        2 -> {
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this)
                                    .setDefaultRequestOptions(options)
                                    .load(bitmap).into(iv2)
                            iv_del2.visibility = View.VISIBLE
                            iv2.isEnabled = false
                            bytearr2 = bs
                        }

                        3 -> {
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this)
                                    .setDefaultRequestOptions(options)
                                    .load(bitmap).into(iv3)
                            iv_del3.visibility = View.VISIBLE
                            iv3.isEnabled = false
                            bytearr3 = bs
                        }

                        4 -> {
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this)
                                    .setDefaultRequestOptions(options)
                                    .load(bitmap).into(iv4)
                            iv_del4.visibility = View.VISIBLE
                            bytearr4 = bs
                            iv4.isEnabled = false
                        }

                        5 -> {
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this)
                                    .setDefaultRequestOptions(options)
                                    .load(bitmap).into(iv5)
                            iv_del5.visibility = View.VISIBLE
                            iv5.isEnabled = false
                            bytearr5 = bs
                        }
                    }

                    // Every crop starts its own upload straight away, so the Done button needs no
                    // save step. AsyncTask.execute runs such tasks one at a time.
                    Upload_business_logobase64().execute()
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                // Cropper errors are shown with the exception text the cropper returns.
                var error = result.error
                Toast.makeText(this, "Cropping failed: " + error, Toast.LENGTH_LONG).show()
            }
        } else
            Toast.makeText(this, "" + requestCode, Toast.LENGTH_SHORT).show()

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Bytes of a crop awaiting its upload reply. An empty array means nothing is pending, which
     * keeps the slot out of the ImageData parts and out of the ImageId assignment in
     * onPostExecute.
     */
    var bytearr1 = ByteArray(size = 0)
    var bytearr2 = ByteArray(size = 0)
    var bytearr3 = ByteArray(size = 0)
    var bytearr4 = ByteArray(size = 0)
    var bytearr5 = ByteArray(size = 0)

    /**
     * Sets the menu item title to "Done " drawn at 1.5 times the normal text size.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.next_viewpager, menu)
        val item = menu!!.findItem(R.id.next)
        val s = SpannableString("Done ")
        s.setSpan(RelativeSizeSpan(1.5f), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        item.title = s
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both Up and Done just close the screen, because each crop has already been uploaded and each
     * delete already sent.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }

            R.id.next -> {
                finish()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The cropper opens only when no entry of grantResults is a denial; a single denial shows a
     * toast and opens no cropper.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CAMERA_STORAGE_PERMISSION_REQUEST -> {
                var permissionGranted = true
                for (p in grantResults) {
                    if (p != PackageManager.PERMISSION_GRANTED) {
                        permissionGranted = false
                    }
                }
                if (permissionGranted) {
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this)
                } else {
                    Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show()
                }
                return
            }
        }
    }

    /**
     * Asks for camera and storage permissions if any one of them is missing, then opens the
     * cropper. Before API 23 these permissions come with install, so the cropper opens directly.
     * The result of the request comes back through onRequestPermissionsResult under
     * CAMERA_STORAGE_PERMISSION_REQUEST.
     */
    fun checkPermissionopenGallery(imageView: ImageView) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Marshmallow+
            if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat
                            .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest
                        .permission.WRITE_EXTERNAL_STORAGE),
                        CAMERA_STORAGE_PERMISSION_REQUEST)

            } else {
                CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this)
            }
        } else {
            CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this)
        }
    }

    /**
     * Sends every pending crop, together with the ids of all slots that already hold server
     * pictures, in one multipart POST. It then stores the returned ImageId in each slot that had
     * pending bytes. getStatus stays empty unless a reply was parsed, so any failure ends in the
     * error branch of onPostExecute.
     */
    inner class Upload_business_logobase64 : AsyncTask<Void, Void, Void>() {

        var getStatus = ""
        var jsonObject: JSONObject? = null
        override fun onPreExecute() {
            println("Upload_business_logobase64 call")
            // The check avoids showing the shared dialog a second time when it is already on
            // screen.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }

        override fun doInBackground(vararg args: Void): Void? {
            val client = DefaultHttpClient()
            val localContext = BasicHttpContext()

            try {
                var taskURL = Common.baseUrlAsyncTask
                val httppost = HttpPost(taskURL)
                val entity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)

                println("New Business Registeration" + " BusinessId= " + BusinessId)

                // Fixed form fields come first; isDefaultImage is always sent as "1".
                entity.addPart("Action", StringBody("add_business_images"))
                entity.addPart("WSParam", StringBody(Common.WsParam))
                entity.addPart("DeviceId", StringBody(Common.device_id))
                entity.addPart("BusinessId", StringBody(BusinessId))
                entity.addPart("isDefaultImage", StringBody("1"))
                // All pending crops share the part name ImageData and differ only by file name,
                // ThumbImageName1.jpeg to ThumbImageName5.jpeg, whose digit is the slot number.
                if (bytearr1.size > 0) {
                    entity.addPart("ImageData", ByteArrayBody(bytearr1, "image/jpeg", "ThumbImageName1" + ".jpeg"))
                }
                if (bytearr2.size > 0) {
                    entity.addPart("ImageData", ByteArrayBody(bytearr2, "image/jpeg", "ThumbImageName2" + ".jpeg"))
                }
                if (bytearr3.size > 0) {
                    entity.addPart("ImageData", ByteArrayBody(bytearr3, "image/jpeg", "ThumbImageName3" + ".jpeg"))
                }
                if (bytearr4.size > 0) {
                    entity.addPart("ImageData", ByteArrayBody(bytearr4, "image/jpeg", "ThumbImageName4" + ".jpeg"))
                }
                if (bytearr5.size > 0) {
                    entity.addPart("ImageData", ByteArrayBody(bytearr5, "image/jpeg", "ThumbImageName5" + ".jpeg"))
                }

                println("!!!ImgId1=" + imgid1 + "  thumbimagename1=" + thumbimagename1)
                println("!!!ImgId2=" + imgid2 + "  thumbimagename1=" + thumbimagename2)
                println("!!!ImgId3=" + imgid3 + "  thumbimagename1=" + thumbimagename3)
                println("!!!ImgId4=" + imgid4 + "  thumbimagename1=" + thumbimagename4)
                println("!!!ImgId5=" + imgid5 + "  thumbimagename1=" + thumbimagename5)
                // Every slot with a server id sends ImgIdN and ThumbImageNameN on every upload,
                // not only the slot being uploaded. For example, with pictures in slots 1 and 2
                // and a new crop in slot 3, the request holds one ImageData part plus ImgId1,
                // ThumbImageName1, ImgId2 and ThumbImageName2.
                if (!imgid1.equals("")) {
                    entity.addPart("ImgId1", StringBody(imgid1))
                    entity.addPart("ThumbImageName1", StringBody(thumbimagename1))
                }

                if (!imgid2.equals("")) {
                    entity.addPart("ImgId2", StringBody(imgid2))
                    entity.addPart("ThumbImageName2", StringBody(thumbimagename2))
                }

                if (!imgid3.equals("")) {
                    entity.addPart("ImgId3", StringBody(imgid3))
                    entity.addPart("ThumbImageName3", StringBody(thumbimagename3))
                }

                if (!imgid4.equals("")) {
                    entity.addPart("ImgId4", StringBody(imgid4))
                    entity.addPart("ThumbImageName4", StringBody(thumbimagename4))
                }

                if (!imgid5.equals("")) {
                    entity.addPart("ImgId5", StringBody(imgid5))
                    entity.addPart("ThumbImageName5", StringBody(thumbimagename5))
                }

                httppost.entity = entity
                val response = client.execute(httppost, localContext)
                val resEntity = response.entity
                val `is` = resEntity.content

                // Lines are joined without separators, which leaves a JSON reply intact.
                val in2 = BufferedReader(InputStreamReader(`is`))
                var line: String? = in2.readLine()
                val sb = StringBuilder()
                while (line != null) {
                    sb.append(line)
                    line = in2.readLine()
                }
                in2.close()
                val response_str = sb.toString()
                println("upload_business_logo Response-->" + response_str)

                // A reply that is not JSON, or has no status, throws JSONException. That exception
                // is caught below and leaves getStatus empty.
                jsonObject = JSONObject(response_str)
                getStatus = jsonObject?.getString("status").toString()
                println("getStatus-->" + getStatus)

            } catch (e: ClientProtocolException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } catch (e: IOException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } catch (e: JSONException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } finally {
                // Runs after both success and failure, releasing the client's connections.
                client.connectionManager.shutdown()
            }
            return null
        }

        /**
         * Runs on the main thread, so it may change the slots and the dialog.
         */
        override fun onPostExecute(aVoid: Void?) {
            try {
                if (isEdit) {
                    ActivityBusinessName.reload_businessdetails = true
                }

                if (getStatus.equals("true")) {

                    // The reply carries a single ImageId. It goes to every slot with pending
                    // bytes, which is one slot when each crop starts its own upload.
                    if (bytearr1.size > 0) {
                        imgid1 = jsonObject?.getString("ImageId").toString()
                    }
                    if (bytearr2.size > 0) {
                        imgid2 = jsonObject?.getString("ImageId").toString()
                    }
                    if (bytearr3.size > 0) {
                        imgid3 = jsonObject?.getString("ImageId").toString()
                    }
                    if (bytearr4.size > 0) {
                        imgid4 = jsonObject?.getString("ImageId").toString()
                    }
                    if (bytearr5.size > 0) {
                        imgid5 = jsonObject?.getString("ImageId").toString()
                    }

                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                } else {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    toast("Something went wrong")
                }
                // Pending bytes are cleared after every reply, so the next upload sends only its
                // own crop and the one ImageId in its response belongs to that slot alone.
                bytearr1 = ByteArray(0)
                bytearr2 = ByteArray(0)
                bytearr3 = ByteArray(0)
                bytearr4 = ByteArray(0)
                bytearr5 = ByteArray(0)

            } catch (e: Exception) {
                // Any exception here, such as a reply without ImageId, cancels the dialog and
                // skips the clearing of the byte arrays above.
                e.printStackTrace()
                progressDialog!!.cancel()
            }
        }
    }

    /**
     * Asks for confirmation, then deletes the image in clicked_deleteimgview. A slot with a server
     * id goes through the server; one without is only cleared locally.
     */
    fun deleteimage() {

        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle(R.string.app_name)
        alertDialogBuilder.setMessage("Are you sure to delete this photo?")
        // The slot number is read inside the Yes handler, when the dialog is answered, not when
        // the dialog is built.
        alertDialogBuilder.setPositiveButton("Yes") { dialog, id ->

            dialog.dismiss()
            when (clicked_deleteimgview) {

                1 -> {
                    // A slot with no server id only holds unsent bytes, so it is cleared here; a
                    // slot with an id is deleted on the server.
                    if (imgid1.equals("")) {
                        iv_del1.visibility = View.INVISIBLE
                        iv1.isEnabled = true
                        bytearr1 = ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable()

                        Glide.with(this)
                                .setDefaultRequestOptions(options)
                                .load(R.drawable.edit_gallery)
                                .into(iv1)
                    } else {
                        Deletepost(imgid1, 1).execute()
                    }
                }

                2 -> {
                    if (imgid2.equals("")) {
                        iv_del2.visibility = View.INVISIBLE
                        iv2.isEnabled = true
                        bytearr2 = ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable()

                        Glide.with(this)
                                .setDefaultRequestOptions(options)
                                .load(R.drawable.edit_gallery)
                                .into(iv2)
                    } else {
                        Deletepost(imgid2, 2).execute()
                    }
                }

                3 -> {
                    if (imgid3.equals("")) {
                        iv_del3.visibility = View.INVISIBLE
                        iv3.isEnabled = true
                        bytearr3 = ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this)
                                .setDefaultRequestOptions(options)
                                .load(R.drawable.edit_gallery)
                                .into(iv3)
                    } else {
                        Deletepost(imgid3, 3).execute()
                    }
                }

                4 -> {
                    if (imgid4.equals("")) {
                        iv_del4.visibility = View.INVISIBLE
                        iv4.isEnabled = true
                        bytearr4 = ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this)
                                .setDefaultRequestOptions(options)
                                .load(R.drawable.edit_gallery)
                                .into(iv4)
                    } else {
                        Deletepost(imgid4, 4).execute()
                    }
                }

                5 -> {
                    if (imgid5.equals("")) {
                        iv_del5.visibility = View.INVISIBLE
                        iv5.isEnabled = true
                        bytearr5 = ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this)
                                .setDefaultRequestOptions(options)
                                .load(R.drawable.edit_gallery)
                                .into(iv5)
                    } else {
                        Deletepost(imgid5, 5).execute()
                    }
                }
            }
        }

        alertDialogBuilder.setNegativeButton("No", DeleteBusinessImageDismissListener)

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    /**
     * Deletes one server picture by id. On a "true" status it returns slot pos to its empty state;
     * imgid is sent as ImageId and pos picks the slot to reset.
     */
    inner class Deletepost(var imgid: String, var pos: Int) : AsyncTask<Void, Void, Void>() {
        var getStatus = ""
        var position = 0
        var jsonObject: JSONObject? = null

        override fun onPreExecute() {
            // Shown without the isShowing check used by the upload task.
            progressDialog.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {

            val taskurl = Common.baseUrlAsyncTask
            val data: String
            var `in`: InputStream

            // The body is a query-string style list of Action, WSParam, DeviceId, BusinessId and
            // ImageId, sent as the POST body.
            data = "Action=deletebusinessimage" + "&WSParam=" + Common.WsParam +
                    "&DeviceId=" + Common.device_id + "&BusinessId=" + BusinessId + "&ImageId=" + imgid

            println("delete_post_image =" + data)

            try {
                val url = URL(taskurl)
                val urlConn = url.openConnection() as HttpURLConnection
                urlConn.requestMethod = "POST"
                urlConn.doOutput = true
                val dataout = DataOutputStream(urlConn.outputStream)
                // writeBytes writes only the low byte of each char in the string.
                dataout.writeBytes(data)
                dataout.flush()
                dataout.close()
                val statusCode = urlConn.responseCode
                // Only a 200 reply is parsed. Any other code leaves getStatus empty, so
                // onPostExecute shows the error toast.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    `in` = urlConn.inputStream
                    val response = Common.streamToString(`in`)

                    println("delete_post_image==$response")
                    jsonObject = JSONObject(response)
                    getStatus = jsonObject?.getString("status").toString()

                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {

            progressDialog.cancel()
            if (isEdit) {
                ActivityBusinessName.reload_businessdetails = true
            }
            // getStatus is a non-null String, so this block runs after every reply and always sets
            // the reload flag, in edit mode or not.
            if (getStatus != null) {
                ActivityBusinessName.reload_businessdetails = true
                if (getStatus.equals("true")) {


                    // On success the slot returns to its empty state: tag cleared, delete icon
                    // hidden, tapping enabled, and the gallery drawable shown. Its id and file
                    // name are cleared too, so later uploads no longer send them.
                    when (pos) {
                        1 -> {
                            iv1.setTag("")
                            iv_del1.visibility = View.INVISIBLE
                            iv1.isEnabled = true
                            imgid1 = ""
                            thumbimagename1 = ""
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            // The qualified this is needed, because a bare this here would mean
                            // the task rather than the activity.
                            Glide.with(this@ActivityAddBusinessImages)
                                    .setDefaultRequestOptions(options)
                                    .load(R.drawable.edit_gallery)
                                    .into(iv1)

                        }

                        2 -> {
                            iv2.setTag("")
                            iv_del2.visibility = View.INVISIBLE
                            iv2.isEnabled = true
                            imgid2 = ""
                            thumbimagename2 = ""
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this@ActivityAddBusinessImages)
                                    .setDefaultRequestOptions(options)
                                    .load(R.drawable.edit_gallery)
                                    .into(iv2)
                        }

                        3 -> {
                            iv3.setTag("")
                            iv_del3.visibility = View.INVISIBLE
                            iv3.isEnabled = true
                            imgid3 = ""
                            thumbimagename3 = ""
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this@ActivityAddBusinessImages)
                                    .setDefaultRequestOptions(options)
                                    .load(R.drawable.edit_gallery)
                                    .into(iv3)
                        }

                        4 -> {
                            iv4.setTag("")
                            iv_del4.visibility = View.INVISIBLE
                            iv4.isEnabled = true
                            imgid4 = ""
                            thumbimagename4 = ""
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this@ActivityAddBusinessImages)
                                    .setDefaultRequestOptions(options)
                                    .load(R.drawable.edit_gallery)
                                    .into(iv4)
                        }

                        5 -> {
                            iv5.setTag("")
                            iv_del5.visibility = View.INVISIBLE
                            iv5.isEnabled = true
                            imgid5 = ""
                            thumbimagename5 = ""
                            var options = RequestOptions()
                            options.isMemoryCacheable()
                            Glide.with(this@ActivityAddBusinessImages)
                                    .setDefaultRequestOptions(options)
                                    .load(R.drawable.edit_gallery)
                                    .into(iv5)
                        }


                    }

                } else {
                    // On failure the slot keeps its picture, id and delete icon, so the delete can
                    // be tried again.
                    toast("Something went wrong")
                }

            }

        }

    }
}
