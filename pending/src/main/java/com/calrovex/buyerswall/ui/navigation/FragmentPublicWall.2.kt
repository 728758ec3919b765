package com.calrovex.buyerswall.ui.navigation

import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import com.calrovex.buyerswall.util.GridItemDecoration
import com.calrovex.buyerswall.util.HidingScrollListener

/**
 * Public wall list with text search, pull-to-refresh and page-by-page loading as the list scrolls;
 * every fetch goes through GetMyPost.
 */
class FragmentPublicWall : Fragment() {
    var preferences_loc: SharedPreferences? = null
    private var currentPage = 0
    var resume_without_changes: Boolean = false
    var current_pos: Int = 0
    lateinit var layoutManager: LinearLayoutManager
    var loading_More: Boolean = false

    lateinit var recyclerView: RecyclerView
    var isLastPage_: Boolean = false
    var arr_mypost: ArrayList<MyPost> = ArrayList()
    val movieListAdapter: PublicPostAdapter = PublicPostAdapter()
    var endIndex: Int = 0
    var searchtext: String = ""
    var is_search_visible: Boolean = false
    var editor_pref: SharedPreferences.Editor? = null
    lateinit var filter: CustomAutoCompleteTextView
    lateinit var img_cancel_searchtext: ImageView
    lateinit var ll_searchtext: LinearLayout
    lateinit var menu_search: MenuItem

    lateinit var progressDialog: ProgressDialog
    lateinit var skeleton: Skeleton
    lateinit var iv_search: ImageView
    lateinit var txt_noresult: TextView
    lateinit var pulltorefresh: PullRefreshLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_mypost, container, false)
        // Keeps the keyboard closed when the screen opens, even though it has a search field.
        requireActivity().window
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        recyclerView = root.findViewById(R.id.recyclerView)
        txt_noresult = root.findViewById(R.id.txt_noresult)

        preferences_loc = requireActivity().getSharedPreferences(
            "PREFERENCE_LOCATIONPUBLICPOST", Context.MODE_PRIVATE
        )

        editor_pref = preferences_loc!!.edit()

        setLocationText()

        img_cancel_searchtext = root.findViewById(R.id.cancel)
        filter = root.findViewById(R.id.filter)
        ll_searchtext = root.findViewById(R.id.ll_searchtext)

        ll_searchtext.setVisibility(View.VISIBLE)
        iv_search = root.findViewById(R.id.iv_search)

        pulltorefresh = root.findViewById(R.id.pulltorefresh)
        progressDialog = ProgressDialog(requireActivity())
        progressDialog.setMessage("Please wait")
        // The back key cannot dismiss the dialog.
        progressDialog.setCancelable(false)

        initView()

        // The first page is fetched only when a connection is available; offline, just a toast is
        // shown.
        if (Common.isInternetConnected(requireActivity())) {
            GetMyPost().execute()
        } else {
            Common.showToast(
                requireActivity(),
                Common.internetMsg,
                Toast.LENGTH_LONG
            )
        }

        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val inputMethodManager: InputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                inputMethodManager.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, 2)

                if (Common.isInternetConnected(requireActivity())) {
                    if (arr_mypost != null) {
                        // Old results are dropped first so the new query's posts do not mix with
                        // the previous list.
                        arr_mypost!!.clear()
                    }
                    searchtext = filter.getText().toString()
                    // A new search restarts paging from page 1 and clears the loading and
                    // last-page flags, so scrolling can load more pages again.
                    currentPage = 1
                    val itemCount = Integer.parseInt(Common.itemPerPage)
                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0

                    GetMyPost().execute()
                } else {
                    Common.showToast(
                        requireActivity(),
                        Common.internetMsg,
                        Toast.LENGTH_LONG
                    )
                }

            }
        })

        filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                s.length
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The cancel icon is visible only while the search field holds some text.
                if (!s.toString()
                        .equals("", ignoreCase = true) && !filter.getText().equals("")
                ) {
                    img_cancel_searchtext.setVisibility(View.VISIBLE)
                } else {
                    img_cancel_searchtext.setVisibility(View.GONE)
                }
            }


            override fun afterTextChanged(s: Editable) {}
        })

        img_cancel_searchtext.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val inputMethodManager: InputMethodManager =
                    requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, 2)

                filter.setText("", true)
                searchtext = ""
                if (arr_mypost != null) {
                    arr_mypost!!.clear()
                }

                if (Common.isInternetConnected(requireActivity())) {
                    GetMyPost().execute()
                } else {
                    Common.showToast(
                        requireActivity(),
                        Common.internetMsg,
                        Toast.LENGTH_LONG
                    )
                }

            }
        })

        return root
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(activity as Context?)
        recyclerView.setLayoutManager(layoutManager)

        // Seven placeholder rows from item_mypost_skeleton are shown as soon as the list is set
        // up, before any posts are loaded.
        skeleton = recyclerView.applySkeleton(
            R.layout.item_mypost_skeleton,
            7
        )
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5F
        skeleton.maskColor = Color.parseColor("#c5c4c4")


        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")

                if (Common.isInternetConnected(requireActivity())) {
                    // Clears the current list before reloading page 1.
                    arr_mypost.clear()

                    // Same paging reset as a new search, so a refresh starts again from page 1.
                    currentPage = 1
                    val itemCount = Integer.parseInt(Common.itemPerPage)

                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0

                    GetMyPost().execute()
                } else {
                    // Offline, no request is made, so the refresh spinner is stopped here.
                    pulltorefresh.setRefreshing(false)
                    Common.showToast(
                        requireActivity(),
                        Common.internetMsg
                    )
                }
            }
        })

        recyclerView.addItemDecoration(GridItemDecoration(23, 1))

        // Drives paging: loadMoreItems asks for the next page, and isLastPage and isLoading report
        // this fragment's flags.
        recyclerView.setOnScrollListener(object :
            HidingScrollListener(layoutManager, pulltorefresh) {
            override fun onHide() {

                hideViews()
            }

            override fun onShow() {
                showViews()
            }

            override fun loadMoreItems() {

                // Records the first visible row before the next page is requested; search and
                // refresh reset it to 0.
                current_pos = layoutManager.findFirstVisibleItemPosition()

                // isLoading() returns this flag to the scroll listener, so it reports a request in
                // flight once the next page has been asked for.
                loading_More = true
                currentPage++
                endIndex += Integer.parseInt(Common.itemPerPage)

                GetMyPost().execute()
            }

            override fun isLastPage(): Boolean {
                return isLastPage_
            }

            override fun isLoading(): Boolean {
                return loading_More
            }
        })

    }


}
