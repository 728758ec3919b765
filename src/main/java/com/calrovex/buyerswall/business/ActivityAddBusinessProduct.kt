/*
 * Runs the screen where a user adds a new product to a business or edits an existing one, and
 * sends the finished form to the server at Common.baseUrlAsyncTask. When the launching intent
 * carries extras, onCreate copies a serialized ProductInfo into the selected_* fields and the
 * views, and GetProductDetails then refreshes the default image id. Without extras, every id field
 * keeps its "0" start value. Each server-backed pick list (weight unit, currency, manufacturer,
 * brand, per-unit weight, department, section) is loaded by its own AsyncTask on the first tap of
 * its label; the task fills a pair of parallel id and name lists, binds them to a spinner and
 * opens it. Tags and department-section pairs are kept as string lists drawn as removable chips,
 * and tag suggestions come from a search that restarts as the user types. Submitting copies the
 * text fields into the selected_* values and posts them all as one multipart request. The reply
 * either leads to the photo screen or closes this one.
 */
package com.calrovex.buyerswall.business

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.data.PredicateLayout
import com.calrovex.buyerswall.util.NetworkManager
import java.util.ArrayList
import android.os.Bundle
import android.text.Html
import android.view.WindowManager
import android.widget.Toast
import com.calrovex.buyerswall.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.util.toast
import android.text.Editable
import android.text.TextWatcher
import android.widget.DatePicker
import java.util.Calendar
import java.util.Locale
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import com.waspar.falert.Falert
import android.os.AsyncTask
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import org.json.JSONArray
import java.io.DataOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.io.InputStream
import java.net.URLEncoder

// Holds the business address, the pick lists and the selected product values.
class ActivityAddBusinessProduct : AppCompatActivity() {

    /**
     * Assigned only in onCreate when the intent has extras. In add mode it stays uninitialized,
     * and any read of it would throw UninitializedPropertyAccessException.
     */
    lateinit var productInfo: ProductInfo
    /**
     * Every loop in this class that uses the name i declares its own variable, which shadows this
     * field, so those loops never change it.
     */
    var i = 0

    /**
     * Each spinner below is paired with a tv_ label. A tap on the label opens the spinner, and the
     * spinner's selection listener writes the chosen name back into the label and the chosen id
     * into a selected_* field.
     */
    lateinit var sp_department: Spinner
    lateinit var sp_section: Spinner

    /**
     * Created once in inItUi over the arr_sectionnames list itself. The department listener and
     * GetSections change that list in place and then call notifyDataSetChanged, so the field must
     * keep pointing at the same list object, or this adapter would go on showing the old rows.
     */
    lateinit var adapter_section: ArrayAdapter<*>
    /**
     * Replaced by AutocompleteGETMyBusiness each time a search returns at least one tag name, and
     * then set on ed_filter as its suggestion source.
     */
    var dataAdapter: ArrayAdapter<String>? = null
    /**
     * Read from the "isEdit" extra. After a successful save it decides the outcome: false shows
     * the add-photos dialog, and true shows a toast and closes the screen.
     */
    private var isEdit = false


    /**
     * Built in onCreate after inItUi and setListeners. Every task shows and dismisses this one
     * shared dialog, and because setCancelable(false) is set, only those dismiss calls close it.
     */
    lateinit var progressDialog: ProgressDialog
    var isLocalDefaultSet = false
    private lateinit var network: NetworkManager
   lateinit  var tv_brand: TextView
    var tv_weight: TextView? = null
   lateinit var tv_manufacturer: TextView
    var tv_unitweight: TextView? = null
    var tv_department: TextView? = null
    var tv_productmrp: TextView? = null
    var tv_discount: TextView? = null

    var tv_section: TextView? = null

    /**
     * Holds one chip per entry of arrayListTagName; addTagsLayout clears it and redraws it from
     * that list.
     */
    var predicateLayout: PredicateLayout? = null
    /**
     * Holds one chip per entry of arrayListDeptSection, drawn by addDeptSectionLayout.
     */
    var lldepartmentsectiontags: PredicateLayout? = null
    private val REQUEST_CHECK_SETTINGS = 2000
    /**
     * Suggestion source for ed_filter. It is emptied before each search and filled from the reply
     * without duplicate names.
     */
    var arr_autocompletebusinessname= ArrayList<String>()
    /**
     * The newest tag search. Each qualifying keystroke cancels it before starting a new one, so
     * suggestions come only from the latest request.
     */
    var autocompleteGETMyBusiness: AutocompleteGETMyBusiness? = null
    var ed_productname: EditText? = null

    lateinit var sp_weight: Spinner
    lateinit var sp_manufacturer: Spinner
    lateinit var sp_brand: Spinner

    var scrollView: ScrollView? = null
    var sp_mrp: Spinner? = null
    lateinit var sp_unitweight: Spinner

    var sp_discount: Spinner? = null
    /**
     * Text typed here becomes a tag through the Add button, or through a tap on a suggestion; both
     * paths clear the field afterwards.
     */
    var ed_filter: CustomAutoCompleteTextView? = null
    var ed_skuno: EditText? = null
    var ed_asnno: EditText? = null
    var ed_mpn: EditText? = null
    var ed_model: EditText? = null
    var ed_color: EditText? = null
    var ed_qty: EditText? = null
    var ed_perunitrate: EditText? = null
    var ed_weight: EditText? = null
    var ed_unitweight: EditText? = null
    var ed_mrp: EditText? = null
    var ed_salerate: EditText? = null
    var ed_discount: EditText? = null
    var ed_dimensions: EditText? = null
    var btn_submit: Button? = null
    var btn_addtags: Button? = null
    var btn_add_dept_section: Button? = null
    /**
     * Only displays a date. The upload sends selected_releasedate, which only the edit prefill
     * sets, so a date shown here does not by itself reach the server.
     */
    var ed_releasedate: TextView? = null
    var ed_productdescription: EditText? = null
    lateinit var datepicker: DatePickerDialog
    var iv_info_tags: ImageView? = null
    /**
     * Tag names in chip order. The edit prefill, the Add button and suggestion taps add to it,
     * duplicates included, and the remove buttons on the chips delete from it.
     */
    var arrayListTagName= ArrayList<String>()
    /**
     * Entries have the form "department - section". On submit they are joined with "#"; for
     * example, the entries "A - B" and "C - D" give "A - B#C - D", which is sent as
     * ProductDeptSec.
     */
    var arrayListDeptSection= ArrayList<String>()

    val READ_EXTERNAL_PERMISSION = 2
    val WRITE_EXTERNAL_PERMISSION = 3
    val REQUEST_CODE_GALLERY = 0x1

    val REQUEST_CODE_TAKE_PICTURE = 0x2

    val REQUEST_CODE_CROP_IMAGE = 0x3
    val TEMP_PHOTO_FILE_NAME = "temp_photo.jpg"
    private val EMAIL_REGEX = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"
    private val SELECT_PICTURE = 1
    private val GALLERY_PERMISSION_REQUEST = 234
    var selected_MasterCategoryId= ArrayList<String>()
    private val CAMERA_STORAGE_PERMISSION_REQUEST = 233
    private val LOCATION_PERMISSION_REQUEST = 236
    private val CAMERA_PERMISSION = 59
    private val PERMISSION_int = 198
    private val IMGID_DL = 7
    private val CAMERAID_DL = 8

