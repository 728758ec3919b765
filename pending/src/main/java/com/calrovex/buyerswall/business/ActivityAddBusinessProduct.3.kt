package com.calrovex.buyerswall.business

import android.app.ProgressDialog
import android.os.Bundle
import android.text.Html
import android.view.WindowManager
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.PredicateLayout
import com.calrovex.buyerswall.util.NetworkManager
import java.text.DateFormat
import java.text.SimpleDateFormat

class ActivityAddBusinessProduct : AppCompatActivity() {


    private var i: Int = 0
    private lateinit var network: NetworkManager
    private var ed_productname: EditText? = null
    private var ed_productdescription: EditText? = null
    private var ed_salerate: EditText? = null
    private var ed_asnno: EditText? = null
    private var ed_mrp: EditText? = null
    private var ed_discount: EditText? = null
    private var ed_skuno: EditText? = null
    private var ed_mpn: EditText? = null
    private var ed_model: EditText? = null
    private var ed_color: EditText? = null
    private var ed_qty: EditText? = null
    private var ed_unitweight: EditText? = null
    private var ed_perunitrate: EditText? = null
    private var ed_dimensions: EditText? = null
    private var ed_weight: EditText? = null
    private var ed_releasedate: TextView? = null
    private var sp_discount: Spinner? = null
    private var tv_department: TextView? = null
    private var tv_section: TextView? = null
    lateinit var productInfo: ProductInfo
    private var isEdit: Boolean = false

    private var arrayListTagName: ArrayList<String> = ArrayList()
    private var predicateLayout: PredicateLayout? = null

    private var tv_brand: TextView? = null
    private var tv_manufacturer: TextView? = null
    private var tv_weight: TextView? = null
    private var tv_unitweight: TextView? = null
    private var tv_productmrp: TextView? = null

    private var selected_product_barcode: String = ""
    private var selected_product_asin_no: String = ""
    private var selected_product_name: String = ""
    private var selected_weightid: String = ""
    private var selected_weightvalue: String = ""
    private var selected_weightname: String = ""
    private var selected_currencyid_mrp: String = ""
    private var selected_currencyname_mrp: String = ""
    private var selected_mrpvalue: String = ""
    private var selected_perunitsalerate: String = ""
    private var selected_discountid: String = ""
    private var selected_discountvalue: String = ""
    private var selected_manufactureid: String = ""
    private var selected_brandid: String = ""
    private var selected_manufacturename: String = ""
    private var selected_brandname: String = ""
    private var selected_product_sku_no: String = ""
    private var selected_product_mpn: String = ""
    private var selected_product_model: String = ""
    private var selected_product_color: String = ""
    private var selected_product_quantity: String = ""
    private var selected_perunitweightid: String = ""
    private var selected_perunitweightvalue: String = ""
    private var selected_perunitweightname: String = ""
    private var selected_per_unit_rate: String = ""
    private var selected_dimensions: String = ""
    private var selected_releasedate: String = ""
    private var selected_product_description: String = ""
    private var selected_tags: String = ""

