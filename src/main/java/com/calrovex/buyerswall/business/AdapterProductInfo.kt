/*
 * Shows a seller's product rows in a list and handles the actions each row offers. getView builds
 * every row from one ProductInfo entry: it fills detail fields, works out the price and discount
 * display, picks a cover image, and parses comma-separated image and tag strings. Taps open a
 * full-screen image pager (createViewPagerDialog with CustomPagerAdapter_), an edit menu
 * (showSuccessDialog) or tag search screens. DeleteBusinessProducts posts a delete request off the
 * main thread and, if the server reports success, removes the matching entry from arrProductInfo.
 * The shared options and progressDialog fields connect getView, the pager and the delete task.
 */
package com.calrovex.buyerswall.business

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.AsyncTask
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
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
 * showedit and is_Owner are compared or forwarded as strings. Only the exact value "true" in
 * showedit shows the edit and delete icons and makes tapping an imageless product open the edit
 * screen. arrProductInfo is the adapter's live backing list: it is appended to, read by position
 * and shrunk by the delete task.
 */
class AdapterProductInfo(var context: Context, var showedit: String, var is_Owner: String, var arrProductInfo: ArrayList<ProductInfo>) : BaseAdapter()
{
    var inflater: LayoutInflater? = null
    /**
     * Each getView call replaces these options. The pager reads them with !!, so they must be set
     * by at least one getView call before any image dialog opens. A tap on a row image ensures
     * this.
     */
    var options: RequestOptions? = null
    var networkManager:NetworkManager?=NetworkManager(context)
    /**
     * One dialog is created with the adapter and shared by every delete task. onPreExecute shows
     * it and onPostExecute cancels it.
     */
    var progressDialog: ProgressDialog? = ProgressDialog(context)


    /**
     * Appends to the current list instead of replacing it, so paging can grow the list. Passing
     * the adapter's own list would duplicate every entry.
     */
    fun addListItemToAdapter(arrProductInfo: ArrayList<ProductInfo>) {
        //Add the list to your main ArrayList object
        this.arrProductInfo.addAll(arrProductInfo)
        //Notify the adapter that the data set has changed
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return arrProductInfo.size
    }

    /**
     * Returns the position itself, not the ProductInfo. Callers must look the entry up in
     * arrProductInfo.
     */
    override fun getItem(position: Int): Any {
        return position
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A new row is inflated on every call and convertView is ignored. Each view therefore starts
     * from the layout's default visibility, and a branch below that sets no visibility leaves that
     * default in place.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder = Holder()
        options = RequestOptions()
        options!!.isMemoryCacheable
        options!!.placeholder(android.R.color.transparent)

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.item_productinfo, parent, false)
        holder.tv_productname = view.findViewById(R.id.tv_productname) as TextView
        holder.tv_moredetails = view.findViewById(R.id.tv_moredetails)as TextView
        holder.tv_manufacturere_title = view.findViewById(R.id.tv_manufacturere_title)as TextView
        holder.tv_manufacturere_value = view.findViewById(R.id.tv_manufacturere_value)as TextView
        holder.tv_brand_title = view.findViewById(R.id.tv_brand_title)as TextView
        holder.tv_brand_value = view.findViewById(R.id.tv_brand_value)as TextView
        holder.tv_packof_title= view.findViewById(R.id.tv_packof_title)as TextView
        holder.tv_packof_value = view.findViewById(R.id.tv_packof_value)as TextView
        holder.tv_unitprice_title= view.findViewById(R.id.tv_unitprice_title)as TextView
        holder.tv_unitprice_value = view.findViewById(R.id.tv_unitprice_value)as TextView
        holder.tv_dimensions_title = view.findViewById(R.id.tv_dimensions_title)as TextView
        holder.tv_dimensions_value= view.findViewById(R.id.tv_dimensions_value)as TextView
        holder.tv_color_title= view.findViewById(R.id.tv_color_title)as TextView
        holder.tv_color_value = view.findViewById(R.id.tv_color_value)as TextView
        holder.tv_weight_title= view.findViewById(R.id.tv_weight_title)as TextView
        holder.tv_weight_value = view.findViewById(R.id.tv_weight_value)as TextView
        holder.tv_rate= view.findViewById(R.id.tv_rate)as TextView
        holder.tv_original_rate = view.findViewById(R.id.tv_original_rate)as TextView
        holder.tv_afterdiscount_rate= view.findViewById(R.id.tv_afterdiscount_rate)as TextView
        holder.tv_discount= view.findViewById(R.id.tv_discount)as TextView
        holder.lltags = view.findViewById(R.id.lltags) as PredicateLayout
        holder.tvcount = view.findViewById(R.id.tvcount) as TextView
        holder.image_edit = view.findViewById(R.id.image_edit) as ImageView
        holder.image_delete = view.findViewById(R.id.image_delete) as ImageView
        holder.ImgView_BusinessImg = view.findViewById(R.id.ImgView_BusinessImg) as ImageView
        holder.tv_moredetails!!.setText("More Details")

