/*
 * Drives the product list screen against a stub backend seeded before each test: searching, tag
 * suggestions, sorting, choosing a place by hand or by current location, the sellers of a product,
 * its photos and the tag picker. Each test launches ActivityProductList through AppHost, acts on
 * its views and dialogs, and then either waits for the RecyclerView to reach an expected row count
 * or records the search requests the server receives. The seeded data makes outcomes predictable:
 * shop 301 is in district 111 with rating 4.5, shop 302 is in district 121 with rating 3.0, and
 * the two Basmati Rice rows share one ProductId.
 */
package com.calrovex.buyerswall

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.ui.ActivityProductList
import com.calrovex.buyerswall.ui.ActivityProductListDetail
import com.calrovex.buyerswall.business.CustomAutoCompleteTextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Product search, sorting and place, and the sellers of a product. */
@RunWith(RobolectricTestRunner::class)
class ProductSearchTest {
    /**
     * The shared stub server; reset() clears it before every test so rows from one test do not
     * reach the next.
     */
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Request fields captured by the handler that recordSearches installs. Additions lock the list
     * because that handler runs apart from the test's own code.
     */
    private val asked = ArrayList<Map<String, String>>()

    @Before
    fun reset() {
        AppHost.resetServer()
        // The profile row matched by the device_id that is written to the preferences just below.
        server.store.insert("profiles", "DeviceId", "dev-1", "ProfileId", "501", "ProfileName", "Asha Rao", "CurrencyId", "1")
        // commit() writes synchronously, so getUserData reads these values straight after.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit().putString("device_id", "dev-1")
            .putString("profileName", "Asha Rao").putString("Login", "Yes").putString("countryId", Common.CountryIdIndia)
            .putString("CountryName", "India").commit()
        // Loads the stored session into Common before any screen is launched.
        Common.getUserData(context)
        shop("301", "Rao Stores", "11", "111", "4.5")
        shop("302", "Pune Grocers", "12", "121", "3.0")
        // Both Basmati rows end up with ProductId P401. The first has no earlier match, so it gets
        // "P" plus its id, and the second reuses that value through product().
        product("301", "401", "Basmati Rice", "120.00", "100.00", "Golden Grain")
        product("302", "402", "Basmati Rice", "125.00", "125.00", "Golden Grain")
        product("302", "403", "Brown Rice", "90.00", "80.00", "Sunfield")
    }

    /**
     * Every shop belongs to profile 900, not to the signed-in profile 501, and sits in area
     * "Central". That area name is the one the seller row shows in brackets.
     */
    private fun shop(id: String, name: String, state: String, district: String, rating: String) = server.store.insert("businesses", "BusinessId", id,
        "BusinessName", name, "ProfileId", "900", "CountryId", Common.CountryIdIndia, "StateId", state, "DistrictCountyId", district, "AvgRating", rating,
        "AreaName", "Central")

    private fun product(business: String, id: String, name: String, mrp: String, sale: String, brand: String) {
        // Looks for a row that already has this product name, so that the same product sold by two
        // shops shares one ProductId. For example, Brown Rice (403) finds none and gets P403.
        val same = server.store.find("products", "ProductName", name)
        server.store.insert("products", "BusinessXProductId", id, "BusinessId", business, "ProductId", same?.get("ProductId") ?: "P$id",
            "ProductName", name, "BrandName", brand, "ManufacturerName", "Sunfield Foods", "ProductMRP", mrp, "SaleRate", sale,
            "UnitPrice", sale, "UnitPriceCurrencyId", "1", "Tags", "organic")
    }

