/*
 * Toggles a lead row between full and shortened details text, deciding by the current Show More /
 * Show Less label rather than by any stored flag.
 */
package com.calrovex.buyerswall.ui

import android.view.View
import android.widget.TextView
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.MyPost

class MyLeadsBindViewShowMoreClickListener(
    private val holder: ActivityMyLeads.PublicPostAdapter.PublicPostGridViewHolder,
    private val post: MyPost
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.itemView.findViewById<TextView>(R.id.tv_showmore).text.toString() == "Show More") {
            holder.itemView.findViewById<TextView>(R.id.tv_details).text = post.lookingForDetails
            holder.itemView.findViewById<TextView>(R.id.tv_showmore).text = "Show Less"
        } else {
            // Keeps the first 160 characters plus "..", so a 300-character text shows 162
            // characters; any text under 160 characters makes substring throw.
            holder.itemView.findViewById<TextView>(R.id.tv_details).text =
                post.lookingForDetails.toString().substring(0, 160) + ".."
            holder.itemView.findViewById<TextView>(R.id.tv_showmore).text = "Show More"
        }
    }
}
