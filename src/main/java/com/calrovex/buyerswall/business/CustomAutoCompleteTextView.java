package com.calrovex.buyerswall.business;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * A search field with suggestions whose text can be put back without opening the suggestions.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the text without filtering, whatever filter says, so no drop-down opens.
     */
    @Override
    public void setText(CharSequence text, boolean filter) {
        super.setText(text, false);
    }
}