        // The holder is stored on the view only as a tag. Because views are never reused, it is
        // never read back here.
        view.tag=holder

        // Manufacturer and brand use only the title view: the label and a black-font value are
        // merged into one HTML string, and the separate value view stays hidden.
        if (arrProductInfo.get(position).manufacturerName != "") {
            holder.tv_manufacturere_title!!.setText(Html.fromHtml("Manufacturer: "+"<font color=black>"+arrProductInfo.get(position).manufacturerName+"</font>"))
            holder.tv_manufacturere_title!!.setVisibility(View.VISIBLE)
            holder.tv_manufacturere_value!!.setVisibility(View.GONE)
        }
        else
        {
            holder.tv_manufacturere_title!!.setVisibility(View.GONE)
            holder.tv_manufacturere_value!!.setVisibility(View.GONE)
        }

        if (arrProductInfo.get(position).brandName != "") {
            holder.tv_brand_title!!.setText(Html.fromHtml("Brand: "+"<font color=black>"+arrProductInfo.get(position).brandName+"</font>"))
            holder.tv_brand_title!!.setVisibility(View.VISIBLE)
            holder.tv_brand_value!!.setVisibility(View.GONE)
        }
        else
        {
            holder.tv_brand_title!!.setVisibility(View.GONE)
            holder.tv_brand_value!!.setVisibility(View.GONE)
        }
        if (arrProductInfo.get(position).packageQty != "" ) {

            holder.tv_packof_value!!.setText(arrProductInfo.get(position).packageQty)
            holder.tv_packof_title!!.setVisibility(View.VISIBLE)
            holder.tv_packof_value!!.setVisibility(View.VISIBLE)
        }
        else
        {
            holder.tv_packof_title!!.setVisibility(View.GONE)
            holder.tv_packof_value!!.setVisibility(View.GONE)
        }

        // Trims trailing zero decimals before display, for example "25.00" becomes "25". The ".0"
        // check only changes strings that end in ".0", so "10.05" stays unchanged.
        if (arrProductInfo.get(position).unitPrice != "" ) {
            var UQty=arrProductInfo.get(position).unitPrice
            if(UQty.contains(".00"))
            {
                UQty=UQty.removeSuffix(".00")
            }
            if(UQty.contains(".0"))
            {
                UQty=UQty.removeSuffix(".0")
            }
            // A price that is still "" or "0" after trimming hides the unit price row, for example
            // "0.00" becomes "0".
            if(UQty!="" && UQty!="0")
            {

                holder.tv_unitprice_value!!.setText(arrProductInfo.get(position).currencyNameSymbol+UQty)
                holder.tv_unitprice_title!!.setVisibility(View.VISIBLE)
                holder.tv_unitprice_value!!.setVisibility(View.VISIBLE)
            }else{
                holder.tv_unitprice_title!!.setVisibility(View.GONE)
                holder.tv_unitprice_value!!.setVisibility(View.GONE)
            }

        }
        else
        {
            holder.tv_unitprice_title!!.setVisibility(View.GONE)
            holder.tv_unitprice_value!!.setVisibility(View.GONE)
        }

        if (arrProductInfo.get(position).dimension != "") {

            holder.tv_dimensions_value!!.setText(arrProductInfo.get(position).dimension)
            holder.tv_dimensions_title!!.setVisibility(View.VISIBLE)
            holder.tv_dimensions_value!!.setVisibility(View.VISIBLE)
        }
        else
        {
            holder.tv_dimensions_title!!.setVisibility(View.GONE)
            holder.tv_dimensions_value!!.setVisibility(View.GONE)
        }

