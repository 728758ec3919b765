package com.calrovex.buyerswall

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.addpost.ActivityAddPost
import com.calrovex.buyerswall.ui.addpost.ActivityAddPostImages
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost1
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost3
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost4
import com.calrovex.buyerswall.ui.addpost.FragmentAddPost_org2
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.navigation.FragmentMyWall
import com.calrovex.buyerswall.ui.splash.ActivitySplash
import com.google.gson.Gson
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
import org.robolectric.shadows.ShadowToast

/** Issue 12: posts, post photos, post details and the messages on a post, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PostTest {
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        AppHost.resetServer()
    }

    @Test
    fun addPostSavesItWithItsLocationAndOffersPhotos() {
        val add = openAddPost(signIn())
        fill(add, "Office chair", "Ergonomic, with arm rests", "2500")
        add.findViewById<TextView>(R.id.tv_save).performClick()
        assertTrue(AppHost.runUntil { ShadowDialog.getLatestDialog()?.findViewById<Button>(R.id.bt_yes) != null })
        val post = server.store.table("posts").single()
        assertEquals(listOf("Office chair", "2500", "1", "11", "Karnataka", "111", "Bengaluru", "560001", "MG Road"),
            listOf("LookingForName", "AskingPriceAmount", "AskingPriceCurrency", "StateId", "StateName", "DistrictId",
                "CityName", "Pincode", "AddressLine1").map { post[it] })
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.bt_yes).performClick()
        val next = shadowOf(add).nextStartedActivity
        assertEquals(ActivityAddPostImages::class.java.name, next.component!!.className)
        assertEquals(post["PostId"], next.getStringExtra("PostId"))
    }

    /** The app's start on a device whose profile the server knows, ending on the main screen. */
    private fun signIn(deviceId: String = "dev-1", profileId: String = "501", name: String = "Asha Rao"): ActivityNavigation {
        profile(deviceId, profileId, name)
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit()
            .putString("device_id", deviceId).putString("Login", "Yes").putString("profileName", name)
            .putString(Common.Countries_sp_key, Gson().toJson(listOf(Country(Common.CountryIdIndia, "India", "91", "10"))))
            .putString(Common.CountyName_sp_key, "[\"India\"]").putString(Common.CountyIds_sp_key, "[\"${Common.CountryIdIndia}\"]")
            .commit()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return AppHost.follow(AppHost.launch(ActivitySplash::class.java)) as ActivityNavigation
    }

    private fun profile(deviceId: String, profileId: String, name: String) =
        server.store.insert("profiles", "DeviceId", deviceId, "ProfileId", profileId, "ProfileName", name,
            "MobileNo", "98765$profileId", "CountryId", Common.CountryIdIndia, "StateId", "0", "AreaName", "", "DistrictId", "0",
            "DistrictName", "", "CityName", "", "PinZip", "", "AddressLine1", "", "AddressLine2", "", "CurrencyId", "1",
            "eMailAddress", "", "profileImage", "")

    /** My Wall's "Add Post". */
    private fun openAddPost(nav: ActivityNavigation): ActivityAddPost {
        nav.bottom_bar.selectTabAt(2, true)
        AppHost.runUntil { nav.supportFragmentManager.fragments.any { it is FragmentMyWall && it.isVisible } }
        shadowOf(nav).clickMenuItem(R.id.addpost)
        return AppHost.launch(ActivityAddPost::class.java, shadowOf(nav).nextStartedActivity)
    }

    private inline fun <reified T> page(add: ActivityAddPost): T = add.supportFragmentManager.fragments.first { it is T } as T

    /** Fills the four pages: title, details, price in the first currency, Karnataka / Bengaluru Urban, pin and address. */
    private fun fill(add: ActivityAddPost, title: String, details: String, price: String) {
        page<FragmentAddPost1>(add).ed_lookingfor.setText(title)
        page<FragmentAddPost1>(add).ed_details.setText(details)
        val second = page<FragmentAddPost_org2>(add)
        assertTrue(AppHost.runUntil { second.sp_currency.adapter?.count ?: 0 > 1 })
        second.sp_currency.setSelection(1)
        second.ed_askingprice.setText(price)
        val third = page<FragmentAddPost3>(add)
        assertTrue(AppHost.runUntil { third.spinner_SelectState.adapter?.count ?: 0 > 1 })
        third.spinner_SelectState.setSelection(third.StateNames.indexOf("Karnataka"))
        AppHost.runUntil { add.SelectedStateId == "11" }
        third.tv_spinner_SelectDistrict.performClick()
        assertTrue(AppHost.runUntil { third.DistrictNames.size > 2 })
        third.spinner_SelectDistrict.setSelection(1)
        AppHost.runUntil { add.SelectedDistrictId != "0" }
        third.ed_city.setText("Bengaluru")
        page<FragmentAddPost4>(add).ed_pinzip.setText("560001")
        page<FragmentAddPost4>(add).ed_addline1.setText("MG Road")
        add.viewpager!!.currentItem = 3
        AppHost.runUntil { add.findViewById<TextView>(R.id.tv_save).isShown }
    }
}
