/*
 * Stateless dialog button handler that dismisses the dialog for any button index.
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.DialogInterface

internal object LocationDialogDismissListenerTwo : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }

}