        if (arrProductInfo.get(position).color != "") {

            holder.tv_color_value!!.setText(arrProductInfo.get(position).color)
            holder.tv_color_title!!.setVisibility(View.VISIBLE)
            holder.tv_color_value!!.setVisibility(View.VISIBLE)
        }
        else
        {
            holder.tv_color_title!!.setVisibility(View.GONE)
            holder.tv_color_value!!.setVisibility(View.GONE)
        }

        // Weight trims three, then two, then one zero decimal, for example "2.000" becomes "2" and
        // "1.5" stays "1.5". The result is followed by a space and unitName.
        if (arrProductInfo.get(position).unitValue != "")
        {
            var UQty=arrProductInfo.get(position).unitValue
            if(UQty.contains(".000"))
            {
                UQty=UQty.removeSuffix(".000")
            }
            if(UQty.contains(".00"))
            {
                UQty=UQty.removeSuffix(".00")
            }
            if(UQty.contains(".0"))
            {
                UQty=UQty.removeSuffix(".0")
            }
            // For a zero value ("0" or "00") this branch sets no visibility, so the weight views
            // keep their layout defaults.
            if(UQty!="00" && UQty!="0")
            {
                holder.tv_weight_value!!.setText(UQty+" "+arrProductInfo.get(position).unitName)
                holder.tv_weight_title!!.setVisibility(View.VISIBLE)
                holder.tv_weight_value!!.setVisibility(View.VISIBLE)
            }
        }
        else
        {
            holder.tv_weight_title!!.setVisibility(View.GONE)
            holder.tv_weight_value!!.setVisibility(View.GONE)
        }