    var selectedImagePath = ""
    /**
     * Add mode sends these start values as they are. In edit mode onCreate replaces businessId
     * with the id from ProductInfo, and it goes up as BusinessId.
     */
    var businessId = "0"
    var businessName = ""
    var BusinessAddress = ""
    var Pincode = ""
    var Landmark = ""
    /**
     * Each ids list below is parallel to the names list next to it: index k of both describes the
     * same entry, and a spinner position indexes both. Each loading task first puts the
     * placeholder "0"/"Select" at index 0, so server entries start at index 1. For example, with
     * units A (id 4) and B (id 9), the ids are ["0","4","9"], and picking position 2 stores "9".
     */
    private var  arr_weightids =  ArrayList<String>()
    private var  arr_weightnames =  ArrayList<String>()
    private var  arr_currency_id =  ArrayList<String>()
    private var  arr_currency_name =  ArrayList<String>()
    private var  arr_discount_ids =  ArrayList<String>()
    private var  arr_discount_names =  ArrayList<String>()
    private var  arr_ManufacturerNames =  ArrayList<String>()
    private var  arr_ManufacturerIds =  ArrayList<String>()
    private var  arr_BrandNames =  ArrayList<String>()
    private var  arr_BrandIds =  ArrayList<String>()
    private var  arr_UnitNames =  ArrayList<String>()
    private var  arr_UnitIds =  ArrayList<String>()
    private var  arr_Departmentids =  ArrayList<String>()
    private var  arr_DepartmentNames =  ArrayList<String>()
    private var  arr_sectionids =  ArrayList<String>()
    private var  arr_sectionnames =  ArrayList<String>()
    /**
     * Both stay "0" in add mode until a save succeeds. Upload_business_logobase64 replaces them
     * with the ids from the server reply, and showSuccessDialog passes them on to
     * ActivityAddProductImages.
     */
    private var receivedProductid = "0"
    private var businessXProductId = "0"
    /**
     * The selected_* fields hold the values that are actually uploaded. Ids start as "0", meaning
     * nothing is chosen. Spinner listeners set the ids and names of pick lists, while the
     * free-text values are read again from their EditTexts on every submit, so the current text of
     * a field replaces whatever the prefill put there.
     */
    private var  selected_product_barcode: String= ""
    private var  selected_product_asin_no = "0"
    private var  selected_product_name = ""
    private var  selected_weightid = "0"
    private var  selected_weightname = ""
    private var  selected_weightvalue: String = ""
    private var  selected_currencyid_mrp = "0"
    private var selected_currencyname_mrp = ""
    private var selected_mrpvalue = ""
    private var selected_perunitsalerate = ""
    private var selected_discountid = "0"
    private var  selected_discountname = ""
    private var  selected_discountvalue = ""
    private var  selected_manufactureid = "0"
    private var  selected_manufacturename = ""
    private var  selected_brandid = "0"
    private var  selected_brandname = ""
    private var  selected_product_sku_no = "0"
    private var  selected_product_mpn = ""
    private var  selected_product_model = ""
    private var  selected_product_color = ""
    private var  selected_product_quantity = "0"
    private var  selected_perunitweightid = "0"
    private var  selected_perunitweightname = ""
    private var  selected_perunitweightvalue = ""
    private var  selected_per_unit_rate = "0"
    private var  selected_dimensions = ""
    var selected_releasedate: String = ""
    private var selected_product_description: String = ""
    private var  selected_tags = ""
    private var selected_dept_section: String = ""
    /**
     * While this is "0", the section list cannot be opened and no department-section chip can be
     * added. Any department selection resets the section id to "0".
     */
    private var  selected_departmentid = "0"
    private var  selected_deprtmentname = ""
    private var selected_sectionid = "0"
    private var selected_sectionname = ""
    /**
     * Holds the product name as it was loaded for editing and is sent unchanged as oldProductName,
     * even if the name field is changed. In add mode it stays "".
     */
    private var  selected_old_productname = ""
    private var  selected_has_features = ""
    /**
     * Set first by the edit prefill from the ProductInfo image list, then by GetProductDetails,
     * and sent as DefaultImageId. If neither sets it, "0" goes up.
     */
    private var  defaultimageid = "0"

    var productTypeProductRentLabel : String? = null
    var productTypeServiceServiceLabel:String? = null
    var taxableProductType = "3"
    var arr_childcategoryid: ArrayList<String>? = ArrayList()
    var selected_categoryid: ArrayList<String> = ArrayList()
    private var spinnerProductType:Spinner? = null
    private var arr_productTypename: ArrayList<String>? = null
    private var arr_productTypeid: ArrayList<String>? = null
    private var selectedProductTyp: String? = null
    private val arr_assets_type_name = ArrayList<String>()
    private val arr_assets_type_id = ArrayList<String>()
    private var tv_productType: TextView? = null


