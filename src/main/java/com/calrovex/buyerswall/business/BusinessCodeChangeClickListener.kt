/*
 * Handles the change-business-code button. It hides the keyboard, reads and upper-cases the
 * entered code, and writes any validation message into activity.strError. If there is an error, an
 * alert shows it with an OK button that only dismisses. Otherwise a confirmation alert shows
 * codeChanBusinessCodeCountMsg, and its OK button hands the upper-cased code to
 * BusinessCodeConfirmListener to start the update.
 */
package com.calrovex.buyerswall.business

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class BusinessCodeChangeClickListener(val activity: ActivityRegisterBusiness_) : View.OnClickListener {

    override fun onClick(arg0: View) {

        if (activity.btn_changebusinesscode != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.btn_changebusinesscode!!.windowToken, 0)
        }

        // Reset first so an error left over from an earlier click cannot block a valid code now.
        activity.strError = ""

        // Get Business Code Text
        var businessCode = activity.edtTxt_BusinessCode!!.text.toString()
        // Upper-casing here makes the comparison with the serial number below case-insensitive.
        businessCode = businessCode.uppercase()

        if (businessCode == "") {
            activity.strError = "Please enter business code"
        }

        if (businessCode != "") {

            //checking length
            if (businessCode.length < 7) {
                activity.strError = "Valid business code length is 7 alphabets only"
            }

            // This check runs after the length check and overwrites its message, so a 5-letter
            // code equal to the serial shows only "Please enter different business code".
            if (businessCode.uppercase() == activity.businessSerialNumber.uppercase()) {
                activity.strError = "Please enter different business code to update"
            }
        }


        if (activity.strError != "") {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Alert")
            builder.setMessage(activity.strError)
            builder.setPositiveButton("OK", BusinessCodeErrorOkListener)
            val dialog = builder.create()
            dialog.show()
        } else {

            val builder = AlertDialog.Builder(activity)
            builder.setTitle("Alert")
            builder.setMessage(activity.codeChanBusinessCodeCountMsg)
            // The captured code is the upper-cased one, so "abcdefg" is sent as "ABCDEFG".
            builder.setPositiveButton("OK", BusinessCodeConfirmListener(this, businessCode))
            builder.setNegativeButton("Cancel", BusinessCodeCancelListener)
            val dialog = builder.create()
            dialog.show()
        }
    }
}