    /** The texts of a row that are not hidden (rows here are not attached to a window). */
    private fun texts(view: View): List<String> = when {
        // A hidden view drops its whole subtree. Blank TextViews are dropped, and the children of
        // a group are flattened in order.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Runs everything queued on the main looper. Clicks that post work need this before their
     * dialogs exist.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Sets the query and presses the search icon, which starts the search.
     */
    private fun search(screen: ActivityProductList, text: String) {
        screen.findViewById<CustomAutoCompleteTextView>(R.id.filter).setText(text)
        screen.findViewById<ImageView>(R.id.iv_search).performClick()
    }

    /** The product names listed, once the list has count rows. */
    private fun names(screen: ActivityProductList, count: Int): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the adapter has exactly count items and the list is shown, so a stale list
        // with another count is not read.
        AppHost.runUntil { list.adapter?.itemCount == count && list.isShown }
        // Rows are not attached to a window here, so the list is measured and laid out by hand.
        // Without this, childCount stays zero and no names are read.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_productname).text.toString() }
    }

    @Test
    fun searchingListsTheProductsSoldWithTheirDetails() {
        val screen = AppHost.launch(ActivityProductList::class.java)
        search(screen, "rice")
        // Both rice products match "rice", and the expected order has Brown Rice first.
        assertEquals(listOf("Brown Rice", "Basmati Rice"), names(screen, 2))
        val row = screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(1)
        // Row 1 is Basmati Rice. It is expected to show ₹100, the sale and unit price seeded at
        // shop 301, rather than shop 302's 125.00.
        val shown = listOf(R.id.tv_manufacturere_title, R.id.tv_brand_title, R.id.tv_unitprice_value).map { row.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Manufacturer: Sunfield Foods", "Brand: Golden Grain", "₹100"), shown)
        search(screen, "quinoa")
        // "quinoa" matches no seeded product, so the screen is expected to show its no-result
        // label.
        AppHost.runUntil { screen.findViewById<TextView>(R.id.txt_noresult).isShown }
        assertTrue(AppHost.visibleTexts(screen.window.decorView).contains("No results found"))
    }

    @Test
    fun typingSuggestsTags() {
        val screen = AppHost.launch(ActivityProductList::class.java)
        val filter = screen.findViewById<CustomAutoCompleteTextView>(R.id.filter)
        // The text is typed in two steps, so a further text change follows the first. "organic" is
        // the Tags value of every seeded product, and it becomes the first suggestion.
        filter.setText("or")
        filter.append("g")
        AppHost.runUntil { filter.adapter?.count ?: 0 > 0 }
        assertEquals("organic", filter.adapter.getItem(0).toString())
    }

    @Test
    fun theSortChoiceAndThePlaceChangeWhatIsListed() {
        // The location dialog takes its countries from Common's lists, which are filled here as if
        // a splash screen had loaded them.
        countries()
        val screen = AppHost.launch(ActivityProductList::class.java)
        search(screen, "rice")
        assertEquals(listOf("Brown Rice", "Basmati Rice"), names(screen, 2))
        screen.findViewById<TextView>(R.id.tvsortby).performClick()
        val sheet = ShadowDialog.getLatestDialog() as Dialog
        // The radio buttons are checked directly and then the apply button is pressed. The
        // expected order follows the seeded ratings: 4.5 for shop 301, which sells Basmati Rice,
        // against 3.0 for shop 302.
        sheet.findViewById<RadioButton>(R.id.rb_rating).isChecked = true
        sheet.findViewById<RadioButton>(R.id.rb_descending).isChecked = true
        sheet.findViewById<Button>(R.id.bt_apply).performClick()
        // Basmati Rice is sold by the best rated shop
        assertEquals(listOf("Basmati Rice", "Brown Rice"), names(screen, 2))
        screen.findViewById<TextView>(R.id.tv_selectlocation).performClick()
        idle()
        val choice = ShadowAlertDialog.getLatestAlertDialog()
        // The location label opens a two-item alert. Item 0 uses the current location and item 1
        // lets the user choose by hand.
        assertEquals("Select Location", shadowOf(choice).title)
        assertEquals(listOf("Select Current Location", "Select Manually"), shadowOf(choice).items.map { it.toString() })
        // "Select Manually" opens the location dialog: state, then the district label asks for its districts
        shadowOf(choice).clickOnItem(1)
        idle()
        val place = ShadowDialog.getLatestDialog() as Dialog
        val states = place.findViewById<Spinner>(R.id.spinner_SelectState)
        // A count above one is awaited because the first entry is a placeholder, which another
        // test shows as "Select".
        assertTrue(AppHost.runUntil { states.adapter?.count ?: 0 > 1 })
        // Spinner positions come from the activity's stateNames and districtNames lists, so those
        // lists are expected to match the spinner order.
        states.setSelection(screen.stateNames.indexOf("Karnataka"))
        place.findViewById<View>(R.id.tv_spinner_SelectDistrict).performClick()
        val districts = place.findViewById<Spinner>(R.id.spinner_SelectDistrict)
        assertTrue(AppHost.runUntil { districts.adapter?.count ?: 0 > 1 })
        districts.setSelection(screen.districtNames.indexOf("Bengaluru Urban"))
        place.findViewById<View>(R.id.asloc_btn_save).performClick()
        // Only shop 301 is in district 111, so Basmati Rice remains and Brown Rice, sold only by
        // shop 302, drops out.
        assertEquals(listOf("Basmati Rice"), names(screen, 1))
        assertEquals("Bengaluru Urban, Karnataka, India", screen.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).subtitle.toString())
    }

