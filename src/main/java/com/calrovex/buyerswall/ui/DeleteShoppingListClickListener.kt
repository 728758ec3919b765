/*
 * Asks the user to confirm deleting one shopping list from a grid row. On Yes, it closes the
 * dialog and runs the holder's DeletePost task with the row position and the list's id, or shows
 * Common.internetMsg as a toast when there is no connection.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingList
import com.calrovex.buyerswall.util.toast

class DeleteShoppingListClickListener(
    private val holder: ActivityShoppingList.PublicPostAdapter.PublicPostGridViewHolder,
    private val list: ShoppingList
) : View.OnClickListener {

    override fun onClick(view: View) {
        val alertbox = AlertDialog.Builder(holder.itemView.context)
        alertbox.setTitle(R.string.app_name)
        alertbox.setMessage("Are you sure to delete this shopping list?")
        alertbox.setPositiveButton("Yes") { di, _ ->

            di.dismiss()
            // Connectivity is checked only after the user confirms, so an offline tap still shows
            // the prompt first, and the dialog is already closed before the toast appears.
            if (Common.isInternetConnected(holder.itemView.context)) {

                holder.DeletePost(holder.position_, list.ShoppingListId)
                    .execute()
            } else {

                holder.itemView.context.toast(Common.internetMsg)
            }
        }
        alertbox.setNegativeButton("No") { di, _ ->
            di.dismiss()
        }
        alertbox.create().show()
    }
}
