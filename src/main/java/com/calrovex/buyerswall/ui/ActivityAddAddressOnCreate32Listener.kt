/*
 * A single shared dialog button handler that just dismisses the dialog; the button index is
 * ignored.
 */
package com.calrovex.buyerswall.ui

import android.content.DialogInterface

internal object ActivityAddAddressOnCreate32Listener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
