/*
 * Manages up to five photo slots for one product. Each slot is filled from a cropper and uploaded
 * at once, or emptied through a confirm dialog that either drops pending bytes or asks the server
 * to delete the image. In edit mode, onCreate first parses the product's image list into per-slot
 * URL, file name and id strings, then loads those URLs into the slots. A tap stores its slot
 * number in clicked_imgview, which tells onActivityResult which byte array to fill before
 * Upload_business_logobase64 runs. That task posts the ids and any pending bytes, assigns the
 * returned ImageId and resets every byte array, while Deletepost clears a slot only after the
 * server replies with status true.
 */
package com.calrovex.buyerswall.business

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Build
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
 * Every numbered field group below is indexed by slot 1 to 5, matching iv1 to iv5; the same number
 * selects the slot's delete button, pending bytes, stored URL, server id and file name, so a
 * change to one slot must be repeated in all five branches of every method.
 */
class ActivityAddProductImages : AppCompatActivity() {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * carrying any other code are ignored there.
     */
    private val CAMERA_STORAGE_PERMISSION_REQUEST = 1
    /**
     * One dialog shared by the upload and delete tasks; both show it before their request and
     * close it afterwards.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var iv1: ImageView
    lateinit var iv2: ImageView
    lateinit var iv3: ImageView
    lateinit var iv4: ImageView
    lateinit var iv5: ImageView

    /**
     * Delete buttons; each becomes visible once its slot holds an image and is hidden again when
     * the slot is emptied.
     */
    lateinit var iv_del1: ImageView
    lateinit var iv_del2: ImageView
    lateinit var iv_del3: ImageView
    lateinit var iv_del4: ImageView
    lateinit var iv_del5: ImageView

    lateinit var tv_title: TextView

    /**
     * Ids sent with every upload and delete request; set from intent extras or from productInfo in
     * onCreate, and left as empty strings when the intent has no extras.
     */
    var BusinessId = ""
    var BusinessXProductId = ""

    /**
     * Pending JPEG bytes for each slot; an empty array means nothing waits to upload, which the
     * upload task checks with size > 0.
     */
    var bytearr1 = ByteArray(0)
    var bytearr2 = ByteArray(0)
    var bytearr3 = ByteArray(0)
    var bytearr4 = ByteArray(0)
    var bytearr5 = ByteArray(0)

    /**
     * Slot number of the last tapped image, 0 before any tap; it outlives the permission prompt
     * and the crop activity, so onActivityResult can tell which slot the cropped image belongs to.
     */
    var clicked_imgview = 0
    /**
     * Slot number of the last tapped delete button; read only when Yes is pressed in the confirm
     * dialog.
     */
    var clicked_deleteimgview = 0

    /**
     * Image URLs found in edit mode; onCreate loads each non-empty one into its slot, and nothing
     * else reads them.
     */
    var edit_img1 = ""
    var edit_img2 = ""
    var edit_img3 = ""
    var edit_img4 = ""
    var edit_img5 = ""

    /**
     * Server id of the image in each slot; a non-empty id means deleting must go to the server.
     * Filled from the parsed file names or from an upload reply, and cleared after a successful
     * server delete.
     */
    var imgid1 = ""
    var imgid2 = ""
    var imgid3 = ""
    var imgid4 = ""
    var imgid5 = ""
    /**
     * Stored file names, sent as ThumbImageNameN next to ImgIdN on each upload whenever the
     * matching id is set.
     */
    var thumbimagename1 = ""
    var thumbimagename2 = ""
    var thumbimagename3 = ""
    var thumbimagename4 = ""
    var thumbimagename5 = ""

    var ProductId = ""

    /**
     * True only when the intent carries isEdit; it switches the id source to productInfo and makes
     * both tasks set ActivityAddProduct.AddProductWebServiceCall.
     */
    var isEdit = false

