/*
 * No-button handler for the logo deletion prompt; it only dismisses the prompt.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal object LogoDeleteCancelListener : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
