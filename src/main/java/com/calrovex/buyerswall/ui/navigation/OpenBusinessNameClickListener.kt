/*
 * Handles a tap on a listed business by saving the current filter text as the shared search text.
 * It then starts ActivityBusinessName with the business at this position and a flag marking the
 * search screen as the caller.
 */
package com.calrovex.buyerswall.ui.navigation

import android.content.Intent
import android.view.View

import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.data.Common

/**
 * Opens the business detail screen for a listed business.
 * Set up by MyListAdapter.onBindViewHolder(...).
 */
internal class OpenBusinessNameClickListener(
    private val adapter: FragmentSearchBusinessService_.MyListAdapter,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // Logs the business's paid flag to standard output before navigating.
        println("getIsPaid== " + adapter.arrBusiness[position].isPaid.toString())
        Common.SearchText = adapter.fragment.filter!!.text.toString()
        val businessnameintent = Intent(adapter.fragment.requireActivity(), ActivityBusinessName::class.java)
        businessnameintent.putExtra("myBusiness", adapter.arrBusiness[position])
        businessnameintent.putExtra("FromSearchBusiness", "true")
        adapter.fragment.startActivity(businessnameintent)
    }
}
