/*
 * Shows the message thread under one post between the signed-in profile and a business, and lets
 * the user send text, send a cropped image, search the thread and delete their own entries.
 * onCreate reads the post, business and mode flags from the launching intent, wires the views in
 * initView, then starts GetMyPost, which posts a form request, parses the dtComment array into
 * arr_msgs and hands that list to PublicPostAdapter. AddComment, SaveProfileImage and
 * DeleteComment each send one change and, when the server's status reads "true", run GetMyPost
 * again so the thread is rebuilt from the server. searchtext, arr_msgs, the skeleton and the
 * refresh view are activity state shared by all these tasks, and the adapter holds the very list
 * object that GetMyPost fills. Image sending runs from a tap on the message field's end drawable,
 * through a permission request when needed, to the crop screen, and then onActivityResult scales
 * the picture and uploads it.
 */
package com.calrovex.buyerswall.ui

import android.Manifest
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.StrictMode
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baoyz.widget.PullRefreshLayout
import com.bumptech.glide.Glide
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton
import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Common.getCurrentDateInGivenFormat
import com.calrovex.buyerswall.data.Common.getMidNighteDate
import com.calrovex.buyerswall.data.Common.internetMsg
import com.calrovex.buyerswall.data.Common.isInternetConnected
import com.calrovex.buyerswall.data.Common.showToast
import com.calrovex.buyerswall.data.Common.streamToString
import com.calrovex.buyerswall.models.MessageDetails
import com.calrovex.buyerswall.util.toast
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Collections
import java.util.Date

