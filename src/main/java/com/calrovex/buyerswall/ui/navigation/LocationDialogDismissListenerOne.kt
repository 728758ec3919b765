/*
 * Stateless dialog button handler that dismisses the dialog whatever button index arrives.
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.DialogInterface

internal object LocationDialogDismissListenerOne : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

}
