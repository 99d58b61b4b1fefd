package com.brinelio.hotelmobile.listview;

import android.view.View;
import android.widget.AbsListView;

/**
 * Used to perform how to load more in your ListView.
 * Should just set a {@link LoadMoreHandler} and call {@link com.brinelio.hotelmobile.listview.LoadMoreContainer#loadMoreFinish(boolean,boolean)}
 * when a time-consuming task finished.
 *
 */
public interface LoadMoreContainer {

    /**
     * set a {@link LoadMoreHandler} to handle what to do when a loading action need to perform.
     *
     * @param handler {@link LoadMoreHandler}
     */
    void setLoadMoreHandler(LoadMoreHandler handler);

    
    /**
     * display a loading view or not when loading data for the first page;
     * @param showLoading
     */
    void setShowLoadingForFirstPage(boolean showLoading);

    /**
     * Indicate loading data finished, and the UI status should be updated.
     *
     * @param isEmpty true means no items fetched from server, it will show empty view;
     *                false means some items fetched maybe.
     * @param hasMore true means may have more items on server, the footer show contain a clickable loading button or loading progress depends your setting;
     *                false means has not any items left on server, the footer show contain a notice information .
     */
    void loadMoreFinish(boolean isEmpty, boolean hasMore);

    /**
     * set a {@link com.brinelio.hotelmobile.listview.LoadMoreUIHandler} to implements what the load more container styles
     *
     * @param loadMoreUIHandler {@link com.brinelio.hotelmobile.listview.LoadMoreUIHandler}
     */
    void setLoadMoreUIHandler(LoadMoreUIHandler loadMoreUIHandler);

    /**
     * set a content view to show
     *
     * @param contentView View to add in
     */
    void setLoadMoreView(View contentView);

    /**
     * Allows the client to attach an OnScrollListener to this ListView.
     *
     * @param l The onScrollListener
     */
    void setOnScrollListener(AbsListView.OnScrollListener l);

    /**
     * whether auto load more when the load more container become visibled
     * @param autoLoadMore true means auto loading; false means need to be clicked.
     */
    void setAutoLoadMore(boolean autoLoadMore);

}
