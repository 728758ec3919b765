/*
 * Cancel-button handler for the business code confirmation alert; it only dismisses the alert.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal object BusinessCodeCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