        println("#######################################################################################")
        // The MRP is shown only when it is non-empty and not "0" or "0.00". It starts in red
        // without a strike-through, which is how it looks when there is no distinct sale price.
        if (arrProductInfo.get(position).productMRP != "" && arrProductInfo.get(position).productMRP != "0" && arrProductInfo.get(position).productMRP != "0.00")
        {

            println("### 1")
            var mrp=arrProductInfo.get(position).productMRP
            if(mrp.contains(".00"))
            {
                mrp=mrp.removeSuffix(".00")
            }

            holder.tv_original_rate!!.setText(arrProductInfo.get(position).currencyNameSymbol+mrp)
            holder.tv_original_rate!!.setTextColor(context.getResources().getColor(R.color.red))

            // A valid sale price equal to the MRP leaves a single red price. A different sale
            // price turns the MRP gray and struck through and adds the sale price in red. For
            // example, MRP "500.00" and sale "450.00" give a struck-through "$500" and then "
            // $450".
            if (arrProductInfo.get(position).saleRate != "" && arrProductInfo.get(position).saleRate != "0" && arrProductInfo.get(position).saleRate != "0.00")
            {
                if (arrProductInfo.get(position).saleRate == arrProductInfo.get(position).productMRP)
                {
                    holder.tv_original_rate!!.setVisibility(View.VISIBLE)
                }
                else
                {
                    println("### 2")
                    holder.tv_original_rate!!.setPaintFlags(holder.tv_original_rate!!.getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                    holder.tv_original_rate!!.setTextColor(context.getResources().getColor(R.color.gray))
                    var mrp=arrProductInfo.get(position).saleRate
                    if(mrp.contains(".00"))
                    {
                        mrp=mrp.removeSuffix(".00")
                    }
                    // The outer checks have already ensured the MRP is non-zero and differs from
                    // the sale price, so this condition holds whenever it is reached.
                    if (arrProductInfo.get(position).saleRate != arrProductInfo.get(position).productMRP && arrProductInfo.get(position).productMRP != "0" && arrProductInfo.get(position).productMRP != "0.00")
                    {
                        holder.tv_afterdiscount_rate!!.setText(" "+arrProductInfo.get(position).currencyNameSymbol +mrp)
                        holder.tv_afterdiscount_rate!!.setTextColor(context.getResources().getColor(R.color.red))
                        holder.tv_afterdiscount_rate!!.setVisibility(View.VISIBLE)
                    }
                    else
                    {
                        holder.tv_afterdiscount_rate!!.setVisibility(View.GONE)
                    }

                    // The discount label depends on discountType. Type "2" appends the currency
                    // symbol and "OFF", and any other type appends "% OFF". For example, "10.00"
                    // of type "1" becomes " (10% OFF) ".
                    if (arrProductInfo.get(position).discount != "" && arrProductInfo.get(position).discount != "0" && arrProductInfo.get(position).discount != "0.00")
                    {
                        println("### 3")
                        var strdis=arrProductInfo.get(position).discount
                        if(strdis.contains(".00"))
                        {
                            strdis=strdis.removeSuffix(".00")
                        }
                        var discounttxt="% OFF"
                        if(arrProductInfo.get(position).discountType=="2")
                        {
                            discounttxt=arrProductInfo.get(position).currencyNameSymbol+"OFF"
                        }
                        holder.tv_discount!!.setText(" "+"("+strdis+discounttxt+")"+" ")
                        holder.tv_discount!!.setTextColor(context.getResources().getColor(R.color.gray))
                        holder.tv_discount!!.setVisibility(View.VISIBLE)
                    }
                    else
                    {
                        holder.tv_discount!!.setVisibility(View.GONE)
                    }
                    holder.tv_rate!!.setVisibility(View.VISIBLE)
                    holder.tv_original_rate!!.setVisibility(View.VISIBLE)
                }
            }
            else
            {
                if (arrProductInfo.get(position).saleRate == arrProductInfo.get(position).productMRP)
                {
                    println("### 4")
                    holder.tv_rate!!.setVisibility(View.GONE)
                    holder.tv_original_rate!!.setVisibility(View.GONE)
                    holder.tv_discount!!.setVisibility(View.GONE)
                }
                else
                {
                    holder.tv_original_rate!!.setVisibility(View.VISIBLE)
                }

            }
        }
        else
        {
            println("### 5")
            holder.tv_rate!!.setVisibility(View.GONE)
            holder.tv_original_rate!!.setVisibility(View.GONE)
        }

        // INVISIBLE rather than GONE keeps the icons' space in the row layout when editing is off.
        if (showedit == "true")
        {
            holder.image_edit!!.setVisibility(View.VISIBLE)
            holder.image_delete!!.setVisibility(View.VISIBLE)
        }
        else
        {
            holder.image_edit!!.setVisibility(View.INVISIBLE)
            holder.image_delete!!.setVisibility(View.INVISIBLE)
        }

        // The edit icon always gets this listener. Only its visibility depends on showedit.
        holder.image_edit!!.setOnClickListener(View.OnClickListener {
            println("edit image click")
            showSuccessDialog(position)
        })
        holder.tv_productname!!.setText(arrProductInfo.get(position).productName)

        // The count starts as "1/" plus photoCount. The image-string branches below may make it
        // visible again or overwrite its text.
        if (arrProductInfo.get(position).photoCount != "")
        {
            holder.tvcount!!.setText("1/"+arrProductInfo.get(position).photoCount)
        }
        else
        {
            holder.tvcount!!.setVisibility(View.INVISIBLE)


        }

        println("Product= " + arrProductInfo.get(position).productName + "  getPhotoCount=" + arrProductInfo.get(position).photoCount+ "  org name=" + arrProductInfo.get(position).originalImageName)
        // Cover image order: the admin mid-size image if named, otherwise the business's original
        // image. Both paths are built from the ProfileImage base, a folder name and the ids,
        // followed by the file name.
        if ( arrProductInfo.get(position).mobileMidImageNameMaster != "")
        {
            val FinalImagePath = Common.ProfileImage+ "Admin_Product_Images/" + arrProductInfo.get(position).imageFolderNameMaster + "/" + arrProductInfo.get(position).productId + "/" + arrProductInfo.get(position).mobileMidImageNameMaster
            println("FinalImagePath!!!-->$FinalImagePath")
            Glide.with(context).setDefaultRequestOptions(options!!).load(FinalImagePath).into(holder.ImgView_BusinessImg!!)
        }
        else
        if (arrProductInfo.get(position).originalImageName != "")
        {
            // If there is no original image name but editing is on, a placeholder drawable is
            // shown.
            if (arrProductInfo.get(position).originalImageName != null && !arrProductInfo.get(position).originalImageName.equals("", ignoreCase = true))
            {

                val FinalImagePath = Common.ProfileImage + "Business_Images/" + arrProductInfo.get(position).imageFolderName + "/" + arrProductInfo.get(position).businessId + "/" + arrProductInfo.get(position).businessXProductId + "/" + arrProductInfo.get(position).originalImageName
                println("FinalImagePath-->$FinalImagePath")
                Glide.with(context).setDefaultRequestOptions(options!!).load(FinalImagePath).into(holder.ImgView_BusinessImg!!)
            }
            else if (showedit == "true") {
                holder.ImgView_BusinessImg!!.setImageResource(R.drawable.ic_launcher_background)
            }
        }

        // Business product images take priority for the tap-to-view pager. Admin images are used
        // only when productImages is empty. When both are empty, a tap opens the product editor,
        // but only when editing is on.
        if (arrProductInfo.get(position).productImages == "") {
            if (arrProductInfo.get(position).AdminImage == "")
            {
                holder.tvcount!!.setVisibility(View.INVISIBLE)
                if (showedit == "true")
                {

                    // Sends the whole entry as a Serializable extra with isEdit=true. ProductInfo
                    // must implement Serializable or the cast fails.
                    holder.ImgView_BusinessImg!!.setOnClickListener(View.OnClickListener {
                        println("edit image click")

                        val p=arrProductInfo.get(position)
                        val intent = Intent(context, ActivityAddBusinessProduct::class.java)
                        intent.putExtra("productInfo", p as Serializable)
                        intent!!.putExtra("is_Owner", is_Owner)
                        intent.putExtra("isEdit", true)
                        context.startActivity(intent)

                    })

                }
            }else{
                holder.tvcount!!.setVisibility(View.VISIBLE)
                var imgpaths: ArrayList<String> = ArrayList()
                var Path: String = arrProductInfo.get(position).AdminImage
                // A trailing comma is removed before splitting, so "a:#:x.jpg,b:#:y.jpg," yields
                // two entries. Each entry must contain ":#:" because index 1 is read. Here the
                // count is set to "1/2" and the file names x.jpg and y.jpg are appended to the
                // admin image path.
                Path = Path.replace(",$".toRegex(), "")
                val img = Path.split("\\,".toRegex()).toTypedArray()
                println("Paths :$Path")
                holder.tvcount!!.setText("1/" + img.size)
                for (i in img.indices)
                {
                    val singleimg = img[i].split(":#:".toRegex()).toTypedArray()

                    val FinalImagePath = Common.ProfileImage + "Admin_Product_Images/" + arrProductInfo.get(position).imageFolderNameMaster + "/" + arrProductInfo.get(position).productId + "/" + singleimg[1]
                    imgpaths!!.add(FinalImagePath)



                }
                // The listener captures this row's own list of paths, so each row opens its own
                // images.
                holder!!.ImgView_BusinessImg!!.setOnClickListener(View.OnClickListener {
                    createViewPagerDialog(imgpaths)
                })
            }
        }else{

            holder.tvcount!!.setVisibility(View.VISIBLE)
            // Same parsing as the admin branch but with the business image path. The count text is
            // not reset here, so it keeps its "1/" plus photoCount value.
            var imgpaths: ArrayList<String> = ArrayList()
            var Path: String = arrProductInfo.get(position).productImages
            Path = Path.replace(",$".toRegex(), "")
            val img = Path.split("\\,".toRegex()).toTypedArray()
            println("Paths :$Path")

            for (i in img.indices) {
                val singleimg = img[i].split(":#:".toRegex()).toTypedArray()
                val FinalImagePath = Common.ProfileImage + "Business_Images/" + arrProductInfo.get(position).imageFolderName + "/" + arrProductInfo.get(position).businessId + "/" + arrProductInfo.get(position).businessXProductId + "/" + singleimg[1]
                imgpaths!!.add(FinalImagePath)

            }
            holder!!.ImgView_BusinessImg!!.setOnClickListener(View.OnClickListener {
                createViewPagerDialog(imgpaths)
            })
        }

        // An empty tag string hides the tag area but keeps its space.
        if (arrProductInfo.get(position).productTags == "")
        {
            holder.lltags!!.setVisibility(View.INVISIBLE)
        }
        else
        {
            val Separatedtags: ArrayList<String> = ArrayList()
            val Seperatedval: ArrayList<String> = ArrayList()

            var ptags:String = arrProductInfo.get(position).productTags
            ptags = ptags.replace(",$".toRegex(), "")
            val mTags = ptags.split("\\,".toRegex()).toTypedArray()
            for (i in mTags.indices)
            {
                // each tag is "id:#:name"
                val spTags = mTags[i].split(":#:".toRegex()).toTypedArray()
                // Entries without exactly one ":#:" separator are skipped, so the names and ids
                // lists stay aligned by index.
                if (spTags.size == 2)
                {
                    Seperatedval.add(spTags[0])
                    Separatedtags.add(spTags[1])
                }
            }
            AddTagsLayout(holder.lltags!!,Separatedtags,Seperatedval)
        }

        // Delete taps are handled by a separate listener object that receives this adapter and the
        // row position.
        holder.image_delete!!.setOnClickListener(
            AdapterProductInfoDeleteClickListener(this, position)
        )

        return view
    }

