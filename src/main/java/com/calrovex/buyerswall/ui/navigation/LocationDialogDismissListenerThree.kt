/*
 * Stateless dialog button handler that dismisses the dialog, ignoring which button was pressed.
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.DialogInterface

internal object LocationDialogDismissListenerThree : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

}