    private var selected_departmentid: String = ""
    private var selected_deprtmentname: String = ""
    private var selected_sectionid: String = ""
    private var selected_sectionname: String = ""
    lateinit var progressDialog: ProgressDialog
    private lateinit var selected_old_productname: String
    private var defaultimageid: String = ""
    private lateinit var BusinessId: String
    private lateinit var receivedProductid: String
    private lateinit var BusinessXProductId: String
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.show()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_add_business_product)
        inItUi()
        setListeners()




        if (intent.extras != null) {
            if (intent.extras!!.containsKey("isEdit")) {
                // The flag stays false unless the caller put an "isEdit" extra, so edit mode must
                // be requested explicitly.
                isEdit = intent.getBooleanExtra("isEdit", false)!!
            }

            // Whenever any extras are present, a ProductInfo is expected under "productInfo". The
            // rest of this block reads only from it.
            productInfo = intent.getSerializableExtra("productInfo") as ProductInfo
            // Images are stored as "id:#:name" entries separated by commas. After the loop,
            // defaultimageid holds the id of the last entry, not the first.
            if (!productInfo.getProductImages().equals("")) {
                val productImagesName = productInfo.getProductImages()
                val images_array =
                    productImagesName.split("\\,".toRegex())
                        .toTypedArray()
                for (i in images_array.indices) {
                    val images_array1 =
                        images_array.get(i).split(":#:".toRegex())
                            .toTypedArray()
                    defaultimageid = images_array1[0]
                    println("defaultimageid=" + defaultimageid)
                }
            }
            // These lateinit ids are assigned only on this path. In add mode they stay
            // uninitialized, and reading them throws UninitializedPropertyAccessException.
            BusinessId = productInfo.BusinessId
            BusinessXProductId = productInfo.BusinessXProductId
            receivedProductid = productInfo.getProductId()
            selected_product_barcode = productInfo.getProductBarcode()
            selected_product_asin_no = productInfo.getProductASINNo()
            selected_product_name = productInfo.getProductName()
            selected_weightid = productInfo.getUnitId()
            selected_weightname = productInfo.getUnitName()
            selected_weightvalue = productInfo.getUnitValue()
            selected_currencyid_mrp = productInfo.getUnitPriceCurrencyId()
            selected_currencyname_mrp = productInfo.getCurrencyNameSymbol()
            selected_mrpvalue = productInfo.getProductMRP()
            selected_perunitsalerate = productInfo.getSaleRate()
            selected_discountid = productInfo.getDiscountType()
            // Discount type "1" or "2" selects that spinner position. Any other value leaves the
            // spinner at its current selection.
            if (selected_discountid.equals("1")) {
                sp_discount!!.setSelection(1)
            }
            if (selected_discountid.equals("2")) {
                sp_discount!!.setSelection(2)
            }
            selected_discountvalue = productInfo.getDiscount()
            selected_manufactureid = productInfo.getManufacturerId()
            // An empty manufacturer id is replaced with "0", so later code always sees a numeric
            // id.
            if (selected_manufactureid.equals("")) {
                selected_manufactureid = "0"
            }
            selected_manufacturename = productInfo.getManufacturerName()
            selected_brandid = productInfo.getBrandId()
            selected_brandname = productInfo.getBrandName()
            selected_product_sku_no = productInfo.getProductSKUNumber()
            selected_product_mpn = productInfo.getMPN()
            selected_product_model = productInfo.getModel()
            selected_product_color = productInfo.getColor()
            selected_product_quantity = productInfo.getPackageQty()
            selected_perunitweightid = productInfo.getPerUnitId()
            selected_perunitweightname = productInfo.getPerUnitName()
            selected_perunitweightvalue = productInfo.getPerUnitValue()
            selected_per_unit_rate = productInfo.getPerUnitPrice()
            selected_dimensions = productInfo.getDimension()
            selected_releasedate = productInfo.getReleaseDate()
            selected_product_description = productInfo.getProductDescription()
            selected_tags = productInfo.getProductTags()
            val stringList = ArrayList<String>()
            val tagsList = ArrayList<String>()
            // Tags arrive as "id:#:name,id:#:name,"
            val tagsImplode = selected_tags.replace(",$".toRegex(), "")
            val tagsArray =
                tagsImplode.split("\\,".toRegex())
                    .toTypedArray()
            for (i in tagsArray.indices) {
                val tagsArray1 =
                    tagsArray[i].split(":#:".toRegex())
                        .toTypedArray()
                // Entries that do not split into exactly id and name are skipped, so ids and names
                // stay paired by index.
                if (tagsArray1.size == 2) {
                    stringList.add(tagsArray1[0])
                    arrayListTagName.add(tagsArray1[1])
                }
            }
            // The tag chips are built from the names only. The ids collected alongside are not
            // passed on.
            addTagsLayout(this, predicateLayout!!, arrayListTagName)
            selected_departmentid = productInfo.getDepartmentId()
            selected_deprtmentname = productInfo.getDepartmentName()
            selected_sectionid = productInfo.getSectionId()
            selected_sectionname = productInfo.getSectionName()
            selected_old_productname = productInfo.getProductName()
            // This view is looked up directly, so setContentView must already have run.
            findViewById<EditText>(R.id.ed_barcode).setText(selected_product_barcode)
            ed_asnno!!.setText(selected_product_asin_no)
            ed_productname!!.setText(selected_product_name)
            ed_productdescription!!.setText(selected_product_description)
            // The longest suffix is removed first. For example, "12.000" becomes "12". If ".0"
            // were replaced first, "12.000" would become "1200".
            if (selected_weightvalue.contains(".000")) {
                selected_weightvalue = selected_weightvalue.replace(".000", "")
            }
            if (selected_weightvalue.contains(".00")) {
                selected_weightvalue = selected_weightvalue.replace(".00", "")
            }
            if (selected_weightvalue.contains(".0")) {
                selected_weightvalue = selected_weightvalue.replace(".0", "")
            }
            // An empty name leaves the view's layout text in place. The same holds for each
            // guarded setText below.
            if (!selected_weightname.equals("")) tv_weight!!.text = selected_weightname
//------------------------WeightValue-----------------------------------------------
            if (selected_weightvalue.contains(".000")) {
                selected_weightvalue = selected_weightvalue.replace(".000", "")
            }
            if (selected_weightvalue.contains(".00")) {
                selected_weightvalue = selected_weightvalue.replace(".00", "")
            }
            if (selected_weightvalue.contains(".0")) {
                selected_weightvalue = selected_weightvalue.replace(".0", "")
            }
            if (!selected_weightvalue.equals("")) ed_weight!!.setText(selected_weightvalue)

            if (!selected_currencyname_mrp.equals("")) tv_productmrp!!.text =
                selected_currencyname_mrp


            //------------------------MRP Rate-----------------------------------------------
            if (selected_mrpvalue.contains(".000")) {
                selected_mrpvalue = selected_mrpvalue.replace(".000", "")
            }
            if (selected_mrpvalue.contains(".00")) {
                selected_mrpvalue = selected_mrpvalue.replace(".00", "")
            }
            if (selected_mrpvalue.contains(".0")) {
                selected_mrpvalue = selected_mrpvalue.replace(".0", "")
            }
            if (!selected_mrpvalue.equals("")) ed_mrp!!.setText(selected_mrpvalue)

            //------------------------Discount-----------------------------------------------
            if (selected_discountvalue.contains(".000")) {
                selected_discountvalue = selected_discountvalue.replace(".000", "")
            }
            if (selected_discountvalue.contains(".00")) {
                selected_discountvalue = selected_discountvalue.replace(".00", "")
            }
            if (selected_discountvalue.contains(".0")) {
                selected_discountvalue = selected_discountvalue.replace(".0", "")
            }
            if (!selected_discountvalue.equals("")) ed_discount!!.setText(selected_discountvalue)


            //------------------------PerUnitRate-----------------------------------------------
            println("selected_per_unit_rate= " + selected_per_unit_rate)
            // The per-unit rate is logged before trimming, so the raw server value can be compared
            // with what the field shows.
            if (selected_per_unit_rate.contains(".000")) {
                selected_per_unit_rate = selected_per_unit_rate.replace(".000", "")
            }
            if (selected_per_unit_rate.contains(".00")) {
                selected_per_unit_rate = selected_per_unit_rate.replace(".00", "")
            }
            if (selected_per_unit_rate.contains(".0")) {
                selected_per_unit_rate = selected_per_unit_rate.replace(".0", "")
            }
            if (!selected_per_unit_rate.equals("")) ed_perunitrate!!.setText(selected_per_unit_rate)

            //------------------------PerUnitSaleRate-----------------------------------------------
            if (selected_perunitsalerate.contains(".000")) {
                selected_perunitsalerate = selected_perunitsalerate.replace(".000", "")
            }
            if (selected_perunitsalerate.contains(".00")) {
                selected_perunitsalerate = selected_perunitsalerate.replace(".00", "")
            }
            if (selected_perunitsalerate.contains(".0")) {
                selected_perunitsalerate = selected_perunitsalerate.replace(".0", "")
            }
            if (!selected_perunitsalerate.equals("")) ed_salerate!!.setText(selected_perunitsalerate)

            if (!selected_manufacturename.equals("")) tv_manufacturer!!.text =
                selected_manufacturename
            if (!selected_brandname.equals("")) tv_brand!!.text = selected_brandname
            ed_skuno!!.setText(selected_product_sku_no)
            ed_mpn!!.setText(selected_product_mpn)
            ed_model!!.setText(selected_product_model)
            ed_color!!.setText(selected_product_color)
            ed_qty!!.setText(selected_product_quantity)
            if (!selected_perunitweightname.equals("")) tv_unitweight!!.text =
                selected_perunitweightname
            //------------------------PerUnitWeightValue-----------------------------------------------
            if (selected_perunitweightvalue.contains(".000")) {
                selected_perunitweightvalue = selected_perunitweightvalue.replace(".000", "")
            }
            if (selected_perunitweightvalue.contains(".00")) {
                selected_perunitweightvalue = selected_perunitweightvalue.replace(".00", "")
            }
            if (selected_perunitweightvalue.contains(".0")) {
                selected_perunitweightvalue = selected_perunitweightvalue.replace(".0", "")
            }
            if (!selected_perunitweightvalue.equals("")) ed_unitweight!!.setText(
                selected_perunitweightvalue
            )

            ed_dimensions!!.setText(selected_dimensions)
            // The date is read as "yyyy-MM-dd" and shown as "dd MMM yyyy". The month name follows
            // the device's default locale.
            if (!selected_releasedate.equals("")) {
                val inputFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd")
                val outputFormat: DateFormat = SimpleDateFormat("dd MMM yyyy")
                val date = inputFormat.parse(selected_releasedate)
                val str = outputFormat.format(date)
                ed_releasedate!!.text = str
            }
            println("selected_deprtmentname= $selected_deprtmentname selected_sectionname=$selected_sectionname")
            if (!selected_deprtmentname.equals("")) tv_department!!.text = selected_deprtmentname
            if (!selected_sectionname.equals("")) tv_section!!.text = selected_sectionname

        }

        // A non-cancellable dialog stops the user from dismissing it while a request is still
        // running.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please Wait")
        progressDialog.setCancelable(false)
        network = NetworkManager(this)


        // The presence of extras is what decides between update mode and add mode. It controls
        // both the title and whether details are fetched.
        if (intent.extras != null) {
            supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Update Product Details</font>"))
            // Details are fetched only when connected. Offline, the screen keeps the values copied
            // from the passed ProductInfo.
            if (network.isConnectedToInternet) {
                GetProductDetails().execute()
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show()
            }
        } else {
            supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Products</font>"))
        }
    }
}
