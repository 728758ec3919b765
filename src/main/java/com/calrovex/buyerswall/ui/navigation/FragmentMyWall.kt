/*
 * Shows the posts that the my_posts action returns for this device as a paged list, with
 * pull-to-refresh and an Open/Closed filter. Each fetch is a GetMyPost AsyncTask. It POSTs form
 * parameters in the background, then parses the JSON on the main thread and appends one page into
 * arr_mypost, which the adapter shares by reference. The paging state (currentPage, loading_More,
 * isLastPage_, requestGeneration, current_pos) is shared between the scroll listener, the reload
 * paths and the task. Every full reload (pull, Apply in the filter dialog, or resume after a new
 * post) clears the list and resets paging before it creates the task, because the task reads
 * loading_More when it is constructed.
 */
package com.calrovex.buyerswall.ui.navigation

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baoyz.widget.PullRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import com.calrovex.buyerswall.ui.ActivityPublicPostDetails
import com.calrovex.buyerswall.ui.addpost.ActivityAddPost
import com.calrovex.buyerswall.util.GridItemDecoration
import com.calrovex.buyerswall.util.HidingScrollListener
import java.io.DataOutputStream
import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class FragmentMyWall : Fragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var progressDialog: ProgressDialog
    lateinit var pulltorefresh: PullRefreshLayout
    /**
     * 1-based page number sent as PageNo. loadMoreItems advances it, and onPostExecute steps it
     * back when that load fails.
     */
    private var currentPage = 1
    /**
     * Identifies the newest full reload. Each GetMyPost that is not a load-more increments it when
     * constructed, and onPostExecute drops any result whose captured value no longer matches.
     */
    private var requestGeneration = 0
    /**
     * True while a next-page request is in flight. A new GetMyPost reads it at construction, so a
     * load-more must set it before creating the task and a reload must clear it first.
     */
    var loading_More = false
    /**
     * Set only from a successful response: it is false when the server returned more rows than one
     * page holds.
     */
    var isLastPage_ = false
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Starts at one page's size and grows by one page per load-more. The same step is undone when
     * a load-more fails.
     */
    var endIndex = Integer.parseInt(Common.itemPerPage)

    /**
     * Adapter position reapplied after each result: 0 after a reload, otherwise the last fully
     * visible row at the moment the load-more began.
     */
    var current_pos = 0
    /**
     * Accumulates every loaded page. After setPosts the adapter holds this same list object, so
     * changes here appear at the next notify.
     */
    var arr_mypost = ArrayList<MyPost>()
    val postsAdapter = MyPostGridRecyclerAdapter()
    lateinit var txt_noresult: TextView
    lateinit var skeleton: Skeleton
    /**
     * Filter sent as ActiveStatus: "1" for open posts and "2" for closed ones, chosen in the sort
     * dialog.
     */
    var activestatus = "1"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_mypost, container, false)
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        txt_noresult = rootView.findViewById<TextView>(R.id.txt_noresult)
        // Seven placeholder rows cover the list until onPostExecute calls showOriginal. With no
        // connection no task runs, so they stay until a later reload reaches onPostExecute.
        skeleton = recyclerView.applySkeleton(R.layout.item_mypost_skeleton, 7)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5.0f
        skeleton.maskColor = Color.parseColor("#c5c4c4")


        pulltorefresh = rootView.findViewById(R.id.pulltorefresh) as PullRefreshLayout

        progressDialog = ProgressDialog(requireActivity())
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        initView()

        if (Common.isInternetConnected(requireActivity()))
            GetMyPost().execute()
        else
            Common.showToast(requireActivity(), Common.internetMsg, 1)

        return rootView
    }

    private fun initView() {
        layoutManager = LinearLayoutManager(activity)
        recyclerView!!.setLayoutManager(layoutManager)
        // Pull-to-refresh does a full reload: the list is emptied and the paging flags reset
        // before the task is built, so the task sees loading_More false and claims a new
        // generation.
        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")
                if (Common.isInternetConnected(requireActivity())) {
                    arr_mypost.clear()
                    currentPage = 1
                    Integer.parseInt(Common.itemPerPage)

                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0
                    GetMyPost().execute()
                }
                else{
                    // Without a connection no task will reach onPostExecute, so the spinner has to
                    // be stopped here.
                    pulltorefresh!!.setRefreshing(false)
                    Common.showToast(requireActivity(), Common.internetMsg)
                }
            }
        })

        recyclerView!!.addItemDecoration(GridItemDecoration(23, 1))
        // These overrides expose the fragment's paging flags and its next-page action to
        // HidingScrollListener, whose own logic decides when to call them.
        recyclerView!!.setOnScrollListener(object : HidingScrollListener(layoutManager, pulltorefresh) {
            override fun onHide() {
                hideViews()
            }

            override fun onShow() {
                showViews()
            }

            override fun isLoading(): Boolean {
                return loading_More
            }

            override fun isLastPage(): Boolean {
                return isLastPage_
            }

            override fun loadMoreItems() {
                current_pos = layoutManager.findLastCompletelyVisibleItemPosition()
                // Order matters here: setting the flag before the task is built makes the task
                // capture loadMore = true and reuse the current generation. Example: with page 1
                // shown this sends PageNo=2, and a failure restores currentPage to 1.
                loading_More = true
                currentPage += 1
                endIndex += Integer.parseInt(Common.itemPerPage)
                GetMyPost().execute()
            }
        })

    }

    private operator fun ViewPropertyAnimator.not(): Nothing = TODO("Not yet implemented")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)//to intimate that you have options in your fragment

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // A shared menu resource is inflated, then the next action is hidden while add-post and
        // filter are shown.
        inflater.inflate(R.menu.next_viewpager, menu)
        val item = menu.findItem(R.id.next)
        item.isVisible = false

        val item2 = menu.findItem(R.id.addpost)
        item2.isVisible = true

        val item4 = menu.findItem(R.id.filter)
        item4.isVisible = true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {


        if (item.itemId == R.id.addpost) {
            startActivity(Intent(activity, ActivityAddPost::class.java))
        } else if (Integer.valueOf(item.itemId) == R.id.filter) {
            showSortBy()
        }
        // Both handled branches still return the superclass result rather than consuming the event
        // with true.
        return super.onOptionsItemSelected(item)
    }


    /**
     * Opens a bottom-anchored Open/Closed chooser. Because it is not cancelable, it closes only
     * through the cancel icon or Apply, and only Apply changes activestatus and reloads.
     */
    fun showSortBy() {

        val statusDialog = Dialog(
            requireActivity(),
            R.style.Theme_Dialog
        )
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = statusDialog.window
        window!!.setBackgroundDrawableResource(
            android.R.color.transparent
        )
        val wlp = window.attributes
        wlp.gravity = Gravity.BOTTOM
        // Clears only the dim bit, so the screen behind stays undimmed while the other window
        // flags keep their values.
        wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = wlp
        statusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        statusDialog.setCancelable(false)
        statusDialog.setContentView(R.layout.dialog_post_filter)

        val width = WindowManager.LayoutParams.MATCH_PARENT
        val height = WindowManager.LayoutParams.WRAP_CONTENT
        window.setLayout(width, height)

        val titlefilter =
            statusDialog.findViewById<TextView>(R.id.tv_dialog_title)
        titlefilter.setText("Sort By")

        val rbopen =
            statusDialog.findViewById<RadioButton>(R.id.rb_open)
        rbopen.setText("Open Posts")
        val rbclose =
            statusDialog.findViewById<RadioButton>(R.id.rb_closed)
        rbclose.setText("Closed Posts")

        // Preselects the button that matches the current filter, so reopening the dialog reflects
        // the last choice.
        if(activestatus.equals("1"))
            rbopen.isChecked=true
        else
            rbclose.isChecked=true

        val btApply =
            statusDialog.findViewById<AppCompatButton>(R.id.bt_apply)
        val iv_cancel_dialog =
            statusDialog.findViewById<ImageView>(R.id.iv_cancel_dialog)

        iv_cancel_dialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                statusDialog.dismiss()
            }
        })

        btApply.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // The reload below runs even when the chosen filter equals the previous one.
                if (rbopen.isChecked)
                    activestatus = "1"

                if (rbclose.isChecked)
                    activestatus = "2"

                statusDialog.dismiss()

                // Same full-reset sequence as pull-to-refresh, now fetched with the newly chosen
                // ActiveStatus.
                if (Common.isInternetConnected(requireActivity())) {
                    arr_mypost.clear()
                    currentPage = 1
                    Integer.parseInt(Common.itemPerPage)

                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0
                    GetMyPost().execute()
                } else
                    Common.showToast(requireActivity(), Common.internetMsg, 1)
            }
        })
        statusDialog.show()

    }

    override fun onResume() {
        super.onResume()

        // The flag is cleared before reloading, so later resumes do not refetch until another post
        // is added. Without a connection the flag is still consumed and only a toast appears.
        if (Common.is_new_post_added) {
            Common.is_new_post_added = false
            if (Common.isInternetConnected(requireActivity())) {
                arr_mypost.clear()
                currentPage = 1
                Integer.parseInt(Common.itemPerPage)

                loading_More = false
                isLastPage_ = false
                current_pos = 0
                GetMyPost().execute()
            } else
                Common.showToast(requireActivity(), Common.internetMsg, 1)
        }
    }


    private fun hideViews() {

    }

    private fun showViews() {

    }

    /**
     * Fetches one page. PageNo and ActiveStatus are read from fragment fields when doInBackground
     * runs, not when the task is created, and the rows are merged into arr_mypost in
     * onPostExecute.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {


        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position = 0
        /**
         * Captured when the task object is created, before execute runs.
         */
        private val loadMore = loading_More
        /**
         * Load-more tasks share the current generation, while any other task claims a new one and
         * so invalidates every older task still pending. Example: a task with generation 3 is
         * fetching page 2 when the user pulls to refresh; the refresh task takes 4, so the page-2
         * result returns early.
         */
        private val generation = if (loadMore) requestGeneration else ++requestGeneration

        override fun onPreExecute() {
            // Runs for load-more requests too, so the visible rows are covered until onPostExecute
            // restores them.
            skeleton.showSkeleton()
        }

        override fun doInBackground(vararg args: Void): Void? {
            val url = Common.baseUrlAsyncTask
            var urlParameters = ""


            // Form-encoded POST body built by plain concatenation of the values as they are.
            urlParameters += "Action=my_posts" + "&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&ActiveStatus=" + activestatus + "&PageNo=" + currentPage


            println("my_posts url param =$urlParameters")
            try {
                val urlObj = URL(url)
                val urlConnection = urlObj.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val dos = DataOutputStream(urlConnection.outputStream)
                // writeBytes writes one byte per character, keeping only the low eight bits of
                // each char.
                dos.writeBytes(urlParameters)
                dos.flush()
                dos.close()
                // For any status other than 200, jsonObject stays null and getStatus stays empty,
                // so onPostExecute changes no rows.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    val inputStream = urlConnection.getInputStream()
                    val responseBody = Common.streamToString(inputStream)
                    println("jsonStringmy_postsList==$responseBody")
                    jsonObject = JSONObject(responseBody)
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                // doInBackground runs off the main thread, so the spinner is stopped through post.
                // onPostExecute stops it again.
                pulltorefresh.post { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } catch (e: JSONException) {
                pulltorefresh.post { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            }

            return null

        }

        override fun onPostExecute(result: Void?) {
            // A superseded task returns here before touching any view, flag or page counter.
            if (generation != requestGeneration) return

            pulltorefresh!!.setRefreshing(false)
            skeleton.showOriginal()
            try {
                if (status != null) {
                    // Only the exact string "true" counts as success; any other status leaves
                    // arr_mypost as it was.
                    if (getStatus == "true") {

                        // Neither value is used afterwards, but getString throws if either key is
                        // missing, which sends the whole page to the outer catch.
                        var appPageCount = jsonObject!!.getString("AppItemPerPage")
                        var postListCount = jsonObject!!.getString("Count")

                        val arr_myposts = jsonObject!!.getJSONObject("dtData").getJSONArray("dtPostList")
                        var noOfItems = Integer.parseInt(Common.itemPerPage)

                        // one item beyond the page size means more pages follow
                        if (arr_myposts.length() > noOfItems)
                            isLastPage_ = false
                        else
                            isLastPage_ = true

                        for (i in 0 until java.lang.Float.valueOf(arr_myposts.length().toFloat()).toInt()) {
                            try {
                                // Each row is parsed on its own: a missing key throws inside this
                                // try, so only that post is dropped and the loop continues.
                                val objectAllPostList = JSONObject(arr_myposts.get(i).toString())



                                var RowNum = objectAllPostList.getString("RowNum")
                                var PostId = objectAllPostList.getString("PostId")
                                var PostDate = objectAllPostList.getString("PostDate")
                                var AddedByProfileId = objectAllPostList.getString("AddedByProfileId")
                                var LookingForName = objectAllPostList.getString("LookingForName")
                                var LookingForDetails = objectAllPostList.getString("LookingForDetails")
                                var AskingPriceAmount = objectAllPostList.getString("AskingPriceAmount")
                                var AskingPriceCurrency = objectAllPostList.getString("AskingPriceCurrency")
                                var ReferenceURL = objectAllPostList.getString("ReferenceURL")
                                var CountryId = objectAllPostList.getString("CountryId")
                                var StateId = objectAllPostList.getString("StateId")
                                var StateName = objectAllPostList.getString("StateName")
                                var CityId = objectAllPostList.getString("CityId")
                                var CityName = objectAllPostList.getString("CityName")
                                var AreaId = objectAllPostList.getString("AreaId")
                                var AreaName = objectAllPostList.getString("AreaName")
                                var Pincode = objectAllPostList.getString("Pincode")
                                var AddressLine1 = objectAllPostList.getString("AddressLine1")
                                var AddressLine2 = objectAllPostList.getString("AddressLine2")
                                var Latitude = objectAllPostList.getString("Latitude")
                                var Longitude = objectAllPostList.getString("Longitude")
                                var AreaLatitude = objectAllPostList.getString("AreaLatitude")
                                var PostActiveStatus = objectAllPostList.getString("PostActiveStatus")
                                var DefaultImageId = objectAllPostList.getString("DefaultImageId")
                                var AreaLongitude = objectAllPostList.getString("AreaLongitude")
                                var ThumbImageName = objectAllPostList.getString("ThumbImageName")
                                var OriginalImageName = objectAllPostList.getString("OriginalImageName")
                                var MobileMidImageName = objectAllPostList.getString("MobileMidImageName")
                                var WebMidImageName = objectAllPostList.getString("WebMidImageName")
                                var PhotoCount = objectAllPostList.getString("PhotoCount")
                                var ResponderCount = objectAllPostList.getString("ResponderCount")
                                var NewUnreadResponderCount = objectAllPostList.getString("NewUnreadResponderCount")
                                var ConversationCount = objectAllPostList.getString("ConversationCount")
                                var UnreadConversationCount = objectAllPostList.getString("UnreadConversationCount")
                                var PostSerialNumber = objectAllPostList.getString("PostSerialNumber")
                                var PostTokenSerialNumber = objectAllPostList.getString("PostTokenSerialNumber")
                                var CreatedIP = objectAllPostList.getString("CreatedIP")
                                var AddedOn = objectAllPostList.getString("AddedOn")
                                var UpdateIP = objectAllPostList.getString("UpdateIP")
                                var UpdatedBy = objectAllPostList.getString("UpdatedBy")
                                var ProfilePostImages = objectAllPostList.getString("ProfilePostImages")
                                var ProfilePostTags = objectAllPostList.getString("ProfilePostTags")

                                var BusinessList = objectAllPostList.getString("BusinessList")
                                var ImageFolderName = objectAllPostList.getString("ImageFolderName")
                                var DistrictId = objectAllPostList.getString("DistrictId")
                                var DistrictName = objectAllPostList.getString("DistrictName")
                                var CurrencyNameSymbol = objectAllPostList.getString("CurrencyNameSymbol")

                                // Rows past one page are parsed but not kept. Example: with
                                // itemPerPage "10", 11 rows give isLastPage_ false and only rows 0
                                // to 9 are added; 10 or fewer rows mark the last page.
                                if (i < noOfItems)
                                    arr_mypost.add(
                                        MyPost(
                                            RowNum, PostId,
                                            PostDate,
                                            AddedByProfileId,
                                            LookingForName,
                                            LookingForDetails,
                                            AskingPriceAmount,
                                            AskingPriceCurrency,
                                            ReferenceURL,
                                            CountryId,
                                            StateId,
                                            StateName,
                                            CityId,
                                            CityName,
                                            AreaId,
                                            AreaName,
                                            Pincode,
                                            AddressLine1,
                                            AddressLine2,
                                            Latitude,
                                            Longitude,
                                            AreaLatitude,
                                            PostActiveStatus,
                                            DefaultImageId,
                                            AreaLongitude,
                                            ThumbImageName,
                                            OriginalImageName,
                                            MobileMidImageName,
                                            WebMidImageName,
                                            PhotoCount,
                                            ResponderCount,
                                            NewUnreadResponderCount,
                                            ConversationCount,
                                            UnreadConversationCount,
                                            PostSerialNumber,
                                            PostTokenSerialNumber,
                                            CreatedIP,
                                            AddedOn,
                                            UpdateIP,
                                            UpdatedBy,
                                            ProfilePostImages,
                                            ProfilePostTags,
                                            BusinessList,
                                            ImageFolderName, "",
                                            DistrictId,
                                            DistrictName,
                                            CurrencyNameSymbol
                                        )
                                    )


                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }


                        // The adapter is set again on every result, and setPosts receives the same
                        // arr_mypost object, so the list shows every page loaded so far.
                        recyclerView!!.setAdapter(postsAdapter)
                        postsAdapter.setPosts(arr_mypost)
                        // isClosed follows the filter in effect when the result arrives and is
                        // forwarded to the details screen on tap.
                        if(activestatus.equals("1"))
                            postsAdapter.setisClosed(false)
                            else
                                postsAdapter.setisClosed(true)

                        postsAdapter.notifyDataSetChanged()
                        // Setting the adapter resets scrolling, so the saved position is
                        // reapplied: 0 after a reload, the earlier last visible row after a
                        // load-more.
                        recyclerView!!.getLayoutManager()!!.scrollToPosition(current_pos)

                        // When a reload returns no rows, the list is hidden and the no-result text
                        // is shown in its place.
                        if (arr_mypost.size == 0) {
                            recyclerView!!.setVisibility(View.GONE)
                            txt_noresult.setVisibility(View.VISIBLE)
                        } else {
                            txt_noresult.setVisibility(View.GONE)
                            recyclerView!!.setVisibility(View.VISIBLE)
                        }




                    }

                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A failed load-more undoes the page step, so the next request asks for the same page
            // again. Example: loading page 3 fails, currentPage returns to 2, and the retry sends
            // PageNo=3.
            if (loadMore && getStatus != "true") {
                currentPage -= 1
                endIndex -= Integer.parseInt(Common.itemPerPage)
            }

            // Cleared for every current-generation result, whether or not it succeeded, which lets
            // the scroll listener request more pages.
            loading_More = false

        }
    }


    /**
     * Renders the shared post list. isClosed is one value for all rows and is used only as an
     * extra for the details screen.
     */
    inner class MyPostGridRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listOfPosts: List<MyPost> = emptyList()
        var isClosed: Boolean=false
        /**
         * Stores the caller's list itself, so later changes to that list show here after a notify.
         */
        fun setPosts(posts: List<MyPost>) {
            this.listOfPosts = posts
            notifyDataSetChanged()
        }
        fun setisClosed(isClosed: Boolean) {
            this.isClosed = isClosed
        }
        override fun getItemCount() = listOfPosts.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.item_mypost, parent, false)
            return PublicPostGridViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder as PublicPostGridViewHolder
            view.bindView(listOfPosts[position])

            // view_dummy is visible only on the last row. Row views are recycled, so the else
            // branch must hide it again.
            if(position==listOfPosts.size-1) {
                view.itemView.findViewById<View>(R.id.view_dummy).setVisibility(View.VISIBLE)
                println("$$$$  visible")
            }else {
                view.itemView.findViewById<View>(R.id.view_dummy).setVisibility(View.GONE)
                println("$$$$ gooonee ")
            }
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {

            fun bindView(post: MyPost) {
                itemView.findViewById<TextView>(R.id.tv_title).text = post.lookingForName

                // Empty details hide the text view entirely. The text is still assigned below.
                if (post.lookingForDetails.equals(""))
                    itemView.findViewById<TextView>(R.id.tv_details).setVisibility(View.GONE)
                else
                    itemView.findViewById<TextView>(R.id.tv_details).setVisibility(View.VISIBLE)

                // Up to 180 characters are shown in full with no toggle. Longer text shows its
                // first 160 characters plus ".." and a Show More toggle. Example: 170 characters
                // show all 170, while 200 characters show 160 plus "..".
                if (post.lookingForDetails.toString().length > 160) {
                    if (post.lookingForDetails.toString().length > 180) {
                        itemView.findViewById<TextView>(R.id.tv_details).text = (post.lookingForDetails.toString()).subSequence(
                            0,
                            160
                        )
                            .toString() + ".."
                        itemView.findViewById<TextView>(R.id.tv_showmore).text = "Show More"
                        itemView.findViewById<TextView>(R.id.tv_showmore).setVisibility(View.VISIBLE)
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_details).text = post.lookingForDetails.toString()
                        itemView.findViewById<TextView>(R.id.tv_showmore).setVisibility(View.GONE)
                    }

                } else {
                    itemView.findViewById<TextView>(R.id.tv_details).text = post.lookingForDetails
                    itemView.findViewById<TextView>(R.id.tv_showmore).visibility = View.GONE

                }

                // The toggle keeps its state in its own label: "Show More" expands to the full
                // text, and any other label collapses back to 160 characters. The listener is set
                // on every bind, but the toggle is visible only when the text exceeds 180
                // characters.
                itemView.findViewById<TextView>(R.id.tv_showmore).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (itemView.findViewById<TextView>(R.id.tv_showmore).text.toString().equals("Show More")) {
                            itemView.findViewById<TextView>(R.id.tv_details).text = post.lookingForDetails
                            itemView.findViewById<TextView>(R.id.tv_showmore).text = "Show Less"
                        } else {
                            itemView.findViewById<TextView>(R.id.tv_details).text =
                                (post.lookingForDetails.toString()).subSequence(0, 160).toString() + ".."
                            itemView.findViewById<TextView>(R.id.tv_showmore).text = "Show More"
                        }
                    }
                })

                // Date formatting is delegated to Common. The price line joins the currency symbol
                // and the amount with a space.
                itemView.findViewById<TextView>(R.id.tv_datetime).text =
                    Common.convertDateWithTimeWithoutyear(post.postDate)
                itemView.findViewById<TextView>(R.id.tv_price).text =
                    "Price Ready To Pay: " + post.currencyNameSymbol + " " + post.askingPriceAmount

                // An empty thumbnail name hides the image. Both branches set visibility because
                // row views are reused.
                if (!post.thumbImageName.equals("")) {
                    val requestOptions = RequestOptions()

                    requestOptions.isMemoryCacheable
                    requestOptions.placeholder(android.R.color.transparent)
                var imageurl=""
                // Thumbnail path: the post_image base, then the image folder, the post id and the
                // thumbnail file name, separated by slashes.
                imageurl = Common.post_image + post.imageFolderName + "/" + post.postId + "/" + post.thumbImageName

                    Glide.with(itemView.context).setDefaultRequestOptions(requestOptions).load(imageurl).into(itemView.findViewById<ImageView>(R.id.imageMovie))
                    itemView.findViewById<ImageView>(R.id.imageMovie).setVisibility(View.VISIBLE)
                } else {
                    itemView.findViewById<ImageView>(R.id.imageMovie).setVisibility(View.GONE)
                }




                // Tapping a row opens the details screen with the whole MyPost serialized into the
                // intent, an ismypost extra of "myposts" and the adapter's isClosed flag.
                itemView.setOnClickListener {
                    val intent = Intent(itemView.context, ActivityPublicPostDetails::class.java)
                    intent.putExtra("MyPost", post as Serializable)
                    intent.putExtra("ismypost", "myposts")
                    intent.putExtra("isClosed", isClosed)
                    itemView.context.startActivity(intent)
                }
            }

        }
    }
}
