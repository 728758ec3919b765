/*
 * Closes the held dialog on any click of the view it is set on.
 */
package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.view.View

class MyLeadsShowSortByDismissClickListener(
    private val dialogStatus: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialogStatus.dismiss()
    }
}
