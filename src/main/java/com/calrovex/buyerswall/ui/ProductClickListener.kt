/*
 * Opens the product detail screen for the clicked row. It passes the product itself, the list
 * activity's selected country, state, district, city and area ids, and the product name as
 * SearchText.
 */
package com.calrovex.buyerswall.ui

import android.content.Intent
import android.view.View
import java.io.Serializable

internal class ProductClickListener(private val adapter: ActivityProductList.MyListAdapter, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        val intent = Intent(adapter.context, ActivityProductListDetail::class.java)
        // The cast throws at click time if the list element is not Serializable.
        intent.putExtra("productInfo", adapter.arrBusiness[position] as Serializable)
        intent.putExtra("CountryId", adapter.activity.selected_country_id)
        intent.putExtra("StateId", adapter.activity.selected_state_id)
        intent.putExtra("DistrictId", adapter.activity.selected_district_id)
        // Always the fixed string "0", not read from the activity.
        intent.putExtra("TalukaId", "0")
        intent.putExtra("CityId", adapter.activity.selected_city_id)
        intent.putExtra("AreaId", adapter.activity.selected_area_id)
        intent.putExtra("SearchText",adapter.arrBusiness[position].productName)

        adapter.context.startActivity(intent)

    }
}
