/*
 * Stateless shared button handler; dismisses the calling dialog regardless of which button fired.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

internal object DialogDismissButtonListenerSecond : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
