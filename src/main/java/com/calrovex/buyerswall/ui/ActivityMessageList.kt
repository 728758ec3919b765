/*
 * Shows the conversations that businesses have opened on one post, loads them from the server and
 * lets the user filter them by business name. The activity takes the post id, a closed flag and a
 * first list of messages from its Intent, and hands that list to the inner adapter. Each search,
 * search cancel or pull-to-refresh runs a new GetMyPost task, which POSTs the post id, parses the
 * reply off the main thread and then refills the same shared list on the main thread. Tapping a
 * row opens ActivityMessageDetails for that business.
 */
package com.calrovex.buyerswall.ui

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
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
import com.calrovex.buyerswall.data.Common.WsParam
import com.calrovex.buyerswall.data.Common.baseUrlAsyncTask
import com.calrovex.buyerswall.data.Common.device_id
import com.calrovex.buyerswall.data.Common.internetMsg
import com.calrovex.buyerswall.data.Common.isInternetConnected
import com.calrovex.buyerswall.data.Common.itemPerPage
import com.calrovex.buyerswall.data.Common.showToast
import com.calrovex.buyerswall.data.Common.streamToString
import com.calrovex.buyerswall.models.Messages
import com.calrovex.buyerswall.util.GridItemDecoration

import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONException
import org.json.JSONObject

class ActivityMessageList : AppCompatActivity() {


