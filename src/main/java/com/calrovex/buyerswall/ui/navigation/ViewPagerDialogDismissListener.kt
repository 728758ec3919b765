package com.calrovex.buyerswall.ui.navigation

import android.app.Dialog
import android.view.View

/**
 * Dismisses the image viewer dialog.
 * Set up by MyListAdapter.createViewPagerDialog(...).
 */
internal class ViewPagerDialogDismissListener(
    private val dialog: Dialog
) : View.OnClickListener {

    /**
     * Bound to one dialog, so each viewer needs its own listener.
     */
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
