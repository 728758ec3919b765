/*
 * Treats the heart icon's tag as the row's shortlist state: tag "0" adds the business and any
 * other tag removes it. Each branch starts its request, updates isShortlisted, swaps the icon,
 * flips the tag and shows a toast.
 */
package com.calrovex.buyerswall.ui.navigation

import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.calrovex.buyerswall.R

/**
 * Toggles shortlist state for a business and updates the heart icon.
 * Set up by MyListAdapter.onBindViewHolder(...).
 */
internal class ShortlistClickListener(
    private val adapter: FragmentSearchBusinessService_.MyListAdapter,
    private val holder: FragmentSearchBusinessService_.MyListAdapter.ViewHolder,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (holder.iv_shortlist.tag.toString().equals("0", ignoreCase = true)) {
            // The local state changes right after the request is started, without checking its
            // result.
            adapter.fragment.AddToShortlist(adapter.arrBusiness[position].businessId).execute()
            adapter.arrBusiness[position].setIsShortlisted("1")
            holder.iv_shortlist.setImageDrawable(
                ContextCompat.getDrawable(
                    adapter.fragment.requireActivity(),
                    R.drawable.heart_filled
                )
            )
            // Setting the tag to "1" makes the next tap on this icon take the removal branch.
            holder.iv_shortlist.tag = "1"
            Toast.makeText(adapter.fragment.requireActivity(), "Added to shortlist", Toast.LENGTH_SHORT).show()
        } else {
            // RemoveFromShortlist is reached through the fragment class itself, not the adapter's
            // fragment instance, unlike AddToShortlist.
            FragmentSearchBusinessService_.RemoveFromShortlist(adapter.arrBusiness[position].businessId).execute()
            adapter.arrBusiness[position].setIsShortlisted("0")
            holder.iv_shortlist.setImageDrawable(
                ContextCompat.getDrawable(
                    adapter.fragment.requireActivity(),
                    R.drawable.heart_empty
                )
            )
            holder.iv_shortlist.tag = "0"
            Toast.makeText(adapter.fragment.requireActivity(), "Removed from shortlist", Toast.LENGTH_SHORT).show()
        }
    }
}
