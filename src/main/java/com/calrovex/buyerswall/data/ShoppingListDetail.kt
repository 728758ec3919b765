/*
 * Holds one business's location names and its item, MRP, amount and saving totals as serializable
 * strings.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable

/**
 * The totals are text, so parse them before any arithmetic.
 */
data class ShoppingListDetail(var BusinessId:String,var BusinessName:String,var BusinessSerialNumber:String,var AreaName:String,var CityName:String,var SubDistrictCountyName:String,
                         var StateName:String, var CountryName:String,var ItemCount:String,var MRPTotal:String,var AMTTotal:String,var Saving:String) : Serializable{
}
