/*
 * Asks for confirmation before deleting a product: Yes dismisses the dialog and starts
 * DeleteBusinessProducts with productInfo's businessId and businessXProductId, while No only
 * dismisses.
 */
package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.view.View

class ProductDetailsDeleteClickListener internal constructor(val activity: ActivityProductDetails) : View.OnClickListener {

    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(activity)

        builder.setTitle("Delete Product")
        builder.setMessage("Are You Sure To Selete?")

        builder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            // productInfo is read with !!, so it must be set before Yes is pressed.
            activity.DeleteBusinessProducts(activity.productInfo!!.businessId, activity.productInfo!!.businessXProductId).execute()
        }

        builder.setNegativeButton("No") { dialog, which ->
            dialog.dismiss()
        }

        val dialog = builder.create()
        dialog.show()
    }
}
