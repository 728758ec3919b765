/*
 * Shows a Camera-or-Gallery picker dialog for the registering business activity and keeps it in
 * the activity's dialog field so the button handlers can close it. On API 23 and above, each
 * button checks its runtime permissions and either calls the activity's takePicture or openGallery
 * directly or requests the missing permissions under the activity's request code. After the dialog
 * is shown, the activity's mFileTemp is pointed at a temp file on external storage when it is
 * mounted, and in the app's files directory otherwise.
 */
package com.calrovex.buyerswall.business

import android.Manifest
import android.app.Dialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.calrovex.buyerswall.R
import java.io.File

internal class BrowseButtonListener(private val business: ActivityRegisterBusiness_) : View.OnClickListener {

    override fun onClick(view: View) {
        println("btn_Browse click")
        // Each click replaces any earlier dialog in business.dialog, and the inner listeners read
        // that field only when they are pressed.
        business.dialog = Dialog(business)
        business.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        business.dialog!!.setContentView(R.layout.layout_take_picture)
        val txt_TakeHeading = business.dialog!!.findViewById<View>(R.id.txt_RespondToSeller) as TextView
        txt_TakeHeading.text = "Take "
        val btnCamera = business.dialog!!.findViewById<View>(R.id.btn_TakePickViaCamera) as Button
        val btnGallery = business.dialog!!.findViewById<View>(R.id.btn_TakePickViaGallery) as Button
        btnCamera.text = "Camera"
        btnGallery.text = "Gallery"
        btnCamera.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                business.dialog!!.dismiss()
                // Below API 23, permissions are granted at install time, so the camera opens
                // without a runtime check.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(business, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(business, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(business, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        business.dialog!!.cancel()
                        business.takePicture()
                    } else {
                        // The camera path needs all three permissions, so if any one is missing,
                        // all three are requested together under CAMERA_PERMISSION.
                        ActivityCompat.requestPermissions(business, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), business.CAMERA_PERMISSION)
                    }
                } else {
                    business.takePicture()
                    business.dialog!!.dismiss()
                }
            }
        })
        btnGallery.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                business.dialog!!.dismiss()
                if (Build.VERSION.SDK_INT >= 23) {
                    // The gallery path needs only the two storage permissions, not the camera
                    // permission.
                    if (ContextCompat.checkSelfPermission(business, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(business, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        business.openGallery()
                    } else {
                        // The outcome arrives in the activity under GALLERY_PERMISSION_REQUEST.
                        ActivityCompat.requestPermissions(business, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), business.GALLERY_PERMISSION_REQUEST)
                    }
                } else {
                    business.openGallery()
                }
            }
        })
        business.dialog!!.show()
        // mFileTemp is set within this same click handler, so it is already assigned by the time
        // either dialog button runs, because those clicks are handled later on the main thread.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            business.mFileTemp = File(Environment.getExternalStorageDirectory(), business.TEMP_PHOTO_FILE_NAME)
        } else {
            business.mFileTemp = File(business.filesDir, business.TEMP_PHOTO_FILE_NAME)
        }
    }
}
