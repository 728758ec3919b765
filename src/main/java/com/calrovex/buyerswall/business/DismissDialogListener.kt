/*
 * Shared stateless dialog button listener that dismisses whichever dialog was clicked.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal object DismissDialogListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
