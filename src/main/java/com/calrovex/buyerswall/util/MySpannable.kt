package com.calrovex.buyerswall.util

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A clickable span, underlined or not, that callers give their own onClick. */
open class MySpannable(private val isUnderline: Boolean) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = isUnderline
    }

    override fun onClick(widget: View) {
    }
}
