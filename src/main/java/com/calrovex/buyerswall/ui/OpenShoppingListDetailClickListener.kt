/*
 * Opens ActivityShoppingListDetailOne for the clicked shopping list row. It passes the list's id
 * and name, plus location values in which only the country comes from shared state.
 */
package com.calrovex.buyerswall.ui

import android.content.Intent
import android.view.View

import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingList

class OpenShoppingListDetailClickListener(
    private val holder: ActivityShoppingList.PublicPostAdapter.PublicPostGridViewHolder,
    private val list: ShoppingList
) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent(holder.itemView.context, ActivityShoppingListDetailOne::class.java)
        intent.putExtra("ShoppingListId", list.ShoppingListId)
        intent.putExtra("ShoppingListName", list.ShoppingListName)

        // The country comes from Common.addpost_countryid, so it reflects whatever that shared
        // field holds at click time. State, district, city and area are always sent as the string
        // "0".
        intent.putExtra("CountryId", Common.addpost_countryid)
        intent.putExtra("StateId", "0")
        intent.putExtra("DistrictId", "0")
        intent.putExtra("CityId", "0")
        intent.putExtra("AreaId", "0")
        holder.itemView.context.startActivity(intent)
    }
}