    /**
     * Removes all existing children first, so calling it again on the same layout replaces the
     * tags instead of adding more. Each name becomes one blue single-line TextView, and every tag
     * except the last gets a trailing ", ". The tag ids are received but not placed on the views.
     */
    @SuppressLint("ResourceType")
    fun AddTagsLayout(predicateLayout: PredicateLayout,TagName: ArrayList<String>,TagIds: ArrayList<String>)
    {
        predicateLayout!!.removeAllViews()
        for (j in TagName.indices) {
            val tv = TextView(context)
            tv.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            tv.setTextColor(context.getResources().getColor(R.color.blue))

            var k = j.toString() + ""
            val pos = k.lastIndexOf(':')
            if (j == TagName.size - 1) {
                tv.setText(TagName.get(j))
            } else {
                tv.setText(TagName.get(j) + ", ")
            }
            tv.setSingleLine(true)
            // The view's tag holds the display name without the comma, and the click handler reads
            // it back as the search text.
            tv.setTag(TagName.get(j))
            tv.setOnClickListener(View.OnClickListener { v ->
                val selectedtag = v.tag.toString()
                val i = Intent(context, ActivityBusinessTagSearch::class.java)
                i.putExtra("SearchText", selectedtag)
                context.startActivity(i)
            })
            predicateLayout!!.addView(tv, ViewGroup.LayoutParams(2, 0))
        }
    }

