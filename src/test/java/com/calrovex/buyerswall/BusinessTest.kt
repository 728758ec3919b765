/*
 * Runs the business screens end to end under Robolectric against a stub backend, and checks both
 * what each screen shows and which rows the server stored. Each test first seeds profiles and
 * businesses, either in the server's store directly or by posting form actions to it. It then
 * launches activities, taps views and reads the visible texts. signIn must run before a screen
 * opens, because it writes the device and profile into shared preferences and reloads the app's
 * user data from them. Robolectric only records the activities a screen starts, so next and
 * editChoice launch the recorded intent themselves. Asynchronous work is awaited with
 * AppHost.runUntil, either on a condition or with a condition that never holds, to let pending
 * work run.
 */
package com.calrovex.buyerswall

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.RadioButton
import android.app.ProgressDialog
import com.calrovex.buyerswall.business.ActivityAddBusinessImages
import com.calrovex.buyerswall.business.ActivityCommentsReviews
import com.calrovex.buyerswall.business.ActivityManageAdmins
import com.calrovex.buyerswall.business.ActivityRequestCalls
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.willy.ratingbar.BaseRatingBar
import org.robolectric.android.controller.ActivityController
import android.view.ViewGroup
import android.net.ConnectivityManager
import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.calrovex.buyerswall.business.ActivityBusinessTagSearch
import com.calrovex.buyerswall.business.ActivityProductDetails
import com.calrovex.buyerswall.business.maps.FragmentMapDummy
import com.calrovex.buyerswall.stub.BackendServer
import org.json.JSONObject
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.business.ActivityMyBusiness
import com.calrovex.buyerswall.business.ActivityRegisterBusiness_
import com.calrovex.buyerswall.data.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** My businesses, the business page, admins, call requests and reviews. */
@RunWith(RobolectricTestRunner::class)
class BusinessTest {
    /**
     * The one backend shared through AppHost. Its store holds tables of string-keyed rows, which
     * the assertions read and some tests edit in place.
     */
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Every test counts rows with single(), isEmpty() or size, so each one starts from a
        // freshly reset server.
        AppHost.resetServer()
    }

    @Test
    fun registeredBusinessIsListedInMyBusinessAndEditedFromItsRow() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        // The controller is kept so that pausing and resuming it later makes the list load again.
        val screen = Robolectric.buildActivity(ActivityMyBusiness::class.java).setup()
        val myBusiness = screen.get()
        // The owner has no business yet, so the first load ends in the empty text; waiting for it
        // keeps that load from racing the registration.
        AppHost.runUntil { texts(myBusiness).contains("No results found") }
        shadowOf(myBusiness).clickMenuItem(R.id.item_register)
        // Clicking the menu item only records the started intent; next launches it as a real
        // activity.
        val register = next(myBusiness) as ActivityRegisterBusiness_
        text(register, R.id.edtTxt_BusinessName, "Rao Stores")
        text(register, R.id.edtTxt_Address, "12 Main Road")
        text(register, R.id.edtTxt_ContactNo1, "9876543210")
        text(register, R.id.edtTxt_Tags, "groceries")
        // The typed tag is added with its button. The stored BusinessTags value then holds it
        // after a ":#:" separator, which the assertion below strips off.
        register.findViewById<View>(R.id.btn_addtags).performClick()
        // Each location spinner gets its list from the server, so choose waits until the name is
        // present before picking it. The order is state, district, city, area.
        choose(register, R.id.spinner_SelectState, "Karnataka")
        choose(register, R.id.spinner_SelectDistrict, "Bengaluru Urban")
        choose(register, R.id.spinner_SelectCity, "Bengaluru")
        choose(register, R.id.spinner_SelectArea, "Indiranagar")
        grantPhotos()
        register.findViewById<View>(R.id.btn_Browse).performClick()
        // Choosing the gallery starts an activity for a result. Sending that same intent back with
        // RESULT_OK and the URI of a freshly made JPEG answers it the way a user's pick would.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_TakePickViaGallery).performClick()
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(jpeg())))
        register.findViewById<View>(R.id.btn_submit).performClick()
        // The screen finishes only once the submission has gone through, so this wait also covers
        // the upload.
        assertTrue(AppHost.runUntil { register.isFinishing })
        // single() fails if registering created more than one business row.
        val business = server.store.table("businesses").single()
        assertEquals(listOf("Rao Stores", "Indiranagar", "groceries"), listOf(business["BusinessName"], business["AreaName"],
            (business["BusinessTags"] as String).substringAfter(":#:")))
        // The image key is built from the row's folder, business id and thumbnail name, so the
        // photo must be stored under the new business's id.
        assertTrue(server.store.images.containsKey("Business_Images/${business["ImageFolderName"]}/${business["BusinessId"]}/${business["ThumbImageName"]}"))

        // Pausing and resuming reloads the list, which now shows the business as its name, a dash
        // and its serial number.
        screen.pause().resume()
        val code = business["BusinessSerialNumber"]
        assertTrue(AppHost.runUntil { texts(myBusiness).contains("Rao Stores - $code") })
        // A new business is unpaid, so its row offers payment and shows no end date.
        assertTrue(texts(myBusiness).containsAll(listOf("Payment Pending", "Pay Now")) && !texts(myBusiness).contains("Subscription Valid Till"))
        val list = myBusiness.findViewById<ListView>(R.id.listbusiness)
        // The list holds a single row, so child 0 is that business; its edit icon opens the
        // register screen filled with the stored values.
        list.getChildAt(0).findViewById<View>(R.id.image_editbusiness).performClick()
        val edit = next(myBusiness) as ActivityRegisterBusiness_
        assertEquals("Rao Stores", edit.findViewById<EditText>(R.id.edtTxt_BusinessName).text.toString())
        // The area spinner is filled by its own server call, so the saved area only shows up after
        // waiting.
        assertTrue(AppHost.runUntil { edit.findViewById<Spinner>(R.id.spinner_SelectArea).selectedItem == "Indiranagar" })
        text(edit, R.id.edtTxt_BusinessName, "Rao Super Stores")
        edit.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(AppHost.runUntil { edit.isFinishing })
        // The row reference taken before the edit is read again, so the edit must change the
        // stored row in place. The image count staying at 1 shows that an edit without a new photo
        // adds none.
        assertEquals("Rao Super Stores", business["BusinessName"])
        assertEquals(1, server.store.table("business_images").size)

        // Editing the row makes the business paid with an end date. After the reload, the list
        // shows that date as day, short month and year, and no longer shows the pay button.
        business.putAll(mapOf("isPaid" to "true", "SubscriptionEndDate" to "2099-01-31 10:00:00"))
        screen.pause().resume()
        assertTrue(AppHost.runUntil { texts(myBusiness).contains("Rao Super Stores - $code") })
        assertTrue(texts(myBusiness).containsAll(listOf("Subscription Valid Till", "31 Jan 2099")) && !texts(myBusiness).contains("Pay Now"))
        // Tapping the row itself, rather than its edit icon, opens the business page, where the
        // owner sees Edit Business and the stored tag.
        shadowOf(list).performItemClick(0)
        val page = next(myBusiness)
        assertTrue(page is ActivityBusinessName)
        assertTrue(AppHost.runUntil { texts(page).contains("Edit Business") && texts(page).contains("groceries") })
    }

    @Test
    fun registrationRulesAndFailures() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val register = AppHost.launch(ActivityRegisterBusiness_::class.java)
        text(register, R.id.edtTxt_Address, "12 Main Road")
        // Only the address is filled, so submitting stops at the alert that lists the required
        // fields.
        register.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("Please Enter Business Name, Contact No, State, City", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        text(register, R.id.edtTxt_BusinessName, "Rao Stores")
        text(register, R.id.edtTxt_ContactNo1, "9876543210")
        choose(register, R.id.spinner_SelectState, "Karnataka")
        choose(register, R.id.spinner_SelectDistrict, "Bengaluru Urban")
        choose(register, R.id.spinner_SelectCity, "Bengaluru")
        // A handler for the registerbusiness action makes the server answer with a failure. The
        // screen then toasts a generic message, stays open, and no business is stored.
        server.on("registerbusiness") { _, _ -> BackendServer.failure("Refused") }
        register.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Something Went Wrong" })
        assertTrue(!register.isFinishing && server.store.table("businesses").isEmpty())

        // With no active network the toast is checked without any wait, so the connectivity check
        // must happen before any request is made.
        offline()
        register.findViewById<View>(R.id.btn_submit).performClick()
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun businessCodeIsSevenFreeLetters() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        // Two businesses are registered so that the second one's serial number is a code that is
        // already taken; index 1 is that second row.
        val id = register("dev-1", "Rao Stores")
        register("dev-1", "Other Stores")
        val taken = server.store.table("businesses")[1]["BusinessSerialNumber"] as String
        val edit = editDetails(openPage(id)) as ActivityRegisterBusiness_
        // Tries one code through the edit screen and returns what the user is told. A plain
        // validation alert has no visible negative button, so its message is returned at once. A
        // confirm dialog is accepted instead and the next toast is awaited; the toast is reset
        // first so an older one can't end the wait.
        fun change(code: String): String? {
            text(edit, R.id.edtTxt_BusinessCode, code)
            edit.findViewById<View>(R.id.btn_changebusinesscode).performClick()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            if (!dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown) return shadowOf(dialog).message.toString()
            ShadowToast.reset()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            AppHost.runUntil { ShadowToast.getTextOfLatestToast() != null }
            return ShadowToast.getTextOfLatestToast()
        }
        // "RAO" has 3 letters, not 7, and fails validation. The taken code passes validation but
        // the server refuses it. "raostor" has 7 letters and is stored upper-cased as RAOSTOR.
        assertEquals("Valid business code length is 7 alphabets only", change("RAO"))
        assertEquals("Something Went Wrong", change(taken))
        assertEquals("Business code updated", change("raostor"))
        assertEquals("RAOSTOR", server.store.find("businesses", "BusinessId", id)!!["BusinessSerialNumber"])
    }

    @Test
    fun businessPageShowsTheServersDetailsAndActsForAVisitor() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores", "groceries,rice")
        // The business gets two tags, and a product row is inserted straight into the store so the
        // page's offer list has an entry.
        server.store.insert("products", "BusinessId", id, "ProductId", "71", "BusinessXProductId", "81", "ProductName", "Basmati Rice")
        signIn("dev-2", "502", "Ravi Kumar", "9000000002")
        // A second user likes the business through the server, so the page opens with one like
        // already counted.
        post("dev-2", "Action=addbusinessthumb&BusinessId=$id&IsThumbUp=true")
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        // The page is opened by a third user who is not a member, so it shows the visitor's
        // actions. Opening it raises the stored visit count to 1.
        val page = openPage(id)
        assertTrue(texts(page).containsAll(listOf("Rao Stores", "Likes 1", "groceries", "rice", "Basmati Rice", "0 Review",
            "12 Main Road Indiranagar Bengaluru, Karnataka, India - 560038")))
        assertEquals("1", server.store.find("businesses", "BusinessId", id)!!["VisitCount"])

        // The visitor's own like raises the count from 1 to 2.
        page.findViewById<View>(R.id.tv_likes).performClick()
        assertTrue(AppHost.runUntil { texts(page).contains("Likes 2") })
        page.findViewById<View>(R.id.iv_shortlist).performClick()
        assertTrue(AppHost.runUntil { server.store.where("shortlists", "ProfileId", "503").size == 1 })
        // A call request stores one row with the visitor as requester and sends a notification to
        // the owner's profile.
        page.findViewById<View>(R.id.ll_callabck).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Request Call Submitted" })
        assertEquals("503", server.store.table("call_requests").single()["RequestByProfileId"])
        assertEquals("Call Request", server.store.where("notifications", "ToProfileId", "501").single()["NotificationTitle"])

        page.findViewById<View>(R.id.tv_email).performClick()
        // The email link starts a chooser, so the mail intent sits inside EXTRA_INTENT. Its
        // address is the one posted at registration, with the encoded @ decoded.
        val mail = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("rao@shop.in", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        shadowOf(page).clickMenuItem(R.id.share_business_link)
        val code = server.store.find("businesses", "BusinessId", id)!!["BusinessSerialNumber"]
        // The shared text is the app's share URL followed by /B/ and the business's serial number.
        assertEquals(Common.shareUrl + "/B/$code", shadowOf(page).nextStartedActivity.getStringExtra(Intent.EXTRA_TEXT))
        page.findViewById<View>(R.id.tv_viweonmap).performClick()
        assertEquals(FragmentMapDummy::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        // Tapping a tag chip starts the tag search with that tag as SearchText.
        chip(page, "rice").performClick()
        val tagSearch = shadowOf(page).nextStartedActivity
        assertEquals(ActivityBusinessTagSearch::class.java.name, tagSearch.component!!.className)
        assertEquals("rice", tagSearch.getStringExtra("SearchText"))
        // Opening the single product passes the business's tags along as a string list.
        shadowOf(page.findViewById<ListView>(R.id.listView_WeOffer)).performItemClick(0)
        val product = shadowOf(page).nextStartedActivity
        assertEquals(ActivityProductDetails::class.java.name, product.component!!.className)
        assertEquals(arrayListOf("groceries", "rice"), product.getStringArrayListExtra("Businesstagsnames"))
    }

    @Test
    fun failedOrRefusedVisitorActionsLeaveThePageAsItWas() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        val page = openPage(id)
        val address = Common.baseUrlAsyncTask
        // The base URL points somewhere every call fails for the length of the block, and finally
        // restores it so later calls reach the stub again.
        Common.baseUrlAsyncTask = "http://127.0.0.1:9/CallForDataOperations"
        try {
            page.findViewById<View>(R.id.ll_callabck).performClick()
            page.findViewById<View>(R.id.iv_shortlist).performClick()
            // The condition never holds, so this only lets both failing calls run their course.
            AppHost.runUntil(1500) { false }
        } finally {
            Common.baseUrlAsyncTask = address
        }
        // Both icons must still carry tag "0" after their calls have failed.
        assertEquals("0", page.findViewById<View>(R.id.iv_requestcall).tag)
        // the heart shows the tap at once and empties again when the call fails; nothing was shortlisted
        assertEquals("0", page.findViewById<View>(R.id.iv_shortlist).tag)
        assertTrue(ShadowToast.showedToast("Something Went Wrong") && server.store.table("shortlists").isEmpty())
        // a request already pending on the server is refused, and the page says so
        post("dev-3", "Action=insertrequestacall&BusinessId=$id")
        page.findViewById<View>(R.id.ll_callabck).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Something Went Wrong" })
        // Still one row, the pending request posted directly above, so the refused tap added
        // nothing.
        assertEquals(1, server.store.table("call_requests").size)
        assertEquals("0", page.findViewById<View>(R.id.iv_requestcall).tag)
    }

    @Test
    fun ownersMenuManagesDeletesAndEditsAndAnAdminCanLeave() {
        signIn("dev-2", "502", "Ravi Kumar", "9000000002")
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        // The admin's profile was inserted first, so adding by that mobile number resolves to it.
        post("dev-1", "Action=addbusinessmembers&BusinessId=$id&Name=Ravi&MobileNo=9000000002")
        val page = openPage(id)
        assertTrue(texts(page).containsAll(listOf("Edit Business", "Add Product / Service")))
        shadowOf(page).clickMenuItem(R.id.manageadmin)
        assertEquals(id, shadowOf(page).nextStartedActivity.getStringExtra("BusinessId"))
        val photos = editChoice(page, R.id.bt_photos)
        assertTrue(photos is ActivityAddBusinessImages)
        assertTrue(editDetails(page) is ActivityRegisterBusiness_)

        signIn("dev-2", "502", "Ravi Kumar", "9000000002")
        val adminPage = openPage(id)
        assertTrue(!texts(adminPage).contains("Edit Business"))
        // Signed in as the admin, the page has no Edit Business. Leaving, once confirmed, closes
        // the page and removes only the admin's membership, so the owner's profile is the one
        // left.
        shadowOf(adminPage).clickMenuItem(R.id.exit_as_a_admin)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { adminPage.isFinishing })
        assertEquals(listOf("501"), server.store.where("business_members", "BusinessId", id).map { it["ProfileId"] })

        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val ownerPage = openPage(id)
        // Deleting, once confirmed, removes the business and all its memberships, closes the page,
        // and must leave no progress dialog showing.
        shadowOf(ownerPage).clickMenuItem(R.id.deletebusiness)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { ownerPage.isFinishing })
        assertTrue(server.store.table("businesses").isEmpty() && server.store.table("business_members").isEmpty())
        assertTrue(!ShadowDialog.getShownDialogs().any { it is ProgressDialog && it.isShowing })
    }

    @Test
    fun aRefusedDeleteKeepsTheOwnersPageOpen() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        server.on("deletebusiness") { _, _ -> BackendServer.failure("Refused") }
        // BUSINESS_DELETED is a shared static, so it is cleared first; otherwise a value left by
        // another test could decide the last assertion.
        ActivityBusinessName.BUSINESS_DELETED = false
        val ownerPage = openPage(id)
        shadowOf(ownerPage).clickMenuItem(R.id.deletebusiness)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Something Went Wrong" })
        assertTrue(!ownerPage.isFinishing && !ActivityBusinessName.BUSINESS_DELETED)
    }

    @Test
    fun croppedPhotoIsUploadedServedAndDeleted() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        grantPhotos()
        val photos = editChoice(openPage(id), R.id.bt_photos)
        // Tapping an empty slot starts the crop screen for a result, and the crop result carries
        // the file under the "uri" extra.
        photos.findViewById<View>(R.id.iv2).performClick()
        val crop = shadowOf(photos).nextStartedActivityForResult.intent
        assertEquals(CropImageActivity::class.java.name, crop.component!!.className)
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("uri", Uri.fromFile(jpeg())))
        assertTrue(AppHost.runUntil { server.store.table("business_images").size == 1 })
        val image = server.store.table("business_images").single()
        // Lets pending work run before the second slot is tapped.
        AppHost.runUntil(500) { false }
        photos.findViewById<View>(R.id.iv3).performClick()
        shadowOf(photos).receiveResult(shadowOf(photos).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("uri", Uri.fromFile(jpeg())))
        assertTrue(AppHost.runUntil { server.store.table("business_images").size == 2 })
        val business = server.store.find("businesses", "BusinessId", id)!!
        // The original image is fetched over HTTP from the image base URL. It answers 200 while
        // stored and 404 after deletion.
        val url = URL(Common.ProfileImage + "Business_Images/${business["ImageFolderName"]}/$id/${image["OriginalImageName"]}")
        assertEquals(200, (url.openConnection() as HttpURLConnection).responseCode)
        AppHost.runUntil(500) { false }

        // Deleting slot 2's image, once confirmed, leaves one row and hides that slot's delete
        // icon.
        photos.findViewById<View>(R.id.iv_del2).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { server.store.table("business_images").size == 1 })
        assertTrue(AppHost.runUntil { photos.findViewById<View>(R.id.iv_del2).visibility == View.INVISIBLE })
        assertEquals(404, (url.openConnection() as HttpURLConnection).responseCode)
        // the photo left is the default now: the page shows it and counts it
        assertTrue(texts(openPage(id)).contains("1/1"))
    }

    @Test
    fun aPhotoAfterAFailedUploadIsSentAloneAndTakesTheOnlyNewId() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        grantPhotos()
        val photos = editChoice(openPage(id), R.id.bt_photos) as ActivityAddBusinessImages
        val address = Common.baseUrlAsyncTask
        Common.baseUrlAsyncTask = "http://127.0.0.1:9/CallForDataOperations"
        try {
            photos.findViewById<View>(R.id.iv2).performClick()
            shadowOf(photos).receiveResult(shadowOf(photos).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("uri", Uri.fromFile(jpeg())))
            AppHost.runUntil(1500) { false }
        } finally {
            Common.baseUrlAsyncTask = address
        }
        // Slot 2's failed upload leaves its id empty. Only slot 3's photo is then sent, and it
        // takes the single stored image row's id.
        photos.findViewById<View>(R.id.iv3).performClick()
        shadowOf(photos).receiveResult(shadowOf(photos).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("uri", Uri.fromFile(jpeg())))
        assertTrue(AppHost.runUntil { photos.imgid3 != "" })
        assertEquals(listOf("", server.store.table("business_images").single()["ImageId"]), listOf(photos.imgid2, photos.imgid3))
    }

    @Test
    fun adminIsAddedByMobileNumberRemovedAndGivenTheOwnership() {
        signIn("dev-2", "502", "Ravi Kumar", "9000000002")
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        val admins = AppHost.launch(ActivityManageAdmins::class.java, Intent(context, ActivityManageAdmins::class.java).putExtra("BusinessId", id))
        assertTrue(AppHost.runUntil { texts(admins).containsAll(listOf("Asha Rao", "Owner")) })
        shadowOf(admins).clickMenuItem(R.id.manageadmin)
        val add = next(admins)
        // This mobile number belongs to no profile, so submitting is refused with a generic toast,
        // but the entry stays in the pending list until it is removed.
        text(add, R.id.ed_mobile, "9111111111")
        add.findViewById<View>(R.id.btn_add).performClick()
        add.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Something Went Wrong" })
        val added = add.findViewById<ListView>(R.id.list_addedmembers)
        assertEquals(1, added.adapter.count)
        added.getChildAt(0).findViewById<View>(R.id.imgView_Remove).performClick()
        // A known mobile number succeeds, and the admin list screen is started again.
        text(add, R.id.ed_name, "Ravi")
        text(add, R.id.ed_mobile, "9000000002")
        add.findViewById<View>(R.id.btn_add).performClick()
        add.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Admin Added" })
        val again = next(add)
        assertTrue(AppHost.runUntil { texts(again).containsAll(listOf("Ravi Kumar", "Admin", "Transfer Ownership")) })

        val list = again.findViewById<ListView>(R.id.listmembers)
        // Row 0 is the owner and row 1 the admin. Removing the admin leaves one member both on the
        // server and in the list.
        list.getChildAt(1).findViewById<View>(R.id.ivdelete).performClick()
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are You Sure To Remove This Admin?", shadowOf(confirm).message)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { server.store.where("business_members", "BusinessId", id).size == 1 && list.adapter.count == 1 })

        // The admin is added again and a fresh list is opened. Transferring ownership to row 1
        // closes the screen and makes that profile the single owner.
        post("dev-1", "Action=addbusinessmembers&BusinessId=$id&Name=Ravi&MobileNo=9000000002")
        val third = AppHost.launch(ActivityManageAdmins::class.java, Intent(context, ActivityManageAdmins::class.java).putExtra("BusinessId", id))
        assertTrue(AppHost.runUntil { texts(third).contains("Ravi Kumar") })
        third.findViewById<ListView>(R.id.listmembers).getChildAt(1).findViewById<View>(R.id.txtView_transferownership).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { third.isFinishing })
        assertEquals("502", server.store.where("business_members", "BusinessId", id).single { it["isOwner"] == "true" }["ProfileId"])
    }

    @Test
    fun ownerSeesCallRequestsAndMarksOneDone() {
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        // The visitor requests a call through the server, so the owner's list has one row to act
        // on.
        post("dev-3", "Action=insertrequestacall&BusinessId=$id")
        val calls = AppHost.launch(ActivityRequestCalls::class.java)
        assertTrue(AppHost.runUntil { texts(calls).containsAll(listOf("Meena Iyer", "9000000003", "Mark As Call Done")) })
        // Marking the call done, once confirmed, sets CallBackDone to "true" and drops the row
        // from the default list.
        calls.findViewById<ListView>(R.id.listbusiness).getChildAt(0).findViewById<View>(R.id.txt_action).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(AppHost.runUntil { texts(calls).contains("No results found") })
        assertEquals("true", server.store.table("call_requests").single()["CallBackDone"])

        // Applying the likes filter lists the row again, this time without the done action, and
        // shows the owner's name followed by an opening parenthesis.
        shadowOf(calls).clickMenuItem(R.id.menu_filter)
        val filter = ShadowDialog.getLatestDialog()
        filter.findViewById<RadioButton>(R.id.rb_likes).isChecked = true
        filter.findViewById<View>(R.id.bt_apply).performClick()
        assertTrue(AppHost.runUntil { texts(calls).contains("Meena Iyer") && !texts(calls).contains("Mark As Call Done") })
        assertTrue(texts(calls).any { it.startsWith("Asha Rao (") })
    }

    @Test
    fun everyCallRequestIsListedWhateverThePageSize() {
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        signIn("dev-4", "504", "Ravi Kumar", "9000000004")
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        post("dev-3", "Action=insertrequestacall&BusinessId=$id")
        post("dev-4", "Action=insertrequestacall&BusinessId=$id")
        val pageSize = Common.itemPerPage
        // With a page size of 1, both requests must still appear. The size is a shared static and
        // is restored in finally.
        Common.itemPerPage = "1"
        try {
            val calls = AppHost.launch(ActivityRequestCalls::class.java)
            assertTrue(AppHost.runUntil { texts(calls).containsAll(listOf("Meena Iyer", "Ravi Kumar")) })
        } finally {
            Common.itemPerPage = pageSize
        }
    }

    @Test
    fun reviewNeedsARatingAndRepliesAreIndentedUnderIt() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val id = register("dev-1", "Rao Stores")
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        val page = openPage(id)
        page.findViewById<View>(R.id.tv_write_review).performClick()
        val write = next(page)
        // Saving with no stars shows an alert instead of sending anything.
        write.findViewById<View>(R.id.bt_save).performClick()
        assertEquals("Please Give Rating", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        write.findViewById<BaseRatingBar>(R.id.simpleRatingBar).rating = 4f
        text(write, R.id.ed_comment, "Fresh stock")
        write.findViewById<View>(R.id.bt_save).performClick()
        assertTrue(AppHost.runUntil { write.isFinishing })
        // Four stars are stored as the string "4", and the owner gets a notification.
        assertEquals("4", server.store.table("reviews").single()["StarCount"])
        assertEquals("New Review", server.store.where("notifications", "ToProfileId", "501").single()["NotificationTitle"])
        // pageController holds the page that openPage opened last; pausing and resuming it reloads
        // the count to 1.
        pageController.pause().resume()
        assertTrue(AppHost.runUntil { texts(page).contains("1 Review") })

        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val owner = openPage(id)
        owner.findViewById<View>(R.id.tv_reviews).performClick()
        val opened = shadowOf(owner).nextStartedActivity
        // The page passes its comments to the list screen as a serializable list in the intent.
        assertEquals(1, (opened.getSerializableExtra("Comments") as ArrayList<*>).size)
        val reviewsScreen = Robolectric.buildActivity(ActivityCommentsReviews::class.java, opened).setup()
        val reviews = reviewsScreen.get()
        assertTrue(AppHost.runUntil { texts(reviews).containsAll(listOf("Meena Iyer", "Fresh stock", "4.0")) })
        reviews.findViewById<ListView>(R.id.list_ReviewDetaisl).getChildAt(0).findViewById<View>(R.id.tv_replyComment).performClick()
        val reply = next(reviews)
        text(reply, R.id.ed_comment, "Thank you")
        reply.findViewById<View>(R.id.bt_save).performClick()
        assertTrue(AppHost.runUntil { reply.isFinishing })
        reviewsScreen.pause().resume()
        val list = reviews.findViewById<ListView>(R.id.list_ReviewDetaisl)
        assertTrue(AppHost.runUntil { texts(reviews).containsAll(listOf("Fresh stock", "Asha Rao", "Thank you")) })
        // Child 0 is the rated comment, with no left margin; child 1 is the owner's reply,
        // indented by 50.
        assertEquals(listOf(0, 50), (0..1).map { (list.getChildAt(it).findViewById<View>(R.id.ll_parent).layoutParams as ViewGroup.MarginLayoutParams).leftMargin })

        list.getChildAt(0).findViewById<View>(R.id.tv_deleteComment).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // After the top comment is deleted, the table is empty and a freshly opened page counts 0.
        assertTrue(AppHost.runUntil { server.store.table("reviews").isEmpty() })
        val after = openPage(id)
        assertTrue(texts(after).contains("0 Review"))
    }

    /** The activity that this one started last, started with the app's intent. */
    private fun next(activity: Activity): Activity {
        // Robolectric hands out each recorded intent once, so every call returns the next started
        // activity. Its class is loaded from the intent's component name.
        val intent = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return AppHost.launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    private fun chip(page: Activity, name: String): View {
        // Finds the child of the tag row whose filter text is name; first throws if there is none.
        val tags = page.findViewById<ViewGroup>(R.id.lltags)
        return (0 until tags.childCount).map { tags.getChildAt(it).findViewById<TextView>(R.id.filter) }.first { it.text == name }
    }

    /** The business page as a caller that knows only the business's id opens it, loaded. */
    private lateinit var pageController: ActivityController<ActivityBusinessName>

    /**
     * Each call replaces pageController, so a later pause and resume acts on the page opened last.
     * Once the name is filled, a further second lets the rest of the page load.
     */
    private fun openPage(id: String): Activity {
        pageController = Robolectric.buildActivity(ActivityBusinessName::class.java,
            Intent(context, ActivityBusinessName::class.java).putExtra("BUSINESSID", id)).setup()
        val page = pageController.get()
        assertTrue(AppHost.runUntil { page.findViewById<TextView>(R.id.tv_businesname).text.isNotEmpty() })
        AppHost.runUntil(1000) { false }
        return page
    }

    /** The owner's Edit Business choice "Edit Details", opened. */
    private fun editDetails(page: Activity): Activity = editChoice(page, R.id.bt_post)

    private fun editChoice(page: Activity, button: Int): Activity {
        // Edit Business shows a fragment of choices. After a short wait, the last fragment added
        // is taken to be that one, and the given button inside it is tapped.
        page.findViewById<View>(R.id.tv_editbusiness).performClick()
        AppHost.runUntil(500) { false }
        ((page as AppCompatActivity).supportFragmentManager.fragments.last().view!!.findViewById<View>(button)).performClick()
        return next(page)
    }

    /** Registers a business in Bengaluru through the server's own Action, as the device's user. */
    private fun register(device: String, name: String, tags: String = "groceries"): String {
        // The name and tags are URL-encoded so spaces and commas survive the form. The JSON answer
        // carries the new BusinessId.
        val answer = post(device, "Action=registerbusiness&BusinessId=0&BusinessName=" + Uri.encode(name) +
            "&BusinessAddress=12+Main+Road&ContactNo1=9876543210&StateId=11&DistrictCountyId=111&CityId=1111&AreaId=11111" +
            "&Pincode=560038&Latitude=12.97&Longitude=77.64&Email=rao%40shop.in&Tags=" + Uri.encode(tags))
        return answer.getString("BusinessId")
    }

    private fun post(device: String, fields: String): JSONObject {
        // Posts the form with the shared WsParam and the device id appended, then parses the whole
        // response body as one JSON object.
        val connection = URL(server.url() + "/CallForDataOperations").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write("$fields&WSParam=${Common.WsParam}&DeviceId=$device".toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    private fun offline() {
        // A null active network makes the app's connectivity check report no connection.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    private fun grantPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
    }

    private fun signIn(device: String, profileId: String, name: String, mobile: String) {
        // Inserts the profile row the server finds by device, then writes the same ids to
        // preferences. commit writes synchronously, so getUserData reloads the new user into
        // Common.
        server.store.insert("profiles", "DeviceId", device, "ProfileId", profileId, "ProfileName", name, "MobileNo", mobile,
            "CountryId", Common.CountryIdIndia, "eMailAddress", "", "profileImage", "")
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit().putString("device_id", device)
            .putString("profileId", profileId).putString("Login", "Yes").putString("profileName", name)
            .putString("countryId", Common.CountryIdIndia).commit()
        Common.getUserData(context)
    }

    /**
     * Visible texts of the whole window, dialogs excluded since they have their own windows.
     */
    private fun texts(activity: Activity) = AppHost.visibleTexts(activity.window.decorView)

    private fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    /** Picks a name in a location spinner once its list (loaded from the server) holds it, and keeps it picked. */
    private fun choose(activity: Activity, id: Int, name: String) {
        val spinner = activity.findViewById<Spinner>(id)
        // Each pass selects the row if it is present, then lets work run for 300 ms so the
        // listener and any dependent reload can run. It succeeds only while the name is still
        // selected, so a reload that resets the choice gets retried.
        assertTrue(AppHost.runUntil {
            if (spinner.adapter != null && spinner.selectedItem != name) {
                (0 until spinner.adapter.count).firstOrNull { spinner.adapter.getItem(it) == name }?.let { spinner.setSelection(it) }
            }
            AppHost.runUntil(300) { false }
            spinner.selectedItem == name
        })
    }

    private fun jpeg(): File {
        val file = File.createTempFile("photo", ".jpg", context.cacheDir)
        // A 40 by 30 bitmap compressed as JPEG at quality 90 gives a real image in a new temp file
        // of the cache directory.
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
