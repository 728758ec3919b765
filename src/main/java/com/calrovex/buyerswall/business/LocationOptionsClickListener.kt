/*
 * Saves the filter text into searchText, then shows a Select Location list dialog: the first entry
 * flags is_selectcurrentloca_clicked and runs getCurrentLocationSetUp, the second calls
 * showLocationDialog.
 */
package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.view.View

class LocationOptionsClickListener internal constructor(val activity: ActivityBusinessTagSearch) : View.OnClickListener {

    override fun onClick(v: View) {
        // searchText is captured before the dialog opens, so it holds the filter text as it was at
        // click time.
        activity.searchText = activity.filter!!.text.toString()
        val options = arrayOf<CharSequence>("Select Current Location", "Select Manually")

        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Select Location")
        // which is the index into options, so only 0 and 1 occur.
        builder.setItems(options) { dialog, which ->
            if (which == 0) {
                // Unlike the plain variant, this sets is_selectcurrentloca_clicked before the
                // current-location setup.
                activity.is_selectcurrentloca_clicked = true
                activity.getCurrentLocationSetUp()

            } else if (which == 1) {
                activity.showLocationDialog()
            }
        }
        builder.show()


    }
}
