/*
 * Opens a title-less "Take Picture Via" dialog with Camera and Gallery buttons. The dialog is
 * stored in activity.dialog so the two button listeners can close it, and each listener gets this
 * instance so it can reach the activity. After showing the dialog, the click picks where the
 * temporary photo file will live: external storage when it is mounted, otherwise the app's private
 * files directory.
 */
package com.calrovex.buyerswall.business

import android.app.Dialog
import android.os.Environment
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import com.calrovex.buyerswall.R

import java.io.File

internal class BrowseClickListener(val activity: ActivityRegisterBusiness_) : View.OnClickListener {

    override fun onClick(arg0: View) {

        println("btn_Browse click")

        // Every click builds a new dialog and overwrites the activity's reference, so the button
        // listeners close the most recently opened dialog.
        activity.dialog = Dialog(activity)

        activity.dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.dialog!!.setContentView(R.layout.layout_take_picture)

        val txt_RespondToSeller = activity.dialog!!.findViewById<View>(R.id.txt_RespondToSeller) as TextView
        txt_RespondToSeller.text = "Take Picture Via"
        val btnTakePickViaCamera = activity.dialog!!
                .findViewById<View>(R.id.btn_TakePickViaCamera) as Button
        val btnTakePickViaGallery = activity.dialog!!
                .findViewById<View>(R.id.btn_TakePickViaGallery) as Button


        btnTakePickViaCamera.text = "Camera"
        btnTakePickViaGallery.text = "Gallery"

        btnTakePickViaCamera.setOnClickListener(CameraButtonClickListener(this))
        btnTakePickViaGallery.setOnClickListener(GalleryButtonClickListener(this))
        activity.dialog!!.show()


        // show() returns at once, so mFileTemp is set before the user can tap Camera or Gallery.
        if ((Environment.MEDIA_MOUNTED == Environment.getExternalStorageState())) {
            activity.mFileTemp = File(Environment.getExternalStorageDirectory(), activity.TEMP_PHOTO_FILE_NAME)
        } else {
            activity.mFileTemp = File(activity.filesDir, activity.TEMP_PHOTO_FILE_NAME)
        }

    }
}
