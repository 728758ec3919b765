/*
 * Covers a business owner's product screens against a stub backend: editing and validating a
 * product, pickers and tags, photo slots and uploads, features, the details screen, the product
 * rows on the business page, and the add-product screen. Each test first creates a product by
 * posting "addproduct" straight to the backend with post(), then reads it back as the ProductInfo
 * the app uses and launches the screen under test with that as an extra. Results are checked in
 * the server's store rows and image map, in toasts, in started activities, and in the static
 * ActivityAddProduct.AddProductWebServiceCall flag, which reset() clears first so only the current
 * test can set it.
 */
package com.calrovex.buyerswall

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.calrovex.buyerswall.business.ActivityAddBusinessProduct
import com.calrovex.buyerswall.business.ActivityAddProduct
import com.calrovex.buyerswall.business.ActivityAddProductImages
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.business.ActivityProductDetails
import com.calrovex.buyerswall.business.MyBusinesses
import com.calrovex.buyerswall.business.ProductInfo
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.ActivityAddFeatures
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImage
import com.waspar.falert.Falert
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** A business's products (add/edit, photos, features, details, rows on the business page). */
@RunWith(RobolectricTestRunner::class)
class ProductTest {
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Clears the stub server, so ids and rows from earlier tests do not leak in.
        AppHost.resetServer()
        ActivityAddProduct.AddProductWebServiceCall = false
        server.store.insert("profiles", "DeviceId", "dev-1", "ProfileId", "501", "ProfileName", "Asha Rao", "CurrencyId", "1")
        // Business 301 is created by profile 501, the signed-in profile, so the screens treat the
        // user as its owner. ImageFolderName "Shops" becomes part of every photo path below.
        server.store.insert("businesses", "BusinessId", "301", "BusinessName", "Rao Stores", "ProfileId", "501", "CreatedBy", "501",
            "ImageFolderName", "Shops", "CountryId", Common.CountryIdIndia, "StateId", "11", "DistrictCountyId", "111", "CityId", "1111",
            "AreaId", "11111", "AreaName", "Indiranagar", "CityName", "Bengaluru")
        // commit() writes synchronously, so getUserData loads this session into Common straight
        // after.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit()
            .putString("device_id", "dev-1").putString("profileId", "501").putString("profileName", "Asha Rao").putString("Login", "Yes").commit()
        Common.getUserData(context)
    }

    /** What the business page's "Add Product / Service" posts: a product with only a name. */
    private fun addProduct(name: String, vararg more: String): String =
        post("Action", "addproduct", "BusinessId", "301", "BusinessXProductId", "0", "ProductId", "0", "ProductName", name, *more)
            .getString("BusinessXProductId")

    /**
     * Fields alternate key, value and are grouped in pairs by chunked(2). An odd count leaves a
     * one-element chunk, and it[1] then throws. Only values are URL-encoded as UTF-8; for example,
     * ProductName "Basmati Rice" goes as "ProductName=Basmati+Rice", after the WSParam and
     * DeviceId pairs.
     */
    private fun post(vararg fields: String): JSONObject {
        val body = (listOf("WSParam", Common.WsParam, "DeviceId", "dev-1") + fields).chunked(2)
            .joinToString("&") { it[0] + "=" + URLEncoder.encode(it[1], "UTF-8") }
        // Posts to the same base URL that Common holds and parses the whole reply as one JSON
        // object. A reply that is not JSON makes the constructor throw.
        val connection = URL(Common.baseUrlAsyncTask).openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    /** The ProductInfo that the business page reads from getbusinessproducts. */
    private fun productInfo(businessXProductId: String): ProductInfo {
        // Reads data.dtData of getbusinessproducts and takes the row with this id. first() throws
        // if the product is missing, and Gson maps the row's keys onto ProductInfo.
        val rows = post("Action", "getbusinessproducts", "BusinessId", "301").getJSONObject("data").getJSONArray("dtData")
        val row = (0 until rows.length()).map { rows.getJSONObject(it) }.first { it.getString("BusinessXProductId") == businessXProductId }
        return Gson().fromJson(row.toString(), ProductInfo::class.java)
    }

    /**
     * The !! makes a test fail at once when the row is gone. Tests that expect deletion use find()
     * directly.
     */
    private fun row(businessXProductId: String) = server.store.find("products", "BusinessXProductId", businessXProductId)!!

    private fun editor(id: String, isEdit: Boolean?): ActivityAddBusinessProduct {
        val intent = Intent(context, ActivityAddBusinessProduct::class.java).putExtra("productInfo", productInfo(id) as Serializable)
        // A null isEdit leaves the extra out, and the editor then takes the new-product path that
        // asks about photos.
        if (isEdit != null) intent.putExtra("isEdit", isEdit)
        return AppHost.launch(ActivityAddBusinessProduct::class.java, intent)
    }

    /** The texts of a list row (not attached to a window) that are not hidden. */
    private fun texts(view: android.view.View): List<String> = when {
        view.visibility != android.view.View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString().trim()).filter { it.isNotEmpty() }
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Waits until the latest toast has exactly this text and returns whether it appeared.
     */
    private fun toast(text: String) = AppHost.runUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Writes a real 8 by 8 JPEG to the same cache file on each call, so a cropper result can point
     * at a readable image.
     */
    private fun jpeg(): Uri {
        val file = File(context.cacheDir, "crop.jpg")
        FileOutputStream(file).use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun editingAProductSavesItsDetailsAndReleaseDate() {
        // MRP 10.05, sale rate 9.00 and unit value 5.0 are expected back as "10.05", "9" and "5":
        // a zero fraction is dropped and any other fraction is kept.
        val id = addProduct("Rice", "ProductMRP", "10.05", "SaleRate", "9.00", "UnitValue", "5.0", "Tags", "organic,basmati")
        val screen = editor(id, true)
        assertEquals("Rice", screen.findViewById<EditText>(R.id.ed_productname).text.toString())
        assertEquals("10.05", screen.findViewById<EditText>(R.id.ed_mrp).text.toString())
        assertEquals("9", screen.findViewById<EditText>(R.id.ed_salerate).text.toString())
        assertEquals("5", screen.findViewById<EditText>(R.id.ed_weight).text.toString())
        screen.findViewById<EditText>(R.id.ed_productname).setText("Basmati Rice")
        screen.findViewById<TextView>(R.id.ed_releasedate).performClick()
        idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // updateDate takes a zero-based month. The stored ReleaseDate is expected with the month
        // one higher and unpadded, while the label shows a padded day and a short month name.
        picker.updateDate(2024, 2, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("05 Mar 2024", screen.findViewById<TextView>(R.id.ed_releasedate).text.toString())
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        assertTrue(toast("product Details Updated"))
        // A successful update shows its toast and closes the editor.
        assertTrue(screen.isFinishing)
        assertEquals("Basmati Rice", row(id)["ProductName"])
        assertEquals("2024-3-5", row(id)["ReleaseDate"])
        assertEquals("10.05", row(id)["ProductMRP"])
    }

    @Test
    fun nonAsciiTextIsSavedAsTyped() {
        val id = addProduct("Rice")
        val screen = editor(id, true)
        // Text with Latin accents and Devanagari must reach the store unchanged through the form
        // encoding.
        screen.findViewById<EditText>(R.id.ed_productdescription).setText("Café crème, चावल")
        screen.findViewById<EditText>(R.id.ed_color).setText("Crème")
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        assertTrue(toast("product Details Updated"))
        assertEquals("Café crème, चावल", row(id)["ProductDescription"])
        assertEquals("Crème", row(id)["Color"])
    }

    @Test
    fun aNewProductAsksForPhotosAndOpensThePhotoSlots() {
        val id = addProduct("Milk")
        val screen = editor(id, null)
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        // With no isEdit extra, submitting asks whether to add photos, and yes opens the photo
        // screen with both of the product's ids.
        AppHost.runUntil { screen.supportFragmentManager.fragments.any { it is Falert } }
        val alert = screen.supportFragmentManager.fragments.first { it is Falert }.requireView()
        assertTrue(AppHost.visibleTexts(alert).contains("Do you want to add photos for this product?"))
        alert.findViewById<Button>(R.id.bt_yes).performClick()
        idle()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityAddProductImages::class.java.name, next.component!!.className)
        assertEquals(id, next.getStringExtra("BusinessXProductId"))
        assertEquals(row(id)["ProductId"], next.getStringExtra("ProductId"))
    }

    @Test
    fun aProductNeedsANameAndAFailedSaveSaysSo() {
        val id = addProduct("Milk")
        val screen = editor(id, true)
        screen.findViewById<EditText>(R.id.ed_productname).setText("")
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        // An empty name is stopped by an alert, and the stored name stays as it was.
        assertEquals("Please enter product name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals("Milk", row(id)["ProductName"])
        // From here on every update fails, so the screen must show its error toast, stay open and
        // leave the row unchanged.
        server.on("addupdateproduct") { _, _ -> BackendServer.failure("Service unavailable") }
        screen.findViewById<EditText>(R.id.ed_productname).setText("Toned Milk")
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        assertTrue(toast("Something Went Wrong"))
        assertFalse(screen.isFinishing)
        assertEquals("Milk", row(id)["ProductName"])
    }

    @Test
    fun pickersLoadFromTheServerAndRemovedTagsStayRemoved() {
        val id = addProduct("Rice", "Tags", "organic,basmati")
        val screen = editor(id, true)
        screen.findViewById<TextView>(R.id.tv_section).performClick()
        idle()
        // Choosing a section before a department only shows a toast.
        assertEquals("Please select Department", ShadowToast.getTextOfLatestToast())
        screen.findViewById<TextView>(R.id.tv_department).performClick()
        idle()
        val departments = screen.findViewById<Spinner>(R.id.sp_department)
        // Three department entries are expected from the server, and entry 1 is Grocery.
        AppHost.runUntil { departments.adapter?.count == 3 }
        departments.setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Grocery", screen.findViewById<TextView>(R.id.tv_department).text.toString())
        screen.findViewById<TextView>(R.id.tv_section).performClick()
        idle()
        val sections = screen.findViewById<Spinner>(R.id.sp_section)
        // Five sections are expected. Entry 2, together with the department, is added by the add
        // button and saved as "Grocery - Rice" with DepartmentId 1 and SectionId 11.
        AppHost.runUntil { sections.adapter.count == 5 }
        sections.setSelection(2)
        shadowOf(Looper.getMainLooper()).idle()
        screen.findViewById<Button>(R.id.btn_add_dept_section).performClick()
        idle()
        screen.findViewById<TextView>(R.id.tv_unitweight).performClick()
        idle()
        AppHost.runUntil { screen.findViewById<Spinner>(R.id.sp_unitweight).adapter?.count == 5 }
        // the per-unit list leaves the weight list alone
        screen.findViewById<TextView>(R.id.tv_weight).performClick()
        idle()
        AppHost.runUntil { screen.findViewById<Spinner>(R.id.sp_weight).adapter?.count == 5 }
        // drop the first tag chip ("organic")
        val tags = screen.findViewById<android.view.ViewGroup>(R.id.lltags)
        // The chip's icon removes that tag, so the save sends only "basmati".
        tags.getChildAt(0).findViewById<ImageView>(R.id.widget_title_icon).performClick()
        idle()
        assertEquals(listOf("basmati"), AppHost.visibleTexts(tags))
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        assertTrue(toast("product Details Updated"))
        assertEquals("basmati", row(id)["Tags"])
        assertEquals("Grocery - Rice", row(id)["ProductDeptSec"])
        assertEquals("1", row(id)["DepartmentId"])
        assertEquals("11", row(id)["SectionId"])
    }

    @Test
    fun photosAreUploadedToTheirSlotsAndDeleted() {
        val id = addProduct("Rice")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = AppHost.launch(ActivityAddProductImages::class.java, Intent(context, ActivityAddProductImages::class.java)
            .putExtra("productInfo", productInfo(id) as Serializable).putExtra("isEdit", true))
        // Clicking slot 2 starts the cropper for a result. The test answers RESULT_OK with the
        // JPEG's uri and waits until one image row exists on the server.
        fun addToSlot2() {
            screen.findViewById<ImageView>(R.id.iv2).performClick()
            idle()
            val crop = shadowOf(screen).nextStartedActivityForResult
            shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra("uri", jpeg()))
            assertTrue(AppHost.runUntil { server.store.table("product_images").size == 1 })
        }
        // the slot holds the server's photo; deleting asks first and removes it there
        fun deleteSlot2() {
            // The flag is cleared before each deletion, so the later wait proves that this
            // deletion set it.
            ActivityAddProduct.AddProductWebServiceCall = false
            screen.findViewById<ImageView>(R.id.iv_del2).performClick()
            idle()
            val confirm = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals("Are you sure to delete this photo?", shadowOf(confirm).message)
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            assertTrue(AppHost.runUntil { server.store.table("product_images").isEmpty() })
            assertTrue(AppHost.runUntil { ActivityAddProduct.AddProductWebServiceCall })
        }
        addToSlot2()
        val image = server.store.table("product_images")[0]
        // The stored file path is Business_Images, then the business's ImageFolderName,
        // BusinessId, BusinessXProductId and the image name.
        val path = "Business_Images/Shops/301/$id/${image["ImageName"]}"
        assertTrue(AppHost.runUntil { server.store.images[path] != null })
        // productImages lists each photo as ImageId ":#:" ImageName followed by a comma, so one
        // photo still ends in a comma.
        assertEquals("${image["ImageId"]}:#:${image["ImageName"]},", productInfo(id).productImages)
        deleteSlot2()
        // a replacement in the same slot is deleted on the server too
        addToSlot2()
        deleteSlot2()
    }

    private fun features(id: String) = AppHost.launch(ActivityAddFeatures::class.java,
        Intent(context, ActivityAddFeatures::class.java).putExtra("productInfo", productInfo(id) as Serializable))

    @Test
    fun featuresAreSavedAndShowOnTheProduct() {
        val id = addProduct("Phone")
        val screen = features(id)
        val fields = screen.findViewById<LinearLayout>(R.id.ll_parent)
        // The screen starts with one feature field, and the add-more button appends a second one
        // at child index 1.
        fields.getChildAt(0).findViewById<EditText>(R.id.edt).setText("Dual SIM")
        screen.findViewById<Button>(R.id.btn_addmore).performClick()
        idle()
        fields.getChildAt(1).findViewById<EditText>(R.id.edt).setText("5G")
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        // Submitting finishes the screen and sets the shared flag. The features are stored in
        // field order and hasFeatures becomes "1".
        AppHost.runUntil { screen.isFinishing }
        assertTrue(ActivityAddProduct.AddProductWebServiceCall)
        assertEquals(listOf("Dual SIM", "5G"), server.store.table("product_features").map { it["FeatureName"] })
        assertEquals("1", productInfo(id).hasFeatures)
        // Reopening shows the product name and then both features, once the "Add Features" title
        // is skipped.
        assertEquals(listOf("Phone", "Dual SIM", "5G"), AppHost.visibleTexts(features(id).window.decorView).filter { it != "Add Features" }.take(3))
    }

    @Test
    fun aSecondSubmitSendsEachFeatureOnce() {
        val id = addProduct("Phone")
        val posted = ArrayList<String>()
        // Records each ProductFeatures value and fails every time, so the product keeps no
        // features.
        server.on("addproductmasterxfeature") { request, _ -> posted.add(request.get("ProductFeatures")); BackendServer.failure("Service unavailable") }
        val screen = features(id)
        screen.findViewById<LinearLayout>(R.id.ll_parent).getChildAt(0).findViewById<EditText>(R.id.edt).setText("Dual SIM")
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        assertTrue(toast("Something Went Wrong"))
        // Clears the toast history so that the second wait needs a new toast, not the first one.
        ShadowToast.reset()
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        assertTrue(toast("Something Went Wrong"))
        // Each post carries the one feature in its "#0@" form; the retry does not append it a
        // second time.
        assertEquals(listOf("#0@Dual SIM", "#0@Dual SIM"), posted)
        assertTrue(server.store.table("product_features").isEmpty())
    }

    private fun business(): MyBusinesses {
        // MyBusinesses is built by reflection through its 65-parameter constructor, with an empty
        // string for each argument; only the id and name are set afterwards. first() throws if no
        // constructor has that count.
        val business = MyBusinesses::class.java.constructors.first { it.parameterCount == 65 }.newInstance(*Array<Any>(65) { "" }) as MyBusinesses
        business.setBusinessId("301")
        business.setBusinessName("Rao Stores")
        return business
    }

    @Test
    fun productDetailsShowTheProductAndTheOwnerDeletesItAfterConfirming() {
        val id = addProduct("Rice", "ProductMRP", "120.00", "SaleRate", "100.50", "Tags", "organic", "ProductDescription", "Long grain")
        val screen = AppHost.launch(ActivityProductDetails::class.java, Intent(context, ActivityProductDetails::class.java)
            .putExtra("myBusiness", business()).putExtra("BusinessProduct", productInfo(id) as Serializable).putExtra("is_Owner", "true")
            .putExtra("Businesstagsnames", ArrayList<String>()).putExtra("BusinesstagsIds", ArrayList<String>())
            .putExtra("BusinessImages", ArrayList<String>()))
        val texts = AppHost.visibleTexts(screen.window.decorView)
        assertTrue(texts.toString(), texts.containsAll(listOf("Rice", "Long grain", "organic")))
        // Both prices are expected in the visible texts: MRP 120 and sale rate 100.50.
        assertTrue(texts.toString(), texts.any { it.contains("120") } && texts.any { it.contains("100.50") })
        screen.findViewById<TextView>(R.id.tv_editproduct).performClick()
        idle()
        AppHost.runUntil { screen.supportFragmentManager.fragments.any { it is Falert } }
        val menu = screen.supportFragmentManager.fragments.first { it is Falert }.requireView()
        // bt_post in the owner's menu opens the product editor with isEdit true.
        menu.findViewById<Button>(R.id.bt_post).performClick()
        idle()
        val edit = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityAddBusinessProduct::class.java.name, edit.component!!.className)
        assertTrue(edit.getBooleanExtra("isEdit", false))
        // A second instance of the details screen, from the same intent, is used for the delete.
        val details = AppHost.launch(ActivityProductDetails::class.java, screen.intent)
        details.findViewById<TextView>(R.id.tv_delete_product).performClick()
        idle()
        // Pressing delete only asks for confirmation; the row stays until the positive button is
        // pressed.
        assertNotNull(server.store.find("products", "BusinessXProductId", id))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        AppHost.runUntil { details.isFinishing }
        assertEquals(null, server.store.find("products", "BusinessXProductId", id))
        // Once the row is deleted, the screen finishes and opens the business page.
        assertEquals(ActivityBusinessName::class.java.name, shadowOf(details).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBusinessPageListsItsProductsAndDeletesOneAfterConfirming() {
        // With UnitValue 2.50 and Unit 1, the row is expected to read "2.50 kg", and the MRP 10.05
        // is shown.
        addProduct("Rice", "ProductMRP", "10.05", "SaleRate", "9.50", "UnitValue", "2.50", "Unit", "1", "Currency", "1", "Tags", "organic")
        val milk = addProduct("Milk")
        // is_Owner is static and is set before launch, so the rows show the owner's edit and
        // delete controls.
        ActivityBusinessName.is_Owner = "true"
        val page = AppHost.launch(ActivityBusinessName::class.java, Intent(context, ActivityBusinessName::class.java).putExtra("BUSINESSID", "301"))
        val list = page.findViewById<ListView>(R.id.listView_WeOffer)
        AppHost.runUntil { list.adapter?.count == 2 }
        val rice = list.adapter.getView(0, null, list)
        val texts = texts(rice)
        assertTrue(texts.toString(), texts.containsAll(listOf("Rice", "organic")) && texts.any { it.contains("10.05") } && texts.any { it.contains("2.50 kg") })
        // the owner's edit menu on a row: details open the edit screen as an edit
        rice.findViewById<ImageView>(R.id.image_edit).performClick()
        AppHost.runUntil { page.supportFragmentManager.fragments.any { it is Falert } }
        page.supportFragmentManager.fragments.first { it is Falert }.requireView().findViewById<Button>(R.id.bt_post).performClick()
        val edit = shadowOf(page).nextStartedActivity
        assertEquals(ActivityAddBusinessProduct::class.java.name, edit.component!!.className)
        assertTrue(edit.getBooleanExtra("isEdit", false))
        // Row 1 is the second product, Milk, which is deleted after confirmation; the list then
        // shrinks to one row.
        list.adapter.getView(1, null, list).findViewById<ImageView>(R.id.image_delete).performClick()
        idle()
        assertNotNull(server.store.find("products", "BusinessXProductId", milk))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        AppHost.runUntil { list.adapter.count == 1 }
        assertEquals(null, server.store.find("products", "BusinessXProductId", milk))
    }

    /** A photo of a product as add_product_image stores it. */
    private fun photo(id: String, imageId: String, default: String) {
        // Adds both the image row and 4 bytes under the path the upload test shows, so the screen
        // finds a stored file.
        server.store.insert("product_images", "ImageId", imageId, "BusinessXProductId", id, "ImageName", "${imageId}_p.jpeg", "isDefaultImage", default)
        server.store.images["Business_Images/Shops/301/$id/${imageId}_p.jpeg"] = ByteArray(4)
    }

    @Test
    fun theAddProductScreenEditsNameTagsAndPhotos() {
        val id = addProduct("Rice", "Tags", "organic")
        photo(id, "71", "1")
        photo(id, "72", "0")
        val screen = AppHost.launch(ActivityAddProduct::class.java, Intent(context, ActivityAddProduct::class.java)
            .putExtra("productInfo", productInfo(id) as Serializable))
        val photos = screen.findViewById<android.view.ViewGroup>(R.id.listView_ProductImages).getChildAt(0) as android.view.ViewGroup
        AppHost.runUntil { photos.childCount == 2 }
        assertEquals(listOf("organic"), texts(screen.findViewById(R.id.layout_PredicateLayout)))
        val before = photos.getChildAt(0)
        // Checking the box of the second photo makes image 72 the default and sets 71 to "0".
        photos.getChildAt(1).findViewById<android.widget.CheckBox>(R.id.chkBox_SetDefaultImg).performClick()
        AppHost.runUntil { server.store.find("product_images", "ImageId", "72")!!["isDefaultImage"] == "1" }
        assertEquals("0", server.store.find("product_images", "ImageId", "71")!!["isDefaultImage"])
        // the list is reloaded from the server
        AppHost.runUntil { photos.childCount == 2 && photos.getChildAt(0) !== before }
        // After the reload, the first row is image 71, and deleting it leaves only 72.
        photos.getChildAt(0).findViewById<ImageView>(R.id.iv_delete).performClick()
        AppHost.runUntil { server.store.find("product_images", "ImageId", "71") == null }
        assertEquals(listOf("72"), server.store.table("product_images").map { it["ImageId"] })
        AppHost.runUntil { photos.childCount == 1 }
        // two new photos from the cropper
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Each click starts the cropper for a result, which the test answers with a fresh JPEG.
        repeat(2) {
            screen.findViewById<ImageView>(R.id.imgView_addpics).performClick()
            shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("uri", jpeg()))
        }
        screen.findViewById<EditText>(R.id.edtTxt_Tags).setText("fresh")
        screen.findViewById<Button>(R.id.btn_addtags).performClick()
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        assertTrue(toast("Product Added Successfully"))
        // The added tag "fresh" is appended to the existing "organic", separated by a comma.
        assertEquals("organic,fresh", row(id)["Tags"])
        // Three photos are expected: the remaining 72 and the two new uploads.
        assertEquals(3, server.store.where("product_images", "BusinessXProductId", id).size)
        assertTrue(ActivityAddProduct.AddProductWebServiceCall)
    }

    @Test
    fun withoutAConnectionNothingIsSaved() {
        val id = addProduct("Milk")
        val screen = editor(id, true)
        // The device looks offline from here, so submitting must leave the editor open and the
        // stored name unchanged.
        shadowOf(context.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        screen.findViewById<EditText>(R.id.ed_productname).setText("Toned Milk")
        screen.findViewById<Button>(R.id.btn_submit).performClick()
        idle()
        assertFalse(screen.isFinishing)
        assertEquals("Milk", row(id)["ProductName"])
    }
}
