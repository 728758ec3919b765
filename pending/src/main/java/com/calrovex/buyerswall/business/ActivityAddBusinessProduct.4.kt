package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.toast

/**
 * Form for adding a business product. Each lookup field pairs a TextView showing the choice with a
 * Spinner holding the list, and the chosen id and name are kept in selected_* fields for
 * submission.
 */
class ActivityAddBusinessProduct : AppCompatActivity() {
    var tv_productmrp: TextView? = null
    var sp_mrp: Spinner? = null

    var tv_discount: TextView? = null
    var sp_discount: Spinner? = null

    lateinit var sp_manufacturer: Spinner
    lateinit var sp_section: Spinner
    var tv_manufacturer: TextView? = null
    var tv_section: TextView? = null


    lateinit var sp_brand: Spinner
    var tv_brand: TextView? = null

    lateinit var sp_unitweight: Spinner
    var tv_unitweight: TextView? = null

    var tv_department: TextView? = null
    lateinit var sp_department: Spinner

    var ed_asnno: EditText? = null
    var ed_productname: EditText? = null
    var ed_weight: EditText? = null
    var ed_mrp: EditText? = null
    var ed_salerate: EditText? = null
    var ed_skuno: EditText? = null
    var ed_mpn: EditText? = null
    var ed_model: EditText? = null
    var ed_color: EditText? = null
    var ed_qty: EditText? = null
    var ed_unitweight: EditText? = null
    var ed_perunitrate: EditText? = null
    var ed_dimensions: EditText? = null
    var ed_productdescription: EditText? = null
    var ed_discount: EditText? = null
    var btn_submit: Button? = null
    lateinit var sp_weight: Spinner

    var tv_weight: TextView? = null


