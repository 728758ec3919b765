package com.calrovex.buyerswall.ui.navigation

import android.view.View

/**
 * Opens the image viewer dialog for a row.
 * Set up by MyListAdapter.onBindViewHolder(...).
 */
internal class ShowImagesClickListener(
    private val adapter: FragmentSearchBusinessService_.MyListAdapter,
    private val imgpaths: ArrayList<String>
) : View.OnClickListener {

    /**
     * Uses the paths captured at bind time, not a fresh read of arrBusiness.
     */
    override fun onClick(view: View) {
        adapter.createViewPagerDialog(imgpaths)
    }
}
