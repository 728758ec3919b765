/*
 * Pairs a department name with its MainCat list, serialized together, so MainCat must be
 * serializable too.
 */
package com.calrovex.buyerswall.data

import java.io.Serializable

data class DeptMainCat(
    var mainDeptcat_name: String,
    var arr_all_main_cat: ArrayList<MainCat>
) : Serializable {
}
