/*
 * On click, opens the business screen for the seller at the stored position in the comments
 * adapter. It passes that seller's BusinessId under the BUSINESSID extra.
 */
package com.calrovex.buyerswall.ui

import android.content.Intent
import android.view.View
import com.calrovex.buyerswall.business.ActivityBusinessName

internal class CommentsItemClickListener(private val adapter: ActivityProductListDetail.AdapterCommentsList, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent(adapter.context, ActivityBusinessName::class.java)
        intent.putExtra("BUSINESSID", adapter.arr_sellers[position].BusinessId)
        adapter.context.startActivity(intent)
    }
}
