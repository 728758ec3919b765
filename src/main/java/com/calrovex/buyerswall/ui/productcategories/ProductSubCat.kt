/*
 * Describes one subcategory row, with its department, its section, its parent section, two level
 * fields and a product name.
 */
package com.calrovex.buyerswall.ui.productcategories

data class ProductSubCat(
        var DepartmentId: String,
        var DepartmentName: String,
        var SectionId: String,
        var ParentSectionId: String,
        var SectionName: String,
        var LVL_1: String,
        var LVL_2: String,
        var ProductName: String
)
