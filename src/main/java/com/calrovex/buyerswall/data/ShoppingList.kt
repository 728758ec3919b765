/*
 * Holds one shopping list's values, all as strings, and can be passed through java.io
 * serialization.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable

/**
 * Equality covers all seven fields; ProductCount and isActive are strings, so parse them before
 * use.
 */
data class ShoppingList(var ShoppingListId:String,
                         var ShoppingListName:String,
                         var ProfileId:String,
                         var AddedOn:String,
                         var ProductCount:String,
                         var status:String,
                         var isActive:String): Serializable{
}
