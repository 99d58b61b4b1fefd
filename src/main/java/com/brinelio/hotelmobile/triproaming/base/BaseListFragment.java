/*
 * Base for paged lists shown in a swipe-to-refresh RecyclerView with load-more. initView wires the
 * views and takes the adapter from getRecyclerAdapter; initData and onRefresh reset mCurrentPage
 * to 1, and onLoadMore advances it, each then calling requestListData, whose true argument marks
 * only the first load. Subclasses subscribe a BaseListObserver to their request; its callbacks
 * stop the refresh spinner, replace or append adapter data by page, and tell the load-more footer
 * whether more pages remain.
 */
package com.brinelio.hotelmobile.triproaming.base;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelio.hotelmobile.triproaming.R;
import com.brinelio.hotelmobile.triproaming.network.MyObserver;
import com.brinelio.hotelmobile.triproaming.utils.DensityUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements SwipeRecyclerView.LoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * A page that returns at least this many items is taken to have more after it.
     */
    public static int PAGE_SIZE = 12;
    protected SwipeRecyclerView mRecyclerView;
    protected SwipeRefreshLayout mRefreshView;
    protected BaseRecyclerViewAdapter<T, ? extends RecyclerView.ViewHolder> mAdapter;
    /**
     * One-based page number, read by BaseListObserver to choose between replacing and appending.
     */
    protected int mCurrentPage = 1;

    public abstract void requestListData(boolean isInit);

    // 获取表格的Adapter
    protected abstract BaseRecyclerViewAdapter getRecyclerAdapter();

    protected boolean isRefreshEnable() {
        return true;
    }

    protected boolean isLoadMoreEnable() {
        return true;
    }

    // 返回RecyclerView两侧所留的间距
    protected int getRecyclerViewPaddingLeftRight() {
        return DensityUtil.dip2px(getActivity(), 12);
    }

    // 返回item之间的分割线的高度
    protected int getItemDividerHeight() {
        return DensityUtil.dip2px(getActivity(), 12);
    }

    @Override
    protected int getLayoutRid() {
        return R.layout.layout_swiperefresh_loadmore_recyclerview;
    }

    @Override
    protected void initView(View rootView) {
        mRefreshView = (SwipeRefreshLayout) rootView.findViewById(R.id.refreshview);
        if (isRefreshEnable()) {
            mRefreshView.setOnRefreshListener(this);
        } else {
            mRefreshView.setEnabled(false);
        }

        int recyclerViewPaddingLeftRight = getRecyclerViewPaddingLeftRight();
        int dividerHeight = getItemDividerHeight();
        // The bottom padding matches the divider only when load-more is off; the top padding
        // always does.
        int paddingBottom = isLoadMoreEnable() ? 0 : dividerHeight;

        mRecyclerView = (SwipeRecyclerView) rootView.findViewById(R.id.recyclerview);

        mRecyclerView.setBackgroundColor(getResources().getColor(R.color.common_gray_f2));
        mRecyclerView.setPadding(recyclerViewPaddingLeftRight, dividerHeight, recyclerViewPaddingLeftRight, paddingBottom);
        // Lets items scroll through the padding area instead of being clipped at it.
        mRecyclerView.setClipToPadding(false);

        if (isLoadMoreEnable()) {
            mRecyclerView.useDefaultLoadMore();
            mRecyclerView.setLoadMoreListener(this);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A transparent decoration sized by dividerHeight, so items are separated by empty space
        // rather than a drawn line.
        DefaultItemDecoration decoration = new DefaultItemDecoration(getResources().getColor(R.color.transparent), dividerHeight, dividerHeight);
        mRecyclerView.addItemDecoration(decoration);
        // Called from initView, so the adapter must be buildable before initData starts any
        // request.
        mAdapter = getRecyclerAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mCurrentPage = 1;
        requestListData(true);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request so the observer sees a page above 1 and appends.
        mCurrentPage++;
        requestListData(false);
    }

    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        // Passes false, unlike initData, so subclasses can tell a pull-to-refresh from the first
        // load.
        requestListData(false);
    }

    @Override
    protected void deattachPresenter() {

    }

    /**
     * An inner class, so its callbacks reach the fragment's views, adapter and page counter.
     */
    public class BaseListObserver extends MyObserver<BaseListBean<T>> {

        public BaseListObserver(Context rxAppCompatActivity) {
            super(rxAppCompatActivity);
        }

        public BaseListObserver(Context rxAppCompatActivity, Boolean isShowLoadingDialog) {
            super(rxAppCompatActivity, isShowLoadingDialog);
        }

        @Override
        public void onSuccess(int code, String msg, BaseListBean<T> t) {
            if (isRefreshEnable()) {
                mRefreshView.setRefreshing(false);
            }

            if (t != null && t.getList() != null) {
                if (isLoadMoreEnable()) {
                    List<T> todoList = t.getList();

                    if (mCurrentPage == 1) {
                        mAdapter.changeDataSource(todoList);
                    } else {
                        mAdapter.addData(todoList);
                    }
                    // The first argument says the result was not empty and the second says more
                    // may follow: with PAGE_SIZE 12, a page of 12 items keeps load-more on and a
                    // page of 7 ends it.
                    mRecyclerView.loadMoreFinish(false, todoList.size() >= PAGE_SIZE);
                } else {
                    List<T> data = t.getList();
                    mAdapter.changeDataSource(data);
                }
            } else {
                if (isLoadMoreEnable()) {
                    // A missing list is reported as empty with no further pages.
                    mRecyclerView.loadMoreFinish(true, false);
                }
            }
        }

        @Override
        public void onFail(int code, String msg, BaseListBean<T> t) {
            setErrorState(msg);
        }

        @Override
        public void onError(Throwable e, String errorMsg) {
            setErrorState(errorMsg);
        }

        private void setErrorState(String errorMsg) {
            showToast(errorMsg);
            if (isRefreshEnable()) {
                mRefreshView.setRefreshing(false);
            }
            if (isLoadMoreEnable()) {
                mRecyclerView.loadMoreFinish(true, false);
            }
        }
    }
}
