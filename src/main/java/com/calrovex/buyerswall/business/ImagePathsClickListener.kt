/*
 * On click, hands the stored imagePaths list to the adapter's createViewPagerDialog.
 */
package com.calrovex.buyerswall.business

import android.view.View

class ImagePathsClickListener internal constructor(val adapter: ActivityBusinessTagSearch.MyListAdapter, val imagePaths: ArrayList<String>) : View.OnClickListener {

    override fun onClick(v: View) {
        adapter.createViewPagerDialog(imagePaths)
    }
}
