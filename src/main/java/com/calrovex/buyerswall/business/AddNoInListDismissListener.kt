/*
 * Closes the dialog passed in when the view it is attached to is clicked.
 */
package com.calrovex.buyerswall.business

import android.app.Dialog
import android.view.View

internal class AddNoInListDismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }
}
