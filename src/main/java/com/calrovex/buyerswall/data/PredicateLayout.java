/*
 * onMeasure and onLayout walk the visible children with the same wrap rule: a child starts a new
 * row when it is not the first in its row and would pass the right edge. Each child's LayoutParams
 * width and height are used as its gaps, not as its size. Measure adds row heights into its own
 * height, and layout places each child at the running x and y.
 */
package com.calrovex.buyerswall.data;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (tag chips) out left to right, wrapping to a new line when a row is full. The
 * layout params a child is added with give its horizontal and vertical spacing, as in
 * addView(chip, ViewGroup.LayoutParams(2, 0)).
 */
public class PredicateLayout extends ViewGroup {

    public PredicateLayout(Context context) {
        super(context);
    }

    public PredicateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Negative values such as MATCH_PARENT (-1) and WRAP_CONTENT (-2) become 0, so a child added
     * with default params gets no gap.
     */
    private static int spacing(int size) {
        return Math.max(size, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // A child may be as wide as the inner width but no wider, unless the parent leaves the
        // width UNSPECIFIED.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int x = 0, y = 0, lineHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The x > 0 test keeps a child wider than the row on a row of its own instead of
            // wrapping it forever. Example: with width 100 and 60-wide chips with gap 2, x becomes
            // 62, then 62 + 60 > 100, so the second chip wraps.
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += lineHeight;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing(lp.width);
            // widest includes the trailing gap of the widest row.
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + spacing(lp.height));
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // This is the right edge of the content in the view's own coordinates, matching the
        // measure pass once left padding is added to x.
        int width = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            LayoutParams lp = child.getLayoutParams();
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > width) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing(lp.width);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + spacing(lp.height));
        }
    }
}
