package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal object SetListenersDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
