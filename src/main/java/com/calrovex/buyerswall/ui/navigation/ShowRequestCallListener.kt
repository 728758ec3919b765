package com.calrovex.buyerswall.ui.navigation

import android.view.View
import android.widget.Toast

/**
 * Submits a request-for-call when the row action is tapped, or shows a message if one already exists.
 * Set up by MyListAdapter.onBindViewHolder(...).
 */
internal class ShowRequestCallListener(
    private val adapter: FragmentSearchBusinessService_.MyListAdapter,
    private val position: Int,
    private val holder: FragmentSearchBusinessService_.MyListAdapter.ViewHolder
) : View.OnClickListener {

    /**
     * position is fixed at bind time and must still index arrBusiness when tapped.
     */
    override fun onClick(view: View) {
        val businessdetails = adapter.arrBusiness[position]
        // "0" means no request yet; any other id only shows a toast.
        if (businessdetails.requestACallId.equals("0", ignoreCase = true)) {
            // Offline taps do nothing and show no message.
            if (adapter.fragment.network!!.isConnectedToInternet) {
                val businessdetails2 = adapter.arrBusiness[position]
                adapter.fragment.InsertRequestCall(businessdetails2.businessId, holder.iv_requestcall, position).execute()
            }
        } else {
            Toast.makeText(adapter.fragment.requireActivity(), "Request Submitted", Toast.LENGTH_SHORT).show()
        }
    }
}
