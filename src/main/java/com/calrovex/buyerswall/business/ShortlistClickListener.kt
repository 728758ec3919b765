/*
 * Toggles a business's shortlist state, using the heart icon's tag as the current value: tag "0"
 * starts AddToShortlist, and any other tag starts RemoveFromShortlist. Each branch also updates
 * the item's isShortlisted, the icon and its tag, and shows a toast.
 */
package com.calrovex.buyerswall.business

import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.calrovex.buyerswall.R

class ShortlistClickListener internal constructor(val adapter: ActivityBusinessTagSearch.MyListAdapter, val holder: ActivityBusinessTagSearch.MyListAdapter.ViewHolder, val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // The tag, not isShortlisted, chooses the branch; both are set to the same new value
        // below, so the next click takes the other path.
        if (holder.iv_shortlist.tag.toString().equals("0", ignoreCase = true)) {
            adapter.activity.AddToShortlist((adapter.arrBusiness!![position]).businessId).execute()
            (adapter.arrBusiness!![position]).isShortlisted = "1"
            holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(adapter.activity, R.drawable.heart_filled))
            holder.iv_shortlist.tag = "1"
            Toast.makeText(adapter.activity, "Added to shortlist", Toast.LENGTH_SHORT).show()
        } else {

            adapter.activity.RemoveFromShortlist((adapter.arrBusiness!![position]).businessId).execute()
            (adapter.arrBusiness!![position]).isShortlisted = "0"
            holder.iv_shortlist.setImageDrawable(ContextCompat.getDrawable(adapter.activity, R.drawable.heart_empty))
            holder.iv_shortlist.tag = "0"
            Toast.makeText(adapter.activity, "Removed from shortlist", Toast.LENGTH_SHORT).show()

        }
    }
}