    /**
     * The order matters. setContentView must come before inItUi, which looks up the views. inItUi
     * must come before setListeners and the prefill, because both dereference the lateinit
     * spinners and the nullable views that inItUi assigns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Each supportActionBar!! throws if the activity's theme provides no action bar.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.show()
        // Keeps the soft keyboard hidden when the form first opens, even though it has many text
        // fields.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_add_business_product)
        inItUi()
        setListeners()


        // Any extras at all put the screen into edit mode, not only the "isEdit" flag. The same
        // test runs again below to choose the title and the details request.
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("isEdit")) {
                isEdit = intent.getBooleanExtra("isEdit", false)!!
            }

            // If there are extras but no "productInfo", getSerializableExtra returns null and this
            // cast throws, so a caller that passes any extras must include the product.
            productInfo = intent.getSerializableExtra("productInfo") as ProductInfo
            // The image string is a comma-separated list of "id:#:..." entries, and the loop keeps
            // the id of the last entry. For example, "11:#:a,12:#:b" sets defaultimageid to "12".
            if (!productInfo.getProductImages().equals("")) {
                val productImagesName = productInfo.getProductImages()
                val images_array =
                    productImagesName.split("\\,".toRegex())
                        .toTypedArray()
                for (i in images_array.indices) {
                    val images_array1 =
                        images_array.get(i).split(":#:".toRegex())
                            .toTypedArray()
                    // An entry without ":#:" does not split, so the whole entry becomes the id.
                    defaultimageid = images_array1[0]
                    println("defaultimageid=" + defaultimageid)
                }
            }
            // These ids are assigned only on this path. In add mode they keep their starting
            // values ("0" for the ids).
            businessId = productInfo.BusinessId
            businessXProductId = productInfo.BusinessXProductId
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
            // Discount ids map to the fixed positions of sp_discount set up in inItUi: "1" selects
            // position 1 (Percent) and "2" selects position 2 (Amount). Any other id leaves the
            // spinner at position 0.
            if (selected_discountid.equals("1")) {
                sp_discount!!.setSelection(1)
            }
            if (selected_discountid.equals("2")) {
                sp_discount!!.setSelection(2)
            }
            selected_discountvalue = productInfo.getDiscount()
            selected_manufactureid = productInfo.getManufacturerId()
            // An empty manufacturer id becomes "0", so GetManufacturers skips its restore step and
            // the upload sends "0" rather than an empty part.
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
            // Traced: "5:#:red,7:#:new," loses its final comma and splits into "5:#:red" and
            // "7:#:new", which add "red" and "new" to arrayListTagName. An entry with no
            // separator, or with more than one, does not give exactly two parts and is skipped.
            val tagsArray =
                tagsImplode.split("\\,".toRegex())
                    .toTypedArray()
            for (i in tagsArray.indices) {
                val tagsArray1 =
                    tagsArray[i].split(":#:".toRegex())
                        .toTypedArray()
                if (tagsArray1.size == 2) {
                    stringList.add(tagsArray1[0])
                    arrayListTagName.add(tagsArray1[1])
                }
            }
            // Draws the loaded tags as chips before the user can add more, so tags added later
            // appear after them.
            addTagsLayout(this, predicateLayout!!, arrayListTagName)
            selected_departmentid = productInfo.getDepartmentId()
            selected_deprtmentname = productInfo.getDepartmentName()
            selected_sectionid = productInfo.getSectionId()
            selected_sectionname = productInfo.getSectionName()
            selected_old_productname = productInfo.getProductName()
            findViewById<EditText>(R.id.ed_barcode).setText(selected_product_barcode)
            ed_asnno!!.setText(selected_product_asin_no)
            ed_productname!!.setText(selected_product_name)
            ed_productdescription!!.setText(selected_product_description)
            // Trims a zero decimal part for display. contains looks anywhere in the string, but
            // removeSuffix cuts only a matching ending. "3.000" becomes "3" at the first step,
            // "10.0" becomes "10" at the third, and "1.500" matches none of the three and stays as
            // it is. The same three steps are used for each numeric field below.
            if (selected_weightvalue.contains(".000")) {
                selected_weightvalue = selected_weightvalue.removeSuffix(".000")
            }
            if (selected_weightvalue.contains(".00")) {
                selected_weightvalue = selected_weightvalue.removeSuffix(".00")
            }
            if (selected_weightvalue.contains(".0")) {
                selected_weightvalue = selected_weightvalue.removeSuffix(".0")
            }
            // The name replaces the label text only when it is non-empty; otherwise the label
            // keeps the text from the layout.
            if (!selected_weightname.equals("")) tv_weight!!.text = selected_weightname
//------------------------WeightValue-----------------------------------------------
            if (selected_weightvalue.contains(".000")) {
                selected_weightvalue = selected_weightvalue.removeSuffix(".000")
            }
            if (selected_weightvalue.contains(".00")) {
                selected_weightvalue = selected_weightvalue.removeSuffix(".00")
            }
            if (selected_weightvalue.contains(".0")) {
                selected_weightvalue = selected_weightvalue.removeSuffix(".0")
            }
            if (!selected_weightvalue.equals("")) ed_weight!!.setText(selected_weightvalue)

            // Shows the currency symbol from ProductInfo, while GetCurrency later shows the short
            // currency name for the same id, so the label text can change after the list is
            // loaded.
            if (!selected_currencyname_mrp.equals("")) tv_productmrp!!.text =
                selected_currencyname_mrp


            //------------------------MRP Rate-----------------------------------------------
            if (selected_mrpvalue.contains(".000")) {
                selected_mrpvalue = selected_mrpvalue.removeSuffix(".000")
            }
            if (selected_mrpvalue.contains(".00")) {
                selected_mrpvalue = selected_mrpvalue.removeSuffix(".00")
            }
            if (selected_mrpvalue.contains(".0")) {
                selected_mrpvalue = selected_mrpvalue.removeSuffix(".0")
            }
            if (!selected_mrpvalue.equals("")) ed_mrp!!.setText(selected_mrpvalue)

            //------------------------Discount-----------------------------------------------
            if (selected_discountvalue.contains(".000")) {
                selected_discountvalue = selected_discountvalue.removeSuffix(".000")
            }
            if (selected_discountvalue.contains(".00")) {
                selected_discountvalue = selected_discountvalue.removeSuffix(".00")
            }
            if (selected_discountvalue.contains(".0")) {
                selected_discountvalue = selected_discountvalue.removeSuffix(".0")
            }
            // The discount amount goes into ed_discount, while the discount type was already
            // applied to sp_discount above.
            if (!selected_discountvalue.equals("")) ed_discount!!.setText(selected_discountvalue)


            //------------------------PerUnitRate-----------------------------------------------
            println("selected_per_unit_rate= " + selected_per_unit_rate)
            if (selected_per_unit_rate.contains(".000")) {
                selected_per_unit_rate = selected_per_unit_rate.removeSuffix(".000")
            }
            if (selected_per_unit_rate.contains(".00")) {
                selected_per_unit_rate = selected_per_unit_rate.removeSuffix(".00")
            }
            if (selected_per_unit_rate.contains(".0")) {
                selected_per_unit_rate = selected_per_unit_rate.removeSuffix(".0")
            }
            if (!selected_per_unit_rate.equals("")) ed_perunitrate!!.setText(selected_per_unit_rate)

            //------------------------PerUnitSaleRate-----------------------------------------------
            if (selected_perunitsalerate.contains(".000")) {
                selected_perunitsalerate = selected_perunitsalerate.removeSuffix(".000")
            }
            if (selected_perunitsalerate.contains(".00")) {
                selected_perunitsalerate = selected_perunitsalerate.removeSuffix(".00")
            }
            if (selected_perunitsalerate.contains(".0")) {
                selected_perunitsalerate = selected_perunitsalerate.removeSuffix(".0")
            }
            if (!selected_perunitsalerate.equals("")) ed_salerate!!.setText(selected_perunitsalerate)

            if (!selected_manufacturename.equals("")) tv_manufacturer!!.text =
                selected_manufacturename
            if (!selected_brandname.equals("")) tv_brand!!.text = selected_brandname
            // These free-text fields are filled even when the value is empty, so every prefill
            // value replaces the text from the layout.
            ed_skuno!!.setText(selected_product_sku_no)
            ed_mpn!!.setText(selected_product_mpn)
            ed_model!!.setText(selected_product_model)
            ed_color!!.setText(selected_product_color)
            ed_qty!!.setText(selected_product_quantity)
            if (!selected_perunitweightname.equals("")) tv_unitweight!!.text =
                selected_perunitweightname
            //------------------------PerUnitWeightValue-----------------------------------------------
            if (selected_perunitweightvalue.contains(".000")) {
                selected_perunitweightvalue = selected_perunitweightvalue.removeSuffix(".000")
            }
            if (selected_perunitweightvalue.contains(".00")) {
                selected_perunitweightvalue = selected_perunitweightvalue.removeSuffix(".00")
            }
            if (selected_perunitweightvalue.contains(".0")) {
                selected_perunitweightvalue = selected_perunitweightvalue.removeSuffix(".0")
            }
            if (!selected_perunitweightvalue.equals("")) ed_unitweight!!.setText(
                selected_perunitweightvalue
            )

            ed_dimensions!!.setText(selected_dimensions)
            // The stored value is parsed as yyyy-MM-dd and shown as dd MMM yyyy, with month names
            // in the device's default locale. selected_releasedate keeps the server form, and the
            // upload sends that form. A value that does not match the input pattern makes parse
            // throw a ParseException, and nothing here catches it.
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

        // Created after the prefill, because nothing above uses it. Every task started later from
        // a listener depends on it being set here.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please Wait")
        progressDialog.setCancelable(false)
        network = NetworkManager(this)


        // In edit mode, GetProductDetails runs only to refresh defaultimageid. When offline, a
        // toast is shown and the image id taken from ProductInfo is kept.
        if (intent.extras != null) {
            supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Update Product Details</font>"))
            if (network.isConnectedToInternet) {
                GetProductDetails().execute()
            } else {
                Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show()
            }
        } else {
            supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Add Products</font>"))
        }
    }

    /**
     * Every server-backed pick list follows the same two steps. A tap on its label opens the
     * spinner when its list already has entries; otherwise it starts the task that loads the list,
     * and that task then opens the spinner. Each task puts the placeholder into the list before
     * its request, so a failed load still leaves one entry, and later taps open a spinner holding
     * only "Select" instead of loading again.
     */
    private fun setListeners() {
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
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                // Position 0 is the placeholder, so choosing it stores id "0" and shows "Select"
                // in the label. The size check only prevents reads while the list is empty.
                if (arr_weightids.size > 0) {
                    selected_weightid = arr_weightids[position]
                    selected_weightname = arr_weightnames[position]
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
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                // The currency id stored here is sent as Currency, next to the ProductMRP value
                // typed into ed_mrp.
                if (arr_currency_id.size > 0) {
                    selected_currencyid_mrp = arr_currency_id[position]
                    selected_currencyname_mrp = arr_currency_name[position]
                    tv_productmrp!!.setText(selected_currencyname_mrp)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }


        // The discount list is fixed and filled in inItUi, so there is nothing to load; the tap
        // only opens the spinner.
        tv_discount!!.setOnClickListener {
            if (arr_discount_ids.size > 0) {
                sp_discount!!.performClick()
            }
        }

        sp_discount!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                // Positions 0, 1 and 2 give ids "0", "1" and "2" with the names "Select",
                // "Percent" and "Amount". The id is sent as DiscountType, and the text of
                // ed_discount as Discount.
                if (arr_discount_ids.size > 0) {
                    selected_discountid = arr_discount_ids[position]
                    selected_discountname = arr_discount_names[position]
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
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                // The manufacturer id and name are both uploaded, as ManufacturerId and
                // ManufacturerName.
                if (arr_ManufacturerIds.size > 0) {
                    selected_manufactureid = arr_ManufacturerIds[position]
                    selected_manufacturename = arr_ManufacturerNames[position]
                    tv_manufacturer!!.setText(selected_manufacturename)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_brand!!.setOnClickListener {
            // GetBrands always fills brand names and ids together, so checking the names list
            // gives the same result as checking the ids.
            if (arr_BrandNames.size > 0) {
                sp_brand.performClick()
            } else {
                GetBrands().execute()
            }
        }

        sp_brand.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                if (arr_BrandIds.size > 0) {
                    selected_brandid = arr_BrandIds[position]
                    selected_brandname = arr_BrandNames[position]
                    tv_brand!!.setText(selected_brandname)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        tv_unitweight!!.setOnClickListener {
            if (arr_UnitIds.size > 0) {
                sp_unitweight.performClick()
            } else {
                // Per-unit weight has its own lists, arr_UnitIds and arr_UnitNames.
                // GetUnitsDuplicate fills them from the same getunitmaster action that fills the
                // weight lists, and loading one pair does not fill the other.
                GetUnitsDuplicate().execute()
            }
        }

        sp_unitweight.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                arg0: AdapterView<*>?,
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                if (arr_UnitIds.size > 0) {
                    selected_perunitweightid = arr_UnitIds[position]
                    selected_perunitweightname = arr_UnitNames[position]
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
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                // Any department selection, including the placeholder at position 0, resets the
                // section to "0" and empties the section lists. The next tap on tv_section then
                // loads the sections of the new department.
                if (arr_Departmentids.size > 0) {
                    selected_departmentid = arr_Departmentids[position]
                    selected_deprtmentname = arr_DepartmentNames[position]
                    tv_department!!.setText(selected_deprtmentname)
                    // A new department invalidates the chosen section and its loaded list
                    this@ActivityAddBusinessProduct.selected_sectionid="0"
                    this@ActivityAddBusinessProduct.selected_sectionname=""
                    if(arr_sectionids!=null){
                        arr_sectionids.clear()
                    }
                    if(arr_sectionnames!=null){
                        arr_sectionnames.clear()
                    }
                    // Needed because adapter_section wraps arr_sectionnames directly; without this
                    // call the spinner would keep rows that the list no longer has.
                    adapter_section.notifyDataSetChanged()

                    tv_section!!.setText("Select")
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // Sections depend on the department. While selected_departmentid is "0", only a toast is
        // shown; otherwise the section list is opened, or GetSections loads it for the current
        // department.
        tv_section!!.setOnClickListener {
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
                arg1: View?,
                position: Int,
                arg3: Long,
            ) {
                // The section id and name stored here are uploaded as SectionId and SectionName,
                // separately from the department-section chips.
                if (arr_sectionids.size > 0) {
                    selected_sectionid = arr_sectionids[position]
                    selected_sectionname = arr_sectionnames[position]
                    tv_section!!.setText(selected_sectionname)
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }

        // The spinner listeners have already stored the pick-list values. This handler reads every
        // free-text field again, so the current text of each field takes precedence over the
        // prefilled values. The release date is not read from its view.
        btn_submit!!.setOnClickListener {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(btn_submit!!.windowToken, 0)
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

            // For example, ["red","new"] becomes "red,new"; an empty list sends "".
                selected_tags= TextUtils.join(",",arrayListTagName);

            // The chips are joined only when there is at least one. With an empty list,
            // selected_dept_section keeps its last value, which is "" on a new screen.
            if(arrayListDeptSection.size>0){
                selected_dept_section= TextUtils.join("#",arrayListDeptSection);
            }


            // The product name is the only required field. Every other value is sent as typed,
            // empty text included.
            if (selected_product_name.equals("")) {
                val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this@ActivityAddBusinessProduct)
                alertDialog.setTitle("Alert")
                alertDialog.setMessage("Please enter product name")
                alertDialog.setPositiveButton("Ok", DialogInterface.OnClickListener { dialog, which -> })
                alertDialog.create().show()
            } else {
                // When there is no connection, the save does not start and no message is shown.
                if(Common.isInternetConnected(this@ActivityAddBusinessProduct))
                {
                    Upload_business_logobase64().execute()
                }

            }
        }

    }


    // Looks up the form's views and attaches their adapters and listeners.
    private fun inItUi() {
        // Each cast throws if the layout lacks the id or holds a view of another type, so the
        // layout and these casts must change together.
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

        // The three discount entries are fixed here, with the placeholder at index 0. The
        // setSelection(1) and setSelection(2) calls in onCreate depend on this order.
        arr_discount_names.add("Select")
        arr_discount_names.add("Percent")
        arr_discount_names.add("Amount")

        arr_discount_ids.add("0")
        arr_discount_ids.add("1")
        arr_discount_ids.add("2")
        // This local val shadows the dataAdapter field, so the field stays free for the
        // autocomplete adapter.
        val dataAdapter = ArrayAdapter(this, R.layout.spinner_item_16sp, arr_discount_names)
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_discount!!.adapter = dataAdapter

        // Bound to the live section list, which later code clears and refills in place instead of
        // creating a new adapter.
        adapter_section = ArrayAdapter(this, R.layout.invisible_textview, arr_sectionnames)
        adapter_section.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_section.adapter = adapter_section

        // Empty text is ignored and duplicates are allowed. The whole chip row is redrawn from the
        // list, and the field is cleared in either case.
        btn_addtags!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (view != null) {
                    val inputManager: InputMethodManager = this@ActivityAddBusinessProduct.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                }
                val str_tag = ed_filter!!.text.toString()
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
                // Both a department and a section must be chosen. The chip text joins their names;
                // for example, "Food" and "Snacks" give "Food - Snacks". The same pair can be
                // added twice, and only the names, not the ids, reach the server through
                // ProductDeptSec.
                if (selected_departmentid.equals("0")) {
                    toast("Select Department")
                    return
                }
                if (selected_sectionid.equals("0")) {
                    toast("Select Section")
                    return
                }

                val str_tag = selected_deprtmentname + " - " + selected_sectionname
                if (str_tag != "") {
                    arrayListDeptSection.add(str_tag)
                    this@ActivityAddBusinessProduct.addDeptSectionLayout(this@ActivityAddBusinessProduct, lldepartmentsectiontags!!, arrayListDeptSection)
                }
            }
        })

        // The search starts in beforeTextChanged, which sees the text as it was before the edit.
        // Typing "c" after "ab" searches for "ab", and a search runs only when at least two
        // characters were present before the keystroke. cancel(true) on the previous task keeps
        // its onPostExecute from running, so an older reply cannot replace newer suggestions.
        ed_filter!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                if (s.length > 1) {
                    if (network!!.isConnectedToInternet) {
                        if (autocompleteGETMyBusiness != null) {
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

        // A chosen suggestion is added as a tag at once and the field is cleared, so the
        // suggestion never stays in the field as plain text.
        ed_filter!!.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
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
        ed_releasedate!!.setOnClickListener(DatePickerClickListener(this))
    }


    /**
     * Opens a DatePickerDialog set to today and writes the picked date into ed_releasedate as "MMM
     * dd, yyyy" in English. The context must be an ActivityAddBusinessProduct, because onDateSet
     * casts it to reach the view. A picked date changes only the view text, not
     * selected_releasedate.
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
            val dialog = DatePickerDialog(mContext!!, this, year, month, day)
            dialog.setTitle("")
            dialog.show()
        }

        /**
         * DatePicker months start at 0, hence monthOfYear + 1. Month index 2 with day 5 builds
         * "3-5-" plus the year, which parses under MM-dd-yyyy and prints as "Mar 05, " plus the
         * year. If parsing fails, the exception is printed and the view is left unchanged.
         */
        override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
            try {
                val currentdate = StringBuilder()
                currentdate.append(monthOfYear + 1).append("-").append(dayOfMonth).append("-").append(year)
                val sdf = SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH)
                val myDate = sdf.parse(currentdate.toString())
                val sdf1 = SimpleDateFormat("MMM dd, yyyy",Locale.ENGLISH)
                val finalDate = sdf1.format(myDate)
                (mContext as ActivityAddBusinessProduct).ed_releasedate!!.text = Editable.Factory.getInstance().newEditable(finalDate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * The home arrow closes the screen; every item is also passed on to the superclass, and its
     * result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Method for adding tag dynamically as textview in predicate layout
     */
    fun addTagsLayout(context: Context, predicateLayout: PredicateLayout, arrayListTagName: ArrayList<String>) {
        // Redraws every chip from the list on each call. Each remove button captures its index i,
        // removes that entry and redraws. Because the redraw rebuilds every listener, each
        // captured index always matches the current list. For example, with ["a","b","c"],
        // removing "b" leaves ["a","c"], and the new chips capture 0 and 1. The list is changed in
        // place, so the caller's field sees each removal.
        predicateLayout.removeAllViews()
        for (i in 0 until arrayListTagName.size) {

            val li = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v: View
            val tv: TextView
            val imgCrossButton: ImageView
            v = li.inflate(R.layout.simple_txt, null)
            tv = v!!.findViewById<View>(R.id.filter) as TextView
            imgCrossButton = v.findViewById<View>(R.id.widget_title_icon) as ImageView
            imgCrossButton.setOnClickListener { view ->
                arrayListTagName.removeAt(i)
                addTagsLayout(context, predicateLayout, arrayListTagName)
            }
            ("" + i.toString()).lastIndexOf(':')
            tv!!.setText(arrayListTagName.get(i).toString())
            tv.setSingleLine(true)
            // The chip's tag holds the same string as its text.
            tv.tag = arrayListTagName.get(i)
            tv.setOnClickListener { }

            predicateLayout!!.addView(v, ViewGroup.LayoutParams(2, 0))
        }
    }

    /**
     * Builds the department-section chips in the same way as addTagsLayout. The remove button
     * deletes the entry from the given list and redraws through addTagsLayout, into the same
     * layout and from the same list.
     */
    fun addDeptSectionLayout(context: Context, predicateLayout_: PredicateLayout, arrayListTagName: ArrayList<String>) {
        predicateLayout_.removeAllViews()
        for (i in 0 until arrayListTagName.size) {

            val li = context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v: View
            val tv: TextView
            val imgCrossButton: ImageView
            v = li.inflate(R.layout.simple_txt, null)
            tv = v!!.findViewById<View>(R.id.filter) as TextView
            imgCrossButton = v.findViewById<View>(R.id.widget_title_icon) as ImageView
            imgCrossButton.setOnClickListener { view ->
                arrayListTagName.removeAt(i)
                addTagsLayout(context, predicateLayout_, arrayListTagName)
            }

            ("" + i.toString()).lastIndexOf(':')
            tv.setText(arrayListTagName.get(i).toString())
            tv.setSingleLine(true)
            tv.tag = arrayListTagName.get(i)
            tv.setOnClickListener { }


            predicateLayout_!!.addView(v, ViewGroup.LayoutParams(2, 0))
        }

    }

    /**
     * Called only after a successful save in add mode, once businessXProductId and
     * receivedProductid hold the ids from the server. The alert does not dismiss itself or close
     * on an outside touch, and its own buttons are off, so the two buttons of the custom view are
     * the only way out, and both finish this screen.
     */
    fun showSuccessDialog() {
        val li = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = li.inflate(R.layout.dialog_sucess, null, false)
        var falert = Falert(this).customView(v).setAutoDismiss(false).setCancelableTouchOutside(false)
            .setHeaderIcon(resources.getDrawable(R.drawable.succesfull)).setAlertRadius(40).setHeaderIconEnable(true)
            .setButtonEnable(false)

        val btLater : Button = v.findViewById<Button>(R.id.bt_later)
        val btYes : Button = v.findViewById<Button>(R.id.bt_yes)
        var tvTitle : TextView = v.findViewById(R.id.tv_title1)
        var tvTitle2 : TextView = v.findViewById(R.id.textView3)
        var tvTitle3 : TextView = v.findViewById(R.id.textView4)
        tvTitle.setText("Product has been added scuccessfully")
        tvTitle2.setText("Do you want to add photos for this product?")
        tvTitle3.setText("You may add photos later from 'My Business' section")

        btYes.setOnClickListener{
                falert.dismissAlert()
            // setIntent replaces this activity's intent, so each use of intent below refers to the
            // new one aimed at ActivityAddProductImages. It carries the three ids and "isEdit" set
            // to false.
            setIntent(Intent(this, ActivityAddProductImages::class.java))
            intent.putExtra("BusinessId",businessId)
            intent.putExtra("BusinessXProductId",businessXProductId)
            intent.putExtra("ProductId",receivedProductid)
            intent.putExtra("isEdit",false)
            startActivity(intent)
            finish()
        }

        btLater.setOnClickListener {
            falert.dismissAlert()
            finish()
        }
        falert.show(supportFragmentManager, "")
    }

    //Sends the product details to the server to add or update the business product
    inner class Upload_business_logobase64 : AsyncTask<Void?, Void?, Void?>() {
        var ImageData: ByteArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var FileName = ""
        override fun onPreExecute() {
            println("Upload_business_logobase64 call")
            if (!progressDialog!!.isShowing) {
                progressDialog!!.show()
            }
        }

        /**
         * Runs on a worker thread and reads the selected_* fields as they stand at that moment. In
         * add mode, BusinessXProductId, BusinessId and ProductId go up as "0", and the same action
         * name is used for both modes. Free-text parts are given UTF-8 explicitly, while the other
         * parts use StringBody's default charset.
         */
        override fun doInBackground(vararg arg0: Void?): Void? {
            val client: HttpClient = DefaultHttpClient()
            try {
                val httpContext: HttpContext = BasicHttpContext()
                val post = HttpPost(Common.baseUrlAsyncTask)
                val entity = MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE
                )
                println("New Business Registeration")
                entity.addPart("Action", StringBody("addupdateproduct"))
                entity.addPart("WSParam", StringBody(Common.WsParam))
                entity.addPart("DeviceId", StringBody(Common.device_id))
                entity.addPart("BusinessXProductId", StringBody(businessXProductId))
                entity.addPart("BusinessId", StringBody(businessId))
                entity.addPart(
                    "ProductDescription",
                    StringBody(selected_product_description, Charsets.UTF_8)
                )
                entity.addPart("ProductId", StringBody(receivedProductid))
                entity.addPart(
                    "ProductBarcode",
                    StringBody(selected_product_barcode, Charsets.UTF_8)
                )
                entity.addPart(
                    "ProductASINNo",
                    StringBody(selected_product_asin_no, Charsets.UTF_8)
                )
                entity.addPart(
                    "ProductName",
                    StringBody(selected_product_name, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "ProductSKUNumber",
                    StringBody(selected_product_sku_no, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "Currency",
                    StringBody(selected_currencyid_mrp)
                )
                entity.addPart(
                    "SaleRate",
                    StringBody(selected_perunitsalerate, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "ProductMRP",
                    StringBody(selected_mrpvalue)
                )
                entity.addPart(
                    "ManufacturerId",
                    StringBody(selected_manufactureid)
                )
                entity.addPart(
                    "ManufacturerName",
                    StringBody(selected_manufacturename, Charsets.UTF_8)
                )
                entity.addPart("BrandId", StringBody(selected_brandid))
                entity.addPart("BrandName", StringBody(selected_brandname, Charsets.UTF_8))
                entity.addPart(
                    "DepartmentId",
                    StringBody(selected_departmentid)
                )
                entity.addPart(
                    "DepartmentName",
                    StringBody(selected_deprtmentname, Charsets.UTF_8)
                )
                entity.addPart("SectionId", StringBody(selected_sectionid))
                entity.addPart(
                    "SectionName",
                    StringBody(selected_sectionname, Charsets.UTF_8)
                )
                entity.addPart("Unit", StringBody(selected_weightid))
                entity.addPart("UnitValue", StringBody(selected_weightvalue))
                entity.addPart(
                    "PerUnitPrice",
                    StringBody(selected_per_unit_rate)
                )
                entity.addPart("MPN", StringBody(selected_product_mpn, Charsets.UTF_8))
                entity.addPart("Model", StringBody(selected_product_model, Charsets.UTF_8))
                entity.addPart("Color", StringBody(selected_product_color, Charsets.UTF_8))
                entity.addPart(
                    "PackageQty",
                    StringBody(selected_product_quantity)
                )
                entity.addPart("Dimension", StringBody(selected_dimensions, Charsets.UTF_8))
                entity.addPart(
                    "DiscountType",
                    StringBody(selected_discountid)
                )
                entity.addPart("Discount", StringBody(selected_discountvalue))
                entity.addPart(
                    "PerUnit",
                    StringBody(selected_perunitweightid)
                )
                entity.addPart(
                    "PerUnitValue",
                    StringBody(selected_perunitweightvalue)
                )
                entity.addPart(
                    "oldProductName",
                    StringBody(selected_old_productname, Charsets.UTF_8)
                )
                entity.addPart(
                    "ReleaseDate",
                    StringBody(selected_releasedate)
                )
                entity.addPart(
                    "Tags",
                    StringBody(selected_tags, Charset.forName("UTF-8"))
                )
                entity.addPart(
                    "ProductDeptSec",
                    StringBody(selected_dept_section, Charset.forName("UTF-8"))
                )
                // These four parts are fixed: HasFeatures "False", PhotoCount "0", and an empty
                // DefaultImageName next to the DefaultImageId value.
                entity.addPart("HasFeatures", StringBody("False", Charset.forName("UTF-8")))
                entity.addPart("PhotoCount", StringBody("0", Charset.forName("UTF-8")))
                entity.addPart(
                    "DefaultImageId",
                    StringBody(defaultimageid, Charset.forName("UTF-8"))
                )
                entity.addPart("DefaultImageName", StringBody(""))
                println("Actionaddupdateproduct")
                println("WSParam" + Common.WsParam)
                println("DeviceId" + Common.device_id)
                println("BusinessXProductId$businessXProductId")
                println("BusinessId$businessId")
                println("ProductDescription$selected_product_description")
                println("ProductId$receivedProductid")
                println("ProductBarcode$selected_product_barcode")
                println("ProductASINNo$selected_product_asin_no")
                println("ProductName$selected_product_name")
                println("ProductSKUNumber$selected_product_sku_no")
                println("Currency$selected_currencyid_mrp")
                println("SaleRate$selected_perunitsalerate")
                println("ProductMRP$selected_mrpvalue")
                println("ManufacturerId$selected_manufactureid")
                println("ManufacturerName$selected_manufacturename")
                println("BrandId$selected_brandid")
                println("BrandName$selected_brandname")
                println("DepartmentId$selected_departmentid")
                println("DepartmentName$selected_deprtmentname")
                println("SectionId$selected_sectionid")
                println("SectionName$selected_sectionname")
                println("Unit$selected_weightid")
               println("UnitValue${selected_weightvalue}")
                println("PerUnitPrice${selected_per_unit_rate}")
                println("MPN${selected_product_mpn}")
                println("Model${selected_product_model}")
                println("Color${selected_product_color}")
                println("PackageQty${selected_product_quantity}")
                println("Dimension${selected_dimensions}")
                println("DiscountType${selected_discountid}")
                println("Discount${selected_discountvalue}")
                println("PerUnit${selected_perunitweightid}")
                println("PerUnitValue${selected_perunitweightvalue}")
                println("oldProductName${selected_old_productname}")
                println("ReleaseDate${selected_releasedate}")
               println("Tags${selected_tags}")
                println("ProductDeptSec${selected_dept_section}")
                println("HasFeaturesFalse")
                println("PhotoCount0")
                println("DefaultImageId=$defaultimageid")
                post.entity = entity
                // Blocks the worker thread until the server replies or the client gives up.
                val response = client.execute(post, httpContext)
                val resEntity = response.entity
                val `is` = resEntity.content
                val reader = BufferedReader(InputStreamReader(`is`))
                var line: String?
                val sb = StringBuilder()
                // readLine drops line breaks, so the reply is joined into one line before it is
                // parsed.
                while ((reader.readLine().also { line = it }) != null) {
                    sb.append(line)
                }
                reader.close()
                val result = sb.toString()
                println("upload_business_logo Response-->$result")
                jsonObject = JSONObject(result)
                // If the reply is not JSON or has no "status", a JSONException is caught below and
                // getStatus stays "". onPostExecute treats that as a failure and shows "Something
                // Went Wrong".
                getStatus = jsonObject!!.getString("status")
                println("getStatus-->$getStatus")
            } catch (e: ClientProtocolException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } catch (e: IOException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } catch (e: JSONException) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                e.printStackTrace()
            } finally {
                // Shuts down the client's connections whether the request succeeded or not.
                client.connectionManager.shutdown()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            try {
                // These shared flags are set before the status check, so a failed save sets them
                // too.
                ActivityBusinessName.BUSINESS_DELETED = true
                ActivityAddProduct.AddProductWebServiceCall = true
                if (getStatus == "true") {
                    // A success reply must carry BusinessXProductId and ProductId. If either is
                    // missing, getString throws, the outer catch cancels the dialog, and neither
                    // the success dialog nor the toast appears.
                    businessXProductId = jsonObject!!.getString("BusinessXProductId")
                    receivedProductid = jsonObject!!.getString("ProductId")
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    if (!isEdit) {
                        showSuccessDialog()
                    } else {
                        Toast.makeText(
                            this@ActivityAddBusinessProduct,
                            "product Details Updated",
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    }
                } else {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                    Toast.makeText(
                        this@ActivityAddBusinessProduct,
                        "Something Went Wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                progressDialog!!.cancel()
            }
        }
    }

    // Loads the weight units into sp_weight and opens its drop-down.
    inner class GetUnits : AsyncTask<Void, Void, Void>() {
        var getStatus: String = ""
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null

        /**
         * Runs on the UI thread before the request and resets the lists to the placeholder alone,
         * so a reload never adds to old entries.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            arr_weightids?.clear()
            arr_weightnames?.clear()

            arr_weightnames.add("Select")
            arr_weightids.add("0")

        }

        /**
         * Posts a form body with Action=getunitmaster. A usable reply has status "true" and a
         * data.dtData array of objects with UnitId and UnitName.
         */
        override fun doInBackground(vararg params: Void?): Void? {

            val baseUrl_AddAssets: String = Common.baseUrlAsyncTask
            // DataOutputStream.writeBytes below writes only the low byte of each character of this
            // body.
            val strParamVal =
                "Action=getunitmaster" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id

            println("Action=fillAreas urlParameters== $strParamVal")

            var con: HttpURLConnection? = null
            try {
                val myurl = URL(baseUrl_AddAssets)
                con = myurl.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true

                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(strParamVal)
                wr.flush()
                wr.close()

                // Any status other than 200 leaves getStatus as "", so onPostExecute only closes
                // the dialog and the list holds just the placeholder.
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseStream = con.inputStream

                    val reader = BufferedReader(InputStreamReader(responseStream))
                    val sb = StringBuilder()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        sb.append(line)
                        line = reader.readLine()
                    }
                    reader.close()
                    val response = sb.toString()
                    println("Action=getunitmaster Response== $response")

                    jsonObject = JSONObject(response)
                    getStatus = jsonObject!!.getString("status")
                }
            }
            catch (e: IOException) {
                e.printStackTrace()
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            finally {
                con?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null && progressDialog!!.isShowing) progressDialog!!.dismiss()
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val jsonArrLength: Int = jsonArray!!.length()
                        // A bad entry fails inside its own try and is skipped, so the remaining
                        // units still load.
                        for (i in 0 until jsonArrLength) {
                            try {
                                var strJsonObject = jsonArray!!.get(i).toString()
                                val jsonObject1 = JSONObject(strJsonObject)
                                val weightId = jsonObject1.getString("UnitId")
                                val weightName = jsonObject1.getString("UnitName")

                                arr_weightnames.add(weightName)
                                arr_weightids.add(weightId)
                            }
                            catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val dataAdapter = ArrayAdapter<String>(
                            this@ActivityAddBusinessProduct,
                            R.layout.invisible_textview,
                            arr_weightnames
                        )
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        sp_weight!!.adapter = dataAdapter

                        // When a unit id was saved, the spinner moves to its position and the
                        // label copies its name. An id missing from the list gives index -1, and
                        // the label keeps its text.
                        if (sp_weight!!.visibility == View.VISIBLE && (selected_weightid != "" && selected_weightid != "0")) {
                            val index = arr_weightids.indexOf(selected_weightid)
                            sp_weight!!.setSelection(index)
                            if (index != -1) tv_weight!!.text = sp_weight.selectedItem.toString()
                        }
                        // Opens the drop-down for the user, so one tap both loads and shows the
                        // list.
                        sp_weight!!.performClick()
                    }
                }
                catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the currencies into sp_mrp and opens its drop-down.
    inner class GetCurrency : AsyncTask<Void, Void, Void>() {
        var getStatus: String = ""
        var jsonObject: JSONObject? = null
        var position = 0
        /**
         * Resets the currency lists to the placeholder before the request, in the same way as
         * GetUnits.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            arr_currency_id?.clear()
            arr_currency_name?.clear()

            arr_currency_name.add("Select")
            arr_currency_id.add("0")
        }

        /**
         * Posts Action=getcurrencymasterlist. A usable reply has status "true" and a data.dtData
         * array of currency objects.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrl_AddAssets: String = Common.baseUrlAsyncTask
            val strParamVal =
                "Action=getcurrencymasterlist" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id

            println("my_posts url param =$strParamVal")
            var con: HttpURLConnection? = null
            try {
                val myurl = URL(baseUrl_AddAssets)
                con = myurl.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true

                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(strParamVal)
                wr.flush()
                wr.close()
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseStream = con.inputStream
                    val jsonString: String = Common.streamToString(responseStream)
                    println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")
                }
            }
            catch (e: IOException) {
                e.printStackTrace()
            }
            catch (e: JSONException) {
                e.printStackTrace()
            }
            finally {
                con?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // Closes the dialog on every outcome, before the status is checked.
            progressDialog!!.dismiss()
            if (getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        var jsonArrCurrencies: JSONArray? = null
                        jsonArrCurrencies = jsonObject!!.getJSONObject("data")
                            .getJSONArray("dtData")
                        for (i in 0 until jsonArrCurrencies.length()) {
                            try {
                                val strJsonObject = jsonArrCurrencies[i].toString()
                                val jsonObject1 = JSONObject(strJsonObject)
                                val strCountryId = jsonObject1.getString("CurrencyId")
                                val strCurrencyNameShort = jsonObject1.getString("CurrencyNameShort")
                                // An entry missing any of these fields is skipped
                                val strCurrencyNameLong = jsonObject1.getString("CurrencyNameLong")
                                val strCurrencyNameSymbol =
                                    jsonObject1.getString("CurrencyNameSymbol")
                                val strDisplaySequence = jsonObject1.getString("DisplaySequence")
                                val strIsActive = jsonObject1.getString("IsActive")
                                // Only the id and the short name are kept. The short name is what
                                // the label shows after a pick.
                                arr_currency_id.add(strCountryId)
                                arr_currency_name.add(strCurrencyNameShort)


                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        // Creating adapter for spinner
                        val adapter = ArrayAdapter<String>(
                            this@ActivityAddBusinessProduct,
                            R.layout.invisible_textview,
                            arr_currency_name
                        )
                        // Drop down layout style
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                        // attaching data adapter to spinner
                        sp_mrp!!.adapter = adapter
                        // Restores a saved currency id: the spinner moves to its index and the
                        // label shows the short name. An unknown id gives -1, and the label keeps
                        // the symbol from the prefill.
                        if (sp_mrp!!.visibility == View.VISIBLE && (selected_currencyid_mrp != "" && selected_currencyid_mrp != "0")) {
                            val index = arr_currency_id.indexOf(selected_currencyid_mrp)
                            sp_mrp!!.setSelection(index)
                            if (index != -1) {
                                tv_productmrp!!.text = sp_mrp!!.selectedItem.toString()
                            }
                        }
                        sp_mrp!!.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }


    // Loads the manufacturer list from the server and fills the manufacturer spinner
    internal inner class GetManufacturers : AsyncTask<Void?, Void?, Void?>() {
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""
        /**
         * Resets the manufacturer lists to the placeholder before the request.
         */
        override fun onPreExecute() {
            progressDialog.show()
            if (arr_ManufacturerIds != null) {
                arr_ManufacturerIds.clear()
            }
            if (arr_ManufacturerNames != null) {
                arr_ManufacturerNames.clear()
            }
            arr_ManufacturerNames?.add("Select")
            arr_ManufacturerIds?.add("0")
        }

        /**
         * Posts Action=getmanufacturermaster. Entries of data.dtData carry ManufacturerId and
         * ManufacturerName.
         */
        protected override fun doInBackground(vararg p0: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters =
                "Action=getmanufacturermaster&WSParam=${Common.WsParam}&DeviceId=${Common.device_id}"
            println("Action=fillAreas urlParameters== $urlParameters")
            var con: HttpURLConnection? = null
            try {
                con = URL(url).openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream2: InputStream = con.inputStream
                    val bufferedReader2 = BufferedReader(InputStreamReader(inputStream2))
                    var line2: String? = null
                    var result2: String? = null
                    val responseStrBuilder2 = StringBuilder()
                    while (bufferedReader2.readLine().also { line2 = it } != null) responseStrBuilder2.append(
                        line2
                    )
                    bufferedReader2.close()
                    result2 = responseStrBuilder2.toString()
                    println("Action=fillAreas Response== $result2")
                    //Jsonobject details
                    jsonObject = JSONObject(result2)
                    getStatus = jsonObject!!.getString("status")
                } //end of if
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                con?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        for (i in 0 until jsonArray!!.length()) {
                            try {
                                val resultSetObject = JSONObject(jsonArray!!.get(i).toString())
                                val jid = resultSetObject.getString("ManufacturerId")
                                val jname = resultSetObject.getString("ManufacturerName")
                                arr_ManufacturerNames.add(jname)
                                arr_ManufacturerIds.add(jid)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityAddBusinessProduct,
                                R.layout.invisible_textview,
                                arr_ManufacturerNames
                            )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        sp_manufacturer.adapter = adapter
                        // Skipped while the manufacturer id is "" or "0". Otherwise the saved
                        // manufacturer is selected and shown, when it is in the list.
                        if (sp_manufacturer.visibility == View.VISIBLE && (selected_manufactureid != "" && selected_manufactureid != "0")) {
                            val pos = arr_ManufacturerIds.indexOf(selected_manufactureid)
                            sp_manufacturer.setSelection(pos)
                            if (pos != -1) tv_manufacturer.text =
                                sp_manufacturer.selectedItem.toString()
                        }
                        sp_manufacturer.performClick()

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }

    // Loads the brand list from the server and fills the brand spinner
    internal inner class GetBrands : AsyncTask<Void?, Void?, Void?>() {
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        var jsonObject: JSONObject? = null
        var getStatus = ""
        /**
         * Resets the brand lists to the placeholder before the request.
         */
        override fun onPreExecute() {
            progressDialog.show()
            if (arr_BrandIds != null) {
                arr_BrandIds.clear()
            }
            if (arr_BrandNames != null) {
                arr_BrandNames.clear()
            }
            arr_BrandIds?.add("0")
            arr_BrandNames?.add("Select")
        }

        /**
         * Posts Action=getbrandmaster. Entries of data.dtData carry BrandId and BrandName.
         */
        protected override fun doInBackground(vararg p0: Void?): Void? {
            val url = Common.baseUrlAsyncTask
            val urlParameters = "Action=getbrandmaster&WSParam=${Common.WsParam}&DeviceId=${Common.device_id}"
            println("Action=fillAreas urlParameters== $urlParameters")
            var con: HttpURLConnection? = null
            try {
                con = URL(url).openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream2: InputStream = con.inputStream
                    val bufferedReader2 = BufferedReader(InputStreamReader(inputStream2))
                    var line2: String? = null
                    var result2: String? = null
                    val responseStrBuilder2 = StringBuilder()
                    while (bufferedReader2.readLine().also { line2 = it } != null) responseStrBuilder2.append(
                        line2
                    )
                    bufferedReader2.close()
                    result2 = responseStrBuilder2.toString()
                    println("Action=getbrandmaster Response== $result2")
                    //Jsonobject details
                    jsonObject = JSONObject(result2)
                    getStatus = jsonObject!!.getString("status")
                } //end of if
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                con?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            if (progressDialog != null) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
            }
            if (getStatus != null && getStatus.equals("true")) {
                try {
                    if (getStatus.equals("true")) {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")

                        for (i in 0 until jsonArray!!.length()) {
                            try {
                                val resultSetObject = JSONObject(jsonArray!!.get(i).toString())
                                val jid = resultSetObject.getString("BrandId")
                                val jname = resultSetObject.getString("BrandName")
                                arr_BrandNames.add(jname)
                                arr_BrandIds.add(jid)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val adapter =
                            ArrayAdapter<String>(
                                this@ActivityAddBusinessProduct,
                                R.layout.invisible_textview,
                                arr_BrandNames
                            )
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                        sp_brand.adapter = adapter
                        // Skipped while the brand id is "" or "0". Otherwise the saved brand is
                        // selected and shown, when it is in the list.
                        if (sp_brand.visibility == View.VISIBLE && (selected_brandid != "" && selected_brandid != "0")) {
                            val pos = arr_BrandIds.indexOf(selected_brandid)
                            sp_brand.setSelection(pos)
                            if (pos != -1) tv_brand.text = sp_brand.selectedItem.toString()
                        }
                        sp_brand.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Loads the same unit master as GetUnits, but into arr_UnitIds and arr_UnitNames for
     * sp_unitweight. It then selects selected_perunitweightid when that id is in the list, and
     * opens the drop-down.
     */
    inner class GetUnitsDuplicate : AsyncTask<Void, Void, Void>() {

        var getStatus = ""
        var jsonObject: JSONObject? = null
        var data: JSONObject? = null
        var jsonArray: JSONArray? = null
        /**
         * Resets the per-unit lists to the placeholder before the request.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
            arr_UnitIds.clear()
            arr_UnitNames.clear()
            arr_UnitIds.add("0")
            arr_UnitNames.add("Select")

        }

        override fun doInBackground(vararg urls: Void): Void? {

            val contentUrl = Common.baseUrlAsyncTask
            // The body differs from GetUnits only in how it is built; both send
            // Action=getunitmaster with the same WSParam and DeviceId.
            var str_message = "Action=" + "getunitmaster" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
            // The WSParam value is left out of the log
            System.out.println("Action=fillAreas urlParameters== Action=getunitmaster&DeviceId=" + Common.device_id)
            var connection: HttpURLConnection? = null
            try {

                val url = URL(contentUrl)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection.doOutput = true
                val outputStream = DataOutputStream(connection.outputStream)
                outputStream.writeBytes(str_message)
                outputStream.flush()
                outputStream.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream

                    val `in` = BufferedReader(InputStreamReader(inputStream))
                    var inputLine: String? = null
                    val response = StringBuilder()

                    while (`in`.readLine().also { inputLine = it } != null) {
                        response.append(inputLine)
                    }
                    `in`.close()

                    val jsonString = response.toString()
                    System.out.println("Action=getunitmaster Response== $jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (eIO: IOException) {
                eIO.printStackTrace()

            } catch (eIO: JSONException) {
                eIO.printStackTrace()
            } finally {
                connection?.disconnect()
            }

            return null

        }

        override fun onPostExecute(aVoid: Void?) {

            if (progressDialog != null && progressDialog!!.isShowing)
                progressDialog!!.dismiss()

            if (getStatus != null && getStatus == "true") {

                try {
                    if (getStatus == "true") {
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        val len = jsonArray!!.length()
                        for (i in 0 until len) {
                            try {
                                val item = jsonArray!![i].toString()
                                val json_data = JSONObject(item)
                                val Id = json_data.getString("UnitId")
                                val Name = json_data.getString("UnitName")
                                    arr_UnitNames.add(Name)
                                    arr_UnitIds.add(Id)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        val dataAdapter = ArrayAdapter(this@ActivityAddBusinessProduct, R.layout.invisible_textview, arr_UnitNames)
                        dataAdapter!!.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item)
                        sp_unitweight!!.adapter = dataAdapter
                        if(sp_unitweight!!.visibility == View.VISIBLE) {
                        if(selected_perunitweightid != "" || selected_perunitweightid != "0") {
                            // An id not in the list gives position -1, and the label then keeps
                            // its text.
                            val productunitype_pos = arr_UnitIds.indexOf(selected_perunitweightid)
                            sp_unitweight!!.setSelection(productunitype_pos)
                            if (productunitype_pos != -1) {
                                tv_unitweight!!.text = sp_unitweight!!.selectedItem.toString()
                            }
                        }
                        }
                        // Opens the per-unit drop-down after loading, so the first tap both loads
                        // and shows it.
                        sp_unitweight!!.performClick()
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * Loads the departments into sp_department. The reply's data.dtData entries carry DepartmentId
     * and DepartmentName.
     */
    inner class GetDepartment : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position = 0

        /**
         * Does not clear the lists. Its only caller starts it while arr_Departmentids is empty, so
         * the placeholder still lands at index 0.
         */
        override fun onPreExecute() {
            progressDialog!!.show()

            arr_Departmentids.add("0")
            arr_DepartmentNames.add("Select")

        }

        override fun doInBackground(vararg params: Void): Void? {

            val content_url = Common.baseUrlAsyncTask
            val str_message = "Action=getproductdepartmentmaster&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
            // The WSParam value is left out of the log
            System.out.println("getproductdepartmentmaster=Action=getproductdepartmentmaster&DeviceId=" + Common.device_id)
            var connection: HttpURLConnection? = null
            try {

                val url = URL(content_url)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection.doOutput = true
                val outputStream = DataOutputStream(connection.outputStream)
                outputStream.writeBytes(str_message)
                outputStream.flush()
                outputStream.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream

                    //get response (json output)
                    val jsonString = Common.streamToString(inputStream)

                    System.out.println("jsonString Country List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (eIO: IOException) {
                eIO.printStackTrace()

            } catch (eIO: JSONException) {
                eIO.printStackTrace()
            } finally {
                connection?.disconnect()
            }

            return null

        }

        override fun onPostExecute(aVoid: Void?) {

            progressDialog!!.dismiss()

            if (getStatus != null) {

                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {

                            val data = jsonObject!!.getJSONObject("data")
                            val jsonArray = data.getJSONArray("dtData")
                            val len = jsonArray.length()
                            for (i in 0 until len) {
                                try {
                                    val item = jsonArray[i].toString()
                                    val json_data = JSONObject(item)
                                    val Id = json_data.getString("DepartmentId")
                                    val Name = json_data.getString("DepartmentName")
                                    arr_Departmentids.add(Id)
                                    arr_DepartmentNames.add(Name)

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                            val dataAdapter = ArrayAdapter(this@ActivityAddBusinessProduct, R.layout.invisible_textview, arr_DepartmentNames)
                            dataAdapter!!.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item)
                            // Setting a new adapter makes the spinner report its selection to the
                            // department listener in setListeners, and that listener also clears
                            // the section lists and the section id.
                            sp_department!!.adapter = dataAdapter
                            if(sp_department!!.visibility == View.VISIBLE) {
                            if(selected_departmentid != "" || selected_departmentid != "0") {
                                val department_pos = arr_Departmentids.indexOf(selected_departmentid)
                                sp_department!!.setSelection(department_pos)
                                if (department_pos != -1) {
                                    tv_department!!.text = sp_department!!.selectedItem.toString()
                                }
                            }
                            }
                            // Opens the department drop-down after loading, so the first tap both
                            // loads and shows it.
                            sp_department!!.performClick()


                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }

        }


    }


    /**
     * Loads the sections of the current department into arr_sectionids and arr_sectionnames. The
     * reply's data.dtData entries carry SectionId and SectionName.
     */
    inner class GetSections : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position = 0

        /**
         * Does not clear the lists. Its caller starts it only while arr_sectionids is empty, and
         * any department change empties both lists, so the placeholder lands at index 0.
         */
        override fun onPreExecute() {
            progressDialog!!.show()

            arr_sectionnames.add("Select")
            arr_sectionids.add("0")
        }

        override fun doInBackground(vararg params: Void): Void? {

            val content_url = Common.baseUrlAsyncTask

            // selected_departmentid is read when this body is built on the worker thread, so the
            // department chosen at that moment decides which sections come back.
            var str_message = "Action=getsectionmaster&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&DepartmentId=" + selected_departmentid

            // The WSParam value is left out of the log
            System.out.println("getproductdepartmentmaster=Action=getsectionmaster&DeviceId=" + Common.device_id + "&DepartmentId=" + selected_departmentid)
            var connection: HttpURLConnection? = null
            try {

                val url = URL(content_url)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection.doOutput = true
                val outputStream = DataOutputStream(connection.outputStream)
                outputStream.writeBytes(str_message)
                outputStream.flush()
                outputStream.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection.inputStream

                    //get response (json output)
                    val jsonString = Common.streamToString(inputStream)

                    System.out.println("jsonString getsectionmaster List==$jsonString")
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (eIO: IOException) {
                eIO.printStackTrace()

            } catch (eIO: JSONException) {
                eIO.printStackTrace()
            } finally {
                connection?.disconnect()
            }

            return null

        }

        override fun onPostExecute(aVoid: Void?) {

            progressDialog!!.dismiss()

            if (getStatus != null) {

                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {

                            val data = jsonObject!!.getJSONObject("data")
                            val jsonArray = data.getJSONArray("dtData")
                            val len = jsonArray.length()
                            for (i in 0 until len) {
                                try {
                                    val item = jsonArray[i].toString()
                                    val json_data = JSONObject(item)
                                    val Id = json_data.getString("SectionId")
                                    val Name = json_data.getString("SectionName")
                                        arr_sectionids.add(Id)
                                        arr_sectionnames.add(Name)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                            // No new adapter is needed, because adapter_section already wraps
                            // arr_sectionnames, which was just filled in place.
                            adapter_section.notifyDataSetChanged()
                            if(sp_section!!.visibility == View.VISIBLE) {
                            if(selected_sectionid != "" || selected_sectionid != "0") {
                                val section_pos = arr_sectionids.indexOf(selected_sectionid)
                                sp_section!!.setSelection(section_pos)
                                if (section_pos != -1) {
                                    tv_section!!.text = sp_section!!.selectedItem.toString()
                                }
                            }
                            }
                            // Opens the section drop-down after loading, so the first tap both
                            // loads and shows it.
                            sp_section!!.performClick()

                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }


        }
    }


    /***********請求 POST到伺服器，獲取商品詳情以供編輯  */
    inner class GetProductDetails : AsyncTask<Void, Void, Void>() {
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus: String? = null

        override fun onPreExecute() {}

        /**
         * Sends businessId and businessXProductId as set by the edit prefill. No progress dialog
         * is shown for this request, so the form stays usable while it runs.
         */
        override fun doInBackground(vararg p0: Void): Void? {
            val baseurl = Common.baseUrlAsyncTask
            val urlParameters = ("Action=getproductdetailstoedit" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id
                    + "&BusinessId="  + businessId + "&BusinessXProductId=" + businessXProductId)


            println("professionautocomplete urlParameters -->" + urlParameters)

            var connection: HttpURLConnection? = null
            var wr: DataOutputStream?

            try{
                /*
                * get the URL and open the connection */
                val url = URL(baseurl)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection!!.doOutput = true

                /*create new data output stream and writing the data */
                wr = DataOutputStream(connection!!.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                /* create new inputStream  and buffer reader to read the response */
                if (connection!!.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection!!.inputStream
                    val outputString = StringBuilder()
                    var line: String?
                    val rd = BufferedReader(InputStreamReader(inputStream))
                    while (rd.readLine().also { line = it } != null) {
                        outputString.append(line)
                    }
                    rd.close()
                    val response = outputString.toString()
                    println("getproductdetailstoedit Response ==>$response")
                    /*  Creating json object to get the data  */
                    jsonObject = JSONObject(response)
                    getStatus =  jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                connection?.disconnect()
            }
            return null
        }

        /**
         * Only data.dtImages is used from the reply. The ImageId of its last entry replaces
         * defaultimageid, and no other reply data reaches the form. With an empty array, the
         * prefill value is kept.
         */
        override fun onPostExecute(result: Void?) {
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        /* Data details JSONObject */
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtImages")
                        for (j in 0 until jsonArray!!.length()) {
                            try {
                                val eachObject = JSONObject(jsonArray!![j].toString())
                                defaultimageid= eachObject.getString("ImageId")
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /***********請求 POST到伺服器，獲取商家及商品標籤（autocomplete 搜索）  */
    inner class AutocompleteGETMyBusiness(var SearchText: String) : AsyncTask<Void, Void, Void>() {
        var data: JSONObject? = null
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var getStatus: String? = null

        override fun onPreExecute() {
            if (arr_autocompletebusinessname != null) {
                // Cleared on the UI thread before each request so tags from an earlier search text
                // do not carry over into this one.
                arr_autocompletebusinessname.clear()
            }
        }

        /**
         * Sends the search text URL-encoded as SearchText, so spaces and symbols typed by the user
         * survive the form body. A usable reply has status "true" and data.dtData entries with
         * TagName.
         */
        override fun doInBackground(vararg p0: Void): Void? {
            val baseurl = Common.baseUrlAsyncTask
            val urlParameters = ("Action=getbusinessandproducttagautocomplete" + "&WSParam=" + Common.WsParam
                    + "&DeviceId=" + Common.device_id
                    + "&SearchText=" + URLEncoder.encode(SearchText, "UTF-8"))


            println("professionautocomplete urlParameters -->" + urlParameters)

            var connection: HttpURLConnection? = null
            var wr: DataOutputStream?

            try{
                /*
                * get the URL and open the connection */
                val url = URL(baseurl)
                connection = url.openConnection() as HttpURLConnection
                connection!!.requestMethod = "POST"
                connection!!.doOutput = true

                /*create new data output stream and writing the data */
                wr = DataOutputStream(connection!!.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()

                /* create new inputStream  and buffer reader to read the response */
                if (connection!!.responseCode == HttpURLConnection.HTTP_OK) {
                    val inputStream = connection!!.inputStream
                    val outputString = StringBuilder()
                    var line: String?
                    val rd = BufferedReader(
                        InputStreamReader(inputStream)
                    )
                    while (rd.readLine().also { line = it } != null) {
                        outputString.append(line)
                    }
                    rd.close()
                    val response = outputString.toString()
                    println("getcitylistforstate Response ==>$response")
                    /*  Creating json object to get the data  */
                    jsonObject = JSONObject(response)
                    getStatus =  jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                connection?.disconnect()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            if (getStatus != null && getStatus == "true") {
                try {
                    if (getStatus == "true") {
                        /* Data details JSONObject */
                        data = jsonObject!!.getJSONObject("data")
                        jsonArray = data!!.getJSONArray("dtData")
                        for (j in 0 until jsonArray!!.length()) {
                            try {
                                val eachObject = JSONObject(jsonArray!![j].toString())
                                val word= eachObject.getString("TagName")
                                // Names already present are skipped; for example, a reply of
                                // "red", "red", "new" gives ["red","new"].
                                if (arr_autocompletebusinessname.contains(word) == false) {
                                    arr_autocompletebusinessname.add(word)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                        /* DATA ADAPTER LIST */
                        if(arr_autocompletebusinessname.size > 0){
                            dataAdapter = ArrayAdapter(this@ActivityAddBusinessProduct,android.R.layout.simple_spinner_dropdown_item, arr_autocompletebusinessname);
                            ed_filter!!.setAdapter(dataAdapter)
                            dataAdapter!!.notifyDataSetChanged()
                        }

                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
