/*
 * Closes the dialog on a button press and ignores the button index.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

object LocationDialogDismissListener9 : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
