/*
 * Robolectric tests that drive the profile, photo, address, contact, terms and about-me screens
 * against the stub server from AppHost, then check toasts, dialogs, views, Common's static fields
 * and the server's stored rows. Before every test, reset() seeds one signed-in profile row and the
 * device preferences a sign-in leaves. Tests click views and then wait on a condition through
 * AppHost.runUntil rather than assuming work has finished. The helpers open the screen a click
 * started, swap one server action for a refusal, and later put the handlers back while keeping the
 * stored rows.
 */
package com.calrovex.buyerswall

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.ActivityAddAddress
import com.calrovex.buyerswall.ui.ActivityAddress
import com.calrovex.buyerswall.ui.ActivityContactUs
import com.calrovex.buyerswall.ui.login.ActivityProfileUpdate_
import com.calrovex.buyerswall.ui.myprofile.ActivityMyProfile
import com.calrovex.buyerswall.ui.myprofile.MyProfileSummery
import com.calrovex.buyerswall.ui.myprofile.aboutme.ActivityAboutMe
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.google.gson.Gson
import com.theartofdev.edmodo.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.net.URL

/** The profile, its photo, addresses, contact us, about/terms and about me. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Shared with AppHost, so each test reaches the same server the screens talk to. reset()
     * reseeds it before every test.
     */
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The profile row inserted by reset(). Later assertions read this map after server calls, so
     * it is expected to be the row the server itself changes.
     */
    private lateinit var profile: MutableMap<String, Any>

    /** A signed-in device: its profile on the server and what sign-in saved on the device. */
    @Before
    fun reset() {
        // Clears earlier state before seeding. The insert below takes alternating key and value
        // arguments, and the email and profileImage fields start empty.
        AppHost.resetServer()
        profile = server.store.insert("profiles", "DeviceId", "dev-1", "ProfileId", "501", "ProfileName", "Asha Rao",
            "MobileNo", "9876543210", "eMailAddress", "", "CountryId", Common.CountryIdIndia, "StateId", "11",
            "DistrictId", "111", "DistrictName", "Bengaluru Urban", "CityId", "1111", "CityName", "Bengaluru",
            "AreaId", "11111", "AreaName", "Indiranagar", "PinZip", "560038", "AddressLine1", "12 First Cross",
            "AddressLine2", "", "AlternateNumber", "", "AlternateNumberCountryCode", "", "CurrencyId", "1", "profileImage", "")
        // commit() writes synchronously, so Common.getUserData below reads these values at once.
        // The country list is stored in three forms: Gson JSON of Country objects, a JSON array of
        // names, and a matching array of ids.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit()
            .putString("device_id", "dev-1").putString("Login", "Yes").putString("profileName", "Asha Rao")
            .putString("profileId", "501").putString("mobile_number", "9876543210")
            .putString(Common.Countries_sp_key, Gson().toJson(listOf(Country(Common.CountryIdIndia, "India", "91", "10"),
                Country("2", "United Kingdom", "44", "10"))))
            .putString(Common.CountryNames_sp_key, "[\"India\",\"United Kingdom\"]")
            .putString(Common.CountryIds_sp_key, "[\"${Common.CountryIdIndia}\",\"2\"]")
            .commit()
        // Copies the saved preferences into Common's static fields, which the screens read.
        Common.getUserData(context)
        // Common's fields are static and outlive a single test, so the photo path and email are
        // cleared here to stop a value leaking from one test into the next.
        Common.FinalImagePath = ""
        Common.Email = ""
    }

    /**
     * Robolectric's nextStartedActivity removes the intent it returns. The loop therefore captures
     * the first non-null one and stops, and the same start is never seen twice.
     */
    private fun nextStarted(screen: Activity): Intent? {
        var next: Intent? = null
        AppHost.runUntil { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /**
     * Checks that the click started the expected class, then launches it with that very intent so
     * its extras carry over. The double-bang throws if nothing was started.
     */
    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        val next = nextStarted(from)!!
        assertEquals(type.name, next.component!!.className)
        return AppHost.launch(type, next)
    }

    /**
     * An empty mobile-number field means the profile has not been filled in yet, so waiting on it
     * marks the end of loading.
     */
    private fun profileScreen(): ActivityProfileUpdate_ {
        val screen = AppHost.launch(ActivityProfileUpdate_::class.java)
        AppHost.runUntil { screen.findViewById<TextView>(R.id.ed_mobno).text.isNotEmpty() }
        return screen
    }

    private fun text(screen: Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    /**
     * Follows the whole path from the navigation tab to the profile form, saves the form, and then
     * checks the server row, Common and the navigation screen.
     */
    @Test
    fun anUpdatedProfileShowsItsNameOnTheMoreTab() {
        val navigation = Robolectric.buildActivity(ActivityNavigation::class.java).setup()
        val nav = navigation.get()
        // Selects the tab at index 4. The wait below expects the profile name to appear there.
        nav.bottom_bar.selectTabAt(4, false)
        AppHost.runUntil { AppHost.visibleTexts(nav.window.decorView).contains("Asha Rao") }
        nav.findViewById<View>(R.id.ll_profile).performClick()
        val screen = open(nav, ActivityProfileUpdate_::class.java)
        AppHost.runUntil { text(screen, R.id.ed_mobno).isNotEmpty() }
        assertEquals("9876543210", text(screen, R.id.ed_mobno))
        assertEquals("Asha Rao", text(screen, R.id.ed_name))
        screen.findViewById<EditText>(R.id.ed_name).setText("Asha R. Rao")
        screen.findViewById<EditText>(R.id.edt_emailAddress).setText("asha@shop.in")
        screen.findViewById<View>(R.id.btn_Register).performClick()
        AppHost.runUntil { screen.isFinishing }
        assertEquals("Profile Successfully Updated", ShadowToast.getTextOfLatestToast())
        // The stored city is checked too, to show that an update of the name and email leaves the
        // address fields as they were.
        assertEquals("Asha R. Rao", profile["ProfileName"])
        assertEquals("asha@shop.in", profile["eMailAddress"])
        assertEquals("Bengaluru", profile["CityName"])
        assertEquals("Asha R. Rao", Common.profileName)
        // Cycles the screen through pause and resume. The assertion that follows expects the
        // resumed screen to show the new name.
        navigation.pause().resume()
        assertTrue(AppHost.visibleTexts(nav.window.decorView).contains("Asha R. Rao"))
    }

    @Test
    fun aWrongEmailIsNotSentAndARefusalIsNotCalledASuccess() {
        val screen = profileScreen()
        screen.findViewById<EditText>(R.id.edt_emailAddress).setText("asha@")
        screen.findViewById<View>(R.id.btn_Register).performClick()
        // Validation runs synchronously on the click, so the alert is present without a wait and
        // the server row keeps its empty email.
        assertEquals("Please enter Valid Email Address.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals("", profile["eMailAddress"])

        // From here on, the update action fails. The name change must then show an error and leave
        // both Common.profileName and the screen unchanged.
        refuse("update_profile_details")
        screen.findViewById<EditText>(R.id.edt_emailAddress).setText("asha@shop.in")
        screen.findViewById<EditText>(R.id.ed_name).setText("Someone Else")
        screen.findViewById<View>(R.id.btn_Register).performClick()
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something Went Wrong", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals("Asha Rao", Common.profileName)
    }

    @Test
    fun anUpdateBeforeTheProfileLoadedKeepsTheStoredAddress() {
        // Refusing the profile load leaves the form without server data. Saving it must not
        // overwrite the stored address with blanks.
        val asked = refuse("getprofiledetails")
        val screen = AppHost.launch(ActivityProfileUpdate_::class.java)
        waitFor(asked)
        screen.findViewById<View>(R.id.btn_Register).performClick()
        // Waits up to 3000 for the screen to finish. The assertions below expect this wait to run
        // out with the screen still open.
        AppHost.runUntil(3000) { screen.isFinishing }
        assertEquals("Unable to load profile details", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        assertEquals("Bengaluru", profile["CityName"])
    }

    @Test
    fun aCroppedPhotoIsUploadedAndServedWhereTheAppLoadsIt() {
        // Grants the camera and storage permissions up front, so that tapping the edit icon goes
        // straight to the crop screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val screen = profileScreen()
        // With an empty profileImage, the delete icon starts out invisible.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.img_DeletePhoto).visibility)
        screen.findViewById<View>(R.id.img_EditProfile).performClick()
        // Kept so that the crop screen's result can be delivered back to the profile screen
        // against this same request.
        val toCrop = shadowOf(screen).nextStartedActivityForResult
        val crop = AppHost.launch(CropImageActivity::class.java, toCrop.intent)
        // the user picks a picture in the system's picker
        val picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Encodes a 200 by 200 red bitmap as JPEG at quality 90. These bytes stand in for the
        // picked file.
        val jpeg = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        val uri = Uri.parse("content://media/photo/1")
        // Makes the content resolver return these bytes when the crop screen opens this uri.
        shadowOf(context.contentResolver).registerInputStream(uri, ByteArrayInputStream(jpeg))
        // Answers the crop screen's own picker request with the uri, as if the user had chosen it.
        shadowOf(crop).receiveResult(shadowOf(crop).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        // The confirm button is found by position: the second child of the first child of the
        // content view.
        crop.findViewById<ViewGroup>(android.R.id.content).let { (it.getChildAt(0) as ViewGroup).getChildAt(1) as Button }.performClick()
        shadowOf(screen).receiveResult(toCrop.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // Both the server row and Common must change. Asserting after only one of them could race
        // the other.
        AppHost.runUntil { profile["profileImage"] != "" && Common.FinalImagePath != "" }
        val name = profile["profileImage"] as String
        // The path is Common.ProfileImage plus "Profile_Images/" plus the stored name, so a stored
        // name of 501_1.jpeg ends the path with Profile_Images/501_1.jpeg.
        assertEquals(Common.ProfileImage + "Profile_Images/" + name, Common.FinalImagePath)
        // Reading the URL must yield bytes, which shows the path points at an image that is
        // actually served.
        assertTrue(URL(Common.FinalImagePath).readBytes().isNotEmpty())
        assertEquals("Profile Photo Sucessfully Updated", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.img_DeletePhoto).visibility)
    }

    @Test
    fun aRemovedPhotoLeavesThePlaceholderAndARefusalKeepsIt() {
        // A stored photo name plus matching image bytes make the screen treat the profile as
        // having a photo, so the delete icon appears.
        profile["profileImage"] = "501_1.jpeg"
        server.store.images["Profile_Images/501_1.jpeg"] = byteArrayOf(1, 2, 3)
        val screen = profileScreen()
        val delete = screen.findViewById<View>(R.id.img_DeletePhoto)
        AppHost.runUntil { delete.visibility == View.VISIBLE }
        // The refusal is installed before the delete and its confirmation, so the first attempt
        // fails and the icon must stay visible.
        val asked = refuse("Remove_Profile_Photo")
        delete.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(asked)
        assertEquals(View.VISIBLE, delete.visibility)

        // With the normal handler back, the same delete must hide the icon, clear the row's name,
        // drop the stored bytes and empty Common's path.
        restoreHandlers()
        delete.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.runUntil { delete.visibility == View.INVISIBLE }
        assertEquals("", profile["profileImage"])
        assertNull(server.store.images["Profile_Images/501_1.jpeg"])
        assertEquals("", Common.FinalImagePath)
    }

    /** The written handlers back in place, the server's state kept. */
    private fun restoreHandlers() {
        val store = server.store
        // The store is captured before reset() and put back after it, so rows the test already
        // holds, such as profile, stay the ones the server reads and writes.
        server.reset()
        server.store = store
    }

    /** Replaces an Action's handler with a refusal; answers whether the app has asked for it. */
    private fun refuse(action: String): () -> Boolean {
        // The lambda below captures this local variable, so the returned function reports its
        // current value, not the value it had when refuse returned.
        var asked = false
        // Both request arguments are ignored. Every call to this action only sets the flag and
        // returns a failure.
        server.on(action) { _, _ -> asked = true; BackendServer.failure("Refused") }
        return { asked }
    }

    /** Waits for the app to ask, then for its answer to be handled. */
    private fun waitFor(asked: () -> Boolean) {
        // Named argument: the wait ends as soon as the app has called the refused action.
        AppHost.runUntil(done = asked)
        // The condition is never true, so this runs for the full 500, giving the app time to
        // handle the refusal before the assertions.
        AppHost.runUntil(500) { false }
    }

    /**
     * Inserts one address for profile 501 as alternating key and value pairs. default is the
     * string "True" or "False", and the alternate number's code +44 is later shown joined to it as
     * +447700900123.
     */
    private fun address(id: String, line1: String, default: String) = server.store.insert("addresses", "AddressId", id,
        "ProfileId", "501", "ProfileName", "Asha Rao", "EMailAddress", "", "CountryCode", "+91", "MobileNo", "9876543210",
        "AlternateNumberCountryCode", "+44", "AlternateNumber", "7700900123", "CountryId", Common.CountryIdIndia,
        "CountryName", "India", "StateId", "11", "StateName", "Karnataka", "DistrictId", "111",
        "DistrictName", "Bengaluru Urban", "CityId", "1111", "CityName", "Bengaluru", "AreaId", "11111",
        "AreaName", "Indiranagar", "PinZip", "560038", "AddressLine1", line1, "AddressLine2", "", "IPAddress", "",
        "UpdatedDate", "2026-01-01", "isDefaultAddress", default)

    private fun rows(list: ActivityAddress) = list.findViewById<RecyclerView>(R.id.recyclerView)

    @Test
    fun anAddressAddedWithATypedDistrictIsListed() {
        val addresses = Robolectric.buildActivity(ActivityAddress::class.java).setup()
        val list = addresses.get()
        // Before any address exists, the list shows its empty-result text.
        AppHost.runUntil { list.findViewById<View>(R.id.txt_noresult).visibility == View.VISIBLE }
        assertEquals("No Address Found", text(list, R.id.txt_noresult))
        shadowOf(list).clickMenuItem(R.id.menu_addaddress)
        val add = open(list, ActivityAddAddress::class.java)
        val state = add.findViewById<Spinner>(R.id.spinner_SelectState)
        // The test waits for 3 entries before picking index 1, and that pick is expected to set
        // the state id "11".
        AppHost.runUntil { state.adapter != null && state.adapter.count == 3 }
        // The dial code comes from the seeded country list. It is later expected as the saved
        // alternate number's country code.
        assertEquals("+91", text(add, R.id.tv_stdcode))
        state.setSelection(1)
        AppHost.runUntil { add.SelectedStateId == "11" }
        add.findViewById<View>(R.id.tv_spinner_SelectDistrict).performClick()
        val district = add.findViewById<Spinner>(R.id.spinner_SelectDistrict)
        // The district list must hold 4 entries, with "Other" last. Picking "Other" opens a dialog
        // to type a name.
        AppHost.runUntil { district.adapter != null && district.adapter.count == 4 }
        assertEquals("Other", district.adapter.getItem(3))
        district.setSelection(3)
        AppHost.runUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.ed_drink) != null }
        val typed = ShadowDialog.getLatestDialog() as Dialog
        typed.findViewById<EditText>(R.id.ed_drink).setText("Tumakuru")
        typed.findViewById<View>(R.id.btsave).performClick()
        // The test expects the typed district to set SelectedDistrictId to "99".
        AppHost.runUntil { add.SelectedDistrictId == "99" }
        add.findViewById<EditText>(R.id.ed_city).setText("Tumakuru")
        add.findViewById<EditText>(R.id.ed_pinzip).setText("572101")
        add.findViewById<EditText>(R.id.ed_addressline1).setText("4 Temple Road")
        add.findViewById<EditText>(R.id.ed_alternatemobno).setText("9123456780")
        add.findViewById<CheckBox>(R.id.cb_defaultaddress).isChecked = true
        add.findViewById<View>(R.id.btn_Register).performClick()
        AppHost.runUntil { add.isFinishing }
        // The first address stored for profile 501. Before this test there are none.
        val saved = server.store.find("addresses", "ProfileId", "501")!!
        assertEquals("99", saved["DistrictId"])
        assertEquals("Tumakuru", saved["DistrictName"])
        assertEquals("Karnataka", saved["StateName"])
        assertEquals("+91", saved["AlternateNumberCountryCode"])
        assertEquals("True", saved["isDefaultAddress"])
        // Cycles the list screen through pause and resume. The wait below expects it to show the
        // new row afterwards.
        addresses.pause().resume()
        AppHost.runUntil { rows(list).adapter?.itemCount == 1 }
        val texts = AppHost.visibleTexts(list.window.decorView)
        // texts.toString() is the failure message, so a mismatch prints everything that was
        // visible.
        assertTrue(texts.toString(), texts.contains("+919123456780"))
        assertTrue(texts.toString(), texts.contains("4 Temple Road Tumakuru Tumakuru Karnataka India - 572101"))
    }

    @Test
    fun editingAnAddressKeepsItsAreaAndMissingFieldsOrARefusalKeepTheForm() {
        address("601", "12 First Cross", "True")
        val list = AppHost.launch(ActivityAddress::class.java)
        // The seeded row has an alternate number, and it is listed as code plus number.
        AppHost.runUntil { rows(list).adapter?.itemCount == 1 }
        assertTrue(AppHost.visibleTexts(list.window.decorView).contains("+447700900123"))
        rows(list).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val edit = open(list, ActivityAddAddress::class.java)
        // The form counts as loaded once the stored state is selected in its spinner.
        AppHost.runUntil { edit.findViewById<Spinner>(R.id.spinner_SelectState).selectedItem == "Karnataka" }
        val line1 = edit.findViewById<EditText>(R.id.ed_addressline1)
        assertEquals("12 First Cross", line1.text.toString())
        // An empty pin must stop the save with a validation alert and no server call.
        edit.findViewById<EditText>(R.id.ed_pinzip).setText("")
        edit.findViewById<View>(R.id.btn_Register).performClick()
        assertEquals("Please enter Postal Code (Pin/Zip).", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        edit.findViewById<EditText>(R.id.ed_pinzip).setText("560038")
        line1.setText("14 First Cross")
        // The refused save must show the error toast and keep the form open.
        refuse("add_profile_address")
        edit.findViewById<View>(R.id.btn_Register).performClick()
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Something Went Wrong" }
        assertFalse(edit.isFinishing)

        restoreHandlers()
        edit.findViewById<View>(R.id.btn_Register).performClick()
        AppHost.runUntil { edit.isFinishing }
        // Saving again updates row 601 in place: AreaId is kept, and the table still holds one
        // row, not two.
        val saved = server.store.find("addresses", "AddressId", "601")!!
        assertEquals("14 First Cross", saved["AddressLine1"])
        assertEquals("11111", saved["AreaId"])
        assertEquals(1, server.store.table("addresses").size)
    }

    @Test
    fun onlyAnAddressThatIsNotTheDefaultCanBeDeleted() {
        address("601", "12 First Cross", "True")
        address("602", "7 Lake View", "False")
        val list = AppHost.launch(ActivityAddress::class.java)
        AppHost.runUntil { rows(list).adapter?.itemCount == 2 }
        // The default address's row hides its delete control.
        val first = rows(list).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.GONE, first.findViewById<View>(R.id.tv_delete).visibility)
        // Deletes the row at position 1, which is the address that is not the default.
        rows(list).findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.tv_delete).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.runUntil { rows(list).adapter?.itemCount == 1 }
        assertEquals("Address deleted", ShadowToast.getTextOfLatestToast())
        assertNull(server.store.find("addresses", "AddressId", "602"))
    }

    @Test
    fun withoutAConnectionTheAddressListIsNotAsked() {
        // Removing the active network makes the app see no connection.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val list = AppHost.launch(ActivityAddress::class.java)
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
        // The adapter is not the activity's address adapter, so the list was never filled from the
        // server.
        assertFalse(rows(list).adapter === list.addressesAdapter)
    }

    @Test
    fun aContactMessageIsKeptAndThanked() {
        val screen = AppHost.launch(ActivityContactUs::class.java)
        // The contact-type picker uses the spinner_SelectState id.
        val type = screen.findViewById<Spinner>(R.id.spinner_SelectState)
        AppHost.runUntil { type.adapter != null }
        assertEquals("Asha Rao", text(screen, R.id.ed_name))
        assertEquals("9876543210", text(screen, R.id.ed_mobno))
        type.setSelection(1)
        // Picking index 1 is expected to set the type id "2", which is then sent as
        // ContactusTypeId.
        AppHost.runUntil { screen.SelectedStateId == "2" }
        screen.findViewById<EditText>(R.id.ed_message).setText("The seller never called back")
        screen.findViewById<EditText>(R.id.edt_emailAddress).setText("asha+shop@x.in")
        screen.findViewById<View>(R.id.btn_Register).performClick()
        AppHost.runUntil { screen.isFinishing }
        assertEquals("Thank You For Contacting Us", ShadowToast.getTextOfLatestToast())
        val message = server.store.find("contactmessages", "ProfileId", "501")!!
        assertEquals("Asha Rao", message["Name"])
        assertEquals("2", message["ContactusTypeId"])
        assertEquals("asha+shop@x.in", message["EmailAddress"])
        assertEquals("The seller never called back", message["Message"])
    }

    @Test
    fun anEmptyMessageOrARefusalIsNotThanked() {
        val screen = AppHost.launch(ActivityContactUs::class.java)
        AppHost.runUntil { screen.findViewById<Spinner>(R.id.spinner_SelectState).adapter != null }
        // With no message typed, the click shows an alert and nothing is sent.
        screen.findViewById<View>(R.id.btn_Register).performClick()
        assertEquals("Please enter Message.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        val asked = refuse("contactus")
        screen.findViewById<EditText>(R.id.ed_message).setText("Hello")
        screen.findViewById<View>(R.id.btn_Register).performClick()
        waitFor(asked)
        // A refused send shows no toast at all and leaves the screen open.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }

    @Test
    fun theTermsPageShowsTheServersTextAndAnUnknownPageNothing() {
        // The PageName extra chooses which page the screen loads.
        val terms = AppHost.launch(ActivityAboutUs::class.java, Intent(context, ActivityAboutUs::class.java).putExtra("PageName", "Terms"))
        val web = terms.findViewById<WebView>(R.id.WebViewAboutUs)
        AppHost.runUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Terms and Conditions"))
        val unknown = AppHost.launch(ActivityAboutUs::class.java, Intent(context, ActivityAboutUs::class.java).putExtra("PageName", "Nope"))
        // The condition is never true, so this runs the full 2000 before checking that an unknown
        // page loaded nothing into the WebView.
        AppHost.runUntil(2000) { false }
        assertNull(shadowOf(unknown.findViewById<WebView>(R.id.WebViewAboutUs)).lastLoadDataWithBaseURL)
    }

    @Test
    fun aboutMePagesOpenFromTheProfileSummary() {
        // Goes from the summary to my profile to about me, following each started intent.
        val summary = AppHost.launch(MyProfileSummery::class.java)
        summary.findViewById<View>(R.id.profile_id).performClick()
        val myProfile = open(summary, ActivityMyProfile::class.java)
        myProfile.findViewById<View>(R.id.tv_aboutme).performClick()
        val aboutMe = open(myProfile, ActivityAboutMe::class.java)
        AppHost.runUntil { AppHost.visibleTexts(aboutMe.window.decorView).contains("Medical") }
        // The indicator reads the current page over the page count.
        assertEquals("1/5", text(aboutMe, R.id.tv_pageindicator))
        assertTrue(AppHost.visibleTexts(aboutMe.window.decorView).contains("What Is Your Profession?"))
        aboutMe.findViewById<View>(R.id.iv_next).performClick()
        // runUntil returns whether its condition was met, so its result can be asserted.
        assertTrue(AppHost.runUntil { AppHost.visibleTexts(aboutMe.window.decorView).containsAll(listOf("Your Education:", "Your Work Experience:")) })
        aboutMe.findViewById<View>(R.id.iv_next).performClick()
        AppHost.runUntil { text(aboutMe, R.id.tv_pageindicator) == "3/5" }
        AppHost.runUntil { AppHost.visibleTexts(aboutMe.window.decorView).contains("What Is Your Area Of Interest?") }
        // On page 3, the previous control is shown.
        assertEquals(View.VISIBLE, aboutMe.findViewById<View>(R.id.iv_prev).visibility)
    }
}
