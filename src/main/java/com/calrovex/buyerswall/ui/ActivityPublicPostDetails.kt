/*
 * Shows one wall post in one of three modes chosen by the "ismypost" extra: the owner's posts,
 * public posts, or leads. onCreate reads the Intent extras into myPost and the mode, binds the
 * views and sets per-mode visibility. initUi then fills the texts, chip rows and image pager from
 * myPost. Menu actions and the messages button start AsyncTask subclasses that POST form fields to
 * Common.baseUrlAsyncTask, parse a JSON reply whose "status" must be "true", and on success
 * finish, open another screen or update the view. All tasks share one ProgressDialog, and onResume
 * refetches the post and reruns initUi while Common.is_new_post_added is set.
 */
package com.calrovex.buyerswall.ui

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager

import com.calrovex.buyerswall.R
import com.calrovex.buyerswall.adapter.ViewPagerImageAdapter
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.business.ActivityBusinessTagSearch
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.MyPost
import com.calrovex.buyerswall.data.PredicateLayout
import com.calrovex.buyerswall.models.Messages
import com.calrovex.buyerswall.ui.addpost.ActivityAddPost
import com.calrovex.buyerswall.ui.addpost.ActivityAddPostImages
import com.calrovex.buyerswall.util.toast
import com.rd.PageIndicatorView
import com.waspar.falert.Falert

import java.io.IOException
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the post in myPost and the mode in ismypost. The view fields are lateinit and bound in
 * onCreate, so initUi and the tasks can only run after it.
 */