    /** The countries the splash loaded. */
    private fun countries() {
        // A single country, India, under Common.CountryIdIndia, which is the id the shops and
        // saved places use.
        Common.arr_countryobjs = arrayListOf(com.calrovex.buyerswall.data.Country(Common.CountryIdIndia, "India", "91", "10"))
        Common.arr_countrynames = arrayListOf("India")
        Common.arr_countryids = arrayListOf(Common.CountryIdIndia)
    }

    /** What the location dialog saved: Bengaluru Urban in Karnataka, India. */
    private fun savedPlace() = context.getSharedPreferences("PREFERENCE_LOCATIONTAG", 0).edit().putString("selected_type_of_location", "manual")
        .putString("selected_country_id", Common.CountryIdIndia).putString("selected_country_name", "India").putString("selected_state_id", "11")
        .putString("selected_state_name", "Karnataka").putString("selected_district_id", "111").putString("selected_district_name", "Bengaluru Urban").commit()

    /** Opens the location dialog by "Select Manually" from the Select Location label, once its states have loaded. */
    private fun placeDialog(screen: ActivityProductList): Dialog {
        screen.findViewById<TextView>(R.id.tv_selectlocation).performClick()
        idle()
        // Item 1 is "Select Manually". The looper is idled after each click so that the next
        // dialog exists before it is fetched.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        val place = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(AppHost.runUntil { place.findViewById<Spinner>(R.id.spinner_SelectState).adapter?.count ?: 0 > 1 })
        return place
    }

    /** The search requests the server sees from now on; it answers them with no products. */
    private fun recordSearches() = server.on("loadmoresearchproduct") { request, _ ->
        synchronized(asked) { asked.add(HashMap(request.fields)) }
        com.calrovex.buyerswall.stub.BackendServer.failure("No products")
    }

    @Test
    fun aSavedStateTheServerNoLongerListsLeavesContinueWorking() {
        countries()
        savedPlace()
        // Drops state 11 from the server's states, so the saved state id matches none that the
        // dialog loads.
        server.store.reference("states").removeIf { it["StateId"] == "11" }
        val screen = AppHost.launch(ActivityProductList::class.java)
        val place = placeDialog(screen)
        // Lets the states reply arrive. With state 11 missing, the spinner is expected to stay on
        // its placeholder.
        AppHost.runUntil(300) { false }
        assertEquals("Select", place.findViewById<Spinner>(R.id.spinner_SelectState).selectedItem)
        place.findViewById<View>(R.id.asloc_btn_save).performClick()
        idle()
        assertTrue(!place.isShowing)
        // Saving with only the placeholder chosen stores "0" as the state id, and the dialog still
        // closes.
        assertEquals("0", context.getSharedPreferences("PREFERENCE_LOCATIONTAG", 0).getString("selected_state_id", ""))
    }

