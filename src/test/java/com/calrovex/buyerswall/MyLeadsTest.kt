/*
 * Runs the My Leads screens, where a signed-in owner sees buyers' open posts that share a tag with
 * one of the owner's businesses, and answers them with offers or messages. Before each test the
 * server is reset and seeded with a buyer profile, an owner profile with two businesses of one tag
 * each, and four posts that differ in tag, status and city; then the owner is signed in. That
 * fixed seed makes the expected lists exact: business 81 matches posts 91 and 94, and business 82
 * matches post 92. Real spinner selection is switched on for each test and switched off again
 * after it.
 */
package com.calrovex.buyerswall

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.ActivityMessageDetails
import com.calrovex.buyerswall.ui.ActivityMessageList
import com.calrovex.buyerswall.ui.ActivityMyLeads
import com.calrovex.buyerswall.ui.ActivityPublicPostDetails
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.navigation.FragmentNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** My Leads: a business lists the buyers' posts that match it and answers them. */
@RunWith(RobolectricTestRunner::class)
class MyLeadsTest {
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        AppHost.resetServer()
        // A spinner's setSelection calls its listener once, at layout, as on a device (not at once as well)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The buyer who writes every post, and the owner of both businesses.
        val store = server.store
        for ((device, id, name) in listOf(Triple("dev-buyer", "601", "Asha Rao"), Triple("dev-biz", "701", "Ravi Kumar"))) {
            store.insert("profiles", "DeviceId", device, "ProfileId", id, "ProfileName", name, "profileImage", "")
        }
        // Tags take the form id:#:name with a trailing comma, the same form as the posts'
        // ProfilePostTags.
        store.insert("businesses", "BusinessId", "81", "BusinessName", "Green Grocers", "CreatedBy", "701", "BusinessTags", "1:#:Vegetables,")
        store.insert("businesses", "BusinessId", "82", "BusinessName", "Sharma Mobiles", "CreatedBy", "701", "BusinessTags", "2:#:Mobiles,")
        // Posts 91 and 94 are open vegetable posts in two cities. Post 92 is an open mobiles post.
        // Post 93 has status 2, which the sort dialog lists as closed.
        post("91", "Fresh tomatoes", "1:#:Vegetables,", "1", "1111")
        post("92", "Used phone", "2:#:Mobiles,", "1", "1111")
        post("93", "Onions", "1:#:Vegetables,", "2", "1111")
        post("94", "Potatoes", "1:#:Vegetables,", "1", "1121")
        signIn("dev-biz", "701")
        // Common's country lists and refresh flag are shared statics, set here so every test
        // starts from the same values.
        Common.arr_countryobjs = arrayListOf(Country(Common.CountryIdIndia, "India", "91", "10"))
        Common.arr_countrynames = arrayListOf("India")
        Common.arr_countryids = arrayListOf(Common.CountryIdIndia)
        Common.refresh_myleads = false
    }

    @After
    fun spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /** A buyer's post in Karnataka, in the city (of district) given. */
    private fun post(id: String, name: String, tags: String, status: String, cityId: String) {
        // DistrictId is the first three digits of the city id, so cities 1111 and 1121 lie in
        // districts 111 and 112.
        server.store.insert("posts", "PostId", id, "PostDate", "2026-12-10 10:30:00.000", "AddedByProfileId", "601",
            "LookingForName", name, "LookingForDetails", "Need $name soon", "AskingPriceAmount", "300",
            "AskingPriceCurrency", "1", "ReferenceURL", "", "CountryId", Common.CountryIdIndia, "StateId", "11",
            "DistrictId", cityId.take(3), "CityId", cityId, "AreaId", "0", "PostActiveStatus", status, "ThumbImageName", "",
            "PostSerialNumber", "P$id", "ProfilePostTags", tags, "ConversationCount", "0")
    }

    /**
     * The profiles already exist from reset, so only preferences are written before getUserData
     * reloads them.
     */
    private fun signIn(device: String, profileId: String) {
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit().putString("device_id", device)
            .putString("profileId", profileId).putString("countryId", Common.CountryIdIndia).commit()
        Common.getUserData(context)
    }

    private fun leads(intent: Intent? = null): ActivityMyLeads {
        // The wait's result is not asserted, so a screen that shows no rows still returns, once
        // the wait ends.
        val screen = AppHost.launch(ActivityMyLeads::class.java, intent)
        AppHost.runUntil { titles(screen).isNotEmpty() }
        return screen
    }

    private fun titles(screen: ActivityMyLeads): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // The RecyclerView is measured and laid out at full-screen size so its rows exist as
        // children. Rows without a title view are skipped.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tv_title)?.text?.toString() }
    }

    /**
     * Clicking a row only records the intent, so the details screen is launched from it.
     */
    private fun openLead(screen: ActivityMyLeads, index: Int = 0): ActivityPublicPostDetails {
        screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(index).performClick()
        val next = shadowOf(screen).nextStartedActivity
        return AppHost.launch(ActivityPublicPostDetails::class.java, next)
    }

    private fun offer(details: ActivityPublicPostDetails, price: String) {
        // The dialog is the latest one shown after the menu click.
        shadowOf(details).clickMenuItem(R.id.item_offer)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.ed_offerprice).setText(price)
        dialog.findViewById<Button>(R.id.bt_offerprice).performClick()
    }

    private fun offline() {
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    @Test
    fun leadsOfTheChosenBusinessAreListed() {
        // The extras preselect business 82 with an empty search. With two businesses, the selector
        // is shown.
        val screen = leads(Intent(context, ActivityMyLeads::class.java).putExtra("businessid", "82").putExtra("searchtext", ""))
        val spinner = screen.findViewById<Spinner>(R.id.sp_business)
        assertTrue(spinner.isShown)
        assertEquals("Sharma Mobiles", spinner.selectedItem)
        assertEquals(listOf("Used phone"), titles(screen))
        // The asking price of 300 is shown after the label with the rupee sign.
        assertTrue(AppHost.visibleTexts(screen.window.decorView).contains("Price Ready To Pay: ₹ 300"))
        // choosing the other business lists its leads: open ones, in the user's country, not closed "Onions"
        spinner.setSelection(0)
        AppHost.runUntil { titles(screen) == listOf("Fresh tomatoes", "Potatoes") }
        assertEquals(listOf("Fresh tomatoes", "Potatoes"), titles(screen))
    }

    @Test
    fun aBuyersMessageNotificationOpensMyLeadsOnThatPost() {
        // the buyer writes to Green Grocers on "Potatoes", from the buyer's app
        val form = "Action=add_profilepost_comment&WSParam=${Common.WsParam}&DeviceId=dev-buyer&PostId=94&BusinessId=81&Comment=Still+there%3F"
        val connection = java.net.URL(Common.baseUrlAsyncTask).openConnection() as java.net.HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(200, connection.responseCode)
        // The login flag and JSON-encoded country lists are written to preferences before the
        // navigation screen starts.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit().putString("Login", "Yes")
            .putString(Common.Countries_sp_key, com.google.gson.Gson().toJson(Common.arr_countryobjs))
            .putString(Common.CountryNames_sp_key, "[\"India\"]").putString(Common.CountryIds_sp_key, "[\"${Common.CountryIdIndia}\"]").commit()
        val nav = AppHost.launch(ActivityNavigation::class.java)
        // The wait ends once the fragment selected by tab index 3 is the primary one.
        nav.bottom_bar.selectTabAt(3, true)
        AppHost.runUntil { nav.supportFragmentManager.primaryNavigationFragment is FragmentNotification }
        val list = (nav.supportFragmentManager.primaryNavigationFragment as FragmentNotification).recyclerView
        assertTrue(AppHost.runUntil { list.adapter is FragmentNotification.MyPostGridRecyclerAdapter && list.childCount == 1 })
        // Tapping the single notification opens My Leads, where only post 94 is listed, with
        // business 81 selected.
        list.getChildAt(0).performClick()
        val screen = AppHost.follow(nav, 500) as ActivityMyLeads
        assertTrue(AppHost.runUntil { titles(screen) == listOf("Potatoes") })
        assertEquals("Green Grocers", screen.findViewById<Spinner>(R.id.sp_business).selectedItem)
    }

    @Test
    fun oneBusinessHidesTheSpinnerAndSortByFiltersTheLeads() {
        // With business 82 gone, one business is left, so the selector stays hidden.
        server.store.table("businesses").removeIf { it["BusinessId"] == "82" }
        val screen = leads()
        assertFalse(screen.findViewById<Spinner>(R.id.sp_business).isShown)
        assertEquals(listOf("Fresh tomatoes", "Potatoes"), titles(screen))
        shadowOf(screen).clickMenuItem(R.id.menu_filter)
        // Cancelling the dialog closes it without touching the list.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_cancel_dialog).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(screen).clickMenuItem(R.id.menu_filter)
        val sortBy = ShadowDialog.getLatestDialog()
        // Choosing closed lists only post 93, the one with status 2.
        sortBy.findViewById<RadioButton>(R.id.rb_closed).isChecked = true
        sortBy.findViewById<Button>(R.id.bt_apply).performClick()
        AppHost.runUntil { titles(screen) == listOf("Onions") }
        assertEquals(listOf("Onions"), titles(screen))
    }

    @Test
    fun leadsArePagedRefreshedAndTheNoResultTextShowsWhenNothingMatches() {
        // Eleven more open vegetable posts give business 81 thirteen leads: 91, 94 and 201 to 211.
        for (i in 1..11) post("${200 + i}", "Carrots $i", "1:#:Vegetables,", "1", "1111")
        server.store.table("businesses").removeIf { it["BusinessId"] == "82" }
        val screen = leads()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Page 1 holds 10 rows; scrolling far down loads the next page with the other 3.
        AppHost.runUntil { list.adapter!!.itemCount == 10 }
        assertEquals(10, list.adapter!!.itemCount)
        list.scrollBy(0, 20000)
        AppHost.runUntil { list.adapter!!.itemCount == 13 }
        assertEquals(13, list.adapter!!.itemCount)
        // a search after paging, and its cancel, start again at page 1
        screen.findViewById<EditText>(R.id.filter).setText("Carrots")
        screen.findViewById<View>(R.id.iv_search).performClick()
        AppHost.runUntil { list.adapter!!.itemCount == 10 }
        // Eleven posts match "Carrots"; page 1 holds 10 of them, starting with "Carrots 1".
        assertEquals(listOf(10, "Carrots 1"), listOf(list.adapter!!.itemCount, titles(screen).first()))
        screen.findViewById<View>(R.id.cancel).performClick()
        AppHost.runUntil { list.adapter!!.itemCount == 10 }
        assertEquals(10, list.adapter!!.itemCount)
        // a pull at the top starts again at page 1, with what the server now holds
        post("300", "Beetroot", "1:#:Vegetables,", "1", "1111")
        // The new post is moved from the end of the table to its start, so it is returned first.
        server.store.table("posts").add(0, server.store.table("posts").removeAt(server.store.table("posts").size - 1))
        list.scrollBy(0, -20000)
        fun pull() {
            // A down, two moves 590 pixels down in total and an up on the pull-to-refresh view,
            // all at one timestamp, make a pull at the top.
            val t = SystemClock.uptimeMillis()
            for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f)) {
                screen.findViewById<View>(R.id.pulltorefresh).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
            }
        }
        pull()
        AppHost.runUntil { titles(screen).firstOrNull() == "Beetroot" }
        assertEquals(listOf(10, "Beetroot"), listOf(list.adapter!!.itemCount, titles(screen).first()))
        // the buyer closes every post: the next pull finds no lead
        server.store.table("posts").forEach { it["PostActiveStatus"] = "2" }
        pull()
        // With every post closed, the no-result text shows and no row is left.
        AppHost.runUntil { screen.findViewById<TextView>(R.id.txt_noresult).isShown }
        assertTrue(AppHost.visibleTexts(screen.window.decorView).contains("No leads"))
        assertTrue(titles(screen).isEmpty())
    }

    @Test
    fun theLocationDialogNarrowsTheLeadsToACity() {
        server.store.table("businesses").removeIf { it["BusinessId"] == "82" }
        val screen = leads(Intent(context, ActivityMyLeads::class.java).putExtra("businessid", "81").putExtra("searchtext", "tomato"))
        shadowOf(screen).clickMenuItem(R.id.menu_location)
        val dialog = ShadowDialog.getLatestDialog()
        AppHost.runUntil { dialog.findViewById<Spinner>(R.id.spinner_SelectState).adapter != null }
        // Tapping the district label before any state is chosen shows an alert and loads nothing;
        // its button dismisses it.
        dialog.findViewById<TextView>(R.id.tv_spinner_SelectDistrict).performClick()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Please Select State.", shadowOf(alert).message.toString())
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.runUntil(2000) { !alert.isShowing }
        assertFalse(alert.isShowing)
        // The state list is already loaded, so it has no label; the district and city lists load
        // only when their labels are tapped.
        pick(dialog, R.id.spinner_SelectState, null, "Karnataka")
        pick(dialog, R.id.spinner_SelectDistrict, R.id.tv_spinner_SelectDistrict, "Bengaluru Urban")
        pick(dialog, R.id.spinner_SelectCity, R.id.tv_spinner_SelectCity, "Bengaluru")
        // Saving reloads the leads for the chosen place. The subtitle names it from city up to
        // country, and the search text is kept.
        dialog.findViewById<Button>(R.id.asloc_btn_save).performClick()
        AppHost.runUntil { titles(screen) == listOf("Fresh tomatoes") }
        assertEquals(listOf("Fresh tomatoes"), titles(screen))
        assertEquals("Bengaluru, Bengaluru Urban, Karnataka, India", screen.supportActionBar!!.subtitle.toString())
        assertEquals("tomato", screen.findViewById<EditText>(R.id.filter).text.toString())
    }

    /** Taps the label that loads a spinner's list (if any), then picks the named row. */
    private fun pick(dialog: Dialog, spinnerId: Int, labelId: Int?, name: String) {
        // Waits for the named row, selects it, and lets the listener run. Where there is a label,
        // it then checks that the label shows the name.
        val spinner = dialog.findViewById<Spinner>(spinnerId)
        if (labelId != null) dialog.findViewById<TextView>(labelId).performClick()
        AppHost.runUntil { spinner.adapter != null && (0 until spinner.adapter.count).any { spinner.adapter.getItem(it) == name } }
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name })
        AppHost.runUntil(1000) { false }
        if (labelId != null) assertEquals(name, dialog.findViewById<TextView>(labelId).text.toString())
    }

    @Test
    fun aLeadOpensItsDetailsInMyLeadsMode() {
        // Five repeats run past 160 characters, so the row shows the first 160 followed by two
        // dots until the show-more link is tapped.
        val long = "Ripe red tomatoes for a restaurant kitchen, ".repeat(5)
        server.store.find("posts", "PostId", "91")["LookingForDetails"] = long
        val screen = leads(Intent(context, ActivityMyLeads::class.java).putExtra("businessid", "81").putExtra("searchtext", "tomato"))
        val row = screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0)
        assertEquals(long.substring(0, 160) + "..", row.findViewById<TextView>(R.id.tv_details).text.toString())
        row.findViewById<TextView>(R.id.tv_showmore).performClick()
        assertEquals(long, row.findViewById<TextView>(R.id.tv_details).text.toString())
        assertEquals("Show Less", row.findViewById<TextView>(R.id.tv_showmore).text.toString())
        // Opened from My Leads, the details carry business 81 and the My Leads title, and hide the
        // offer line because no offer exists yet.
        val details = openLead(screen)
        assertEquals("My Leads", details.supportActionBar!!.title.toString())
        assertEquals("81", details.businessid)
        val texts = AppHost.visibleTexts(details.window.decorView)
        assertTrue(texts.contains("Fresh tomatoes"))
        assertTrue(texts.contains("Listing Id : P91"))
        assertFalse(details.findViewById<TextView>(R.id.tv_offerprice).isShown)
    }

    @Test
    fun anOfferShowsOnTheLeadAndReachesTheBuyersMessagesAndNotifications() {
        var screen = leads(Intent(context, ActivityMyLeads::class.java).putExtra("businessid", "81").putExtra("searchtext", "tomato"))
        var details = openLead(screen)
        // Offering 250 stores a comment on post 91 from business 81 by owner 701, and notifies the
        // buyer under the business's name.
        offer(details, "250")
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Offer price posted sucessfully", ShadowToast.getTextOfLatestToast())
        assertEquals("Offer Price: 250", details.findViewById<TextView>(R.id.tv_offerprice).text.toString())
        val comment = server.store.find("comments", "PostId", "91")
        assertEquals("81", comment["BusinessId"]); assertEquals("250", comment["OfferPrice"]); assertEquals("701", comment["AddedBy"])
        val notification = server.store.find("notifications", "ToProfileId", "601")
        assertEquals("Green Grocers", notification["AssignByName"])
        // the lead, opened again, keeps its offer price
        details.finish()
        screen = leads(Intent(context, ActivityMyLeads::class.java).putExtra("businessid", "81").putExtra("searchtext", "tomato"))
        details = openLead(screen)
        assertEquals("Offer Price: 250", details.findViewById<TextView>(R.id.tv_offerprice).text.toString())
        // the buyer opens the post's messages: the business and its offer
        signIn("dev-buyer", "601")
        val mine = AppHost.launch(ActivityPublicPostDetails::class.java, Intent(context, ActivityPublicPostDetails::class.java)
            .putExtra("MyPost", details.myPost).putExtra("ismypost", "myposts"))
        mine.findViewById<View>(R.id.ll_fm_msgs).performClick()
        val messages = AppHost.follow(mine)
        assertTrue(messages is ActivityMessageList)
        val texts = AppHost.visibleTexts(messages.window.decorView)
        assertTrue(texts.toString(), texts.contains("Green Grocers") && texts.contains("Price Offered - 250"))
    }

    @Test
    fun anOfferIsNotSentEmptyOfflineOrWhenTheServerRefusesIt() {
        val details = openLead(leads(Intent(context, ActivityMyLeads::class.java).putExtra("businessid", "81").putExtra("searchtext", "tomato")))
        // An empty price keeps the dialog open; the test dismisses it itself.
        offer(details, "")
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        // A refused bid shows a toast and stores no comment.
        server.on("add_profilepost_comment_bid") { _, _ -> BackendServer.failure("Refused") }
        offer(details, "250")
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store.table("comments").isEmpty())
        // Offline, the toast appears without waiting, and no notification is stored.
        offline()
        offer(details, "260")
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast())
        assertTrue(server.store.table("notifications").isEmpty())
    }

    @Test
    fun theBusinessMessagesTheBuyerFromALead() {
        // One unread comment from the buyer makes the lead's message badge show 1.
        server.store.insert("comments", "PostId", "91", "BusinessId", "81", "Comment", "Are they organic?", "isImage", "0",
            "isRead", "0", "ConversationId", "5001", "AddedDate", "2026-12-11 09:00:00.000", "AddedBy", "601", "FirstName", "",
            "LastName", "", "ProfileName", "Asha Rao", "profileImage", "", "isDeleted", "0", "DeletedByName", "", "OfferPrice", "")
        val details = openLead(leads(Intent(context, ActivityMyLeads::class.java).putExtra("businessid", "81").putExtra("searchtext", "tomato")))
        assertEquals("1", details.findViewById<TextView>(R.id.cart_badge).text.toString())
        details.findViewById<View>(R.id.ll_fm_msgs).performClick()
        val intent = shadowOf(details).nextStartedActivity
        // The chat starts in My Leads mode, and its title is the buyer's name.
        assertTrue(intent.getBooleanExtra("is_myleads", false))
        val chat = AppHost.launch(ActivityMessageDetails::class.java, intent)
        AppHost.runUntil { chat.supportActionBar!!.title?.toString() == "Asha Rao" }
        assertEquals("Asha Rao", chat.supportActionBar!!.title.toString())
        assertTrue(AppHost.visibleTexts(chat.window.decorView).contains("Are they organic?"))
        chat.findViewById<EditText>(R.id.edt_TextMessages).setText("Yes, all organic")
        chat.findViewById<View>(R.id.btn_SendMessages).performClick()
        // The owner's reply is stored as the second comment, added by 701 for business 81.
        AppHost.runUntil { server.store.table("comments").size == 2 }
        val sent = server.store.table("comments")[1]
        assertEquals("Yes, all organic", sent["Comment"]); assertEquals("701", sent["AddedBy"]); assertEquals("81", sent["BusinessId"])
    }

    @Test
    fun aRefusedBusinessListOrNoConnectionLeavesNoLeads() {
        // With the business list refused, the screen shows neither leads nor the no-result text.
        server.on("my_leads_business_list") { _, _ -> BackendServer.failure("Refused") }
        val refused = AppHost.launch(ActivityMyLeads::class.java)
        AppHost.runUntil(1500) { false }
        assertTrue(titles(refused).isEmpty())
        assertFalse(refused.findViewById<TextView>(R.id.txt_noresult).isShown)
        offline()
        // Offline, the screen toasts Common.internetMsg as soon as it starts.
        val screen = AppHost.launch(ActivityMyLeads::class.java)
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
        assertTrue(titles(screen).isEmpty())
    }
}
