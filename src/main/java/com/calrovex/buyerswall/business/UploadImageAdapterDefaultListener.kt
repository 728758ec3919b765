/*
 * Makes the image at position the default in the upload list. For a local image it sets imageId to
 * position+1, sets isDefaultImage to "True" and sets every other row to "False" in memory. It then
 * tells the activity a local default is set and redraws the list. For a server image it runs
 * SetDefaultBusinessImage with the row's ids when online, and otherwise shows a toast.
 */
package com.calrovex.buyerswall.business

import android.view.View
import android.widget.Toast

internal class UploadImageAdapterDefaultListener(private val adapter: ActivityRegisterBusiness_.UploadImageAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(view: View) {

        if (adapter.arrListfilepaths[position].getisLocal()) {
            adapter.arrListfilepaths[position].isDefaultImage = "True"

            // The imageId is one-based, e.g. position 2 gets "3".
            val imageId = position + 1
            val imageNumber = "" + imageId
            adapter.arrListfilepaths[position].imageId = imageNumber

            for (k in adapter.arrListfilepaths.indices) {
                // Server rows always fail this test, so they are cleared along with the other
                // local rows; the chosen row passes and keeps "True".
                if (adapter.arrListfilepaths[k].getisLocal() && adapter.arrListfilepaths[k].isDefaultImage.equals("True", ignoreCase = true) && adapter.arrListfilepaths[k].imageId == imageNumber) {
                    (adapter.context as ActivityRegisterBusiness_).setLocalDefaultSet(true)
                } else {
                    println("for loop set default image false for another image")
                    adapter.arrListfilepaths[k].isDefaultImage = "False"
                }
            }

            // Redraws the rows so the new default flags show on screen.
            adapter.notifyDataSetChanged()
            println("notifyDataSetChanged() called")
        } else {
            if (adapter.network.isConnectedToInternet) {
                val businessId = adapter.arrListfilepaths[position].businessId
                val imageId = adapter.arrListfilepaths[position].imageId
                adapter.SetDefaultBusinessImage(businessId, imageId).execute()
            } else {
                Toast.makeText(adapter.context, "No Internet Connection", Toast.LENGTH_LONG).show()
            }


        }
    }
}
