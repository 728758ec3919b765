/*
 * Delete action for the message popup: closes the popup, then asks for confirmation in an alert
 * dialog. Yes starts the adapter's DeleteComment task for the conversation id when online, and No
 * only dismisses.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.PopupWindow
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.toast

class MessageDetailsShowMenuDeleteClickListener(
    private val adapter: ActivityMessageDetails.PublicPostAdapter,
    private val popup: PopupWindow,
    private val conversationId: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        popup.dismiss()
        val builder = AlertDialog.Builder(adapter.activity)
        builder.setMessage("Are you sure to delete this message?")
        builder.setPositiveButton("Yes",
            DialogInterface.OnClickListener { di, i ->
                di.dismiss()
                // Without a connection no task is started and only a toast appears, so the message
                // is not deleted.
                if (Common.isInternetConnected(adapter.activity)) {
                    adapter.DeleteComment(conversationId).execute()
                } else {
                    adapter.activity.toast("No Internet Connection")
                }
            })


        // Reuses the shared singleton listener, which only dismisses the dialog.
        builder.setNegativeButton(
            "No",
            MessageDetailsShowMenuDeleteCancelClickListener
        )


        val alert1 = builder.create()
        alert1.show()
    }


}
