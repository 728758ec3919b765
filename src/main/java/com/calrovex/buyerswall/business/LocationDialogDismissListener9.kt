/*
 * Stateless singleton that closes the calling dialog, ignoring which button fired.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

object LocationDialogDismissListener9 : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
