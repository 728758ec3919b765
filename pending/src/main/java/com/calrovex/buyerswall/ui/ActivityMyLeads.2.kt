package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost

/**
 * This screen lists the user's own posts and lets them be filtered by search text. It can be
 * opened with a business id and search text passed in the intent.
 */
class ActivityMyLeads : AppCompatActivity() {


    lateinit var progressDialog: ProgressDialog
    lateinit var filter: CustomAutoCompleteTextView

    lateinit var recyclerView: RecyclerView
    lateinit var txt_noresult: TextView
    lateinit var ll_searchtext: LinearLayout

    var searchtext: String = ""
    var businessidfrom_intent: String = ""
    var searchtextfrom_intent: String = ""

    var loading_More: Boolean = false
    var isLastPage_: Boolean = false
    var current_pos: Int = 0
    var arr_mypost: ArrayList<MyPost> = ArrayList()
    var is_search_visible: Boolean = false
    var endIndex: Int = 0

    lateinit var img_cancel_searchtext: ImageView
    lateinit var iv_search: ImageView
    lateinit var toolbar: Toolbar
    lateinit var layoutManager: LinearLayoutManager
    private var preferences_loc: SharedPreferences? = null
    private var editor_pref: SharedPreferences.Editor? = null
    lateinit var ll_district: LinearLayout
    lateinit var ll_area: LinearLayout
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var pulltorefresh: PullRefreshLayout
    var activestatus: String = ""
    lateinit var menu_search: MenuItem
    lateinit var skeleton: Skeleton

    lateinit var sp_business: Spinner
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_myleads)

        toolbar = findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0F)
        supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>My Leads</font>")

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)

        filter = findViewById<CustomAutoCompleteTextView>(R.id.filter)


        var cntext: Context = this@ActivityMyLeads


        // get the arguments passed with the intent
        if (this.getIntent().getExtras() != null) {
            businessidfrom_intent = getIntent().getStringExtra("businessid")
            System.out.println("businessidfrom_intent recieved =" + businessidfrom_intent)

            searchtextfrom_intent = getIntent().getStringExtra("searchtext")
            // The filter is prefilled and searchtext is seeded from the intent, so the first load
            // already uses the caller's search text.
            filter.setText(searchtextfrom_intent)
            searchtext = searchtextfrom_intent!!

        }


         progressDialog =  ProgressDialog(cntext);
        progressDialog!!.setMessage("Please wait");
        progressDialog!!.setCancelable(false);

        // The location choice for this screen is kept in its own private preference file, apart
        // from other screens.
        preferences_loc = getSharedPreferences("PREFERENCE_LOCATIONMYLEADS", Context.MODE_PRIVATE);
        editor_pref = preferences_loc!!.edit();

        setLocationText()
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        txt_noresult = findViewById<TextView>(R.id.txt_noresult)

        // Seven rows of the post skeleton layout cover the list, with 5px corners and a grey mask.
        skeleton = recyclerView!!.applySkeleton(R.layout.item_mypost_skeleton,7)
        skeleton!!.showSkeleton()
        skeleton!!.setMaskCornerRadius(5f)
        skeleton!!.setMaskColor(Color.parseColor("#c5c4c4"))

        pulltorefresh = findViewById<PullRefreshLayout>(R.id.pulltorefresh);
        img_cancel_searchtext = findViewById<ImageView>(R.id.cancel)
        ll_searchtext = findViewById<LinearLayout>(R.id.ll_searchtext)

        iv_search = findViewById<ImageView>(R.id.iv_search)
        sp_business = findViewById<Spinner>(R.id.sp_business)
        progressDialog = ProgressDialog(cntext);
        progressDialog!!.   setMessage("Please wait");
        progressDialog!!.   setCancelable(false);


        // This runs only after every view above has been looked up.
        initView()


        iv_search.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {

                // The keyboard is hidden before searching. The cancel icon's token works because
                // it sits in the same window as the filter.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                // When offline, no request is sent and the current list is kept. Only a toast is
                // shown.
                if(Common.isInternetConnected(this@ActivityMyLeads))
                {
                    // The list is emptied before the query, so the new results replace the old
                    // rows rather than adding to them. The search text is read at the moment of
                    // the click, not while typing.
                    arr_mypost?.clear()
                    searchtext = filter.text.toString()
                    GetMyPost().execute()
                }else{
                    Common.showToast(this@ActivityMyLeads,Common.internetMsg,1)
                }
            }

        })


        filter.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int,
                                           count: Int, after: Int) {
                val textlength = s.length
            }

            override fun onTextChanged(s: CharSequence, start: Int,
                                       before: Int, count: Int) {
                // Abstract Method of TextWatcher Interface.
                if(!s.toString().equals("",true)&&!filter.text.equals("")) {
                    img_cancel_searchtext.visibility = View.VISIBLE
                }else{
                    img_cancel_searchtext.visibility = View.GONE
                }
            }
        })
        img_cancel_searchtext.setOnClickListener(object : View.OnClickListener {
                override  fun onClick(v: View?) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    filter.setText("", true)
                    // Clearing both the stored text and the list before reloading brings back the
                    // unfiltered posts.
                    searchtext = ""
                   arr_mypost?.clear()
                // When offline after a clear, the list stays empty and a toast explains why.
                if(Common.isInternetConnected(this@ActivityMyLeads))
                {
                    GetMyPost().execute()
                }else{
                    Common.showToast(this@ActivityMyLeads,Common.internetMsg,1)
                }
                }
            })

        // The business list is requested once on creation, and only when a connection exists.
        if(Common.isInternetConnected(cntext))
        {
            GetBusinessList().execute()
        }else{
            Common.showToast(cntext,Common.internetMsg,1)
        }



    }


    val movieListAdapter: PublicPostAdapter? =null




}
