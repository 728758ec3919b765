/*
 * Drives the shopping-list screens under Robolectric against the stub server reached through
 * AppHost.server, seeding its store tables and then checking what the screens show and what the
 * store holds afterwards. Each test starts from reset, which clears the server, signs in profile
 * 501 through shared preferences and Common.getUserData, and seeds two shops and three product
 * rows; shop, product and list add more rows as a test needs. Screens fill in asynchronously, so
 * tests poll with AppHost.runUntil and measure and lay out RecyclerViews by hand before reading
 * their child views. Screens opened by a tap are reached through AppHost.follow or through the
 * shadow's next started intent.
 */
package com.calrovex.buyerswall

import android.app.AlertDialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.ActivityAddShoppingList
import com.calrovex.buyerswall.ui.ActivityShoppingList
import com.calrovex.buyerswall.ui.ActivityShoppingListDetailOne
import com.calrovex.buyerswall.ui.ActivityShoppingListDetailTwo
import org.junit.Assert.assertEquals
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

/** Shopping lists and comparing the shops that sell their products. */
@RunWith(RobolectricTestRunner::class)
class ShoppingListTest {
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Runs before any seeding, so every row below lands in a freshly reset store.
        AppHost.resetServer()
        // A spinner's setSelection calls its listener once, at layout, as on a device (not at once as well)
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The server-side profile must match the device id and profile id saved to preferences on
        // the next line, or the screens would load nothing for this user.
        server.store.insert("profiles", "DeviceId", "dev-1", "ProfileId", "501", "ProfileName", "Asha Rao", "CurrencyId", "1")
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit()
            .putString("device_id", "dev-1").putString("profileId", "501").putString("profileName", "Asha Rao").putString("Login", "Yes").commit()
        // Loads the just-committed preferences into Common's fields; the commit must come first,
        // since apply could leave the values unwritten when they are read here.
        Common.getUserData(context)
        // Both shops share the same country, state, district and city ids, so only the location
        // test's extra shop stands apart from them.
        shop("301", "Rao Stores", "Indiranagar")
        shop("302", "City Mart", "Jayanagar")
        // Seeded so that rice in shop 301 gets ProductId P401 and rice in shop 302 reuses P401,
        // while flour becomes P403.
        product("301", "401", "Basmati Rice", "11", "120.00", "100.00")
        product("302", "402", "Basmati Rice", "11", "120.00", "110.00")
        product("301", "403", "Whole Wheat Flour", "12", "60.00", "60.00")
    }

    @After
    fun spinners() {
        // Clears the property so the real-selection behaviour does not carry into test classes
        // that run later in the same process.
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    /**
     * Inserts a business row owned by profile 900, not the signed-in 501, with fixed location ids;
     * it returns the inserted row, which the location test changes with putAll.
     */
    private fun shop(id: String, name: String, area: String) = server.store.insert("businesses", "BusinessId", id, "BusinessName", name,
        "ProfileId", "900", "CountryId", Common.CountryIdIndia, "StateId", "11", "DistrictCountyId", "111", "CityId", "1111",
        "AreaName", area, "CityName", "Bengaluru")

    /** A product a business lists; the same name is the same ProductId. */
    private fun product(business: String, id: String, name: String, section: String, mrp: String, sale: String) {
        // Looks up an earlier row with the same name: inserting rice for 302 after 301 finds P401
        // and reuses it, while a name seen for the first time gets "P" plus its own id, e.g. 403
        // becomes P403.
        val same = server.store.find("products", "ProductName", name)
        server.store.insert("products", "BusinessXProductId", id, "BusinessId", business, "ProductId", same?.get("ProductId") ?: "P$id",
            "ProductName", name, "DepartmentId", "1", "SectionId", section, "ProductMRP", mrp, "SaleRate", sale, "UnitPriceCurrencyId", "1")
    }

    /**
     * Creates a list owned by profile 501 whose Products column holds the ProductIds joined by
     * commas, e.g. "P401,P403"; it returns the inserted row, which the edit test reads again after
     * saving.
     */
    private fun list(name: String, vararg products: String) = server.store.insert("shopping_lists", "ShoppingListId", server.store.newId(),
        "ShoppingListName", name, "ProfileId", "501", "AddedOn", "2024-03-05", "Products", products.joinToString(","))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun rows(screen: ActivityShoppingList): RecyclerView {
        // Returns the list screen's RecyclerView once it holds real list rows, laid out so
        // getChildAt and visibleTexts can see them.
        val recycler = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // the skeleton's placeholder rows give way to the lists
        AppHost.runUntil { recycler.adapter is ActivityShoppingList.PublicPostAdapter && recycler.adapter!!.itemCount > 0 }
        // Without a measure and layout pass the RecyclerView creates no child views, so getChildAt
        // would return null and visibleTexts would find nothing.
        recycler.measure(0, 0)
        recycler.layout(0, 0, 1080, 1920)
        return recycler
    }

    /**
     * The chips are the product names shown in the ll_p container of the add screen.
     */
    private fun chips(screen: ActivityAddShoppingList) = AppHost.visibleTexts(screen.findViewById<ViewGroup>(R.id.ll_p))

    @Test
    fun myListsShowEachListWithItsProductCount() {
        list("Weekly", "P401", "P403")
        list("Party", "P401")
        // A list owned by profile 900 instead of 501, which must stay off this user's screen.
        server.store.insert("shopping_lists", "ShoppingListId", "77", "ShoppingListName", "Someone else's", "ProfileId", "900", "Products", "")
        val screen = AppHost.launch(ActivityShoppingList::class.java)
        val texts = AppHost.visibleTexts(rows(screen))
        // The counts come from the comma-separated Products column: two ids give "2 products" and
        // one gives "1 products", worded exactly as shown.
        assertTrue(texts.toString(), texts.containsAll(listOf("Weekly", "2 products", "Party", "1 products")))
        assertTrue(texts.toString(), !texts.contains("Someone else's"))
    }

    @Test
    fun aNewListTakesProductsTypedAndSavesThem() {
        // Built through a controller rather than AppHost.launch so the test can pause and resume
        // the same screen at the end.
        val home = org.robolectric.Robolectric.buildActivity(ActivityShoppingList::class.java).setup()
        shadowOf(home.get()).clickMenuItem(R.id.item_register)
        val screen = AppHost.follow(home.get()) as ActivityAddShoppingList
        screen.findViewById<EditText>(R.id.ed_name).setText("Weekly")
        val search = screen.findViewById<AutoCompleteTextView>(R.id.ed_city)
        search.setText("bas")
        // Two product rows are named Basmati Rice, but they share P401, and the test waits for
        // exactly one suggestion for "bas".
        AppHost.runUntil { search.adapter?.count == 1 }
        // Calls the suggestion listener directly for position 0, with null views, as a tap on the
        // only suggestion.
        search.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals(listOf("Basmati Rice"), chips(screen))
        screen.findViewById<AppCompatButton>(R.id.btn_Register).performClick()
        AppHost.runUntil { screen.isFinishing }
        assertEquals("Shopping list added sucessfully", ShadowToast.getTextOfLatestToast())
        val saved = server.store.find("shopping_lists", "ShoppingListName", "Weekly")!!
        // Picking the suggestion stores the ProductId, not the name.
        assertEquals("P401", saved["Products"])
        // back on My lists, the saved list is there
        home.pause().resume()
        assertTrue(AppHost.visibleTexts(rows(home.get())).containsAll(listOf("Weekly", "1 products")))
    }

    @Test
    fun aListNeedsANameAndARefusedSaveStaysOpen() {
        val screen = AppHost.launch(ActivityAddShoppingList::class.java)
        screen.findViewById<AppCompatButton>(R.id.btn_Register).performClick()
        // With an empty name the save stops at a local alert before any server call.
        assertEquals("Please enter Shopping list name.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        // From here the stub answers every addshoppinglist call with a failure, so the second save
        // reaches the server and is refused.
        server.on("addshoppinglist") { _, _ -> BackendServer.failure("Service unavailable") }
        screen.findViewById<EditText>(R.id.ed_name).setText("Weekly")
        screen.findViewById<AppCompatButton>(R.id.btn_Register).performClick()
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "SomethingWentWrong" }
        assertEquals("SomethingWentWrong", ShadowToast.getTextOfLatestToast())
        // A refused save keeps the screen open and writes no row.
        assertTrue(!screen.isFinishing && server.store.table("shopping_lists").isEmpty())
    }

    @Test
    fun productsArePickedFromCategories() {
        val screen = AppHost.launch(ActivityAddShoppingList::class.java)
        screen.findViewById<View>(R.id.btn_cat).performClick()
        // The category picker is a dialog fragment tagged dialog_notes; its view exists only once
        // it has been shown.
        AppHost.runUntil { screen.supportFragmentManager.findFragmentByTag("dialog_notes")?.view != null }
        val picker = screen.supportFragmentManager.findFragmentByTag("dialog_notes")!!.requireView()
        fun tap(list: Int, text: String) {
            val view = picker.findViewById<android.widget.ListView>(list)
            // Builds every row of the given ListView and picks the first whose visible texts
            // include the label, or whose tvContent reads it; first throws if no row matches.
            val row = (0 until view.adapter.count).map { view.adapter.getView(it, null, view) }.first { AppHost.visibleTexts(it).contains(text) || (it.findViewById<TextView>(R.id.tvContent)?.text == text) }
            row.performClick()
        }
        // Each tap narrows the next list: category, then main category, then sub-category, which
        // fills list_tags with the products.
        tap(R.id.list, "Grocery")
        tap(R.id.list_maincat, "Staples")
        tap(R.id.list_subcat, "Rice")
        val tags = picker.findViewById<android.widget.ListView>(R.id.list_tags)
        val rice = tags.adapter.getView(0, null, tags)
        assertEquals("Basmati Rice", rice.findViewById<TextView>(R.id.tvContent).text.toString())
        // Ticking the product's checkbox adds a chip and updates the count on the add screen.
        rice.findViewById<View>(R.id.chbContent).performClick()
        assertEquals(listOf("Basmati Rice"), chips(screen))
        assertEquals("(1 products)", screen.findViewById<TextView>(R.id.tv_product_count).text.toString())
    }

    @Test
    fun anOpenCategoryPickerClosesWhenTheScreenIsRecreated() {
        val controller = org.robolectric.Robolectric.buildActivity(ActivityAddShoppingList::class.java).setup()
        controller.get().findViewById<View>(R.id.btn_cat).performClick()
        AppHost.runUntil { controller.get().supportFragmentManager.findFragmentByTag("dialog_notes")?.view != null }
        val screen = controller.recreate().get()
        // The condition is never true, so this runs until its 2000 limit and lets any pending
        // dismissal or re-show play out before the check.
        AppHost.runUntil(2000) { false }
        assertEquals(null, screen.supportFragmentManager.findFragmentByTag("dialog_notes"))
        screen.findViewById<View>(R.id.btn_cat).performClick()
        // After recreation the button must still open a fresh picker.
        assertTrue(AppHost.runUntil { screen.supportFragmentManager.findFragmentByTag("dialog_notes")?.view != null })
    }

    @Test
    fun editingAListShowsItsProductsAndSavesTheRemovals() {
        val saved = list("Weekly", "P401", "P403")
        val home = AppHost.launch(ActivityShoppingList::class.java)
        // The only list of profile 501 is the first row.
        val row = rows(home).getChildAt(0)
        row.findViewById<View>(R.id.tv_edit).performClick()
        val screen = AppHost.follow(home) as ActivityAddShoppingList
        // The saved list's two products load asynchronously into chips.
        AppHost.runUntil { chips(screen).size == 2 }
        assertEquals(listOf("Basmati Rice", "Whole Wheat Flour"), chips(screen))
        assertEquals("Weekly", screen.findViewById<EditText>(R.id.ed_name).text.toString())
        // Tapping the icon on the first chip removes rice, leaving one product.
        screen.findViewById<ViewGroup>(R.id.ll_p).getChildAt(0).findViewById<ImageView>(R.id.widget_title_icon).performClick()
        assertEquals("(1 products)", screen.findViewById<TextView>(R.id.tv_product_count).text.toString())
        screen.findViewById<AppCompatButton>(R.id.btn_Register).performClick()
        AppHost.runUntil { screen.isFinishing }
        // The saved row now holds only P403, the flour that was kept.
        assertEquals("P403", saved["Products"])
    }

    @Test
    fun deletingAListAsksFirst() {
        list("Weekly", "P401")
        val screen = AppHost.launch(ActivityShoppingList::class.java)
        rows(screen).getChildAt(0).findViewById<View>(R.id.tv_delete).performClick()
        // Runs pending main-looper work so the confirmation dialog is shown; the list is still
        // stored until the user confirms.
        idle()
        assertEquals(1, server.store.table("shopping_lists").size)
        val confirm = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Are you sure to delete this shopping list?", shadowOf(confirm).message)
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Shopping List deleted" }
        assertTrue(server.store.table("shopping_lists").isEmpty())
    }

    @Test
    fun comparingAListShowsTheShopsThatSellItsProducts() {
        list("Weekly", "P401", "P403")
        val home = AppHost.launch(ActivityShoppingList::class.java)
        rows(home).getChildAt(0).performClick()
        val compare = AppHost.follow(home) as ActivityShoppingListDetailOne
        val shops = compare.findViewById<RecyclerView>(R.id.recyclerView)
        // Two shops are expected: shop 301 sells both products and shop 302 only the rice.
        AppHost.runUntil { shops.adapter is ActivityShoppingListDetailOne.PublicPostAdapter && shops.adapter!!.itemCount == 2 }
        shops.measure(0, 0)
        shops.layout(0, 0, 1080, 1920)
        val texts = AppHost.visibleTexts(shops)
        // Rao Stores sells both (MRP 180, pays 160, saves 20); City Mart only the rice
        assertTrue(texts.toString(), texts.containsAll(listOf("Rao Stores", "Indiranagar, Bengaluru", "₹ 160.00", "₹ 180.00", "₹ 20.00", "City Mart", "₹ 110.00")))
        // Tapping a shop row starts ActivityShoppingListDetailTwo, which the test then launches
        // with the very same intent.
        shops.getChildAt(0).performClick()
        val next = shadowOf(compare).nextStartedActivity
        assertEquals(ActivityShoppingListDetailTwo::class.java.name, next.component!!.className)
        val two = AppHost.launch(ActivityShoppingListDetailTwo::class.java, next)
        val items = two.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(AppHost.runUntil {
            // The items screen loads asynchronously, so each poll lays out again before reading
            // the texts.
            items.measure(0, 0)
            items.layout(0, 0, 1080, 1920)
            AppHost.visibleTexts(two.window.decorView).containsAll(listOf("Basmati Rice", "Whole Wheat Flour"))
        })
        // Tapping the shop name instead starts a screen for that business, passing its id 301
        // under BUSINESSID.
        shops.getChildAt(0).findViewById<View>(R.id.tv_shop_name).performClick()
        assertEquals("301", shadowOf(compare).nextStartedActivity.getStringExtra("BUSINESSID"))
    }

    @Test
    fun comparingWhereNoShopSellsTheProductsAnyMoreShowsOnlyTheListsName() {
        list("Weekly", "P403")
        val home = AppHost.launch(ActivityShoppingList::class.java)
        val row = rows(home).getChildAt(0)
        // Rao Stores, the only shop with the flour, stops selling it while My lists is open
        server.store.table("products").removeIf { it["ProductId"] == "P403" }
        row.performClick()
        val compare = AppHost.follow(home) as ActivityShoppingListDetailOne
        // The compare screen shows only the list's name and no shop rows.
        assertEquals(listOf("Weekly"), AppHost.visibleTexts(compare.window.decorView))
        assertEquals(0, compare.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }

    @Test
    fun aPlaceChosenInTheLocationDialogLeavesOutListsNotSoldThere() {
        // Moves the new shop 303 to state 12 and district 121, apart from the other shops' 11 and
        // 111.
        shop("303", "Pune Grocers", "Kothrud").putAll(mapOf("StateId" to "12", "DistrictCountyId" to "121"))
        product("303", "404", "Jaggery", "11", "50.00", "45.00")
        list("Weekly", "P401")
        list("Pune visit", "P404")
        // The location dialog reads its countries from these Common lists, so India must be set in
        // all three before the screen opens.
        Common.arr_countryobjs = arrayListOf(Country(Common.CountryIdIndia, "India", "91", "10"))
        Common.arr_countrynames = arrayListOf("India")
        Common.arr_countryids = arrayListOf(Common.CountryIdIndia)
        val screen = AppHost.launch(ActivityShoppingList::class.java)
        assertTrue(AppHost.visibleTexts(rows(screen)).containsAll(listOf("Weekly", "Pune visit")))
        shadowOf(screen).clickMenuItem(R.id.menu_location)
        val dialog = ShadowDialog.getLatestDialog()
        // The state spinner fills without a label tap; the district spinner's rows appear only
        // after its label is tapped.
        pick(dialog, R.id.spinner_SelectState, null, "Maharashtra")
        pick(dialog, R.id.spinner_SelectDistrict, R.id.tv_spinner_SelectDistrict, "Pune")
        dialog.findViewById<View>(R.id.asloc_btn_save).performClick()
        // After saving the place, only the list whose product is sold in the chosen district
        // stays.
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(rows(screen)).let { it.contains("Pune visit") && !it.contains("Weekly") } })
    }

    /** Taps the label that loads a spinner's list (if any), then picks the named row. */
    private fun pick(dialog: android.app.Dialog, spinnerId: Int, labelId: Int?, name: String) {
        val spinner = dialog.findViewById<Spinner>(spinnerId)
        if (labelId != null) dialog.findViewById<TextView>(labelId).performClick()
        // Waits until the spinner's adapter holds the named row, then selects its index.
        assertTrue(AppHost.runUntil { spinner.adapter != null && (0 until spinner.adapter.count).any { spinner.adapter.getItem(it) == name } })
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name })
        // The condition is never true, so this runs until the 1000 limit, letting the layout-time
        // selection listener from reset run and load what depends on it.
        AppHost.runUntil(1000) { false }
    }

    @Test
    fun pullingRefreshesAndWithoutAConnectionNothingIsAsked() {
        list("Weekly", "P401")
        val screen = AppHost.launch(ActivityShoppingList::class.java)
        // Waits for the first load before adding a second list, so "Party" can only appear through
        // a refresh.
        rows(screen)
        list("Party", "P403")
        val pull = screen.findViewById<com.baoyz.widget.PullRefreshLayout>(R.id.pulltorefresh)
        // A touch down, a drag 600 pixels down and a release, as a user pulling the list.
        for ((action, y) in listOf(android.view.MotionEvent.ACTION_DOWN to 0f, android.view.MotionEvent.ACTION_MOVE to 600f, android.view.MotionEvent.ACTION_UP to 600f)) {
            pull.onTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10f, y, 0))
        }
        AppHost.runUntil { AppHost.visibleTexts(rows(screen)).contains("Party") }
        // With no active network the next screen asks the server for nothing.
        shadowOf(context.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = AppHost.launch(ActivityShoppingList::class.java)
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
        AppHost.runUntil(1000) { false }
        // Waits so a late load would show up, then expects the offline screen to have no rows.
        assertEquals(0, offline.findViewById<RecyclerView>(R.id.recyclerView).adapter?.itemCount ?: 0)
    }
}
