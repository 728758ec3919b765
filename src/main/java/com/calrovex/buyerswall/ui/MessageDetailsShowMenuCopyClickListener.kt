/*
 * Copy action for the message popup menu: puts the activity's tv_copy text on the system
 * clipboard, closes the popup, then shows a short confirmation toast.
 */
package com.calrovex.buyerswall.ui

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.PopupWindow
import android.widget.Toast

class MessageDetailsShowMenuCopyClickListener(
    private val adapter: ActivityMessageDetails.PublicPostAdapter,
    private val popup: PopupWindow
) : View.OnClickListener {
    override fun onClick(view: View) {
        val clipboard =
            adapter.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text comes from the activity's tv_copy, not from the tapped row, and the !! throws
        // if that view is null.
        clipboard.text = adapter.activity.tv_copy!!.text
        popup.dismiss()
        Toast.makeText(
            adapter.activity,
            "Text copied to clipboard",
            Toast.LENGTH_SHORT
        )
            .show()
    }
}
