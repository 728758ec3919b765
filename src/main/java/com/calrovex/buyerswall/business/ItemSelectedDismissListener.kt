/*
 * Dismiss-only dialog button handler that closes the dialog it is attached to.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal object ItemSelectedDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
