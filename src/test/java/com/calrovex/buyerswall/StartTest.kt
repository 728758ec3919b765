package com.calrovex.buyerswall

import android.Manifest
import android.content.Context
import android.widget.Spinner
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.google.gson.Gson
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.login.ActivityVerifyMobileNumber
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.splash.ActivitySplash
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The app's start chain from ActivitySplash, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test, so store rows and handlers that one test sets on the shared server do
     * not carry into the next.
     */
    @Before
    fun reset() {
        AppHost.resetServer()
    }

    @Test
    fun newDeviceEndsOnVerificationWithTheServersCountries() {
        val screen = AppHost.follow(AppHost.launch(ActivitySplash::class.java))
        assertTrue(screen is ActivityVerifyMobileNumber)
        // The adapter can still be null when follow returns, so the test runs the loop until one
        // is set before it reads the names.
        AppHost.runUntil { screen.findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo).adapter != null }
        val spinner = screen.findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo)
        val names = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
        // A new device has saved no country list, so these names, in adapter order, are the
        // server's country rows.
        assertEquals(listOf("India", "United Kingdom", "United States"), names)
    }

    @Test
    fun knownDeviceWithProfileAndLocationEndsOnNavigation() {
        // The DeviceId matches the device_id written to preferences below, which ties this profile
        // row to the launched device; ProfileId 501 is what the final assertion looks for.
        server.store.insert("profiles", "DeviceId", "dev-1", "ProfileId", "501", "ProfileName", "Asha Rao",
            "MobileNo", "9876543210", "CountryId", Common.CountryIdIndia, "StateId", "0", "AreaName", "", "DistrictId", "0",
            "DistrictName", "", "CityName", "", "PinZip", "", "AddressLine1", "", "AddressLine2", "", "CurrencyId", "1",
            "eMailAddress", "", "profileImage", "")
        // commit writes synchronously, unlike apply, so the saved login and country lists are on
        // disk before the splash is launched.
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit()
            .putString("device_id", "dev-1").putString("Login", "Yes").putString("profileName", "Asha Rao")
            // what sign-in saved: the server's country list
            .putString(Common.Countries_sp_key, Gson().toJson(listOf(Country(Common.CountryIdIndia, "India", "91", "10"))))
            .putString(Common.CountryNames_sp_key, "[\"India\"]").putString(Common.CountryIds_sp_key, "[\"${Common.CountryIdIndia}\"]")
            .commit()
        // Grants both location permissions through Robolectric's shadow application, giving the
        // device the "location" half of this test's premise.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val screen = AppHost.follow(AppHost.launch(ActivitySplash::class.java))
        assertTrue(screen is ActivityNavigation)
        // The value 501 exists only in the seeded server row, so a match shows that the chain
        // reached navigation with that profile loaded.
        assertEquals("501", Common.profileId)
    }

    @Test
    fun aThreePartServerVersionDoesNotHoldTheSplash() {
        // Row 0 of the settings table holds the version the server reports; here it is set to a
        // value with three dot-separated parts, such as 1.1.0.
        server.store.reference("settings")[0]["Version"] = "1.1.0"
        val screen = AppHost.follow(AppHost.launch(ActivitySplash::class.java))
        assertTrue(screen is ActivityVerifyMobileNumber)
    }

    @Test
    fun refusedOrIncompleteStartLeavesTheUserOnTheSplashWithAMessage() {
        // Every AppStartedCombined call now gets a failure reply, so the start request is refused.
        server.on("AppStartedCombined") { _, _ -> BackendServer.failure("Service unavailable") }
        val screen = AppHost.follow(AppHost.launch(ActivitySplash::class.java))
        assertTrue(screen is ActivitySplash)
        // ShadowToast records the toasts shown, and getTextOfLatestToast gives the text of the
        // last one.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        // Clears the recorded toasts, so the second check can only pass on a toast shown by the
        // second launch.
        ShadowToast.reset()
        // The reply says status true but carries only ShowExternalAppLinks; the test expects this
        // to be treated like the refusal, with the splash staying and the same message shown.
        server.on("AppStartedCombined") { _, _ -> mapOf<String, Any>("status" to "true", "ShowExternalAppLinks" to "1") }
        assertTrue(AppHost.follow(AppHost.launch(ActivitySplash::class.java)) is ActivitySplash)
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
    }
}
