/*
 * Keeps no state, so a single shared instance fits any dialog button and simply closes the dialog,
 * ignoring i.
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.DialogInterface

/**
 * Dismisses a prompt shown from FragmentSearchBusinessService_.showLocationDialog(...).
 */
internal object LocationDialogDismissListener8 : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