    /**
     * Opens a cancelable, title-less dialog whose ViewPager pages through the given URLs. The
     * close icon dismisses it.
     */
    fun createViewPagerDialog(ImagePaths: ArrayList<String>)
    {

        val dialog = Dialog(
            context,
            R.style.Theme_Dialog_
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_images)
        val pager = dialog.findViewById(R.id.pager) as ViewPager
        val btnClose = dialog.findViewById(R.id.declineButton) as ImageView
        pager.adapter = CustomPagerAdapter_(context, ImagePaths)
        btnClose.setOnClickListener(
            View.OnClickListener { dialog.dismiss() }
        )

        dialog.show()

    }

    /**
     * Inner class so it can use the adapter's context and options when loading images.
     */
    inner class CustomPagerAdapter_(var mContext: Context, var mResources: ArrayList<String>) :
        PagerAdapter() {
        var mLayoutInflater: LayoutInflater =
            mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        override fun getCount(): Int {
            return mResources.size
        }



        /**
         * Requires the root of pager_item to be a LinearLayout. The cast throws otherwise, and
         * destroyItem makes the same cast.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object` as LinearLayout
        }

        /**
         * Every page is inflated again and added to the container. The returned view is the key
         * that isViewFromObject and destroyItem expect.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false)
            val imageView = itemView.findViewById(R.id.imageView) as TouchImageView
            val tvcount = itemView.findViewById(R.id.tvcount) as TextView
            // Shows a 1-based count, for example page index 0 of three shows "1/3".
            tvcount!!.text = (position + 1).toString() + "/" + mResources.size

            println("image= " + mResources.get(position))
            if (imageView!=null)
            {

                var str: String = mResources.get(position)
                // Every "Thumb" in the URL becomes "Org", so a thumbnail path is turned into the
                // matching full-size path before loading.
                str = str.replace("Thumb".toRegex(), "Org")
                println("After replace url= $str")
                try {
					// Load errors thrown here are caught and printed, and the page is still added
					// without its image.
					Glide.with(context).setDefaultRequestOptions(options!!).load(str).into(imageView)
					imageView!!.visibility = View.VISIBLE
                } catch (e: Exception) {
                    println("Picasso error $e")
                }
            }
            else
            {
                imageView!!.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_launcher_background))
            }
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as LinearLayout)
        }
    }

    /**
     * Holds the views found for one row while getView fills them. It is rebuilt for each row.
     */
    inner class Holder
    {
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
        var ImgView_BusinessImg: ImageView? = null
        var tvcount: TextView? = null
        var lltags: PredicateLayout? = null
    }

    /**
     * Opens an edit menu for the product at post_Position with three actions: edit details, manage
     * photos, and edit features. Auto-dismiss is off, so each button dismisses the alert itself
     * before starting its screen. The context must be an AppCompatActivity because the alert is
     * shown through its support fragment manager.
     */
    fun showSuccessDialog(post_Position:Int)
    {

        val inflater =
            context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.dialog_edit_post, null, false)

        val falert = Falert(context).customView(view)
            .setAutoDismiss(false)
            .setCancelableTouchOutside(true)
            .setHeaderIcon(context.resources.getDrawable(R.drawable.edit_post_circle))
            .setAlertRadius(40)
            .setHeaderIconEnable(true)
            .setButtonEnable(false)

        var bt_post = view.findViewById(R.id.bt_post) as Button


        bt_post!!.setText("Edit Product Details")


        var bt_photos = view.findViewById(R.id.bt_photos) as Button
        bt_photos!!.setText("Add / Edit product photos")



        val bt_features = view.findViewById(R.id.bt_features) as Button

        bt_features!!.visibility = View.VISIBLE




        // The photos screen gets the product and isEdit, but not is_Owner.
        bt_photos.setOnClickListener(
            View.OnClickListener {

                falert.dismissAlert()
                val p=arrProductInfo.get(post_Position)

				val intent = Intent(context, ActivityAddProductImages::class.java)
				intent.putExtra("productInfo", p as Serializable)
				intent!!.putExtra("isEdit", true)
				context.startActivity(intent)

            }
        )


        // The features screen gets the product and is_Owner, but no isEdit flag.
        bt_features.setOnClickListener(
            View.OnClickListener {
                falert.dismissAlert()
                val p=arrProductInfo.get(post_Position)

                val intent = Intent(context, ActivityAddFeatures::class.java)
                intent.putExtra("productInfo", p as Serializable)
                intent!!.putExtra("is_Owner", is_Owner)
                context.startActivity(intent)

            }
        )

        // Opens the same editor as tapping an imageless product, with the same extras.
        bt_post.setOnClickListener(
            View.OnClickListener {
                falert.dismissAlert()
                val p=arrProductInfo.get(post_Position)

                val intent = Intent(context, ActivityAddBusinessProduct::class.java)
                intent.putExtra("productInfo", p as Serializable)
                intent!!.putExtra("is_Owner", is_Owner)
                intent!!.putExtra("isEdit", true)
                context.startActivity(intent)
            }
        )


        falert.show((context as AppCompatActivity).getSupportFragmentManager(), "")
    }

