/*
 * Copies the filter field into searchText, then shows a Select Location list whose first entry
 * runs getCurrentLocationSetUp and second runs showLocationDialog.
 */
package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.view.View

/**
 * Offers the same two options as LocationOptionsClickListener but never sets
 * is_selectcurrentloca_clicked.
 */
class LocationOptionsPlainClickListener internal constructor(val activity: ActivityBusinessTagSearch) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.searchText = activity.filter!!.text.toString()
        // The array order fixes the mapping below: index 0 is current location and index 1 is
        // manual entry, so reordering it swaps the actions.
        val options = arrayOf<CharSequence>("Select Current Location", "Select Manually")

        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Location")
        builder.setItems(options) { dialog, which ->
            if (which == 0) {
                activity.getCurrentLocationSetUp()
            } else if (which == 1) {
                activity.showLocationDialog()
            }
        }
        builder.show()


    }
}
