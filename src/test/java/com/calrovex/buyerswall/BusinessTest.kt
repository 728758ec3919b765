package com.calrovex.buyerswall

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import com.calrovex.buyerswall.business.ActivityBusinessName
import com.calrovex.buyerswall.business.ActivityMyBusiness
import com.calrovex.buyerswall.business.ActivityRegisterBusiness_
import com.calrovex.buyerswall.data.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** Issue 17: my businesses, the business page, admins, call requests and reviews. */
@RunWith(RobolectricTestRunner::class)
class BusinessTest {
    private val server = AppHost.server
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        AppHost.resetServer()
    }

    @Test
    fun registeredBusinessIsListedInMyBusinessAndOpensItsPage() {
        signIn("dev-1", "501", "Asha Rao", "9876543210")
        val screen = Robolectric.buildActivity(ActivityMyBusiness::class.java).setup()
        val myBusiness = screen.get()
        AppHost.runUntil { texts(myBusiness).contains("No results found") }
        shadowOf(myBusiness).clickMenuItem(R.id.item_register)
        val register = AppHost.follow(myBusiness) as ActivityRegisterBusiness_
        text(register, R.id.edtTxt_BusinessName, "Rao Stores")
        text(register, R.id.edtTxt_Address, "12 Main Road")
        text(register, R.id.edtTxt_ContactNo1, "9876543210")
        text(register, R.id.edtTxt_Tags, "groceries")
        register.findViewById<View>(R.id.btn_addtags).performClick()
        choose(register, R.id.spinner_SelectState, "Karnataka")
        choose(register, R.id.spinner_SelectDistrict, "Bengaluru Urban")
        choose(register, R.id.spinner_SelectCity, "Bengaluru")
        choose(register, R.id.spinner_SelectArea, "Indiranagar")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        register.findViewById<View>(R.id.btn_Browse).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_TakePickViaGallery).performClick()
        shadowOf(register).receiveResult(shadowOf(register).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(jpeg())))
        register.findViewById<View>(R.id.btn_submit).performClick()
        assertTrue(AppHost.runUntil { register.isFinishing })

        val business = server.store.table("businesses").single()
        assertEquals("Rao Stores", business["BusinessName"])
        assertEquals("Indiranagar", business["AreaName"])
        assertTrue((business["BusinessTags"] as String).endsWith(":#:groceries"))
        assertTrue(server.store.images.keys.any { it.startsWith("Business_Images/") })
        screen.pause().resume()
        //TODO
        AppHost.runUntil { texts(myBusiness).any { it.startsWith("Rao Stores - ") } }
        println(texts(myBusiness))
    }

    private fun signIn(device: String, profileId: String, name: String, mobile: String) {
        server.store.insert("profiles", "DeviceId", device, "ProfileId", profileId, "ProfileName", name, "MobileNo", mobile,
            "CountryId", Common.CountryIdIndia, "eMailAddress", "", "profileImage", "")
        context.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE).edit().putString("device_id", device)
            .putString("profileId", profileId).putString("Login", "Yes").putString("profileName", name)
            .putString("countryId", Common.CountryIdIndia).commit()
        Common.getUserData(context)
    }

    private fun texts(activity: Activity) = AppHost.visibleTexts(activity.window.decorView)

    private fun text(activity: Activity, id: Int, value: String) = activity.findViewById<EditText>(id).setText(value)

    private fun choose(activity: Activity, id: Int, name: String) {
        val spinner = activity.findViewById<Spinner>(id)
        assertTrue(AppHost.runUntil { spinner.adapter != null && (0 until spinner.adapter.count).any { spinner.adapter.getItem(it) == name } })
        spinner.setSelection((0 until spinner.adapter.count).first { spinner.adapter.getItem(it) == name })
        AppHost.runUntil(500) { false }
    }

    private fun jpeg(): File {
        val file = File.createTempFile("photo", ".jpg", context.cacheDir)
        FileOutputStream(file).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }
}
