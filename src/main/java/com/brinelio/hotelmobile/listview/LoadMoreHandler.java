package com.brinelio.hotelmobile.listview;

import android.widget.AbsListView;

/**
 * Handle what to do when loading more.
 *
 */
public interface LoadMoreHandler {

    /**
     * the method must call {@link LoadMoreContainer#loadMoreFinish(boolean, boolean)}
     * when your task finished.
     *
     * @param loadMoreContainer {@link com.brinelio.hotelmobile.listview.LoadMoreContainer}
     */
    void onLoadMore(LoadMoreContainer loadMoreContainer);


    /**
     * Called when the scroll state of the list changes.
     *
     * @param view The view whose scroll state is being reported
     *
     * @param scrollState The current scroll state. One of
     * {@link AbsListView.OnScrollListener#SCROLL_STATE_TOUCH_SCROLL} or {@link AbsListView.OnScrollListener#SCROLL_STATE_IDLE}.
     */
    void onLazyLoad(AbsListView view, int scrollState);


    /**
     * Callback method to be invoked when the list or grid has been scrolled.
     *
     * @param view The view whose scroll state is being reported
     * @param firstVisibleItem the index of the first visible cell (ignore if
     *        visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount);

}
