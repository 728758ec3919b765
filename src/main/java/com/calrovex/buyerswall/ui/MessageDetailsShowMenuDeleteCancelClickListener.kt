/*
 * Stateless dialog button listener that only dismisses its dialog; the button index is ignored.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

object MessageDetailsShowMenuDeleteCancelClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
