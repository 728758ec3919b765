/*
 * Closes the filter dialog it was built with when the attached view is clicked.
 */
package com.calrovex.buyerswall.business

import android.app.Dialog
import android.view.View

class DismissFilterDialogClickListener internal constructor(val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
