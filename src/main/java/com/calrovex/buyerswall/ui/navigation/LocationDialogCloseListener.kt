/*
 * Click listener that closes the dialog passed to its constructor on any click.
 */
package com.calrovex.buyerswall.ui.navigation

import android.app.Dialog
import android.view.View

internal class LocationDialogCloseListener constructor(private val dialogStatus: Dialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        dialogStatus.dismiss()
    }
}
