/*
 * Opens ActivityPublicPostDetails for a lead row, passing the post, an ismypost extra of "myleads"
 * and the activity's selected business id and name.
 */
package com.calrovex.buyerswall.ui

import android.content.Intent
import android.view.View
import com.calrovex.buyerswall.data.MyPost

class MyLeadsBindViewOpenClickListener(
    private val holder: ActivityMyLeads.PublicPostAdapter.PublicPostGridViewHolder,
    private val post: MyPost
) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent(holder.itemView.context, ActivityPublicPostDetails::class.java)
        intent.putExtra("MyPost", post)
        intent.putExtra("ismypost", "myleads")
        // These values are read when the row is tapped, so a business chosen after the row was
        // bound is the one that gets sent.
        intent.putExtra("businessid", holder.adapter.activity.selectedBusinessId)
        intent.putExtra("businessname", holder.adapter.activity.selectedBusinessName)
        holder.itemView.context.startActivity(intent)
    }
}
