/*
 * Copies the filter box text into SearchText, then offers a two-item dialog. The first item sets
 * is_selectcurrentloca_clicked and starts current-location setup. The second opens the manual
 * location dialog.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.view.View

internal class LocationDialogOpener(private val activity: ActivityProductList) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.SearchText = activity.filter!!.getText().toString()
        val options = arrayOf("Select Current Location", "Select Manually")
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Location")
        builder.setItems(options) { dialog, which ->
            if (which == 0) {
                // Set before setup starts, so the activity can tell this request came from the
                // user's pick.
                activity.is_selectcurrentloca_clicked = true
                activity.getCurrentLocationSetUp()
            }
            if (which == 1) {
                activity.showLocationDialog()
            }
        }
        builder.show()
    }
}
