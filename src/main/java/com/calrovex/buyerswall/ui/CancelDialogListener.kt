/*
 * Cancels the given dialog on click, so its cancel listener also runs.
 */
package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.view.View

internal class CancelDialogListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.cancel()
    }
}
