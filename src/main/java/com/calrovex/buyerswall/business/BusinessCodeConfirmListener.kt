/*
 * OK handler of the business code confirmation: it closes the dialog, then starts the activity's
 * UpdateBusinessCode task with the validated code.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal class BusinessCodeConfirmListener(private val owner: BusinessCodeChangeClickListener, private val businessCode: String) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        owner.activity.UpdateBusinessCode(businessCode).execute()
    }
}
