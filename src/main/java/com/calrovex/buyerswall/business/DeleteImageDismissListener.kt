package com.calrovex.buyerswall.business

import android.content.DialogInterface

/**
 * Dialog button handler that dismisses the dialog, whichever button was pressed.
 */
internal object DeleteImageDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