    /**
     * Deletes one product on the server and, on success, removes the row holding this
     * BusinessXProductId from the list.
     */
    inner class DeleteBusinessProducts(BusinessId: String, BusinessXProductId: String,var position: Int) :
        AsyncTask<Void?, Void?, Void?>() {
        var jsonObject: JSONObject? = null
        var jsonArray: JSONArray? = null
        var data: JSONObject? = null
        /**
         * Stays "" unless a 200 response was parsed and had a "status" key. On any I/O or JSON
         * error, or a non-200 code, no row is removed.
         */
        var getStatus = ""
        var BusinessId:String=""
        var BusinessXProductId:String=""

        init {
            this.BusinessId = BusinessId
            this.BusinessXProductId = BusinessXProductId
        }

        /**
         * Runs on the main thread before the request and shows the adapter's shared progress
         * dialog.
         */
        override fun onPreExecute() {
            progressDialog!!.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            val baseUrlAsyncTask = Common.baseUrlAsyncTask
            // The parameters are form-encoded by hand, and the ids are added without URL encoding.
            val urlParameters ="Action=deleteproduct&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id +  "&BusinessId=" + BusinessId + "&BusinessXProductId=" + BusinessXProductId
            println("deleteproduct BusinessId = $BusinessId BusinessXProductId = $BusinessXProductId")
            try {
                val url = URL(baseUrlAsyncTask)
                val connection = url.openConnection() as HttpURLConnection
                try {
                connection.requestMethod = "POST"
                connection.doOutput = true

                val writer = DataOutputStream(
                    connection.outputStream
                )
                // The body is written and the stream closed before responseCode is read, because
                // reading the code completes the request.
                writer.writeBytes(urlParameters)
                writer.flush()
                writer.close()
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val responseSB: BufferedReader?
                    val inputStream = connection.inputStream
                    responseSB = BufferedReader(InputStreamReader(inputStream))
                    try {
                    val sb = java.lang.StringBuilder()
                    var line: String? = ""
                    // Reads the whole body line by line into one string before JSON parsing. Line
                    // breaks are dropped, which does not affect JSON.
                    while (responseSB.readLine().also { line = it } != null) {
                        sb.append(line)
                    }
                    val userResponse = sb.toString()
                    println("Action=mybusinesslist Response ==$userResponse")
                    jsonObject = JSONObject(userResponse)
                    // getString throws JSONException if "status" is missing. That exception is
                    // caught below, so getStatus stays "".
                    getStatus = jsonObject!!.getString("status")
                    } finally {
                        responseSB.close()
                    }
                }
                } finally {
                    connection.disconnect()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {

            // Only the exact status "true" removes the row. It is looked up by BusinessXProductId,
            // since the list may have changed since the delete was confirmed.
            if (getStatus != null && getStatus == "true") {
                if (getStatus == "true") {

                    // If no entry with this id remains, indexOfFirst returns -1 and nothing is
                    // removed, but the list is still refreshed.
                    position = arrProductInfo!!.indexOfFirst { it.businessXProductId == BusinessXProductId }
                    if (position != -1) arrProductInfo!!.removeAt(position)
                    notifyDataSetChanged()
                }
            }
            // Cancels the dialog whether or not the delete succeeded.
            progressDialog!!.cancel()
        }


    }

    /**
     * Confirms before deleting. The dialog appears only when both the business id and the
     * business-product id of the row are non-empty. Otherwise the tap does nothing.
     */
    private inner class ImageDeleteClickListener( var position:Int) : View.OnClickListener {
        override fun onClick(view: View) {
            if (arrProductInfo!!.get(position).businessId != "" && arrProductInfo!!.get(position).businessXProductId != "")
            {
                val alertDialog = AlertDialog.Builder(
                    context
                )
                // Setting Dialog Title
                alertDialog.setTitle("Delete Item")

                // Setting Dialog Message
                alertDialog.setMessage("Are you sure you want to delete this item?")

                // Setting Positive "Yes" Button
                alertDialog.setPositiveButton(
                    "DELETE"
                ) { dialog, which ->
                    println("Image delete click")
                    // The ids are read again when DELETE is pressed. The row with that
                    // BusinessXProductId is removed after the server replies.
                    DeleteBusinessProducts(arrProductInfo!!.get(position).businessId, arrProductInfo!!.get(position).businessXProductId,position).execute()
                    dialog.cancel()
                }

                // Setting Negative "NO" Button
                alertDialog.setNegativeButton(
                    "CANCEL"
                ) { dialog, which ->
                    dialog.cancel()
                }

                // Only shows the dialog. The delete starts from the DELETE button's handler.
                alertDialog.show()
            }
        }

    }
}
