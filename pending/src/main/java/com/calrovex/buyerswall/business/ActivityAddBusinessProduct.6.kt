package com.calrovex.buyerswall.business

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.PredicateLayout
import com.waspar.falert.Falert

class ActivityAddBusinessProduct : AppCompatActivity() {

    private lateinit var arrayListTagName : ArrayList<String>

    private var i = 0

    override fun onResume() {
        super.onResume()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The toolbar up arrow closes this screen.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Method for adding tag dynamically as textview in predicate layout
     */
    fun addTagsLayout(context: Context, predicateLayout: PredicateLayout, arrayListTagName: ArrayList<String>) {
        // Clears and rebuilds every chip from the list, so the views always match the list's
        // current order and size.
        predicateLayout.removeAllViews()
        for (i in 0 until arrayListTagName.size) {

            val li = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val v: View
            val tv: TextView
            val imgCrossButton: ImageView
            v = li.inflate(R.layout.simple_txt, null)
            tv = v!!.findViewById<View>(R.id.filter) as TextView
            imgCrossButton = v.findViewById<View>(R.id.widget_title_icon) as ImageView
            // Removes the captured index from the caller's list in place, then rebuilds at once so
            // later indices shift down; for [a, b, c], tapping b removes index 1 and the rebuild
            // shows [a, c] as 0 and 1.
            imgCrossButton.setOnClickListener { view ->
                arrayListTagName.removeAt(i)
                addTagsLayout(context, predicateLayout, arrayListTagName)
            }
            ("" + i.toString()).lastIndexOf(':')
            tv!!.setText(arrayListTagName.get(i).toString())
            tv.setSingleLine(true)
            // Keeps the tag string on the view so the text can be matched back to its list entry.
            tv.tag = arrayListTagName.get(i)
            tv.setOnClickListener { }

            predicateLayout!!.addView(v, ViewGroup.LayoutParams(2, 0))
        }
    }

    fun addDeptSectionLayout(context: Context, predicateLayout_: PredicateLayout, arrayListTagName: ArrayList<String>) {
        // Each call starts from an empty layout so repeated calls never duplicate chips.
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

    fun showSuccessDialog() {
        val li = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = li.inflate(R.layout.dialog_sucess, null, false)
        // Auto-dismiss and outside-touch cancel are off, so only the two buttons below close the
        // dialog, each dismissing it itself.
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
            // Replaces this activity's own intent, so the following intent references point at the
            // images screen.
            setIntent(Intent(this, ActivityAddProductImages::class.java))
            intent.putExtra("BusinessId",businessId)
            intent.putExtra("BusinessXProductId",businessXProductId)
            intent.putExtra("ProductId",receivedProductid)
            intent.putExtra("isEdit",false)
            startActivity(intent)
            // Finishing here keeps Back from the images screen from returning to this form.
            finish()
        }

        btLater.setOnClickListener {
            falert.dismissAlert()
            finish()
        }
        falert.show(supportFragmentManager, "")
    }
}
