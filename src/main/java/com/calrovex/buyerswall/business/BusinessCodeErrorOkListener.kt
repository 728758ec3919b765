/*
 * OK-button handler for the business code error alert; it only dismisses the alert.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal object BusinessCodeErrorOkListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
