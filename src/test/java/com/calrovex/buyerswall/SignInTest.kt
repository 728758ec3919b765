/*
 * Drives sign-in by mobile number, registration, location permission and push notifications under
 * Robolectric, with the stub server behind AppHost.server. A user moves verification screen, then
 * registration or direct sign-in, then the permission screen, then navigation; the helpers
 * verifyScreen, confirm, registerScreen and nextStarted replay those steps so each test starts
 * where it needs to. The verification codes are read from the store's verificationcodes table with
 * code, so no test hard-codes them. signedIn seeds a profile, preferences and Common for tests
 * that begin already signed in.
 */
package com.calrovex.buyerswall

import android.Manifest
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.google.gson.Gson
import com.calrovex.buyerswall.firebase.MainActivityFirebase
import com.calrovex.buyerswall.firebase.MyFirebaseMessagingService
import com.calrovex.buyerswall.stub.BackendServer
import com.calrovex.buyerswall.ui.ActivityPermission
import com.calrovex.buyerswall.ui.login.ActivityRegister
import com.calrovex.buyerswall.ui.login.ActivityVerifyMobileNumber
import com.calrovex.buyerswall.ui.navigation.ActivityNavigation
import com.calrovex.buyerswall.ui.splash.ActivitySplash
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowToast

/** Sign-in by mobile number, registration, the notification token, location permission, push. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the preferences again from the context.
     */
    private val prefs get() = context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)

    @Before
    fun reset() {
        AppHost.resetServer()
        // Zeroed before each test so the location tests can tell a position found now from one
        // left by an earlier test.
        Common.latitude = 0.0
        Common.longitude = 0.0
    }

    /** ActivityVerifyMobileNumber as the splash starts it, once the server's countries are in. */
    private fun verifyScreen(): ActivityVerifyMobileNumber {
        // Launched with the extra activityname set to activitylaunch, then held until the country
        // code label is filled, a sign that the countries have loaded.
        val screen = AppHost.launch(ActivityVerifyMobileNumber::class.java,
            Intent(context, ActivityVerifyMobileNumber::class.java).putExtra("activityname", "activitylaunch"))
        AppHost.runUntil { screen.findViewById<TextView>(R.id.tv_stdcode).text.isNotEmpty() }
        return screen
    }

    /** Types the number, taps Next and confirms with "Yes". */
    private fun confirm(screen: ActivityVerifyMobileNumber, number: String) {
        screen.findViewById<EditText>(R.id.edt_VerifyMoNo).setText(number)
        screen.findViewById<View>(R.id.btn_Next).performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
    }

    private fun nextStarted(screen: android.app.Activity): Intent? {
        var next: Intent? = null
        // Polls until the shadow reports a started activity; reading nextStartedActivity removes
        // it from the shadow's queue, so each intent is seen once. Returns null if none starts
        // before runUntil gives up.
        AppHost.runUntil { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        return next
    }

    private fun code(deviceId: String): String? {
        var code: String? = null
        // Polls the store until a verification code row exists for the device and returns its code
        // as a String.
        AppHost.runUntil { server.store.find("verificationcodes", "DeviceId", deviceId)?.get("VerificationCode")?.also { code = it as String } != null }
        return code
    }

    /** A new number confirmed on the verification screen, on the registration screen it opens. */
    private fun registerScreen(): ActivityRegister {
        val verify = verifyScreen()
        confirm(verify, "9876543210")
        val next = nextStarted(verify)!!
        // Fails early if a new number leads anywhere but registration, before the test touches
        // registration fields.
        assertEquals(ActivityRegister::class.java.name, next.component!!.className)
        return AppHost.launch(ActivityRegister::class.java, next)
    }

    /**
     * Profile 501 on device dev-1 with this mobile number and blank address fields; a non-empty
     * name makes the number count as already registered.
     */
    private fun knownProfile(name: String) = server.store.insert("profiles", "DeviceId", "dev-1", "ProfileId", "501",
        "ProfileName", name, "MobileNo", "9876543210", "CountryId", Common.CountryIdIndia, "StateId", "0", "AreaName", "",
        "DistrictId", "0", "DistrictName", "", "CityName", "", "PinZip", "", "AddressLine1", "", "AddressLine2", "",
        "CurrencyId", "1", "eMailAddress", "", "profileImage", "")

    private fun signedIn() {
        knownProfile("Asha Rao")
        prefs.edit().putString("device_id", "dev-1").putString("Login", "Yes").putString("profileName", "Asha Rao")
            .putString("profileId", "501")
            // what sign-in saved: the server's country list
            .putString(Common.Countries_sp_key, Gson().toJson(listOf(Country(Common.CountryIdIndia, "India", "91", "10"))))
            .putString(Common.CountryNames_sp_key, "[\"India\"]").putString(Common.CountryIds_sp_key, "[\"${Common.CountryIdIndia}\"]")
            .commit()
        // Copies the committed preferences into Common's fields.
        Common.getUserData(context)
    }

    @Test
    fun aNewNumberIsCheckedAndOpensRegistration() {
        val verify = verifyScreen()
        val spinner = verify.findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo)
        assertEquals("India", spinner.selectedItem)
        assertEquals("+91", verify.findViewById<TextView>(R.id.tv_stdcode).text.toString())
        confirm(verify, "9876543210")
        assertEquals(ActivityRegister::class.java.name, nextStarted(verify)!!.component!!.className)
        val profile = server.store.find("profiles", "MobileNo", "9876543210")!!
        // Checking the number creates a profile row; its device id is saved to preferences, and
        // its name stays empty until registration.
        assertEquals(profile["DeviceId"], prefs.getString("device_id", ""))
        assertEquals("", profile["ProfileName"])
        assertEquals("91", prefs.getString("Countrycode", ""))
        // The server makes a four-digit verification code for the new device.
        assertEquals(4, code(profile["DeviceId"] as String)!!.length)
    }

    @Test
    fun aWrongLengthARefusedCheckOrNoConnectionLeaveTheUserOnTheNumber() {
        val verify = verifyScreen()
        verify.findViewById<EditText>(R.id.edt_VerifyMoNo).setText("98765")
        verify.findViewById<View>(R.id.btn_Next).performClick()
        // Five digits are refused locally, before any server call.
        assertEquals("Please Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast())

        // From here every Check_Mobile call fails, so no screen opens and no device id is saved.
        server.on("Check_Mobile") { _, _ -> BackendServer.failure("Service unavailable") }
        confirm(verify, "9876543210")
        assertNull(nextStarted(verify))
        assertEquals("", prefs.getString("device_id", ""))

        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = AppHost.launch(ActivityVerifyMobileNumber::class.java)
        assertEquals(Common.internetMsg, ShadowToast.getTextOfLatestToast())
        // Offline, the verification screen never fills its country spinner.
        assertNull(offline.findViewById<Spinner>(R.id.spinner_CountryVerifyMoNo).adapter)
    }

    @Test
    fun registeringWithTheServersCodeEndsOnThePermissionScreen() {
        val register = registerScreen()
        val device = prefs.getString("device_id", "")!!
        assertEquals("You have joined using : 9876543210", register.findViewById<TextView>(R.id.edt_MoNo).text.toString())
        register.findViewById<EditText>(R.id.edt_firstName).setText("Asha Rao")
        // The verification code goes into the field whose id is edt_emailAddress.
        register.findViewById<EditText>(R.id.edt_emailAddress).setText(code(device))
        register.findViewById<CheckBox>(R.id.cb_terms).isChecked = true
        register.findViewById<View>(R.id.btn_Register).performClick()
        val end = AppHost.follow(register)
        assertTrue(end is ActivityPermission)
        // The profile row is found through the device id saved on the verification step.
        val profile = server.store.profileOf(device)
        assertEquals("Asha Rao", profile["ProfileName"])
        assertEquals(profile["ProfileId"], Common.profileId)
        assertEquals("Asha Rao", Common.profileName)
        // Registering also writes a devices row for this device with OSName Android.
        assertEquals("Android", server.store.find("devices", "DeviceId", device)!!["OSName"])
        assertEquals("Yes", prefs.getString("Login", ""))
    }

    @Test
    fun aWrongCodeAnEmptyNameOrUntickedTermsAreRefused() {
        val register = registerScreen()
        val device = prefs.getString("device_id", "")!!
        val right = code(device)!!
        val name = register.findViewById<EditText>(R.id.edt_firstName)
        val code = register.findViewById<EditText>(R.id.edt_emailAddress)
        val button = register.findViewById<View>(R.id.btn_Register)
        code.setText(right)
        button.performClick()
        // A right code with an empty name is refused with a toast.
        assertEquals("Please Enter Valid Details", ShadowToast.getTextOfLatestToast())

        name.setText("Asha Rao")
        button.performClick()
        // With a name but unticked terms, an alert is shown instead.
        assertEquals("Please accept terms and conditions", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)

        register.findViewById<CheckBox>(R.id.cb_terms).isChecked = true
        // Chooses a code sure to differ from the server's, whatever four digits it made.
        code.setText(if (right == "0000") "1111" else "0000")
        button.performClick()
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Verification code does not match" }
        assertEquals("Verification code does not match", ShadowToast.getTextOfLatestToast())
        assertNull(nextStarted(register))
        // The refused attempt leaves the profile unnamed.
        assertEquals("", server.store.profileOf(device)["ProfileName"])
    }

    @Test
    fun resendMakesANewCodeAndSaysWhereItWent() {
        val register = registerScreen()
        val device = prefs.getString("device_id", "")!!
        code(device)
        // Emptying the table lets code wait for the resent code instead of returning the first
        // one.
        server.store.table("verificationcodes").clear()
        register.findViewById<View>(R.id.txt_resendVerification).performClick()
        assertEquals(4, code(device)!!.length)
        AppHost.runUntil { ShadowToast.getTextOfLatestToast() == "Verification code sent on 9876543210" }
        assertEquals("Verification code sent on 9876543210", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aKnownNumberWithANameSignsInWithoutRegistering() {
        knownProfile("Asha Rao")
        // Cleared so the check below shows profile 501 was loaded by this sign-in.
        Common.profileId = ""
        val verify = verifyScreen()
        confirm(verify, "9876543210")
        // A number whose profile already has a name opens a code panel on this screen instead of
        // starting registration.
        AppHost.runUntil { verify.findViewById<View>(R.id.ll_verificationcode).visibility == View.VISIBLE }
        assertEquals(View.GONE, verify.findViewById<View>(R.id.btn_Next).visibility)
        assertNull(shadowOf(verify).nextStartedActivity)
        verify.findViewById<EditText>(R.id.edt_verificationCode).setText(code("dev-1"))
        verify.findViewById<View>(R.id.btn_sendVerification).performClick()
        val next = nextStarted(verify)!!
        assertEquals(MainActivityFirebase::class.java.name, next.component!!.className)
        assertEquals("Asha Rao", Common.profileName)
        assertEquals("501", Common.profileId)
        assertEquals("dev-1", prefs.getString("device_id", ""))
    }

    @Test
    fun theDeviceRegistersItsNewTokenForNotifications() {
        signedIn()
        val end = AppHost.follow(AppHost.launch(MainActivityFirebase::class.java))
        assertTrue(end is ActivityPermission)
        // The token saved under firebase_instance_id must equal the regId kept in ah_firebase and
        // the one sent to the server for profile 501.
        val token = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE).getString("token", null)!!
        assertEquals(token, context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", ""))
        AppHost.runUntil { server.store.find("notificationtokens", "ProfileId", "501") != null }
        assertEquals(token, server.store.find("notificationtokens", "ProfileId", "501")!!["GCMRegistrationID"])
    }

    /**
     * Opened with From set to Splash and photoupload set to true.
     */
    private fun permissionScreen() = AppHost.launch(ActivityPermission::class.java,
        Intent(context, ActivityPermission::class.java).putExtra("From", "Splash").putExtra("photoupload", "true"))

    @Test
    fun allowWithPermissionFindsThePositionAndOpensNavigation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locations = shadowOf(context.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            // A last known GPS fix with the current time, which the permission screen reads into
            // Common.latitude and Common.longitude.
            latitude = 12.9716; longitude = 77.5946; time = System.currentTimeMillis() })
        val screen = permissionScreen()
        screen.findViewById<View>(R.id.tv_allow).performClick()
        assertEquals(ActivityNavigation::class.java.name, nextStarted(screen)!!.component!!.className)
        assertEquals(12.9716, Common.latitude, 1e-6)
        assertEquals(77.5946, Common.longitude, 1e-6)
    }

    @Test
    fun deniedOrNotNowOpensNavigationWithoutAPosition() {
        val denied = permissionScreen()
        denied.findViewById<View>(R.id.tv_allow).performClick()
        val asked = shadowOf(denied).lastRequestedPermission
        // Without granted permissions, Allow requests them with request code 5; the test answers
        // both as denied.
        assertEquals(5, asked.requestCode)
        denied.onRequestPermissionsResult(5, asked.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        assertEquals(ActivityNavigation::class.java.name, nextStarted(denied)!!.component!!.className)

        val notNow = permissionScreen()
        notNow.findViewById<View>(R.id.tv_notnow).performClick()
        assertEquals(ActivityNavigation::class.java.name, nextStarted(notNow)!!.component!!.className)
        // Not now leaves the position at the zero set in reset.
        assertEquals(0.0, Common.latitude, 0.0)
    }

    private fun message(vararg keyValues: String) = Intent().apply {
        // Reads the arguments as key-value pairs, so it expects an even count; an odd count would
        // index past the end.
        for (i in keyValues.indices step 2) putExtra(keyValues[i], keyValues[i + 1])
    }

    @Test
    fun aPushShowsANotificationWhoseTapMarksItReadOnTheNotificationsTab() {
        signedIn()
        val notification = server.store.insert("notifications", "NotificationId", "77", "ToProfileId", "501", "IsRead", "0")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The push names profile 501 as OB1 and notification 77 as OB2, with ET 3 and an empty
        // OB3.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, message("text", "Ravi answered your post",
            "title", "New answer", "ET", "3", "OB1", "501", "OB2", "77", "OB3", "")).create().startCommand(0, 1)
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New answer", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Ravi answered your post", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The notification's tap intent is launched through the splash screen, which ends on
        // navigation.
        val tap = shadowOf(shown.contentIntent).savedIntent
        val end = AppHost.follow(AppHost.launch(ActivitySplash::class.java, tap))
        assertTrue(end is ActivityNavigation)
        assertEquals(3, (end as ActivityNavigation).bottom_bar.selectedIndex)
        // Opening the notification marks row 77 read, and the bottom bar's index 3 is selected.
        assertEquals("1", notification["IsRead"])
    }

    @Test
    fun aPushWithoutOB3StillShowsANotification() {
        signedIn()
        Robolectric.buildService(MyFirebaseMessagingService::class.java, message("text", "Ravi answered your post",
            "title", "New answer", "ET", "3", "OB1", "501", "OB2", "77")).create().startCommand(0, 1)
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New answer", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    }

    @Test
    fun aNewTokenIsKeptForTheNextRegistration() {
        // A NEW_TOKEN intent carrying token tok-1, as the messaging service receives it.
        Robolectric.buildService(MyFirebaseMessagingService::class.java,
            Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-1")).create().startCommand(0, 1)
        assertEquals("tok-1", context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", ""))
    }
}