import org.apache.http.HttpEntity
import org.apache.http.HttpResponse
import org.apache.http.client.ClientProtocolException
import org.apache.http.client.HttpClient
import org.apache.http.client.methods.HttpPost
import org.apache.http.entity.mime.HttpMultipartMode
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.entity.mime.content.StringBody
import org.apache.http.impl.client.DefaultHttpClient
import org.apache.http.protocol.BasicHttpContext
import org.apache.http.protocol.HttpContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ActivityMessageDetails : AppCompatActivity() {
    var endIndex = com.calrovex.buyerswall.data.Common.itemPerPage.toInt()
    var activestatus = "1"
    /**
     * Defaults of "0" stay in effect when the activity starts without extras, and these values are
     * sent as PostId and BusinessId in the load, send and image requests.
     */
    var postId = "0"
    var businessId = "0"
    /**
     * Used as the toolbar title when not in my-leads mode and shown as the name on every row,
     * whoever sent it.
     */
    var businessname = ""
    /**
     * Request code that onRequestPermissionsResult matches before it starts the cropper.
     */
    private val CAMERA_STORAGE_PERMISSION_REQUEST = 1
    /**
     * Modal, non-cancelable dialog that AddComment and DeleteComment show while they run and
     * cancel when they finish.
     */
    lateinit var progressDialog: ProgressDialog
    lateinit var edt_TextMessages: EditText
    lateinit var btn_SendMessages: ImageButton
    lateinit var laytout_GroupSendMessage1: LinearLayout
    lateinit var toolbar: Toolbar
    /**
     * When true, the title is not taken from businessname; GetMyPost sets it from the first entry
     * written by someone other than the signed-in profile.
     */
    var is_myleads = false
    /**
     * A closed conversation hides the whole send group in initView, so nothing new can be typed or
     * sent.
     */
    var isClosed = false
    lateinit var today: Date
    lateinit var pulltorefresh: PullRefreshLayout
    lateinit var skeleton: Skeleton
    lateinit var layoutManager: LinearLayoutManager
    private var currentPage = 1
    /**
     * Paging flags reset by pull-to-refresh; GetMyPost clears loading_More when it finishes.
     */
    var isLastPage_: Boolean = false
    var loading_More: Boolean = false
    var current_pos: Int = 0
    /**
     * The same list object is given to the adapter, so GetMyPost clears and refills it in place
     * and then notifies the adapter.
     */
    var arr_msgs = java.util.ArrayList<MessageDetails>()!!
    lateinit var recyclerView: RecyclerView
    val messagesAdapter = PublicPostAdapter()
    /**
     * Case-insensitive substring filter applied to each Comment in GetMyPost; the empty string is
     * contained in every string, so an empty value keeps every entry.
     */
    var searchtext = ""
    lateinit var filter: CustomAutoCompleteTextView
    lateinit var ll_searchtext: LinearLayout
    lateinit var img_cancel_searchtext: ImageView
    lateinit var iv_search: ImageView
    lateinit var menu_search: MenuItem
    var is_search_visible = false
    /**
     * Set by showMenu to the tapped message's text view when that view is visible.
     */
    var tv_copy: TextView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the keyboard hidden when the screen opens, even though the message field is
        // present.
        this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_messagedetails)
        toolbar = findViewById(R.id.toolbar)
        today = getMidNighteDate(Date())!!
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.elevation = 0f
        // When extras exist, PostId, businessId and businessname must all be present, because the
        // !! throws on a missing string extra.
        if (intent.extras != null) {
            postId = intent.getStringExtra("PostId")!!
            businessId = intent.getStringExtra("businessId")!!
            businessname = intent.getStringExtra("businessname")!!
            is_myleads = intent.getBooleanExtra("is_myleads", false)
            isClosed = intent.getBooleanExtra("isClosed", false)
        }

        if (!is_myleads) {
            // The name is HTML-encoded before being wrapped in the font tag, so markup in it shows
            // as text; for example "A&B" becomes "A&amp;B" and displays as A&B in white.
            supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + TextUtils.htmlEncode(businessname) + "</font>"))
        }

        // Tapping the toolbar opens the business's page, passing the id under the BUSINESSID key.
        toolbar.setOnClickListener {

            var intent = android.content.Intent(this@ActivityMessageDetails, ActivityBusinessName::class.java)
            intent.putExtra("BUSINESSID", businessId);
            startActivity(intent)
        }
        // Must run before the cancel listener below, because img_cancel_searchtext is a lateinit
        // assigned inside initView and reading it earlier throws.
        initView()
        // Clearing the search hides the keyboard, empties the field, resets searchtext to "" so
        // every comment passes the filter, and reloads the thread.
        img_cancel_searchtext.setOnClickListener() {
            val view = this.
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            view.hideSoftInputFromWindow(img_cancel_searchtext.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            filter.setText("", true)
            searchtext = ""

            if (arr_msgs != null) {
                arr_msgs.clear()
            }
            if (isInternetConnected(this@ActivityMessageDetails)) {
                GetMyPost().execute()
            } else {
                showToast(this@ActivityMessageDetails, internetMsg, 1)

            }
        }
        // First load; with no connection only a toast appears, and the skeleton shown in initView
        // stays until a later load finishes.
        if (isInternetConnected(this@ActivityMessageDetails)) {
            GetMyPost().execute()
        } else {
            showToast(this@ActivityMessageDetails, internetMsg, 1)

        }
    }

    private fun initView() {
        progressDialog = ProgressDialog(this@ActivityMessageDetails)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)
        edt_TextMessages = findViewById(R.id.edt_TextMessages)
        btn_SendMessages = findViewById(R.id.btn_SendMessages)
        laytout_GroupSendMessage1 = findViewById(R.id.laytout_GroupSendMessage1)
        // Hides the input row for closed conversations; the touch and send listeners below are
        // still attached but cannot be reached.
        if (isClosed) {
            laytout_GroupSendMessage1.visibility = View.GONE
        }

        // A tap on the right-hand drawable of the message field picks and crops an image
        edt_TextMessages.setOnTouchListener(object : View.OnTouchListener {
            // Only ACTION_UP events whose rawX lies inside the end drawable's width are handled;
            // for example, with right at 1000 and a 60-pixel-wide drawable, taps at rawX 940 or
            // more count. compoundDrawables[2] is the end drawable and must be set in the layout,
            // or reading its bounds throws.
            override fun onTouch(v: View?, event: MotionEvent): Boolean {

                if (event.action === MotionEvent.ACTION_UP) {
                    if (event.rawX >= (edt_TextMessages.right - edt_TextMessages.compoundDrawables[2].bounds.width())) {

                        // Installs a VM policy built with no detections, replacing whatever VM
                        // policy was active for the whole process.
                        val builder = StrictMode.VmPolicy.Builder()
                        StrictMode.setVmPolicy(builder.build())
                        // On API 23 and later all three permissions must already be granted; if
                        // any is missing, all three are requested and the cropper is started from
                        // onRequestPermissionsResult instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (
                                ContextCompat.checkSelfPermission(this@ActivityMessageDetails, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(this@ActivityMessageDetails, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                                ContextCompat.checkSelfPermission(this@ActivityMessageDetails, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                            {
                                ActivityCompat.requestPermissions(this@ActivityMessageDetails, arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), CAMERA_STORAGE_PERMISSION_REQUEST)
                            } else {
                                // With a null source the cropper first lets the user pick an
                                // image, then crops it; the result comes back in onActivityResult
                                // under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                                CropImage.activity(null)
                                    .setGuidelines(CropImageView.Guidelines.ON)
                                    .start(this@ActivityMessageDetails)
                            }
                        } else {
                            CropImage.activity(null)
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .start(this@ActivityMessageDetails)
                        }
                        // Consuming the event keeps the field from also handling the tap; any
                        // other touch returns false so normal editing works.
                        return true
                    }
                }
                return false
            }
        })
        // The send button appears only while the field has at least one character, so an empty
        // message cannot be sent with it.
        edt_TextMessages.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                if (s!!.length > 0) {
                    btn_SendMessages.visibility = View.VISIBLE
                } else {
                    btn_SendMessages.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // With no connection the tap does nothing and shows no message; the text is sent as typed,
        // and AddComment URL-encodes it.
        btn_SendMessages.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isInternetConnected(this@ActivityMessageDetails)) {
                    AddComment(edt_TextMessages.text.toString()).execute()
                }
            }
        })

        recyclerView = findViewById(R.id.recyclerView)
        // Draws 7 placeholder rows shaped like the message item over the list until GetMyPost's
        // onPostExecute calls showOriginal.
        skeleton = recyclerView.applySkeleton(R.layout.item_messagedetails, 7)
        skeleton.showSkeleton()
        skeleton.maskCornerRadius = 5f
        skeleton.maskColor = Color.parseColor("#c5c4c4")
        pulltorefresh = findViewById(R.id.pulltorefresh)
        img_cancel_searchtext = findViewById(R.id.cancel)
        filter = findViewById(R.id.filter)
        ll_searchtext = findViewById(R.id.ll_searchtext)
        iv_search = findViewById(R.id.iv_search)
        // Searching hides the keyboard, copies the field text into searchtext and reloads; the
        // server still returns the whole thread, and GetMyPost keeps only the matching entries.
        iv_search.setOnClickListener {
            val view =
                this@ActivityMessageDetails. getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            view.hideSoftInputFromWindow(
                img_cancel_searchtext.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
            if (isInternetConnected(this)) {
                if (arr_msgs != null) {
                    arr_msgs.clear()
                }
                searchtext = filter.text.toString()

                GetMyPost().execute()
            } else {
                showToast(this, internetMsg, 1)
            }
        }
        filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                s!!.length
            }

            // The clear icon is shown while the field holds any text and hidden once it is empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.toString()
                        .equals("", true) && !filter.text.equals("")
                ) {
                    img_cancel_searchtext.visibility = View.VISIBLE

                } else {
                    img_cancel_searchtext.visibility = View.GONE

                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        progressDialog = ProgressDialog(this@ActivityMessageDetails)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)

        // The adapter starts out holding the still-empty arr_msgs; GetMyPost fills it later and
        // calls notifyDataSetChanged.
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = messagesAdapter
        messagesAdapter.setMessages(arr_msgs)
        messagesAdapter.notifyDataSetChanged()


        // A pull resets the paging state and list and reloads; without a connection the spinner is
        // stopped at once and a toast is shown.
        pulltorefresh.setOnRefreshListener(object : PullRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                println("In refreshing  pullonRefresh");
                if (isInternetConnected(this@ActivityMessageDetails)) {
                    arr_msgs?.clear()
                    currentPage = 1
                    com.calrovex.buyerswall.data.Common.itemPerPage.toInt()
                    loading_More = false
                    isLastPage_ = false
                    current_pos = 0
                    GetMyPost().execute()
                } else {
                    pulltorefresh.setRefreshing(false)
                    showToast(this@ActivityMessageDetails, internetMsg)
                }
            }
        })
        recyclerView.addItemDecoration(com.calrovex.buyerswall.util.GridItemDecoration(3, 1))


    }

    /**
     * Fetches the whole thread for postId and businessId. getStatus starts as "" and stays that
     * way when the request fails or returns a non-200 code, so onPostExecute then leaves the list
     * empty.
     */
    inner class GetMyPost() :
        AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position = 0
        /**
         * Runs on the main thread before the request; clearing here means a reload never appends
         * to the previous entries.
         */
        override fun onPreExecute() {
            skeleton.showSkeleton()
            arr_msgs.clear()
        }


        override fun doInBackground(vararg params: Void?): Void? {
            var result: String = "";
            val strUrl = com.calrovex.buyerswall.data.Common.baseUrlAsyncTask

            // Form-style body naming the server action plus the shared WSParam and device id; only
            // this post and business's conversation is requested.
            var param =
                "Action=" + "get_business_conversation_for_profile_post_data" + "&WSParam=" + com.calrovex.buyerswall.data.Common.WsParam + "&DeviceId=" + com.calrovex.buyerswall.data.Common.device_id + "&PostId=" + postId + "&BusinessId=" + businessId

            System.out.println("get_business_conversation_for_profile_post_data url param =$param")
            try {
                val url = URL(strUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                // DataOutputStream.writeBytes keeps only the low byte of each char, so the body
                // has to be plain ASCII; the same pattern appears in DeleteComment and AddComment,
                // where URLEncoder output keeps the comment ASCII.
                val out = DataOutputStream(urlConnection.outputStream)
                out.writeBytes(param)
                out.flush()
                out.close()
                // Any status other than 200 skips parsing, leaving jsonObject null and getStatus
                // "".
                val responseCode: Int = urlConnection.getResponseCode()
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    val inputStream = urlConnection.inputStream
                    result = streamToString(inputStream)
                    System.out.println("get_business_conversation_for_profile_post_data==$result")
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")

                }

            } catch (e: IOException) {
                // doInBackground runs off the main thread, so the spinner and toast are posted
                // with runOnUiThread.
                runOnUiThread { pulltorefresh.setRefreshing(false); this@ActivityMessageDetails.toast("Something went wrong") }
                e.printStackTrace()
            } catch (e: JSONException) {
                runOnUiThread { pulltorefresh.setRefreshing(false); this@ActivityMessageDetails.toast("Something went wrong") }
                e.printStackTrace()

            }
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            // The spinner and skeleton are cleared whatever the outcome, so a failed load leaves
            // an empty list rather than the placeholders.
            pulltorefresh.setRefreshing(false)
            skeleton.showOriginal()

            if (getStatus != null) {
                // The status field must be exactly the string "true"; any other value leaves
                // arr_msgs as cleared in onPreExecute.
                if (getStatus == "true") {
                    if (getStatus == "true") {
                        try {
                            // Expects a response shaped like
                            // {"status":"true","dtData":{"dtComment":[...]}}; if dtData or
                            // dtComment is missing, the outer catch skips the rebuild.
                            val comments: JSONArray = jsonObject!!.getJSONObject("dtData").getJSONArray("dtComment")
                            arr_msgs.clear()
                            var is_notall_machine_read_yet_DisplayForBuyer = true
                            // An empty array gives the empty range 0..-1, so no entries are added.
                            for (i in 0..comments.length() - 1) {
                                // Each entry has its own try, so an entry missing any of the
                                // thirteen keys is skipped while the others are still added.
                                try {
                                    val objects = comments.get(i).toString()
                                    val jsonObject = JSONObject(objects)
                                    val Comment = jsonObject.getString("Comment")
                                    val isImage = jsonObject.getString("isImage")
                                    val isRead = jsonObject.getString("isRead")
                                    val ConversationId = jsonObject.getString("ConversationId")
                                    val AddedDate = jsonObject.getString("AddedDate")
                                    val AddedBy = jsonObject.getString("AddedBy")
                                    val FirstName = jsonObject.getString("FirstName")
                                    val LastName = jsonObject.getString("LastName")
                                    val ProfileName = jsonObject.getString("ProfileName")
                                    val profileImage = jsonObject.getString("profileImage")
                                    val BusinessId = jsonObject.getString("BusinessId")
                                    val isDeleted = jsonObject.getString("isDeleted")
                                    val DeletedByName = jsonObject.getString("DeletedByName")
                                    var data =
                                        MessageDetails(
                                            Comment,
                                            isImage,
                                            isRead,
                                            ConversationId,
                                            AddedDate,
                                            AddedBy,
                                            FirstName,
                                            LastName,
                                            ProfileName,
                                            profileImage,
                                            BusinessId,
                                            isDeleted, DeletedByName
                                        )
                                    // Case-insensitive match; for example, searchtext "price"
                                    // keeps the comment "Final Price?". Image entries hold a path
                                    // in Comment, so they match on that path.
                                    if (Comment.contains(searchtext, true)) arr_msgs?.add(data)
                                    // On own leads the title shows the first other party's profile name
                                    if (!Common.profileId.equals(AddedBy) && is_notall_machine_read_yet_DisplayForBuyer && is_myleads) {
                                        is_notall_machine_read_yet_DisplayForBuyer = false
                                        supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + TextUtils.htmlEncode(ProfileName) + "</font>"))
                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }
                            }

                            // Reverses the server's order and then rebinds and scrolls to the last
                            // item, so the entry that came first in the response ends up at the
                            // bottom in view.
                            Collections.reverse(arr_msgs);
                            recyclerView.adapter = messagesAdapter
                            messagesAdapter.setMessages(arr_msgs)
                            messagesAdapter.notifyDataSetChanged()
                            recyclerView.getLayoutManager()!!
                                .scrollToPosition(arr_msgs?.size?.minus(1)!!)

                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
                // Cleared whenever onPostExecute runs, since getStatus is never null.
                loading_More = false
            }

        }
    }

    /**
     * Renders each MessageDetails as a chat bubble aligned by sender, and offers the popup menu
     * and delete request for a message.
     */
    inner class PublicPostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Holds the reference passed to setMessages rather than a copy, so clearing arr_msgs
         * empties this list too.
         */
        private var listOfPosts = emptyList<MessageDetails>()
        val activity = this@ActivityMessageDetails


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_messagedetails, parent, false)
            return PublicPostGridViewHolder(view)
        }

        override fun getItemCount(): Int {
            return listOfPosts.size
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PublicPostGridViewHolder).bindView(listOfPosts[position])
        }


        fun setMessages(messages: List<MessageDetails>) {
            this.listOfPosts = messages
            notifyDataSetChanged()
        }

        /**
         * Looks up its child views with findViewById on every bind instead of caching them.
         */
        inner class PublicPostGridViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val adapter = this@PublicPostAdapter

            fun bindView(message: MessageDetails) {
                System.out.println("AddedBy= " + message.AddedBy + " profileId=" + Common.profileId)
                // A message is the user's own when AddedBy equals Common.profileId; own messages
                // get the right-hand bubble and right gravity, and others get the left ones.
                if (message.AddedBy.equals(Common.profileId)) {
                    var params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    itemView.findViewById<LinearLayout>(R.id.layout_Message)!!
                        .setBackgroundResource(R.drawable.new_right_chat)
                    itemView.findViewById<LinearLayout>(R.id.layout_Message)!!.gravity = Gravity.RIGHT;
                    params.gravity = Gravity.RIGHT;
                    // Margins are in pixels, and the side away from the sender grows with length;
                    // for example, "Hello" (5 chars) gets a 40-pixel margin, while a 29-character
                    // message gets 100.
                    if (message.Comment.length > 28) {
                        params.setMargins(100, 10, 10, 10)
                    } else {
                        params.setMargins(40, 10, 10, 10)
                    }
                    itemView.findViewById<LinearLayout>(R.id.layout_Message)!!.setLayoutParams(params)
                } else {
                    var params = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    itemView.findViewById<LinearLayout>(R.id.layout_Message)!!
                        .setBackgroundResource(R.drawable.new_left_chat)
                    params.gravity = Gravity.LEFT;
                    itemView.findViewById<LinearLayout>(R.id.layout_Message)!!.gravity = Gravity.LEFT;
                    if (message.Comment.length > 28) {
                        params.setMargins(10, 10, 100, 10)
                    } else {
                        params.setMargins(10, 10, 40, 10)
                    }
                    itemView.findViewById<LinearLayout>(R.id.layout_Message)!!.setLayoutParams(params)
                }
                // Deleted entries replace their content with gray "Photo deleted by" or "Message
                // deleted by" plus the trimmed name; the name is HTML-encoded before
                // Html.fromHtml, so it shows literally.
                if (message.isDeleted.equals("true", true)) {
                    if (message.isImage.equals("true", true)) {
                        itemView.findViewById<ImageView>(R.id.imgMessageImage)!!.visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.message_text)!!.setText(
                            Html.fromHtml("Photo deleted by " + TextUtils.htmlEncode(message.DeletedByName.trim()
                                .toString()))
                        )
                        itemView.findViewById<TextView>(R.id.message_text)!!.setTextColor(resources.getColor(R.color.gray))
                        itemView.findViewById<TextView>(R.id.message_text)!!.visibility = View.VISIBLE
                    } else {

                        itemView.findViewById<TextView>(R.id.message_text)!!.setText(
                            Html.fromHtml("Message deleted by " + TextUtils.htmlEncode(message.DeletedByName.trim()
                                .toString()))
                        )
                        itemView.findViewById<TextView>(R.id.message_text)!!.setTextColor(resources.getColor(R.color.gray))
                        itemView.findViewById<TextView>(R.id.message_text)!!.visibility = View.VISIBLE
                        itemView.findViewById<ImageView>(R.id.imgMessageImage)!!.visibility = View.GONE
                    }
                } else {

                    // Only the signed-in profile's own, undeleted messages get listeners on their
                    // text and image, built from this holder and the message.
                    if (message.AddedBy.equals(Common.profileId)) {
                        itemView.findViewById<TextView>(R.id.message_text)!!.setOnClickListener(
                            MessageDetailsBindViewTrueClickListener(this, message)
                        )
                        itemView.findViewById<ImageView>(R.id.imgMessageImage)!!
                            .setOnClickListener(MessageDetailsBindViewFalseClickListener(this, message))
                    }

                    if (message.isImage.equals("true", true)) {

                        itemView.findViewById<TextView>(R.id.message_text)!!.visibility = View.GONE
                        // For image entries Comment holds a path, which is appended to
                        // baseUrl_webview and loaded into the image view by Glide, and the text
                        // view is hidden.
                        var photopath = com.calrovex.buyerswall.data.Common.baseUrl_webview + message.Comment
                        Glide.with(itemView.context).load(photopath)
                            .into(itemView.findViewById<ImageView>(R.id.imgMessageImage));
                        itemView.findViewById<ImageView>(R.id.imgMessageImage).visibility = View.VISIBLE
                    } else {

                        itemView.findViewById<ImageView>(R.id.imgMessageImage)!!.visibility = View.GONE
                        // Text comments go through Html.fromHtml without encoding, so any markup
                        // in the comment is rendered rather than shown as text.
                        itemView.findViewById<TextView>(R.id.message_text)!!.setText(Html.fromHtml(message.Comment))
                        itemView.findViewById<TextView>(R.id.message_text)!!.setTextColor(resources.getColor(R.color.black))
                        itemView.findViewById<TextView>(R.id.message_text)!!.visibility = View.VISIBLE
                    }
                }

                // Every row shows businessname as the sender name, and AddedDate is reformatted by
                // getCurrentDateInGivenFormat.
                itemView.findViewById<TextView>(R.id.name)!!.setText(businessname)
                itemView.findViewById<TextView>(R.id.txt_ProductDate)!!
                    .setText(getCurrentDateInGivenFormat(message.AddedDate))


            }

        }

        /**
         * Opens a focusable copy/delete popup just below msglayout; msglayout must be a
         * LinearLayout whose child at index 1 is a TextView, or the casts below throw.
         */
        fun showMenu(
            itemview: View?,
            conversationid: String,
            msglayout: View,
            isText: Boolean
        ) {
            val inflater =
                this@ActivityMessageDetails.getSystemService(AppCompatActivity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = inflater.inflate(
                R.layout.popup_layout,
                itemview!!.findViewById<ViewGroup>(R.id.popup)
            )

            // If getLocationOnScreen throws a NullPointerException, location stays at 0,0 and the
            // popup opens at the top-left corner.
            val location = IntArray(2)

            try {
                msglayout.getLocationOnScreen(location)
            } catch (e: NullPointerException) {
                println("view location error $e")
            }

            // Screen rectangle of the message; for example, location (40, 600) with a 300 by 120
            // layout gives left 40 and bottom 720, which is where the popup's top-left corner
            // goes.
            val anchorRect = Rect(
                location[0], location[1], location[0] + msglayout.width,
                location[1] + msglayout.height
            )

            val mPopupWindow = PopupWindow(
                view, // Custom view to show in popup window
                LinearLayout.LayoutParams.WRAP_CONTENT, // Width of popup window
                LinearLayout.LayoutParams.WRAP_CONTENT // Window height
            )
            // Being focusable with a background lets a touch outside the popup close it.
            mPopupWindow.setFocusable(true)
            mPopupWindow.setBackgroundDrawable(BitmapDrawable());
            // Show the popup window below the message layout


            mPopupWindow.showAtLocation(
                msglayout,
                Gravity.NO_GRAVITY,
                anchorRect.left,// OFFSET X
                anchorRect.bottom // OFFSET Y

            )
            val copy = view.findViewById<TextView>(R.id.tvCopy)
            val tvDelete = view.findViewById<TextView>(R.id.tvDelete)



            // This first setting is overwritten just below: the copy option's final visibility
            // follows whether the text child at index 1 is visible, whatever isText says.
            if (isText) {
                copy.visibility = View.VISIBLE
            } else {
                copy.visibility = View.GONE
            }
            var layout = msglayout as LinearLayout
            // When the message text is visible, tv_copy points at it, so the copy listener has a
            // view to read from.
            if (layout.getChildAt(1).visibility == View.VISIBLE) {
                tv_copy = layout.getChildAt(1) as TextView
                copy.visibility = View.VISIBLE
            } else {
                copy.visibility = View.GONE
            }
            // Both listeners get this adapter and the popup; delete also gets the conversation id
            // that DeleteComment needs.
            copy.setOnClickListener(MessageDetailsShowMenuCopyClickListener(this, mPopupWindow))
            tvDelete.setOnClickListener(MessageDetailsShowMenuDeleteClickListener(this, mPopupWindow, conversationid))
        }


        /**
         * Sends delete_comment for one conversation id; on status "true" it shows a toast and
         * reloads the thread with GetMyPost, and anything else shows a failure toast.
         */
        inner class DeleteComment(var conversationId: String) : AsyncTask<Void, Void, Void>() {
            var jsonObject: JSONObject? = null
            var getStatus = ""
            var position = 0
            override fun onPreExecute() {
                progressDialog.show()
            }

            override fun doInBackground(vararg params: Void?): Void? {
                var result: String = "";
                val strUrl = com.calrovex.buyerswall.data.Common.baseUrlAsyncTask

                var param =
                    "Action=" + "delete_comment" + "&WSParam=" + com.calrovex.buyerswall.data.Common.WsParam +
                            "&DeviceId=" + com.calrovex.buyerswall.data.Common.device_id +
                            "&ConversationId=" + conversationId

                println("delete_comment url param =" + param)
                try {
                    val url = URL(strUrl)
                    val urlConnection = url.openConnection() as HttpURLConnection
                    urlConnection.requestMethod = "POST"
                    urlConnection.doOutput = true
                    val out = DataOutputStream(urlConnection.outputStream)
                    out.writeBytes(param)
                    out.flush()
                    out.close()
                    val responseCode: Int = urlConnection.getResponseCode()
                    if (responseCode == HttpURLConnection.HTTP_OK) {

                        val inputStream = urlConnection.inputStream
                        result = streamToString(inputStream)
                        System.out.println("delete_comment==$result")
                        jsonObject = JSONObject(result)
                        getStatus = jsonObject!!.getString("status")


                    }
                } catch (e: IOException) {
                    progressDialog.cancel()
                    e.printStackTrace()
                } catch (e: JSONException) {
                    progressDialog.cancel()
                    e.printStackTrace()
                }
                return null
            }

            /**
             * A failed request leaves getStatus as "", which takes the "Something went wrong"
             * branch.
             */
            override fun onPostExecute(aVoid: Void?) {
                progressDialog.cancel()
                if (getStatus != null) {
                    if (getStatus == "true") {

                        this@ActivityMessageDetails.toast("Message deleted sucessfully")
                        GetMyPost().execute()
                    } else {
                        this@ActivityMessageDetails.toast("Something went wrong")
                    }
                }

            }
        }
    }

    private fun ViewPropertyAnimator.not() {
        TODO("Not yet implemented")
    }


    /**
     * The toolbar's up arrow closes the screen; every item is still passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Posts one text comment to this post and business, reloading the thread on success.
     */
    inner class AddComment(var msg: String) : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position = 0
        override fun onPreExecute() {
            progressDialog.show()
        }

        override fun doInBackground(vararg params: Void?): Void? {
            var result: String = "";
            val strUrl = com.calrovex.buyerswall.data.Common.baseUrlAsyncTask

            // URL-encoding keeps the comment inside its form field; for example, "a b&c" becomes
            // "a+b%26c", so the & does not start a new parameter.
            var param =
                "Action=" + "add_profilepost_comment" + "&WSParam=" + com.calrovex.buyerswall.data.Common.WsParam +
                        "&DeviceId=" + com.calrovex.buyerswall.data.Common.device_id +
                        "&PostId=" + postId +
                        "&BusinessId=" + businessId +
                        "&Comment=" + URLEncoder.encode(msg, "UTF-8")

            println("add_profilepost_comment url param =" + param)
            try {
                val url = URL(strUrl)
                val urlConnection = url.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val out = DataOutputStream(urlConnection.outputStream)
                out.writeBytes(param)
                out.flush()
                out.close()
                val responseCode: Int = urlConnection.getResponseCode()
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    val inputStream = urlConnection.inputStream
                    result = streamToString(inputStream)
                    System.out.println("add_profilepost_comment==$result")
                    jsonObject = JSONObject(result)
                    getStatus = jsonObject!!.getString("status")


                }
            } catch (e: IOException) {
                progressDialog.cancel()
                e.printStackTrace()
            } catch (e: JSONException) {
                progressDialog.cancel()
                e.printStackTrace()
            }
            return null
        }

        /**
         * The field is cleared and the keyboard hidden whatever the outcome, so the typed text is
         * gone even when posting failed.
         */
        override fun onPostExecute(aVoid: Void?) {
            progressDialog.cancel()
            edt_TextMessages.setText("")
            val view = this@ActivityMessageDetails.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            view.hideSoftInputFromWindow(edt_TextMessages.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

            if (getStatus != null) {
                if (getStatus == "true") {
                    this@ActivityMessageDetails.toast("Message posted sucessfully")
                    GetMyPost().execute()
                } else {
                    this@ActivityMessageDetails.toast("Something went wrong")
                }
            }

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only crop results are handled here; every result still reaches super.onActivityResult at
        // the end.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            var result = CropImage.getActivityResult(data)
            if (resultCode === RESULT_OK) {

                val resultUri = result.uri
                val file = File(com.calrovex.buyerswall.data.FileUtils.getPath(this, resultUri));

                val fileExtension: String = com.calrovex.buyerswall.data.FileUtils.getPath(this, resultUri)!!
                var Ext: String = ""
                // The extension runs from the last dot to the end, for example "/x/crop.jpg" gives
                // ".jpg"; a path with no dot gives index -1, and substring then throws. Ext is
                // only logged.
                var index: Int = fileExtension.lastIndexOf(".")
                val size = fileExtension.length
                Ext = fileExtension.substring(index, size)
                println("fileExtension = " + Ext)
                var byte_arr: ByteArray? = null;

                val b: Bitmap = BitmapFactory.decodeFile(file.getPath())
                // Scales so the longer side becomes 250 pixels, which also enlarges smaller
                // images: 1000x500 becomes 250x125 and 100x50 becomes 250x125. Math.max(1, ...)
                // keeps each side at least 1, so 5000x4 becomes 250x1 instead of 250x0.
                val scale = 250f / Math.max(b.width, b.height)
                val bitmap: Bitmap = Bitmap.createScaledBitmap(b, Math.max(1, Math.round(b.width * scale)), Math.max(1, Math.round(b.height * scale)), true)

                val stream = ByteArrayOutputStream()
                // Stores the JPEG at quality 100, and those bytes are what SaveProfileImage
                // uploads.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                byte_arr = stream.toByteArray()
                if (isInternetConnected(this)) {
                    SaveProfileImage(byte_arr).execute()
                } else {
                    Toast.makeText(this, "Please connect to internet", Toast.LENGTH_LONG).show()
                }
            } else if (resultCode === CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Cropping failed: " + result.error, Toast.LENGTH_LONG).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uploads the cropped JPEG as a multipart post tied to postId and businessId, reloading the
     * thread when the status is "true"; no progress dialog is shown.
     */
    inner class SaveProfileImage(var byte_arr: ByteArray) :
        AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var LastName: String? = null
        override fun onPreExecute() {

        }

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                var param =
                    "Action=" + "add_profilepost_image_comment" +
                            "&WSParam=" + com.calrovex.buyerswall.data.Common.WsParam +
                            "&DeviceId=" + com.calrovex.buyerswall.data.Common.device_id +
                            "&FileName=" + "AndroidProfile.jpeg" + "&ImageData="
                println("Url Parameter For add_profilepost_image_comment " + param)
                val httpclient: HttpClient = DefaultHttpClient()
                val localContext: HttpContext = BasicHttpContext()
                val httppost = HttpPost(com.calrovex.buyerswall.data.Common.baseUrlAsyncTask)

                val entity: MultipartEntity = MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE)
                // The image goes in a part named ImageData with type image/jpeg, next to plain
                // text parts for the action, WSParam, device id, file name, post and business.
                val contentBody = ByteArrayBody(byte_arr, "image/jpeg", "test2.jpg")
                entity.addPart("ImageData", contentBody)
                entity.addPart(
                    "Action",
                    StringBody("add_profilepost_image_comment")
                )
                entity.addPart("WSParam", StringBody(com.calrovex.buyerswall.data.Common.WsParam))
                entity.addPart("DeviceId", StringBody(com.calrovex.buyerswall.data.Common.device_id))
                entity.addPart("FileName", StringBody("AndroidProfile.jpeg"))
                entity.addPart("PostId", StringBody(postId))
                entity.addPart("BusinessId", StringBody(businessId))

                httppost.setEntity(entity)
                val response: HttpResponse = httpclient.execute(httppost!!, localContext)
                val responseEntity: HttpEntity?
                responseEntity = response.getEntity()
                val `is`: InputStream = responseEntity!!.getContent()

                var reader: BufferedReader = BufferedReader(InputStreamReader(`is`))
                var sb: StringBuilder = StringBuilder()
                var line: String? = null
                // Joins the response lines without line breaks, which leaves the JSON text intact
                // for parsing.
                line = reader.readLine()
                while (line != null) {
                    sb.append(line)
                    line = reader.readLine()
                }
                reader.close()
                // Shuts down the client's connection manager once the body has been read.
                httpclient.getConnectionManager().shutdown()
                var ret: String = sb.toString()
                println("Profile image  Response-->" + ret)

                jsonObject = JSONObject(ret)
                getStatus = jsonObject!!.getString("status")
                println("getStatus-->" + getStatus)
            } catch (e: ClientProtocolException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Any failure in doInBackground leaves getStatus as "", so it falls through to the failure
         * toast.
         */
        override fun onPostExecute(result: Void?) {
            if (getStatus == "true") {
                GetMyPost().execute()
            } else {
                this@ActivityMessageDetails.toast("Something went wrong")
            }
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_STORAGE_PERMISSION_REQUEST) {
            // all on an empty array is true, so a request that returns no results also starts the
            // cropper; any single denial shows the toast instead.
            if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {

                CropImage.activity(null)
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this)
            } else {
                Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_SHORT)
                    .show()
            }
        }
    }
}

/**
 * Click listener that re-runs bindView on the given holder with the stored message, rebuilding
 * that row's bubble, text and image.
 */
class BindClickListener1(
    private val pagerAdapter: ActivityMessageDetails.PublicPostAdapter.PublicPostGridViewHolder,
    private val message: MessageDetails
) : View.OnClickListener {
    override fun onClick(view: View) {
        pagerAdapter.bindView(message)
    }
}

/**
 * Works the same way as BindClickListener1: a click binds the stored message into the given holder
 * again.
 */
class BindClickListener2(
    private val pagerAdapter: ActivityMessageDetails.PublicPostAdapter.PublicPostGridViewHolder,
    private val message: MessageDetails
) : View.OnClickListener {
    override fun onClick(view: View) {
        pagerAdapter.bindView(message)
    }
}
