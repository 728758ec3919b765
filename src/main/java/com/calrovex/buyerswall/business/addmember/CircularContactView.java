/*
 * Builds a FrameLayout with an ImageView under a centred white 20sp TextView, both filling the
 * view. Each of the three public setters first calls show, which replaces the background disc and
 * the text, and then sets or clears the image. Because of that order, only the content of the
 * latest call stays visible.
 */
package com.calrovex.buyerswall.business.addmember;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * A round contact picture: a photo cut to a circle, or an image or an initial on a coloured disc.
 */
public class CircularContactView extends FrameLayout {
    private final ImageView imageView;
    private final TextView textView;

    public CircularContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The photo is cut to a circle by its drawable, so show(null, 0) removes the disc and any
     * initial, leaving only the photo.
     */
    public void setImageBitmap(Bitmap bitmap) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCircular(true);
        show(null, 0);
        imageView.setImageDrawable(drawable);
    }

    /**
     * The image is drawn over a disc of backgroundColor, and any earlier initial is cleared.
     */
    public void setImageResource(int resId, int backgroundColor) {
        show(null, backgroundColor);
        imageView.setImageResource(resId);
    }

    /**
     * Clearing the image matters because the text sits above the image layer, and an earlier photo
     * would otherwise still show behind the initial.
     */
    public void setTextAndBackgroundColor(String text, int backgroundColor) {
        show(text, backgroundColor);
        imageView.setImageDrawable(null);
    }

    /** Shows text (none when null) on a disc of the colour (none when 0). */
    private void show(String text, int backgroundColor) {
        GradientDrawable disc = new GradientDrawable();
        disc.setShape(GradientDrawable.OVAL);
        disc.setColor(backgroundColor);
        // A colour of 0 removes the background altogether, even though the disc is always built
        // first.
        setBackground(backgroundColor == 0 ? null : disc);
        textView.setText(text);
    }
}
