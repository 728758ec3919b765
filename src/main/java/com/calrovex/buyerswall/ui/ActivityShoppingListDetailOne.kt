/*
 * Shows, for one shopping list, the shops that stock its items, with each shop's sale total,
 * original total and saving. onCreate reads the list id and location ids from the intent, sets up
 * the toolbar, list and skeleton, then runs GetMyPost. GetMyPost posts a compareshoppinglist
 * request on a worker thread and, back on the main thread, fills two lists: per-shop totals in
 * arr_shoppinglist, which the adapter shares and shows, and per-product rows in
 * arr_shoppinglist_two. Tapping a row passes only that shop's product rows to
 * ActivityShoppingListDetailTwo, and tapping the shop name opens ActivityBusinessName. Pull to
 * refresh resets the paging fields and runs a new GetMyPost.
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingListDetail
import com.calrovex.buyerswall.data.ShoppingListDetailTwo
import com.calrovex.buyerswall.util.GridItemDecoration
import android.widget.TextView
import java.io.DataOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

// The row views of item_shoppinglistdetail_one, found by id.
private val View.tv_shop_name get() = findViewById<TextView>(R.id.tv_shop_name)
/**
 * Each of these properties runs findViewById again on every access, so bindView repeats the lookup
 * each time it touches a view.
 */
private val View.tv_address get() = findViewById<TextView>(R.id.tv_address)
private val View.tv_price1 get() = findViewById<TextView>(R.id.tv_price1)
private val View.tv_price2 get() = findViewById<TextView>(R.id.tv_price2)
private val View.tv_viewallproduct get() = findViewById<TextView>(R.id.tv_viewallproduct)
private val View.tv_saveamnt get() = findViewById<TextView>(R.id.tv_saveamnt)

/**
 * The adapter and the task are inner classes, so they read and write this activity's fields, such
 * as Currency and both lists, and use its context to start screens.
 */
class ActivityShoppingListDetailOne : AppCompatActivity() {

    lateinit var toolbar: Toolbar

    lateinit var recyclerView: RecyclerView
    lateinit var progressDialog: ProgressDialog
    lateinit var skeleton: Skeleton
    lateinit var pulltorefresh: PullRefreshLayout


    // Pull to refresh resets these paging fields to their starting values, and GetMyPost clears
    // loading_More after it handles a response.
    var isLastPage_ = false
    private var currentPage: Int = 1
    var endIndex: Int = Common.itemPerPage.toInt()
    var current_pos: Int = 0
    var activestatus: String = "1"

    var loading_More = false

    lateinit var layoutManager: LinearLayoutManager

    // One entry per shop from dtFinalRet1; the adapter holds this same list object.
    var arr_shoppinglist = ArrayList<ShoppingListDetail>()
    // One entry per product per shop from dtShoppingListIL, linked to a shop row by BusinessId.
    var arr_shoppinglist_two = ArrayList<ShoppingListDetailTwo>()
    // A BusinessId is appended for every product row, so a shop's id appears once per product it
    // stocks.
    var arr_businessids = ArrayList<String>()


    val shopsAdapter = PublicPostAdapter()

    var searchtext: String = ""

