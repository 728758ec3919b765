/*
 * Shared stateless dialog button listener whose click handler does nothing.
 */
package com.calrovex.buyerswall.business

import android.content.DialogInterface

internal object NoOpDialogClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}
}
