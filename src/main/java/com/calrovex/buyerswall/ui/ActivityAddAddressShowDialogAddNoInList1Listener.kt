/*
 * A view click handler that dismisses the Dialog given at construction, whichever view was
 * clicked.
 */
package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.view.View

internal class ActivityAddAddressShowDialogAddNoInList1Listener(
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        dialog.dismiss()
    }

}
