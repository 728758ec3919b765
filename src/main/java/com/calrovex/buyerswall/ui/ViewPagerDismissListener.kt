/*
 * Dismisses the dialog given at construction on click; cancel listeners do not run.
 */
package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.view.View

internal class ViewPagerDismissListener(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
