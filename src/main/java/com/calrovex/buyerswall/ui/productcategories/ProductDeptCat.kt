/*
 * Holds one department's id and name with the list of its subcategory rows.
 */
package com.calrovex.buyerswall.ui.productcategories

data class ProductDeptCat(var DepartmentId: String,
                          var Departmentname: String,
                          var productSubCat: ArrayList<ProductSubCat>)
