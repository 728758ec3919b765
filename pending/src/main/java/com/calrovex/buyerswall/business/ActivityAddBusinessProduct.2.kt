package com.calrovex.buyerswall.business

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList

// Holds the business address, the pick lists and the selected product values.
class ActivityAddBusinessProduct : AppCompatActivity() {

    var BusinessAddress: String = ""
    var Pincode: String = ""
    var Landmark: String = ""
    /**
     * Each pick list is held as two separate lists, one of ids and one of names. Nothing in this
     * class keeps a pair the same length or in matching order.
     */
    var arr_weightids: ArrayList<String> = ArrayList()
    var arr_weightnames: ArrayList<String> = ArrayList()

    var arr_currency_id: ArrayList<String> = ArrayList()
    var arr_currency_name: ArrayList<String> = ArrayList()

    var arr_discount_ids: ArrayList<String> = ArrayList()
    var arr_discount_names: ArrayList<String> = ArrayList()

    var arr_ManufacturerNames: ArrayList<String> = ArrayList()
    var arr_ManufacturerIds: ArrayList<String> = ArrayList()

    var arr_BrandNames: ArrayList<String> = ArrayList()
    var arr_BrandIds: ArrayList<String> = ArrayList()

    var arr_UnitNames: ArrayList<String> = ArrayList()
    var arr_UnitIds: ArrayList<String> = ArrayList()

    var arr_Departmentids: ArrayList<String> = ArrayList()
    var arr_DepartmentNames: ArrayList<String> = ArrayList()

    var arr_sectionids: ArrayList<String> = ArrayList()
    var arr_sectionnames: ArrayList<String> = ArrayList()

    /**
     * Every selected value starts as an empty string, not null, including numeric ones such as
     * quantity, rates, MRP and discount, so an unset value reads as "" rather than zero.
     */
    var receivedProductid: String = ""
    var BusinessXProductId: String = ""
    var selected_product_name: String = ""
    var selected_product_barcode: String = ""
    var selected_product_asin_no: String = ""
    var selected_product_sku_no: String = ""
    var selected_product_mpn: String = ""
    var selected_product_model: String = ""
    var selected_product_color: String = ""
    var selected_has_features: String = ""
    var selected_product_quantity: String = ""
    var selected_dimensions: String = ""
    var selected_perunitweightid: String = ""
    var selected_perunitweightvalue: String = ""
    var selected_perunitweightname: String = ""
    var selected_per_unit_rate: String = ""
    var selected_releasedate: String = ""
    var selected_product_description: String = ""
    var selected_tags: String = ""
    var defaultimageid: String = ""
    var selected_mrpvalue: String = ""
    var selected_currencyid_mrp: String = ""
    var selected_currencyname_mrp: String = ""
    var selected_discountvalue: String = ""
    var selected_discountid: String = ""
    var selected_discountname: String = ""
    var selected_perunitsalerate: String = ""
    var selected_manufactureid: String = ""
    var selected_manufacturename: String = ""
    var selected_dept_section: String = ""
    var selected_departmentid: String = ""
    var selected_deprtmentname: String = ""
    var selected_sectionid: String = ""
    var selected_sectionname: String = ""
    var selected_brandid: String = ""
    var selected_brandname: String = ""
    var selected_weightvalue: String = ""
    var selected_weightid: String = ""
    var selected_weightname: String = ""
    /**
     * Reading any lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressDialog: ProgressDialog
    var isEdit: Boolean = false
    var selected_old_productname: String = ""

    lateinit var datepicker: DatePickerDialog
    lateinit var productInfo: ProductInfo
    /**
     * With the star projection, items cannot be added through this reference without a cast.
     */
    lateinit var adapter_section: ArrayAdapter<*>

}
