/*
 * Shows a list dialog of tag names for the product list. Picking a tag resets the list activity's
 * paging fields, writes the tag into its filter box and clears the adapter's items. It then starts
 * GETMyBusiness with the tag and Common.CITYID.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import com.calrovex.buyerswall.data.Common

internal class AddTagsClickListener(private val adapter: ActivityProductList.MyListAdapter, private val tagName: ArrayList<String>) : View.OnClickListener {

    override fun onClick(v: View?) {

        val builder = AlertDialog.Builder(adapter.activity)
        val arrayAdapter = ArrayAdapter<String>(adapter.activity, android.R.layout.simple_list_item_1, tagName)
        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }

        // Picking a tag restarts the product search from the first page with that tag as the query
        builder.setAdapter(arrayAdapter) { dialog, which ->
            val strName = arrayAdapter.getItem(which)
            val viewOpened = "true"
            adapter.activity.openActionmenu = viewOpened
            adapter.activity.pageno = 1
            // Paging state is reset before the new search so it counts from page 1 again.
            adapter.activity.loading_More = false
            adapter.activity.endIndex = Integer.valueOf(Common.itemPerPage)
            adapter.activity.myCurrentPosition = 0
            // Trims every character at or below a space from both ends before it is used as the
            // query.
            adapter.activity.SearchText = strName.toString().trim { it <= ' ' }
            adapter.activity.filter!!.setText(adapter.activity.SearchText)
            // Cleared before the request so results do not append to the previous tag's items.
            adapter.arrBusiness.clear()
            adapter.activity.GETMyBusiness(strName.toString(), Common.CITYID, false).execute()

        }
        builder.show()
    }
}
