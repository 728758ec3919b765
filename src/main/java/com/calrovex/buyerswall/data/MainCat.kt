/*
 * Serializable holder for a main category, its tags and its SubCat list.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable
import java.util.ArrayList

data class MainCat(var maincat_name:String,var parent_section_id:String,var arr_all_sub_cat:ArrayList<SubCat>,var tags:String):Serializable
