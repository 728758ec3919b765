package com.calrovex.buyerswall.ui.navigation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewPropertyAnimator
import androidx.fragment.app.Fragment
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost

class FragmentPublicWall : Fragment() {

    private var arr_mypost = ArrayList<MyPost>()
    private var current_pos = 0

    private var isLastPage_ = false

    private var loading_More = false

    lateinit var menu_search : MenuItem

    private var currentPage = 0

    lateinit var filter : CustomAutoCompleteTextView

    private var searchtext: String? = null

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, the fragment's menu callbacks below are never invoked.
        setHasOptionsMenu(true)

    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_search, menu)
        menu_search = menu.findItem(R.id.menu_search)
        menu_search.title = "Search"
        menu_search.isVisible = false

        val menu_location : MenuItem = menu.findItem(R.id.menu_location)
        menu_location.isVisible = true


    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        if(item.itemId == R.id.menu_search) {


        }else if(item.itemId == R.id.menu_location) {

           showLocationDialog()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onResume() {
        super.onResume()

        if (Common.is_tag_search_fromdetails_publicposts) {

            // The flag is cleared before the connectivity check, so a tag search that arrives
            // while offline is used up after the toast and is not retried on a later resume.
            Common.is_tag_search_fromdetails_publicposts = false
            if (Common.isInternetConnected(requireActivity())) {

                // Paging state is reset before fetching page one, so posts and scroll position
                // from an earlier search never mix with the new tag's results.
                arr_mypost.clear()

                searchtext = Common.tag_search_fromdetails_publicposts

                // filter is lateinit, so it must be assigned before a resume reaches this line, or
                // access throws.
                filter.setText(searchtext)

                currentPage = 1
                var limit = Common.itemPerPage.toInt()
                loading_More = false
                isLastPage_ = false
                current_pos = 0



                GetMyPost().execute()



            } else {
                Common.showToast(requireActivity(), Common.internetMsg)
            }
        }
    }

}
