/*
 * Holds one subcategory record: its main and sub category names, tags and master id.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable

data class SubCat(

    var maincatname:String,
    var subcatname:String,
    var tags:String,
    var subcat_masterid:String,
): Serializable
