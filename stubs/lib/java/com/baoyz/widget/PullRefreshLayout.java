// Stands in for the baoyz PullRefreshLayout library: a layout around one scrolling child. Pulling
// down while the child is at its top moves the child down (by half the pull); letting go past 64dp
// calls the OnRefreshListener and holds the child there with a spinner until setRefreshing(false).
package com.baoyz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final float dp = getResources().getDisplayMetrics().density;
    private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    private final ProgressBar spinner;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        addView(spinner, new LayoutParams((int) (40 * dp), (int) (40 * dp), Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        View child = target();
        if (child != null) child.animate().translationY(refreshing ? 64 * dp : 0);
    }

    /** The list: the child other than the spinner. */
    private View target() {
        for (int i = 0; i < getChildCount(); i++) if (getChildAt(i) != spinner) return getChildAt(i);
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View child = target();
        if (refreshing || child == null || child.canScrollVertically(-1)) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downY = event.getY();
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View child = target();
        if (refreshing || child == null) return false;
        float pull = Math.max(0, event.getY() - downY) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                child.setTranslationY(pull);
                return true;
            case MotionEvent.ACTION_UP:
                if (pull > 64 * dp) {
                    setRefreshing(true);
                    if (listener != null) listener.onRefresh();
                } else child.animate().translationY(0);
                return true;
            case MotionEvent.ACTION_CANCEL:
                child.animate().translationY(0);
                return true;
        }
        return false;
    }
}
