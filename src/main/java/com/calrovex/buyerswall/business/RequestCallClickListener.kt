/*
 * Sends a call request for the business at position only when its requestACallId is "0"; otherwise
 * it just shows a Request Submitted toast.
 */
package com.calrovex.buyerswall.business

import android.view.View
import android.widget.Toast

class RequestCallClickListener internal constructor(val adapter: ActivityBusinessTagSearch.MyListAdapter, val position: Int, val holder: ActivityBusinessTagSearch.MyListAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {


        if ((adapter.arrBusiness!![position]).requestACallId.equals("0", ignoreCase = true)) {
            // With no internet connection nothing is sent and no message appears.
            if (adapter.activity.network!!.isConnectedToInternet) {
                adapter.activity.InsertRequestCall((adapter.arrBusiness!![position]).businessId, holder.iv_requestcall, position).execute()
            }
        } else {
            Toast.makeText(adapter.activity, "Request Submitted", Toast.LENGTH_SHORT).show()
        }
    }
}
