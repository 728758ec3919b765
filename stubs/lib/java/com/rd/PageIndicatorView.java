// Stands in for the rd PageIndicatorView library: a row of dots, one per page of the ViewPager in the
// same window (the count comes from its adapter, as the library's piv_viewPager binding takes it), the
// selected page's dot filled.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp = getResources().getDisplayMetrics().density;
    private int selection;

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelection(int position) {
        selection = position;
        invalidate();
    }

    /**
     * Takes the first ViewPager found in the window and ignores any piv_viewPager id; the filled
     * dot changes only through setSelection, unlike the library, which follows the bound pager's
     * page changes.
     */
    private int count() {
        ViewPager pager = pager(getRootView());
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private static ViewPager pager(View view) {
        if (view instanceof ViewPager) return (ViewPager) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = pager(((ViewGroup) view).getChildAt(i));
                if (pager != null) return pager;
            }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (count() * 12 * dp), widthMeasureSpec), resolveSize((int) (12 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float step = 12 * dp, x = (getWidth() - count * step) / 2 + step / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? 0xFF3F51B5 : 0x553F51B5);
            canvas.drawCircle(x + i * step, getHeight() / 2f, 3 * dp, paint);
        }
    }
}
