/*
 * Robolectric tests that drive the app's post screens and then read AppHost.server's store tables
 * (posts, post_images, comments, notifications) to check what the app sent. Each test starts from
 * a reset server. signIn seeds a profile and the shared preferences, then follows the splash
 * screen through to the main screen. Posts come either from the real form, filled by fill, or from
 * call, which sends an Action form over HTTP the way another device would. AppHost.runUntil polls
 * until its condition holds and returns whether it did, so assertTrue wraps it wherever the wait
 * must succeed. Results of activities started for a result are passed back by hand, as crop does.
 */
package com.calrovex.buyerswall

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.AlertDialog
import android.content.ClipboardManager
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.business.ActivityBusinessTagSearch
import com.calrovex.buyerswall.models.Messages
import com.calrovex.buyerswall.ui.ActivityMessageDetails
import com.calrovex.buyerswall.ui.ActivityMessageList
import com.calrovex.buyerswall.ui.ActivityPublicPostDetails
import com.calrovex.buyerswall.ui.addpost.ActivityAddPost
import com.calrovex.buyerswall.ui.addpost.ActivityAddPostImages
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost1
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost3
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost4
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost_org2
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.navigation.FragmentMyWall
import com.calrovex.buyerswall.ui.navigation.FragmentPublicWall
import com.calrovex.buyerswall.ui.splash.ActivitySplash
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Posts, post photos, post details and the messages on a post, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PostTest {
    /**
     * One server shared by every test through AppHost, so its tables outlive a single test unless
     * reset.
     */
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Clears the tables before each test, so assertions such as single() and isEmpty() see
        // only this test's rows.
        AppHost.resetServer()
    }

    @Test
    fun addPostSavesItWithItsLocationOffersPhotosAndMyWallListsIt() {
        val nav = signIn()
        val add = openAddPost(nav)
        // The details are left empty on purpose to check that an empty optional field is stored as
        // "". The ids expected below follow from fill's choices: currency at position 1, Karnataka
        // as state 11, and the first district, 111.
        fill(add, "Office chair", "", "2500")
        add.findViewById<TextView>(R.id.tv_save).performClick()
        // The dialog with bt_yes only appears once the save has been answered, so waiting for it
        // guarantees the row exists before it is read.
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.bt_yes) != null })
        // single() throws if the save stored no row or more than one.
        val post = server.store.table("posts").single()
        assertEquals(listOf("Office chair", "", "2500", "1", "11", "Karnataka", "111", "Bengaluru", "560001", "MG Road"),
            listOf("LookingForName", "LookingForDetails", "AskingPriceAmount", "AskingPriceCurrency", "StateId", "StateName", "DistrictId",
                "CityName", "Pincode", "AddressLine1").map { post[it] })
        // Choosing yes moves on to the photo screen, which is handed the new post's id.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_yes).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so it can be read only
        // once.
        val next = shadowOf(add).nextStartedActivity
        assertEquals(ActivityAddPostImages::class.java.name, next.component!!.className)
        assertEquals(post["PostId"], next.getStringExtra("PostId"))
        // back on the main screen, My Wall has reloaded and lists the new post
        assertTrue(add.isFinishing)
        AppHost.comeBack(nav)
        val wall = nav.supportFragmentManager.fragments.first { it is FragmentMyWall } as FragmentMyWall
        // My Wall reloads its list after the add screen finishes, so the new title appears without
        // opening the tab again.
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(wall.recyclerView).contains("Office chair") })
    }

    @Test
    fun emptyPostNamesWhatIsMissingAndSendsNothing() {
        val add = openAddPost(signIn())
        // Jumps straight to the fourth page without filling anything, so that every required field
        // is missing.
        add.viewpager!!.currentItem = 3
        AppHost.runUntil { add.findViewById<TextView>(R.id.tv_save).isShown }
        add.findViewById<TextView>(R.id.tv_save).performClick()
        AppHost.runUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        // The message names each missing required field in one sentence. The details and price
        // fields are not among them.
        assertEquals("Please enter what are you looking for, state, district, city name, postal code (pin/zip).",
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // Validation stops the save before any request, so no row exists.
        assertTrue(server.store.table("posts").isEmpty())
    }

    @Test
    fun refusedOrUnsentPostLeavesTheFormOpen() {
        val add = openAddPost(signIn())
        fill(add, "Desk lamp", "LED", "")
        // server.on replaces the handler for that Action, so this save comes back as a failure.
        server.on("add_profile_post") { _, _ -> BackendServer.failure("Service unavailable") }
        add.findViewById<TextView>(R.id.tv_save).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong" })
        // With no active network, the next save is refused before any request is made.
        offline()
        add.findViewById<TextView>(R.id.tv_save).performClick()
        // Read without runUntil because the connectivity check shows its toast at once, on the
        // click itself.
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
        // Neither a refused save nor an unsent one closes the form or stores a row.
        assertTrue(!add.isFinishing && server.store.table("posts").isEmpty())
    }

    @Test
    fun aPhotoIsUploadedServedAndDeleted() {
        signIn()
        val postId = newPost("dev-1", "Office chair")
        val screen = photos(postId)
        // Tapping slot 1 starts the image request that crop answers.
        screen.findViewById<ImageView>(R.id.iv1).performClick()
        crop(screen)
        // Waits for both the stored row and the progress dialog closing, so the screen has
        // finished handling the upload reply.
        assertTrue(AppHost.runUntil { server.store.table("post_images").size == 1 && !screen.progressDialog.isShowing })
        val image = server.store.table("post_images").single()
        // The slot keeps the server's ImageId, which a later delete of that slot uses.
        assertEquals(image["ImageId"], screen.imgid1)
        // Worked example: for profile 501, the image is served under Common.post_image + "501/" +
        // postId + "/" + ImageName and stored under the key "Post_Images/501/" + postId + "/" +
        // ImageName.
        val url = Common.post_image + "501/$postId/" + image["ImageName"]
        // Fetching that URL returns exactly the stored bytes.
        assertTrue(URL(url).readBytes().contentEquals(server.store.images["Post_Images/501/$postId/" + image["ImageName"]]))
        screen.findViewById<ImageView>(R.id.iv_del1).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming the delete removes the row and resets the slot's id to "".
        assertTrue(AppHost.runUntil { server.store.table("post_images").isEmpty() && screen.imgid1 == "" })
        // The stored image file is removed as well, not only its row.
        assertTrue(server.store.images.isEmpty())
    }

    @Test
    fun aRefusedPhotoIsClearedFromItsSlotWithoutAskingTheServer() {
        signIn()
        val postId = newPost("dev-1", "Office chair")
        // Stays false unless the delete handler below is ever called.
        var deleteAsked = false
        server.on("add_profile_post_image") { _, _ -> BackendServer.failure("Refused") }
        server.on("delete_post_image") { _, _ -> deleteAsked = true; BackendServer.failure("No such image") }
        val screen = photos(postId)
        screen.findViewById<ImageView>(R.id.iv1).performClick()
        crop(screen)
        assertTrue(AppHost.runUntil { !screen.progressDialog.isShowing })
        screen.findViewById<ImageView>(R.id.iv_del1).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The result is not asserted. The wait only gives a delete request, had one been sent,
        // time to reach the handler.
        AppHost.runUntil(1000) { deleteAsked }
        // The slot is emptied locally: its bytes are cleared and the picker image can be tapped
        // again.
        assertTrue(!deleteAsked && screen.bytearr1.isEmpty() && screen.findViewById<ImageView>(R.id.iv1).isEnabled)
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.iv_del1).visibility)
    }

    @Test
    fun aPhotoAfterAFailedUploadIsSentAloneAndTakesTheOnlyNewId() {
        signIn()
        val postId = newPost("dev-1", "Office chair")
        val screen = photos(postId)
        val address = Common.baseUrlAsyncTask
        // Points uploads at an address the test server does not serve, so the first upload fails
        // to connect.
        Common.baseUrlAsyncTask = "http://127.0.0.1:9/CallForDataOperations"
        try {
            screen.findViewById<ImageView>(R.id.iv1).performClick()
            crop(screen)
            assertTrue(AppHost.runUntil { !screen.progressDialog.isShowing })
        } finally {
            Common.baseUrlAsyncTask = address
        }
        screen.findViewById<ImageView>(R.id.iv2).performClick()
        crop(screen)
        assertTrue(AppHost.runUntil { server.store.table("post_images").size == 1 && !screen.progressDialog.isShowing })
        // The failed slot stays "" and the second slot gets the only stored id. This shows the
        // second upload did not resend the first photo.
        assertEquals(listOf("", server.store.table("post_images").single()["ImageId"]), listOf(screen.imgid1, screen.imgid2))
    }

    @Test
    fun myPostDetailsShowThePostAndCloseIt() {
        val nav = signIn()
        val postId = newPost("dev-1", "Office chair", "Ergonomic", "2500")
        // get() is enough here because this test never needs to pause or resume the details
        // screen.
        val details = openMyPost(nav).get()
        val texts = AppHost.visibleTexts(details.window.decorView)
        // The listing id is shown as "BW" followed by the PostId, and the price with the rupee
        // sign.
        assertTrue(texts.containsAll(listOf("Office chair", "Listing Id : BW$postId", "Price Ready To Pay: ₹ 2500", "Ergonomic")))
        shadowOf(details).clickMenuItem(R.id.itemclosepost)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { details.isFinishing })
        assertEquals("Post closed", ShadowToast.getTextOfLatestToast())
        // Closing keeps the row and changes only PostActiveStatus.
        assertEquals("2", server.store.find("posts", "PostId", postId)!!["PostActiveStatus"])
    }

    @Test
    fun editFromDetailsUpdatesThePostAndTheDetailsReload() {
        val nav = signIn()
        val postId = newPost("dev-1", "Office chair")
        // The controller is kept so that the details screen can be paused and resumed after the
        // edit.
        val controller = openMyPost(nav)
        val details = controller.get()
        shadowOf(details).clickMenuItem(R.id.item_edit)
        // The edit menu opens a dialog offering bt_post (edit the post) and bt_photos (edit the
        // photos).
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.bt_post) != null }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_post).performClick()
        val edit = AppHost.launch(ActivityAddPost::class.java, shadowOf(details).nextStartedActivity)
        assertEquals(postId, edit.PostId)
        // A currency list of more than one entry shows that the edit form has loaded the post's
        // data.
        AppHost.runUntil { page<FragmentAddPost_org2>(edit).sp_currency.adapter?.count ?: 0 > 1 }
        page<FragmentAddPost1>(edit).ed_lookingfor.setText("Standing desk")
        // Robolectric's Spinner.setSelection calls the listener at once and again on layout, so the
        // restored state's second call clears city and pin as a changed state does: enter them again.
        AppHost.runUntil { page<FragmentAddPost3>(edit).StateIds.size > 1 }
        page<FragmentAddPost3>(edit).ed_city.setText("Bengaluru")
        page<FragmentAddPost4>(edit).ed_pinzip.setText("560001")
        edit.viewpager!!.currentItem = 3
        AppHost.runUntil { edit.findViewById<TextView>(R.id.tv_save).isShown }
        edit.findViewById<TextView>(R.id.tv_save).performClick()
        // The form finishes only after the update has been answered.
        assertTrue(AppHost.runUntil { edit.isFinishing })
        assertEquals(listOf("Standing desk", "11", "Bengaluru"), listOf("LookingForName", "StateId", "CityName")
            .map { server.store.find("posts", "PostId", postId)!![it] })
        // Still one row, so the edit updated the post instead of adding another.
        assertEquals(1, server.store.table("posts").size)
        // Resuming makes the details screen load the post again, which brings in the new title.
        controller.pause().resume()
        assertTrue(AppHost.runUntil { details.tv_lookingfor.text.toString() == "Standing desk" })
    }

    @Test
    fun photosAddedFromDetailsShowThereOnReturn() {
        val nav = signIn()
        newPost("dev-1", "Office chair")
        val controller = openMyPost(nav)
        val details = controller.get()
        // The photo area is hidden while the post has no photos.
        assertEquals(View.GONE, details.ll_fm.visibility)
        shadowOf(details).clickMenuItem(R.id.item_edit)
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.bt_photos) != null }
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_photos).performClick()
        val photos = AppHost.launch(ActivityAddPostImages::class.java, shadowOf(details).nextStartedActivity)
        photos.findViewById<ImageView>(R.id.iv1).performClick()
        crop(photos)
        assertTrue(AppHost.runUntil { server.store.table("post_images").size == 1 && !photos.progressDialog.isShowing })
        // The photo area shows only after the details reload on resume.
        controller.pause().resume()
        assertTrue(AppHost.runUntil { details.ll_fm.visibility == View.VISIBLE })
    }

    @Test
    fun publicPostDetailsOfferTagsSellersAndOffersAndShare() {
        // The post belongs to dev-2, so the signed-in dev-1 sees it on the public wall rather than
        // on My Wall.
        profile("dev-2", "502", "Ravi Kumar")
        val postId = newPost("dev-2", "Office chair")
        // The business row and an offer comment with OfferPrice are what give the details screen
        // its "Offer By" entry.
        server.store.insert("businesses", "BusinessId", "77", "BusinessName", "Chair Mart", "CreatedBy", "901")
        server.store.insert("comments", "ConversationId", "1", "PostId", postId, "BusinessId", "77", "AddedBy", "901",
            "Comment", "2300", "isImage", "false", "isRead", "0", "AddedDate", "2026-01-01 10:00:00.000", "isDeleted", "false",
            "DeletedByName", "", "OfferPrice", "2300")
        val nav = signIn()
        val wall = nav.supportFragmentManager.fragments.first { it is FragmentPublicWall } as FragmentPublicWall
        // Waits for the public adapter to be in place and a row to be bound before tapping it.
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter is FragmentPublicWall.PublicPostAdapter && wall.recyclerView.childCount > 0 })
        wall.recyclerView.getChildAt(0).performClick()
        val details = AppHost.launch(ActivityPublicPostDetails::class.java, shadowOf(nav).nextStartedActivity)
        // This extra tells the details screen that it was opened from the public wall.
        assertEquals("publicposts", details.ismypost)
        val texts = AppHost.visibleTexts(details.window.decorView)
        // The tags are the title's words, "Office" and "chair", each shown on its own.
        assertTrue(texts.containsAll(listOf("Tags:", "Office", "chair", "Find Sellers / providers:", "Offer By:", "Chair Mart")))
        // The child at index 1 carries the tag "Office", as the SearchText extra asserted next
        // confirms.
        details.llfindseller.getChildAt(1).findViewById<TextView>(R.id.filter).performClick()
        val search = shadowOf(details).nextStartedActivity
        assertEquals(ActivityBusinessTagSearch::class.java.name, search.component!!.className)
        assertEquals("Office", search.getStringExtra("SearchText"))
        details.llbusinessoffer.getChildAt(1).findViewById<TextView>(R.id.filter).performClick()
        // Tapping the offer opens the business by its id, 77.
        assertEquals("77", shadowOf(details).nextStartedActivity.getStringExtra("BUSINESSID"))
        shadowOf(details).clickMenuItem(R.id.item_share)
        // The shared text is a fixed lead-in plus Common.baseUrl + "BW" + postId.
        assertEquals("Check this post.\n" + Common.baseUrl + "BW$postId",
            shadowOf(details).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun deletingAPostRemovesItAndARefusedCloseKeepsTheScreen() {
        val nav = signIn()
        val postId = newPost("dev-1", "Office chair")
        val details = openMyPost(nav).get()
        // Only closing is refused; other Actions keep their normal handlers.
        server.on("close_profile_post") { _, _ -> BackendServer.failure("No") }
        shadowOf(details).clickMenuItem(R.id.itemclosepost)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The result is not asserted. The wait gives a refused close time to finish the screen,
        // which it must not do.
        AppHost.runUntil(3000) { details.isFinishing }
        assertTrue(!details.isFinishing)
        // Deleting still works after the refused close because only the close handler was
        // replaced.
        shadowOf(details).clickMenuItem(R.id.itemdelete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { details.isFinishing })
        assertEquals("Post removed", ShadowToast.getTextOfLatestToast())
        // Unlike close, delete removes the row entirely.
        assertTrue(server.store.find("posts", "PostId", postId) == null)
    }

    @Test
    fun messagesOnMyPostListTheBusinessesThatAnswered() {
        val nav = signIn()
        val postId = newPost("dev-1", "Office chair")
        business()
        // A business answers as its owner's device, dev-9, so the message appears as coming from
        // the other side.
        assertEquals("true", call("dev-9", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "77",
            "Comment", "We have it").getString("status"))
        val details = openMyPost(nav).get()
        details.ll_fm_msgs.performClick()
        // waitStarted is needed because the list opens only after the messages have loaded, not on
        // the click itself.
        val list = AppHost.launch(ActivityMessageList::class.java, waitStarted(details))
        // Each row shows the business name and its message count, here 1.
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(list.recyclerView) == listOf("Chair Mart", "1") })
        list.recyclerView.getChildAt(0).performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals(ActivityMessageDetails::class.java.name, open.component!!.className)
        // The conversation is opened with the post, the business id and the business name.
        assertEquals(listOf(postId, "77", "Chair Mart"), listOf("PostId", "businessId", "businessname").map { open.getStringExtra(it) })
    }

    @Test
    fun messageListSearchKeepsMatchingBusinessesAndNoMessagesIsSaid() {
        val nav = signIn()
        val postId = newPost("dev-1", "Office chair")
        val details = openMyPost(nav).get()
        details.ll_fm_msgs.performClick()
        // With no comments yet, the details screen shows a toast instead of opening the list.
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "No messages received for this post" })
        business()
        profile("dev-8", "801", "Mohan")
        server.store.insert("businesses", "BusinessId", "88", "BusinessName", "Desk Depot", "CreatedBy", "801")
        call("dev-9", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "77", "Comment", "Yes")
        call("dev-8", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "88", "Comment", "Yes")
        // The list is opened directly with an empty arr_msgs, so its rows can come only from its
        // own load.
        val list = AppHost.launch(ActivityMessageList::class.java, Intent(context, ActivityMessageList::class.java)
            .putExtra("PostId", postId).putExtra("arr_msgs", ArrayList<Messages>()).putExtra("isClosed", false))
        // "desk" matches "Desk Depot" but not "Chair Mart", so the match ignores case.
        list.filter.setText("desk")
        list.iv_search.performClick()
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(list.recyclerView) == listOf("Desk Depot", "1") })
    }

    @Test
    fun conversationShowsBothSidesSendsTextAndPhotoAndDeletesOwnMessage() {
        signIn()
        val postId = newPost("dev-1", "Office chair")
        business()
        call("dev-9", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "77", "Comment", "We have it")
        val chat = AppHost.launch(ActivityMessageDetails::class.java, Intent(context, ActivityMessageDetails::class.java)
            .putExtra("PostId", postId).putExtra("businessId", "77").putExtra("businessname", "Chair Mart")
            .putExtra("is_myleads", false).putExtra("isClosed", false))
        // Not asserted, because the two later checks that depend on it are asserted.
        AppHost.runUntil { chat.arr_msgs.size == 1 && chat.recyclerView.childCount == 1 }
        // The business's message is aligned left, and one's own messages are aligned right.
        assertEquals(Gravity.LEFT, (bubble(chat, 0).layoutParams as LinearLayout.LayoutParams).gravity)
        chat.edt_TextMessages.setText("Can you deliver?")
        chat.btn_SendMessages.performClick()
        assertTrue(AppHost.runUntil { chat.arr_msgs.size == 2 && chat.recyclerView.childCount == 2 })
        assertEquals("Can you deliver?", bubble(chat, 1).findViewById<TextView>(R.id.message_text).text.toString())
        assertEquals(Gravity.RIGHT, (bubble(chat, 1).layoutParams as LinearLayout.LayoutParams).gravity)
        // Sending also stores a notification for the business owner's profile, 901.
        assertEquals("Can you deliver?", server.store.find("notifications", "ToProfileId", "901")!!["NotificationMessage"])
        val edit = chat.edt_TextMessages
        // An ACTION_UP one pixel inside the text box's right edge starts the image request, which
        // crop answers.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, edit.right - 1f, 1f, 0))
        crop(chat)
        // The photo becomes a third message once the upload dialog closes.
        assertTrue(AppHost.runUntil { chat.arr_msgs.size == 3 && !chat.progressDialog.isShowing })
        val photo = server.store.table("comments").last()
        assertEquals("true", photo["isImage"])
        // For an image message, Comment holds a path relative to Common.baseUrl_webview.
        assertTrue(URL(Common.baseUrl_webview + photo["Comment"]).readBytes().isNotEmpty())
        // Tapping a bubble opens a popup with copy and delete actions.
        bubble(chat, 1).findViewById<TextView>(R.id.message_text).performClick()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        popup.findViewById<TextView>(R.id.tvCopy).performClick()
        assertEquals("Can you deliver?", (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text.toString())
        bubble(chat, 1).findViewById<TextView>(R.id.message_text).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<TextView>(R.id.tvDelete).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // A deleted message stays in the list, but its text is replaced with the name of the
        // person who deleted it.
        assertTrue(AppHost.runUntil { bubble(chat, 1).findViewById<TextView>(R.id.message_text).text.toString() == "Message deleted by Asha Rao" })
        // The comment row is kept and only flagged as deleted.
        assertEquals("true", server.store.find("comments", "Comment", "Can you deliver?")!!["isDeleted"])
    }

    @Test
    fun conversationSearchAndRefusedMessage() {
        signIn()
        val postId = newPost("dev-1", "Office chair")
        business()
        call("dev-9", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "77", "Comment", "We have it")
        call("dev-9", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "77", "Comment", "Price is 2300")
        val chat = AppHost.launch(ActivityMessageDetails::class.java, Intent(context, ActivityMessageDetails::class.java)
            .putExtra("PostId", postId).putExtra("businessId", "77").putExtra("businessname", "Chair Mart"))
        AppHost.runUntil { chat.arr_msgs.size == 2 }
        chat.filter.setText("price")
        chat.iv_search.performClick()
        // The search "price" leaves only the one matching message in both the list and the view.
        assertTrue(AppHost.runUntil { chat.arr_msgs.size == 1 && chat.recyclerView.childCount == 1 })
        assertEquals("Price is 2300", bubble(chat, 0).findViewById<TextView>(R.id.message_text).text.toString())
        server.on("add_profilepost_comment") { _, _ -> BackendServer.failure("No") }
        chat.edt_TextMessages.setText("Hello")
        chat.btn_SendMessages.performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Something went wrong" })
        // A refused send stores nothing; the two comments are the ones made before.
        assertEquals(2, server.store.table("comments").size)
    }

    /** The app's start on a device whose profile the server knows, ending on the main screen. */
    private fun signIn(deviceId: String = "dev-1", profileId: String = "501", name: String = "Asha Rao"): ActivityNavigation {
        // The profile is inserted only the first time, so calling signIn again for a device reuses
        // the existing profile.
        if (server.store.profileOf(deviceId) == null) profile(deviceId, profileId, name)
        // Stores the preferences of a signed-in user with India as the only country. commit writes
        // them at once, before the splash screen reads them.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit()
            .putString("device_id", deviceId).putString("Login", "Yes").putString("profileName", name)
            .putString(Common.Countries_sp_key, Gson().toJson(listOf(Country(Common.CountryIdIndia, "India", "91", "10"))))
            .putString(Common.CountryNames_sp_key, "[\"India\"]").putString(Common.CountryIds_sp_key, "[\"${Common.CountryIdIndia}\"]")
            .commit()
        // Granting these permissions up front means no permission prompt interrupts the screens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The splash screen is followed through to the main screen, which the caller receives.
        return AppHost.follow(AppHost.launch(ActivitySplash::class.java)) as ActivityNavigation
    }

    /**
     * Worked example: profile 501 gets MobileNo "98765501". The other address fields are left
     * empty or "0".
     */
    private fun profile(deviceId: String, profileId: String, name: String) =
        server.store.insert("profiles", "DeviceId", deviceId, "ProfileId", profileId, "ProfileName", name,
            "MobileNo", "98765$profileId", "CountryId", Common.CountryIdIndia, "StateId", "0", "AreaName", "", "DistrictId", "0",
            "DistrictName", "", "CityName", "", "PinZip", "", "AddressLine1", "", "AddressLine2", "", "CurrencyId", "1",
            "eMailAddress", "", "profileImage", "")

    /** My Wall's "Add Post". */
    private fun openAddPost(nav: ActivityNavigation): ActivityAddPost {
        // Tab index 2 is My Wall, as the wait that follows checks.
        nav.bottom_bar.selectTabAt(2, true)
        AppHost.runUntil { nav.supportFragmentManager.fragments.any { it is FragmentMyWall && it.isVisible } }
        shadowOf(nav).clickMenuItem(R.id.addpost)
        return AppHost.launch(ActivityAddPost::class.java, shadowOf(nav).nextStartedActivity)
    }

    /**
     * Returns the first fragment of type T. It throws if the pager has not created that page yet.
     */
    private inline fun <reified T> page(add: ActivityAddPost): T = add.supportFragmentManager.fragments.first { it is T } as T

    /** Fills the four pages: title, details, price in the first currency, Karnataka / Bengaluru Urban, pin and address. */
    private fun fill(add: ActivityAddPost, title: String, details: String, price: String) {
        page<FragmentAddPost1>(add).ed_lookingfor.setText(title)
        page<FragmentAddPost1>(add).ed_details.setText(details)
        val second = page<FragmentAddPost_org2>(add)
        // Waits until the currency list has more than one entry, so that position 1 exists.
        assertTrue(AppHost.runUntil { second.sp_currency.adapter?.count ?: 0 > 1 })
        second.sp_currency.setSelection(1)
        second.ed_askingprice.setText(price)
        val third = page<FragmentAddPost3>(add)
        assertTrue(AppHost.runUntil { third.spinner_SelectState.adapter?.count ?: 0 > 1 })
        // The index comes from the loaded state names, so it depends on "Karnataka" being in that
        // list.
        third.spinner_SelectState.setSelection(third.StateNames.indexOf("Karnataka"))
        // The selection reaches the activity asynchronously, so the district lookup waits for
        // state 11 to be set.
        AppHost.runUntil { add.SelectedStateId == "11" }
        // Tapping the district field loads the districts for the chosen state.
        third.tv_spinner_SelectDistrict.performClick()
        assertTrue(AppHost.runUntil { third.DistrictNames.size > 2 })
        third.spinner_SelectDistrict.setSelection(1)
        // Waits until a real district id replaces "0".
        AppHost.runUntil { add.SelectedDistrictId != "0" }
        third.ed_city.setText("Bengaluru")
        page<FragmentAddPost4>(add).ed_pinzip.setText("560001")
        page<FragmentAddPost4>(add).ed_addline1.setText("MG Road")
        add.viewpager!!.currentItem = 3
        // The save button is on the fourth page only, so the caller can click it once this wait
        // ends.
        AppHost.runUntil { add.findViewById<TextView>(R.id.tv_save).isShown }
    }

    /** A post stored by add_profile_post as the app posts it, from the given device; its PostId. */
    private fun newPost(deviceId: String, title: String, details: String = "Any", price: String = "0") =
        call(deviceId, "Action", "add_profile_post", "PostId", "0", "Title", title, "Details", details, "Price", price,
            "Currency", "1", "CountryId", Common.CountryIdIndia, "StateId", "11", "DistrictId", "111", "CityName", "Bengaluru",
            "Pincode", "560001").getString("PostId")

    /** The business "Chair Mart" (77) whose owner (901) uses device dev-9. */
    private fun business() {
        // Profile 901 is the owner whose notifications and messages the tests check.
        profile("dev-9", "901", "Kiran")
        server.store.insert("businesses", "BusinessId", "77", "BusinessName", "Chair Mart", "CreatedBy", "901")
    }

    /** Posts an Action to the server as another device's app would. */
    private fun call(deviceId: String, vararg fields: String): JSONObject {
        // The fields are read as name, value pairs. Worked example: ("Action", "x") gives
        // "WSParam=…&DeviceId=dev-9&Action=x", with each part URL-encoded. An odd number of fields
        // makes it[1] throw.
        val form = (listOf("WSParam", Common.WsParam, "DeviceId", deviceId) + fields).chunked(2)
            .joinToString("&") { URLEncoder.encode(it[0], "UTF-8") + "=" + URLEncoder.encode(it[1], "UTF-8") }
        val connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
        // doOutput makes HttpURLConnection send the form as a POST body.
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        // The reply body is parsed as JSON. An error status makes inputStream throw instead.
        return JSONObject(connection.inputStream.use { String(it.readBytes()) })
    }

    /** My Wall's first row, opened. */
    private fun openMyPost(nav: ActivityNavigation): ActivityController<ActivityPublicPostDetails> {
        nav.bottom_bar.selectTabAt(2, true)
        AppHost.runUntil { nav.supportFragmentManager.fragments.any { it is FragmentMyWall } }
        val wall = nav.supportFragmentManager.fragments.first { it is FragmentMyWall } as FragmentMyWall
        // Compares the adapter by identity with postsAdapter, so a row from any other list is not
        // tapped.
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter === wall.postsAdapter && wall.recyclerView.childCount > 0 })
        wall.recyclerView.getChildAt(0).performClick()
        // setup() runs the details screen up to resumed. The controller is returned so that
        // callers can pause and resume it.
        val details = Robolectric.buildActivity(ActivityPublicPostDetails::class.java, shadowOf(nav).nextStartedActivity).setup()
        assertEquals("myposts", details.get().ismypost)
        return details
    }

    private fun waitStarted(activity: Activity): Intent {
        var next: Intent? = null
        // nextStartedActivity removes the intent when read, so it is captured inside the poll
        // rather than read again afterwards.
        assertTrue(AppHost.runUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null })
        return next!!
    }

    private fun bubble(chat: ActivityMessageDetails, index: Int): View {
        // Only visible rows have view holders, so the list is scrolled to the row and then polled
        // until it is bound.
        chat.recyclerView.scrollToPosition(index)
        AppHost.runUntil { chat.recyclerView.findViewHolderForAdapterPosition(index) != null }
        // layout_Message is the view whose gravity shows which side the message came from.
        return chat.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView.findViewById(R.id.layout_Message)
    }

    /** The photo slots of a new post, as the post form opens them. */
    private fun photos(postId: String) = AppHost.launch(ActivityAddPostImages::class.java,
        Intent(context, ActivityAddPostImages::class.java).putExtra("PostId", postId).putExtra("isEdit", false))

    private fun offline() {
        // A null active network is what the app's connectivity check reads as offline.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /** The crop stand-in as a person uses it: it asks for a picture, gets one, and Crop returns it to the screen. */
    private fun crop(screen: Activity) {
        // The screen's request is taken from the queue; its intent is needed again when the result
        // is returned.
        val request = shadowOf(screen).nextStartedActivityForResult
        val crop = AppHost.launch(CropImageActivity::class.java, request.intent)
        val picture = Uri.parse("content://pictures/1")
        // A 40 by 40 PNG is enough for a picture that the crop screen can decode.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The content resolver serves these bytes for the picture's Uri.
        shadowOf(context.contentResolver).registerInputStream(picture, ByteArrayInputStream(png.toByteArray()))
        // Answers the crop screen's own request for a picture with that Uri.
        shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picture))
        // Child 1 of the crop screen's layout is the button that confirms the crop.
        val layout = crop.window.decorView.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (layout.getChildAt(1) as Button).performClick()
        // Passes the crop screen's result back under the original request intent, so the screen
        // handles it as the reply to its own request.
        shadowOf(screen).receiveResult(request.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
    }
}
