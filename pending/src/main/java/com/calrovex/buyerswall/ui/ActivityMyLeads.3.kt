package com.calrovex.buyerswall.ui

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import com.calrovex.buyerswall.util.GridItemDecoration
import com.calrovex.buyerswall.util.HidingScrollListener

/**
 * Lists the user's posts page by page, filtered by the selected business and the search text.
 * Paging state lives in currentPage, loading_More and isLastPage_.
 */
class ActivityMyLeads : AppCompatActivity() {

    lateinit var recyclerView: RecyclerView
    var arr_mypost: ArrayList<MyPost> = ArrayList()
    private var currentPage = 0
    var loading_More = false
    var isLastPage_ = false
    var current_pos = 0
    private var is_search_visible = false
    var searchtext: String = ""
    lateinit var layoutManager: LinearLayoutManager
    lateinit var ll_searchtext: LinearLayout
    lateinit var img_cancel_searchtext: ImageView
    lateinit var filter: CustomAutoCompleteTextView
    lateinit var pulltorefresh: PullRefreshLayout
    lateinit var sp_business: Spinner
    lateinit var menu_search: MenuItem

    private fun initView() {
        layoutManager = LinearLayoutManager(this)

        recyclerView.layoutManager = layoutManager

        // A pull-to-refresh starts again at page 1 with an empty list. The flags are cleared so
        // the scroll listener can load later pages again.
        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")
                if (Common.isInternetConnected(this@ActivityMyLeads)) {

                    arr_mypost.clear()

                    currentPage = 1

                    val NUM_ITEM_PAGE = Common.itemPerPage.toInt()
                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0

                    GetMyPost().execute()
                } else {
                    // Offline, the refresh indicator is stopped here, since no request will end
                    // it.
                    pulltorefresh.setRefreshing(false)
                    Common.showToast(this@ActivityMyLeads, Common.internetMsg)
                }

            }
        })

        val spacing = 23
        recyclerView.addItemDecoration(GridItemDecoration(spacing, 1))


        recyclerView.setOnScrollListener(object : HidingScrollListener(layoutManager, pulltorefresh) {

            override fun isLastPage(): Boolean {
                return isLastPage_
            }

            // loading_More is set before the request starts. isLoading() then reports true, so
            // further scrolling cannot queue a second request for the same page.
            override fun loadMoreItems() {

                current_pos = layoutManager.findLastCompletelyVisibleItemPosition()

                loading_More = true

                currentPage++

                endIndex += Common.itemPerPage.toInt()

                GetMyPost().execute()

            }

            override fun isLoading(): Boolean {
                return loading_More
            }

            /**
             * method to hide views when scrolling down
             */
            override fun onHide() {
                hideViews()


            }

            /**
             * method to show the views when scrolling up
             */
            override fun onShow() {
                showViews()


            }
        })

        // A new business choice reloads the list with whatever text is currently in the filter
        // field. This keeps both filters applied together.
        sp_business.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(arg0: AdapterView<*>?, arg1: View,
                                        position: Int, arg3: Long) {

                selectedBusinessId = businessIds.get(position)
                selectedBusinessName = businessNames.get(position)

                if (Common.isInternetConnected(this@ActivityMyLeads)) {

                    arr_mypost?.clear()
                    searchtext = filter.text.toString()
                    GetMyPost().execute()
                } else {

                    Common.showToast(this@ActivityMyLeads, Common.internetMsg, 1)
                }

            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {
            }
        }

    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {

        menuInflater.inflate(R.menu.menu_search, menu)

        // menu_search is assigned only here, and the search branch of onOptionsItemSelected relies
        // on it. The `!!` throws if the menu is null.
        menu_search = menu!!.findItem(R.id.menu_search)
        menu_search.title = "Search"
        menu_search.isVisible = false
        val menu_location = menu.findItem(R.id.menu_location)
        val menu_filter = menu.findItem(R.id.menu_filter)
        menu_location.isVisible = true
        menu_filter.isVisible = true

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if (item.itemId == android.R.id.home) {
            finish()
        } else if (item.itemId == R.id.menu_filter) {
            showSortBy()
        } else if (item.itemId == R.id.menu_search) {

            // The same item toggles the search bar. Closing it hides the keyboard, empties both
            // the field and searchtext, and reloads the unfiltered list.
            if (is_search_visible) {

                ll_searchtext.setVisibility(View.GONE)
                is_search_visible = false
                menu_search.title = "Search"

                val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(img_cancel_searchtext.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS)

                filter.setText("", true)

                searchtext = ""

                arr_mypost?.clear()

                if (Common.isInternetConnected(this@ActivityMyLeads)) {
                    GetMyPost().execute()
                } else {
                    Common.showToast(this@ActivityMyLeads, Common.internetMsg, 1)
                }
            } else {

                ll_searchtext.setVisibility(View.VISIBLE)
                is_search_visible = true
                menu_search.title = "Clear Search"
            }
        } else if (item.itemId == R.id.menu_location) {
            showLocationDialog()
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()

        // The flag is cleared before reloading so that later resumes do not fetch again. The
        // current filter text is kept for the reload.
        if (Common.refresh_myleads) {
            Common.refresh_myleads = false

            arr_mypost?.clear()

            searchtext = filter.text.toString()

            currentPage = 1

            val NUM_ITEM_PAGE = Common.itemPerPage.toInt()
            loading_More = false
            isLastPage_ = false
            current_pos = 0

            GetMyPost().execute()
        }
        // Opening with a tag search replaces the search text with the tag from Common. The tag is
        // also shown in the filter field so that the field matches the results.
        if (Common.is_tag_search_fromdetails_myleads) {

            Common.is_tag_search_fromdetails_myleads = false

            arr_mypost?.clear()

            searchtext = Common.tag_search_fromdetails_myleads

            filter.setText(searchtext.toString())

            currentPage = 1

            val NUM_ITEM_PAGE = Common.itemPerPage.toInt()
            loading_More = false
            isLastPage_ = false
            current_pos = 0

            GetMyPost().execute()
        }
    }

}
