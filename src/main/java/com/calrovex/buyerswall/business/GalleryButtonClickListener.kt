/*
 * Handles the Gallery choice in the picture-source dialog. It closes the dialog, then opens the
 * gallery through the activity when both storage permissions are granted. Below API 23 it opens
 * the gallery directly.
 */
package com.calrovex.buyerswall.business

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class GalleryButtonClickListener(private val owner: BrowseClickListener) : View.OnClickListener {

    override fun onClick(arg0: View) {
        owner.activity.dialog!!.dismiss()
        // Runtime permission checks exist only from API 23; earlier versions grant permissions at
        // install.
        if (Build.VERSION.SDK_INT >= 23) {

            if ((ContextCompat.checkSelfPermission(owner.activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(owner.activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                owner.activity.openGallery()
            } else {
                // Otherwise both are requested. The outcome arrives under
                // GALLERY_PERMISSION_REQUEST, and the gallery is not opened here.
                ActivityCompat.requestPermissions(owner.activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), owner.activity.GALLERY_PERMISSION_REQUEST)
            }
        } else {
            owner.activity.openGallery()
        }
    }
}
