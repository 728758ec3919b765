/*
 * Saves the filter field's text into the shared search text, then shows a titled two-item chooser
 * whose picks SelectLocationItemListener handles.
 */
package com.calrovex.buyerswall.ui.navigation

import android.app.AlertDialog
import android.content.Context
import android.view.View

import com.calrovex.buyerswall.data.Common

/**
 * Opens the location method picker dialog.
 * Set up by FragmentSearchBusinessService_.initUI(...).
 */
internal class SelectLocationClickListener(
    val fragment: FragmentSearchBusinessService_
) : View.OnClickListener {

    override fun onClick(view: View) {
        Common.SearchText = fragment.filter!!.text.toString()
        // Order matters: the listener treats index 0 as current location and index 1 as manual
        // entry.
        val options = arrayOf<CharSequence>("Select Current Location", "Select Manually")
        val builder = AlertDialog.Builder(fragment.activity as Context)
        builder.setTitle("Select Location")
        builder.setItems(options, SelectLocationItemListener(this))
        builder.show()
    }
}
