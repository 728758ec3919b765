/*
 * Drives the business search tab, the tag page, the shortlist, call requests and the two map
 * screens under Robolectric, against AppHost's local server. Each test seeds data through signIn,
 * which writes a profile row and preferences, and register, which POSTs a business. It then opens
 * screens with launch, follow or a direct build and polls with runUntil, because the app's
 * requests finish asynchronously. Checks cover both what the screen shows and the rows in the
 * server's store. PlaceGeocoder replaces the platform Geocoder for every test here.
 */
package com.calrovex.buyerswall

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.business.ActivityBusinessTagSearch
import com.calrovex.buyerswall.business.ActivityMyBusiness
import com.calrovex.buyerswall.business.ActivityRegisterBusiness_
import com.calrovex.buyerswall.business.ActivityShortlistedBusiness
import com.calrovex.buyerswall.business.MyBusinesses
import com.calrovex.buyerswall.business.maps.FragmentMapDummy
import com.calrovex.buyerswall.business.maps.TestDragMarker
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.google.gson.Gson
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.navigation.FragmentSearchBusinessService_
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/** The Business & Services tab, tag search, shortlist, call requests and the maps. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [BusinessSearchTest.PlaceGeocoder::class])
class BusinessSearchTest {
    /**
     * Reading the lazy server here starts it and sets its system properties before any activity of
     * the test is created.
     */
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // The server is a process-wide object, so its rows, handlers and the saved preferences are
        // cleared before each test so that no test sees another's data.
        AppHost.resetServer()
    }

    @Test
    fun tabFindsBusinessesByTextAndTagPageByPageAndOpensOne() {
        // The owner signs in first; register posts with the same device id as the profile row
        // written here.
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        // Twelve businesses in all, so the first load shows 10 and scrolling must bring the count
        // to 12.
        for (i in 1..11) register("dev-1", "Shop $i", "hardware")
        val rao = register("dev-1", "Rao Stores", "groceries,rice")
        // a photo of the shop, as add_business_images keeps it
        server.store.insert("business_images", "ImageId", "901", "BusinessId", rao, "OriginalImageName", "901_business.jpeg",
            "ThumbImageName", "901_business.jpeg", "IsDefaultImage", "True")
        // Switching to a second profile makes the tab show businesses that the viewer does not
        // own.
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        val tab = openTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter?.itemCount == 10 })
        // The business registered last is expected in the first row.
        assertEquals("Rao Stores", rowText(list, 0, R.id.tv_businesname))
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ImgView_BusinessImg).performClick()
        // The pager holds one page because exactly one image row was inserted for that business.
        assertEquals(1, ShadowDialog.getLatestDialog().findViewById<ViewPager>(R.id.pager).adapter!!.count)
        ShadowDialog.getLatestDialog().dismiss()
        // scrolling to the last row asks for the next page
        assertTrue(AppHost.runUntil { list.scrollBy(0, 400); list.adapter?.itemCount == 12 })

        val filter = tab.view!!.findViewById<AutoCompleteTextView>(R.id.filter)
        // A partial word fills the autocomplete with matching tags; only one seeded tag starts
        // with these letters.
        filter.setText("gro")
        assertTrue(AppHost.runUntil { filter.adapter != null && filter.adapter.count == 1 })
        assertEquals("groceries", filter.adapter.getItem(0))
        filter.setText("groceries")
        // Searching the full tag narrows the list to the single business carrying it.
        tab.view!!.findViewById<View>(R.id.iv_search).performClick()
        assertTrue(AppHost.runUntil { list.adapter?.itemCount == 1 })
        assertEquals("groceries, rice", rowText(list, 0, R.id.llParentlayout))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The started intent is only read from the shadow, not launched, so only its target and
        // extra are checked.
        val page = shadowOf(tab.requireActivity()).nextStartedActivity
        assertEquals(ActivityBusinessName::class.java.name, page.component!!.className)
        assertEquals(rao, (page.getSerializableExtra("myBusiness") as MyBusinesses).businessId)
    }

    @Test
    fun theLocationDialogNarrowsTheTabToAState() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        register("dev-1", "Rao Stores", "groceries")
        // Overrides the default place string, so this business sits in a different state from the
        // first.
        register("dev-1", "Pune Traders", "hardware", "StateId=12&DistrictCountyId=121&CityId=1211&AreaId=12111")
        val tab = openTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter?.itemCount == 2 })
        tab.view!!.findViewById<View>(R.id.tv_location).performClick()
        // The second item of the location menu opens the dialog with the state spinner.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val dialog = ShadowDialog.getLatestDialog()
        val states = dialog.findViewById<Spinner>(R.id.spinner_SelectState)
        // The states load from the server, so the test waits until the wanted name appears before
        // selecting it.
        assertTrue(AppHost.runUntil { (0 until (states.adapter?.count ?: 0)).any { states.adapter.getItem(it) == "Maharashtra" } })
        states.setSelection((0 until states.adapter.count).first { states.adapter.getItem(it) == "Maharashtra" })
        dialog.findViewById<View>(R.id.asloc_btn_save).performClick()
        // After saving, only the business in the chosen state remains, and the label shows the
        // state followed by the country.
        assertTrue(AppHost.runUntil { list.adapter?.itemCount == 1 })
        assertEquals("Pune Traders", rowText(list, 0, R.id.tv_businesname))
        assertEquals("Maharashtra, India", tab.view!!.findViewById<TextView>(R.id.tv_location).text.toString())
    }

    @Test
    fun tagChipOpensTheTagsBusinesses() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val rao = register("dev-1", "Rao Stores", "groceries,rice")
        register("dev-1", "Iyer Hardware", "hardware")
        // Built directly from an intent carrying BUSINESSID rather than through AppHost.launch.
        val page = Robolectric.buildActivity(ActivityBusinessName::class.java,
            Intent(context, ActivityBusinessName::class.java).putExtra("BUSINESSID", rao)).setup().get()
        // The tag chips appear only after the business page's data arrives.
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(page.window.decorView).contains("rice") })
        val chips = page.findViewById<android.view.ViewGroup>(R.id.lltags)
        (0 until chips.childCount).map { chips.getChildAt(it).findViewById<TextView>(R.id.filter) }.first { it.text == "rice" }.performClick()
        // A 500 ms quiet window ends following once the tag search screen has started nothing
        // further.
        val search = AppHost.follow(page, 500)
        assertTrue(search is ActivityBusinessTagSearch)
        assertTrue(AppHost.runUntil { texts(search).contains("Rao Stores") })
        // The business without the clicked tag must not appear.
        assertTrue(!texts(search).contains("Iyer Hardware"))
    }

    @Test
    fun heartShortlistsAndTheShortlistListsRemovesAndOpens() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val rao = register("dev-1", "Rao Stores", "groceries")
        val other = register("dev-1", "Iyer Hardware", "hardware")
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        val tab = openTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter?.itemCount == 2 })
        for (row in 0..1) {
            // A row has no view holder until it is laid out, so each row is scrolled into view and
            // awaited before its heart is clicked.
            list.scrollToPosition(row)
            assertTrue(AppHost.runUntil { list.findViewHolderForAdapterPosition(row) != null })
            list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<View>(R.id.iv_shortlist).performClick()
        }
        // Both hearts must reach the server as shortlist rows for the viewer's profile.
        assertTrue(AppHost.runUntil { server.store.where("shortlists", "ProfileId", "503").size == 2 })

        // The flag is a static field, so the value stays set for any later test in the same
        // process.
        ActivityShortlistedBusiness.changesInshortlisOrcall = true
        // the shortlist is not paged: a page size smaller than the list hides none of it
        val pageSize = Common.itemPerPage
        // A page size of 1 is set before launch and restored in the finally block, so a failed
        // assertion does not leave other tests with the changed size.
        Common.itemPerPage = "1"
        val shortlist = AppHost.launch(ActivityShortlistedBusiness::class.java)
        val rows = shortlist.findViewById<ListView>(R.id.listbusiness)
        try {
            assertTrue(AppHost.runUntil { rows.adapter?.count == 2 })
            // Runs the looper a further second with no exit condition, so any extra load would
            // have had time to change the count.
            AppHost.runUntil(1000) { false }
            assertEquals(2, rows.adapter.count)
        } finally {
            Common.itemPerPage = pageSize
        }
        assertTrue(texts(shortlist).contains("Iyer Hardware"))
        // Clicking the heart in the first row removes that business; the store check shows this
        // row held the second business.
        rows.getChildAt(0).findViewById<View>(R.id.iv_shortlist).performClick()
        assertTrue(AppHost.runUntil { rows.adapter.count == 1 })
        assertEquals(listOf(rao), server.store.where("shortlists", "ProfileId", "503").map { it["BusinessId"] })
        // The list rebuilds its rows after the removal, so the test waits for a child before
        // clicking it.
        AppHost.runUntil { rows.getChildAt(0) != null }
        rows.getChildAt(0).performClick()
        val page = shadowOf(shortlist).nextStartedActivity
        assertEquals(ActivityBusinessName::class.java.name, page.component!!.className)
        assertEquals(rao, (page.getSerializableExtra("myBusiness") as MyBusinesses).businessId)
    }

    @Test
    fun callRequestFromTheTabReachesTheOwner() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val rao = register("dev-1", "Rao Stores", "groceries")
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        val tab = openTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter?.itemCount == 1 })
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The click sends the call request for the only row.
        row.findViewById<View>(R.id.ll_callbackreq).performClick()
        assertTrue(AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Request Submitted" })
        // The icon's tag becomes "1" once the request succeeds.
        assertEquals("1", row.findViewById<View>(R.id.iv_requestcall).tag)
        val call = server.store.table("call_requests").single()
        // The store keeps every field as a string, including the false flag.
        assertEquals(listOf(rao, "503", "false"), listOf(call["BusinessId"], call["RequestByProfileId"], call["CallBackDone"]))
        val note = server.store.where("notifications", "ToProfileId", "501").single()
        // The owner, not the requester, receives the notification; both values are compared as
        // stored strings.
        assertEquals(listOf("3", "0"), listOf(note["RedirectType"], note["IsRead"]))
    }

    @Test
    fun tabRefusalsAndNoConnection() {
        signIn("dev-3", "503", "Meena Iyer", "9000000003")
        // Every search request now fails; the reset before the next test restores the handlers.
        server.on("loadmoresearchbusiness") { _, _ -> com.calrovex.buyerswall.stub.BackendServer.failure("Refused") }
        val tab = openTab()
        // The condition is always false, so this just runs the looper for the full 1.5 s.
        AppHost.runUntil(1500) { false }
        assertEquals(null, tab.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter)
        // With no active network, the search click shows the toast instead of reaching the server.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        tab.view!!.findViewById<View>(R.id.iv_search).performClick()
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun viewOnMapShowsTheBusinessMarkerAndPlaceSearch() {
        // Turns on the GPS provider in the shadow LocationManager before the map screen opens.
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        register("dev-1", "Rao Stores", "groceries")
        val tab = openTab()
        val list = tab.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil { list.adapter?.itemCount == 1 })
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_viweonmap).performClick()
        // The cast fails if the chain of started activities ends anywhere but the map.
        val map = AppHost.follow(tab.requireActivity(), 500) as FragmentMapDummy
        assertTrue(texts(map).containsAll(listOf("Rao Stores", "12 Main Road Indiranagar Bengaluru Karnataka India-560038")))

        val search = map.findViewById<AutoCompleteTextView>(R.id.autocomplete)
        // Suggestions come from the places path that AppHost points at the server.
        search.setText("indira")
        assertTrue(AppHost.runUntil { search.adapter.count == 1 })
        assertEquals("Indiranagar, Bengaluru, Karnataka, India", search.adapter.getItem(0))
    }

    @Test
    fun placeIsPickedOnTheLocationMapBySearchTapOrDrag() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val rao = register("dev-1", "Rao Stores", "groceries")
        val myBusiness = AppHost.launch(ActivityMyBusiness::class.java)
        val rows = myBusiness.findViewById<ListView>(R.id.listbusiness)
        assertTrue(AppHost.runUntil { rows.childCount == 1 })
        rows.getChildAt(0).findViewById<View>(R.id.image_editbusiness).performClick()
        // The edit click only records the form's intent, so the form is launched from it.
        val form = AppHost.launch(ActivityRegisterBusiness_::class.java, shadowOf(myBusiness).nextStartedActivity)
        form.findViewById<View>(R.id.btn_SetLocation).performClick()
        // The location button starts the picker for a result; the recorded request supplies the
        // picker's intent.
        val request = shadowOf(form).nextStartedActivityForResult
        val picker = AppHost.launch(TestDragMarker::class.java, request.intent)
        // The picker starts at the latitude that register stored.
        assertEquals(12.97, TestDragMarker.latitude, 1e-6)
        picker.findViewById<TextView>(R.id.etLocation).text = "Kothrud"
        // The typed name goes through PlaceGeocoder, which knows only this name and returns 18.5,
        // 73.8.
        picker.findViewById<View>(R.id.tvsearch).performClick()
        assertEquals(listOf(18.5, 73.8), listOf(TestDragMarker.latitude, TestDragMarker.longitude))

        val surface = picker.supportFragmentManager.findFragmentById(R.id.map)!!.view!!
        val x = surface.width / 2f
        val y = surface.height / 2f
        // 16 dp converted to pixels with the display density.
        val pin = 16 * context.resources.displayMetrics.density
        // Presses 16 dp above the map's centre, drags 60 px left and releases; the test then
        // expects a point further west and north.
        touch(surface, MotionEvent.ACTION_DOWN, x, y - pin)
        touch(surface, MotionEvent.ACTION_MOVE, x - 60, y - pin)
        touch(surface, MotionEvent.ACTION_UP, x - 60, y - pin)
        // Runs the looper for 300 ms so the drag is handled before the coordinates are read.
        AppHost.runUntil(300) { false }
        assertTrue(TestDragMarker.longitude < 73.8 && TestDragMarker.latitude > 18.5)
        // A tap below and right of the centre is expected to move the point south and east.
        touch(surface, MotionEvent.ACTION_DOWN, x + 80, y + 80)
        touch(surface, MotionEvent.ACTION_UP, x + 80, y + 80)
        assertTrue(TestDragMarker.latitude < 18.5 && TestDragMarker.longitude > 73.8)
        picker.findViewById<View>(R.id.bt_setlocation).performClick()
        assertTrue(picker.isFinishing)
        // The result comes back cancelled with no data, yet the check after submit expects the
        // saved coordinates to equal the picker's static latitude and longitude.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        form.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(AppHost.runUntil { form.isFinishing })
        val business = server.store.find("businesses", "BusinessId", rao)!!
        // The coordinates are compared in Kotlin's default Double-to-string form.
        assertEquals(listOf("${TestDragMarker.latitude}", "${TestDragMarker.longitude}"), listOf(business["Latitude"], business["Longitude"]))
    }

    /** The device's geocoder, which no machine here has: it knows one place. */
    @Implements(Geocoder::class)
    class PlaceGeocoder {
        /**
         * Only the exact name used by the picker test resolves; any other name returns an empty
         * list.
         */
        @Implementation
        fun getFromLocationName(name: String, max: Int): List<Address> =
            if (name != "Kothrud") emptyList() else listOf(Address(Locale.ROOT).apply { latitude = 18.5; longitude = 73.8 })

        /**
         * Reverse lookups always return an empty list.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, max: Int): List<Address> = emptyList()

        companion object {
            @JvmStatic
            @Implementation
            fun isPresent() = true
        }
    }

    private fun touch(view: View, action: Int, x: Float, y: Float) {
        // Down time and event time are the same, with no modifier keys.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    private fun openTab(): FragmentSearchBusinessService_ {
        // Location permissions are granted before the navigation activity starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val navigation = AppHost.launch(ActivityNavigation::class.java)
        // Selects the second tab of the bottom bar, then waits for the tab's fragment to be
        // attached.
        navigation.bottom_bar.selectTabAt(1, true)
        AppHost.runUntil { navigation.supportFragmentManager.findFragmentById(R.id.fragment_container) is FragmentSearchBusinessService_ }
        return navigation.supportFragmentManager.findFragmentById(R.id.fragment_container) as FragmentSearchBusinessService_
    }

    /**
     * Joins the visible texts under the given view with spaces; it throws if the row has no view
     * holder.
     */
    private fun rowText(list: RecyclerView, position: Int, id: Int): String =
        AppHost.visibleTexts(list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)).joinToString(" ")

    private fun texts(activity: Activity) = AppHost.visibleTexts(activity.window.decorView)

    /**
     * Writes the profile row and the preferences that Common.getUserData then loads. commit()
     * writes synchronously, so the loader reads the new values.
     */
    private fun signIn(device: String, profileId: String, name: String, mobile: String) {
        server.store.insert("profiles", "DeviceId", device, "ProfileId", profileId, "ProfileName", name, "MobileNo", mobile,
            "CountryId", Common.CountryIdIndia, "StateId", "0", "AreaName", "", "DistrictId", "0", "DistrictName", "", "CityName", "",
            "PinZip", "", "AddressLine1", "", "AddressLine2", "", "CurrencyId", "1", "eMailAddress", "", "profileImage", "")
        // Stores a one-country list as JSON, plus matching name and id arrays.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit().putString("device_id", device)
            .putString("profileId", profileId).putString("Login", "Yes").putString("profileName", name)
            .putString("countryId", Common.CountryIdIndia)
            .putString(Common.Countries_sp_key, Gson().toJson(listOf(Country(Common.CountryIdIndia, "India", "91", "10"))))
            .putString(Common.CountryNames_sp_key, "[\"India\"]").putString(Common.CountryIds_sp_key, "[\"${Common.CountryIdIndia}\"]").commit()
        Common.getUserData(context)
    }

    /**
     * Returns the new BusinessId from the response. Name and tags are URI-encoded, so a
     * comma-separated tag list reaches the server as one field.
     */
    private fun register(device: String, name: String, tags: String,
                         place: String = "StateId=11&DistrictCountyId=111&CityId=1111&AreaId=11111"): String =
        post(device, "Action=registerbusiness&BusinessId=0&BusinessName=" + Uri.encode(name) +
            "&BusinessAddress=12+Main+Road&ContactNo1=9876543210&$place" +
            "&Pincode=560038&Latitude=12.97&Longitude=77.64&Tags=" + Uri.encode(tags)).getString("BusinessId")

    private fun post(device: String, fields: String): JSONObject {
        val connection = URL(server.url() + "/CallForDataOperations").openConnection() as HttpURLConnection
        connection.doOutput = true
        // Adds WsParam and the device id to every form body.
        connection.outputStream.use { it.write("$fields&WSParam=${Common.WsParam}&DeviceId=$device".toByteArray()) }
        // Reads the whole response body as one JSON object.
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }
}
