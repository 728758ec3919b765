package com.calrovex.buyerswall.util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;

/**
 * Scroll listener of the paged lists: hides the screen's bars while the list scrolls down and shows
 * them on the way up, lets the pull-to-refresh work only at the top of the list, and asks for the
 * next page when the last row comes into view, unless a page is loading or the last one is in.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private final LinearLayoutManager layoutManager;
    private final PullRefreshLayout pullRefreshLayout;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    public HidingScrollListener(LinearLayoutManager layoutManager, PullRefreshLayout pullRefreshLayout) {
        this.layoutManager = layoutManager;
        this.pullRefreshLayout = pullRefreshLayout;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int first = layoutManager.findFirstVisibleItemPosition();
        if (pullRefreshLayout != null) {
            pullRefreshLayout.setEnabled(first <= 0);
        }
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
        if (!isLoading() && !isLastPage() && dy > 0
                && layoutManager.getChildCount() + first >= layoutManager.getItemCount() && first >= 0) {
            loadMoreItems();
        }
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void loadMoreItems();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
