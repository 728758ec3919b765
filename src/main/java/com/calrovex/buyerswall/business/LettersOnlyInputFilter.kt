/*
 * Input filter that keeps typed or pasted text only if every character is an ASCII letter;
 * returning null accepts the change unchanged.
 */
package com.calrovex.buyerswall.business

import android.text.InputFilter
import android.text.Spanned

internal object LettersOnlyInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String? {

        for (i in start until end) {
            if (!"[a-zA-Z]+".toRegex().containsMatchIn(source[i].toString())) {
                // One bad character rejects the whole insertion, e.g. pasting "AB1" inserts
                // nothing.
                return ""
            }
        }
        return null
    }
}
