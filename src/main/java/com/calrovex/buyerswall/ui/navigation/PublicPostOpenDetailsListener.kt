/*
 * Opens the public post details screen when a grid item is clicked. It starts
 * ActivityPublicPostDetails with the post under "MyPost" and the "publicposts" marker under
 * "ismypost".
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.Intent
import android.view.View
import com.calrovex.buyerswall.data.MyPost
import com.calrovex.buyerswall.ui.ActivityPublicPostDetails

internal class PublicPostOpenDetailsListener constructor(private val holder: FragmentPublicWall.PublicPostAdapter.PublicPostGridViewHolder,
                                                 private val post: MyPost
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The clicked view may be null, so the holder's item view supplies the context.
        val context = holder.itemView.context
        val intent = Intent(context, ActivityPublicPostDetails::class.java)
        intent.putExtra("MyPost", post)
        intent.putExtra("ismypost", "publicposts")
        holder.itemView.context.startActivity(intent)
    }
}
