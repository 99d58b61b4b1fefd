/*
 * Shows a chat history list fetched page by page over HTTP POST, with pull-to-refresh and loading
 * more when the list is scrolled to its end. initView sets up the refresh layout, the list and the
 * request parameters, then loads page 1 with a progress dialog. onRefresh resets the page counter
 * to 1 and onLoadMore advances it. Both then call loadChatHistory, which writes the current page
 * into the shared parameter set. On success it replaces the adapter's data for page 1 and appends
 * it for later pages. mCurrentPage is the state that every load path reads and writes.
 */
package com.brinelio.hotelmobile._activity.chat;

import android.content.res.Resources;
import android.graphics.Color;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.brinelio.hotelmobile.adapter.ChatHistoryRecyclerAdapter;
import com.brinelio.hotelmobile.bean.ChatHistory;
import com.brinelio.hotelmobile.bean.ChatHistoryList;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class ChatHistoryActivity extends BaseActionBarActivity
        implements SwipeMenuRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as "num"; a reply with fewer items than this is treated as the last page.
     */
    private final int PAGE_SIZE = 12;

    private SwipeRefreshLayout mRefreshLayout;
    private SwipeMenuRecyclerView mRecyclerView;

    private RequestParams mParams;
    private ChatHistoryRecyclerAdapter mAdapter;
    /**
     * 1-based page index, set before each request and compared in the success callback to detect
     * stale replies.
     */
    private int mCurrentPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_swipe_recyclerview;
    }


    @Override
    protected void initView() {
        super.initView();
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarTitle(R.string.str_chat_history);

        initRefreshLayout();
        initSwipeRecyclerView();
        // Must run before loadChatHistory, which writes into mParams.
        initParams();

        loadChatHistory(true);
    }

    private void initRefreshLayout() {
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_history_refreshlayout);
        mRefreshLayout.setOnRefreshListener(this);
        // Pull distance, in pixels, that must be reached before a refresh fires.
        mRefreshLayout.setDistanceToTriggerSync(160);
        Resources resources = getResources();
        mRefreshLayout.setColorSchemeColors(
                resources.getColor(R.color.common_theme_dark_orange),
                resources.getColor(android.R.color.holo_red_dark),
                resources.getColor(android.R.color.holo_blue_dark)
        );
    }

    private void initParams() {
        mParams = new RequestParams();
        mCurrentPage = 1;
        // The "id" extra is sent as "username" and stays fixed for the life of the activity; only
        // "page" changes between requests.
        String id = getIntent().getStringExtra("id");
        mParams.put("username", id);
        mParams.put("num", PAGE_SIZE);
    }

    private void initSwipeRecyclerView() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        int mDivideColor = Color.parseColor("#f2f3f6");
        // Divider height of 7 dp, converted to pixels for this screen's density.
        int mDivideHeight = DensityUtil.dip2px(this, 7);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(mDivideColor, 2, mDivideHeight, -1));
        // Enables the library's footer loader, which calls onLoadMore when the list reaches its
        // end.
        mRecyclerView.useDefaultLoadMore();

        mRecyclerView.setLoadMoreListener(this);

        mAdapter = new ChatHistoryRecyclerAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void loadChatHistory(boolean needShowProgress) {
        if (needShowProgress) {
            showProgressDialog(R.string.str_loadding);
        }

        // Overwrites the previous page value in the shared params, so each request carries only
        // the current page.
        mParams.put("page", mCurrentPage);
        // Captured so the callback can tell whether the page counter moved while this request was
        // in flight.
        final int requestPage = mCurrentPage;
        HotelClient.post("http://api3.travelapp.example/Chat/guide_msg_histry", mParams, new HttpResponseListener<ChatHistoryList>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
                stopRefreshing();
                mRecyclerView.loadMoreFinish(true, false);
                showToast(R.string.network_error);

            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ChatHistoryList> bean) {
                // Drops replies that no longer match the counter. For example, a page-3 load may
                // still be pending when a refresh sets the counter back to 1. The late page-3
                // reply is then ignored and is not appended to the fresh page-1 data. The dialog
                // and refresh spinner are left for the newer request to close.
                if (requestPage != mCurrentPage) {
                    return;
                }
                closeProgressDialog();
                stopRefreshing();
                ChatHistoryList data = bean.getDataObj(ChatHistoryList.class);
                if (data != null) {
                    List<ChatHistory> list = data.getList();
                    // Page 1, from the first load or a refresh, replaces whatever is shown; any
                    // other page appends.
                    if (mCurrentPage == 1) {
                        mAdapter.changeDataSource(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    // Reports more pages only when a full page came back: 12 items keeps loading
                    // enabled, while 5 items ends it.
                    mRecyclerView.loadMoreFinish(false, list.size() >= PAGE_SIZE);

                } else {
                    // No data object, so the footer is told the load was empty with nothing
                    // further to fetch.
                    mRecyclerView.loadMoreFinish(true, false);
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                closeProgressDialog();
                stopRefreshing();
                mRecyclerView.loadMoreFinish(true, false);
                showToast(message);

            }
        });
    }

    private void stopRefreshing() {
        // Guarded so that calls made when no refresh gesture is active, such as the first load or
        // a load-more, do nothing.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request so that loadChatHistory sends the next page number.
        mCurrentPage++;
        loadChatHistory(false);
    }

    @Override
    public void onRefresh() {
        // Back to the first page, so a successful reply replaces the list rather than appending to
        // it.
        mCurrentPage = 1;
        loadChatHistory(false);
    }
}
