/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.view.View

class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
