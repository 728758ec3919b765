/*
 * Opens ActivityAddShoppingList for the clicked shopping list row, passing the list's id and name
 * as intent extras.
 */
package com.calrovex.buyerswall.ui

import android.content.Intent
import android.view.View

import com.calrovex.buyerswall.data.ShoppingList

class EditShoppingListClickListener(
    private val holder: ActivityShoppingList.PublicPostAdapter.PublicPostGridViewHolder,
    private val list: ShoppingList
) : View.OnClickListener {

    override fun onClick(view: View) {

        val intent = Intent(holder.itemView.context, ActivityAddShoppingList::class.java)
        // The receiving activity must read these exact keys, ShoppingListId and ShoppingListName.
        intent.putExtra("ShoppingListId", list.ShoppingListId)
        intent.putExtra("ShoppingListName", list.ShoppingListName)
        holder.itemView.context.startActivity(intent)
    }
}
