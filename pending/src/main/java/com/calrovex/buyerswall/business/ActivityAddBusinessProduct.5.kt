package com.calrovex.buyerswall.business

import android.app.DatePickerDialog
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.PredicateLayout
import com.calrovex.buyerswall.util.NetworkManager
import com.calrovex.buyerswall.util.toast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ActivityAddBusinessProduct : AppCompatActivity() {

    private var scrollView: ScrollView? = null

    lateinit var sp_weight: Spinner
    lateinit var sp_unitweight: Spinner
    lateinit var sp_manufacturer: Spinner
    lateinit var sp_brand: Spinner
    lateinit var sp_department: Spinner
    lateinit var sp_section: Spinner
    private var sp_mrp: Spinner? = null
    private var sp_discount: Spinner? = null

    private var ed_asnno: EditText? = null

    private var ed_productname: EditText? = null
    private var ed_weight: EditText? = null
    private var ed_skuno: EditText? = null
    private var ed_mrp: EditText? = null
    private var ed_discount: EditText? = null
    private var ed_salerate: EditText? = null
    private var ed_mpn: EditText? = null
    private var ed_qty: EditText? = null
    private var ed_unitweight: EditText? = null
    private var ed_model: EditText? = null
    private var ed_perunitrate: EditText? = null
    private var ed_dimensions: EditText? = null
    private var ed_releasedate: TextView? = null

    private var tv_manufacturer: TextView? = null
    private var tv_brand: TextView? = null
    private var tv_department: TextView? = null
    private var tv_section: TextView? = null
    private var tv_weight: TextView? = null
    private var tv_unitweight: TextView? = null
    private var tv_productmrp: TextView? = null
    private var tv_discount: TextView? = null

    private var arr_discount_ids: ArrayList<String> = ArrayList()
    private var arr_discount_names: ArrayList<String> = ArrayList()

    lateinit var adapter_section: ArrayAdapter<*>

    var ed_filter: CustomAutoCompleteTextView? = null
    private var ed_productdescription: EditText? = null
    private var ed_color: EditText? = null
    private var btn_addtags: Button? = null
    private var btn_add_dept_section: Button? = null
    private var btn_submit: Button? = null

    var predicateLayout: PredicateLayout? = null
    var lldepartmentsectiontags: PredicateLayout? = null
    private var iv_info_tags: ImageView? = null

    private var network: NetworkManager? = null

    private var arr_sectionnames: ArrayList<String> = ArrayList()

    var autocompleteGETMyBusiness: AutocompleteGETMyBusiness? = null


    // Looks up the form's views and attaches their adapters and listeners.
    private fun inItUi() {
        sp_weight = findViewById<View>(R.id.sp_weight) as Spinner
        predicateLayout = findViewById<View>(R.id.lltags) as PredicateLayout
        lldepartmentsectiontags = findViewById<View>(R.id.lldepartmentsectiontags) as PredicateLayout
        sp_manufacturer = findViewById<View>(R.id.sp_manufacturer) as Spinner
        sp_brand = findViewById<View>(R.id.sp_brand) as Spinner
        sp_department = findViewById<View>(R.id.sp_department) as Spinner
        sp_section = findViewById<View>(R.id.sp_section) as Spinner
        sp_unitweight = findViewById<View>(R.id.sp_unitweight) as Spinner
        scrollView = findViewById<View>(R.id.scrollView) as ScrollView
        ed_asnno = findViewById<View>(R.id.ed_asnno) as EditText
        ed_productname = findViewById<View>(R.id.ed_productname) as EditText
        ed_weight = findViewById<View>(R.id.ed_weight) as EditText
        ed_skuno = findViewById<View>(R.id.ed_skuno) as EditText
        ed_mrp = findViewById<View>(R.id.ed_mrp) as EditText
        ed_discount = findViewById<View>(R.id.ed_discount) as EditText
        ed_salerate = findViewById<View>(R.id.ed_salerate) as EditText
        ed_mpn = findViewById<View>(R.id.ed_mpn) as EditText
        ed_qty = findViewById<View>(R.id.ed_qty) as EditText
        ed_unitweight = findViewById<View>(R.id.ed_unitweight) as EditText
        ed_model = findViewById<View>(R.id.ed_model) as EditText
        ed_perunitrate = findViewById<View>(R.id.ed_perunitrate) as EditText
        ed_dimensions = findViewById<View>(R.id.ed_dimensions) as EditText
        ed_releasedate = findViewById<View>(R.id.ed_releasedate) as TextView

        tv_weight = findViewById<View>(R.id.tv_weight) as TextView
        tv_productmrp = findViewById<View>(R.id.tv_productmrp) as TextView
        tv_discount = findViewById<View>(R.id.tv_discount) as TextView
        tv_brand = findViewById<View>(R.id.tv_brand) as TextView
        tv_unitweight = findViewById<View>(R.id.tv_unitweight) as TextView
        tv_manufacturer = findViewById<View>(R.id.tv_manufacturer) as TextView
        tv_department = findViewById<View>(R.id.tv_department) as TextView
        tv_section = findViewById<View>(R.id.tv_section) as TextView
        ed_filter = findViewById<View>(R.id.ed_filter) as CustomAutoCompleteTextView
        ed_productdescription = findViewById<View>(R.id.ed_productdescription) as EditText
        ed_color = findViewById<View>(R.id.ed_color) as EditText
        btn_submit = findViewById<View>(R.id.btn_submit) as Button
        btn_addtags = findViewById<View>(R.id.btn_addtags) as Button
        btn_add_dept_section = findViewById<View>(R.id.btn_add_dept_section) as Button
        sp_mrp = findViewById<View>(R.id.sp_mrp) as Spinner
        sp_discount = findViewById<View>(R.id.sp_discount) as Spinner
        iv_info_tags = findViewById<View>(R.id.iv_info_tags) as ImageView

        btn_addtags!!.text = "Add"
        btn_submit!!.text = "Save"

        arr_discount_names.add("Select")
        arr_discount_names.add("Percent")
        arr_discount_names.add("Amount")

        // These ids line up with arr_discount_names by index. "0" belongs to the "Select"
        // placeholder.
        arr_discount_ids.add("0")
        arr_discount_ids.add("1")
        arr_discount_ids.add("2")
        val dataAdapter = ArrayAdapter(this, R.layout.spinner_item_16sp, arr_discount_names)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_discount!!.adapter = dataAdapter

        // The adapter wraps arr_sectionnames directly, so that list has to be changed in place for
        // the spinner to see new sections. The closed spinner uses invisible_textview, while the
        // dropdown uses the standard rows.
        adapter_section = ArrayAdapter(this, R.layout.invisible_textview, arr_sectionnames)
        adapter_section.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_section.adapter = adapter_section

        btn_addtags!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (view != null) {
                    val inputManager: InputMethodManager = this@ActivityAddBusinessProduct.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
                val str_tag = ed_filter!!.text.toString()
                // Blank input adds nothing, but the field is cleared either way. Duplicate tags
                // are not filtered out.
                if (str_tag != "") {
                    arrayListTagName.add(str_tag)
                    this@ActivityAddBusinessProduct.addTagsLayout(this@ActivityAddBusinessProduct, predicateLayout!!, arrayListTagName)
                }
                ed_filter!!.setText("")
            }
        })

        btn_add_dept_section!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (view != null) {
                    val inputManager: InputMethodManager = this@ActivityAddBusinessProduct.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
                // An id of "0" counts as nothing chosen. Both a department and a section are
                // required before the pair is added.
                if (selected_departmentid.equals("0")) {
                    toast("Select Department")
                    return
                }
                if (selected_sectionid.equals("0")) {
                    toast("Select Section")
                    return
                }

                // Entries are shown as "department - section", and the same pair can be added more
                // than once.
                val str_tag = selected_deprtmentname + " - " + selected_sectionname
                if (str_tag != "") {
                    arrayListDeptSection.add(str_tag)
                    this@ActivityAddBusinessProduct.addDeptSectionLayout(this@ActivityAddBusinessProduct, lldepartmentsectiontags!!, arrayListDeptSection)
                }
            }
        })

        ed_filter!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // beforeTextChanged receives the text as it was before the edit. The lookup
                // therefore uses the previous contents and needs at least two characters of them.
                if (s.length > 1) {
                    if (network!!.isConnectedToInternet) {
                        if (autocompleteGETMyBusiness != null) {
                            // The pending lookup is cancelled before the next one starts, so each
                            // change while online replaces the earlier query.
                            autocompleteGETMyBusiness!!.cancel(true)
                        }
                        autocompleteGETMyBusiness = AutocompleteGETMyBusiness(s.toString())
                        autocompleteGETMyBusiness!!.execute()

                    } else {
                        Toast.makeText(this@ActivityAddBusinessProduct, "No internet connection", Toast.LENGTH_LONG).show()
                    }
                }
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        ed_filter!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // The keyboard, dropdown and focus are dismissed before the field's text is read
                // and added as a tag.
                imm.hideSoftInputFromWindow(ed_filter!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                ed_filter!!.dismissDropDown()
                ed_filter!!.clearFocus()

                val str_tag = ed_filter!!.text.toString()
                if (!str_tag.equals("")) {
                    arrayListTagName.add(str_tag)
                    this@ActivityAddBusinessProduct.addTagsLayout(this@ActivityAddBusinessProduct, predicateLayout!!, arrayListTagName)
                }
                ed_filter!!.setText("")
            }
        })
        ed_releasedate!!.setOnClickListener(ReleaseDateClickListener(this))
    }



    /**
     * This is a nested class, not an inner one, so it keeps the context in its own field rather
     * than reaching the outer activity directly.
     */
    private class ReleaseDateClickListener(context: Context) : View.OnClickListener, DatePickerDialog.OnDateSetListener {

        private var mContext: Context? = null
        private var day: Int = 0
        private var month: Int = 0
        private var year: Int = 0

        init {
            mContext = context
        }

        override fun onClick(v: View) {
            val c = Calendar.getInstance()
            day = c.get(Calendar.DAY_OF_MONTH)
            month = c.get(Calendar.MONTH)
            year = c.get(Calendar.YEAR)
            // The picker always opens on today's date, not on a date chosen earlier.
            val dialog = DatePickerDialog(mContext!!, this, year, month, day)
            dialog.setTitle("")
            dialog.show()
        }

        override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            try {
                val currentdate = StringBuilder()
                // monthOfYear is zero-based, hence the +1. Numbers are not zero-padded:
                // monthOfYear 2 and dayOfMonth 7 give "3-7-" plus the year. The MM-dd-yyyy parser
                // still accepts this, and it is reformatted as "Mar 07, " plus the year.
                currentdate.append(monthOfYear + 1).append("-").append(dayOfMonth).append("-").append(year)
                val sdf = SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH)
                val myDate = sdf.parse(currentdate.toString())
                // Locale.ENGLISH keeps the month abbreviation in English whatever the device
                // language is.
                val sdf1 = SimpleDateFormat("MMM dd, yyyy",Locale.ENGLISH)
                val finalDate = sdf1.format(myDate)
                (mContext as ActivityAddBusinessProduct).ed_releasedate!!.text = Editable.Factory.getInstance().newEditable(finalDate)
            } catch (e: Exception) {
                // If parsing fails, the trace is printed and the release date field keeps its
                // previous text.
                e.printStackTrace()
            }
        }

    }

}
