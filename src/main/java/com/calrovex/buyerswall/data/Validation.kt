package com.calrovex.buyerswall.data

import android.widget.EditText

object Validation {
    var REQUIRED_MSG = "Required"

    /** False, with REQUIRED_MSG shown on the field, when it holds only blanks. */
    fun hasText(editText: EditText?): Boolean {
        if (editText!!.text.toString().trim().isEmpty()) {
            editText.error = REQUIRED_MSG
            return false
        }
        editText.error = null
        return true
    }
}
