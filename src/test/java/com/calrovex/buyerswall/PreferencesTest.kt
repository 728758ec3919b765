/*
 * Checks that values written to the shared preferences come back into Common's static fields when
 * the load helpers run, that Gson-encoded country lists survive the same round trip, and that
 * Common.checkEmail accepts or rejects sample addresses. Each test writes first and only then
 * calls getdataFromSP or getCountriesFromSp, since the assertions read nothing but Common's fields
 * after that load.
 */
package com.calrovex.buyerswall

import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country
import com.calrovex.buyerswall.data.My_Application
import com.calrovex.buyerswall.util.getCountriesFromSp
import com.calrovex.buyerswall.util.getdataFromSP
import com.calrovex.buyerswall.util.setDataToSp
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesTest {
    /**
     * The Robolectric application, which the first test requires to be My_Application.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun savedSessionIsReadBackUnderTheKeysItWasWrittenWith() {
        assertTrue(context is My_Application)
        Common.setPrefValue("profileId", "42")
        context.setDataToSp("Countrycode", "91")
        context.setDataToSp("isRegister", "1")
        context.getdataFromSP()
        assertEquals("42", Common.profileId)
        assertEquals("91", Common.CountryCode)
        assertEquals("1", Common.isRegister)
        // FirstName is never written here, so it is expected to load as an empty string.
        assertEquals("", Common.FirstName)
    }

    @Test
    fun countryListSurvivesThePreferences() {
        val gson = Gson()
        // The three lists are stored as JSON under Common's keys, and element 0 of each describes
        // the same country.
        context.setDataToSp(Common.Countries_sp_key, gson.toJson(listOf(Country("7", "India", "91", "10"))))
        context.setDataToSp(Common.CountryNames_sp_key, gson.toJson(listOf("India")))
        context.setDataToSp(Common.CountryIds_sp_key, gson.toJson(listOf("7")))
        context.getCountriesFromSp()
        assertEquals("91", Common.arr_countryobjs[0].getISDCode())
        assertEquals(listOf("7"), Common.arr_countryids)
    }

    @Test
    fun emailRule() {
        assertTrue(Common.checkEmail("a.b@shop.co.in"))
        assertFalse(Common.checkEmail("a.b@"))
        assertFalse(Common.checkEmail("no at sign.com"))
    }
}
