/*
 * Dismisses the dialog it was built with when the attached close view is clicked.
 */
package com.calrovex.buyerswall.business

import android.app.Dialog
import android.view.View

class ProductViewPagerDialogCloseListener internal constructor(private val dialog: Dialog) : View.OnClickListener {

    override fun onClick(v: View) {
        this.dialog.dismiss()
    }
}
