/*
 * Stateless shared button handler that dismisses whichever dialog called it, whatever button.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

internal object DialogDismissButtonListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
