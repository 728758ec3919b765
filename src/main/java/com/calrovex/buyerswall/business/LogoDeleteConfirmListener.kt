/*
 * Yes handler of the logo deletion prompt: it closes the dialog, then starts the activity's
 * DeleteBusinessLogo task.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal class LogoDeleteConfirmListener(private val owner: LogoDeleteClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {

        dialog.dismiss()
        owner.activity.DeleteBusinessLogo().execute()
    }
}
