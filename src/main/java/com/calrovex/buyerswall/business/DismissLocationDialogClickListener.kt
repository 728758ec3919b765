/*
 * Closes the location dialog it was built with when the attached view is clicked.
 */
package com.calrovex.buyerswall.business

import android.app.Dialog
import android.view.View

class DismissLocationDialogClickListener internal constructor(val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
