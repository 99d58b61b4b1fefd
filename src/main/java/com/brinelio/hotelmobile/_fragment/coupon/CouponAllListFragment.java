/*
 * Loads the user's coupons page by page from the server and shows them in a swipe list with
 * pull-to-refresh and load-more. initView builds the UI and requests page 1.
 * handleRequestCouponListInfo then puts each response into mCouponLists, which the adapter holds
 * directly. mCurrentPage is the shared page cursor: refresh, retry and push events reset it to 1,
 * and onLoadMore increments it. The error and empty handlers show a snackbar when items are
 * already on screen, and a full-page view otherwise. EventBus registration starts in onViewCreated
 * and ends in onDestroy; coupon events update one item's read state in place.
 */
package com.brinelio.hotelmobile._fragment.coupon;

import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.coupon.CouponNearbyListActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponUseActivity;
import com.brinelio.hotelmobile._event.CouponEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile.adapter.UserCouponListAdapter;
import com.brinelio.hotelmobile.bean.DiscountListBean;
import com.brinelio.hotelmobile.bean.HomePageCouponBean;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CouponAllListFragment extends BaseFragment implements SwipeMenuRecyclerView.LoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener {
    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;
    /**
     * RecycleView
     */
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * RecycleView适配器
     */
    private UserCouponListAdapter mListAdapter;
    /**
     * 优惠券列表
     */
    private DiscountListBean mRequestBusinessListInfo;
    /**
     * 当前加载第几页
     */
    private int mCurrentPage = 1;

    /**
     * 总共有几页
     */
    private int mTotalPage;
    /**
     * 每页加载多少数量数据
     */
    private int mNumPer = 10;
    /**
     * 订单优惠券信息
     */
    private List<HomePageCouponBean> mCouponLists = new ArrayList<>();
    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout mRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_usable_list;
    }

    @Override
    protected void initView(View mRootView) {
        super.initView(mRootView);
        initUi(mRootView);
        // The loading view is shown before the first request, and every response path hides it
        // again.
        mCommonLoadingView.showLoadingView();
        requestCouponUsableListInfo();
    }

    private void initData() {
        for (int i = 0; i < 8; i++) {
            HomePageCouponBean pageCouponBean = new HomePageCouponBean();
            pageCouponBean.setEffect_time("有效期2017.10.20-2017.11.31");
            pageCouponBean.setShname("示例餐厅");
            pageCouponBean.setPname("示例餐厅88折券");
            pageCouponBean.setThumb("http://api.hotelapp.example/static/uploadfiles/product/59b115ea2ff3c.jpg");
            mCouponLists.add(pageCouponBean);
        }
    }

    private void initUi(View mRootView) {
        mCommonErrorView = (CommonErrorView) mRootView.findViewById(R.id.coupon_usable_error_view);
        mCommonLoadingView = (CommonLoadingView) mRootView.findViewById(R.id.coupon_usable_loading_view);
        // Retrying from the full-page error always starts over at page 1; the show* methods
        // install their own listener later.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                mCurrentPage = 1;
                requestCouponUsableListInfo();
            }
        });

        mRecyclerView = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.coupon_usable_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.transparent)));

        mRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);

        Resources resources = getResources();
        mRefreshLayout.setColorSchemeColors(resources.getColor(R.color.common_theme_dark_orange),
                resources.getColor(android.R.color.holo_red_dark),
                resources.getColor(android.R.color.holo_blue_dark));
        mRefreshLayout.setRefreshing(false);

        mRecyclerView.useDefaultLoadMore();
        mRecyclerView.setLoadMoreListener(this);
        // Marks the list as non-empty with more to load, so reaching its end can call onLoadMore.
        mRecyclerView.loadMoreFinish(false, true);
        mListAdapter = new UserCouponListAdapter(context, mCouponLists);
        mListAdapter.setonCouponItemClickListener(new UserCouponListAdapter.onCouponItemClickListener() {
            @Override
            public void onClick(HomePageCouponBean cardCouponBean) {
                Bundle bundle = new Bundle();
                // Hands the tapped coupon to the use screen as a Serializable under "coupon_use".
                bundle.putSerializable("coupon_use", cardCouponBean);
                CouponUseActivity.startCouponUseActivity(context, bundle);
            }
        });
        mRecyclerView.setAdapter(mListAdapter);

    }

    /**
     * 获取优惠券列表
     */
    private void requestCouponUsableListInfo() {

        // When offline, the spinner is stopped and the network error is shown without sending any
        // request.
        if (!NetHelper.isNetworkAvailable(context)) {
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
            showNetErrorView();
            return;
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("status", "");
        requestParams.put("page", "" + mCurrentPage);
        requestParams.put("num", "" + mNumPer);

        // Captures the page this request is for. onSuccess drops the response if mCurrentPage has
        // moved since: a page-2 load followed by a refresh (page reset to 1) discards the late
        // page-2 reply, so it is not appended to the fresh list.
        final int requestPage = mCurrentPage;
        HotelClient.post("https://api3.hotelapp.example/mine/coupon_order_list", requestParams, new HttpResponseListener<DiscountListBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Stops the load-more footer before the error view is chosen.
                mRecyclerView.loadMoreFinish(true, false);
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<DiscountListBean> responseBean) {
                if (requestPage != mCurrentPage) {
                    return;
                }
                mRequestBusinessListInfo = responseBean.getDataObj(DiscountListBean.class);
                handleRequestCouponListInfo();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                mRecyclerView.loadMoreFinish(true, false);
                showServerErrorView();
            }
        });
    }

    /**
     * Turns the stored response into list state: the spinner and refresh indicator stop, page 1
     * clears the old items, and new ones are appended.
     */
    private void handleRequestCouponListInfo() {
        mCommonLoadingView.hideLoadingView();

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        // A null or empty page, even on a load-more, goes to showEmptyView, which keeps the list
        // when it already has items.
        if (mRequestBusinessListInfo == null || mRequestBusinessListInfo.getList() == null
                || mRequestBusinessListInfo.getList().isEmpty()) {
            mRecyclerView.loadMoreFinish(false, false);
            showEmptyView();
            return;
        }
        if (mCurrentPage == 1) {
            mCouponLists.clear();
        }
        mCouponLists.addAll(mRequestBusinessListInfo.getList());
        mListAdapter.notifyDataSetChanged();
        // More pages remain while the item count is below the server total. With a total of 25 and
        // 10 per page, 10 and 20 items leave load-more on; 25 turns it off.
        mRecyclerView.loadMoreFinish(false, mListAdapter.getItemCount() >= mRequestBusinessListInfo.getTotal() ? false : true);
        mCommonErrorView.hideErrorView();
    }


    /**
     * Re-installs the page-1 retry action, because showEmptyView replaces the error view's button
     * with navigation.
     */
    private void showNetErrorView() {
        mCommonLoadingView.hideLoadingView();
        mRecyclerView.loadMoreFinish(true, false);
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                mCurrentPage = 1;
                requestCouponUsableListInfo();
            }
        });
        // With coupons already shown, only a snackbar appears, so the loaded list stays visible.
        if (!mCouponLists.isEmpty()) {
            SnackbarUtil.showNetError(context, mRecyclerView);
        } else {
            mCommonErrorView.showNetErrorView();
        }
    }

    private void showServerErrorView() {
        mCommonLoadingView.hideLoadingView();
        mRecyclerView.loadMoreFinish(true, false);
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                mCurrentPage = 1;
                requestCouponUsableListInfo();
            }
        });
        if (!mCouponLists.isEmpty()) {
            SnackbarUtil.showServerError(context, mRecyclerView);
        } else {
            mCommonErrorView.showServerErrorView();
        }
    }

    /**
     * The button here opens the nearby coupon list and finishes the host activity instead of
     * retrying.
     */
    private void showEmptyView() {
        mCommonLoadingView.hideLoadingView();
        mRecyclerView.loadMoreFinish(true, false);
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                CouponNearbyListActivity.startCouponNearbyListActivity(getActivity(), null);
                getActivity().finish();
            }
        });
        if (!mCouponLists.isEmpty()) {
            SnackbarUtil.showNetError(context, mRecyclerView);
        } else {
            mCommonErrorView.showCustomErrorView(getResources().getDrawable(R.drawable.common_error_icon),
                    getResources().getString(R.string.coupon_user_empty_title),
                    getResources().getString(R.string.coupon_user_empty_desc),
                    true,
                    getResources().getString(R.string.coupon_user_empty_btn));
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onLoadMore() {
        mCurrentPage++;
        requestCouponUsableListInfo();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because both branches touch views and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponEvent event) {
        if (event == null) return;
        switch (event.type) {
            case "coupon_detail":
                handleConuponEvent(event);
                break;
            case "reply_push":
                // A push triggers a reload from page 1 only while this fragment is resumed.
                if (isResumed()) {
                    mCurrentPage = 1;
                    requestCouponUsableListInfo();
                }
                break;

        }
    }

    /**
     * 更新订单优惠券列表
     */
    private void handleConuponEvent(CouponEvent event) {
        boolean isRefresh = false;
        // With no coupons loaded, the method returns before the search, so the event is not
        // re-posted.
        if (mCouponLists == null || mCouponLists.isEmpty()) return;
        for (int i = 0; i < mCouponLists.size(); i++) {
            if (event.id.equals(mCouponLists.get(i).getId())) {
                if (!StringUtil.isEmpty(mCouponLists.get(i).getShremark())
                        && !mCouponLists.get(i).getIs_read().equals(event.isRead)) {
                    CouponEvent.changUnreadCount(getActivity());
                    CouponEvent unreadCount = new CouponEvent();
                    unreadCount.type = "coupon_red_point";
                    EventBus.getDefault().post(unreadCount);
                }
                mCouponLists.get(i).setIs_read(event.isRead);
                mCouponLists.get(i).setShremark(event.content);
                mCouponLists.get(i).setStatus(event.status);
                if (mListAdapter != null)
                    mListAdapter.notifyDataSetChanged();
                isRefresh = true;
                break;
            }

        }
        if (!isRefresh) {
            event.type = "coupon_reply_refresh";
            EventBus.getDefault().post(event);

        }
    }


    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        requestCouponUsableListInfo();
    }
}