    lateinit var progressDialog: ProgressDialog
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    var endIndex = Integer.parseInt(itemPerPage)
    lateinit var pulltorefresh: PullRefreshLayout
    var activestatus = "1"
    var isLastPage_ = false
    var current_pos = 0
    var loading_More = false
    private var currentPage = 1
    /**
     * The adapter holds this same list object, so clearing or filling it here changes what the
     * adapter shows once it is notified. It starts with the "arr_msgs" extra when extras are
     * present.
     */
    var arr_mypost = arrayListOf<Messages>()
    val messagesAdapter = PublicPostAdapter()
    lateinit var iv_search:ImageView
    /**
     * Case-insensitive substring filter applied to business names in onPostExecute. It is never
     * sent to the server, and the empty string keeps every row.
     */
    var searchtext = ""
    lateinit var img_cancel_searchtext: ImageView
    lateinit var filter: CustomAutoCompleteTextView
    lateinit var sp_business:Spinner;
    lateinit var ll_searchtext:LinearLayout;
    lateinit var menu_search: MenuItem
    lateinit var skeleton: Skeleton;
    var is_search_visible = false
    lateinit var toolbar:Toolbar;
    /**
     * Sent as PostId in every request and passed on to the details screen. It stays "0" when the
     * activity starts without extras.
     */
    var postId = "0";
    /**
     * Passed through unchanged to each details screen opened from a row.
     */
    var isClosed = false;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden when the screen opens, even though the search field can take
        // focus.
        getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
        )
        setContentView(R.layout.activity_messagelist)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Messages</font>"))
        // Any extras mean all three are expected. A missing PostId fails on the !!, and a missing
        // or wrongly typed arr_msgs fails the cast to a non-null ArrayList.
        if (intent.extras != null) {
            postId = intent.getStringExtra("PostId")!!
            isClosed = intent.getBooleanExtra("isClosed",isClosed)
            arr_mypost = intent.getSerializableExtra("arr_msgs") as ArrayList<Messages>


        }
        // Must run before the listener below is set, because img_cancel_searchtext is a lateinit
        // field assigned inside initView.
        initView()
        img_cancel_searchtext.setOnClickListener {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Closes the keyboard before the reload so the list is not hidden behind it.
            inputManager.hideSoftInputFromWindow(
                img_cancel_searchtext.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            filter.setText("", true)
            searchtext = ""
            // The reload below fetches by postId; rows are kept when their business name holds searchtext.
            if (arr_mypost != null)
                arr_mypost.clear()
            if (isInternetConnected(this@ActivityMessageList))
                GetMyPost().execute()
            else
                showToast(this@ActivityMessageList, internetMsg, 1)
        }
    }

    private fun initView() {
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        recyclerView = findViewById(R.id.recyclerView)
        // Covers the list with 7 placeholder rows from item_mypost_skeleton. They stay until a
        // GetMyPost task reaches onPostExecute and calls showOriginal.
        skeleton = recyclerView.applySkeleton(R.layout.item_mypost_skeleton, 7)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5f
        skeleton.maskColor = Color.parseColor("#c5c4c4");
        pulltorefresh = findViewById(R.id.pulltorefresh)
        img_cancel_searchtext = findViewById(R.id.cancel)
        filter = findViewById(R.id.filter)
        ll_searchtext = findViewById(R.id.ll_searchtext)
        iv_search = findViewById(R.id.iv_search)
        sp_business = findViewById(R.id.sp_business)
        // Takes the search text only when online, then clears the rows and reloads. The request is
        // the same whatever the text is, and the text is only used to filter the reply.
        iv_search.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val inputManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    img_cancel_searchtext.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
                if (isInternetConnected(this@ActivityMessageList)) {
                    if (arr_mypost != null)
                        arr_mypost.clear()
                    searchtext = filter.text.toString()
                    GetMyPost().execute()
                } else
                    showToast(this@ActivityMessageList, internetMsg, 1)
            }

        })
        filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                p0.length
            }

            // Shows the cancel icon while the field holds text and hides it once the field is
            // empty again.
            override fun onTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
                if (!p0.toString().equals("", true) && !filter.text.equals("")) {
                    img_cancel_searchtext.setVisibility(View.VISIBLE)
                } else
                    img_cancel_searchtext.setVisibility(View.GONE)

            }

            override fun afterTextChanged(p0: Editable) {

            }

        })
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)

        // A vertical linear layout, so the messages show as a single column.
        layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)


        // The adapter is bound to arr_mypost at once, so messages passed in the Intent fill the
        // list before any fetch.
        recyclerView.setAdapter(messagesAdapter)
        messagesAdapter.setMessages(arr_mypost)
        messagesAdapter.notifyDataSetChanged()

        // Resets the paging fields and reloads the first page. searchtext is left unchanged, so an
        // active filter still applies to the refreshed rows. When offline, the spinner is stopped
        // here because no task will stop it.
        pulltorefresh.setOnRefreshListener {
        System.out.println("In refreshing  pullonRefresh")
            if (isInternetConnected(this@ActivityMessageList)) {
                currentPage = 1
                Integer.parseInt(itemPerPage)
                loading_More = false
                isLastPage_ = false
                current_pos = 0
                GetMyPost().execute()
            } else {
                pulltorefresh.setRefreshing(false)
                showToast(this@ActivityMessageList, internetMsg)
            }

        }
        recyclerView.addItemDecoration(GridItemDecoration(23, 1))

    }
    private operator fun ViewPropertyAnimator.not(): Nothing = TODO("Not yet implemented")

    /**
     * The toolbar's up arrow closes this screen and returns to the previous one.
     */
    override fun onOptionsItemSelected(menu: MenuItem): Boolean {
        when (menu.getItemId()) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(menu)
    }

    override fun onResume() {
        super.onResume()

    }

    /**
     * Fetches the conversation list for postId. An AsyncTask instance can run only once, so every
     * caller creates a new one. jsonObject and getStatus are written in doInBackground and read in
     * onPostExecute.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus: String = ""
        var position: Int = 0

        override fun onPreExecute() {
            skeleton.showSkeleton()

        }


        override fun doInBackground(vararg p0: Void?): Void? {


            // The body is a form-style string with the action name, WsParam, the device id and the
            // post id, joined with '&'.
            val url1 = baseUrlAsyncTask
            val url_params: String = "Action=get_business_conversation_list_for_profile_post_data&WSParam=$WsParam" +
                    "&DeviceId=$device_id" +
                    "&PostId=$postId" +
                    ""
            System.out.println("my_posts url param =" + url_params)
            val wr: DataOutputStream
            var conn: HttpURLConnection? = null
            try {
                val url = URL(url1)
                conn = url.openConnection() as HttpURLConnection
                conn.setRequestMethod("POST")
                conn.setDoOutput(true)
                // The body is written and closed before getResponseCode, which is the call that
                // sends the request and waits for the reply.
                wr = DataOutputStream(conn.getOutputStream())
                try {
                    wr.writeBytes(url_params)
                    wr.flush()
                } finally {
                    wr.close()
                }
                val responseCode = conn.getResponseCode()
                // Any non-200 reply leaves getStatus as "", so onPostExecute adds no rows and the
                // current rows are kept.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val st: InputStream = conn.getInputStream()
                    // use closes the response stream after it is read into a string.
                    val jsonString: String = st.use { streamToString(it) }
                    System.out.println("jsonString Country List==" + jsonString)
                    jsonObject = JSONObject(jsonString)
                    // A reply without a "status" field throws JSONException, which is caught below
                    // and leaves getStatus as "".
                    getStatus = jsonObject!!.getString("status")
                }
            } catch (e: IOException) {
                // doInBackground runs off the main thread, so the spinner is stopped through
                // runOnUiThread.
                runOnUiThread { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } catch (e: JSONException) {
                runOnUiThread { pulltorefresh.setRefreshing(false) }
                e.printStackTrace()
            } finally {
                // Runs on success and on both caught failures, so the connection is always
                // released.
                conn?.disconnect()
            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
        // Runs after every fetch, even a failed one, so the spinner stops and the skeleton is
        // replaced by the real rows.
        pulltorefresh.setRefreshing(false)
            skeleton.showOriginal()
            if (getStatus != null) {
                // Only a status of exactly "true" rebuilds the list. Any other value, or "",
                // leaves the rows unchanged.
                if (getStatus == "true" && getStatus == "true") {
                    if (getStatus == "true") {
                        try {
                            // Expected shape: dtData.dtComment is an array of objects, each with
                            // BusinessId, BusinessName, OfferPrice and TotalCount as strings.
                            val jsonObject1 = jsonObject!!.getJSONObject("dtData")
                            val jsonArray = jsonObject1.getJSONArray("dtComment")
                            // The rows are cleared only after dtComment is found, so a refresh
                            // replaces the rows instead of appending to them. A reply without the
                            // array keeps the old rows.
                            arr_mypost.clear()


                            // For an empty array the range is 0..-1, which has no steps, so the
                            // list stays empty.
                            for (i in 0..(jsonArray.length() - 1)) {
                                try {
                                    // A row missing one of the four fields throws here and is
                                    // skipped by the inner catch, while the other rows are still
                                    // added.
                                    var jsonObj = JSONObject(jsonArray.get(i).toString())
                                    var businessId = jsonObj.getString("BusinessId")
                                    var businessName = jsonObj.getString("BusinessName")
                                    var offerPrice = jsonObj.getString("OfferPrice")
                                    var totalCount = jsonObj.getString("TotalCount")

                                    // Example: searchtext "ac" keeps "Acme Traders" because the
                                    // match ignores case, but drops "Bolt Ltd".
                                    if (businessName.contains(searchtext, true)) arr_mypost.add(Messages(businessId,businessName,offerPrice,totalCount))

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                            // Re-binds the adapter to the refilled shared list and redraws every
                            // row.
                            recyclerView.setAdapter(messagesAdapter)
                            messagesAdapter.setMessages(arr_mypost)
                            messagesAdapter.notifyDataSetChanged()

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                // Runs whatever status came back.
                loading_More = false

            }

        }
    }

    /**
     * Binds each Messages item to an item_message_list row.
     */
    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var listOfPosts = emptyList<Messages>()


        fun setMessages(messages: List<Messages>) {
            // Stores the caller's list reference, not a copy, so later changes to arr_mypost show
            // here after a notify.
            this.listOfPosts = messages
            notifyDataSetChanged()
        }

        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            fun bindView(message : Messages) {
                itemView.findViewById<TextView>(R.id.tv_businessname).setText(message.BusinessName)
                // A price line is shown only when OfferPrice is neither "" nor "0". For example,
                // "250" shows "Price Offered - 250". INVISIBLE keeps the row height steady when
                // there is no price.
                if (!message.OfferPrice.equals("") && !message.OfferPrice.equals("0")) {
                    itemView.findViewById<TextView>(R.id.txt_msg).setText("Price Offered - "+message.OfferPrice)
                    itemView.findViewById<TextView>(R.id.txt_msg).setVisibility(View.VISIBLE)
                }
                else
                    itemView.findViewById<TextView>(R.id.txt_msg).setVisibility(View.INVISIBLE)
                // The count badge shows only for a non-empty count other than "0". GONE removes
                // its space entirely.
                if (!message.TotalCount.equals("") && !message.TotalCount.equals("0")) {
                    itemView.findViewById<TextView>(R.id.tv_count).setText(message.TotalCount)
                    itemView.findViewById<TextView>(R.id.tv_count).setVisibility(View.VISIBLE)
                }
                else
                    itemView.findViewById<TextView>(R.id.tv_count).setVisibility(View.GONE)

                itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        // Passes the post, the business and the closed flag on to the details
                        // screen, with is_myleads set to false for this list.
                        var intent: Intent = Intent(itemView.getContext(), ActivityMessageDetails::class.java)
                        intent.putExtra("PostId",postId)
                        intent.putExtra("businessId",message.BusinessId)
                        intent.putExtra("businessname",message.BusinessName)
                        intent.putExtra("is_myleads",false)
                        intent.putExtra("isClosed",isClosed)
                        itemView.getContext().startActivity(intent)
                    }

                })
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row view itself.
            return PublicPostGridViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message_list, parent, false))

        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // onCreateViewHolder only ever creates PublicPostGridViewHolder, so this cast matches
            // every holder.
            val item: Messages = listOfPosts.get(position)
            (holder as PublicPostGridViewHolder).bindView(item)
        }


    }
}