class ActivityPublicPostDetails : AppCompatActivity() {
    /**
     * Share text built once in onCreate from Common.baseUrl and the post serial number. The share
     * action sends it as it is, and GetMyPost does not rebuild it after a refetch.
     */
    var sharelink = ""
    /**
     * Screen mode: "myposts", "publicposts" or "myleads". onCreate treats any other value like
     * leads for layout and title, but only the exact "myleads" value reads the business extras and
     * sums the two lead counts.
     */
    var ismypost = ""
    /**
     * Set only in "myleads" mode. AddOfferPrice sends it as BusinessId and the messages button
     * passes it on, so in other modes both this and businessname stay empty strings.
     */
    var businessid = ""
    var businessname = ""
    lateinit var ll_fm: FrameLayout
    lateinit var llfindseller: PredicateLayout
    lateinit var llbusinessoffer: PredicateLayout
    lateinit var tv_offerprice: TextView
    lateinit var progressDialog: ProgressDialog
    lateinit var tv_lookingfor: TextView
    lateinit var tv_price: TextView
    lateinit var tv_listingid: TextView
    lateinit var tv_datetime: TextView
    lateinit var tv_details: TextView
    lateinit var tv_posturl: TextView
    /**
     * Read from the Intent only in "myposts" mode. When true, the menu hides edit and close, and
     * the value is forwarded to the message screens.
     */
    var isClosed = false
    var viewpager: ViewPager? = null
    /**
     * Index of the image page last selected, kept in step with the pager by its page-change
     * listener.
     */
    var current_position = 0
    /**
     * Used as the pager's offscreen page limit, so up to this many pages on each side of the
     * current one stay created.
     */
    var no_of_frag = 5
    lateinit var lltags: PredicateLayout
    internal lateinit var scview: ScrollView
    internal lateinit var pageIndicatorView: PageIndicatorView
    /**
     * Filled by GetMessageList and handed to ActivityMessageList. It is cleared before each fetch
     * so that repeated taps do not pile up entries.
     */
    var arr_mypost = ArrayList<Messages>()
    lateinit var cart_badge: TextView
    /**
     * Current post. It is set from the "MyPost" extra and replaced as a whole by GetMyPost after a
     * refetch.
     */
    lateinit var myPost: MyPost
    lateinit var ll_fm_msgs: FrameLayout

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        setContentView(R.layout.activity_publicpostdetails)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp)
        supportActionBar!!.setElevation(0F)
        // The "MyPost" and "ismypost" extras are required: the cast and the !! throw if either is
        // missing, and with no extras at all myPost stays uninitialized, so the first read of it
        // below fails.
        if (intent.extras != null) {
            myPost = intent.getSerializableExtra("MyPost") as MyPost
            ismypost = intent.getStringExtra("ismypost")!!
            // In leads mode "businessid" and "businessname" must also be present, or the !!
            // throws.
            if (ismypost.equals("myleads")) {
                businessid = intent.getStringExtra("businessid")!!
                businessname = intent.getStringExtra("businessname")!!
            }
            if (ismypost.equals("myposts")) {
                isClosed = intent.getBooleanExtra("isClosed", false)
            }

        }

        // One shared progress dialog that cannot be cancelled by the user. Each task shows it
        // before its request and cancels it in onPostExecute.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait")
        progressDialog.setCancelable(false)

        viewpager = findViewById<View>(R.id.viewpager) as ViewPager
        tv_lookingfor = findViewById(R.id.tv_lookingfor)
        tv_price = findViewById(R.id.tv_price)
        tv_listingid = findViewById(R.id.tv_listingid)
        tv_datetime = findViewById(R.id.tv_datetime)
        tv_details = findViewById(R.id.tv_details)
        tv_posturl = findViewById(R.id.tv_posturl)
        cart_badge = findViewById<TextView>(R.id.cart_badge) as TextView
        ll_fm = findViewById(R.id.ll_fm)
        ll_fm_msgs = findViewById(R.id.ll_fm_msgs)
        lltags = findViewById<View>(R.id.lltags) as PredicateLayout
        llfindseller = findViewById<View>(R.id.llfindseller) as PredicateLayout
        llbusinessoffer = findViewById<View>(R.id.llbusinessoffer) as PredicateLayout
        tv_offerprice = findViewById<View>(R.id.tv_offerprice) as TextView
        // Example: with serial number 1234 the text is "Check this post." and a newline, followed
        // by Common.baseUrl with 1234 appended directly, with no separator added.
        sharelink = "Check this post.\n" + Common.baseUrl + myPost.postSerialNumber

        // Owners see the messages button but no chip rows. Public viewers get the "Offer By" row
        // and no messages button. Leads, the fallback branch, see messages and, when known, their
        // own offer price.
        if (ismypost.equals("myposts")) {

            supportActionBar!!.setTitle(
                Html.fromHtml("<font color='#FFFFFF'>My Wall</font>")
            )
            ll_fm_msgs.visibility = View.VISIBLE
            lltags.visibility = View.GONE
            llfindseller.visibility = View.GONE
            llbusinessoffer.visibility = View.GONE
        } else if (ismypost.equals("publicposts")) {
            supportActionBar!!.setTitle(
                Html.fromHtml("<font color='#FFFFFF'>Public Wall</font>")
            )
            ll_fm_msgs.visibility = View.GONE
            llbusinessoffer.visibility = View.VISIBLE
        } else {
            ll_fm_msgs.visibility = View.VISIBLE
            lltags.visibility = View.GONE
            llfindseller.visibility = View.GONE
            llbusinessoffer.visibility = View.GONE
            supportActionBar!!.setTitle(
                Html.fromHtml("<font color='#FFFFFF'>My Leads</font>")
            )
            // An empty offerPrice_myleadsonly leaves the label untouched here. AddOfferPrice fills
            // and shows it later, once the server accepts an offer.
            if (!myPost.offerPrice_myleadsonly.equals("")) {
                tv_offerprice.text = "Offer Price: " + myPost.offerPrice_myleadsonly
                tv_offerprice.visibility = View.VISIBLE

            }
        }

        // An empty thumbnail name hides the image pager frame. setupViewPager applies the same
        // rule again on every render.
        if (myPost.thumbImageName.equals("")) {
            ll_fm.visibility = View.GONE
        }



        // Leads count both post and business conversations, e.g. "2" and "3" give a badge of 5.
        // Both strings must parse as integers, or parseInt throws. A total of 0 hides the badge.
        if (ismypost.equals("myleads")) {
            val cnt =
                Integer.parseInt(myPost.postConversationCount) + Integer.parseInt(myPost.businessConversationCount)
            if (cnt > 0) {
                cart_badge.text = cnt.toString()
                cart_badge.visibility = View.VISIBLE

            } else {
                cart_badge.text = cnt.toString()
                cart_badge.visibility = View.GONE
            }
        } else {
            // In the other modes ConversationCount is shown as it is, and the badge is hidden for
            // an empty string or "0".
            if (myPost.conversationCount.equals("") || myPost.conversationCount.equals("0")) {

                cart_badge.visibility = View.GONE
            } else {
                cart_badge.text = myPost.conversationCount
                cart_badge.visibility = View.VISIBLE
            }
        }
        // In "myposts" the list of replying businesses is fetched first. In "myleads" the single
        // conversation opens directly. Public posts hide this button, and no branch here handles
        // that mode.
        ll_fm_msgs.setOnClickListener {
            if (ismypost.equals("myposts")) {
                if (Common.isInternetConnected(this)) {
                    GetMessageList().execute()

                } else {
                    this.toast("No internet connection")
                }

            } else if (ismypost.equals("myleads")) {
                // Forwards the lead's business and isClosed, which stays false here because it is
                // read from the Intent only for "myposts".
                var i = Intent(this, ActivityMessageDetails::class.java)
                i.putExtra("PostId", myPost.postId)
                i.putExtra("businessId", businessid)
                i.putExtra("businessname", businessname)
                i.putExtra("is_myleads", true)
                i.putExtra("isClosed", isClosed)
                startActivity(i)
            }


        }



        // Bound before initUi, whose pager setup installs a listener that drives
        // pageIndicatorView.
        scview = findViewById(R.id.scview)
        pageIndicatorView = findViewById(R.id.pageIndicatorView)
        initUi()
    }

    /**
     * Builds the image URLs from myPost and installs a fresh adapter and page listener. Rerunning
     * it after a refetch replaces both.
     */
    private fun setupViewPager() {
        ll_fm.visibility = if (myPost.thumbImageName.equals("")) View.GONE else View.VISIBLE
        // Each non-empty comma-separated entry becomes one pager page. An empty string leaves no
        // entries, so the pager falls back to the thumbnail.
        val str_url = myPost.profilePostImages.toString().split(",").filter { it.isNotEmpty() }
        var adapter: ViewPagerImageAdapter
        if (str_url.isEmpty()) {
            var arr_images = ArrayList<String>()
            // A single page is built from the thumbnail, as Common.post_image + folder + "/" +
            // postId + "/" + thumbImageName.
            arr_images.add(Common.post_image + myPost.imageFolderName + "/" + myPost.postId + "/" + myPost.thumbImageName)
            adapter = ViewPagerImageAdapter(this, arr_images)
        } else {
            var arr_images = ArrayList<String>()
            for (i in 0..str_url.size - 1) {
                // Only the text after an entry's last colon is the file name. For "12:a.jpg"
                // lastIndexOf gives 2, so the name is "a.jpg". With no colon the index is -1 + 1 =
                // 0, and the whole entry is used.
                val pos = str_url.get(i).toString().lastIndexOf(":") + 1
                val img_name = str_url.get(i).toString().substring(pos)
                arr_images.add(Common.post_image + myPost.imageFolderName + "/" + myPost.postId + "/" + img_name)
            }
            adapter = ViewPagerImageAdapter(this, arr_images)
        }
        viewpager!!.setAdapter(adapter)
        viewpager!!.setCurrentItem(0)
        viewpager!!.setOffscreenPageLimit(no_of_frag)
        viewpager!!.setCurrentItem(0, true)
        // setOnPageChangeListener keeps a single listener, so a rerender replaces the old one
        // rather than adding another. A page selection updates both the dot indicator and
        // current_position.
        viewpager!!.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                pageIndicatorView.setSelection(position)
                current_position = position
            }
        })

    }

    /**
     * Item visibility depends on the mode and, for owners, on isClosed. Owners always get delete,
     * and get edit and close only while the post is open. Everyone else loses edit, delete and the
     * action_Menu item. Only leads can add an offer price, and the share item is never changed
     * here.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_postdetails, menu)

        val item = menu.findItem(R.id.item_edit)
        val itemdelete = menu.findItem(R.id.itemdelete)
        val itemoffer = menu.findItem(R.id.item_offer)
        val itemclosepost = menu.findItem(R.id.itemclosepost)
        val item_menu = menu.findItem(R.id.action_Menu)

        if (ismypost.equals("myposts")) {
            if (!isClosed) {
                item.isVisible = true
                itemclosepost.isVisible = true
            } else {
                item.isVisible = false
                itemclosepost.isVisible = false
            }
            itemdelete.isVisible = true

        } else {
            item.isVisible = false
            itemdelete.isVisible = false
            item_menu.isVisible = false
        }

        if (ismypost.equals("myleads")) {
            itemoffer.isVisible = true
        } else {
            itemoffer.isVisible = false
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Delete and close first ask for confirmation, then check connectivity before starting their
     * task. Both tasks finish the screen on success. Offer, edit and share act at once.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()

            R.id.item_offer -> showdialog_addofferprice()

            R.id.item_edit -> showSuccessDialog()

            R.id.itemdelete -> {
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle(R.string.app_name)
                dialog.setMessage("Are you sure to delete this post?")
                dialog.setPositiveButton("Yes", { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                    if (Common.isInternetConnected(this)) {
                        DeletePost().execute()
                    } else {
                        this.toast(Common.internetMsg)
                    }
                })
                // The No listener does nothing itself, because an AlertDialog dismisses itself on
                // any button press.
                dialog.setNegativeButton("No", NoDeleteListener)
                val alertDialog = dialog.create()
                alertDialog.show()

            }

            R.id.itemclosepost -> {
                val dialog = AlertDialog.Builder(this)
                dialog.setTitle(R.string.app_name)
                dialog.setMessage("Are you sure to close this post?")
                dialog.setPositiveButton("Yes", { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                    if (Common.isInternetConnected(this)) {
                        ClosePost().execute()
                    } else {
                        this.toast(Common.internetMsg)
                    }
                })
                dialog.setNegativeButton("No", NoCloseListener)
                val alertDialog = dialog.create()
                alertDialog.show()
            }
            // Sends sharelink as plain text through ACTION_SEND, with no chooser.
            R.id.item_share -> {
                val share = Intent(Intent.ACTION_SEND)
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_TEXT, sharelink)
                share.type = "text/plain"
                startActivity(share)
            }
        }

        // super is called for every item, including ones already handled above, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Empty click handlers for the No buttons. They are singleton objects because they hold no
     * state.
     */
    private object NoDeleteListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    private object NoCloseListener : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {

        }
    }

    /**
     * Posts close_profile_post for myPost.postId. The body is the raw string of ampersand-joined
     * pairs written with DataOutputStream. On a "status" of "true" it raises
     * Common.is_new_post_added and finishes; otherwise it shows an error toast.
     */
    inner class ClosePost : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position: Int = 0

        override fun onPreExecute() {
            progressDialog.show()

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlAddress = Common.baseUrlAsyncTask
            val urlParametersDetails =
                "Action=close_profile_post&WSParam=${Common.WsParam}&DeviceId=${Common.device_id}&PostId=${myPost.postId}"
            var urlConnection: HttpURLConnection? = null
            try {
                val url = URL(urlAddress)

                urlConnection = url.openConnection() as HttpURLConnection

                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val wr = java.io.DataOutputStream(urlConnection.outputStream)
                wr.writeBytes(urlParametersDetails)
                wr.flush()
                wr.close()
                val responseCode = urlConnection.responseCode

                // For any other response code getStatus stays "", and onPostExecute then shows
                // an error toast and keeps the screen open. The same holds when an IO or JSON error is
                // caught.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = urlConnection.inputStream

                    val jsonString = Common.streamToString(`in`)

                    println("jsonString Country List==" + jsonString);
                    jsonObject = JSONObject(jsonString)
                    // getString throws JSONException when "status" is missing, which leaves
                    // getStatus empty.
                    getStatus = jsonObject!!.getString("status")

                }


            } catch (io: IOException) {

                io.printStackTrace()
            } catch (je: JSONException) {

                je.printStackTrace()
            } finally {
                // Disconnect runs after success and after a caught error alike.
                urlConnection?.disconnect()
            }

            return null
        }

        /**
         * Runs on the main thread, which is why the toast and finish happen here and not in
         * doInBackground.
         */
        override fun onPostExecute(result: Void?) {
            progressDialog.cancel()
            if (status != null) {
                if (getStatus.equals("true")) {
                    this@ActivityPublicPostDetails.toast("Post closed")
                    // Marks that post data changed. This screen's own onResume tests the same
                    // flag.
                    Common.is_new_post_added = true
                    finish()

                } else {
                    this@ActivityPublicPostDetails.toast("Something went wrong")
                }

            }

        }
    }

    /**
     * Same request, reply handling and outcome as ClosePost, but with the delete_profile_post
     * action and a "Post removed" message.
     */
    inner class DeletePost : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position: Int = 0

        override fun onPreExecute() {
            progressDialog.show()

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlAddress = Common.baseUrlAsyncTask
            val urlParametersDetails =
                "Action=delete_profile_post&WSParam=${Common.WsParam}&DeviceId=${Common.device_id}&PostId=${myPost.postId}"
            var urlConnection: HttpURLConnection? = null
            try {
                val url = URL(urlAddress)

                urlConnection = url.openConnection() as HttpURLConnection

                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val wr = java.io.DataOutputStream(urlConnection.outputStream)
                wr.writeBytes(urlParametersDetails)
                wr.flush()
                wr.close()
                val responseCode = urlConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = urlConnection.inputStream

                    val jsonString = Common.streamToString(`in`)

                    println("jsonString Country List==" + jsonString);
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }


            } catch (io: IOException) {

                io.printStackTrace()
            } catch (je: JSONException) {

                je.printStackTrace()
            } finally {
                urlConnection?.disconnect()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            progressDialog.cancel()
            if (status != null) {
                // Only the exact string "true" counts as success. "True", or a reply without the
                // field, shows the error toast.
                if (getStatus.equals("true")) {
                    this@ActivityPublicPostDetails.toast("Post removed")
                    Common.is_new_post_added = true
                    finish()

                } else {
                    this@ActivityPublicPostDetails.toast("Something went wrong")
                }

            }

        }
    }

    /**
     * Fetches the businesses that replied to this post and opens ActivityMessageList with them, or
     * shows a toast when there are none.
     */
    inner class GetMessageList : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position: Int = 0

        override fun onPreExecute() {
            progressDialog.show()
            // Clearing on the main thread before the request means each tap starts from an empty
            // list.
            arr_mypost.clear()

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlAddress = Common.baseUrlAsyncTask
            val urlParametersDetails =
                "Action=get_business_conversation_list_for_profile_post_data&WSParam=" + Common.WsParam +
                        "&DeviceId=" + Common.device_id +
                        "&PostId=" + myPost.postId

            println("my_posts url param =" + urlParametersDetails)
            var urlConnection: HttpURLConnection? = null
            try {
                val url = URL(urlAddress)

                urlConnection = url.openConnection() as HttpURLConnection

                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val wr = java.io.DataOutputStream(urlConnection.outputStream)
                wr.writeBytes(urlParametersDetails)
                wr.flush()
                wr.close()
                val responseCode = urlConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = urlConnection.inputStream

                    val jsonString = Common.streamToString(`in`)

                    println("jsonString Country List==" + jsonString);
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }


            } catch (io: IOException) {

                io.printStackTrace()
            } catch (je: JSONException) {

                je.printStackTrace()
            } finally {
                urlConnection?.disconnect()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            progressDialog.cancel()
            if (status != null) {
                // When status is not "true", the dialog just closes and nothing else is shown.
                if (getStatus.equals("true")) {


                    try {
                        // Expected shape: dtData holding a dtComment array of objects with
                        // BusinessId, BusinessName, OfferPrice and TotalCount. A missing dtData or
                        // dtComment jumps to the outer catch, and no screen opens.
                        val jsonObj = jsonObject!!.getJSONObject("dtData")

                        var jsonArray: JSONArray? = null
                        jsonArray = jsonObj.getJSONArray("dtComment")




                        val length = jsonArray!!.length()

                        for (i in 0 until length) {

                            try {
                                // An entry with a missing field is skipped by this inner catch,
                                // while the other entries are still added.
                                val jsonObject1 = JSONObject(jsonArray[i].toString())

                                val BusinessId = jsonObject1.getString("BusinessId")
                                val BusinessName = jsonObject1.getString("BusinessName")
                                val OfferPrice = jsonObject1.getString("OfferPrice")
                                val TotalCount = jsonObject1.getString("TotalCount")




                                arr_mypost.add(
                                    Messages(
                                        BusinessId, BusinessName,
                                        OfferPrice, TotalCount
                                    )
                                )

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }


                        }
                        // Example: two valid entries and one broken one give a list of 2 and open
                        // the list screen. Zero valid entries show the toast instead.
                        if (arr_mypost.size > 0) {
                            // Assigning intent calls setIntent, so the Activity's own Intent is
                            // replaced by this new one, and the extras below go onto it.
                            intent = Intent(this@ActivityPublicPostDetails, ActivityMessageList::class.java)
                            intent.putExtra("PostId", myPost.postId)
                            // ArrayList is Serializable, so the whole list travels as one extra.
                            intent.putExtra("arr_msgs", arr_mypost as Serializable?)
                            intent.putExtra("isClosed", isClosed)
                            startActivity(intent)

                        } else {
                            this@ActivityPublicPostDetails.toast("No messages received for this post")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                }

            }

        }
    }

    /**
     * A URLSpan that draws its link without an underline. Its click behaviour is unchanged.
     */
    private class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds);
            ds.isUnderlineText = false;

        }
    }

    /**
     * Opens a full-width dialog at the bottom of the screen for entering an offer price.
     * setCancelable(false) blocks back and outside taps, so it closes only through the cancel icon
     * or a submit while online.
     */
    fun showdialog_addofferprice() {
        val dialog = Dialog(this, R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val textcolorsetting = window.attributes
        textcolorsetting.gravity = Gravity.BOTTOM
        // Clears only the FLAG_DIM_BEHIND bit, so the screen behind is not dimmed and all other
        // flags keep their values.
        textcolorsetting.flags = textcolorsetting.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = textcolorsetting

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_addofferprice)
        // setLayout comes after setContentView, so the width fills the screen and the height
        // follows the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        var ed_offerprice = dialog.findViewById<EditText>(R.id.ed_offerprice) as EditText
        var bt_offerprice = dialog.findViewById<AppCompatButton>(R.id.bt_offerprice) as AppCompatButton

        val iv_cancel_dialog = dialog.findViewById(R.id.iv_cancel_dialog) as ImageView
        iv_cancel_dialog.setOnClickListener {
            dialog.cancel()
        }

        bt_offerprice.setOnClickListener {
            // An empty entry is ignored without a message. Any non-empty text, numeric or not, is
            // sent as typed.
            if (!ed_offerprice.text.toString().equals("")) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(bt_offerprice.windowToken, 0)
                // When offline, the dialog stays open with its text so the user can retry.
                if (Common.isInternetConnected(this)) {
                    dialog.cancel()
                    AddOfferPrice(ed_offerprice.text.toString()).execute()

                } else {
                    this.toast("No internet connection")

                }
            }

        }

        dialog.show()

    }

    /**
     * Turns profilePostTags into a row of tappable tag chips headed by "Tags: ". Entries are
     * comma-separated "id:#:name" pairs, and only the names are shown.
     */
    fun AddTagsLayout() {
        println("profilePostTags= " + myPost.profilePostTags)
        if (myPost.profilePostTags.equals("")) {
            return
        } else {
            var arr_id = ArrayList<String>()
            var arr_value = ArrayList<String>()
            val tags1 = myPost.profilePostTags
            println("tags1= " + tags1)
            // Example: "5:#:Shoes,9:#:Leather," loses its trailing comma and splits into two
            // entries. Each splits on ":#:" into id and name, giving the names Shoes and Leather.
            // An entry without exactly one ":#:" is dropped.
            val tags2 = tags1.replace(Regex(",$"), "")
            println("tags2= " + tags2)
            var tags = tags2.split(Regex("\\,"))
            println("tags2= " + tags.size)
            for (i in tags) {
                var p = i.split(":#:")
                if (p.size == 2) {
                    arr_id.add(p[0])
                    arr_value.add(p[1])
                }

            }
            println("tags3= " + arr_value.size)
            lltags.removeAllViews()
            // The heading is added only when at least one tag survived, so an all-invalid string
            // leaves the row empty. With the heading, index 0 is the heading and indexes 1 to n
            // are the tags.
            if (arr_value.size > 0) {
                arr_value.add(0, "Tags: ");
                arr_id.add(0, "0");
            }
            for (i in 0..arr_value.size - 1) {
                val inflater = applicationContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                // The heading uses its own layout and gets no click handler.
                if (i == 0) {
                    val convertView = inflater.inflate(R.layout.simpletext_heading, null)
                    val filter = convertView.findViewById(R.id.filter) as TextView
                    filter.text = arr_value[i]
                    filter.setSingleLine(true)
                    filter.tag = arr_value[i]
                    val param = ViewGroup.LayoutParams(2, 0)
                    lltags.addView(convertView, param)
                } else {
                    val convertView = inflater.inflate(R.layout.simple_text_business_no_margin, null)
                    val filter = convertView.findViewById(R.id.filter) as TextView
                    val arrow = convertView.findViewById(R.id.widget_title_icon) as ImageView
                    arrow.visibility = View.GONE
                    filter.text = arr_value.get(i)
                    filter.setSingleLine(true)
                    filter.tag = arr_value.get(i)
                    filter.setOnClickListener(View.OnClickListener {
                        // Stores the tapped tag in the Common flag-and-text pair for the current
                        // mode and closes this screen. A mode outside these three ignores the tap.
                        when (ismypost) {
                            "publicposts" -> {
                                Common.is_tag_search_fromdetails_publicposts = true
                                Common.tag_search_fromdetails_publicposts = filter.text.toString()
                                finish()
                            }

                            "myposts" -> {
                                Common.is_tag_search_fromdetails_myposts = true
                                Common.tag_search_fromdetails_myposts = filter.text.toString()
                                finish()
                            }

                            "myleads" -> {
                                Common.is_tag_search_fromdetails_myleads = true
                                Common.tag_search_fromdetails_myleads = filter.text.toString()
                                finish()
                            }
                        }
                    })

                    var param = ViewGroup.LayoutParams(2, 0)
                    lltags.addView(convertView, param)
                }

            }


        }
    }

    /**
     * Builds the "Find Sellers / providers: " row from the same profilePostTags string, parsed
     * exactly as in AddTagsLayout. Tapping a name opens ActivityBusinessTagSearch.
     */
    fun AddFindSellersLayout() {
        println("profilePostTags= " + myPost.profilePostTags)
        if (myPost.profilePostTags.equals("")) {
            return
        } else {
            var arr_id = ArrayList<String>()
            var arr_value = ArrayList<String>()
            val tags1 = myPost.profilePostTags
            println("tags1= " + tags1)
            val tags2 = tags1.replace(Regex(",$"), "")
            println("tags2= " + tags2)
            var tags = tags2.split(Regex("\\,"))
            println("tags2= " + tags.size)
            for (i in tags) {
                var p = i.split(":#:")
                if (p.size == 2) {
                    arr_id.add(p[0])
                    arr_value.add(p[1])
                }

            }
            println("tags3= " + arr_value.size)
            llfindseller.removeAllViews()
            if (arr_value.size > 0) {
                arr_value.add(0, "Find Sellers / providers: ");
                arr_id.add(0, "0");
            }

            for (i in 0..arr_value.size - 1) {
                val inflater = applicationContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                if (i == 0) {
                    val convertView = inflater.inflate(R.layout.simpletext_heading, null)
                    val filter = convertView.findViewById(R.id.filter) as TextView
                    filter.text = arr_value[i]
                    filter.setSingleLine(true)
                    filter.tag = arr_value[i]
                    val param = ViewGroup.LayoutParams(2, 0)
                    llfindseller.addView(convertView, param)
                } else {
                    val convertView = inflater.inflate(R.layout.simple_text_business_no_margin, null)
                    val filter = convertView.findViewById(R.id.filter) as TextView
                    val arrow = convertView.findViewById(R.id.widget_title_icon) as ImageView
                    arrow.visibility = View.GONE
                    filter.text = arr_value.get(i)
                    filter.setSingleLine(true)
                    filter.tag = arr_value.get(i)
                    filter.setOnClickListener(View.OnClickListener {
                        val searchIntent = Intent(this, ActivityBusinessTagSearch::class.java)
                        // Each view's tag was set to the same text as its label, so SearchText is
                        // the tag name.
                        searchIntent.putExtra("SearchText", it.tag.toString())
                        startActivity(searchIntent)

                    })

                    var param = ViewGroup.LayoutParams(2, 0)
                    llfindseller.addView(convertView, param)
                }

            }


        }
    }


    /**
     * Builds the "Offer By: " row from businessListMobile, whose entries have three
     * ":#:"-separated parts. The second part is shown, and the third is kept as the business id.
     */
    fun AddOfferByLayout() {
        println("businessListMobile= " + myPost.businessListMobile)
        if (myPost.businessListMobile.equals("")) {
            return
        } else {
            var arr_id = ArrayList<String>()
            var arr_value = ArrayList<String>()
            val tags1 = myPost.businessListMobile
            println("businessListMobiletags1= " + tags1)
            val tags2 = tags1.replace(Regex(",$"), "")
            println("businessListMobiletags2= " + tags2)
            var tags = tags2.split(Regex("\\,"))
            println("businessListMobiletags2= " + tags.size)
            for (i in tags) {
                var p = i.split(":#:")
                // Example: "x:#:Acme:#:42" gives label "Acme" and id "42". Entries with any other
                // number of parts are dropped, and the first part is never used.
                if (p.size == 3) {
                    arr_id.add(p[2])
                    arr_value.add(p[1])
                }

            }
            println("tags3= " + arr_value.size)
            // The heading and its placeholder id "0" go in at index 0, so labels and ids stay
            // aligned by index.
            if (arr_value.size > 0) {
                arr_value.add(0, "Offer By: ");
                arr_id.add(0, "0");
            }
            llbusinessoffer.removeAllViews()
            for (i in 0..arr_value.size - 1) {


                val inflater = applicationContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater
                if (i == 0) {
                    val convertView = inflater.inflate(R.layout.simpletext_heading, null)
                    val filter = convertView.findViewById(R.id.filter) as TextView
                    filter.text = arr_value[i]
                    filter.setSingleLine(true)
                    filter.tag = arr_value[i]
                    val param = ViewGroup.LayoutParams(2, 0)
                    llbusinessoffer.addView(convertView, param)
                } else {
                    val convertView = inflater.inflate(R.layout.simple_text_business_no_margin, null)
                    val filter = convertView.findViewById(R.id.filter) as TextView
                    val arrow = convertView.findViewById(R.id.widget_title_icon) as ImageView
                    arrow.visibility = View.GONE
                    if (i == 0) {
                        filter.setBackgroundColor(resources.getColor(android.R.color.transparent))
                    }
                    filter.text = arr_value.get(i)
                    filter.setSingleLine(true)
                    // Unlike the other rows, the view tag here holds the id, which the click
                    // passes on as BUSINESSID.
                    filter.tag = arr_id.get(i)
                    filter.setOnClickListener(View.OnClickListener {
                        val businessIntent = Intent(this, ActivityBusinessName::class.java)
                        businessIntent.putExtra("BUSINESSID", filter.tag.toString())
                        startActivity(businessIntent)

                    })
                    var param = ViewGroup.LayoutParams(2, 0)
                    llbusinessoffer.addView(convertView, param)
                }
            }


        }
    }

    /**
     * Refetches the post whenever Common.is_new_post_added is true. The flag is not reset anywhere
     * in this class, so every resume refetches while it stays true.
     */
    override fun onResume() {
        super.onResume()
        if (Common.is_new_post_added) {
            if (Common.isInternetConnected(this)) {
                GetMyPost().execute()
            } else {
                this.toast("No intenrt connection")
            }
        }
    }

    /**
     * Reloads the post by PostId with get_profile_post, rebuilds myPost from dtData.dtPostData,
     * then reruns initUi.
     */
    inner class GetMyPost : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position: Int = 0

        override fun onPreExecute() {
            progressDialog.show()

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlAddress = Common.baseUrlAsyncTask
            val urlParametersDetails =
                "Action=get_profile_post&WSParam=" + Common.WsParam +
                        "&DeviceId=" + Common.device_id +
                        "&PostId=" + myPost.postId

            println("my_posts url param =" + urlParametersDetails)
            var urlConnection: HttpURLConnection? = null
            try {
                val url = URL(urlAddress)

                urlConnection = url.openConnection() as HttpURLConnection

                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val wr = java.io.DataOutputStream(urlConnection.outputStream)
                wr.writeBytes(urlParametersDetails)
                wr.flush()
                wr.close()
                val responseCode = urlConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = urlConnection.inputStream

                    val jsonString = Common.streamToString(`in`)

                    println("jsonStringmy_postsList==" + jsonString);
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }


            } catch (io: IOException) {
                progressDialog.cancel()
                io.printStackTrace()
            } catch (je: JSONException) {
                progressDialog.cancel()
                je.printStackTrace()
            } finally {
                urlConnection?.disconnect()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            progressDialog.cancel()
            if (status != null) {
                if (getStatus.equals("true")) {


                    try {
                        val jsonObjData = jsonObject!!.getJSONObject("dtData")

                        var jsonArray: JSONArray? = null
                        jsonArray = jsonObjData.getJSONArray("dtPostData")




                        val length = jsonArray!!.length()

                        for (i in 0 until length) {

                            try {
                                val jsonObject1 = JSONObject(jsonArray[i].toString())
                                val postId = jsonObject1.getString("PostId")
                                val postDate = jsonObject1.getString("PostDate")
                                val addedByProfileId = jsonObject1.getString("AddedByProfileId")
                                val lookingForName = jsonObject1.getString("LookingForName")
                                val lookingForDetails = jsonObject1.getString("LookingForDetails")
                                val askingPriceAmount = jsonObject1.getString("AskingPriceAmount")
                                val askingPriceCurrency = jsonObject1.getString("AskingPriceCurrency")
                                val referenceURL = jsonObject1.getString("ReferenceURL")
                                val countryId = jsonObject1.getString("CountryId")
                                val stateId = jsonObject1.getString("StateId")
                                val stateName = jsonObject1.getString("StateName")
                                val cityId = jsonObject1.getString("CityId")
                                val cityName = jsonObject1.getString("CityName")
                                val areaId = jsonObject1.getString("AreaId")
                                val areaName = jsonObject1.getString("AreaName")
                                val pincode = jsonObject1.getString("Pincode")
                                val addressLine1 = jsonObject1.getString("AddressLine1")
                                val addressLine2 = jsonObject1.getString("AddressLine2")
                                val latitude = jsonObject1.getString("Latitude")
                                val longitude = jsonObject1.getString("Longitude")
                                val areaLatitude = jsonObject1.getString("AreaLatitude")
                                val postActiveStatus = jsonObject1.getString("PostActiveStatus")
                                val defaultImageId = jsonObject1.getString("DefaultImageId")
                                val areaLongitude = jsonObject1.getString("AreaLongitude")
                                val thumbImageName = jsonObject1.getString("ThumbImageName")
                                val originalImageName = jsonObject1.getString("OriginalImageName")
                                val mobileMidImageName = jsonObject1.getString("MobileMidImageName")
                                val webMidImageName = jsonObject1.getString("WebMidImageName")
                                val photoCount = jsonObject1.getString("PhotoCount")
                                val responderCount = jsonObject1.getString("ResponderCount")
                                val newUnreadResponderCount = jsonObject1.getString("NewUnreadResponderCount")
                                val conversationCount = jsonObject1.getString("ConversationCount")
                                val unreadConversationCount = jsonObject1.getString("UnreadConversationCount")
                                val postSerialNumber = jsonObject1.getString("PostSerialNumber")
                                val postTokenSerialNumber = jsonObject1.getString("PostTokenSerialNumber")
                                val createdIP = jsonObject1.getString("CreatedIP")
                                val addedOn = jsonObject1.getString("AddedOn")
                                val updateIP = jsonObject1.getString("UpdateIP")
                                val updatedBy = jsonObject1.getString("UpdatedBy")
                                val profilePostImages = jsonObject1.getString("ProfilePostImages")
                                val imageFolderName = jsonObject1.getString("ImageFolderName")
                                val DistrictId = jsonObject1.getString("DistrictId")
                                val DistrictName = jsonObject1.getString("DistrictName")
                                val CurrencyNameSymbol = jsonObject1.getString("CurrencyNameSymbol")

                                // Only entries with an index below Common.itemPerPage, parsed as
                                // an int, are used. Each one overwrites myPost, so the last of
                                // them wins: with itemPerPage "10" and three entries, the third is
                                // kept.
                                if (i < Integer.parseInt(Common.itemPerPage)) {
                                    // Tags and the business list are carried over from the
                                    // previous myPost, since this reply is not read for them.
                                    myPost = MyPost(
                                        "", postId, postDate,
                                        addedByProfileId,
                                        lookingForName,
                                        lookingForDetails,
                                        askingPriceAmount,
                                        askingPriceCurrency,
                                        referenceURL,
                                        countryId,
                                        stateId,
                                        stateName,
                                        cityId,
                                        cityName,
                                        areaId,
                                        areaName,
                                        pincode,
                                        addressLine1,
                                        addressLine2,
                                        latitude,
                                        longitude,
                                        areaLatitude,
                                        postActiveStatus,
                                        defaultImageId,
                                        areaLongitude,
                                        thumbImageName,
                                        originalImageName,
                                        mobileMidImageName,
                                        webMidImageName,
                                        photoCount,
                                        responderCount,
                                        newUnreadResponderCount,
                                        conversationCount,
                                        unreadConversationCount,
                                        postSerialNumber,
                                        postTokenSerialNumber,
                                        createdIP,
                                        addedOn,
                                        updateIP,
                                        updatedBy,
                                        profilePostImages,
                                        myPost.profilePostTags,
                                        myPost.businessList,
                                        imageFolderName,
                                        "",
                                        DistrictId,
                                        DistrictName,
                                        CurrencyNameSymbol
                                    )
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }


                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }


                    // initUi runs even if parsing failed, redrawing from whatever myPost holds.
                    // When status is not "true", nothing is redrawn.
                    initUi()

                }

            }

        }
    }
    /**
     * Fills every view from myPost and rebuilds the chip rows and the pager. It runs once from
     * onCreate and again after each GetMyPost, which is why the builders clear their rows before
     * adding views.
     */
    public fun initUi() {

        val str = myPost.lookingForName
        val str_pid = "(${myPost.postSerialNumber})"
        val span1 = SpannableString(str)
        span1.setSpan(AbsoluteSizeSpan(R.dimen.size20sp), 0, str.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        val span2 = SpannableString(str_pid)
        span2.setSpan(AbsoluteSizeSpan(R.dimen.size18sp), 0, str_pid.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        span2.setSpan(ForegroundColorSpan(Color.GRAY), 0, str_pid.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        TextUtils.concat(span1, " ", span2)

        // lookingForName is parsed as HTML, so any markup in it is rendered and entities are
        // decoded.
        tv_lookingfor.text = Html.fromHtml(myPost.lookingForName)
        tv_listingid.text = "Listing Id : " + myPost.postSerialNumber

        // Example: symbol "$" and amount "250" read "Price Ready To Pay: $ 250".
        tv_price.text = "Price Ready To Pay: " + myPost.currencyNameSymbol + " " + myPost.askingPriceAmount

        tv_datetime.text = Common.convertDateWithTime(myPost.postDate)
        tv_details.text = myPost.lookingForDetails
        // Html.fromHtml is declared to return Spanned, so the cast is needed to attach a span. The
        // no-underline span covers the first referenceURL.length characters of the parsed text.
        val spanned = Html.fromHtml(myPost.referenceURL) as Spannable
        val p = URLSpanNoUnderline(myPost.referenceURL)
        spanned.setSpan(p, 0, myPost.referenceURL.length, 0)
        tv_posturl.text = spanned
        tv_posturl.setPaintFlags(tv_posturl.getPaintFlags() and 8.inv())
        // LinkMovementMethod makes the URL span respond to taps.
        tv_posturl.setMovementMethod(LinkMovementMethod.getInstance())
        if (myPost.referenceURL.equals("")) {
            tv_posturl.visibility = View.GONE
        }
        AddTagsLayout()
        AddOfferByLayout()
        AddFindSellersLayout()

        setupViewPager()
    }

    /**
     * Shows the edit chooser. One button edits the post in ActivityAddPost, the other edits its
     * images in ActivityAddPostImages with isEdit set. Auto-dismiss is off, so each button
     * dismisses the alert itself before starting its screen.
     */
    fun showSuccessDialog() {

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_edit_post, null, false)
        val falert = Falert(this)
            .customView(dialogView)
            .setAutoDismiss(false)
            .setCancelableTouchOutside(true)
            .setHeaderIcon(getResources().getDrawable(R.drawable.edit_post_circle))
            .setAlertRadius(40)
            .setHeaderIconEnable(true)
            .setButtonEnable(false)

        val bt_post = dialogView.findViewById(R.id.bt_post) as Button
        var bt_photos = dialogView.findViewById(R.id.bt_photos) as Button


        bt_photos.setOnClickListener {
            falert.dismissAlert()
            // Assigning intent replaces the Activity's own Intent, and getIntent() then returns
            // this new one, so the extras land on the Intent being started.
            intent = Intent(this, ActivityAddPostImages::class.java)
            getIntent().putExtra("mypost", myPost as Serializable)
            getIntent().putExtra("isEdit", true)
            startActivity(getIntent())
        }


        bt_post.setOnClickListener {
            falert.dismissAlert()
            intent = Intent(this, ActivityAddPost::class.java)
            // ActivityAddPost receives only the post, without the isEdit flag.
            getIntent().putExtra("mypost", myPost as Serializable)
            startActivity(getIntent())
        }

        falert.show(getSupportFragmentManager(), "")


    }

    /**
     * Posts the text in msg as a comment bid on myPost.postId for businessid. On success it shows
     * the text as the offer price.
     */
    inner class AddOfferPrice(var msg: String) : AsyncTask<Void, Void, Void>() {
        var jsonObject: JSONObject? = null
        var getStatus = ""
        var position: Int = 0

        override fun onPreExecute() {
            progressDialog.show()

        }

        override fun doInBackground(vararg params: Void): Void? {
            val urlAddress = Common.baseUrlAsyncTask
            // Only the comment is URL-encoded, as UTF-8. For example "1 500 & up" becomes
            // "1+500+%26+up", so its spaces and ampersand cannot split the form fields.
            val urlParametersDetails = "Action=add_profilepost_comment_bid&WSParam=" + Common.WsParam +
                    "&DeviceId=" + Common.device_id +
                    "&PostId=" + myPost.postId +
                    "&BusinessId=" + businessid +
                    "&Comment=" + URLEncoder.encode(msg, "UTF-8")
            println("add_profilepost_comment url param =" + urlParametersDetails)
            var urlConnection: HttpURLConnection? = null
            try {
                val url = URL(urlAddress)

                urlConnection = url.openConnection() as HttpURLConnection

                urlConnection.requestMethod = "POST"
                urlConnection.doOutput = true
                val wr = java.io.DataOutputStream(urlConnection.outputStream)
                wr.writeBytes(urlParametersDetails)
                wr.flush()
                wr.close()
                val responseCode = urlConnection.responseCode

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    val `in` = urlConnection.inputStream

                    val jsonString = Common.streamToString(`in`)

                    println("add_profilepost_comment==" + jsonString);
                    jsonObject = JSONObject(jsonString)
                    getStatus = jsonObject!!.getString("status")

                }


            } catch (io: IOException) {
                progressDialog.cancel()
                io.printStackTrace()
            } catch (je: JSONException) {
                progressDialog.cancel()
                je.printStackTrace()
            } finally {
                urlConnection?.disconnect()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            progressDialog.cancel()
            if (status != null) {
                // The leads refresh flag is raised whenever this runs, even when the server does
                // not accept the offer.
                Common.refresh_myleads = true
                if (getStatus.equals("true")) {
                    // The entered price is shown only once the server has accepted it.
                    tv_offerprice.text = "Offer Price: " + msg
                    tv_offerprice.visibility = View.VISIBLE
                    this@ActivityPublicPostDetails.toast("Offer price posted sucessfully")

                } else {
                    this@ActivityPublicPostDetails.toast("Something went wrong")
                }

            }

        }
    }

}