    /**
     * Initialised only in edit mode; the two parse methods read it, so they must not run
     * otherwise.
     */
    lateinit var productInfo: ProductInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_profile_images)

        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // Html.fromHtml renders the font tag, so the title appears in white.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Product Photos</font>")
        supportActionBar!!.elevation = 0.0F
        supportActionBar!!.show()

        tv_title = findViewById(R.id.tv_title)
        tv_title.visibility = View.INVISIBLE

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        // Not cancelable, so the user cannot dismiss it while a request is running; each task
        // closes it when done.
        progressDialog.setCancelable(false)
        // Without extras every id stays an empty string and no stored images are loaded.
        if (intent.extras != null) {
            isEdit = intent.getBooleanExtra("isEdit", false)
            if (!isEdit) {
                BusinessId = intent.getStringExtra("BusinessId")
                ProductId = intent.getStringExtra("ProductId")
                BusinessXProductId = intent.getStringExtra("BusinessXProductId")

            } else {
                // Edit mode takes every id from the serialized ProductInfo instead of separate
                // extras.
                productInfo = intent.getSerializableExtra("productInfo") as ProductInfo
                BusinessId = productInfo.businessId
                ProductId = productInfo.productId
                BusinessXProductId = productInfo.businessXProductId
                // The business's own images take priority; admin images are parsed only when
                // productImages is empty. The parse runs before the views are bound because it
                // fills only strings, which the Glide block at the end of onCreate reads.
                if (productInfo.productImages == "") {
                    displayAdminAddedImages()
                } else {
                    displayNonAdminAddedImages()
                }
            }

        }

        iv1 = findViewById(R.id.iv1)
        iv2 = findViewById(R.id.iv2)
        iv3 = findViewById(R.id.iv3)
        iv4 = findViewById(R.id.iv4)
        iv5 = findViewById(R.id.iv5)

        iv_del1 = findViewById(R.id.iv_del1)
        iv_del2 = findViewById(R.id.iv_del2)
        iv_del3 = findViewById(R.id.iv_del3)
        iv_del4 = findViewById(R.id.iv_del4)
        iv_del5 = findViewById(R.id.iv_del5)

        // Each tap records its slot before the permission check, because the crop result later
        // reaches onActivityResult without any slot information of its own.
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


        // deleteimage only builds and shows the dialog and then returns, so the next line disables
        // the slot before the user answers; a local or server delete enables it again.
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


        // The transparent placeholder keeps a slot empty-looking while its stored URL loads.
        val options = RequestOptions()
        options.isMemoryCacheable()
        options.placeholder(android.R.color.transparent)

        // A slot with a known URL shows the stored image and is tagged "url"; its id sends a delete
        // to the server. It is also disabled, so a tap cannot replace it until it is deleted.
        if (edit_img1 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img1).into(iv1)
            iv1.tag = "url"
            iv1.isEnabled = false
            iv_del1.visibility = View.VISIBLE
        }
        if (edit_img2 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img2).into(iv2)
            iv2.tag = "url"
            iv2.isEnabled = false
            iv_del2.visibility = View.VISIBLE
        }
        if (edit_img3 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img3).into(iv3)
            iv3.tag = "url"
            iv3.isEnabled = false
            iv_del3.visibility = View.VISIBLE
        }
        if (edit_img4 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img4).into(iv4)
            iv4.tag = "url"
            iv4.isEnabled = false
            iv_del4.visibility = View.VISIBLE
        }
        if (edit_img5 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img5).into(iv5)
            iv5.tag = "url"
            iv5.isEnabled = false
            iv_del5.visibility = View.VISIBLE
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the cropper's request code is handled; any other code just shows that number in a
        // short toast.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            val result = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                // The cropped image comes back as a content URI, read through contentResolver.
                val resultUri = result.uri
                try {
                    val imageStream: InputStream? =
                            contentResolver.openInputStream(resultUri)
                    // use closes the stream after decoding, also when decoding throws.
                    val bitmap = imageStream.use {
                        BitmapFactory.decodeStream(it)
                    }
                    val stream = ByteArrayOutputStream()
                    // Re-encoding at JPEG quality 100 produces the bytes sent as ImageData; the
                    // decoded bitmap itself is what Glide displays.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    val byteArr = stream.toByteArray()

                    // The slot chosen by the last tap is disabled so a second tap cannot replace a
                    // shown image before it has been deleted.
                    if (clicked_imgview == 1) {
                        val options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv1)
                        iv_del1.visibility = View.VISIBLE
                        iv1.isEnabled = false
                        bytearr1 = byteArr
                    } else if (clicked_imgview == 2) {
                        val options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv2)
                        iv_del2.visibility = View.VISIBLE
                        iv2.isEnabled = false
                        bytearr2 = byteArr
                    } else if (clicked_imgview == 3) {
                        val options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv3)
                        iv_del3.visibility = View.VISIBLE
                        iv3.isEnabled = false
                        bytearr3 = byteArr
                    } else if (clicked_imgview == 4) {
                        val options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv4)
                        iv_del4.visibility = View.VISIBLE
                        bytearr4 = byteArr
                        iv4.isEnabled = false
                    } else if (clicked_imgview == 5) {
                        val options = RequestOptions()
                        options.isMemoryCacheable()
                        Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv5)
                        iv_del5.visibility = View.VISIBLE
                        iv5.isEnabled = false
                        bytearr5 = byteArr
                    }
                    // The upload starts right after each crop, not when Done is pressed; Done only
                    // finishes the activity.
                    Upload_business_logobase64().execute()

                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // result.error holds the cropper's exception, shown in the long toast.
                Toast.makeText(this, "Cropping failed: " + result.error, Toast.LENGTH_LONG).show()
            }
        } else {
            Toast.makeText(this, "" + (requestCode), Toast.LENGTH_SHORT).show()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.next_viewpager, menu)
        val skip = menu!!.findItem(R.id.next)
        // RelativeSizeSpan of 1.5 over the whole of "Done " (5 characters, span 0 to 5) enlarges
        // the entire menu title.
        val s = SpannableString("Done ")
        val no_of_product: Int = s.length
        s.setSpan(RelativeSizeSpan(1.5f), 0, no_of_product, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        skip.title = s
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Back and Done both just finish the activity; uploads and deletes were already sent one at a
     * time, so nothing remains to save here.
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


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_STORAGE_PERMISSION_REQUEST) {
            // Any single denied entry among the requested permissions is enough to refuse opening
            // the cropper.
            var allgranted = true
            for (perm in grantResults) {
                if (perm != PackageManager.PERMISSION_GRANTED) {
                    allgranted = false;
                }
            }
            if (allgranted) {
                // Opens the cropper that the tap asked for; clicked_imgview still holds the slot
                // set by that tap.
                CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this);
            } else {
                Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On Android 6.0 (API 23) and later, asks for camera and both storage permissions together
     * when any one is missing; the answer arrives in onRequestPermissionsResult, which then starts
     * the cropper itself.
     */
    fun checkPermissionopenGallery(imageView: ImageView) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        CAMERA_STORAGE_PERMISSION_REQUEST);
            } else {
                // With no source URI the cropper first lets the user pick or capture an image,
                // then crops it with guidelines on.
                CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this);
            }
        } else {
            // Below API 23 permissions are granted at install time, so the cropper opens directly.
            CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON).start(this);
        }

    }

    /**
     * Posts the slot state as multipart form data and, on status true, binds the returned ImageId
     * to the slot that had pending bytes.
     */
    inner class Upload_business_logobase64: AsyncTask<Void, Void, Void>() {

        /**
         * Set in doInBackground and read in onPostExecute; stays null when the request or parsing
         * fails.
         */
        var jsonObject: JSONObject? = null
        /**
         * Stays empty unless the reply parsed, so any failure ends in the "Something went wrong"
         * branch of onPostExecute.
         */
        var getStatus = ""

        override fun onPreExecute() {
            println("Upload_business_logobase64 call")
            // The guard avoids showing the dialog a second time when it is already up.
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        }

        override fun doInBackground(vararg voids: Void): Void? {
                    try {
                        val client = DefaultHttpClient()
                        val localContext = BasicHttpContext()
                        val post = HttpPost(Common.baseUrlAsyncTask)
                        //create multipart entity
                        val entity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)

                        println("New Business Registeration BusinessId= $BusinessId")
                        entity.addPart("Action", StringBody("add_product_image"))
                        entity.addPart("WSParam", StringBody(Common.WsParam))
                        entity.addPart("DeviceId", StringBody(Common.device_id))
                        entity.addPart("BusinessId", StringBody(BusinessId))
                        entity.addPart("BusinessXProductId", StringBody(BusinessXProductId))
                        entity.addPart("ProductId", StringBody(ProductId))
                        // Every upload sends isDefaultImage as 1, whatever slot the image came
                        // from.
                        entity.addPart("isDefaultImage", StringBody("1"))

                        // All non-empty slots go under the same part name ImageData and differ
                        // only by file name; slot 3's bytes, for example, arrive as
                        // ThumbImageName3.jpeg.
                        if (bytearr1.size > 0) {
                            entity.addPart(
                                    "ImageData",
                                    ByteArrayBody(bytearr1, "image/jpeg", "ThumbImageName1.jpeg")
                            )
                        }
                        if (bytearr2.size > 0) {
                            entity.addPart(
                                    "ImageData",
                                    ByteArrayBody(bytearr2, "image/jpeg", "ThumbImageName2.jpeg")
                            )
                        }
                        if (bytearr3.size > 0) {
                            entity.addPart(
                                    "ImageData",
                                    ByteArrayBody(bytearr3, "image/jpeg", "ThumbImageName3.jpeg")
                            )
                        }
                        if (bytearr4.size > 0) {
                            entity.addPart(
                                    "ImageData",
                                    ByteArrayBody(bytearr4, "image/jpeg", "ThumbImageName4.jpeg")
                            )
                        }
                        if (bytearr5.size > 0) {
                            entity.addPart(
                                    "ImageData",
                                    ByteArrayBody(bytearr5, "image/jpeg", "ThumbImageName5.jpeg")
                            )
                        }

                        println("!!!ImgId1=" + imgid1 + "" + "  thumbimagename1=" + thumbimagename1)
                        println("!!!ImgId2=" + imgid2 + "" + "  thumbimagename1=" + thumbimagename2)
                        println("!!!ImgId3=" + imgid3 + "" + "  thumbimagename1=" + thumbimagename3)
                        println("!!!ImgId4=" + imgid4 + "" + "  thumbimagename1=" + thumbimagename4)
                        println("!!!ImgId5=" + imgid5 + "" + "  thumbimagename1=" + thumbimagename5)
                        // Slots that already have a server id are listed by number with their file
                        // name, so the request also describes the images already present; slots
                        // without an id send neither field.
                        if (imgid1 != "") {
                            entity.addPart("ImgId1", StringBody(imgid1))
                            entity.addPart("ThumbImageName1", StringBody(thumbimagename1))
                        }
                        if (imgid2 != "") {
                            entity.addPart("ImgId2", StringBody(imgid2))
                            entity.addPart("ThumbImageName2", StringBody(thumbimagename2))
                        }
                        if (imgid3 != "") {
                            entity.addPart("ImgId3", StringBody(imgid3))
                            entity.addPart("ThumbImageName3", StringBody(thumbimagename3))
                        }
                        if (imgid4 != "") {
                            entity.addPart("ImgId4", StringBody(imgid4))
                            entity.addPart("ThumbImageName4", StringBody(thumbimagename4))
                        }
                        if (imgid5 != "") {
                            entity.addPart("ImgId5", StringBody(imgid5))
                            entity.addPart("ThumbImageName5", StringBody(thumbimagename5))
                        }

                        post.entity = entity
                        try {
                        // Runs on the AsyncTask's background thread, keeping the blocking network
                        // call off the UI thread.
                        val response = client.execute(post, localContext)

                        val resEntity = response.entity
                        val inputStream = resEntity.content

                        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
                        val stringBuilder = StringBuilder()

                        var bufferedStrChunk: String? = null

                        // readLine drops line breaks, so a multi-line reply is joined into one
                        // string before JSON parsing; use closes the reader afterwards.
                        bufferedReader.use {
                        // The lambda assigns the next line and returns it, so the loop stops at
                        // end of stream, where readLine gives null.
                        while ({ bufferedStrChunk = bufferedReader.readLine();bufferedStrChunk }() != null) {
                            stringBuilder.append(bufferedStrChunk)
                        }
                        }
                        val result = stringBuilder.toString()
                        println("upload_business_logo Response-->$result")
                        jsonObject = JSONObject(result)
                        // getString throws JSONException when status is missing, which the outer
                        // catch handles.
                        getStatus = jsonObject!!.getString("status")
                        println("getStatus-->$getStatus")
                        } finally {
                            // Shutting down the connection manager in finally releases the
                            // connection whether or not the reply parsed.
                            client.connectionManager.shutdown()
                        }
                    } catch (e: ClientProtocolException) {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        e.printStackTrace()
                    } catch (e: IOException) {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        e.printStackTrace()
                    } catch (e: JSONException) {
                        if (progressDialog.isShowing) {
                            progressDialog.dismiss()
                        }
                        e.printStackTrace()
                    }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            try {
                // The flag is set in edit mode whatever the outcome of the upload.
                if (isEdit) {
                    ActivityAddProduct.AddProductWebServiceCall = true
                }

                // The response carries one ImageId, and the slot whose pending bytes went out in
                // this request takes it, so deleting it goes to the server. The arrays are cleared
                // after every reply, so a request never holds more than the one new crop.
                if (getStatus == "true") {
                    if (bytearr1.size > 0) {
                        imgid1 = jsonObject!!.getString("ImageId")
                    }
                    if (bytearr2.size > 0) {
                        imgid2 = jsonObject!!.getString("ImageId")
                    }
                    if (bytearr3.size > 0) {
                        imgid3 = jsonObject!!.getString("ImageId")
                    }
                    if (bytearr4.size > 0) {
                        imgid4 = jsonObject!!.getString("ImageId")
                    }
                    if (bytearr5.size > 0) {
                        imgid5 = jsonObject!!.getString("ImageId")
                    }

                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }

                } else {
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    toast("Something went wrong")
                }
                // The reset runs after both branches. After a failed upload the new picture stays
                // shown but its bytes are gone and its imgid stays empty, so deleting it later
                // takes the local path.
                bytearr1 = ByteArray(0)
                bytearr2 = ByteArray(0)
                bytearr3 = ByteArray(0)
                bytearr4 = ByteArray(0)
                bytearr5 = ByteArray(0)
            } catch (e: Exception) {
                e.printStackTrace()
                progressDialog.cancel()
            }
        }
    }

    /**
     * Asks for confirmation, then empties the slot named by clicked_deleteimgview, either locally
     * or through Deletepost.
     */
    fun deleteimage() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage("Are you sure to delete this photo?")
        // clicked_deleteimgview is read at the moment Yes is pressed, not when the dialog was
        // built.
        builder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            if (clicked_deleteimgview == 1) {
                // A slot with no server id (never uploaded, or deleted on the server) takes this
                // local path, where it just drops its pending bytes; a slot with an id goes to the
                // server.
                if (imgid1 == "") {
                    iv_del1.visibility = View.INVISIBLE
                    iv1.isEnabled = true
                    bytearr1 = ByteArray(0)
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    // Puts the placeholder drawable back in place of the removed image.
                    Glide.with(this)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv1)
                } else {
                    // The slot stays disabled, with its delete button visible, until Deletepost
                    // reports success.
                    Deletepost(imgid1, 1).execute()
                }
            } else if (clicked_deleteimgview == 2) {
                if (imgid2 == "") {
                    iv_del2.visibility = View.INVISIBLE
                    iv2.isEnabled = true
                    bytearr2 = ByteArray(0)
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv2)
                } else {
                    Deletepost(imgid2, 2).execute()
                }
            } else if (clicked_deleteimgview == 3) {
                if (imgid3 == "") {
                    iv_del3.visibility = View.INVISIBLE
                    iv3.isEnabled = true
                    bytearr3 = ByteArray(0)
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv3)
                } else {
                    Deletepost(imgid3, 3).execute()
                }
            } else if (clicked_deleteimgview == 4) {
                if (imgid4 == "") {
                    iv_del4.visibility = View.INVISIBLE
                    iv4.isEnabled = true
                    bytearr4 = ByteArray(0)
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv4)
                } else {
                    Deletepost(imgid4, 4).execute()
                }
            } else if (clicked_deleteimgview == 5) {
                if (imgid5 == "") {
                    iv_del5.visibility = View.INVISIBLE
                    iv5.isEnabled = true
                    bytearr5 = ByteArray(0)
                    val options = RequestOptions()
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
        // No only closes the dialog; nothing set by the click handler is undone.
        builder.setNegativeButton("No") { dialog, which -> dialog.dismiss() }
        builder.create().show()
    }


    /**
     * Asks the server to delete one image by id; pos is the slot, 1 to 5, that is emptied if the
     * server answers status true.
     */
    inner class Deletepost(var imgid: String, var pos: Int) : AsyncTask<Void, Void, Void>() {

        var getStatus = ""
        var jsonObject: JSONObject? = null

        var position: Int = 0

        override fun onPreExecute() {
            // Shown without a guard; onPostExecute cancels it on every outcome.
            progressDialog.show()
        }

        override fun doInBackground(vararg voids: Void?): Void? {
            try {
                val url = Common.baseUrlAsyncTask
                val obj = URL(url)

                val con = obj.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                // The body is form-encoded by hand as key=value pairs joined with &, with each
                // value concatenated exactly as it is stored.
                val data =
                        "Action=deleteproductimage&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessXProductId=" + BusinessXProductId + "&BusinessId=" + BusinessId + "&ImageId=" + imgid


                println(
                        "delete_post_image =" + data
                )
                // Writing and closing the stream sends the body; reading responseCode then waits
                // for the server's reply.
                val os = DataOutputStream(con.outputStream)
                os.writeBytes(data)
                os.flush()
                os.close()
                val responseCode = con.responseCode
                // Only a 200 reply is read; any other code leaves getStatus empty, so the slot is
                // not changed.
                if (responseCode == HttpURLConnection.HTTP_OK) { //connection ok
                    val `is` = con.inputStream
                    val result = Common.streamToString(`is`)
                    println("delete_post_image==" + result)
                    // parse JSON
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e2: IOException) {
                e2.printStackTrace()
            } catch (e2: JSONException) {
                e2.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            progressDialog.cancel()

            if (isEdit) {
                ActivityAddProduct.AddProductWebServiceCall = true
            }

            // On any other status the slot keeps its image and id, and its delete button stays
            // visible, so the delete can be tried again.
            if (getStatus != null && getStatus == "true") {
                if (pos == 1) {
                    // Emptying the id and file name stops later uploads from listing this image as
                    // ImgId1 and ThumbImageName1, and the next delete in this slot takes the local
                    // path.
                    iv1.tag = ""
                    iv_del1.visibility = View.INVISIBLE
                    iv1.isEnabled = true
                    imgid1 = ""
                    thumbimagename1 = ""
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this@ActivityAddProductImages)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv1)
                } else if (pos == 2) {
                    iv2.tag = ""
                    iv_del2.visibility = View.INVISIBLE
                    iv2.isEnabled = true
                    imgid2 = ""
                    thumbimagename2 = ""
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this@ActivityAddProductImages)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv2)
                } else if (pos == 3) {
                    iv3.tag = ""
                    iv_del3.visibility = View.INVISIBLE
                    iv3.isEnabled = true
                    imgid3 = ""
                    thumbimagename3 = ""
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this@ActivityAddProductImages)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv3)
                } else if (pos == 4) {
                    iv4.tag = ""
                    iv_del4.visibility = View.INVISIBLE
                    iv4.isEnabled = true
                    imgid4 = ""
                    thumbimagename4 = ""
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this@ActivityAddProductImages)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv4)
                } else if (pos == 5) {
                    iv5.tag = ""
                    iv_del5.visibility = View.INVISIBLE
                    iv5.isEnabled = true
                    imgid5 = ""
                    thumbimagename5 = ""
                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    Glide.with(this@ActivityAddProductImages)
                            .setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv5)
                }
            }
        }
    }


    /**
     * Parses AdminImage into slots 1 to 5: remove a trailing comma, split on commas, split each
     * entry on ":#:" and use its second piece as the file name. For the entry a:#:123_x.jpg the
     * file is 123_x.jpg, the id is 123 and the URL ends with /123_x.jpg. Entries past the fifth
     * are ignored.
     */
    fun displayAdminAddedImages() {

        var AdminImageStr = productInfo.AdminImage

        if (AdminImageStr == "") {
            return
        }

        // The pattern is anchored at the end, so at most one trailing comma is removed.
        AdminImageStr = Regex(",$").replace(AdminImageStr, "")
        val ImageArrStr = Regex("\\,").split(AdminImageStr)

        for (i in 0 until ImageArrStr.size) {
            // Each entry must contain ":#:" and its second piece must contain an underscore, or
            // the indexing and substring below throw.
            val ImageNameArr = Regex(":#:").split(ImageArrStr[i])

            // Admin images are addressed by the master folder name and the product id.
            var imgurl = Common.ProfileImage + "Admin_Product_Images/" + productInfo.imageFolderNameMaster + "/" +
                    productInfo.productId + "/" + ImageNameArr[1]

            var ImaName = ImageNameArr[1]
            val pos = ImaName.indexOf("_")
            // The id is the text before the first underscore; for 45_front.jpg that gives 45.
            ImaName = ImaName.substring(0, pos)

            // Entry index i fills slot i + 1.
            if (i == 0) {
                edit_img1 = imgurl
                thumbimagename1 = ImageNameArr[1]
                imgid1 = ImaName
            } else if (i == 1) {
                edit_img2 = imgurl
                thumbimagename2 = ImageNameArr[1]
                imgid2 = ImaName
            } else if (i == 2) {
                edit_img3 = imgurl
                thumbimagename3 = ImageNameArr[1]
                imgid3 = ImaName
            } else if (i == 3) {
                edit_img4 = imgurl
                thumbimagename4 = ImageNameArr[1]
                imgid4 = ImaName
            } else if (i == 4) {
                edit_img5 = imgurl
                thumbimagename5 = ImageNameArr[1]
                imgid5 = ImaName
            }
        }
    }

    /**
     * Same parsing and slot filling as displayAdminAddedImages, applied to productImages; only the
     * URL path differs.
     */
    fun displayNonAdminAddedImages() {

        var productImagesStr = productInfo.productImages

        if (productImagesStr == "") {
            return
        }

        productImagesStr = Regex(",$").replace(productImagesStr, "")
        val ImageArrStr = Regex("\\,").split(productImagesStr)

        for (i in 0 until ImageArrStr.size) {
            val ImageNameArr = Regex(":#:").split(ImageArrStr[i])
            // Business images are addressed by folder name, business id and business-product id
            // instead of the product id.
            var imgurl = Common.ProfileImage + "Business_Images/" + productInfo.imageFolderName + "/" + productInfo.businessId + "/" + productInfo.businessXProductId + "/" + ImageNameArr[1]

            var ImaName = ImageNameArr[1]
            val pos = ImaName.indexOf("_")
            // As for admin images, the text before the first underscore becomes the id sent with
            // uploads and deletes.
            ImaName = ImaName.substring(0, pos)

            if (i == 0) {
                edit_img1 = imgurl
                thumbimagename1 = ImageNameArr[1]
                imgid1 = ImaName
            } else if (i == 1) {
                edit_img2 = imgurl
                thumbimagename2 = ImageNameArr[1]
                imgid2 = ImaName
            } else if (i == 2) {
                edit_img3 = imgurl
                thumbimagename3 = ImageNameArr[1]
                imgid3 = ImaName
            } else if (i == 3) {
                edit_img4 = imgurl
                thumbimagename4 = ImageNameArr[1]
                imgid4 = ImaName
            } else if (i == 4) {
                edit_img5 = imgurl
                thumbimagename5 = ImageNameArr[1]
                imgid5 = ImaName
            }
        }
    }
}
