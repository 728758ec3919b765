package com.calrovex.buyerswall.ui

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.models.ProductInfoAllList

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private val arrBusiness: ArrayList<ProductInfoAllList> = arrayListOf()



    /**
     * Inner class, so every adapter holds a reference to its activity. It renders rows from the
     * list passed in, not from the activity's own arrBusiness.
     */
    inner class MyListAdapter(arrBusiness: ArrayList<ProductInfoAllList>, context: Context) : RecyclerView.Adapter<MyListAdapter.ViewHolder>() {

        private var arrBusiness = ArrayList<ProductInfoAllList>()
        private var context: Context

        private var options: RequestOptions


        // fun to inflate the item layout and give the look to our row
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyListAdapter.ViewHolder {

            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_productinfo_all_list, parent, false)
            return ViewHolder(view)
        }

        // fun to inflate the values with respect to the position and id
        override fun onBindViewHolder(holder: MyListAdapter.ViewHolder, position: Int) {

            holder.tv_moredetails!!.text="More Details"
            if (arrBusiness[position].manufacturerName!="") {
                // The label and the value share one TextView through inline HTML, so the separate
                // value view is always hidden here.
                holder.tv_manufacturere_title!!.text = Html.fromHtml("Manufacturer: <font color=black>" + arrBusiness[position].manufacturerName + "</font>")
                holder.tv_manufacturere_title!!.visibility = View.VISIBLE
                holder.tv_manufacturere_value!!.visibility = View.GONE
            }
            else
            {
                holder.tv_manufacturere_title!!.visibility = View.GONE
                holder.tv_manufacturere_value!!.visibility = View.GONE
            }

            if (arrBusiness[position].brandName!="") {
                holder.tv_brand_title!!.text = Html.fromHtml("Brand: <font color=black>" + arrBusiness[position].brandName + "</font>")
                holder.tv_brand_title!!.visibility = View.VISIBLE
                holder.tv_brand_value!!.visibility = View.GONE
            }
            else
            {
                holder.tv_brand_title!!.visibility = View.GONE
                holder.tv_brand_value!!.visibility = View.GONE
            }

            // A value equal to the literal "Package Qty" is treated as empty and hides the row, as
            // a blank value does.
            if (arrBusiness[position].packageQty!="" && !arrBusiness[position].packageQty.equals("Package Qty"))
            {
                holder.tv_packof_value!!.text=arrBusiness[position].packageQty
                holder.tv_packof_title!!.visibility = View.VISIBLE
                holder.tv_packof_value!!.visibility = View.VISIBLE
            }
            else
            {
                holder.tv_packof_title!!.visibility = View.GONE
                holder.tv_packof_value!!.visibility = View.GONE
            }


            if (arrBusiness[position].unitPrice!="")
            {
                var unitPrice=arrBusiness[position].unitPrice
                // contains/replace removes ".00" anywhere in the string, so "12.00" shows as "12".
                // "0.00" becomes "0", and the row is then hidden below.
                if (unitPrice.contains(".00")) {
                    unitPrice=unitPrice.replace(".00", "")
                }

                if (unitPrice!="0") {
                    holder.tv_unitprice_value!!.text =
                        arrBusiness[position].currencyNameSymbol + unitPrice
                    holder.tv_unitprice_title!!.visibility = View.VISIBLE
                    holder.tv_unitprice_value!!.visibility = View.VISIBLE
                }
                else
                {
                    holder.tv_unitprice_title!!.visibility = View.GONE
                    holder.tv_unitprice_value!!.visibility = View.GONE
                }
            }
            else
            {
                holder.tv_unitprice_title!!.visibility = View.GONE
                holder.tv_unitprice_value!!.visibility = View.GONE
            }

             if (arrBusiness[position].dimension!="")
             {
                 holder.tv_dimensions_value!!.text=arrBusiness[position].dimension
                 holder.tv_dimensions_title!!.visibility = View.VISIBLE
                 holder.tv_dimensions_value!!.visibility = View.VISIBLE
             }
            else
             {
                 holder.tv_dimensions_title!!.visibility = View.GONE
                 holder.tv_dimensions_value!!.visibility = View.GONE
             }

            if (arrBusiness[position].color!="")
            {
                holder.tv_color_value!!.text=arrBusiness[position].color
                holder.tv_color_title!!.visibility = View.VISIBLE
                holder.tv_color_value!!.visibility = View.VISIBLE
            }
            else
            {
                holder.tv_color_title!!.visibility = View.GONE
                holder.tv_color_value!!.visibility = View.GONE
            }

            if (arrBusiness[position].unitValue!="") {

                // strip trailing zero decimals only, so values like "2.050" stay intact
                var unitValue=arrBusiness[position].unitValue
                // Longest suffix first, so "2.000" becomes "2" in one step and the later checks do
                // nothing. "5.0" becomes "5", and "1.500" is kept as is.
                if (unitValue.endsWith(".000")) {
                    unitValue=unitValue.removeSuffix(".000")
                }

                if (unitValue.endsWith(".00")) {
                    unitValue=unitValue.removeSuffix(".00")
                }
                if (unitValue.endsWith(".0")) {
                    unitValue=unitValue.removeSuffix(".0")
                }
                // A weight that reduces to zero ("0.000" becomes "0") hides the whole weight row
                // instead of showing "0" and a unit.
                if (unitValue!="0" && unitValue!="00") {
                    holder.tv_weight_value!!.text = unitValue + " " + arrBusiness[position].unitName
                    holder.tv_weight_title!!.visibility = View.VISIBLE
                    holder.tv_weight_value!!.visibility = View.VISIBLE
                }
                else
                {
                    holder.tv_weight_title!!.visibility = View.GONE
                    holder.tv_weight_value!!.visibility = View.GONE
                }
            }
            else
            {
                holder.tv_weight_title!!.visibility = View.GONE
                holder.tv_weight_value!!.visibility = View.GONE
            }
            holder.image_edit!!.visibility=View.GONE
            holder.image_delete!!.visibility=View.GONE
            holder.tv_productname!!.text=arrBusiness[position].productName

            if (arrBusiness[position].productImageCount!="")
            {
                // The badge always starts at the first image, e.g. "1/4" for four images.
                holder.tvcount!!.text="1/"+arrBusiness[position].productImageCount
            }
            else
            {
                holder.tvcount!!.visibility=View.INVISIBLE
            }


            // The admin product image is used only when the count is not "0" and there is no
            // business image. Otherwise the business image is used, and with neither, the card is
            // hidden.
            if (!arrBusiness[position].productImageCount.equals("0") && arrBusiness[position].businessProductImage.equals(""))
            {
                // Path layout is base, then Admin_Product_Images, then folder, then product id,
                // then the mobile mid-size image name.
                var FinalImagePath= Common.ProfileImage+"Admin_Product_Images/"+arrBusiness[position].imageFolderName+"/"+arrBusiness[position].productId+"/"+arrBusiness[position].mobileMidImageName
                println("FinalImagePath-->$FinalImagePath")
                Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(FinalImagePath).into(holder.imgView_BusinessImg!!)
            }

            else if (!arrBusiness[position].businessProductImage.equals("") && arrBusiness[position].businessProductImage!=null && !arrBusiness[position].businessProductImage.equals("",ignoreCase=true)) {
                holder.cardView!!.visibility=View.VISIBLE
                var FinalImagePath= Common.ProfileImage+"Business_Images/"+arrBusiness[position].businessProductImage
                println("FinalImagePath-->$FinalImagePath")
                Glide.with(context)
                    .setDefaultRequestOptions(options)
                    .load(FinalImagePath).into(holder.imgView_BusinessImg!!)
            }
            else
            {
                holder.cardView!!.visibility=View.GONE
                holder.imgView_BusinessImg!!.setImageResource(R.drawable.ic_launcher_background)
            }


            // The listener is replaced on every bind and reads arrBusiness at the bound position
            // when clicked. Empty fields keep whatever text the dialog layout defines.
            holder.ll_parent!!.setOnClickListener {


                val dialog = Dialog(context)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(R.layout.dialog_moredetail)
                dialog.setCancelable(true)

                val view = dialog.findViewById<ImageView>(R.id.declineButton)

                val tvmanufacturer_value = dialog.findViewById<TextView>(R.id.tvmanufacturer_value)
                val tv_brand_value = dialog.findViewById<TextView>(R.id.tv_brand_value)
                val tv_packageqty_value = dialog.findViewById<TextView>(R.id.tv_packageqty_value)
                val tv_productname_value = dialog.findViewById<TextView>(R.id.tv_productname_value)
                val tv_dimension_value = dialog.findViewById<TextView>(R.id.tv_dimension_value)

                if (arrBusiness[position].manufacturerName!="")
                {
                    // Manufacturer, brand, package quantity and dimension go through
                    // Html.fromHtml, so markup in them is rendered. The product name is set as
                    // plain text.
                    tvmanufacturer_value!!.text=Html.fromHtml(arrBusiness[position].manufacturerName)
                }

                if (arrBusiness[position].brandName!="")
                {
                    tv_brand_value!!.text=Html.fromHtml(arrBusiness[position].brandName)
                }

                if (arrBusiness[position].packageQty!="")
                {
                    tv_packageqty_value!!.text=Html.fromHtml(arrBusiness[position].packageQty)
                }

                if (arrBusiness[position].productName!="")
                {
                    tv_productname_value!!.text=arrBusiness[position].productName
                }

                if (arrBusiness[position].dimension!="")
                {
                    tv_dimension_value!!.text=Html.fromHtml(arrBusiness[position].dimension)
                }

                view.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()

            }
        }

        // Falls back to the RecyclerView default, so items have no stable ids.
        override fun getItemId(position: Int): Long {
            return super.getItemId(position)
        }

        // Every row uses the same view type, so one item layout serves all positions.
        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        // fun to give the total count of the rows
        override fun getItemCount(): Int {
            // The count is read from the adapter's own list, so it must match what
            // onBindViewHolder indexes into.
            return arrBusiness.size
        }


        // Opens a full-screen pager over ImagePaths. Any back press or tap on the decline button
        // dismisses it, since the dialog is cancelable.
        fun createViewPagerDialog(ImagePaths: ArrayList<String>) {
            val dialog = Dialog(context, R.style.Theme_Dialog_)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(true)
            dialog.setContentView(R.layout.dialog_images)
            val ivLeftArrow = dialog.findViewById<View>(R.id.pager) as ViewPager
            val view = dialog.findViewById<View>(R.id.declineButton) as ImageView
            val adapter = CustomPagerAdapter_(context,ImagePaths)
            ivLeftArrow.adapter = adapter
            view.setOnClickListener { dialog.dismiss() }
            dialog.show()
        }

        // constructor for the adapter we created to update the items with respect to the postion
        init {
            // Here arrBusiness is the constructor parameter, which shadows the property. The list
            // reference is kept, not copied, so later changes show after a notify call.
            this.arrBusiness = arrBusiness
            this.context = context
            this.options = RequestOptions()
            // Set as the default request options on each Glide load in onBindViewHolder, so every
            // image is scaled to fit inside its view without cropping.
            options.centerInside()
        }

    }

}
