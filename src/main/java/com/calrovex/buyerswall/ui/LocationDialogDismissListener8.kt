/*
 * Closes the clicked dialog whatever button index is passed in.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

object LocationDialogDismissListener8 : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
