/*
 * Stateless dialog button listener that only dismisses its dialog, whichever button was pressed.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

object MyLeadsShowLocationDialog9CancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
