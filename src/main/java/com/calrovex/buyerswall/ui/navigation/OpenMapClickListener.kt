/*
 * Starts FragmentMapDummy as an activity with the tapped business, its name and a FromMyBusiness
 * flag, after clearing the fragment's resume_without_changes flag.
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.Intent
import android.view.View

import com.calrovex.buyerswall.business.maps.FragmentMapDummy

/**
 * Opens the dummy map screen with the selected business listing.
 * Set up by MyListAdapter.onBindViewHolder(...).
 */
internal class OpenMapClickListener(
    private val adapter: FragmentSearchBusinessService_.MyListAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Cleared before the map screen starts, so the flag is false when the fragment later
        // resumes.
        adapter.fragment.resume_without_changes = false
        val intent = Intent(adapter.context, FragmentMapDummy::class.java)
        intent.putExtra("FromMyBusiness", "true")
        intent.putExtra("mybusiness", adapter.arrBusiness[position])
        intent.putExtra("Businessname", adapter.arrBusiness[position].businessName)
        adapter.context.startActivity(intent)
    }
}
