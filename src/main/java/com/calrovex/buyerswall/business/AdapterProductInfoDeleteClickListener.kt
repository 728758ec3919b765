/*
 * Asks the user to confirm deleting the product at one list position, then runs the adapter's
 * delete task with that product's business and product ids when the network manager reports a
 * connection, or shows a toast otherwise.
 */
package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.view.View
import android.widget.Toast

internal class AdapterProductInfoDeleteClickListener(private val adapter: AdapterProductInfo, private val position: Int)
    : View.OnClickListener {

    override fun onClick(v: View) {
        println("Delete image click")
        val builder = AlertDialog.Builder(adapter.context)
        builder.setTitle("Delete Product")
        builder.setMessage("Are You Sure To Delete Product")
        builder.setPositiveButton("Yes") { dialog, which ->
            dialog.dismiss()
            if (adapter.networkManager!!.isConnectedToInternet) {
                // The position is captured when the listener is built, so it must still index the
                // same item in arrProductInfo when Yes is pressed.
                adapter.DeleteBusinessProducts(
                        adapter.arrProductInfo[position].businessId,
                        adapter.arrProductInfo[position].businessXProductId, position).execute()
            } else {
                Toast.makeText(adapter.context, "No internet connection", Toast.LENGTH_SHORT).show()
            }
        }
        builder.setNegativeButton("No") { dialog, which -> dialog.dismiss() }
        builder.create().show()
    }
}
