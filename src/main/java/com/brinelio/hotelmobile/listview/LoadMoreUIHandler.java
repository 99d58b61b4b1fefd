package com.brinelio.hotelmobile.listview;

/**
 * Used to implement how to deal with display of each load more ui status when {@link com.brinelio.hotelmobile.listview.LoadMoreContainer#loadMoreFinish(boolean,boolean)} called.
 *
 */
public interface LoadMoreUIHandler {

    /**
     * An empty result and "no more" share the value 1, so the status alone cannot tell them apart.
     */
    int STATUS_LOADED_NO_MORE = 1;
    int STATUS_LOADED_EMPTY = STATUS_LOADED_NO_MORE;

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean isEmpty, boolean hasMore);

}