    /**
     * Wires every picker and the submit button. It must run after all views are assigned, because
     * the !! and lateinit accesses throw otherwise.
     */
    private fun setListeners() {
        // A tap opens the spinner only once its list has items. With an empty list it starts the
        // fetch instead, so the list opens on a later tap.
        tv_weight!!.setOnClickListener {
            if (arr_weightids.size > 0) {
                sp_weight.performClick()
            } else {
                GetUnits().execute()
            }
        }

        sp_weight.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                // Android reports a selection at position 0 when a spinner's adapter is first
                // attached, so the size check keeps empty lists from being indexed. Ids and names
                // are parallel lists, and one position gives a matching pair.
                if (arr_weightids.size > 0) {
                    selected_weightid = (arr_weightids[position] as String)
                    selected_weightname = (arr_weightnames[position] as String)
                    tv_weight!!.setText(selected_weightname)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_productmrp!!.setOnClickListener {
            if (arr_currency_id.size > 0) {
                sp_mrp!!.performClick()
            } else {
                GetCurrency().execute()
            }
        }

        sp_mrp!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                if (arr_currency_id.size > 0) {
                    selected_currencyid_mrp = (arr_currency_id[position] as String)
                    selected_currencyname_mrp = (arr_currency_name[position] as String)
                    tv_productmrp!!.setText(selected_currencyname_mrp)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }


        // Discount has no fetch branch, so with an empty list this tap does nothing.
        tv_discount!!.setOnClickListener {
            if (arr_discount_ids.size > 0) {
                sp_discount!!.performClick()
            }
        }

        sp_discount!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                if (arr_discount_ids.size > 0) {
                    selected_discountid = (arr_discount_ids[position] as String)
                    selected_discountname = (arr_discount_names[position] as String)
                    tv_discount!!.setText(selected_discountname)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_manufacturer!!.setOnClickListener {
            if (arr_ManufacturerIds.size > 0) {
                sp_manufacturer.performClick()
            } else {
                GetManufacturers().execute()
            }
        }

        sp_manufacturer.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                if (arr_ManufacturerIds.size > 0) {
                    selected_manufactureid = (arr_ManufacturerIds[position] as String)
                    selected_manufacturename = (arr_ManufacturerNames[position] as String)
                    tv_manufacturer!!.setText(selected_manufacturename)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_brand!!.setOnClickListener {
            if (arr_BrandNames.size > 0) {
                sp_brand.performClick()
            } else {
                GetBrands().execute()
            }
        }

        sp_brand.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                // The tap guard above checks the names list, this one the ids list, so both lists
                // must stay the same length.
                if (arr_BrandIds.size > 0) {
                    selected_brandid = (arr_BrandIds[position] as String)
                    selected_brandname = (arr_BrandNames[position] as String)
                    tv_brand!!.setText(selected_brandname)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_unitweight!!.setOnClickListener {
            if (arr_UnitIds.size > 0) {
                sp_unitweight.performClick()
            } else {
                GetUnitsDuplicate().execute()
            }
        }

        sp_unitweight.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                if (arr_UnitIds.size > 0) {
                    selected_perunitweightid = (arr_UnitIds[position] as String)
                    selected_perunitweightname = (arr_UnitNames[position] as String)
                    tv_unitweight!!.setText(selected_perunitweightname)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_department!!.setOnClickListener {
            if (arr_Departmentids.size > 0) {
                sp_department.performClick()
            } else {
                GetDepartment().execute()
            }
        }


        sp_department.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                if (arr_Departmentids.size > 0) {
                    selected_departmentid = (arr_Departmentids[position] as String)
                    selected_deprtmentname = (arr_DepartmentNames[position] as String)
                    tv_department!!.setText(selected_deprtmentname)
                    // A new department invalidates the chosen section and its loaded list
                    this@ActivityAddBusinessProduct.selected_sectionid="0"
                    this@ActivityAddBusinessProduct.selected_sectionname=""
                    if(arr_sectionids!=null){
                        // Emptying the lists makes the next section tap fetch sections for the new
                        // department instead of reopening the old list.
                        arr_sectionids.clear()
                    }
                    if(arr_sectionnames!=null){
                        arr_sectionnames.clear()
                    }
                    // The spinner's adapter must hear that its list was cleared, or it keeps
                    // showing the removed entries.
                    adapter_section.notifyDataSetChanged()

                    tv_section!!.setText("Select")
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_section!!.setOnClickListener {
            // Sections depend on the department, so a department must be chosen first; "0" means
            // none is chosen.
            if(this@ActivityAddBusinessProduct.selected_departmentid.equals("0")){
                toast("Please select Department")
            } else{
            if (arr_sectionids.size > 0) {
                sp_section.performClick()
            } else {
                GetSections().execute()
            }}
        }

        sp_section.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View,
                position: Int,
                arg3: Long,
            ) {
                if (arr_sectionids.size > 0) {
                    selected_sectionid = (arr_sectionids[position] as String)
                    selected_sectionname = (arr_sectionnames[position] as String)
                    tv_section!!.setText(selected_sectionname)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        btn_submit!!.setOnClickListener {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is closed before the alert or the upload starts.
            imm.hideSoftInputFromWindow(btn_submit!!.windowToken, 0)
            // Every field is copied into its selected_* value on each tap, so later edits take
            // effect only on another submit.
            selected_product_barcode = findViewById<EditText>(R.id.ed_barcode).text.toString()
            selected_product_asin_no = ed_asnno!!.text.toString()
            selected_product_name = ed_productname!!.text.toString()
            selected_weightvalue = ed_weight!!.text.toString()
            selected_mrpvalue = ed_mrp!!.text.toString()
            selected_perunitsalerate = ed_salerate!!.text.toString()
            selected_product_sku_no = ed_skuno!!.text.toString()
            selected_product_mpn = ed_mpn!!.text.toString()
            selected_product_model = ed_model!!.text.toString()
            selected_product_color = ed_color!!.text.toString()
            selected_product_quantity = ed_qty!!.text.toString()
            selected_perunitweightvalue = ed_unitweight!!.text.toString()
            selected_per_unit_rate = ed_perunitrate!!.text.toString()
            selected_dimensions = ed_dimensions!!.text.toString()
            selected_product_description = ed_productdescription!!.text.toString()
            selected_discountvalue = ed_discount!!.text.toString()

            // With an empty list, selected_tags keeps whatever value it had before; it is not
            // reset. For example, ["red","new"] becomes "red,new".
            if(arrayListTagName.size>0){
                selected_tags= TextUtils.join(",",arrayListTagName);
            }

            if(arrayListDeptSection.size>0){
                // Department sections are joined with "#", so ["a","b"] becomes "a#b". An empty
                // list leaves the previous value in place.
                selected_dept_section= TextUtils.join("#",arrayListDeptSection);
            }


            // Only the product name is required; every other field may be empty.
            if (selected_product_name.equals("")) {
                val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this@ActivityAddBusinessProduct)
                alertDialog.setTitle("Alert")
                alertDialog.setMessage("Please enter product name")
                alertDialog.setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, which -> })
                alertDialog.create().show()
            } else {
                // Without a connection, nothing is uploaded and no message is shown.
                if(Common.isInternetConnected(this@ActivityAddBusinessProduct))
                {
                    Upload_business_logobase64().execute()
                }

            }
        }

    }

}
