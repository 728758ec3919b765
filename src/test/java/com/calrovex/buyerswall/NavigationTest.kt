/*
 * Exercises the app's main navigation screen under Robolectric against a local backend that the
 * app and the test both reach over HTTP through AppHost. It covers tab switching, the public wall,
 * My Wall, notifications, the More menu and location handling. Each test starts from a reset
 * server and seeds it by posting Actions as other devices would, through call, newPost and
 * profile. It then signs in through the splash screen and inspects the fragments the activity
 * shows. Loads run asynchronously, so every check polls with AppHost.runUntil. The current tab is
 * read from the fragment manager's primary navigation fragment.
 */
package com.calrovex.buyerswall

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.baoyz.widget.PullRefreshLayout
import com.calrovex.buyerswall.business.ActivityMyBusiness
import com.calrovex.buyerswall.business.ActivityRequestCalls
import com.calrovex.buyerswall.business.ActivityShortlistedBusiness
import com.calrovex.buyerswall.ui.ActivityAddress
import com.calrovex.buyerswall.ui.ActivityProductList
import com.calrovex.buyerswall.ui.ActivityShoppingList
import com.calrovex.buyerswall.ui.login.ActivityProfileUpdate_
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.ActivityContactUs
import com.calrovex.buyerswall.ui.ActivityMyLeads
import com.calrovex.buyerswall.ui.ActivityPublicPostDetails
import com.calrovex.buyerswall.ui.addpost.ActivityAddPost
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.navigation.FragmentMyWall
import com.calrovex.buyerswall.ui.navigation.FragmentNotification
import com.calrovex.buyerswall.ui.navigation.FragmentProfile
import com.calrovex.buyerswall.ui.navigation.FragmentPublicWall
import com.calrovex.buyerswall.ui.navigation.FragmentSearchBusinessService_
import com.calrovex.buyerswall.ui.splash.ActivitySplash
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** The main screen, its bottom bar and its tabs, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    /**
     * One backend shared by all tests; its rows and handler overrides persist until reset runs
     * before the next test.
     */
    private val server = AppHost.server
    /**
     * The application context whose shared preferences and system services (location,
     * connectivity) the app under test also reads.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Clears seeded rows and any server.on overrides, such as the failing handlers installed
        // in later tests, so no test sees another's data.
        AppHost.resetServer()
    }

    @Test
    fun bottomBarSwitchesTabsAndBackAsksToExit() {
        // signIn ends on the navigation activity with the Public Wall as its first tab.
        val nav = signIn()
        assertEquals("Public Wall", nav.toolbar!!.title)
        assertTrue(shown(nav) is FragmentPublicWall)
        // List position i maps to bottom-bar tab i + 1, because tab 0 is the Public Wall; for
        // example Notifications is at i = 2 and so tab 3.
        val tabs = listOf(FragmentSearchBusinessService_::class.java to "Business & Services", FragmentMyWall::class.java to "My Wall",
            FragmentNotification::class.java to "Notifications", FragmentProfile::class.java to "More")
        // Each selection changes the shown fragment asynchronously, so the title is checked only
        // after the expected fragment type becomes primary.
        tabs.forEachIndexed { i, (type, title) ->
            nav.bottom_bar.selectTabAt(i + 1, true)
            AppHost.runUntil { type.isInstance(shown(nav)) }
            assertEquals(title, nav.toolbar!!.title)
        }
        // The first back press from a non-home tab (here More) returns to the Public Wall instead
        // of closing; only the second back press asks to exit.
        nav.onBackPressed()
        AppHost.runUntil { shown(nav) is FragmentPublicWall }
        assertEquals("Public Wall", nav.toolbar!!.title)
        nav.onBackPressed()
        // Cast to the AppCompat dialog because its message is read through the platform message
        // view id.
        val exit = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Are you sure you want to exit ?", exit.findViewById<TextView>(android.R.id.message)!!.text.toString())
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // runUntil returns whether the condition came true, so this asserts that confirming really
        // finishes the activity.
        assertTrue(AppHost.runUntil { nav.isFinishing })
    }

    @Test
    fun openedFromANotificationItShowsNotifications() {
        signIn()
        // A second launch carrying the from_notificationclick extra must open directly on the
        // Notifications tab.
        val nav = AppHost.launch(ActivityNavigation::class.java,
            Intent(context, ActivityNavigation::class.java).putExtra("from_notificationclick", true))
        AppHost.runUntil { shown(nav) is FragmentNotification }
        assertEquals("Notifications", nav.toolbar!!.title)
        // Index 3 is the Notifications position in the bottom bar, matching the tab order used in
        // the first test.
        assertEquals(3, nav.bottom_bar.selectedIndex)
    }

    @Test
    fun publicWallListsOtherPeoplesOpenPosts() {
        // Seeds two posts from another device, one of which is then closed, and one post of the
        // user's own; only the other device's open post may appear on the wall.
        profile("dev-2", "502", "Ravi Kumar")
        // Ten copies of a 23-character phrase give 230 characters, or 229 after trim, which is
        // longer than the 160 shown before truncation.
        val long = "Solid wood, six seats. ".repeat(10).trim()
        newPost("dev-2", "Dining table", long, "15000")
        call("dev-2", "Action", "close_profile_post", "PostId", newPost("dev-2", "Old sofa"))
        profile("dev-1", "501", "Asha Rao")
        newPost("dev-1", "My own lamp")
        val wall = wall(signIn())
        // One row, proving the user's own post and the closed post are both excluded.
        assertEquals(1, wall.recyclerView.adapter!!.itemCount)
        val row = wall.recyclerView.getChildAt(0)
        val texts = AppHost.visibleTexts(row)
        // A long detail shows as its first 160 characters plus "..", followed by a Show More
        // toggle; the price line comes last.
        assertEquals(listOf("Dining table", long.substring(0, 160) + "..", "Show More"), texts.take(3))
        assertEquals("Price Ready To Pay: ₹ 15000", texts.last())
        // The toggle swaps in the full text and flips its own label to Show Less.
        row.findViewById<TextView>(R.id.tv_showmore).performClick()
        assertEquals(long, row.findViewById<TextView>(R.id.tv_details).text.toString())
        assertEquals("Show Less", row.findViewById<TextView>(R.id.tv_showmore).text.toString())
        row.performClick()
        // nextStartedActivity takes the intent recorded when the row was tapped.
        val open = shadowOf(wall.requireActivity()).nextStartedActivity
        assertEquals(ActivityPublicPostDetails::class.java.name, open.component!!.className)
        // The details screen is told which list it came from through the ismypost extra.
        assertEquals("publicposts", open.getStringExtra("ismypost"))
    }

    @Test
    fun publicWallSearchPagesAndRefreshes() {
        profile("dev-2", "502", "Ravi Kumar")
        // Twelve posts in total: eleven chairs and one bookshelf.
        for (i in 1..11) newPost("dev-2", "Chair $i")
        newPost("dev-2", "Bookshelf")
        val wall = wall(signIn())
        // The first page holds 10 posts; the remaining 2 arrive only when the list is scrolled to
        // its end.
        assertEquals(10, wall.recyclerView.adapter!!.itemCount)
        // A scroll far past the content reaches the last row and triggers the next page load.
        wall.recyclerView.scrollBy(0, 100000)
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter!!.itemCount == 12 })
        wall.filter.setText("book")
        wall.iv_search.performClick()
        // The search term "book" matches only the Bookshelf title among the twelve posts.
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter!!.itemCount == 1 })
        assertEquals("Bookshelf", wall.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        newPost("dev-2", "Bookcase")
        // The list must be at its top for the pull gesture to start a refresh instead of scrolling
        // the list.
        wall.recyclerView.scrollToPosition(0)
        pull(wall.pulltorefresh)
        // The refresh keeps the search term, so it finds Bookshelf and the new Bookcase, and the
        // spinner stops once loading ends.
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter!!.itemCount == 2 && !wall.pulltorefresh.isRefreshing })
    }

    @Test
    fun locationDialogFiltersTheWallAndClearResetsIt() {
        profile("dev-2", "502", "Ravi Kumar")
        newPost("dev-2", "Chair in Bengaluru")
        // newPost defaults to state 11 and district 111; this post is placed in state 12 and
        // district 121 so a state filter can separate the two.
        newPost("dev-2", "Chair in Pune", state = "12", district = "121")
        val wall = wall(signIn())
        assertEquals(2, wall.recyclerView.adapter!!.itemCount)
        shadowOf(wall.requireActivity()).clickMenuItem(R.id.menu_location)
        val dialog = ShadowDialog.getLatestDialog()
        val states = dialog.findViewById<Spinner>(R.id.spinner_SelectState)
        // Waits until getstatelist has filled the state spinner before selecting anything from it.
        assertTrue(AppHost.runUntil { states.adapter?.count == 3 })
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.ll_district).visibility)
        // wall.stateNames is indexed the same way as the spinner, so its index of a name is the
        // position to select.
        states.setSelection(wall.stateNames.indexOf("Maharashtra"))
        dialog.findViewById<View>(R.id.asloc_btn_save).performClick()
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter!!.itemCount == 1 })
        assertEquals("Chair in Pune", wall.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        // After saving, the toolbar subtitle names the chosen place followed by the country.
        assertEquals("Maharashtra, India", wall.requireActivity().let { (it as ActivityNavigation).toolbar!!.subtitle.toString() })
        // The chosen state id is kept in preferences_loc; after Clear it becomes "0", which lists
        // posts from all states again.
        assertEquals("12", wall.preferences_loc!!.getString("selected_state_id", ""))
        shadowOf(wall.requireActivity()).clickMenuItem(R.id.menu_location)
        val again = ShadowDialog.getLatestDialog()
        AppHost.runUntil { again.findViewById<Spinner>(R.id.spinner_SelectState).adapter?.count == 3 }
        // Clear takes effect only when followed by Save, which reloads the wall with both posts.
        again.findViewById<View>(R.id.bt_clear).performClick()
        again.findViewById<View>(R.id.asloc_btn_save).performClick()
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter!!.itemCount == 2 })
        assertEquals("0", wall.preferences_loc!!.getString("selected_state_id", ""))
    }

    @Test
    fun locationDialogContinuesWhenTheStatesDidNotLoad() {
        // With getstatelist failing, the dialog opens with no states to choose from.
        server.on("getstatelist") { _, _ -> BackendServer.failure("Service unavailable") }
        // No posts are seeded here, so waiting for a filled list would never succeed.
        val wall = wall(signIn(), wait = false)
        shadowOf(wall.requireActivity()).clickMenuItem(R.id.menu_location)
        val dialog = ShadowDialog.getLatestDialog()
        AppHost.runUntil(3000) { false }
        dialog.findViewById<View>(R.id.asloc_btn_save).performClick()
        // Save still closes the dialog when nothing could be loaded.
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun publicWallRefusedOrOffline() {
        profile("dev-2", "502", "Ravi Kumar")
        newPost("dev-2", "Dining table")
        // The wall's post request fails, so the list must stay empty even though a post exists.
        server.on("public_posts") { _, _ -> BackendServer.failure("Service unavailable") }
        val wall = wall(signIn(), wait = false)
        AppHost.runUntil(3000) { false }
        // The adapter may not be set at all after a failure, which counts as zero rows.
        assertEquals(0, wall.recyclerView.adapter?.itemCount ?: 0)
        // Once offline, a pull must not call the server; it shows the common no-internet toast and
        // must not leave the refresh spinner running.
        offline()
        pull(wall.pulltorefresh)
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
        assertTrue(!wall.pulltorefresh.isRefreshing)
    }

    @Test
    fun myWallListsOpenOrClosedPostsAndOpensAddPost() {
        // Posts are seeded after sign-in; My Wall fetches them when its tab is selected.
        val nav = signIn()
        newPost("dev-1", "Office chair")
        call("dev-1", "Action", "close_profile_post", "PostId", newPost("dev-1", "Old desk"))
        // Tab 2 is My Wall.
        nav.bottom_bar.selectTabAt(2, true)
        val wall = myWall(nav)
        assertEquals(listOf("Office chair"), titles(wall))
        // The filter menu opens a Sort By dialog whose closed option switches the list to closed
        // posts only.
        shadowOf(nav).clickMenuItem(R.id.filter)
        val sort = ShadowDialog.getLatestDialog()
        assertEquals("Sort By", sort.findViewById<TextView>(R.id.tv_dialog_title).text.toString())
        sort.findViewById<RadioButton>(R.id.rb_closed).isChecked = true
        sort.findViewById<View>(R.id.bt_apply).performClick()
        // titles reads the fragment's backing list instead of views, so it reflects the data as
        // soon as it is replaced.
        assertTrue(AppHost.runUntil { titles(wall) == listOf("Old desk") })
        wall.recyclerView.getChildAt(0).performClick()
        val open = shadowOf(nav).nextStartedActivity
        assertEquals("myposts", open.getStringExtra("ismypost"))
        // Opening a closed post passes isClosed so the details screen can treat it as closed.
        assertTrue(open.getBooleanExtra("isClosed", false))
        shadowOf(nav).clickMenuItem(R.id.addpost)
        assertEquals(ActivityAddPost::class.java.name, shadowOf(nav).nextStartedActivity.component!!.className)
    }

    @Test
    fun notificationsListWhatConcernsTheUserAndLeadWhereTheySay() {
        val nav = signIn()
        // The user's own post; another profile comments on it as the owner of business 77, which
        // creates a notification for the user.
        val postId = newPost("dev-1", "Office chair")
        profile("dev-9", "901", "Kiran")
        server.store.insert("businesses", "BusinessId", "77", "BusinessName", "Chair Mart", "CreatedBy", "901")
        call("dev-9", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "77", "Comment", "We have it")
        nav.bottom_bar.selectTabAt(3, true)
        AppHost.runUntil { shown(nav) is FragmentNotification }
        val list = (shown(nav) as FragmentNotification).recyclerView
        // Waits for the notification adapter itself with exactly one row, not just any adapter.
        assertTrue(AppHost.runUntil { list.adapter is FragmentNotification.MyPostGridRecyclerAdapter && list.childCount == 1 })
        // A comment notification shows sender line, comment, post title and relative time, in that
        // order.
        assertEquals(listOf("Kiran sent you message", "We have it", "Office chair", "just now"), AppHost.visibleTexts(list.getChildAt(0)))
        list.getChildAt(0).performClick()
        // Tapping a comment notification switches to the My Wall tab rather than starting another
        // activity.
        assertTrue(AppHost.runUntil { shown(nav) is FragmentMyWall })
        assertEquals(2, nav.bottom_bar.selectedIndex)
        // a call request (RedirectType 3) opens the requests; a buyer's message (2) opening My Leads is in MyLeadsTest
        server.store.insert("notifications", "NotificationId", server.store.newId(), "ToProfileId", "501", "ProfileId", "901",
            "AddedOn", "2026-01-01 10:00:00.000", "NotificationTitle", "Call Request", "NotificationMessage", "Call back", "IsRead", "0",
            "RedirectType", "3", "RedirectId", "77", "RedirectToken", "", "PhotoEntityType", "", "PhotoEntityId", "",
            "AssignByName", "Kiran", "Image", "", "RawImage", "", "PostId", "0", "BusinessId", "77")
        // Reselecting the tab and pulling reloads, so the inserted row appears at the top.
        nav.bottom_bar.selectTabAt(3, true)
        // The fragment is looked up by type among all fragments attached to the activity.
        val fragment = nav.supportFragmentManager.fragments.first { it is FragmentNotification } as FragmentNotification
        pull(fragment.pulltorefresh)
        assertTrue(AppHost.runUntil { fragment.recyclerView.getChildAt(0)?.let { AppHost.visibleTexts(it).contains("Call Request") } == true })
        fragment.recyclerView.getChildAt(0).performClick()
        // A RedirectType of 3 opens the call requests screen.
        assertEquals(ActivityRequestCalls::class.java.name, shadowOf(nav).nextStartedActivity.component!!.className)
    }

    @Test
    fun refusedNotificationsShowNoneUntilTheServerAnswersAgain() {
        val nav = signIn()
        val postId = newPost("dev-1", "Office chair")
        profile("dev-9", "901", "Kiran")
        server.store.insert("businesses", "BusinessId", "77", "BusinessName", "Chair Mart", "CreatedBy", "901")
        call("dev-9", "Action", "add_profilepost_comment", "PostId", postId, "BusinessId", "77", "Comment", "We have it")
        // Keeps the seeded store so it can be put back after server.reset().
        val store = server.store
        // Only the notification fetch fails; the seeded comment still exists in the store.
        server.on("get_notification_data") { _, _ -> BackendServer.failure("No") }
        nav.bottom_bar.selectTabAt(3, true)
        AppHost.runUntil { shown(nav) is FragmentNotification }
        val fragment = shown(nav) as FragmentNotification
        AppHost.runUntil(3000) { false }
        // While the fetch fails, no message row may be shown.
        assertTrue(AppHost.visibleTexts(fragment.requireView()).none { it.contains("sent you message") })
        // the server answers again (its own handlers, the same store): a pull shows the message
        server.reset()
        server.store = store
        pull(fragment.pulltorefresh)
        // The pull refetches from the restored server, and the message row now appears.
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(fragment.requireView()).contains("Kiran sent you message") })
    }

    @Test
    fun moreRowsOpenTheirScreens() {
        val nav = signIn()
        // Tab 4 is More.
        nav.bottom_bar.selectTabAt(4, true)
        AppHost.runUntil { shown(nav) is FragmentProfile }
        val more = shown(nav) as FragmentProfile
        // The More screen shows the signed-in profile's name.
        assertTrue(AppHost.visibleTexts(more.requireView()).contains("Asha Rao"))
        // Each row is paired with the activity class it must start.
        val rows = listOf(more.ll_mybusiness to ActivityMyBusiness::class.java, more.ll_shortlist to ActivityShortlistedBusiness::class.java,
            more.ll_authors to ActivityRequestCalls::class.java, more.ll_shoppinglist to ActivityShoppingList::class.java,
            more.ll_addbusinessproduct to ActivityProductList::class.java, more.ll_profile to ActivityProfileUpdate_::class.java,
            more.ll_read_eBook to ActivityMyLeads::class.java, more.ll_address to ActivityAddress::class.java,
            more.ll_contactus to ActivityContactUs::class.java)
        for ((row, screen) in rows) {
            // isShown fails for a row that exists but is hidden, so every listed row must be
            // visible.
            assertTrue(row.isShown)
            row.performClick()
            assertEquals(screen.name, shadowOf(nav).nextStartedActivity.component!!.className)
        }
        more.ll_share.performClick()
        // Share starts a send intent instead of opening a screen.
        assertEquals(Intent.ACTION_SEND, shadowOf(nav).nextStartedActivity.action)
        more.ll_howitworks.performClick()
        // How It Works opens a URL built from Common.baseUrl, and Rate Us opens
        // Common.book_share_url.
        assertEquals(Common.baseUrl + "howitworks", shadowOf(nav).nextStartedActivity.dataString)
        more.ll_rateus.performClick()
        assertEquals(Common.book_share_url, shadowOf(nav).nextStartedActivity.dataString)
        assertTrue(AppHost.visibleTexts(more.requireView()).containsAll(listOf("Terms & Conditions", "Privacy Policy")))
        more.ll_termscondition.performClick()
        // Terms and Privacy both start the about page, told which text to show through the
        // PageName extra.
        val terms = shadowOf(nav).nextStartedActivity
        assertEquals("Terms", terms.getStringExtra("PageName"))
        // Launching that page with the same intent checks that the WebView loads HTML containing
        // the terms heading.
        val page = AppHost.launch(ActivityAboutUs::class.java, terms)
        assertTrue(AppHost.runUntil {
            shadowOf(page.findViewById<WebView>(R.id.WebViewAboutUs)).lastLoadDataWithBaseURL?.data?.contains("Terms and Conditions") == true
        })
        more.ll_privacy.performClick()
        assertEquals("Privacy", shadowOf(nav).nextStartedActivity.getStringExtra("PageName"))
        // The My Wall row switches tabs inside this activity instead of starting a new one.
        more.ll_mywall.performClick()
        assertTrue(AppHost.runUntil { shown(nav) is FragmentMyWall })
    }

    @Test
    fun versionRowSaysUpToDateOrOffersTheNewVersion() {
        val nav = signIn()
        nav.bottom_bar.selectTabAt(4, true)
        AppHost.runUntil { shown(nav) is FragmentProfile }
        val more = shown(nav) as FragmentProfile
        // The version label shows the installed app version.
        assertEquals("Version: 1.1", more.tv_version.text.toString())
        more.tv_version.performClick()
        // While Common.version_from_api is unset or matches the installed version, tapping reports
        // that the app is up to date.
        assertEquals("Your app is up to date.", ShadowToast.getTextOfLatestToast())
        // A different API version makes the same tap open a dialog offering the new version.
        Common.version_from_api = "2.0"
        more.tv_version.performClick()
        AppHost.runUntil { ShadowAlertDialog.getLatestDialog() != null }
        assertTrue(AppHost.visibleTexts(ShadowAlertDialog.getLatestDialog().window!!.decorView)
            .contains("New version of app is available to download"))
    }

    @Test
    fun locationIsReadAgainWhenTheMainScreenStartsAgain() {
        // signIn grants both location permissions, so the activity can read the last known GPS
        // fix.
        signIn()
        val locations = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(12.97, 77.59))
        // A separately built activity whose controller lets the test pause, stop and restart it.
        val controller = Robolectric.buildActivity(ActivityNavigation::class.java).setup()
        // The activity stores the last known latitude in Common.latitude.
        assertTrue(AppHost.runUntil { Common.latitude == 12.97 })
        // After the activity is stopped the fix moves; restarting it must read the new latitude.
        controller.pause().stop()
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, place(18.52, 73.86))
        controller.start().resume()
        assertTrue(AppHost.runUntil { Common.latitude == 18.52 })
    }

    @Test
    fun locationDialogChainsDistrictCityAndAreaForIndia() {
        profile("dev-2", "502", "Ravi Kumar")
        // Giving an area makes newPost set CityId 1111; the two posts differ only by area id
        // (11111 and 11112).
        newPost("dev-2", "Chair in Indiranagar", area = "11111")
        newPost("dev-2", "Chair in Jayanagar", area = "11112")
        val wall = wall(signIn())
        // Search text is set before filtering by location and must still be there afterwards.
        wall.filter.setText("chair")
        wall.iv_search.performClick()
        shadowOf(wall.requireActivity()).clickMenuItem(R.id.menu_location)
        val dialog = ShadowDialog.getLatestDialog()
        val states = dialog.findViewById<Spinner>(R.id.spinner_SelectState)
        assertTrue(AppHost.runUntil { states.adapter?.count == 3 })
        states.setSelection(wall.stateNames.indexOf("Karnataka"))
        // Lets the state selection load the districts before the loop opens them.
        AppHost.runUntil(300) { false }
        // Each step taps the label, waits until its spinner holds the wanted name, selects it and
        // checks the label echoes it; each choice loads the next level.
        for ((label, spinner, name) in listOf(Triple(R.id.tv_spinner_SelectDistrict, R.id.spinner_SelectDistrict, "Bengaluru Urban"),
                Triple(R.id.tv_spinner_SelectCity, R.id.spinner_SelectCity, "Bengaluru"),
                Triple(R.id.tv_spinner_SelectArea, R.id.spinner_SelectArea, "Indiranagar"))) {
            dialog.findViewById<View>(label).performClick()
            val list = dialog.findViewById<Spinner>(spinner)
            assertTrue(AppHost.runUntil { (0 until (list.adapter?.count ?: 0)).any { list.adapter.getItem(it) == name } })
            list.setSelection((0 until list.adapter.count).first { list.adapter.getItem(it) == name })
            // Robolectric's setSelection calls the listener at once and again on layout: let the layout pass first.
            AppHost.runUntil(300) { false }
            assertEquals(name, dialog.findViewById<TextView>(label).text.toString())
        }
        dialog.findViewById<View>(R.id.asloc_btn_save).performClick()
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter!!.itemCount == 1 })
        assertEquals("Chair in Indiranagar", wall.recyclerView.getChildAt(0).findViewById<TextView>(R.id.tv_title).text.toString())
        // The subtitle lists the place from the area up to the country, joined with commas.
        assertEquals("Indiranagar, Bengaluru, Bengaluru Urban, Karnataka, India", (wall.requireActivity() as ActivityNavigation).toolbar!!.subtitle)
        assertEquals("chair", wall.filter.text.toString())
    }

    /**
     * A GPS fix with the given coordinates, stamped with the current time.
     */
    private fun place(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).also {
        it.latitude = latitude
        it.longitude = longitude
        it.time = System.currentTimeMillis()
    }

    /**
     * The activity is expected to set the primary navigation fragment on each tab change; every
     * tab check depends on it.
     */
    private fun shown(nav: ActivityNavigation): Fragment? = nav.supportFragmentManager.primaryNavigationFragment

    /**
     * Waits for the Public Wall tab and, unless wait is false, for its post adapter to hold at
     * least one laid-out row; tests whose list stays empty pass false.
     */
    private fun wall(nav: ActivityNavigation, wait: Boolean = true): FragmentPublicWall {
        AppHost.runUntil { shown(nav) is FragmentPublicWall }
        val wall = shown(nav) as FragmentPublicWall
        if (wait) assertTrue(AppHost.runUntil { wall.recyclerView.adapter is FragmentPublicWall.PublicPostAdapter && wall.recyclerView.childCount > 0 })
        return wall
    }

    /**
     * Waits until the list is bound to the fragment's own posts adapter and shows a row.
     */
    private fun myWall(nav: ActivityNavigation): FragmentMyWall {
        AppHost.runUntil { shown(nav) is FragmentMyWall }
        val wall = shown(nav) as FragmentMyWall
        assertTrue(AppHost.runUntil { wall.recyclerView.adapter === wall.postsAdapter && wall.recyclerView.childCount > 0 })
        return wall
    }

    /**
     * Titles in list order, taken from lookingForName.
     */
    private fun titles(wall: FragmentMyWall) = wall.arr_mypost.map { it.lookingForName }

    /** Pulls the wall's list down as a finger would. */
    private fun pull(layout: PullRefreshLayout) {
        // All three events share one timestamp; moving 400 px down from the top and releasing
        // there forms a pull-down gesture.
        val now = SystemClock.uptimeMillis()
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 400f, MotionEvent.ACTION_UP to 400f)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10f, y, 0))
        }
    }

    private fun offline() {
        // With no active network, the app's connectivity check treats the device as offline.
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
    }

    /** The app's start on a device whose profile the server knows, ending on the main screen. */
    private fun signIn(deviceId: String = "dev-1", profileId: String = "501", name: String = "Asha Rao"): ActivityNavigation {
        // The profile is inserted only when the device is unknown, so a test that seeded it first
        // is not duplicated.
        if (server.store.profileOf(deviceId) == null) profile(deviceId, profileId, name)
        // Marks the device as logged in and stores India as the only country; commit writes
        // synchronously, so the splash screen sees it at once.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit()
            .putString("device_id", deviceId).putString("Login", "Yes").putString("profileName", name)
            .putString(Common.Countries_sp_key, Gson().toJson(listOf(Country(Common.CountryIdIndia, "India", "91", "10"))))
            .putString(Common.CountryNames_sp_key, "[\"India\"]").putString(Common.CountryIds_sp_key, "[\"${Common.CountryIdIndia}\"]")
            .commit()
        // Granted up front so location use does not stop on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // The cast fails unless the splash flow ends on the navigation activity.
        return AppHost.follow(AppHost.launch(ActivitySplash::class.java)) as ActivityNavigation
    }

    /**
     * Inserts a profile in India with mostly empty fields; the mobile number is 98765 followed by
     * the profile id, such as 98765501.
     */
    private fun profile(deviceId: String, profileId: String, name: String) =
        server.store.insert("profiles", "DeviceId", deviceId, "ProfileId", profileId, "ProfileName", name,
            "MobileNo", "98765$profileId", "CountryId", Common.CountryIdIndia, "StateId", "0", "AreaName", "", "DistrictId", "0",
            "DistrictName", "", "CityName", "", "PinZip", "", "AddressLine1", "", "AddressLine2", "", "CurrencyId", "1",
            "eMailAddress", "", "profileImage", "")

    /** A post stored by add_profile_post as the app posts it, from the given device; its PostId. */
    private fun newPost(deviceId: String, title: String, details: String = "Any", price: String = "0",
                        state: String = "11", district: String = "111", area: String = "0") =
        call(deviceId, "Action", "add_profile_post", "PostId", "0", "Title", title, "Details", details, "Price", price,
            "Currency", "1", "CountryId", Common.CountryIdIndia, "StateId", state, "DistrictId", district, "CityId",
            if (area == "0") "0" else "1111", "CityName", "Town", "AreaId", area, "Pincode", "560001").getString("PostId")

    /** Posts an Action to the server as another device's app would. */
    private fun call(deviceId: String, vararg fields: String): JSONObject {
        // Prefixes WSParam and DeviceId, pairs up the fields and URL-encodes them, such as
        // Action=close_profile_post&PostId=5; fields must come in name-value pairs, or indexing
        // the last chunk fails.
        val form = (listOf("WSParam", Common.WsParam, "DeviceId", deviceId) + fields).chunked(2)
            .joinToString("&") { URLEncoder.encode(it[0], "UTF-8") + "=" + URLEncoder.encode(it[1], "UTF-8") }
        // Setting doOutput makes the request a POST with the form as its body.
        val connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(form.toByteArray()) }
        // Reads the whole reply as one JSON object; newPost takes PostId from it.
        return JSONObject(connection.inputStream.use { String(it.readBytes()) })
    }
}
