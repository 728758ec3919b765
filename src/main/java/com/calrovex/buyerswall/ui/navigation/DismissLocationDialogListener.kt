package com.calrovex.buyerswall.ui.navigation

import android.app.Dialog
import android.view.View

/**
 * Closes the location change dialog.
 * Set up by FragmentSearchBusinessService_.showLocationDialog(...).
 */
internal class DismissLocationDialogListener(
    private val dialogStatus: Dialog
) : View.OnClickListener {

    /**
     * Bound to the one Dialog it was built with and closes nothing else.
     */
    override fun onClick(view: View) {
        dialogStatus.dismiss()
    }
}
