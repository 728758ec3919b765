/*
 * These extension helpers keep the shared Common object in step with a private SharedPreferences
 * file, and add small view helpers. getdataFromSP copies stored strings into Common fields.
 * setDataToSp writes a single key. getCountriesFromSp decodes the stored JSON country lists with
 * Gson. Each helper reassigns Common.sharedPreferences before using it, so none needs another to
 * run first. A value saved with setDataToSp reaches the Common fields only when getdataFromSP runs
 * again.
 */
@file:JvmName("ExtensionfunKt")

package com.calrovex.buyerswall.util

import android.content.Context
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calrovex.buyerswall.data.Common
import com.calrovex.buyerswall.data.Country

/**
 * Each key falls back to the default "" when absent. Because that default is non-null, toString()
 * returns the stored text unchanged.
 */
fun Context.getdataFromSP(){
    Common.sharedPreferences = applicationContext.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
    Common.mobile_number = Common.sharedPreferences!!.getString("mobile_number", "").toString()
    Common.profileId = Common.sharedPreferences!!.getString("profileId", "").toString()
    Common.device_id = Common.sharedPreferences!!.getString("device_id", "").toString()
    Common.CountryNameAtLogin = Common.sharedPreferences!!.getString("CountryName", "").toString()
    Common.CountryIdAtLogin = Common.sharedPreferences!!.getString("countryId", "").toString()
    Common.FirstName = Common.sharedPreferences!!.getString("FirstName", "").toString()
    Common.LastName = Common.sharedPreferences!!.getString("LastName", "").toString()
    Common.CountryCode = Common.sharedPreferences!!.getString("Countrycode", "").toString()
    Common.Gender = Common.sharedPreferences!!.getString("Gender", "").toString()
    Common.isRegister = Common.sharedPreferences!!.getString("isRegister", "").toString()
    Common.OTPVerify = Common.sharedPreferences!!.getString("OTPVerify", "").toString()
    Common.DefaultKilometer  = Common.sharedPreferences!!.getString("DefaultKilometer", "").toString()
    Common.PayTMAccountName = Common.sharedPreferences!!.getString("PayTMAccountName", "").toString()
    Common.PayTMAccountNumber = Common.sharedPreferences!!.getString("PayTMAccountNumber", "").toString()
    Common.PayTMScanCodeImage = Common.sharedPreferences!!.getString("PayTMScanCodeImage", "").toString()
    Common.SupportEMailAddress = Common.sharedPreferences!!.getString("SupportEMailAddress", "").toString()
    Common.PromoVideos = Common.sharedPreferences!!.getString("PromoVideos", "").toString()
    Common.CMSImagesBasePath = Common.sharedPreferences!!.getString("CMSImagesBasePath", "").toString()
    Common.isLive = Common.sharedPreferences!!.getString("isLive", "").toString()
}

/**
 * commit() writes synchronously, so a getdataFromSP call right after it reads the new value. Its
 * boolean result is ignored. Common.editor stays pointing at this editor afterwards.
 */
fun Context.setDataToSp(key:String,value:String){
    Common.sharedPreferences = applicationContext.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
    Common.editor=Common.sharedPreferences!!.edit()
    Common.editor!!.putString(key, value)
    Common.editor!!.commit()
}

/**
 * Each of the three lists is read from its own key and decoded on its own. Nothing here checks
 * that names, ids and objects line up.
 */
fun Context.getCountriesFromSp(){
    Common.sharedPreferences = applicationContext.getSharedPreferences(Common.SharedPrefName, Context.MODE_PRIVATE)
    // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson builds a
    // List<String> rather than a raw list.
    Common.arr_countrynames = Gson().fromJson(
      Common.sharedPreferences!!.getString(Common.CountryNames_sp_key, ""), object :
        TypeToken<List<String>>() {}.type
    )
    Common.arr_countryids=Gson().fromJson(
        Common.sharedPreferences!!.getString(Common.CountryIds_sp_key,""),
        object : TypeToken<List<String>>() {}.type)

    Common.arr_countryobjs=Gson().fromJson(
        Common.sharedPreferences!!.getString(Common.Countries_sp_key,""),
        object : TypeToken<List<Country>>() {}.type)
}

fun Context.toast(messgae:String){
    Toast.makeText(this,messgae, Toast.LENGTH_LONG).show()
}

/**
 * Uses this view's window token, so it should be called on a view attached to the window that
 * shows the keyboard.
 */
fun View.hideKeyboard() {
    val inputManager = context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Wraps each link in a URLSpan subclass over the same range that draws without an underline. Text
 * with no URLSpans passes through unchanged.
 */
fun  TextView.removeLinksUnderline(){
    val spannable = SpannableString(text)
    for (urlSpan in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        // Reuses the original url, so tapping still opens the same link.
        spannable.setSpan(object : URLSpan(urlSpan.url) {
            override fun updateDrawState(ds: TextPaint) {
                // super applies the link colour and underline first, and only then is the
                // underline switched off.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

        }, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), 0)
    }
    // SpannableString is a copy of the text, so the new spans show only once it is assigned back.
    text = spannable

}
