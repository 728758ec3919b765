/*
 * Does the same as the false variant but passes true as showMenu's last argument; the row view,
 * conversation id and layout_Message container are passed unchanged on each tap.
 */
package com.calrovex.buyerswall.ui

import android.view.View
import android.widget.LinearLayout
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.models.MessageDetails

class MessageDetailsBindViewTrueClickListener(
    private val holder: ActivityMessageDetails.PublicPostAdapter.PublicPostGridViewHolder,
    private val message: MessageDetails
) : View.OnClickListener {
    override fun onClick(view: View) {
        holder.adapter.showMenu(
            holder.itemView,
            message.ConversationId,
            holder.itemView.findViewById<LinearLayout>(R.id.layout_Message),
            true
        )
    }
}
