/*
 * Opens FragmentMapDummy for the business at position, passing the item, its businessName and
 * FromMyBusiness set to "true" as extras.
 */
package com.calrovex.buyerswall.business

import android.content.Intent
import android.view.View
import com.calrovex.buyerswall.business.maps.FragmentMapDummy
import java.io.Serializable

class BusinessMapClickListener internal constructor(val adapter: ActivityBusinessTagSearch.MyListAdapter, val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // Unlike the details listener, this one clears resume_without_changes on the activity
        // before leaving.
        adapter.activity.resume_without_changes = false
        val intent = Intent(adapter.context, FragmentMapDummy::class.java)
        intent.putExtra("FromMyBusiness", "true")
        intent.putExtra("mybusiness", adapter.arrBusiness!![position] as Serializable)
        intent.putExtra("Businessname", (adapter.arrBusiness!![position]).businessName)
        adapter.context.startActivity(intent)
    }
}
