/*
 * Shows one product of a business, taking the business, the product and the business's image and
 * tag lists from the launching intent and filling a detail layout with them. onCreate casts the
 * extras before calling inItUi, which parses the product's comma-separated "x:#:y" tag and image
 * strings, builds image URLs under Common.ProfileImage, loads them with Glide, and shows or hides
 * each labelled field and price element depending on which values are empty. Image clicks open a
 * dialog whose ViewPager adapter loads the larger image variant, and tag clicks open a search
 * screen. Edit actions go through a Falert dialog, and DeleteBusinessProducts posts a delete
 * request off the main thread and returns to the business screen when the server reports success.
 */
package com.calrovex.buyerswall.business

import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Paint
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.PredicateLayout
import com.calrovex.buyerswall.ui.ActivityAddFeatures
import com.calrovex.buyerswall.util.NetworkManager
import com.waspar.falert.Falert

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Most fields are lateinit views bound in inItUi or objects set in onCreate; reading any of them
 * before onCreate has assigned it throws UninitializedPropertyAccessException.
 */
class ActivityProductDetails : AppCompatActivity() {
    lateinit var ImgView_BusinessImg: ImageView
    lateinit var ImgView_BusinessImgtag: ImageView
    lateinit var myBusiness: MyBusinesses
    lateinit var options: RequestOptions
    lateinit var productInfo: ProductInfo
    /**
     * The three lists start empty and are replaced by the intent's lists in onCreate;
     * busimessimages later sets the tvcount label and feeds the business-image pager.
     */
    var busimesstagnames = ArrayList<String>()
    var busimesstagids = ArrayList<String>()
    var busimessimages = ArrayList<String>()
    lateinit var tv_address: TextView
    lateinit var tv_businesname: TextView
    /**
     * tvcount labels the business image gallery and tvcounttag the product photo gallery, both in
     * the "1/n" form.
     */
    lateinit var tvcount: TextView
    lateinit var tvcounttag: TextView
    lateinit var txtView_Productname: TextView
    lateinit var txtView_headercontactperson: TextView
    lateinit var txtView_ContactPersonName: TextView
    lateinit var tv_contactno: TextView
    lateinit var tv_headingemail: TextView
    lateinit var tvheading_contactno: TextView
    lateinit var tv_email: TextView
    lateinit var tv_editproduct: TextView
    lateinit var tv_delete_product: TextView
    lateinit var lltagImage: LinearLayout
    lateinit var llproductdesc: LinearLayout
    lateinit var txtView_ProducDesciption: TextView
    private lateinit var progressDialog: ProgressDialog
    /**
     * A string copy of the "isLive" preference, read by tag chips at click time; a value equal to
     * "False" in any letter case leaves those clicks without effect.
     */
    lateinit var isLive: String
    lateinit var share: SharedPreferences
    lateinit var cardView_businessimg: CardView
    lateinit var predicateLayout: PredicateLayout
    lateinit var llproducttags: PredicateLayout
    lateinit var tv_manufacturere_title: TextView
    lateinit var tv_manufacturere_value: TextView
    lateinit var tv_brand_title: TextView
    lateinit var tv_brand_value: TextView
    lateinit var tv_packof_title: TextView
    lateinit var tv_packof_value: TextView
    lateinit var tv_unitprice_title: TextView
    lateinit var tv_unitprice_value: TextView
    lateinit var tv_dimensions_title: TextView
    lateinit var tv_dimensions_value: TextView
    lateinit var tv_color_title: TextView
    lateinit var tv_color_value: TextView
    lateinit var tv_weight_title: TextView
    lateinit var tv_weight_value: TextView
    lateinit var tv_rate: TextView
    lateinit var tv_original_rate: TextView
    lateinit var tv_afterdiscount_rate: TextView
    lateinit var view1: View
    lateinit var ll_p: LinearLayout
    lateinit var txPro: TextView
    private lateinit var network: NetworkManager
    /**
     * Rebuilt on every createViewPagerDialog call, so it always holds the list of the most
     * recently opened gallery.
     */
    lateinit var mCustomPagerAdapter: CustomPagerAdapter_
    lateinit var img_delete_description: ImageView
    lateinit var img_edit_description: ImageView
    lateinit var tv_discount: TextView


