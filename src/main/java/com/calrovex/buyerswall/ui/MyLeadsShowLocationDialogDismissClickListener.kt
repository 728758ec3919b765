/*
 * Dismisses the dialog given at construction whenever the attached view is clicked.
 */
package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.view.View

class MyLeadsShowLocationDialogDismissClickListener(
    private val dialogStatus: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialogStatus.dismiss()
    }
}
