/*
 * Shows one product's details and the sellers that offer it. onCreate reads the product, search
 * text and location ids from the launching intent, and initUI fills the detail views from that
 * product. An AsyncTask then posts the product and location ids to the server and turns each
 * returned row into a Sellers entry. The activity's arr_sellers list is cleared by the task before
 * the request, filled in onPostExecute and handed by reference to AdapterCommentsList, which draws
 * one row per seller with sale price, struck-through MRP and discount. initUI needs productInfo to
 * be set first, and the fetch reads productInfo and the bound views, so the order in onCreate
 * matters.
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.TouchImageView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.PredicateLayout
import com.calrovex.buyerswall.models.ProductInfoAllList
import com.calrovex.buyerswall.models.Sellers
import com.calrovex.buyerswall.util.NetworkManager
import com.calrovex.buyerswall.data.NonScrollListView
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Screen state is kept in mutable fields: view references bound once in initUI, location ids sent
 * with the seller query, and the seller list shared with the list adapter.
 */
class ActivityProductListDetail : AppCompatActivity() {
    var toolbar: Toolbar? = null
    private var progressDialog: ProgressDialog? = null
    lateinit var list_sellers: NonScrollListView
    var resultnotfound_searchtext = ""
    var isLogin = ""
    private var network: NetworkManager? = null
    var SearchText = ""
    /**
     * The location filters start as "0" and are replaced only by intent extras that are present.
     * All six are sent as form fields with the seller query.
     */
    var CountryId = "0"
    var StateId = "0"
    var DistrictId = "0"
    var TalukaId = "0"
    var CityId = "0"
    var AreaId = "0"
    var ImgView_BusinessImg: ImageView? = null
    lateinit var options: RequestOptions
    /**
     * This same list instance is passed to AdapterCommentsList, so clearing or filling it here
     * changes what the adapter reports. It is cleared in onPreExecute and filled on the main
     * thread in onPostExecute.
     */
    var arr_sellers = ArrayList<Sellers>()
    var tv_productname: TextView? = null
    var tv_moredetails: TextView? = null
    var tv_manufacturere_title: TextView? = null
    var tv_manufacturere_value: TextView? = null
    var tv_brand_title: TextView? = null
    var tv_brand_value: TextView? = null
    var tv_packof_title: TextView? = null
    var tv_packof_value: TextView? = null
    var tv_unitprice_title: TextView? = null
    var tv_unitprice_value: TextView? = null
    var tv_dimensions_title: TextView? = null
    var tv_dimensions_value: TextView? = null
    var tv_color_title: TextView? = null
    var tv_color_value: TextView? = null
    var tv_weight_title: TextView? = null
    var tv_weight_value: TextView? = null
    var tv_rate: TextView? = null
    var tv_original_rate: TextView? = null
    var tv_afterdiscount_rate: TextView? = null
    var tv_discount: TextView? = null
    var image_edit: ImageView? = null
    var image_delete: ImageView? = null
    /**
     * Set only from the intent in onCreate. If the activity starts without extras it stays
     * uninitialized, and the first read in initUI throws.
     */
    lateinit var productInfo: ProductInfoAllList
    var tvcount: TextView? = null
    var cardView: CardView? = null
    var adapterCommentsList: AdapterCommentsList? = null
    var lltags: PredicateLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_productlist_detail)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar!!)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // When extras exist, SearchText and productInfo must both be present, because the !! and
        // the cast throw on a missing value. Each location id keeps its "0" default if its extra
        // is absent.
        if (intent.extras != null) {
            SearchText = intent.getStringExtra("SearchText")!!
            productInfo = intent.getSerializableExtra("productInfo") as ProductInfoAllList
            CountryId = intent.getStringExtra("CountryId") ?: CountryId
            StateId = intent.getStringExtra("StateId") ?: StateId
            DistrictId = intent.getStringExtra("DistrictId") ?: DistrictId
            TalukaId = intent.getStringExtra("TalukaId") ?: TalukaId
            CityId = intent.getStringExtra("CityId") ?: CityId
            AreaId = intent.getStringExtra("AreaId") ?: AreaId
        }
        setActionbartitle(SearchText)
        // Glide options shared by the detail image loads in initUI, set up with a transparent
        // placeholder for while an image loads.
        options = RequestOptions()
        options.isMemoryCacheable
        options.placeholder(android.R.color.transparent)
        println("FragmentSearchBusiness oncreate view")
        // Copies the saved city id, city name and login flag into Common and isLogin. A missing
        // key falls back to the default given in each call.
        val sharedPreferences: SharedPreferences = getSharedPreferences(Common.SharedPrefName, 0)
        Common.CITYID = sharedPreferences.getString("CITYID", "0")!!
        Common.CITYNAME = sharedPreferences.getString("CITYNAME", "")!!
        isLogin = sharedPreferences.getString("Login", "")!!
        // Resets these shared Common values to their start values each time this screen is
        // created.
        Common.positionToUpdate = -1
        Common.isShortlisted = ""
        Common.isCalBack = ""
        Common.isCHanesmadeShortlistCall = false
        // initUI runs before the fetch starts, so the product section is filled from the intent
        // data at once and the seller list fills in later.
        initUI()
        network = NetworkManager(this)
        // The seller fetch starts only when connected. Offline, the list stays empty and no
        // progress dialog appears.
        if (network!!.isConnectedToInternet()) {
            GETBusinessComments().execute()
        }
    }

    /**
     * Binds every view, then shows or hides each detail row depending on whether productInfo has a
     * value for it. A row's title and value are hidden together, so no label appears without its
     * value.
     */
    fun initUI() {
        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage("Please Wait")
        progressDialog!!.setCancelable(false)
        list_sellers = findViewById<View>(R.id.list_sellers) as NonScrollListView
        tv_productname = findViewById<View>(R.id.tv_productname) as TextView
        tv_moredetails = findViewById<View>(R.id.tv_moredetails) as TextView
        tv_manufacturere_title = findViewById<View>(R.id.tv_manufacturere_title) as TextView
        tv_manufacturere_value = findViewById<View>(R.id.tv_manufacturere_value) as TextView
        tv_brand_title = findViewById<View>(R.id.tv_brand_title) as TextView
        tv_brand_value = findViewById<View>(R.id.tv_brand_value) as TextView
        tv_packof_title = findViewById<View>(R.id.tv_packof_title) as TextView
        tv_packof_value = findViewById<View>(R.id.tv_packof_value) as TextView
        tv_unitprice_title = findViewById<View>(R.id.tv_unitprice_title) as TextView
        tv_unitprice_value = findViewById<View>(R.id.tv_unitprice_value) as TextView
        tv_dimensions_title = findViewById<View>(R.id.tv_dimensions_title) as TextView
        tv_dimensions_value = findViewById<View>(R.id.tv_dimensions_value) as TextView
        tv_color_title = findViewById<View>(R.id.tv_color_title) as TextView
        tv_color_value = findViewById<View>(R.id.tv_color_value) as TextView
        tv_weight_title = findViewById<View>(R.id.tv_weight_title) as TextView
        tv_weight_value = findViewById<View>(R.id.tv_weight_value) as TextView
        tv_rate = findViewById<View>(R.id.tv_rate) as TextView
        tv_original_rate = findViewById<View>(R.id.tv_original_rate) as TextView
        tv_afterdiscount_rate = findViewById<View>(R.id.tv_afterdiscount_rate) as TextView
        tv_discount = findViewById<View>(R.id.tv_discount) as TextView
        image_edit = findViewById<View>(R.id.image_edit) as ImageView
        image_delete = findViewById<View>(R.id.image_delete) as ImageView
        ImgView_BusinessImg = findViewById<View>(R.id.ImgView_BusinessImg) as ImageView
        tvcount = findViewById<View>(R.id.tvcount) as TextView
        lltags =
            findViewById<View>(R.id.lltags) as PredicateLayout
        cardView = findViewById<View>(R.id.cardView) as CardView

        // Manufacturer and brand are drawn as one HTML string in the title view, with the label in
        // the default colour and the value in black. That is why their separate value views are
        // hidden even when a value exists.
        if (productInfo.manufacturerName != "") {
            tv_manufacturere_title!!.text = Html.fromHtml(
                "Manufacturer: <font color=black>" + productInfo.manufacturerName + "</font>"
            )
            tv_manufacturere_title!!.visibility = View.VISIBLE
            tv_manufacturere_value!!.visibility = View.GONE
        } else {
            tv_manufacturere_title!!.visibility = View.GONE
            tv_manufacturere_value!!.visibility = View.GONE
        }
        if (productInfo.brandName != "") {
            tv_brand_title!!.text =
                Html.fromHtml("Brand: <font color=black>" + productInfo.brandName + "</font>")
            tv_brand_title!!.visibility = View.VISIBLE
            tv_brand_value!!.visibility = View.GONE
        } else {
            tv_brand_title!!.visibility = View.GONE
            tv_brand_value!!.visibility = View.GONE
        }
        // Pack size is also hidden when it equals the literal text "Package Qty".
        if (productInfo.packageQty != "" && !productInfo.packageQty.equals("Package Qty")) {
            tv_packof_value!!.text = productInfo.packageQty
            tv_packof_title!!.visibility = View.VISIBLE
            tv_packof_value!!.visibility = View.VISIBLE
        } else {
            tv_packof_title!!.visibility = View.GONE
            tv_packof_value!!.visibility = View.GONE
        }
        // A trailing ".00" is removed before display, so "250.00" becomes "250" and shows as the
        // currency symbol followed by 250. "0.00" trims to "0" and hides the row, and "12.50" is
        // shown unchanged.
        if (productInfo.unitPrice != "") {
            var s = productInfo.unitPrice
            if (s.contains(".00")) {
                s = s.removeSuffix(".00")
            }
            if (!s.equals("0")) {
                tv_unitprice_value!!.text = productInfo.currencyNameSymbol + s
                tv_unitprice_title!!.visibility = View.VISIBLE
                tv_unitprice_value!!.visibility = View.VISIBLE
            } else {
                tv_unitprice_title!!.visibility = View.GONE
                tv_unitprice_value!!.visibility = View.GONE
            }
        } else {
            tv_unitprice_title!!.visibility = View.GONE
            tv_unitprice_value!!.visibility = View.GONE
        }
        if (productInfo.dimension != "") {
            tv_dimensions_value!!.text = productInfo.dimension
            tv_dimensions_title!!.visibility = View.VISIBLE
            tv_dimensions_value!!.visibility = View.VISIBLE
        } else {
            tv_dimensions_title!!.visibility = View.GONE
            tv_dimensions_value!!.visibility = View.GONE
        }
        if (productInfo.color != "") {
            tv_color_value!!.text = productInfo.color
            tv_color_title!!.visibility = View.VISIBLE
            tv_color_value!!.visibility = View.VISIBLE
        } else {
            tv_color_title!!.visibility = View.GONE
            tv_color_value!!.visibility = View.GONE
        }
        // Trailing zeros are stripped in three passes, longest suffix first: "1.000" becomes "1",
        // "0.0" becomes "0", and "2.50" is left as it is. Each pass removes its suffix only when
        // the suffix ends the string, so "5.05" stays "5.05" even though it contains ".0".
        if (productInfo.unitValue != "") {
            var unitValue = productInfo.unitValue
            unitValue = if (unitValue.contains(".000")) {
                unitValue.removeSuffix(".000")
            } else {
                unitValue
            }
            unitValue = if (unitValue.contains(".00")) {
                unitValue.removeSuffix(".00")
            } else {
                unitValue
            }
            unitValue = if (unitValue.contains(".0")) {
                unitValue.removeSuffix(".0")
            } else {
                unitValue
            }
            // A value that trims to "0" or "00" counts as no weight. Otherwise the value and unit
            // name are joined by a space, e.g. value "500" with unit name "g" shows "500 g".
            if (!unitValue.equals("0") && !unitValue.equals("00")) {
                tv_weight_value!!.text = "$unitValue " + productInfo.unitName
                tv_weight_title!!.visibility = View.VISIBLE
                tv_weight_value!!.visibility = View.VISIBLE
            } else {
                tv_weight_title!!.visibility = View.GONE
                tv_weight_value!!.visibility = View.GONE
            }
        } else {
            tv_weight_title!!.visibility = View.GONE
            tv_weight_value!!.visibility = View.GONE
        }
        tv_productname!!.text = productInfo.productName
        // The counter starts at the first image, so a count of "4" shows "1/4". An empty or zero
        // count hides the counter but keeps its space, since it becomes INVISIBLE rather than
        // GONE.
        if (productInfo.productImageCount != "" && productInfo.productImageCount != "0") {
            tvcount!!.text = "1/" + productInfo.productImageCount
        } else {
            tvcount!!.visibility = View.INVISIBLE
        }
        // The image source is chosen in this order. First, a catalogue image under
        // Admin_Product_Images/<folder>/<productId>/ when the count is not "0" and there is no
        // business image; an empty count also takes this branch. Next, the business's own image
        // under Business_Images/. Otherwise the card is hidden and the launcher drawable is set.
        if (productInfo.productImageCount != "0" && productInfo.businessProductImage.equals("")) {
            val finalImagePath: String = Common.ProfileImage + "Admin_Product_Images/" +
                    productInfo.imageFolderName + "/" + productInfo.productId + "/" +
                    productInfo.mobileMidImageName
            println("FinalImagePath-->$finalImagePath")
            Glide.with(this).setDefaultRequestOptions(options).load(finalImagePath)
                .into(ImgView_BusinessImg!!)
        } else if (productInfo.businessProductImage != "" && productInfo.businessProductImage != null && !productInfo.businessProductImage.equals(
                "", ignoreCase = true
            )
        ) {
            // Only this branch sets the card visible; the first branch leaves the card's
            // visibility as the layout defines it.
            cardView!!.visibility = View.VISIBLE
            val finalImagePath: String =
                Common.ProfileImage + "Business_Images/" + productInfo.businessProductImage
            println("FinalImagePath-->$finalImagePath")
            Glide.with(this).setDefaultRequestOptions(options).load(finalImagePath)
                .into(ImgView_BusinessImg!!)
        } else {
            cardView!!.visibility = View.GONE
            ImgView_BusinessImg!!.setImageResource(R.drawable.ic_launcher_background)
        }
        // Edit and delete controls are hidden in every case on this screen.
        image_edit!!.visibility = View.GONE
        image_delete!!.visibility = View.GONE
    }

    /**
     * Wraps the title in a white font tag and parses it with Html.fromHtml, so the title shows
     * white whatever the theme's text colour. The title string is placed into the markup as it is.
     */
    fun setActionbartitle(title: String) {
        setTitle(Html.fromHtml("<font color='#FFFFFF'>$title</font>"))
    }

    /**
     * Reuses the search menu resource but hides its search, location and filter items, so none of
     * those three actions appear on this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.menu_search, menu)
        val item = menu!!.findItem(R.id.menu_search)
        item.isVisible = false
        val item2 = menu.findItem(R.id.menu_location)
        item2.isVisible = false
        val item4 = menu.findItem(R.id.menu_filter)
        item4.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up/home closes this activity, and every item, home included, still falls through to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Draws one row per seller from the shared list. Each row shows the sale price, the MRP struck
     * through, a discount label, and the business name with its area.
     */
    inner class AdapterCommentsList(
        var context: Context,
        var arr_sellers: ArrayList<Sellers>
    ) : BaseAdapter() {
        var inflater: LayoutInflater
        override fun getCount(): Int {
            return arr_sellers.size
        }

        override fun getItem(i: Int): Any {
            return arr_sellers[i]
        }

        /**
         * Row ids are simply positions, e.g. the third row has id 2.
         */
        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        inner class Holder {
            var tv_business: TextView? = null
            var tv_price1: TextView? = null
            var tv_price2: TextView? = null
            var tv_price3: TextView? = null
        }

        /**
         * Inflates a fresh row on every call without reusing the view passed in, and fills a new
         * Holder, so no text or visibility carries over between rows.
         */
        override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
            val holder = Holder()

            val rowView = inflater.inflate(R.layout.item_seller, null)
            holder.tv_price1 = rowView.findViewById(R.id.tv_price1)
            holder.tv_price2 = rowView.findViewById(R.id.tv_price2)
            holder.tv_price3 = rowView.findViewById(R.id.tv_price3)
            holder.tv_business = rowView.findViewById(R.id.tv_business)
            // The sale price is shown only when SaleRate is neither empty nor "0". It goes through
            // the same three-pass trim, so "199.00" becomes "199" and displays as the currency
            // symbol plus 199.
            if (arr_sellers[position].SaleRate != "" && !arr_sellers[position].SaleRate.equals(
                    "0"
                )
            ) {
                var s = arr_sellers[position].SaleRate
                s = if (s.contains(".000")) {
                    s.removeSuffix(".000")
                } else {
                    s
                }
                s = if (s.contains(".00")) {
                    s.removeSuffix(".00")
                } else {
                    s
                }
                s = if (s.contains(".0")) {
                    s.removeSuffix(".0")
                } else {
                    s
                }

                if (!s.equals("0") && !s.equals("00")) {
                    holder.tv_price1!!.text =
                        arr_sellers[position].CurrencyNameSymbol + s
                    holder.tv_price1!!.visibility = View.VISIBLE
                } else {
                    holder.tv_price1!!.visibility = View.GONE
                }
            } else {
                holder.tv_price1!!.visibility = View.GONE
            }

            // When a sale rate is present, the MRP is shown struck through as the original price
            // and a discount label may follow. Without a sale rate, the else branch shows the MRP
            // plain as the only price.
            if (arr_sellers[position].SaleRate != "" && !arr_sellers[position].SaleRate.equals(
                    "0"
                )
            ) {
                var s = arr_sellers[position].ProductMRP
                s = if (s.contains(".000")) {
                    s.removeSuffix(".000")
                } else {
                    s
                }
                s = if (s.contains(".00")) {
                    s.removeSuffix(".00")
                } else {
                    s
                }
                s = if (s.contains(".0")) {
                    s.removeSuffix(".0")
                } else {
                    s
                }

                if (!s.equals("0") && !s.equals("00")) {
                    holder.tv_price2!!.text = arr_sellers[position].CurrencyNameSymbol + s
                    holder.tv_price2!!.visibility = View.VISIBLE
                } else {
                    holder.tv_price2!!.visibility = View.GONE
                }
                // The strike-through flag is ORed into the existing paint flags, so any other
                // flags already on the view are kept.
                holder.tv_price2!!.paintFlags =
                    holder.tv_price2!!.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                var s1 = arr_sellers[position].Discount
                s1 = if (s1.contains(".000")) {
                    s1.removeSuffix(".000")
                } else {
                    s1
                }
                s1 = if (s1.contains(".00")) {
                    s1.removeSuffix(".00")
                } else {
                    s1
                }
                s1 = if (s1.contains(".0")) {
                    s1.removeSuffix(".0")
                } else {
                    s1
                }
                // DiscountType "2" shows the discount as a currency amount, e.g. "(" + symbol +
                // "50 OFF)". Any other type shows a percentage, e.g. "(10 %OFF)". An empty or zero
                // discount leaves tv_price3 with the text the row layout was inflated with.
                if (!s1.equals("0") && !s1.equals("00") && !s1.equals("")) {
                    if (arr_sellers[position].DiscountType.equals("2")) {
                        holder.tv_price3!!.text =
                            "(" + arr_sellers[position].CurrencyNameSymbol + s1 + " OFF)"
                    } else {
                        holder.tv_price3!!.text = "($s1 %OFF)"
                    }
                }
            } else {
                var s = arr_sellers[position].ProductMRP
                s = if (s.contains(".000")) {
                    s.removeSuffix(".000")
                } else {
                    s
                }
                s = if (s.contains(".00")) {
                    s.removeSuffix(".00")
                } else {
                    s
                }
                s = if (s.contains(".0")) {
                    s.removeSuffix(".0")
                } else {
                    s
                }

                if (!s.equals("0") && !s.equals("00")) {
                    holder.tv_price2!!.text = arr_sellers[position].CurrencyNameSymbol + s
                    holder.tv_price2!!.visibility = View.VISIBLE
                } else {
                    holder.tv_price2!!.visibility = View.GONE
                }
            }
            // Without an area name, only the business name is shown. Otherwise the area follows in
            // grey parentheses, parsed through Html.fromHtml.
            if (arr_sellers[position].AreaName == "") {
                holder.tv_business!!.text = arr_sellers[position].BusinessName
            } else {
                holder.tv_business!!.text =
                    Html.fromHtml(arr_sellers[position].BusinessName + "<font color=#B4B4B4> (" + arr_sellers[position].AreaName + ")</font>")
            }
            // Each row's business name gets its own click listener, built from this adapter and
            // the row position.
            holder.tv_business!!.setOnClickListener(CommentsItemClickListener(this, position))
            return rowView
        }

        init {
            // The inflater is taken once from the context passed in and reused for every row.
            inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }
    }

    /**
     * Fetches the sellers for productInfo in three steps. onPreExecute shows a blocking dialog and
     * clears the shared list. doInBackground posts the request and keeps the parsed reply.
     * onPostExecute then builds the seller rows on the main thread and sets the list adapter.
     */
    inner class GETBusinessComments :
        AsyncTask<Void, Void, Void>() {
        /**
         * Holds the parsed reply between the background step and the main-thread step. It stays
         * null when the request throws or returns a status other than 200.
         */
        var jsonObject: JSONObject? = null
        var jsonArrayImagePaths: JSONArray? = null
        var data: JSONObject? = null
        /**
         * Set to the reply's "status" string. It stays "" on any failure, which makes
         * onPostExecute skip building the list.
         */
        var getStatus = ""
        var progressDialog: ProgressDialog? = null

        /**
         * These fields hold the current row's values while its Sellers object is built, and each
         * row overwrites them.
         */
        var ProductId = ""
        var ProductName = ""
        var BrandId = ""
        var DepartmentId = ""
        var SectionId = ""
        var ProductBarcode = ""
        var ProductASINNo = ""
        var MPN = ""
        var Model = ""
        var ManufacturerId = ""

        var Color = ""
        var UnitId = ""
        var UnitValue = ""
        var PackageQty = ""
        var Dimension = ""
        var ReleaseDate = ""
        var ProductImageCount = ""
        var hasFeatures = ""
        var BusinessXProductId = ""
        var BusinessId = ""
        var AddedDate = ""
        var PhotoCount = ""
        var ThumbImageName = ""
        var OriginalImageName = ""
        var MobileMidImageName = ""
        var WebMidImageName = ""
        var DefaultImageId = ""
        var WebMaxImageName = ""
        var ProductSKUNumber = ""
        var CurrencyId = ""
        var SaleRate = ""
        var ProductMRP = ""
        var DiscountType = ""
        var Discount = ""
        var PerUnitPrice = ""
        var BusinessName = ""
        var AreaName = ""
        var ImageFolderName = ""
        var Sequence = ""
        var BusinessProductImage = ""
        var BrandName = ""
        var ManufacturerName = ""
        var CurrencyNameSymbol = ""
        var UnitName = ""
        var ImageFolderNameMaster = ""
        var MobileMidImageNameMaster = ""

        var jsonArray: JSONArray? = null
        override fun onPreExecute() {
            progressDialog = ProgressDialog(this@ActivityProductListDetail)
            progressDialog!!.setMessage("Please Wait")
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
            // Clearing here, before the request, makes a repeated fetch replace the seller list
            // instead of appending to it.
            arr_sellers.clear()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Builds a form-style body from Action, WSParam, DeviceId, ProductId and the six
            // location ids; when the intent gave no ids, it carries pairs such as
            // CountryId=0&StateId=0. Values are concatenated exactly as they are.
            val url = Common.baseUrlAsyncTask
            val ActionType = "loadsearchedproductdetails"
            val urlParameters = "Action=" + ActionType + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&ProductId=" + productInfo.productId +
                    "&CountryId=" + CountryId + "&StateId=" + StateId + "&CityId=" + CityId +
                    "&TalukaId=" + TalukaId + "&DistrictId=" + DistrictId + "&AreaId=" + AreaId
            System.out.println("Action=getbusinesscomments urlParameters = $urlParameters")
            var con: HttpURLConnection? = null
            try {
                val myurl = URL(url)
                // Uses POST with doOutput set so the body can be written. The stream is flushed
                // and closed before the response code is read.
                con = myurl.openConnection() as HttpURLConnection
                con.requestMethod = "POST"
                con.doOutput = true
                val wr = DataOutputStream(con.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // Only a 200 reply is read and parsed. Any other status leaves jsonObject null and
                // getStatus empty.
                if (con.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseOutput = con.inputStream

                    // read the whole response body into a string
                    val br = BufferedReader(InputStreamReader(responseOutput))
                    val response = java.lang.StringBuilder()
                    var line = br.readLine()
                    while (line != null) {
                        response.append(line)
                        line = br.readLine()
                    }
                    br.close()
                    val output = response.toString()
                    println("Action=getbusinesscomments Response ==$output")
                    jsonObject = JSONObject(output)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                con?.disconnect()
            }
            return null
        }

        /**
         * Runs on the main thread, so it can touch arr_sellers and the list view directly.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (status != null) {
                // Rows are built only when the reply's status is exactly the string "true".
                if (getStatus == "true") {
                    try {
                        if (getStatus == "true") {
                            // Expects the rows under data.dtData, and every key read with
                            // getString must exist. A missing key throws, the catch prints it, and
                            // no adapter is set, even though rows parsed before the bad one stay
                            // in arr_sellers.
                            val jsonArray =
                                jsonObject!!.getJSONObject("data").getJSONArray("dtData")
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject_get: JSONObject = jsonArray.getJSONObject(i)
                                ProductId = jsonObject_get.getString("ProductId")
                                ProductName = jsonObject_get.getString("ProductName")
                                BrandId = jsonObject_get.getString("BrandId")
                                DepartmentId = jsonObject_get.getString("DepartmentId")

                                SectionId = jsonObject_get.getString("SectionId")
                                ProductBarcode = jsonObject_get.getString("ProductBarcode")

                                ProductASINNo = jsonObject_get.getString("ProductASINNo")
                                MPN = jsonObject_get.getString("MPN")
                                Model = jsonObject_get.getString("Model")

                                ManufacturerId = jsonObject_get.getString("ManufacturerId")

                                Color = jsonObject_get.getString("Color")
                                UnitId = jsonObject_get.getString("UnitId")
                                UnitValue = jsonObject_get.getString("UnitValue")
                                PackageQty = jsonObject_get.getString("PackageQty")
                                Dimension = jsonObject_get.getString("Dimension")
                                // ReleaseDate is the only optional key. The task's fields outlive
                                // each iteration, so a row without ReleaseDate sets it to "".
                                if (jsonObject_get.has("ReleaseDate")) {
                                    ReleaseDate = jsonObject_get.getString("ReleaseDate")
                                } else {
                                    ReleaseDate = ""
                                }
                                ProductImageCount =
                                    jsonObject_get.getString("ProductImageCount")
                                hasFeatures = jsonObject_get.getString("hasFeatures")

                                BusinessXProductId =
                                    jsonObject_get.getString("BusinessXProductId")
                                BusinessId = jsonObject_get.getString("BusinessId")
                                AddedDate = jsonObject_get.getString("AddedDate")

                                PhotoCount = jsonObject_get.getString("PhotoCount")
                                ThumbImageName = jsonObject_get.getString("ThumbImageName")
                                OriginalImageName =
                                    jsonObject_get.getString("OriginalImageName")
                                MobileMidImageName =
                                    jsonObject_get.getString("MobileMidImageName")
                                WebMidImageName = jsonObject_get.getString("WebMidImageName")
                                DefaultImageId = jsonObject_get.getString("DefaultImageId")
                                WebMaxImageName = jsonObject_get.getString("WebMaxImageName")
                                ProductSKUNumber = jsonObject_get.getString("ProductSKUNumber")
                                CurrencyId = jsonObject_get.getString("CurrencyId")
                                SaleRate = jsonObject_get.getString("SaleRate")
                                ProductMRP = jsonObject_get.getString("ProductMRP")
                                DiscountType = jsonObject_get.getString("DiscountType")
                                Discount = jsonObject_get.getString("Discount")
                                PerUnitPrice = jsonObject_get.getString("PerUnitPrice")
                                BusinessName = jsonObject_get.getString("BusinessName")
                                AreaName = jsonObject_get.getString("AreaName")
                                ImageFolderName = jsonObject_get.getString("ImageFolderName")
                                Sequence = jsonObject_get.getString("Sequence")
                                BusinessProductImage =
                                    jsonObject_get.getString("BusinessProductImage")
                                BrandName = jsonObject_get.getString("BrandName")
                                ManufacturerName = jsonObject_get.getString("ManufacturerName")
                                CurrencyNameSymbol =
                                    jsonObject_get.getString("CurrencyNameSymbol")
                                UnitName = jsonObject_get.getString("UnitName")
                                ImageFolderNameMaster =
                                    jsonObject_get.getString("ImageFolderNameMaster")
                                MobileMidImageNameMaster =
                                    jsonObject_get.getString("MobileMidImageNameMaster")
                                // Arguments are passed by position, so their order must follow the
                                // Sellers constructor's parameter order.
                                val sellers = Sellers(
                                    ProductId,
                                    ProductName,
                                    BrandId,
                                    DepartmentId,
                                    SectionId,
                                    ProductBarcode,
                                    ProductASINNo,
                                    MPN,
                                    Model,
                                    ManufacturerId,
                                    Color,
                                    UnitId,
                                    UnitValue,
                                    PackageQty,
                                    Dimension,
                                    ReleaseDate,
                                    ProductImageCount,
                                    hasFeatures,
                                    BusinessXProductId,
                                    BusinessId,
                                    AddedDate,
                                    PhotoCount,
                                    ThumbImageName,
                                    OriginalImageName,
                                    MobileMidImageName,
                                    WebMidImageName,
                                    DefaultImageId,
                                    WebMaxImageName,
                                    ProductSKUNumber,
                                    CurrencyId,
                                    SaleRate,
                                    ProductMRP,
                                    DiscountType,
                                    Discount,
                                    PerUnitPrice,
                                    BusinessName,
                                    AreaName,
                                    ImageFolderName,
                                    Sequence,
                                    BusinessProductImage,
                                    BrandName,
                                    ManufacturerName,
                                    CurrencyNameSymbol,
                                    UnitName,
                                    ImageFolderNameMaster,
                                    MobileMidImageNameMaster
                                )
                                arr_sellers.add(sellers)
                            }
                            // Each successful fetch creates a new adapter over the same shared
                            // list and attaches it to the non-scrolling list view.
                            adapterCommentsList = AdapterCommentsList(
                                this@ActivityProductListDetail,
                                arr_sellers
                            )
                            list_sellers.setAdapter(adapterCommentsList)
                            adapterCommentsList!!.notifyDataSetChanged()
                            println("@@@@@@@ arr_sellers size= " + arr_sellers.size)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
            // Closes the dialog this task showed. It sits outside the status checks, so it runs on
            // success and on every failure path.
            progressDialog!!.cancel()
        }

    }

    /**
     * Pages through a list of image URLs, one page per entry, loading each at its full-size
     * variant into a zoomable TouchImageView.
     */
    inner class CustomPagerAdapter_(
        var mContext: Context,
        var mResources: ArrayList<String>
    ) :
        PagerAdapter() {
        var mLayoutInflater: LayoutInflater
        /**
         * Separate Glide options for the pager, set up with the same transparent placeholder as
         * the activity's options.
         */
        private val options = RequestOptions()

        init {
            mLayoutInflater =
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            options.isMemoryCacheable
            options.placeholder(android.R.color.transparent)
        }

        override fun getCount(): Int {
            return mResources.size
        }

        /**
         * A page matches its object only when they are the same view returned from
         * instantiateItem. The cast requires pager_item's root view to be a LinearLayout.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object` as LinearLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView: View = mLayoutInflater.inflate(R.layout.pager_item, container, false)
            val imageView: TouchImageView = itemView.findViewById<View>(R.id.imageView) as TouchImageView
            val tvcount = itemView.findViewById<View>(R.id.tvcount) as TextView
            // Each page shows its own position, so position 1 of 5 reads "2/5".
            tvcount.text = (position + 1).toString() + "/" + mResources.size
            println("image= " + mResources[position])
            if (imageView != null) {
                var image = mResources[position]
                // load the full-size image instead of the thumbnail
                image = image.replace("Thumb".toRegex(), "Org")
                println("After replace url= $image")

                try {
                    Glide.with(this@ActivityProductListDetail).setDefaultRequestOptions(options)
                        .load(image).into(imageView)
                    imageView.visibility = View.VISIBLE
                } catch (e: Exception) {
                    println("Picasso error $e")
                }
            } else {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(mContext, R.drawable.ic_launcher_background)
                )
            }
            // The page must be added to the container and returned, so the pager can later hand
            // the same view to destroyItem.
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the view that instantiateItem returned; the same LinearLayout cast applies
            // here.
            container.removeView(`object` as LinearLayout)
        }
    }

}
