/*
 * Toggles a post card's details between full and shortened text, using the show-more label's
 * current text as the state.
 */
package com.calrovex.buyerswall.ui.navigation

import android.view.View
import android.widget.TextView
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.MyPost

internal class PublicPostShowMoreListener constructor(
    private val holder: FragmentPublicWall.PublicPostAdapter.PublicPostGridViewHolder,
    private val post: MyPost)
    : View.OnClickListener {

    override fun onClick(view: View?) {

        // "Show More" means the card is collapsed, so the full lookingForDetails is shown and the
        // label flips. Any other label collapses the text to its first 160 characters plus "..".
        if (holder.itemView.findViewById<TextView>(R.id.tv_showmore).text.toString() =="Show More") {
            holder.itemView.findViewById<TextView>(R.id.tv_details).text=post.lookingForDetails
            holder.itemView.findViewById<TextView>(R.id.tv_showmore).text ="Show Less"

        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_details).text=post.lookingForDetails.toString().substring(0, 160)+".."
            holder.itemView.findViewById<TextView>(R.id.tv_showmore).text ="Show More"


        }

    }
}
