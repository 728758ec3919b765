/*
 * Shows the user's notifications in a pull-to-refresh list inside ActivityNavigation. On view
 * creation and on each pull, GetNotifications posts a form request on a background thread and
 * keeps the parsed JSON and its status. Back on the main thread, it turns each entry of
 * dtData.dtNotification into a Notifications object appended to arr_mypost. That list is handed to
 * MyPostGridRecyclerAdapter, which binds each row and routes taps by RedirectType to a tab of the
 * host or to another activity. Skeleton placeholder rows cover the list while loading, and an
 * empty result swaps the list for a no-result message.
 */
package com.calrovex.buyerswall.ui.navigation

import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.ActivityRequestCalls
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Notifications
import com.calrovex.buyerswall.ui.ActivityMyLeads
import com.calrovex.buyerswall.util.GridItemDecoration
import com.calrovex.buyerswall.util.HidingScrollListener

import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Must be hosted by ActivityNavigation: onCreateView casts the activity to it, and the adapter,
 * showViews and onResume reach its bottom_bar, appBar and toolbar.
 */
class FragmentNotification : Fragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var skeleton: Skeleton
    /**
     * Holds the parsed notifications across fetches; parseItem only appends to it, so the refresh
     * listener clears it before each new fetch.
     */
    var arr_mypost = ArrayList<Notifications>()
    lateinit var layoutManager: LinearLayoutManager
    lateinit var progressDialog: ProgressDialog
    lateinit var pulltorefresh: PullRefreshLayout
    /**
     * Created once with the fragment and reattached to the RecyclerView after each successful
     * load.
     */
    val notificationsAdapter = MyPostGridRecyclerAdapter()
    lateinit var txt_noresult: TextView

    var activestatus = "1"

    lateinit var activityNavigation: ActivityNavigation
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view: View = inflater!!.inflate(R.layout.fragment_mypost, container, false)
        recyclerView = view.findViewById(R.id.recyclerView)
        txt_noresult = view.findViewById(R.id.txt_noresult)
        activityNavigation = activity as ActivityNavigation
        // Covers the list with 7 placeholder rows in the notification layout; they stay until
        // GetNotifications finishes and calls showOriginal.
        skeleton = recyclerView.applySkeleton(R.layout.item_notification, 7)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius=5f
        skeleton.maskColor= Color.parseColor("#c5c4c4")
        pulltorefresh = view.findViewById<View>(R.id.pulltorefresh) as PullRefreshLayout
        progressDialog = ProgressDialog(requireActivity())
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        // Must run after pulltorefresh is looked up, since both the scroll listener and the
        // refresh listener set up there use it.
        initView()

        // Without a connection no fetch starts and only a toast is shown.
        if (Common.isInternetConnected(requireActivity())) {
            GetNotifications().execute()
        } else {
            Common.showToast(requireActivity(), Common.internetMsg, 1)
        }

        return view

    }

    /**
     * One fetch-and-bind cycle; a new instance is made for every load because an AsyncTask can be
     * executed only once.
     */
    inner class GetNotifications : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var position: Int = 0
        /**
         * Stays empty unless the server answers HTTP 200 with parseable JSON, so any failed
         * request leaves onPostExecute with nothing to load.
         */
        var getStatus: String = ""

        override fun onPreExecute() {
            // Shows the placeholders again on refresh, since a previous load replaced them with
            // the real rows.
            skeleton.showSkeleton()
        }

        override fun doInBackground(vararg p0: Void?): Void? {

            val urlParameters: String
            val bufferedInputStream: InputStream
            var conn: HttpURLConnection? = null
            val url: URL
            val line: String?
            val BaseUrl = Common.baseUrlAsyncTask
            // UnreadOnly=False requests read as well as unread notifications
            urlParameters = "Action=get_notification_data&WSParam=" + Common.WsParam + "&DeviceId=" + Common.device_id + "&UnreadOnly=False"
            println("get_notification_data url param =$urlParameters")
            try {
                url = URL(BaseUrl)
                conn = url.openConnection() as HttpURLConnection
                // Parameters are sent as a POST body, not in the URL; doOutput must be set before
                // the output stream is opened.
                conn.requestMethod = "POST"
                conn.doOutput = true
                val wr: DataOutputStream = DataOutputStream(conn.getOutputStream())
                wr.writeBytes(urlParameters)
                wr.flush()
                wr.close()
                // Any other response code leaves jsonObject null and getStatus empty, so the list
                // is simply not updated.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    bufferedInputStream = conn.getInputStream()
                    line = Common.streamToString(bufferedInputStream)

                    println("get_notification_data==" + line)
                    jsonObject = JSONObject(line)

                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                // doInBackground runs off the main thread, so the spinner is stopped through post,
                // which runs the action on the view's thread.
                pulltorefresh.post { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } catch (e: JSONException) {
                pulltorefresh.post { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } finally {
                // Runs on success and after either caught failure, releasing the connection.
                conn?.disconnect()
            }

            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // Runs on the main thread whatever the outcome: the spinner stops and the placeholders
            // are removed even when nothing was fetched.
            pulltorefresh.setRefreshing(false)
            skeleton.showOriginal()
            if (getStatus != null && getStatus.equals("true")) {

                    // A JSON problem is returned rather than thrown and only logged here, so a
                    // malformed response leaves the list as it was.
                    loadNotifications()?.printStackTrace()
            }

        }

        /**
         * Expects a body shaped like status, NotificationUnreadCount and dtData.dtNotification; if
         * any of these keys is missing, getString or getJSONObject throws, the exception is
         * returned, and the adapter is not updated.
         */
        private fun loadNotifications(): JSONException? {
            try {

                if (getStatus != "true") return null
                val NotificationUnreadCount = jsonObject!!.getString("NotificationUnreadCount")

                val dtData = jsonObject!!.getJSONObject("dtData")
                val jsonArray = dtData.getJSONArray("dtNotification")
                // Each entry is parsed on its own; a bad entry is logged and skipped, so with 10
                // entries of which one lacks RawImage, 9 rows appear.
                for (i in 0 until jsonArray.length()) {
                    val e = parseItem(jsonArray, i)
                    if (e != null) {
                        e.printStackTrace()
                    }
                }
                // setNotifications keeps a reference to arr_mypost rather than a copy, so clearing
                // arr_mypost on refresh also empties what the adapter holds.
                recyclerView!!.adapter = notificationsAdapter
                notificationsAdapter.setNotifications(arr_mypost)
                notificationsAdapter.notifyDataSetChanged()
                // An empty array shows the no-result text instead of the list; both visibilities
                // are set every time so that a later non-empty load brings the list back.
                if (arr_mypost.size == 0) {
                    recyclerView.visibility=View.GONE
                    txt_noresult.visibility=View.VISIBLE
                }else
                {
                    txt_noresult.visibility=View.GONE
                    recyclerView.visibility=View.VISIBLE
                }
            } catch (e: JSONException) {
                return e
            }

            return null
        }


        /**
         * Reads all sixteen fields with getString, which throws if a key is absent, so an entry is
         * added only when every field is present; the exception is returned for the caller to log
         * instead of being thrown.
         */
        private fun parseItem(jsonArray: JSONArray, i: Int): JSONException? {

            val NotificationId: String
            val ProfileId: String
            val AddedOn: String
            val NotificationTitle: String
            val NotificationMessage: String
            val isRead: String
            val RedirectType: String
            val PostId: String
            val BusinessId: String
            val AssignByName: String
            val Image: String
            val RawImage: String
            val RedirectToken: String
            val PhotoEntityType: String
            val PhotoEntityId: String
            val RedirectId: String

            var e1: JSONException? = null

            try {
                val jsonObject = JSONObject(jsonArray.get(i).toString())
                NotificationId = jsonObject.getString("NotificationId")
                ProfileId = jsonObject.getString("ProfileId")
                AddedOn = jsonObject.getString("AddedOn")
                NotificationTitle = jsonObject.getString("NotificationTitle")
                NotificationMessage = jsonObject.getString("NotificationMessage")
                isRead = jsonObject.getString("isRead")
                RedirectType = jsonObject.getString("RedirectType")
                RedirectToken = jsonObject.getString("RedirectToken")
                PhotoEntityType = jsonObject.getString("PhotoEntityType")
                PhotoEntityId = jsonObject.getString("PhotoEntityId")
                AssignByName = jsonObject.getString("AssignByName")
                Image = jsonObject.getString("Image")
                RawImage = jsonObject.getString("RawImage")
                RedirectId = jsonObject.getString("RedirectId")
                PostId = jsonObject.getString("PostId")
                BusinessId = jsonObject.getString("BusinessId")

                println("BusinessId in loop= $BusinessId")

                // Arguments are passed by position, so their order here, with RedirectId right
                // after RedirectType, must match the Notifications constructor.
                arr_mypost.add(Notifications(NotificationId, ProfileId, AddedOn, NotificationTitle,
                    NotificationMessage, isRead, RedirectType, RedirectId, RedirectToken, PhotoEntityType, PhotoEntityId,
                    AssignByName, Image, RawImage, PostId, BusinessId))
            } catch (e: JSONException) {
                e1 = e

            }

            return e1
        }


    }



    private fun initView() {

        layoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = layoutManager
        // The listener also receives pulltorefresh; its onHide and onShow hooks drive hideViews
        // and showViews, the paging hooks return fixed true values, and loadMoreItems does
        // nothing, as each fetch requests the full list at once.
        recyclerView.setOnScrollListener(object : HidingScrollListener(layoutManager, pulltorefresh) {
            override fun onHide() {
                hideViews()
            }

            override fun onShow() {
                showViews()
            }

            override fun isLastPage(): Boolean {
                return true
            }
            override fun isLoading(): Boolean {
                return true
            }

            override fun loadMoreItems() {
            }
        })

        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh")
                if (Common.isInternetConnected(requireActivity())) {
                    // Cleared before the new fetch because parseItem only appends; without this,
                    // every refresh would duplicate all rows.
                    arr_mypost.clear()
                    GetNotifications().execute()
                } else {
                    // Stops the spinner here, since no task will run to stop it.
                    pulltorefresh.setRefreshing(false)
                    Common.showToast(requireActivity(), Common.internetMsg)
                }
            }
        })

        recyclerView.addItemDecoration(GridItemDecoration(23, 1))

    }

    /**
     * Slides the host's bottom bar back to its resting position with a decelerating animation and
     * expands the app bar; called by the scroll listener and before switching tabs from a
     * notification tap.
     */
    fun showViews() {
        (activity as ActivityNavigation).bottom_bar.animate().translationY(0f)
            .setInterpolator(DecelerateInterpolator(2f)).start()
        (activity as ActivityNavigation).appBar.setExpanded(true, true);

    }

    private fun hideViews() {
    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Required for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the shared next_viewpager menu and hides its next, addpost and filter items, so
     * none of them appear on this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.next_viewpager, menu)
        var nexticon = menu.findItem(R.id.next);
        nexticon.setVisible(false);
        val addbicon = menu.findItem(R.id.addpost);
        addbicon.setVisible(false);
        val filtericon = menu.findItem(R.id.filter);
        filtericon.setVisible(false);

    }

    override fun onResume() {
        super.onResume()
        // Clears any subtitle another screen left on the shared toolbar.
        activityNavigation.toolbar!!.subtitle = ""

    }

    inner class MyPostGridRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Starts empty, so getItemCount is 0 until setNotifications is called after a successful
         * load.
         */
        private var listOfPosts: List<Notifications> = emptyList()
        private var isClosed: Boolean = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.item_notification, parent, false)
            return PublicPostGridViewHolder(view)
        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemHolder = holder as PublicPostGridViewHolder
            itemHolder.bindView(listOfPosts[position])

            // Only the last row shows view_dummy; with 5 items, position 4 shows it and positions
            // 0 to 3 hide it. Both branches are needed because row views are recycled.
            if (position == (listOfPosts.size - 1)) {
                itemHolder.itemView.findViewById<View>(R.id.view_dummy).visibility = View.VISIBLE
                println("$$$$  visible")
            } else {
                itemHolder.itemView.findViewById<View>(R.id.view_dummy).visibility = View.GONE
                println("$$$$ gooonee ")
            }



        }

        fun setNotifications(notifications: List<Notifications>) {
            this.listOfPosts = notifications
            notifyDataSetChanged()
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bindView(notification: Notifications) {

                // The title is built from the sender name, and the message field is rendered
                // through Html.fromHtml so that markup in it is formatted.
                itemView.findViewById<TextView>(R.id.tv_title).text = notification.AssignByName +" sent you message"
                itemView.findViewById<TextView>(R.id.tv_message).text = Html.fromHtml(notification.NotificationMessage)
                itemView.findViewById<TextView>(R.id.tv_details).text = notification.NotificationTitle
                itemView.findViewById<TextView>(R.id.tv_datetime).setText(Common.getCurrentDateInGivenFormat(notification.AddedOn))

                // An empty Image string hides the picture; the else branch must reset visibility
                // because a recycled row may have shown an image before.
                if (notification.Image != "") {


                    val options = RequestOptions()
                    options.isMemoryCacheable()
                    // The no_profile drawable shows while Glide loads the image.
                    options.placeholder(R.drawable.no_profile)
                    Glide.with(itemView.getContext())
                        .setDefaultRequestOptions(options)
                        .load(notification.Image)
                        .into(itemView.findViewById<ImageView>(R.id.imageMovie))
                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.VISIBLE
                } else
                    itemView.findViewById<ImageView>(R.id.imageMovie).visibility = View.GONE

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // RedirectType "1" reveals the bars and selects tab 2 of the host; "2"
                        // opens ActivityMyLeads with BusinessId as businessid and RedirectToken as
                        // searchtext; "3" opens ActivityRequestCalls; any other value makes the
                        // tap do nothing.
                        when (notification.RedirectType) {
                            "1"->
                            {
                                showViews()
                                activityNavigation.bottom_bar.selectTabAt(2,true)
                            }
                            "2" -> {
                                val intent = Intent(itemView.context, ActivityMyLeads::class.java)
                                println("BusinessId on click ${notification.BusinessId}")
                                intent.putExtra("businessid", notification.BusinessId)
                                intent.putExtra("searchtext", notification.RedirectToken)
                                itemView.context.startActivity(intent)
                            }
                            "3"->{

                            val intent=Intent(itemView.context, ActivityRequestCalls::class.java)
                                itemView.context.startActivity(intent)
                            }


                        }
                    }
                })

            }

        }
    }
}