    // Read from the response before setShops is called, so every bound row gets the currency
    // prefix in its price texts.
    var Currency: String = ""
    // These ids keep their empty defaults when the intent has no extras, and are then sent empty
    // in the request body.
    var ShoppingListId: String = ""
    var CountryId: String=""
    var StateId: String=""
    var DistrictId: String=""
    var CityId: String=""
    var AreaId: String=""
    var ShoppingListName: String=""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard hidden when the screen opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_messagelist)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)

        supportActionBar!!.setElevation(0f);


        val intent = intent
        if (intent.extras != null) {
            ShoppingListId = intent.getStringExtra("ShoppingListId")
            CountryId = intent.getStringExtra("CountryId")
            StateId = intent.getStringExtra("StateId")
            DistrictId = intent.getStringExtra("DistrictId")
            CityId = intent.getStringExtra("CityId")
            AreaId = intent.getStringExtra("AreaId")
            ShoppingListName = intent.getStringExtra("ShoppingListName")

        }
        // The name is wrapped in a font tag to draw it white, and Html.fromHtml parses any markup
        // that the name itself contains.
        supportActionBar!!.title=Html.fromHtml("<font color='#FFFFFF'>" + ShoppingListName + "</font>")


        initView()

        // Offline, no request starts and the skeleton shown in initView stays up, because only
        // onPostExecute calls showOriginal.
        if (Common.isInternetConnected(this)) {
            GetMyPost().execute()

        } else {
            Common.showToast(this, Common.internetMsg, 1)
        }


    }


    private fun initView() {


        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)


        recyclerView = findViewById(R.id.recyclerView)
        // The skeleton masks the list with item_mypost_skeleton rows until GetMyPost's
        // onPostExecute reveals the real rows.
        skeleton = recyclerView.applySkeleton(R.layout.item_mypost_skeleton)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5F
        skeleton.maskColor = Color.parseColor("#c5c4c4")

        pulltorefresh = findViewById(R.id.pulltorefresh)

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)



        layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(shopsAdapter)
        // The adapter keeps this same ArrayList object, because the cast in setShops does not
        // copy it, so later changes to arr_shoppinglist change what the adapter shows.
        shopsAdapter.setShops(arr_shoppinglist)
        shopsAdapter.notifyDataSetChanged()


        // Online, a refresh empties the shop list, resets paging and starts a fresh GetMyPost,
        // which stops the spinner when it finishes; offline, the spinner is stopped here and a
        // toast is shown.
        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")
                if (Common.isInternetConnected(this@ActivityShoppingListDetailOne)) {
                    arr_shoppinglist.clear()
                    currentPage = 1
                    Common.itemPerPage.toInt()

                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0

                    GetMyPost().execute()

                } else {
                    pulltorefresh.setRefreshing(false)
                    Common.showToast(
                        this@ActivityShoppingListDetailOne,
                        Common.internetMsg
                    )
                }
            }
        })


        recyclerView.addItemDecoration(GridItemDecoration(23, 1))


    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    // Binds one row per shop from the list handed to setShops, inflating
    // item_shoppinglistdetail_one for each.
    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Starts empty and is replaced by the activity's list in setShops.
         */
        private var listOfPosts = arrayListOf<ShoppingListDetail>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_shoppinglistdetail_one, parent, false)
            return PublicPostGridViewHolder(view)
        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        override fun onBindViewHolder(mPostHolder: RecyclerView.ViewHolder, position: Int) {

            // There is only one view type, so every holder made by onCreateViewHolder is a
            // PublicPostGridViewHolder.
            val holder = mPostHolder as PublicPostGridViewHolder
            holder.setPosition(position)
            val shop = listOfPosts[position]
            holder.bindView(shop)
        }


        /**
         * The cast succeeds only when the caller passes an ArrayList; any other List
         * implementation throws ClassCastException.
         */
        fun setShops(shops: List<ShoppingListDetail>) {
            this.listOfPosts = shops as ArrayList<ShoppingListDetail>
            notifyDataSetChanged()
        }

        //instantiating individual items into view
        inner class PublicPostGridViewHolder(itemview: View) :
            RecyclerView.ViewHolder(itemview){


            var position_ = 0

            fun setPosition(position: Int) {
                position_ = position
            }

            /**
             * Every branch below sets both visibility and text, so a recycled holder never shows
             * values left over from a shop it bound earlier.
             */
            fun bindView(shop: ShoppingListDetail) {
                itemView.tv_shop_name.text=shop.BusinessName

                itemView.tv_shop_name.setOnClickListener{
                    val intent = Intent(this@ActivityShoppingListDetailOne,
                        ActivityBusinessName::class.java)
                    intent.putExtra("BUSINESSID", shop.BusinessId.toString())
                    startActivity(intent)
                }



                // The address is "area, city", or just the city when the area name is empty; for
                // example, AreaName "North" and CityName "Lakeside" give "North, Lakeside", while
                // an empty AreaName gives "Lakeside".
                var areaname= ""
                var address = ""

                if(!shop.AreaName.equals("")){
                    areaname = shop.AreaName
                }

                if(areaname.equals("")){
                    address = shop.CityName
                }else{
                    address = areaname+", " +shop.CityName
                }

                itemView.tv_address.text=""+address

                // The sale total always shows, for example Currency "$" and AMTTotal "120" give "$
                // 120".
                itemView.tv_price2.text= "" +Currency + " " + shop.AMTTotal

                // The original price is only shown, struck through, when there is a saving
                if (shop.Saving.equals("") || shop.Saving.equals("0")){
                    // The strike-through flag is left on the view here, but the view is hidden in
                    // this branch.
                    itemView.tv_price1.visibility = View.GONE
                    itemView.tv_viewallproduct.text = "View all products"
                    itemView.tv_saveamnt.text = ""
                }else{
                    itemView.tv_price1.visibility = View.VISIBLE
                    itemView.tv_price1.text= Currency + " " +shop.MRPTotal
                    itemView.tv_price1.paintFlags = itemView.tv_price1.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    itemView.tv_price1.setTextColor(resources.getColor(R.color.gray))

                    itemView.tv_viewallproduct.text = "View all products to save"
                    itemView.tv_saveamnt.text= Currency + " " +shop.Saving
                }


                // Each tap scans every product row and keeps those whose BusinessId equals this
                // shop's, so the next screen receives only this shop's products.
                itemView.setOnClickListener {
                    val arr_BUYRDATA = ArrayList<ShoppingListDetailTwo>()
                    for (h_pos in 0 until arr_shoppinglist_two.size) {
                        if (shop.BusinessId.equals(arr_shoppinglist_two[h_pos].BusinessId)){
                            arr_BUYRDATA.add( arr_shoppinglist_two[h_pos])
                        }
                    }


                    val intent = Intent(itemView.context, ActivityShoppingListDetailTwo::class.java).apply {
                        // The filtered list is sent as a Serializable extra, so
                        // ShoppingListDetailTwo objects must be serializable for the intent to be
                        // written.
                        putExtra("ShoppingList", arr_BUYRDATA as Serializable)
                        putExtra("ShoppingListName", ShoppingListName)
                        putExtra("Currency", Currency)
                        putExtra("TotalSavings", shop.Saving)
                        putExtra("SaleAmount", shop.AMTTotal)
                        // The receiving screen must read these exact key strings, including
                        // "OrignalAmount".
                        putExtra("OrignalAmount", shop.MRPTotal)
                    }
                    itemView.context.startActivity(intent)


                }


            }

        }

    }




    // The toolbar's up arrow closes this screen; other items go to the default handling.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

    }


    // The three stages run in order: onPreExecute and onPostExecute on the main thread,
    // doInBackground on a worker thread, with the fields below carrying the result between them.
    // An AsyncTask instance runs only once, so each load or refresh creates a new GetMyPost.
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {


        /**
         * Stays empty unless a 200 response parses and carries a "status" field; only "true" leads
         * to parsing in onPostExecute.
         */
        var getStatus: String = ""
        var position: Int = 0
        var jsonObject: JSONObject? = null

        /**
         * Both lists are emptied before the request, and the skeleton covers the list while it
         * loads.
         */
        override fun onPreExecute() {
            skeleton.showSkeleton()
            arr_shoppinglist.clear()
            arr_shoppinglist_two.clear()

        }

        override fun doInBackground(vararg params: Void?): Void? {

            val url = Common.baseUrlAsyncTask
            // A form-style POST body naming the compareshoppinglist action, the device, the
            // shopping list and the five location ids.
            val my_posts_param =
                "Action=compareshoppinglist&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id+ "&ShoppingListId=" + ShoppingListId + "&CountryId=" + CountryId + "&StateId=" + StateId + "&DistrictId=" + DistrictId + "&CityId=" + CityId + "&AreaId=" + AreaId

            System.out.println("my_posts url param ="+my_posts_param)

            var mmconn: HttpURLConnection? = null
            try {
                val myurl: URL = URL(url)
                mmconn = myurl.openConnection() as HttpURLConnection
                mmconn.requestMethod = "POST"
                mmconn.doOutput = true
                // writeBytes keeps only the low eight bits of each char, so the body is sent as
                // one byte per character.
                val localhttpWriter = DataOutputStream(mmconn.outputStream)
                // use closes the output stream once the body is written, before the response is
                // read.
                localhttpWriter.use {
                    localhttpWriter.writeBytes(my_posts_param)
                    localhttpWriter.flush()
                }
                // Any other response code leaves jsonObject null and getStatus empty, so
                // onPostExecute only hides the spinner and skeleton.
                if (mmconn.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseStream = mmconn.inputStream
                    val jsonString = responseStream.use { Common.streamToString(it) }
                    println("jsonString Country List==" + jsonString)

                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }
            } catch (e: IOException) {
                // The spinner belongs to the UI, so it is stopped on the main thread; getStatus
                // keeps its earlier value, so nothing gets parsed.
                runOnUiThread { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } catch (e: JSONException) {
                runOnUiThread { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } finally {
                // Runs on every path, success or exception, so the connection is always released.
                mmconn?.disconnect()
            }

            return null
        }


        override fun onPostExecute(result: Void?) {
            // The spinner and skeleton are cleared whatever the outcome, so a failed load shows
            // the emptied list rather than the skeleton.
            pulltorefresh.setRefreshing(false)
            skeleton.showOriginal()
            if (getStatus != null) {

                if (getStatus.equals("true")) {
                    try {
                        if (getStatus.equals("true")) {
                            // "data" holds two arrays, dtFinalRet1 with one total per shop and
                            // dtShoppingListIL with one row per product; Currency sits at the top
                            // level. A missing one throws into the outer catch, and the lists stay
                            // empty.
                            val jsonObj_data: JSONObject = jsonObject!!.getJSONObject("data")
                            Currency = jsonObject!!.getString("Currency")
                            val jArray = jsonObj_data.getJSONArray("dtFinalRet1")
                            val jArray_Details = jsonObj_data.getJSONArray("dtShoppingListIL")
                            var jObj_: JSONObject
                            arr_shoppinglist.clear()
                            arr_shoppinglist_two.clear()
                            // A shop row missing any key is skipped by the inner catch, and the
                            // remaining rows still load.
                            for (i in 0 until jArray.length()) {
                                try {
                                    val jo_inside = JSONObject(jArray.get(i).toString())

                                    jObj_ = jo_inside
                                    val BusinessId = jObj_.getString("BusinessId")
                                    val BusinessName = jObj_.getString("BusinessName")
                                    val BusinessSerialNumber = jObj_.getString("BusinessSerialNumber")
                                    val AreaName = jObj_.getString("AreaName")
                                    val CityName = jObj_.getString("CityName")
                                    val SubDistrictCountyName = jObj_.getString("SubDistrictCountyName")
                                    val StateName = jObj_.getString("StateName")
                                    val CountryName = jObj_.getString("CountryName")
                                    val ItemCount = jObj_.getString("ItemCount")
                                    val MRPTotal = jObj_.getString("MRPTotal")
                                    val AMTTotal = jObj_.getString("AMTTotal")
                                    val saving = jObj_.getString("Saving")
                                    // Arguments follow ShoppingListDetail's constructor order,
                                    // with Saving last; bindView reads AMTTotal, MRPTotal and
                                    // Saving from it.
                                    arr_shoppinglist.add(
                                        ShoppingListDetail (BusinessId, BusinessName, BusinessSerialNumber, AreaName,
                                            CityName, SubDistrictCountyName, StateName, CountryName, ItemCount,
                                            MRPTotal, AMTTotal, saving)
                                    )
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }

                            // Product rows are parsed the same way, and a bad row is skipped
                            // without stopping the loop.
                            for (ttt in 0 until jArray_Details.length()) {
                                try {
                                    val jo_inside = JSONObject(jArray_Details.get(ttt).toString())

                                    jObj_ = jo_inside
                                    val BusinessId = jObj_.getString("BusinessId")
                                    val BusinessName = jObj_.getString("BusinessName")
                                    val ProductId = jObj_.getString("ProductId")
                                    val ProductName = jObj_.getString("ProductName")
                                    val UnitPriceCurrencyId = jObj_.getString("UnitPriceCurrencyId")
                                    val UnitPrice = jObj_.getString("UnitPrice")
                                    val UnitId = jObj_.getString("UnitId")
                                    val UnitValue = jObj_.getString("UnitValue")
                                    val CurrencyId = jObj_.getString("CurrencyId")
                                    val SaleRate = jObj_.getString("SaleRate")
                                    val ProductMRP = jObj_.getString("ProductMRP")

                                    arr_businessids.add(BusinessId)

                                    arr_shoppinglist_two.add(ShoppingListDetailTwo( BusinessId, BusinessName, ProductId, ProductName,
                                        UnitPriceCurrencyId, UnitPrice, UnitId, UnitValue, CurrencyId, SaleRate, ProductMRP))
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }

                            // The same adapter is set again, and setShops then receives the list
                            // it already holds; its notifyDataSetChanged is what draws the new
                            // rows.
                            recyclerView.adapter = shopsAdapter

                            shopsAdapter.setShops(arr_shoppinglist)
                            shopsAdapter.notifyDataSetChanged()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                // Cleared after the response is handled, whether or not any rows were parsed.
                loading_More = false
            }

        }
    }




}
