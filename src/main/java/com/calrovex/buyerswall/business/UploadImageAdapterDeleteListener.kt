/*
 * Removes the image at position from the upload list. A local image is dropped from the adapter's
 * list at once, and the list view is hidden when nothing is left. A server image goes to
 * DeleteBusinessImage with its ids and position when online; otherwise a toast is shown.
 */
package com.calrovex.buyerswall.business

import android.view.View
import android.widget.Toast

internal class UploadImageAdapterDeleteListener(private val adapter: ActivityRegisterBusiness_.UploadImageAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {

        if (adapter.arrListfilepaths[position].getisLocal()) {
            //Delete Image from list view
            adapter.arrListfilepaths.removeAt(position)
            // Hides the list view once the last image is removed.
            if (adapter.arrListfilepaths.size == 0) {
                adapter.listView.visibility = View.GONE
            }
            // Redraws the list so the removed row disappears and later rows move up.
            adapter.notifyDataSetChanged()
        } else {
            //web call for Delete Image from list view
            println("delete business image call")
            if (adapter.network.isConnectedToInternet) {
                val businessId = adapter.arrListfilepaths[position].businessId
                val imageId = adapter.arrListfilepaths[position].imageId
                val i = position
                adapter.DeleteBusinessImage(businessId, imageId, i).execute()
            } else {
                Toast.makeText(adapter.context, "No Internet Connection", Toast.LENGTH_LONG).show()
            }
        }


    }
}
