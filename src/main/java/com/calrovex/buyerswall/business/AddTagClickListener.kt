/*
 * Lets the user pick one of tagNames from a list dialog and reruns the business search for that
 * tag: the choice resets the activity's paging state, fills its filter field and clears the old
 * results before the request starts.
 */
package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.view.View
import android.widget.ArrayAdapter
import com.calrovex.buyerswall.data.Common

class AddTagClickListener internal constructor(val adapter: ActivityBusinessTagSearch.MyListAdapter, val tagNames: ArrayList<String>) : View.OnClickListener {

    override fun onClick(v: View) {
        val builder = AlertDialog.Builder(adapter.activity)
        val arrayAdapter = ArrayAdapter<String>(adapter.activity, android.R.layout.simple_list_item_1, tagNames)

        builder.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }

        builder.setAdapter(arrayAdapter) { dialog, which ->
            val strName = arrayAdapter.getItem(which)

            adapter.activity.openActionmenu = "true"
            adapter.activity.pageno = 1
            adapter.activity.loading_More = false
            // Paging restarts at page 1, with endIndex set to one page's worth parsed from
            // Common.itemPerPage; parseInt throws NumberFormatException if that text is not a
            // whole number.
            adapter.activity.endIndex = Integer.parseInt(Common.itemPerPage)
            adapter.activity.myCurrentPosition = 0
            adapter.activity.searchText = strName.toString().trim { it <= ' ' }
            adapter.activity.filter!!.setText(adapter.activity.searchText)
            // The list is emptied before GETMyBusiness executes for the chosen tag in
            // Common.CITYID.
            adapter.arrBusiness!!.clear()

            adapter.activity.GETMyBusiness(strName.toString(), Common.CITYID, false).execute()
        }
        builder.show()
    }
}