    /**
     * The extras must be cast before inItUi because inItUi reads myBusiness, productInfo and
     * busimessimages directly; a missing extra yields null, and casting that to a non-null type
     * throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_details)
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.show()
        // These options are shared by every Glide load here, including the pager adapter, which
        // reads them through the inner-class reference; the placeholder shows a transparent color
        // while an image loads.
        options = RequestOptions()
        options.isMemoryCacheable
        options.placeholder(R.color.transparent)
        myBusiness = intent.getSerializableExtra("myBusiness") as MyBusinesses
        productInfo = intent.getSerializableExtra("BusinessProduct") as ProductInfo
        busimesstagnames = intent.getSerializableExtra("Businesstagsnames") as ArrayList<String>
        busimesstagids = intent.getSerializableExtra("BusinesstagsIds") as ArrayList<String>
        busimessimages = intent.getSerializableExtra("BusinessImages") as ArrayList<String>
        // The product name is wrapped in a font tag and parsed by Html.fromHtml so the action bar
        // title renders in white.
        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + productInfo?.productName + "</font>"))
        inItUi()
        // isLive and network are assigned after inItUi returns; the tag listeners only read isLive
        // when tapped, which cannot happen before onCreate completes.
        val mPrefs = getSharedPreferences("MyPref", Context.MODE_PRIVATE)
        isLive = mPrefs.getString("isLive", "").toString()
        network = NetworkManager(this)
    }

    /**
     * Home closes the screen; the manageadmin item is consumed with no action, so it never reaches
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.manageadmin -> {
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Binds every view, sets fixed label texts, then fills each section in turn: product name,
     * photo counter, description, tags, images, admin controls, address, contact details,
     * specifications and pricing.
     */
    fun inItUi() {
        // Not cancelable, so the user cannot dismiss it while a delete request runs;
        // DeleteBusinessProducts shows it before the request and cancels it afterwards.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait..")
        progressDialog.setCancelable(false)
        ImgView_BusinessImg = findViewById(R.id.ImgView_BusinessImg)
        tv_address = findViewById(R.id.tv_address)
        txtView_headercontactperson = findViewById(R.id.txtView_headercontactperson)
        tvcounttag = findViewById(R.id.tvcounttag)
        tv_businesname = findViewById(R.id.tv_businesname)
        tvcount = findViewById(R.id.tvcount)
        txtView_Productname = findViewById(R.id.txtView_Productname)
        txtView_ContactPersonName = findViewById(R.id.txtView_ContactPersonName)
        tv_contactno = findViewById(R.id.tv_contactno)
        tv_email = findViewById(R.id.tv_email)
        txtView_ProducDesciption = findViewById(R.id.txtView_ProducDesciption)
        tv_headingemail = findViewById(R.id.tv_headingemail)
        tvheading_contactno = findViewById(R.id.tvheading_contactno)
        txPro = findViewById(R.id.txPro)
        tv_editproduct = findViewById(R.id.tv_editproduct)
        tv_delete_product = findViewById(R.id.tv_delete_product)
        cardView_businessimg = findViewById(R.id.cardView_businessimg)
        tv_businesname!!.text = myBusiness.businessName
        predicateLayout = findViewById(R.id.lltags)
        llproducttags = findViewById(R.id.llproducttags)
        ImgView_BusinessImgtag = findViewById(R.id.ImgView_BusinessImgtag)
        lltagImage = findViewById(R.id.lltagImage)
        llproductdesc = findViewById(R.id.llproductdesc)
        view1 = findViewById(R.id.view1)
        ll_p = findViewById(R.id.ll_p)
        tv_manufacturere_title = findViewById(R.id.tv_manufacturere_title)
        tv_manufacturere_value = findViewById(R.id.tv_manufacturere_value)
        tv_brand_title = findViewById(R.id.tv_brand_title)
        tv_brand_value = findViewById(R.id.tv_brand_value)
        tv_packof_title = findViewById(R.id.tv_packof_title)
        tv_packof_value = findViewById(R.id.tv_packof_value)
        tv_unitprice_title = findViewById(R.id.tv_unitprice_title)
        tv_unitprice_value = findViewById(R.id.tv_unitprice_value)
        tv_dimensions_title = findViewById(R.id.tv_dimensions_title)
        tv_dimensions_value = findViewById(R.id.tv_dimensions_value)
        tv_color_title = findViewById(R.id.tv_color_title)
        tv_color_value = findViewById(R.id.tv_color_value)
        tv_weight_title = findViewById(R.id.tv_weight_title)
        tv_weight_value = findViewById(R.id.tv_weight_value)
        tv_rate = findViewById(R.id.tv_rate)
        tv_original_rate = findViewById(R.id.tv_original_rate)
        tv_afterdiscount_rate = findViewById(R.id.tv_afterdiscount_rate)
        tv_discount = findViewById(R.id.tv_discount)
        txtView_headercontactperson!!.text = "Contact Person :"
        tv_editproduct!!.text = "Edit Product / Service"
        tv_delete_product!!.text = "Delete Product"
        tvheading_contactno!!.text = "Contact No :"
        tv_headingemail!!.text = "Email :"
        txPro!!.text = "Product Description :"
        img_delete_description = findViewById<ImageView>(R.id.delete_dec)
        img_edit_description = findViewById<ImageView>(R.id.edit_dec)

        tv_editproduct!!.setOnClickListener(View.OnClickListener {
            showSuccessDialog()
        })

        if (productInfo!!.productName != "") {
            txtView_Productname!!.text = productInfo!!.productName
        }

        // Sets the initial photo counter from photoCount; the image block further down changes its
        // visibility and, for admin images, its text.
        if (productInfo!!.photoCount != "") {
            tvcounttag!!.text = "1/" + productInfo!!.photoCount
        } else {
            tvcounttag!!.visibility = View.INVISIBLE
        }
        // The description is HTML and is rendered with its markup; when empty, the whole
        // description section and its text view are hidden.
        if (productInfo!!.productDescription != "") {
            llproductdesc!!.visibility = View.VISIBLE
            txtView_ProducDesciption!!.text =
                Html.fromHtml(productInfo!!.productDescription)
        } else {
            llproductdesc!!.visibility = View.GONE
            txtView_ProducDesciption!!.visibility = View.GONE
        }


        if (productInfo!!.productTags == "") {
            llproducttags!!.visibility = View.INVISIBLE
        } else {
            val valueSubString = java.util.ArrayList<String>()
            val idSubString = java.util.ArrayList<String>()

            // Tags come as comma-separated "id:#:name" pairs
            val productinfotags =
                productInfo!!.productTags
            // The trailing comma is dropped so split does not yield a final empty item. Example:
            // "12:#:Shoes,15:#:Bags," becomes two items, giving ids ["12","15"] and names
            // ["Shoes","Bags"].
            var productinfotags_ = productinfotags.replace(Regex(",$"), "")
            val separate = productinfotags_.split(Regex("\\,"))
            for (value in separate.indices) {
                val separateTags = separate[value].split(Regex(":#:"))
                // Items that do not split into exactly two parts are skipped; ids are collected
                // here, but only the names are passed to AddTagsLayout.
                if (separateTags.size == 2) {
                    idSubString.add(separateTags[0])
                    valueSubString.add(separateTags[1])
                }

            }


            // One chip per parsed name is added to the product tag row.
            AddTagsLayout(llproducttags!!, valueSubString)
        }


        // The business thumbnail URL is ProfileImage +
        // "Business_Images/<imageFolderName>/<businessId>/<thumbImageName>"; exceptions thrown
        // synchronously by the Glide call are caught and printed, and with no thumbnail the card
        // is hidden.
        if (myBusiness.thumbImageName != null && !myBusiness.thumbImageName.equals("", ignoreCase = true)) {
            cardView_businessimg!!.visibility = View.VISIBLE

            var FinalImagePath =
                Common.ProfileImage + "Business_Images/" + myBusiness.imageFolderName + "/" + myBusiness.businessId + "/" + myBusiness.thumbImageName
            println("FinalImagePath-->$FinalImagePath")

            try {
                Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(FinalImagePath)
                    .into(ImgView_BusinessImg!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            cardView_businessimg!!.visibility = View.GONE
            ImgView_BusinessImg!!.setImageResource(R.drawable.ic_launcher_background)
        }

        // The product's main image is chosen in this order: the admin master mid image under
        // Admin_Product_Images keyed by productId, then the business's original image under
        // Business_Images with businessXProductId as an extra path level, then the launcher
        // background drawable.
        if (productInfo!!.mobileMidImageNameMaster != "") {
            println("!!! 1")
            val FinalImagePath =
                Common.ProfileImage + "Admin_Product_Images/" + productInfo!!.imageFolderNameMaster + "/" + productInfo!!.productId + "/" + productInfo!!.mobileMidImageNameMaster
            println("FinalImagePath!!!-->$FinalImagePath")
            Glide.with(this)
                .setDefaultRequestOptions(options)
                .load(FinalImagePath)
                .into(ImgView_BusinessImgtag)
        } else {
            println("!!! 2")
            if (productInfo!!.originalImageName != "") {
                if (productInfo!!.originalImageName != null && !productInfo!!.originalImageName.equals(
                        "",
                        ignoreCase = true
                    )
                ) {
                    val FinalImagePath =
                        Common.ProfileImage + "Business_Images/" + productInfo!!.imageFolderName + "/" + productInfo!!.businessId + "/" + productInfo!!.businessXProductId + "/" + productInfo!!.originalImageName
                    println("FinalImagePath-->$FinalImagePath")
                    Glide.with(this)
                        .setDefaultRequestOptions(options)
                        .load(FinalImagePath)
                        .into(ImgView_BusinessImgtag)
                } else {
                    println("!!! 3")
                    ImgView_BusinessImgtag!!.setImageResource(R.drawable.ic_launcher_background)
                }
            } else if (productInfo!!.mobileMidImageNameMaster != "") {
                println("!!! 4 originalImageName=" + productInfo!!.originalImageName)
                val FinalImagePath =
                    Common.ProfileImage + "Admin_Product_Images/" + productInfo!!.imageFolderNameMaster + "/" + productInfo!!.productId + "/" + productInfo!!.mobileMidImageNameMaster
                println("FinalImagePath-->\$FinalImagePath")
                Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .load(FinalImagePath)
                    .into(ImgView_BusinessImgtag)
            }
        }
        // Picks the gallery source. If both strings are empty, the counter is hidden and no click
        // is set. If only AdminImage is present, admin URLs are used. Otherwise productImages is
        // used, even when AdminImage is also present. Each item is "x:#:fileName", and index 1
        // supplies the file name.
        if (productInfo!!.productImages == "" && productInfo!!.AdminImage == "") {
            tvcounttag!!.visibility = View.INVISIBLE
        } else if (productInfo!!.productImages == "" && productInfo!!.AdminImage != "") {
            tvcounttag!!.visibility = View.VISIBLE
            val arrayListimage = java.util.ArrayList<String>()

            val productinfotags =
                productInfo!!.AdminImage
            var productinfotags_ = productinfotags.replace(Regex(",$"), "")
            val separate = productinfotags_.split(Regex("\\,"))
            System.out.println("Paths :" + productinfotags_)
            // The label counts the admin images. Example: "a:#:p.jpg,b:#:q.jpg," trims to two
            // items, so the label is "1/2" and two URLs are built.
            tvcounttag!!.setText("1/" + separate.size)
            for (value in separate.indices) {
                val separateTags = separate[value].split(Regex(":#:"))
                arrayListimage.add(
                    Common.ProfileImage + "Admin_Product_Images/" + productInfo!!.imageFolderNameMaster + "/" + productInfo!!.productId + "/" + separateTags[1]
                )

            }

            ImgView_BusinessImgtag!!.setOnClickListener { createViewPagerDialog(arrayListimage) }
        } else {
            // Only visibility changes here; the label keeps the "1/photoCount" text set earlier.
            tvcounttag!!.visibility = View.VISIBLE
            // This local list shadows the field of the same name inside this branch only, so the
            // product-photo listener below captures the local list.
            val busimessimages = java.util.ArrayList<String>()
            val str = productInfo!!.productImages
            val strImage = str.replace(Regex(",$"), "")
            val images = strImage.split(Regex("\\,"))
            System.out.println("Paths :$strImage")
            for (value in images.indices) {
                val separate = images[value].split(Regex(":#:"))
                busimessimages.add(
                    Common.ProfileImage + "Business_Images/" + productInfo!!.imageFolderName + "/" + productInfo!!.businessId + "/" + productInfo!!.businessXProductId + "/" + separate[1]
                )

            }
            ImgView_BusinessImgtag!!.setOnClickListener { createViewPagerDialog(busimessimages) }
        }
        // Past the branch, busimessimages again names the field from the intent, so tvcount counts
        // business images, not product photos.
        val size = busimesstagids.size
        if (busimessimages.size > 0) {
            tvcount!!.visibility = View.VISIBLE
            tvcount!!.text = "1/" + busimessimages.size
        } else {
            tvcount!!.visibility = View.INVISIBLE
        }

        println("myBusiness.getIsAdmin()= " + myBusiness.isAdmin + " myBusiness.getIsOwner= " + myBusiness.isOwner)
        // An isAdmin or isOwner value of "true" in any letter case shows the edit and delete
        // controls; the owner check runs second and can only turn them on, so a non-admin owner
        // still sees them.
        if (myBusiness.isAdmin.equals("true", ignoreCase = true)) {
            tv_delete_product!!.visibility = View.VISIBLE
            tv_editproduct!!.visibility = View.VISIBLE
            view1!!.visibility = View.VISIBLE
            ll_p!!.visibility = View.VISIBLE
        } else {
            tv_delete_product!!.visibility = View.GONE
            tv_editproduct!!.visibility = View.GONE
            view1!!.visibility = View.GONE
            ll_p!!.visibility = View.GONE
        }
        if (myBusiness.isOwner.equals("true", ignoreCase = true)) {
            tv_delete_product!!.visibility = View.VISIBLE
            tv_editproduct!!.visibility = View.VISIBLE
            view1!!.visibility = View.VISIBLE
            ll_p!!.visibility = View.VISIBLE
        }

        // Deletion is delegated to ProductDetailsDeleteClickListener, which receives this
        // activity.
        tv_delete_product!!.setOnClickListener(ProductDetailsDeleteClickListener(this))

        // Tapping the business image opens the pager over the business image list from the intent,
        // and only when that list is non-empty.
        ImgView_BusinessImg!!.setOnClickListener {
            if (busimessimages != null) {
                if (busimessimages.size > 0) {
                    createViewPagerDialog(busimessimages)
                }
            }
        }
        var strBusinessAddress = myBusiness.businessAddress
        var strBusinessAreaName = myBusiness.areaName
        var strBusinessCityName = myBusiness.cityName
        var strBusinessStateName = myBusiness.stateName
        var strBusinessCountryName = myBusiness.countryName
        var strBusinessPincode = myBusiness.pincode
        var strBusinessSerialNumber = myBusiness.businessSerialNumber
        // Each non-empty part gains its own separator, so empty parts leave no stray commas. City
        // text from "~" onward is dropped. Example: address "A", area "B", city "C~D", state "S",
        // country "N", pincode "P" gives "A B C, S, N - P". The final trim removes the trailing
        // space when the pincode is empty.
        if (strBusinessPincode != "") {
            strBusinessPincode = "- $strBusinessPincode"
        }
        if (strBusinessAddress != "") {
            strBusinessAddress += " "
        }
        if (strBusinessAreaName != "") {
            strBusinessAreaName += " "
        }
        if (strBusinessCityName != "") {
            if (strBusinessCityName.contains("~")) {
                strBusinessCityName =
                    strBusinessCityName.substring(0, strBusinessCityName.indexOf("~")).trim()
            }
            strBusinessCityName = "$strBusinessCityName, "
        }
        if (strBusinessStateName != "") {
            strBusinessStateName = "$strBusinessStateName, "
        }
        if (strBusinessCountryName != "") {
            strBusinessCountryName = "$strBusinessCountryName "
        }
        tv_address!!.text =
            (strBusinessAddress + strBusinessAreaName + strBusinessCityName + strBusinessStateName + strBusinessCountryName + strBusinessPincode).trim()

        // An empty email hides both the value and its heading; otherwise a tap sends an
        // ACTION_SEND chooser of type message/rfc822 addressed to the shown text, with a toast
        // when no app can handle it.
        if (myBusiness.email != "") {
            tv_email!!.text = myBusiness.email
        } else {
            tv_email!!.visibility = View.GONE
            tv_headingemail!!.visibility = View.GONE
        }

        if (myBusiness.owner == "") {
            txtView_ContactPersonName!!.visibility = View.GONE
            txtView_headercontactperson!!.visibility = View.GONE
        } else {
            txtView_ContactPersonName!!.visibility = View.VISIBLE
            txtView_headercontactperson!!.visibility = View.VISIBLE
            txtView_ContactPersonName!!.text = myBusiness.owner
        }
        // With a second number present, the field reads "contactNo1 / contactNo2"; otherwise only
        // the first number is shown.
        if (!myBusiness.contactNo2.equals("", ignoreCase = true)) {
            tv_contactno!!.text = myBusiness.contactNo1 + " / " + myBusiness.contactNo2
        } else {
            tv_contactno!!.text = myBusiness.contactNo1
        }
        // Loads the same thumbnail path into the business image view, with the launcher background
        // as the fallback when no thumbnail name exists.
        if (myBusiness.thumbImageName != null && !myBusiness.thumbImageName.equals("", ignoreCase = true)) {
            val FinalImagePath =
                Common.ProfileImage + "Business_Images/" + myBusiness.imageFolderName + "/" + myBusiness.businessId + "/" + myBusiness.thumbImageName
            println("FinalImagePath-->$FinalImagePath")
            Glide.with(this)
                .setDefaultRequestOptions(options)
                .load(FinalImagePath)
                .into(ImgView_BusinessImg!!)
        } else {
            ImgView_BusinessImg!!.setImageResource(R.drawable.ic_launcher_background)
        }
        tv_email!!.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>(tv_email!!.text.toString()))
            try {
                startActivity(Intent.createChooser(intent, "Send mail..."))
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show()
            }
        }

        // Each specification row pairs a title and a value view; both are hidden together when the
        // value is empty, so no orphan label remains.
        if (productInfo!!.manufacturerName != "") {
            tv_manufacturere_value!!.text = productInfo!!.manufacturerName
            tv_manufacturere_title!!.visibility = View.VISIBLE
            tv_manufacturere_value!!.visibility = View.VISIBLE
        } else {
            tv_manufacturere_title!!.visibility = View.GONE
            tv_manufacturere_value!!.visibility = View.GONE
        }


        if (productInfo!!.brandName != "") {
            tv_brand_value!!.text = productInfo!!.brandName
            tv_brand_title!!.visibility = View.VISIBLE
            tv_brand_value!!.visibility = View.VISIBLE
        } else {
            tv_brand_title!!.visibility = View.GONE
            tv_brand_value!!.visibility = View.GONE
        }

        if (productInfo!!.packageQty != "") {
            tv_packof_value!!.text = productInfo!!.packageQty
            tv_packof_title!!.visibility = View.VISIBLE
            tv_packof_value!!.visibility = View.VISIBLE
        } else {
            tv_packof_title!!.visibility = View.GONE
            tv_packof_value!!.visibility = View.GONE
        }

        if (productInfo!!.unitPrice != "") {
            var unitPrice = productInfo!!.unitPrice
            // A trailing ".00" is removed. For example, "250.00"
            // shows as "250".
            if (unitPrice.contains(".00")){
                unitPrice = unitPrice.removeSuffix(".00")
            }
            // The currency symbol is prefixed with no space between it and the amount.
            tv_unitprice_value!!.text = productInfo!!.currencyNameSymbol + unitPrice
            tv_unitprice_title!!.visibility = View.VISIBLE
            tv_unitprice_value!!.visibility = View.VISIBLE
        } else {
            tv_unitprice_title!!.visibility = View.GONE
            tv_unitprice_value!!.visibility = View.GONE
        }

        if (productInfo!!.dimension != "") {
            tv_dimensions_value!!.text = productInfo!!.dimension
            tv_dimensions_title!!.visibility = View.VISIBLE
            tv_dimensions_value!!.visibility = View.VISIBLE
        } else {
            tv_dimensions_title!!.visibility = View.GONE
            tv_dimensions_value!!.visibility = View.GONE
        }

        if (productInfo!!.color != "") {
            tv_color_value!!.text = productInfo!!.color
            tv_color_title!!.visibility = View.VISIBLE
            tv_color_value!!.visibility = View.VISIBLE
        } else {
            tv_color_title!!.visibility = View.GONE
            tv_color_value!!.visibility = View.GONE
        }

        if (productInfo!!.unitValue != "") {
            // Strip a trailing zero fraction only, so values like "0.050" stay intact
            var unitValue = productInfo!!.unitValue
            // The longest suffix is tried first: "2.000" becomes "2", "3.00" becomes "3" and "4.0"
            // becomes "4", while "1.50" ends in none of these and stays as is. The unit name
            // follows after a space, giving for example "3 kg".
            if (unitValue.endsWith(".000")){
                unitValue = unitValue.removeSuffix(".000")
            }
            if (unitValue.endsWith(".00")){
                unitValue = unitValue.removeSuffix(".00")
            }

            if (unitValue.endsWith(".0")){
                unitValue = unitValue.removeSuffix(".0")
            }

            tv_weight_value!!.text = unitValue + " " + productInfo!!.unitName
            tv_weight_title!!.visibility = View.VISIBLE
            tv_weight_value!!.visibility = View.VISIBLE
        } else {
            tv_weight_title!!.visibility = View.GONE
            tv_weight_value!!.visibility = View.GONE
        }


        // An MRP of "", "0" or "0.00" counts as absent, and both rate views are hidden. Values are
        // compared as strings, so "0.0" is not treated as absent.
        if (productInfo!!.productMRP != "" && productInfo!!.productMRP != "0" && productInfo!!.productMRP != "0.00") {
            println("### 1")
            var productMRP_= productInfo!!.productMRP
            // removeSuffix changes the text only when it ends with ".00", so "10.005" passes the
            // contains check but is left as is.
            if (productMRP_.contains(".00")){
                productMRP_ = productMRP_.removeSuffix(".00")
            }
            tv_original_rate!!.text = productInfo!!.currencyNameSymbol + productMRP_
            tv_original_rate!!.setTextColor(resources.getColor(R.color.red))

            if (productInfo!!.saleRate != "" && productInfo!!.saleRate != "0" && productInfo!!.saleRate != "0.00"){
                println("### 2")
                // The comparison is by text, so a sale rate of "450" and an MRP of "450.00" count
                // as different and take the discount branch.
                if (productInfo!!.saleRate == productInfo!!.productMRP) {

                    tv_original_rate!!.visibility = View.VISIBLE
                } else {
                    // The strike-through flag is OR-ed into the existing paint flags, keeping any
                    // flags already set on the view.
                    tv_original_rate!!.setPaintFlags(tv_original_rate!!.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                    tv_original_rate!!.setTextColor(resources.getColor(R.color.gray))
                    var saleRate_ = productInfo!!.saleRate
                    if (saleRate_.contains(".00")){
                        saleRate_ = saleRate_.removeSuffix(".00")
                    }
                    // Example with symbol "$": MRP "500.00", sale "450.00", discount "10.00" and a
                    // discountType other than "2" show "$500" in gray with a strike-through, "
                    // $450" in red and " (10% OFF) " in gray.
                    if (productInfo!!.saleRate != productInfo!!.productMRP && productInfo!!.productMRP != "0" && productInfo!!.productMRP != "0.00") {
                        tv_afterdiscount_rate!!.text =
                            " " + productInfo!!.currencyNameSymbol + saleRate_
                        tv_afterdiscount_rate!!.setTextColor(resources.getColor(R.color.red))
                        tv_afterdiscount_rate!!.visibility = View.VISIBLE
                    } else {
                        tv_afterdiscount_rate!!.visibility = View.GONE
                    }

                    if (productInfo!!.discount != "" && productInfo!!.discount != "0" &&
                        productInfo!!.discount != "0.00"
                    ) {
                        println("### 3")
                        var discount_= productInfo!!.discount
                        if (discount_.contains(".00")){
                            discount_ = discount_.removeSuffix(".00")
                        }

                        val strSaleRate: String
                        // For discountType "2" the label uses the currency symbol, so a discount
                        // of "50.00" reads " (50$OFF) "; any other type gets a percent sign.
                        if (productInfo!!.discountType == "2") {
                            strSaleRate = productInfo!!.currencyNameSymbol + "OFF"
                        } else {
                            strSaleRate = "% OFF"
                        }
                        tv_discount!!.text = " (" + discount_ + strSaleRate  + ") "
                        tv_discount!!.setTextColor(resources.getColor(R.color.gray))
                        tv_discount!!.visibility = View.VISIBLE
                    } else {
                        tv_discount!!.visibility = View.GONE
                    }



                    tv_rate!!.visibility = View.VISIBLE
                    tv_original_rate!!.visibility = View.VISIBLE
                }
            }else {

                // When the sale rate is absent, the MRP stays visible in red with no
                // strike-through as long as its text differs from the sale rate text.
                val saleRate_ = productInfo!!.saleRate.toString()
                if (saleRate_ != productInfo!!.productMRP) {
                    tv_original_rate!!.visibility = View.VISIBLE
                } else {
                    println("### 4")
                    tv_rate!!.visibility = View.GONE
                    tv_original_rate!!.visibility = View.GONE
                    tv_discount!!.visibility = View.GONE
                }

            }
        } else {
            println("### 5")
            tv_rate!!.visibility = View.GONE
            tv_original_rate!!.visibility = View.GONE
        }
    }

    /**
     * Clears the row first, so repeated calls do not add duplicates, then inflates one chip per
     * name with its close icon hidden. The name is stored as the view's tag so the shared listener
     * can read the tapped chip's text.
     */
    fun AddTagsLayout(llpredicatetags: PredicateLayout, separateTags: ArrayList<String>) {
        llpredicatetags!!.removeAllViews()
        for (i in separateTags.indices) {
            val inflater =
                getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(R.layout.simple_txt_business, null)
            val filterName = view.findViewById<View>(R.id.filter) as TextView
            val closeImage = view.findViewById<View>(R.id.widget_title_icon) as ImageView
            closeImage.visibility = View.GONE
            val result = "" + i
            result.lastIndexOf(':')
            filterName.text = separateTags[i]
            filterName.isSingleLine = true
            filterName.tag = separateTags[i]
            // Opens ActivityBusinessTagSearch with the tapped name as "SearchText", unless isLive
            // equals "False" in any letter case.
            filterName.setOnClickListener { v ->
                if (!isLive.equals("False", ignoreCase = true)) {
                    val intent = Intent(
                        this@ActivityProductDetails,
                        ActivityBusinessTagSearch::class.java
                    )
                    intent.putExtra("SearchText", (v.tag).toString())
                    startActivity(intent)
                }
            }
            llpredicatetags!!.addView(
                view,
                ViewGroup.LayoutParams(2, 0)
            )
        }
    }

    /**
     * Builds a title-less dialog that the back button can cancel and the decline button dismisses,
     * holding a ViewPager backed by a new adapter over the given URLs.
     */
    fun createViewPagerDialog(mImageUrls: ArrayList<String>) {
        val yourDialog = Dialog(this, R.style.Theme_Dialog_)
        yourDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        yourDialog.setCancelable(true)
        yourDialog.setContentView(R.layout.dialog_images)
        val mViewPager = yourDialog.findViewById<View>(R.id.pager) as ViewPager
        val declineButton = yourDialog.findViewById<View>(R.id.declineButton) as ImageView
        mCustomPagerAdapter = CustomPagerAdapter_(this, mImageUrls)
        mViewPager.adapter = mCustomPagerAdapter
        declineButton.setOnClickListener { yourDialog.dismiss() }
        yourDialog.show()
    }

    /**
     * Pages one image per URL; getCount is the list size, so an empty list shows no pages.
     */
    inner class CustomPagerAdapter_(var mContext: Context, mResources_: ArrayList<String>) :
        androidx.viewpager.widget.PagerAdapter() {
        var mLayoutInflater: LayoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var mResources = ArrayList<String>()

        override fun getCount(): Int {
            return mResources.size
        }

        /**
         * Both this cast and the one in destroyItem require the root of pager_item to be a
         * LinearLayout.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object` as LinearLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)
            val imageView = itemView.findViewById<View>(R.id.imageView) as TouchImageView
            var path = ""
            // The counter is 1-based, so position 0 of three URLs reads "1/3".
            val strcount = "" + (position + 1) + "/" + mResources.size
            (itemView.findViewById<View>(R.id.tvcount) as TextView).text = strcount
            path = mResources[position]
            println("image= $path")
            if (imageView != null) {
                val path = mResources[position]
                var strReplaceUrl = ""
                try {
                    // Every "Thumb" in the URL becomes "Org", so ".../Thumb_a.jpg" is loaded as
                    // ".../Org_a.jpg"; load exceptions thrown by the call are caught and printed.
                    strReplaceUrl = path.replace("Thumb".toRegex(), "Org")
                    println("After replace url= $strReplaceUrl")
                    Glide.with(mContext)
                            .setDefaultRequestOptions(options)
                            .load(strReplaceUrl)
                            .into(imageView);

                    imageView.setVisibility(View.VISIBLE)
                } catch (e: Exception) {
                    println("Picasso error $e")
                }
            } else {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        mContext,
                        R.drawable.ic_launcher_background
                    )
                )
            }
            // The inflated page is attached and returned as the key object that isViewFromObject
            // and destroyItem later receive.
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as LinearLayout)
        }

        init {
            mResources = mResources_
        }
    }

    /**
     * Runs the delete request as an AsyncTask: onPreExecute shows the progress dialog,
     * doInBackground posts the request and stores the server's status, and onPostExecute acts on
     * that status on the main thread.
     */
    inner class DeleteBusinessProducts(
        businessId: String,
        businessXProductId: String
    ) : AsyncTask<Void?, Void?, Void?>() {
        /**
         * Starts as "", so any network, HTTP or parse failure leaves a value other than "true" and
         * ends in the error toast.
         */
        var getStatus: String = ""
        var BusinessId: String = ""
        var BusinessXProductId: String = ""
        lateinit var jsonObject: JSONObject
        lateinit var data: JSONObject
        lateinit var jsonArray: JSONArray

        init {
            BusinessId = businessId
            BusinessXProductId = businessXProductId
        }

        override fun onPreExecute() {
            progressDialog.show()
        }

        override fun doInBackground(vararg voids: Void?): Void? {
            val baseURL = Common.baseUrlAsyncTask
            // The form body is "Action=deleteproduct" followed by the common WSParam and device id
            // and the two ids, written as raw bytes in a POST.
            val urlParameters: String =
                "Action=deleteproduct&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&BusinessId=" + BusinessId + "&BusinessXProductId=" + BusinessXProductId

            println("Action=mybusinesslist urlParameters = $urlParameters")

            try {
                val url = URL(baseURL)
                val connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                val wr = DataOutputStream(connection.outputStream)
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // Only HTTP 200 is read; any other code leaves getStatus unchanged.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {//Connection Success.
                    val `in` = connection.inputStream
                    val reader = BufferedReader(InputStreamReader(`in`))
                    var inline: String?
                    val response = StringBuilder()
                    try {
                        // Lines are joined without separators, which leaves a JSON body parseable.
                        while (reader.readLine().also { inline = it } != null) {
                            response.append(inline)
                        }
                    } finally {
                        reader.close()
                        connection.disconnect()
                    }
                    val result = response.toString()

                    println("Action=mybusinesslist Response ==$result")

                    jsonObject = JSONObject(result)

                    // getString throws JSONException when "status" is missing; the catch below
                    // leaves getStatus as it was.
                    getStatus = jsonObject.getString("status")

                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * A status of "true" opens ActivityBusinessName with the same myBusiness and closes this
         * screen; any other value shows a toast. The progress dialog is cancelled in both cases.
         */
        override fun onPostExecute(aVoid: Void?) {
            if (getStatus != null) {
                if (getStatus == "true") {
                    if (getStatus == "true") {
                        val intent = Intent(
                            this@ActivityProductDetails,
                            ActivityBusinessName::class.java
                        )
                        intent.putExtra(
                            "myBusiness",
                            myBusiness as Serializable
                        )
                        startActivity(intent)
                        finish()
                    }
                } else {
                    Toast.makeText(
                        this@ActivityProductDetails,
                        "Something Went Wrong",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            progressDialog.cancel()
        }
    }

    /**
     * Shows a Falert dialog built around a custom view with its built-in buttons disabled and
     * auto-dismiss off, so each button handler dismisses the alert itself before navigating.
     */
    fun showSuccessDialog() {
        val layoutInflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val customView = layoutInflater.inflate(R.layout.dialog_edit_post, null, false)

        val falert = Falert(this)
            .customView(customView)
            .setAutoDismiss(false)
            .setCancelableTouchOutside(true)

            .setHeaderIcon(resources.getDrawable(R.drawable.edit_post_circle))
            .setAlertRadius(40)
            .setHeaderIconEnable(true)
            .setButtonEnable(false)


        val bt_featured = customView.findViewById<View>(R.id.bt_features) as Button
        val bt_post = customView.findViewById<View>(R.id.bt_post) as Button
        val bt_photos = customView.findViewById<View>(R.id.bt_photos) as Button
        bt_post.text = "Edit Product Details"
        bt_photos.text = "Add / Edit product photos"
        bt_featured.visibility = View.VISIBLE


        bt_photos.setOnClickListener {
            falert!!.dismissAlert()
            // This assigns the activity's own intent property rather than a local value, and the
            // screen stays open, so returning from the photo editor lands here again.
            intent = Intent(this@ActivityProductDetails, ActivityAddProductImages::class.java)
            intent.putExtra("productInfo", productInfo as Serializable?)
            intent.putExtra("isEdit", true)
            startActivity(intent)
        }

        // The features and edit buttons pass productInfo to their screens and finish this one, so
        // going back skips past it.
        bt_featured.setOnClickListener {
            falert!!.dismissAlert()
            val productInfo = productInfo
            val intent = Intent(this@ActivityProductDetails, ActivityAddFeatures::class.java)
            intent.putExtra("productInfo", productInfo as Serializable)
            startActivity(intent)
            finish()
        }

        bt_post.setOnClickListener {
            falert!!.dismissAlert()
            val productInfo = productInfo
            val intent = Intent(this@ActivityProductDetails, ActivityAddBusinessProduct::class.java)
            intent.putExtra("productInfo", productInfo as Serializable)
            intent.putExtra("isEdit", true)
            startActivity(intent)
            finish()
        }

        // Shown through the support fragment manager with an empty tag.
        falert!!.show(supportFragmentManager, "")
    }
}
