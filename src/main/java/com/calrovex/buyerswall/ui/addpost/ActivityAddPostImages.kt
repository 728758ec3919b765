/*
 * Lets a user fill up to five photo slots for a post, cropping each picked image and uploading it
 * to the server as soon as the crop comes back, and removing images that already have a server id.
 * onCreate reads the intent, pre-fills slots from the post's image list in edit mode, loads them
 * with Glide and wires the tap handlers. A slot tap records the slot in clicked_imgview and goes
 * through the permission check to the crop activity; onActivityResult then stores the JPEG bytes
 * in the matching bytearr field and starts Upload_business_logobase64. A delete tap records
 * clicked_deleteimgview and goes through deleteimage, which either clears unsent bytes locally or
 * runs Deletepost. The per-slot fields edit_img, imgid, thumbimagename and bytearr are state
 * shared by these steps and both AsyncTasks, whose results run on the main thread.
 */
package com.calrovex.buyerswall.ui.addpost

import android.Manifest
import android.app.Activity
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
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import com.calrovex.buyerswall.util.toast
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class ActivityAddPostImages : AppCompatActivity() {
    /**
     * Slot number, 1 to 5, of the last tapped image view. It must be set before the crop activity
     * starts, because the crop result carries no slot information and onActivityResult uses this
     * value to pick the view and byte array.
     */
    var clicked_imgview=0
    /**
     * Slot number of the last delete tap. The confirmation dialog's Yes handler reads it when the
     * user answers, not when the dialog opens.
     */
    var clicked_deleteimgview=0
    lateinit var iv1:ImageView
    lateinit var iv2:ImageView
    lateinit var iv3:ImageView
    lateinit var iv4:ImageView
    lateinit var iv5:ImageView
    lateinit var iv_del1:ImageView
    lateinit var iv_del2:ImageView
    lateinit var iv_del3:ImageView
    lateinit var iv_del4:ImageView
    lateinit var iv_del5:ImageView
    /**
     * Shared by both AsyncTasks and not cancelable, so it blocks input until a task dismisses or
     * cancels it.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult.
     */
    private val CAMERA_STORAGE_PERMISSION_REQUEST = 1
    /**
     * Full image URLs for slots that start filled in edit mode. Each is built from
     * Common.post_image, folder name, post id and file name. An empty string means the slot gets
     * no Glide load in onCreate.
     */
    var edit_img1=""
    var edit_img2=""
    var edit_img3=""
    var edit_img4=""
    var edit_img5=""
    /**
     * Server image id per slot, taken as the file-name text before the first underscore. An empty
     * id means the slot has no server image, so deleteimage clears it locally and the upload sends
     * no ImgIdN/ThumbImageNameN pair for it.
     */
    var imgid1=""
    var imgid2=""
    var imgid3=""
    var imgid4=""
    var imgid5=""
    /**
     * File name of the server image in each slot, sent as ThumbImageNameN together with a
     * non-empty imgid.
     */
    var thumbimagename1=""
    var thumbimagename2=""
    var thumbimagename3=""
    var thumbimagename4=""
    var thumbimagename5=""
    /**
     * True only when the intent's isEdit extra is set. It decides whether slots are pre-filled
     * from myPost or only PostId is read.
     */
    var isEdit=false
    /**
     * Assigned only in edit mode, so reading it on any other path throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myPost: MyPost
    /**
     * Post whose images are edited, sent with every delete and upload request. It comes from
     * myPost in edit mode or the PostId extra otherwise, and stays empty if the intent has no
     * extras.
     */
    var PostId=""
    /**
     * JPEG bytes of a crop that has not been sent yet. A size of 0 means nothing is pending for
     * that slot, and every upload check tests size > 0.
     */
    var bytearr1=ByteArray(0)
    var bytearr2=ByteArray(0)
    var bytearr3=ByteArray(0)
    var bytearr4=ByteArray(0)
    var bytearr5=ByteArray(0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_profile_images)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        // Html.fromHtml turns the font tag into a styled span, so the title text shows in the
        // given color.
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Post Photos</font>")
        supportActionBar!!.elevation=0f
        supportActionBar!!.show()
        // Created once here and reused by every task run, which only shows, dismisses or cancels
        // it.
        progressDialog= ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)

        // With no extras, neither edit data nor PostId is read, and every slot starts empty.
        if(intent.extras!=null)
        {
            isEdit= getIntent().getBooleanExtra("isEdit",false)

            //update
            if(isEdit){

                // Only runs in edit mode; the mypost extra must hold a MyPost or the cast fails.
                myPost= getIntent().getSerializableExtra("mypost") as MyPost
                PostId= myPost.postId
                // Each comma-separated entry may carry a prefix ending in a colon, which the loop
                // below removes by keeping the text after the last colon.
                var arr=myPost.profilePostImages.toString().split(",")

                // Slashes are removed from the folder name so that the URL gets only the slash
                // separators added below. For example, "abc/" becomes "abc".
                if (myPost.imageFolderName.toString().contains("/")) {
                    myPost.imageFolderName = myPost.imageFolderName.replace("/", "")
                }

                // the image id is the part of the file name before the first underscore
                if(arr.size==0)
                {
                    // With no usable list, the first slot is filled from thumbImageName alone, and
                    // only if that name is non-empty.
                    if(myPost.thumbImageName!="") {
                        edit_img1 =
                            Common.post_image + myPost.imageFolderName + "/" + myPost.postId + "/" + myPost.thumbImageName

                        // The id is the name up to the first underscore. For example, "45_pic.jpg"
                        // gives "45". A name without an underscore makes indexOf return -1, and
                        // substring then throws StringIndexOutOfBoundsException.
                        var arr = myPost.thumbImageName.substring(
                            0,
                            myPost.thumbImageName.indexOf("_", 0)
                        )
                        thumbimagename1 = myPost.thumbImageName
                        imgid1 = arr
                    }
                }
                else if(arr.size==1)
                {
                    // A one-entry list is ignored here: slot 1 comes from thumbImageName, not from
                    // that entry.
                    if(myPost.thumbImageName!="") {
                        edit_img1 =
                            Common.post_image + myPost.imageFolderName + "/" + myPost.postId + "/" + myPost.thumbImageName
                        var arr = myPost.thumbImageName.substring(
                            0,
                            myPost.thumbImageName.indexOf("_", 0)
                        )
                        thumbimagename1 = myPost.thumbImageName
                        imgid1 = arr
                    }
                }
                else {
                    // With two or more entries, entry i fills slot i+1. Entries past the fifth
                    // match no when branch and are dropped.
                    for (i in 0..arr.size - 1) {

                        var attachmentpath = arr[i].toString()
                        // If there is no colon, lastIndexOf returns -1, so pos + 1 is 0 and the
                        // whole entry is kept. For example, "7:45_pic.jpg" gives pos 1, result
                        // "45_pic.jpg" and id "45".
                        val pos = attachmentpath.lastIndexOf(":")
                        val result = attachmentpath.substring(startIndex = pos + 1)

                        var imgpath =
                            Common.post_image + myPost.imageFolderName + "/" + myPost.postId + "/" + result
                        when(i+1){

                            1->{
                                // Each branch sets the URL, the id before the first underscore and
                                // the full file name for its slot. A result without an underscore
                                // throws, as with thumbImageName above.
                                edit_img1 = imgpath
                                var arr = result
                                    .substring(
                                        0,
                                        result.indexOf("_", 0)
                                    )
                                imgid1 = arr
                                println("imgpath1=$result")
                                println("imgid1=$imgid1")

                                thumbimagename1 = result
                            }
                            2->{
                                edit_img2 = imgpath
                                var arr = result
                                    .substring(
                                        0,
                                        result.indexOf("_", 0)
                                    )
                                imgid2 = arr
                                thumbimagename2 = result
                                println("imgpath2=$result")
                                println("imgid2=$imgid2")

                            }
                            3->{
                                edit_img3 = imgpath
                                var arr = result
                                    .substring(
                                        0,
                                        result.indexOf("_", 0)
                                    )
                                imgid3 = arr
                                thumbimagename3 = result


                            }
                            4->{
                                edit_img4 = imgpath
                                var arr = result
                                    .substring(
                                        0,
                                        result.indexOf("_", 0)
                                    )
                                imgid4 = arr
                                thumbimagename4 = result


                            }
                            5->{
                                edit_img5 = imgpath
                                var arr = result
                                    .substring(
                                        0,
                                        result.indexOf("_", 0)
                                    )
                                imgid5 = arr
                                thumbimagename5 = result
                            }
                        }



                    }


                }



            }
            else
                PostId=getIntent().getStringExtra("PostId")!!

        }

        // Views are looked up after the intent is parsed but before the Glide loads below, which
        // need them.
        iv1=findViewById(R.id.iv1)
        iv2=findViewById(R.id.iv2)
        iv3=findViewById(R.id.iv3)
        iv4=findViewById(R.id.iv4)
        iv5=findViewById(R.id.iv5)
        iv_del1=findViewById(R.id.iv_del1)
        iv_del2=findViewById(R.id.iv_del2)
        iv_del3=findViewById(R.id.iv_del3)
        iv_del4=findViewById(R.id.iv_del4)
        iv_del5=findViewById(R.id.iv_del5)
        // The slot number is stored before the permission check, because the crop result arrives
        // later in onActivityResult with nothing identifying the slot.
        iv1.setOnClickListener {
            clicked_imgview=1
            checkPermissionopenGallery(iv1)
        }
         iv2.setOnClickListener {
             clicked_imgview=2
            checkPermissionopenGallery(iv2)

        }
        iv3.setOnClickListener {
            clicked_imgview=3
            checkPermissionopenGallery(iv3)

        }
        iv4.setOnClickListener {
            clicked_imgview=4
            checkPermissionopenGallery(iv4)

        }
        iv5.setOnClickListener {
            clicked_imgview=5
            checkPermissionopenGallery(iv5)

        }

        // deleteimage only shows the dialog and returns, so this line runs before the user
        // answers. The slot view is re-enabled only by a confirmed delete.
        iv_del1.setOnClickListener {
            clicked_deleteimgview=1
            deleteimage()
            iv1.isEnabled=false
        }
        iv_del2.setOnClickListener {
            clicked_deleteimgview=2
            deleteimage()
            iv2.isEnabled=false
        }
        iv_del3.setOnClickListener {
            clicked_deleteimgview=3
            deleteimage()
            iv3.isEnabled=false
        }
        iv_del4.setOnClickListener {
            clicked_deleteimgview=4
            deleteimage()
            iv4.isEnabled=false

        }
        iv_del5.setOnClickListener {
            clicked_deleteimgview=5
            deleteimage()
            iv5.isEnabled=false

        }


        // Transparent placeholder, so a slot shows nothing while its server image downloads.
        var options = RequestOptions()
            options.isMemoryCacheable
            options.placeholder(android.R.color.transparent)
        //update
        if (edit_img1 != "") {
            // A filled slot is disabled so a tap cannot start a new pick over it; its delete icon
            // is made visible instead.
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img1).into(iv1)
            // The "url" tag marks an image loaded from the server.
            iv1.tag = "url"
            iv1.isEnabled=false
            iv_del1.visibility=View.VISIBLE

        }
        if (edit_img2 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img2).into(iv2)
            // The same pre-fill is repeated for slots 2 to 5, each only when its URL is non-empty.
            iv2.tag = "url"
            iv2.isEnabled=false
            iv_del2.visibility=View.VISIBLE
        }
        if (edit_img3 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img3).into(iv3)
            iv3.tag = "url"
            iv3.isEnabled=false
            iv_del3.visibility=View.VISIBLE
        }
        if (edit_img4 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img4).into(iv4)
            iv4.tag = "url"
            iv4.isEnabled=false
            iv_del4.visibility=View.VISIBLE
        }
        if (edit_img5 != "") {
            Glide.with(this).setDefaultRequestOptions(options).load(edit_img5).into(iv5)
            iv5.tag = "url"
            iv5.isEnabled=false
            iv_del5.visibility=View.VISIBLE
        }

    }
    /**
     * Handles the crop result. It decodes the cropped file, re-encodes it as JPEG, shows it in the
     * slot named by clicked_imgview, stores the bytes and starts the upload at once, so each
     * successful crop becomes its own request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // CROP_IMAGE_ACTIVITY_REQUEST_CODE is the request code CropImage uses for the crop activity started by
        // CropImage.activity().start(this).
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result.uri
                try {
                    // The cropped file is read through the content resolver from the URI the crop
                    // library returned.
                    val imageStream = contentResolver.openInputStream(resultUri)
                    val bitmap = BitmapFactory.decodeStream(imageStream)
                    imageStream?.close()

                    val bos = ByteArrayOutputStream()
                    // Quality 100 is the highest JPEG quality, and these bytes become the
                    // ImageData part of the upload.
                    bitmap.compress(Bitmap.CompressFormat.JPEG,100,bos)
                    var byteimg=bos.toByteArray()

                    // A clicked_imgview outside 1..5 stores no bytes, so the upload that follows
                    // adds no new image.
                    when(clicked_imgview){

                        1->{
                            var options=RequestOptions()
                            options.isMemoryCacheable
                            Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv1)
                            iv_del1.visibility=View.VISIBLE
                            // As with server images, a freshly cropped slot is disabled and its
                            // delete icon shown.
                            iv1.isEnabled=false
                            bytearr1=byteimg
                        }
                        2->{
                            var options=RequestOptions()
                            options.isMemoryCacheable
                            Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv2)
                            iv_del2.visibility=View.VISIBLE
                            iv2.isEnabled=false
                            bytearr2=byteimg
                        }
                        3->{
                            var options=RequestOptions()
                            options.isMemoryCacheable
                            Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv3)
                            iv_del3.visibility=View.VISIBLE
                            iv3.isEnabled=false
                            bytearr3=byteimg
                        }
                        4->{
                            var options=RequestOptions()
                            options.isMemoryCacheable
                            Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv4)
                            iv_del4.visibility=View.VISIBLE
                            bytearr4=byteimg
                            iv4.isEnabled=false
                        }
                        5->{
                            var options=RequestOptions()
                            options.isMemoryCacheable
                            Glide.with(this).setDefaultRequestOptions(options).load(bitmap).into(iv5)
                            iv_del5.visibility=View.VISIBLE
                            iv5.isEnabled=false
                            bytearr5=byteimg
                        }

                    }
                    // Starts right after the bytes are stored. The task reads the bytearr fields
                    // when doInBackground runs and clears them in onPostExecute.
                    Upload_business_logobase64().execute()

                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The crop library reported an error, and its message is shown; nothing is stored
                // or uploaded.
                Toast.makeText(
                    this, ("Cropping failed: " + result.error),
                    Toast.LENGTH_LONG
                ).show()
            }
        } else {
            // Any other request code just shows the code number as a toast.
            Toast.makeText(this, ("" + requestCode), Toast.LENGTH_SHORT).show()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.next_viewpager, menu)

        val menuItem1 = menu!!.findItem(R.id.next)
        // The trailing space is part of the label, and the span covers the whole string, drawing
        // it 1.5 times the normal size.
        val s = SpannableString("Done ")
        s.setSpan(RelativeSizeSpan(1.5f), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        menuItem1.title = s

        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Up and Done both only finish the activity. Images are sent one crop at a time, so nothing is
     * uploaded here.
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

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The crop activity opens only if every entry in grantResults is granted. An empty
        // grantResults leaves perms true, so the crop activity opens then as well.
        if (requestCode == CAMERA_STORAGE_PERMISSION_REQUEST) {
            var perms: Boolean = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    perms = false
                }
            }
            if (perms)
                CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this)
            else
                Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT)
                    .show()
        }
    }
    /**
     * On API 23 and later, the cropper opens only when camera, read and write storage are all
     * granted; otherwise all three are requested together and the answer arrives in
     * onRequestPermissionsResult. Below API 23, permissions are granted at install, so the cropper
     * starts directly.
     */
    fun checkPermissionopenGallery(imageView:ImageView) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this)
            } else {
                requestPermissions(
                    arrayOf(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), CAMERA_STORAGE_PERMISSION_REQUEST
                )
            }
        } else {
            CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this)

        }
    }
    /**
     * Shows a yes/no confirmation. All the work happens in the Yes handler, which reads
     * clicked_deleteimgview when the user answers.
     */
    fun deleteimage(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setMessage(
            "Are you sure to delete this photo?"
        )
        builder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            when(clicked_deleteimgview){

                // A slot with no server id only holds unsent bytes, so it is cleared here; a slot
                // with an id is deleted on the server.
                1->{
                    // Slot 1 is reset locally: delete icon hidden, view re-enabled, pending bytes
                    // dropped and the empty-slot drawable shown.
                    if(imgid1=="")
                    {
                        iv_del1.visibility=View.INVISIBLE
                        iv1.isEnabled=true
                        bytearr1=ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv1)
                    }
                    else {
                        // The slot's view is reset only in Deletepost.onPostExecute, and only if
                        // the server answers with status "true".
                        Deletepost(imgid1,1).execute()
                    }
                }
                2->{
                    // Clearing drops the pending bytes and shows the empty-slot drawable again.
                    if(imgid2=="")
                    {
                        iv_del2.visibility=View.INVISIBLE
                        iv2.isEnabled=true
                        bytearr2=ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv2)

                    }
                    else {
                        Deletepost(imgid2, 2).execute()
                    }
                }
                3->{
                    if(imgid3=="")
                    {
                        iv_del3.visibility=View.INVISIBLE
                        iv3.isEnabled=true
                        bytearr3=ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv3)
                    }
                    else {
                        Deletepost(imgid3, 3).execute()
                    }
                }
                4->{
                    if(imgid4=="")
                    {
                        iv_del4.visibility=View.INVISIBLE
                        iv4.isEnabled=true
                        bytearr4=ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv4)
                    }
                    else {
                        Deletepost(imgid4, 4).execute()
                    }
                }
                5->{
                    if(imgid5=="")
                    {
                        iv_del5.visibility=View.INVISIBLE
                        iv5.isEnabled=true
                        bytearr5=ByteArray(0)
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv5)
                    }
                    else {
                        Deletepost(imgid5, 5).execute()
                    }
                }

            }
        }
        // No only dismisses the dialog, and the slot keeps its image.
        builder.setNegativeButton("No"){dialogInterface, which ->
            dialogInterface.dismiss()

        }
        val alertDialog = builder.create()
        alertDialog.show()
    }
    /**
     * Sends a delete_post_image request for one server image id. On a "true" status it resets slot
     * pos so the slot can take a new image.
     */
    inner class Deletepost(var imgid:String,var pos:Int): AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject?=null
        /**
         * Stays "" unless an HTTP 200 reply parses as JSON with a status field. A network error,
         * another response code or a parse failure therefore leads to no change in onPostExecute.
         */
        var getStatus=""
        var position=0
        override fun onPreExecute() {
            progressDialog.show()
        }

        override fun doInBackground(vararg p0: Void?): Void? {
            try {
                // The body is key=value pairs joined with &, written as-is to the POST stream.
                val urlParameters: String =
                    "Action=" + "delete_post_image"+
                            "&WSParam=" + Common.WsParam +
                            "&DeviceId=" + Common.device_id +
                            "&PostId=" + PostId+
                            "&ImageId=" + imgid
                println("delete_post_image PostId=$PostId ImageId=$imgid")

                val myUrl = URL(Common.baseUrlAsyncTask)
                // A new connection is opened for each delete; doOutput must be true before the
                // output stream is requested.
                val connection = myUrl.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                // Reading responseCode completes the request and waits for the server's status
                // line.
                val responseCode = connection.responseCode
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val responseStream: InputStream = connection.inputStream
                    // Common.streamToString turns the body into one string for JSONObject. A
                    // non-JSON body throws JSONException, which is caught below.
                    val response: String = Common.streamToString(responseStream)
                    println("delete_post_image==$response")
                    jsonObject= JSONObject(response)
                    // getString throws JSONException if status is missing, leaving getStatus
                    // empty.
                    getStatus=jsonObject!!.getString("status")
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }
        /**
         * The dialog is cancelled before the status check, so a failed delete closes it with no
         * message and leaves the slot as it was.
         */
        override fun onPostExecute(aVoid: Void?) {
            progressDialog.cancel()
            if (getStatus.equals("true")) {
                // The same shared flag is set after a successful upload.
                Common.is_new_post_added = true
                when(pos){

                    1->{
                        // The id and name are cleared so a later delete on this slot clears it
                        // locally and later uploads stop listing the image.
                        iv1.tag=""
                        iv_del1.visibility=View.INVISIBLE
                        iv1.isEnabled=true
                        imgid1=""
                        thumbimagename1=""
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this@ActivityAddPostImages).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv1)
                    }
                    2->{
                        // Slots 2 to 5 get the same reset as slot 1 for their own view, delete
                        // icon, id and name.
                        iv2.tag=""
                        iv_del2.visibility=View.INVISIBLE
                        iv2.isEnabled=true
                        imgid2=""
                        thumbimagename2=""
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this@ActivityAddPostImages).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv2)
                    }
                    3->{
                        iv3.tag=""
                        iv_del3.visibility=View.INVISIBLE
                        iv3.isEnabled=true
                        imgid3=""
                        thumbimagename3=""
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this@ActivityAddPostImages).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv3)
                    }
                    4->{
                        iv4.tag=""
                        iv_del4.visibility=View.INVISIBLE
                        iv4.isEnabled=true
                        imgid4=""
                        thumbimagename4=""
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this@ActivityAddPostImages).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv4)
                    }
                    5->{
                        iv5.tag=""
                        iv_del5.visibility=View.INVISIBLE
                        iv5.isEnabled=true
                        imgid5=""
                        thumbimagename5=""
                        var options = RequestOptions()
                        options.isMemoryCacheable
                        Glide.with(this@ActivityAddPostImages).setDefaultRequestOptions(options)
                            .load(R.drawable.edit_gallery)
                            .into(iv5)
                    }
                }
            }
        }
    }
    /**
     * Builds one multipart request holding every pending crop as an ImageData part, plus the id
     * and name of each slot that has a server image. On status "true", it copies the reply's
     * ImageId into each slot that had pending bytes.
     */
    inner class Upload_business_logobase64 : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject?=null
        /**
         * Stays "" unless the whole request, read and parse succeed, so any failure takes the
         * toast branch in onPostExecute.
         */
        var getStatus=""
        override fun onPreExecute() {
            println("Upload_business_logobase64 call" )
            // The dialog is shown only if not already visible, since it is shared with other task
            // runs.
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
        override fun doInBackground(vararg voids: Void?): Void? {
            // A new client for each run; the finally block shuts its connection manager down
            // whether the request succeeds or throws.
            val httpclient: HttpClient = DefaultHttpClient()
            try {
                val localContext: HttpContext = BasicHttpContext()
                val httppost = HttpPost(Common.baseUrlAsyncTask)
                // BROWSER_COMPATIBLE mode writes the parts the way browsers do for form uploads.
                val reqEntity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)
                println("New Business Registeration")
                reqEntity.addPart("Action", StringBody("add_profile_post_image"))
                reqEntity.addPart("WSParam", StringBody(Common.WsParam))
                reqEntity.addPart("DeviceId", StringBody(Common.device_id))
                reqEntity.addPart("PostId", StringBody(PostId))
                // isDefaultImage is always sent as "1", whichever slots are filled.
                reqEntity.addPart("isDefaultImage", StringBody("1"))

                // Every pending image uses the same part name ImageData; only the file name tells
                // the slots apart. Because the bytes are cleared after each reply, normally only
                // the newest crop is pending.
                if(bytearr1.size>0)
                    reqEntity.addPart("ImageData",ByteArrayBody(bytearr1, "image/jpeg", "ThumbImageName1.jpeg"))

                if(bytearr2.size>0)
                    reqEntity.addPart("ImageData",ByteArrayBody(bytearr2, "image/jpeg", "ThumbImageName2.jpeg"))

                if(bytearr3.size>0)
                    reqEntity.addPart("ImageData",ByteArrayBody(bytearr3, "image/jpeg", "ThumbImageName3.jpeg"))

                if(bytearr4.size>0)
                    reqEntity.addPart("ImageData",ByteArrayBody(bytearr4, "image/jpeg", "ThumbImageName4.jpeg"))

                if(bytearr5.size>0)
                    reqEntity.addPart("ImageData",ByteArrayBody(bytearr5, "image/jpeg", "ThumbImageName5.jpeg"))


                println("!!!ImgId1=$imgid1  thumbimagename1=$thumbimagename1")
                println("!!!ImgId2=$imgid2  thumbimagename1=$thumbimagename2")
                println("!!!ImgId3=$imgid3  thumbimagename1=$thumbimagename3")
                println("!!!ImgId4=$imgid4  thumbimagename1=$thumbimagename4")
                println("!!!ImgId5=$imgid5  thumbimagename1=$thumbimagename5")
                // Id and name pairs go only for slots with a server id, so slots emptied locally
                // or by Deletepost are left out of the request.
                if(imgid1!="") {
                    reqEntity.addPart("ImgId1", StringBody(imgid1))
                    reqEntity.addPart("ThumbImageName1", StringBody(thumbimagename1))
                }

                if(imgid2!="") {
                    reqEntity.addPart("ImgId2", StringBody(imgid2))
                    reqEntity.addPart("ThumbImageName2", StringBody(thumbimagename2))
                }

                if(imgid3!="") {
                    reqEntity.addPart("ImgId3", StringBody(imgid3))
                    reqEntity.addPart("ThumbImageName3", StringBody(thumbimagename3))
                }

                if(imgid4!="") {
                    reqEntity.addPart("ImgId4", StringBody(imgid4))
                    reqEntity.addPart("ThumbImageName4", StringBody(thumbimagename4))
                }

                if(imgid5!="") {
                    reqEntity.addPart("ImgId5", StringBody(imgid5))
                    reqEntity.addPart("ThumbImageName5", StringBody(thumbimagename5))
                }

                httppost.setEntity(reqEntity)
                // execute sends the request and blocks this background thread until the response
                // headers arrive.
                val response = httpclient.execute(httppost, localContext)
                val r_entity = response.entity
                val inputStream = r_entity.content
                val reader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()
                var line: String? = null
                try {
                    // readLine drops line breaks, so the body is joined into one line before
                    // parsing.
                    while (reader.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                } finally {
                    // The reader is closed even if reading throws.
                    reader.close()
                }
                val Response: String = sb.toString()
                println("upload_business_logo Response-->$Response")
                // A body that is not JSON throws JSONException here, and a missing status field
                // does the same on the next line.
                jsonObject= JSONObject(Response)
                getStatus=jsonObject!!.getString("status")
                println("getStatus-->$getStatus")
            } catch (e: ClientProtocolException) {
                // Each catch logs the error, and getStatus stays "", so onPostExecute then shows
                // the failure toast.
                if (progressDialog.isShowing())
                    progressDialog.dismiss()
                e.printStackTrace()
            } catch (e: IOException) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss()
                e.printStackTrace()
            } catch (ex: JSONException) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss()
                ex.printStackTrace()
            } finally {
                // Runs on success and on every caught error.
                httpclient.connectionManager.shutdown()
            }
            return null
        }
        /**
         * Runs on the main thread after doInBackground, so the slot fields and views can be
         * updated here.
         */
        override fun onPostExecute(aVoid: Void?) {
            try {
                if (getStatus.equals("true")) {

                    // The response carries one ImageId, and the slot whose unsent bytes went out
                    // in this request takes it. A missing ImageId makes getString throw a
                    // JSONException, which the outer catch logs before it cancels the dialog.
                    if(bytearr1.size>0)
                        imgid1 = jsonObject!!.getString("ImageId")

                    if(bytearr2.size>0)
                        imgid2 = jsonObject!!.getString("ImageId")

                    if(bytearr3.size>0)
                        imgid3 = jsonObject!!.getString("ImageId")

                    if(bytearr4.size>0)
                        imgid4 = jsonObject!!.getString("ImageId")
                    if(bytearr5.size>0)
                        imgid5 = jsonObject!!.getString("ImageId")

                // The dialog is dismissed only after the ids are stored, so the user cannot tap
                // delete before a new image has its server id.
                if (progressDialog.isShowing())
                    progressDialog.dismiss()
                // Set only on success, as in Deletepost.
                Common.is_new_post_added = true
            } else {
                if (progressDialog.isShowing())
                    progressDialog.dismiss()


                // Shown for a non-"true" status and for any network or parse failure in
                // doInBackground.
                this@ActivityAddPostImages.toast("Something went wrong")
            }
                // Pending bytes are cleared after every reply, so the next upload sends only its
                // own crop and the one ImageId in its response belongs to that slot alone.
                bytearr1=ByteArray(0)
                bytearr2=ByteArray(0)
                bytearr3=ByteArray(0)
                bytearr4=ByteArray(0)
                bytearr5=ByteArray(0)
        } catch (e: Exception) {
            e.printStackTrace()
            progressDialog.cancel()

        }
    }


    }
}