    @Test
    fun aStatePickedWhileAnotherCountrysStatesLoadLeavesTheDialogWorking() {
        countries()
        // A second country at position 1, so choosing it in the country spinner asks for other
        // states.
        Common.arr_countryobjs.add(com.calrovex.buyerswall.data.Country("2", "United Kingdom", "44", "10"))
        Common.arr_countrynames.add("United Kingdom")
        Common.arr_countryids.add("2")
        val screen = AppHost.launch(ActivityProductList::class.java)
        val place = placeDialog(screen)
        val held = java.util.concurrent.CountDownLatch(1)
        // This handler blocks up to ten seconds on the latch, holding the states reply for the
        // newly chosen country until countDown.
        server.on("getstatelist") { request, store ->
            held.await(10, java.util.concurrent.TimeUnit.SECONDS)
            mapOf("status" to "true", "data" to mapOf("dtData" to store.where("states", "CountryId", request.get("CountryId"))))
        }
        place.findViewById<Spinner>(R.id.sp_country).setSelection(1)
        idle()
        // the state list is emptied while its reply is held; a row of the old list is picked meanwhile
        val states = place.findViewById<Spinner>(R.id.spinner_SelectState)
        // Picks row 1 while the reply is held. The old list has been emptied by then, and the
        // dialog must survive the pick.
        states.setSelection(1)
        AppHost.runUntil(300) { false }
        held.countDown()
        assertTrue(AppHost.runUntil { states.adapter?.count ?: 0 > 1 })
        // Once released, the reply for country 2 is expected to fill the list, with "England" at
        // row 1.
        assertEquals("England", states.adapter.getItem(1))
    }

    @Test
    fun clearingThePlaceSearchesWithoutItsDistrict() {
        savedPlace()
        val screen = AppHost.launch(ActivityProductList::class.java)
        search(screen, "rice")
        // With district 111 saved, the search finds only the product of shop 301.
        assertEquals(listOf("Basmati Rice"), names(screen, 1))
        recordSearches()
        screen.findViewById<View>(R.id.tv_cancel_location).performClick()
        assertTrue(AppHost.runUntil { asked.isNotEmpty() })
        // Clearing the place resends the current search text with DistrictId "0".
        assertEquals(listOf("rice", "0"), asked.last().let { listOf(it["SearchText"], it["DistrictId"]) })
    }

    @Test
    fun aPlaceChosenByHandKeepsTheSearch() {
        countries()
        val screen = AppHost.launch(ActivityProductList::class.java)
        // "x" matches nothing, so the test waits for the no-result label before recording starts.
        search(screen, "x")
        AppHost.runUntil { screen.findViewById<TextView>(R.id.txt_noresult).isShown }
        recordSearches()
        val place = placeDialog(screen)
        place.findViewById<Spinner>(R.id.spinner_SelectState).setSelection(screen.stateNames.indexOf("Karnataka"))
        place.findViewById<View>(R.id.asloc_btn_save).performClick()
        assertTrue(AppHost.runUntil { asked.isNotEmpty() })
        assertEquals("x", screen.findViewById<CustomAutoCompleteTextView>(R.id.filter).text.toString())
        // After a state is saved by hand, the filter keeps "x", and the request carries that text
        // with StateId 11.
        assertEquals(listOf("x", "11"), asked.last().let { listOf(it["SearchText"], it["StateId"]) })
    }

