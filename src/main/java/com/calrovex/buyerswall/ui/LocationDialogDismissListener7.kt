/*
 * Closes the dialog whose button was pressed, whichever button index it gets.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

object LocationDialogDismissListener7 : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
