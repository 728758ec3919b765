/*
 * Keeps a full-screen activity's content above the soft keyboard. On every global layout of the
 * content's first child, it measures the window's visible frame. If the keyboard hides more than a
 * quarter of the root view, it sets the child's height to the visible height; otherwise it sets it
 * back to the full root height. The registered listener is what keeps the instance alive, and
 * usableHeightPrevious skips the layout work when nothing changed.
 */
package com.calrovex.buyerswall.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/** Resizes a full-screen activity's content to the space the soft keyboard leaves visible. */
public class AndroidBug5497Workaround {
    private final View content;
    private final FrameLayout.LayoutParams params;
    /**
     * Starts at 0, so the first layout pass always sets a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout frame = activity.findViewById(android.R.id.content);
        content = frame.getChildAt(0);
        params = (FrameLayout.LayoutParams) content.getLayoutParams();
        content.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        content.getWindowVisibleDisplayFrame(r);
        int usableHeight = r.bottom - r.top;
        if (usableHeight != usableHeightPrevious) {
            int full = content.getRootView().getHeight();
            // With a root height of 2000: visible 1200 hides 800 > 500, so the height becomes
            // 1200; visible 1900 hides 100, so the height becomes 2000.
            params.height = full - usableHeight > full / 4 ? usableHeight : full;
            content.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
