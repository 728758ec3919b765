/*
 * Asks for confirmation before deleting the business logo. Yes passes this instance to
 * LogoDeleteConfirmListener, which runs the activity's DeleteBusinessLogo task; No just dismisses.
 */
package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.view.View

internal class LogoDeleteClickListener(val activity: ActivityRegisterBusiness_) : View.OnClickListener {

    override fun onClick(arg0: View) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle("Delete business logo")
        builder.setMessage("Are you sure you want to delete this logo?")
        builder.setPositiveButton("Yes", LogoDeleteConfirmListener(this))
        builder.setNegativeButton("No", LogoDeleteCancelListener)
        val dialog = builder.create()
        dialog.show()
    }

}
