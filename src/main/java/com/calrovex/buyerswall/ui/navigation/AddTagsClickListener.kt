/*
 * Shows the given tag strings in a list dialog; picking one resets the fragment's paging state,
 * stores the trimmed tag as the shared search text and the filter text, empties the adapter's list
 * and starts a new GETMyBusiness request.
 */
package com.calrovex.buyerswall.ui.navigation

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter

import com.calrovex.buyerswall.data.Common

/**
 * Opens a dialog to pick from suggested tags and starts a new search.
 * Set up by MyListAdapter.AddTagsLayout.
 */
internal class AddTagsClickListener(
    private val adapter: FragmentSearchBusinessService_.MyListAdapter,
    private val tagName: ArrayList<String>
) : View.OnClickListener {

    override fun onClick(view: View) {
        val builder = AlertDialog.Builder(adapter.fragment.requireActivity())
        val arrayAdapter = ArrayAdapter<String>(
            adapter.fragment.requireActivity(),
            android.R.layout.simple_list_item_1, tagName
        )
        builder.setNegativeButton("Cancel", AddTagsCancelListener)
        builder.setAdapter(arrayAdapter, object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val strName = arrayAdapter.getItem(which)
                adapter.fragment.openActionmenu = "true"
                // Paging restarts at page 1 with endIndex set to one page of items, e.g. an
                // itemPerPage of 10 gives endIndex 10, so the new search does not continue from
                // the old position.
                adapter.fragment.pageno = 1
                adapter.fragment.loading_More = false
                adapter.fragment.endIndex = Common.itemPerPage.toInt()
                adapter.fragment.myCurrentPosition = 0
                // trim { it <= ' ' } drops leading and trailing spaces and control characters.
                Common.SearchText = strName.toString().trim { it <= ' ' }
                adapter.fragment.filter!!.setText(Common.SearchText)
                adapter.arrBusiness.clear()
                adapter.fragment.GETMyBusiness(strName.toString(), Common.CITYID, false).execute()
            }
        })
        builder.show()
    }
}