    @Test
    fun aProductOpensItsSellersInThePlaceAndASellerOpensItsPage() {
        // what the location dialog saved: Bengaluru's district
        context.getSharedPreferences("PREFERENCE_LOCATIONTAG", 0).edit().putString("selected_type_of_location", "manual")
            .putString("selected_country_id", Common.CountryIdIndia).putString("selected_district_id", "111").commit()
        val screen = AppHost.launch(ActivityProductList::class.java)
        search(screen, "basmati")
        names(screen, 1)
        screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.ll_parent).performClick()
        val detail = AppHost.follow(screen) as ActivityProductListDetail
        // The detail screen receives the district of the saved place, so the sellers it loads are
        // limited to it.
        assertEquals("111", detail.intent.getStringExtra("DistrictId"))
        assertEquals("Basmati Rice", detail.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).title.toString())
        val sellers = detail.findViewById<ListView>(R.id.list_sellers)
        AppHost.runUntil { sellers.adapter?.count ?: 0 > 0 }
        // Gives any later replies time to land before the row and count are checked.
        AppHost.runUntil(1000) { false }
        // only the seller in the chosen district
        assertEquals(listOf("Rao Stores (Central)", "₹100", "₹120"), texts(sellers.adapter.getView(0, null, sellers)))
        assertEquals(1, sellers.adapter.count)
        sellers.adapter.getView(0, null, sellers).findViewById<View>(R.id.tv_business).performClick()
        val page = shadowOf(detail).nextStartedActivity
        assertEquals(ActivityBusinessName::class.java.name, page.component!!.className)
        // The seller row's business label opens that shop's page with its BusinessId under the key
        // BUSINESSID.
        assertEquals("301", page.getStringExtra("BUSINESSID"))
    }

    @Test
    fun aProductPhotoOpensInTheImagePager() {
        // A default image for row 403, Brown Rice at shop 302.
        server.store.insert("product_images", "ImageId", "71", "BusinessXProductId", "403", "ImageName", "71_p.jpeg", "isDefaultImage", "1")
        val screen = AppHost.launch(ActivityProductList::class.java)
        search(screen, "brown")
        names(screen, 1)
        screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.ImgView_BusinessImg).performClick()
        val pager = ShadowDialog.getLatestDialog().findViewById<androidx.viewpager.widget.ViewPager>(R.id.pager)
        // The pager URL is Common.ProfileImage, then the product folder, the BusinessId 302, the
        // BusinessXProductId 403 and the image name.
        assertEquals(listOf(Common.ProfileImage + "Business_Images/Products/302/403/71_p.jpeg"),
            (pager.adapter as ActivityProductList.CustomPagerAdapter_).mResources)
    }

    @Test
    fun aRefusedSellerListShowsNoSellers() {
        // Every seller-details request fails, so the detail screen gets no seller rows.
        server.on("loadsearchedproductdetails") { _, _ -> com.calrovex.buyerswall.stub.BackendServer.failure("Service unavailable") }
        val screen = AppHost.launch(ActivityProductList::class.java)
        search(screen, "brown")
        names(screen, 1)
        screen.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.ll_parent).performClick()
        val detail = AppHost.follow(screen) as ActivityProductListDetail
        // Waits long enough for the failed reply to be handled before the seller list is checked.
        AppHost.runUntil(2000) { false }
        assertEquals(0, detail.findViewById<ListView>(R.id.list_sellers).adapter?.count ?: 0)
        // the product's own details stay, though it has no photo
        assertTrue(AppHost.visibleTexts(detail.window.decorView).containsAll(listOf("Brown Rice", "Brand: Sunfield", "Sellers")))
    }

    /** FragmentBusinessTypesTags_ is opened by nothing; started here with the arguments its code reads. */
    @Test
    fun theTagPickerAddsTheCheckedTagsAsChips() {
        val host = AppHost.launch(ActivityProductList::class.java)
        val chips = com.calrovex.buyerswall.data.PredicateLayout(host)
        val names = ArrayList<String>()
        val ids = ArrayList<String>()
        // The picker fills the chip layout and the two lists passed to it; the assertions read
        // them afterwards.
        val picker = com.calrovex.buyerswall.ui.FragmentBusinessTypesTags_(host, chips, names, ids)
        picker.arguments = android.os.Bundle().apply {
            putString("Title", "Select Category")
            // The tag string lists id:name pairs separated by "~". Here "2:basmati~1:organic"
            // gives the rows basmati (id 2) and organic (id 1), so checking row 1 adds "organic"
            // and "1".
            putSerializable("Arr_main_cat_api", arrayListOf(com.calrovex.buyerswall.data.DeptMainCat("Grocery",
                arrayListOf(com.calrovex.buyerswall.data.MainCat("Rice", "0", ArrayList(), "2:basmati~1:organic")))))
        }
        picker.show(host.supportFragmentManager, "tags")
        idle()
        // Each row is a fresh view built by the adapter, because the dialog's lists are not laid
        // out in this test.
        fun row(list: Int, index: Int): View = picker.requireView().findViewById<ListView>(list).let { it.adapter.getView(index, null, it) }
        // The category row of the department must be clicked before the tag list has rows.
        row(R.id.list, 0).performClick()
        row(R.id.list_maincat, 0).performClick()
        assertEquals("organic", row(R.id.list_tags, 1).findViewById<TextView>(R.id.tvContent).text.toString())
        row(R.id.list_tags, 1).findViewById<View>(R.id.chbContent).performClick()
        assertEquals(listOf("organic"), names)
        assertEquals(listOf("1"), ids)
        assertEquals(listOf("organic"), texts(chips))
    }

    @Test
    @org.robolectric.annotation.Config(shadows = [PlaceGeocoder::class])
    fun theCurrentLocationReplacesTheChosenDistrict() {
        // Jasmine Rice is sold only by shop 301 in district 111, outside the saved district 121.
        product("301", "404", "Jasmine Rice", "95.00", "90.00", "Golden Grain")
        // what the location dialog saved: Pune's district
        context.getSharedPreferences("PREFERENCE_LOCATIONTAG", 0).edit().putString("selected_type_of_location", "manual")
            .putString("selected_country_id", Common.CountryIdIndia).putString("selected_district_id", "121").commit()
        // Location permissions are granted and a last known GPS fix is set, so "Select Current
        // Location" can read a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION)
        val location = android.location.Location(android.location.LocationManager.GPS_PROVIDER).apply { latitude = 12.97; longitude = 77.64 }
        shadowOf(context.getSystemService(android.location.LocationManager::class.java)).apply {
            setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location)
        }
        val screen = AppHost.launch(ActivityProductList::class.java)
        search(screen, "rice")
        assertEquals(listOf("Brown Rice", "Basmati Rice"), names(screen, 2))
        screen.findViewById<TextView>(R.id.tv_selectlocation).performClick()
        idle()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The current location drops the district filter, so all three products are listed. The
        // label shows "50 Km around" and the address line from PlaceGeocoder, and
        // selected_district_id is reset to "0".
        assertEquals(listOf("Jasmine Rice", "Brown Rice", "Basmati Rice"), names(screen, 3))
        assertEquals("50 Km around 12 CMH Road, Indiranagar ", screen.findViewById<TextView>(R.id.tv_location).text.toString())
        assertEquals("0", context.getSharedPreferences("PREFERENCE_LOCATIONTAG", 0).getString("selected_district_id", ""))
    }

    @Test
    fun withoutAConnectionNoTagsAreAskedFor() {
        val screen = AppHost.launch(ActivityProductList::class.java)
        // A null active network makes the device look offline to code that checks
        // ConnectivityManager.
        shadowOf(context.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val filter = screen.findViewById<CustomAutoCompleteTextView>(R.id.filter)
        filter.setText("or")
        filter.append("g")
        assertEquals("No internet connection", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        AppHost.runUntil(1000) { false }
        // Typing while offline only shows a toast; no request is made and the filter never gets an
        // adapter.
        assertEquals(null, filter.adapter)
    }
}

/** The device's geocoder here: every position is one street in Bengaluru. */
@org.robolectric.annotation.Implements(android.location.Geocoder::class)
class PlaceGeocoder {
    @org.robolectric.annotation.Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<android.location.Address> =
        listOf(android.location.Address(java.util.Locale.ENGLISH).apply { setAddressLine(0, "12 CMH Road, Indiranagar"); locality = "Bengaluru" })
}
