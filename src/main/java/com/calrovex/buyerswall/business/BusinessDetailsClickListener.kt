/*
 * Opens ActivityBusinessName for the business at position, passing the item as a Serializable
 * extra and FromSearchBusiness set to "true".
 */
package com.calrovex.buyerswall.business

import android.content.Intent
import android.view.View
import java.io.Serializable

class BusinessDetailsClickListener internal constructor(val adapter: ActivityBusinessTagSearch.MyListAdapter, val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        println("getIsPaid== " + (adapter.arrBusiness!![position]).isPaid.toString())
        val intent = Intent(adapter.activity, ActivityBusinessName::class.java)

        // Saves the filter field's current text into searchText before the next screen starts.
        adapter.activity.searchText = adapter.activity.filter!!.text.toString()

        // The cast fails at run time with ClassCastException if the item's type is not
        // Serializable.
        intent.putExtra("myBusiness", adapter.arrBusiness!![position] as Serializable)
        intent.putExtra("FromSearchBusiness", "true")
        adapter.activity.startActivity(intent)
    }
}
