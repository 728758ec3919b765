/*
 * Copies the filter box text into SearchText, then offers the same two choices as
 * LocationDialogOpener. Choosing current location here starts setup without setting
 * is_selectcurrentloca_clicked.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.view.View

internal class LocationDialogOpenerAlt(private val activity: ActivityProductList) : View.OnClickListener {
    override fun onClick(v: View?) {

            activity.SearchText = activity.filter!!.getText().toString()
            val options = arrayOf("Select Current Location", "Select Manually")
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Select Location")
            builder.setItems(options) { dialog, which ->
                if (which == 0) {
                    activity.getCurrentLocationSetUp()
                }
                if (which == 1) {
                    activity.showLocationDialog()
                }
            }
            builder.show()
        }
    }
