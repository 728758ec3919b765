package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.ShoppingList
import com.calrovex.buyerswall.util.GridItemDecoration

class ActivityShoppingList : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    lateinit var recyclerView: RecyclerView
    lateinit var pulltorefresh: PullRefreshLayout
    lateinit var ll_area: LinearLayout
    lateinit var skeleton: Skeleton
    lateinit var tv_spinner_SelectDistrict: TextView
    lateinit var ll_district: LinearLayout
    lateinit var layoutManager: LinearLayoutManager
    lateinit var progressDialog: ProgressDialog
    var isLastPage_: Boolean = false
    var loading_More: Boolean = false
    var current_pos: Int = 0
    private var preferences_loc: SharedPreferences? = null
    private var editor_pref: SharedPreferences.Editor? = null

    var endIndex: Int = 0
    private var currentPage: Int = 0
    val movieListAdapter: PublicPostAdapter = PublicPostAdapter()
    var postId: String = ""
    var activestatus: String = ""
    var searchtext: String = ""

    var arr_shoppinglist: ArrayList<ShoppingList> = ArrayList()

    private fun initView() {
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        recyclerView = findViewById(R.id.recyclerView)
        // Seven skeleton placeholder rows are shown over the list until the first page arrives.
        skeleton = recyclerView.applySkeleton(R.layout.item_mypost_skeleton, 7)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5f
        skeleton.maskColor = Color.parseColor("#c5c4c4")

        pulltorefresh = findViewById<View>(R.id.pulltorefresh) as PullRefreshLayout


        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = movieListAdapter
        // The adapter is bound to the list before any fetch starts, so later fetches only need to
        // fill the list and notify the adapter.
        movieListAdapter.setMovieList(arr_shoppinglist)
        movieListAdapter.notifyDataSetChanged()
        pulltorefresh.setOnRefreshListener {
            println("In refreshing  pullonRefresh")
            if (Common.isInternetConnected(this@ActivityShoppingList)) {
                // A pull-to-refresh restarts paging from scratch: the list is emptied, the page
                // counter is set back to 1 and the load-more, last-page and position state is
                // reset before the first page is fetched again.
                arr_shoppinglist.clear()
                currentPage = 1
                var beginIndex: Int = currentPage * Common.itemPerPage.toInt()
                loading_More = false
                isLastPage_ = false
                current_pos = 0
                GetMyPost().execute()
            } else {
                // When there is no connection, the refresh indicator has to be stopped here
                // because no fetch will run to end it.
                pulltorefresh.setRefreshing(false)
                Common.showToast(this@ActivityShoppingList, Common.internetMsg)
            }
        }
        recyclerView.addItemDecoration(GridItemDecoration(23, 1))
    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_messagelist)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.setTitle(
            Html.fromHtml(
                "<font color='#FFFFFF'>" + "My Shopping List" + "</font>"
            )
        )

        //get Shared Preference
        preferences_loc = getSharedPreferences("PREFERENCE_SHOPPINGLIST", Context.MODE_PRIVATE)
        // The preferences and editor must be ready before setLocationText runs.
        editor_pref = preferences_loc!!.edit()
        setLocationText()

        // initView wires the adapter and skeleton, so it must run before the first GetMyPost call.
        initView()

        if (Common.isInternetConnected(this)) {
            GetMyPost().execute()
        } else {
            Common.showToast(this, Common.internetMsg, 1)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.item_register) {
            val intent = Intent(this@ActivityShoppingList, ActivityAddShoppingList::class.java)
            startActivity(intent)
        } else if (item.itemId == R.id.menu_location) {
            showLocationDialog()
        }
        // Returns the superclass result even after one of the items above has been handled.
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before reloading so that later resumes do not fetch again; the list
        // is emptied first so the fetched page replaces the old rows instead of being appended
        // after them.
        if (Common.reload_shopping_list) {
            Common.reload_shopping_list = false
            arr_shoppinglist.clear()
            if (Common.isInternetConnected(this)) {
                GetMyPost().execute()
            } else {
                Common.showToast(this, Common.internetMsg, 1)
            }
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        // This screen reuses the home menu and makes only these two items visible.
        val mSearchItem = menu.findItem(R.id.item_register)
        mSearchItem.isVisible = true

        val menu_location = menu.findItem(R.id.menu_location)
        menu_location.isVisible = true

        return super.onCreateOptionsMenu(menu)
    }


}
