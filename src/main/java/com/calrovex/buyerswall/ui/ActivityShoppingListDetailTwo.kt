/*
 * Shows one shopping list whose data arrives entirely through intent extras: onCreate copies the
 * list name, currency, product rows and three totals into fields, and initView then fills the
 * header totals and hands the rows to the inner adapter. The adapter's view holders print each
 * row's sale price and, when it differs from the MRP, also show the MRP struck through in gray. No
 * data is loaded over the network here, and rows are shown exactly in the order they arrive.
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingListDetailTwo
import com.calrovex.buyerswall.util.GridItemDecoration

import java.util.ArrayList

class ActivityShoppingListDetailTwo : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    lateinit var skeleton: Skeleton
    private var currentPage = 1
    lateinit var layoutManager: LinearLayoutManager
    var current_pos = 0
    var loading_More = false
    lateinit var progressDialog: ProgressDialog
    /**
     * Parsed when the activity object is constructed, so a Common.itemPerPage that is not an
     * integer string throws NumberFormatException before onCreate runs.
     */
    var endIndex = Integer.parseInt(Common.itemPerPage)
    var activestatus = "1"
    var arr_shoppinglist = ArrayList<ShoppingListDetailTwo>()
    /**
     * An inner-class instance, so while binding rows it reads the activity's Currency field as set
     * from the intent.
     */
    val productsAdapter = PublicPostAdapter()
    var searchtext = ""
    var isLastPage_ = false
    var Currency=""
    var ShoppingListName=""
    var TotalSavings=""
    var SaleAmount=""
    var OrignalAmount=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_shoppinglistdetail_two)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0F)
        val intent = getIntent()
        // Once any extra is present, all six are expected: getStringExtra returns null for a
        // missing key and the cast to String then throws.
        if (intent.getExtras() != null) {
            ShoppingListName  = intent.getStringExtra("ShoppingListName") as String
            Currency   = intent.getStringExtra("Currency") as String
            // The extra must be a serialized ArrayList; the element type is not checked by this
            // cast, so a wrong element type only fails later when a row is read.
            arr_shoppinglist = intent.getSerializableExtra("ShoppingList") as ArrayList<ShoppingListDetailTwo>
            TotalSavings = intent.getStringExtra("TotalSavings") as String
            SaleAmount = intent.getStringExtra("SaleAmount") as String
            OrignalAmount = intent.getStringExtra("OrignalAmount") as String
        }
        // The list name is placed inside a font tag so the toolbar title renders white; any markup
        // inside the name is interpreted as well.
        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + ShoppingListName + "</font>"))
        initView()
    }

    lateinit var recyclerView: RecyclerView
    lateinit var tv_price1: AppCompatTextView
    lateinit var tv_price2: AppCompatTextView
    lateinit var tv_price3: AppCompatTextView
    private fun initView() {

        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        recyclerView = findViewById(R.id.recyclerView)
        // Covers the list with 7 placeholder rows built from the skeleton layout.
        skeleton = recyclerView.applySkeleton(R.layout.item_mypost_skeleton, 7)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5f
        skeleton.maskColor = Color.parseColor("#c5c4c4")
        tv_price1 = findViewById<View>(R.id.tv_price1) as AppCompatTextView
        tv_price2 = findViewById<View>(R.id.tv_price2) as AppCompatTextView
        tv_price3 = findViewById<View>(R.id.tv_price3) as AppCompatTextView

        // The header is filled only when TotalSavings is not exactly the text "0", so "0.00" still
        // fills it. Example: Currency "INR", OrignalAmount "500", SaleAmount "450", TotalSavings
        // "50" gives a struck "INR 500", then "INR 450" and "Total Savings INR 50".
        if(!TotalSavings.equals("0")) {
            tv_price1. setText(Currency+" "+OrignalAmount)
            tv_price1. setPaintFlags(tv_price1. getPaintFlags() or  Paint.STRIKE_THRU_TEXT_FLAG)
            tv_price2. setText(Currency+" "+SaleAmount)
            tv_price3. setText("Total Savings "+Currency+" "+TotalSavings)
        }


        // Replaces the dialog built at the start of initView with an identical one.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = productsAdapter
        // The adapter keeps this same ArrayList reference rather than a copy.
        productsAdapter.setProducts(arr_shoppinglist)
        productsAdapter.notifyDataSetChanged()
        recyclerView.addItemDecoration(GridItemDecoration(23, 1))

    }

    // Placeholder that always throws NotImplementedError.
    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var listOfPosts: ArrayList<ShoppingListDetailTwo> = ArrayList()
        fun setProducts(products: List<ShoppingListDetailTwo>){
            // Throws ClassCastException if given a List that is not an ArrayList.
            this.listOfPosts = products as ArrayList<ShoppingListDetailTwo>
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_shoppinglistdetail_two, parent, false)
            return PublicPostGridViewHolder(view)
        }

        override fun getItemCount() = listOfPosts.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PublicPostGridViewHolder).setPosition(position)
            val product = listOfPosts[position]
            holder.bindView(product)
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview){
            var position_=0
            fun setPosition(position:Int){
                position_=position
            }

            fun bindView(product: ShoppingListDetailTwo) {

                var  view = itemView.findViewById<TextView>(R.id.tv_productname)
                view.setText(product.ProductName)
                itemView.findViewById<TextView>(R.id.tv_price2).setText(Currency+" "+product.SaleRate)
                // Compared with equals, so the two values must be equal objects of the same type;
                // otherwise the struck MRP line is shown.
                if (product.SaleRate.equals(product.ProductMRP)) {
                    var view1 = itemView.findViewById<TextView>(R.id.tv_price1)
                    view1.setVisibility(View.GONE)

                } else {
                    var view1 = itemView.findViewById<TextView>(R.id.tv_price1)
                    // A recycled holder may have had this view set GONE by an earlier row, so
                    // visibility has to be restored here.
                    view1.setVisibility(View.VISIBLE)

                    itemView.findViewById<TextView>(R.id.tv_price1).setText(Currency+" "+product.ProductMRP)

                    var view2 = itemView.findViewById<TextView>(R.id.tv_price1)
                    var view3 = itemView.findViewById<TextView>(R.id.tv_price1)
                    // Every lookup in this branch returns the same tv_price1 view; the strike flag
                    // is ORed into its existing paint flags.
                    view2.setPaintFlags(view3.getPaintFlags() or  Paint.STRIKE_THRU_TEXT_FLAG)
                    var view4 = itemView.findViewById<TextView>(R.id.tv_price1)
                    view4.setTextColor(resources.getColor(R.color.gray))

                }

            }
        }
    }
    /**
     * The toolbar's back arrow closes this screen, and the call still falls through to the
     * superclass, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home ->     finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
