/*
 * Handles the Camera choice in the picture-source dialog. On API 23 and later it takes a picture
 * only when camera, read-storage and write-storage permissions are all granted. Otherwise it
 * requests all three under CAMERA_PERMISSION and takes no picture here. Below API 23 permissions
 * are granted at install, so it takes the picture directly.
 */
package com.calrovex.buyerswall.business

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

internal class CameraButtonClickListener(private val owner: BrowseClickListener) : View.OnClickListener {

    override fun onClick(arg01: View) {
        // Dismissed first so the chooser closes whether or not permission is granted.
        owner.activity.dialog!!.dismiss()
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(owner.activity,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(owner.activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(owner.activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                owner.activity.dialog!!.cancel()
                owner.activity.takePicture()
            } else {
                // The result arrives in the activity's permission callback with request code
                // CAMERA_PERMISSION.
                ActivityCompat.requestPermissions(owner.activity,
                        arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        owner.activity.CAMERA_PERMISSION)
            }
        } else {
            owner.activity.takePicture()
            owner.activity.dialog!!.dismiss()
        }
    }
}
