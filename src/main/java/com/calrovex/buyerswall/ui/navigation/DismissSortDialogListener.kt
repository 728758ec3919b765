package com.calrovex.buyerswall.ui.navigation

import android.app.Dialog
import android.view.View

/**
 * Closes the sort options dialog.
 * Set up by FragmentSearchBusinessService_.showsortbydialog(...).
 */
internal class DismissSortDialogListener(
    private val dialogStatus: Dialog
) : View.OnClickListener {

    /**
     * Bound to the one Dialog it was built with and only dismisses it.
     */
    override fun onClick(view: View) {
        dialogStatus.dismiss()
    }
}
