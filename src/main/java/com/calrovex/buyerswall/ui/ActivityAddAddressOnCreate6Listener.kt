/*
 * A single shared dialog button handler that closes the clicked dialog, whichever button was
 * pressed.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

internal object ActivityAddAddressOnCreate6Listener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
