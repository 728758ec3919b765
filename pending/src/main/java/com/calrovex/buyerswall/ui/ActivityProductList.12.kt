package com.calrovex.buyerswall.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.PredicateLayout

class ActivityProductList : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {

    inner class MyListAdapter : RecyclerView.Adapter<MyListAdapter.ViewHolder>() {


        /**
         * Must be assigned before AddTagsLayout runs, because the label and the tag dialog are
         * built with it. Reading it while unassigned throws UninitializedPropertyAccessException.
         */
        lateinit var context: Context

        inner class ViewHolder : RecyclerView.ViewHolder {
            var ll_parent: LinearLayout
            var tv_productname: TextView
            var tv_moredetails : TextView
            var tv_manufacturere_title : TextView
            var tv_manufacturere_value : TextView
            var tv_brand_title : TextView
            var tv_brand_value : TextView
            var tv_packof_title : TextView
            var tv_packof_value : TextView
            var tv_unitprice_title : TextView
            var tv_unitprice_value : TextView
            var tv_dimensions_title : TextView
            var tv_dimensions_value : TextView
            var tv_color_title : TextView
            var tv_color_value : TextView
            var tv_weight_title : TextView
            var tv_weight_value : TextView
            var tv_rate : TextView
            var tv_original_rate : TextView
            var tv_afterdiscount_rate : TextView
            var tv_discount : TextView
            var image_edit : ImageView
            var image_delete : ImageView
            var ImgView_BusinessImg : ImageView
            var tvcount : TextView
            var lltags : PredicateLayout
            var cardView : CardView

            /**
             * Every view is looked up once per holder. If the row layout lacks one of these ids,
             * or has a view of another type, the cast throws while the holder is being created.
             */
            constructor(convertView: View) : super(convertView) {

                ll_parent = convertView.findViewById<View>(R.id.ll_parent) as LinearLayout
                tv_productname = convertView.findViewById<View>(R.id.tv_productname) as TextView
                tv_moredetails = convertView.findViewById<View>(R.id.tv_moredetails) as TextView

                tv_manufacturere_title = convertView.findViewById<View>(R.id.tv_manufacturere_title) as TextView
                tv_manufacturere_value = convertView.findViewById<View>(R.id.tv_manufacturere_value) as TextView

                tv_brand_title = convertView.findViewById<View>(R.id.tv_brand_title) as TextView
                tv_brand_value = convertView.findViewById<View>(R.id.tv_brand_value) as TextView

                tv_packof_title = convertView.findViewById<View>(R.id.tv_packof_title) as TextView
                tv_packof_value = convertView.findViewById<View>(R.id.tv_packof_value) as TextView

                tv_unitprice_title = convertView.findViewById<View>(R.id.tv_unitprice_title) as TextView
                tv_unitprice_value = convertView.findViewById<View>(R.id.tv_unitprice_value) as TextView

                tv_dimensions_title = convertView.findViewById<View>(R.id.tv_dimensions_title) as TextView
                tv_dimensions_value = convertView.findViewById<View>(R.id.tv_dimensions_value) as TextView

                tv_color_title = convertView.findViewById<View>(R.id.tv_color_title) as TextView
                tv_color_value = convertView.findViewById<View>(R.id.tv_color_value) as TextView

                tv_weight_title = convertView.findViewById<View>(R.id.tv_weight_title) as TextView
                tv_weight_value = convertView.findViewById<View>(R.id.tv_weight_value) as TextView

                tv_rate = convertView.findViewById<View>(R.id.tv_rate) as TextView
                tv_original_rate = convertView.findViewById<View>(R.id.tv_original_rate) as TextView
                tv_afterdiscount_rate = convertView.findViewById<View>(R.id.tv_afterdiscount_rate) as TextView
                tv_discount = convertView.findViewById<View>(R.id.tv_discount) as TextView
                image_edit = convertView.findViewById<View>(R.id.image_edit) as ImageView
                image_delete = convertView.findViewById<View>(R.id.image_delete) as ImageView
                ImgView_BusinessImg = convertView.findViewById<View>(R.id.ImgView_BusinessImg) as ImageView
                tvcount = convertView.findViewById<View>(R.id.tvcount) as TextView
                lltags = convertView.findViewById<View>(R.id.lltags) as PredicateLayout
                cardView = convertView.findViewById<View>(R.id.cardView) as CardView

            }
        }

        /**
         * Rebuilds the container so that it holds exactly one clickable label listing every tag.
         * With an empty list, an empty label is still added, and tapping it opens a dialog with no
         * items.
         */
        fun AddTagsLayout(predicateLayout: LinearLayout, TagName: ArrayList<String>, lang: ArrayList<String>?) {
            val count: Int = TagName.size
            val textView = TextView(context)
            textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            // Rows are recycled, so the old label is cleared first. Without this, each rebind
            // would stack another label into the same container.
            predicateLayout.removeAllViews()
            var all_tag_str = ""
            // Join all tags into one comma-separated line
            for (i in 0 until count) {
                val string = "" + i

                string.lastIndexOf(':')

                // The separator goes only between tags, never after the last one. For example,
                // ["red", "blue", "green"] becomes "red, blue, green", and a single tag "red"
                // stays "red".
                if (i == count - 1) {
                    all_tag_str += TagName.get(i)
                } else {
                    all_tag_str = all_tag_str + TagName.get(i) + ", "
                }

            }
            println("all_tag_str= " + all_tag_str)

            textView.textSize = 14f
            textView.setSingleLine(false)
            textView.ellipsize = TextUtils.TruncateAt.END
            // The colour is resolved against the enclosing activity, not the adapter's context
            // field.
            textView.setTextColor(ContextCompat.getColor(this@ActivityProductList, R.color.blue))
            textView.text = all_tag_str
            // Together with the END ellipsis, a long tag list is cut to three lines ending in an
            // ellipsis. The dialog opened on click still lists every tag.
            textView.maxLines = 3
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Show the full tag list, since the label is cut after three lines
                    AlertDialog.Builder(context)
                        .setItems(TagName.toTypedArray(), null)
                        .show()
                }
            })
            predicateLayout.addView(textView, LinearLayout.LayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)))
        }


    }
}
