/*
 * Shows the user's usable coupons, fetched page by page from the coupon_order_list endpoint with
 * status "2", with pull-to-refresh, load-more and retry. mCurrentPage drives the paging: refresh
 * and retry reset it to 1, onLoadMore raises it, and a reply for page 1 replaces the list while
 * later pages append. Errors and empty replies use a full-screen view when nothing is shown and a
 * snackbar otherwise. A "coupon_detail" event from EventBus can remove the matching coupon from
 * the list.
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

/**
 * @Description:包含：优惠券可以使用券列表
 */

public class CouponUsableListFragment extends BaseFragment implements SwipeMenuRecyclerView.LoadMoreListener ,SwipeRefreshLayout.OnRefreshListener{
    private SwipeRefreshLayout mRefreshLayout;
    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;
    private SwipeMenuRecyclerView mRecyclerView;
    private UserCouponListAdapter mListAdapter;
    /**
     * Holds the reply body accepted by onSuccess. handleRequestCouponListInfo reads it right after
     * it is set.
     */
    private DiscountListBean mRequestBusinessListInfo;

    /**
     * One-based page sent as "page". A value of 1 means the next reply replaces the list.
     */
    private int mCurrentPage=1;
    private int mTotalPage;
    /**
     * Page size sent as "num".
     */
    private int mNumPer=10;

    /**
     * The adapter is built on this very list, so changes need notifyDataSetChanged to appear.
     */
    private List<HomePageCouponBean> mCouponLists=new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_usable_list;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The views used by the loading call and the request callbacks are found in initUi, so it
        // has to run before them.
        initUi(view);
        mCommonLoadingView.showLoadingView();
        requestCouponUsableListInfo();

    }
    private void initData(){
        for (int i = 0; i <8 ; i++) {
            HomePageCouponBean bean=new HomePageCouponBean();
            bean.setEffect_time("有效期2017.10.20-2017.11.31");
            bean.setShname("江户日本料理");
            bean.setPname("江户日本料理88折券");
            bean.setThumb("http://api.hotel-app.example/static/uploadfiles/product/59b115ea2ff3c.jpg");
            mCouponLists.add(bean);
        }

    }
    private void initUi(View view){
        mCommonErrorView=(CommonErrorView)view.findViewById(R.id.coupon_usable_error_view);
        mCommonLoadingView=(CommonLoadingView)view.findViewById(R.id.coupon_usable_loading_view);
        mRecyclerView=(SwipeMenuRecyclerView)view.findViewById(R.id.coupon_usable_list);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context,R.color.transparent)));
        //设置下拉刷新
        mRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);

        Resources resources=getResources();
        // 设置下拉进度的主题颜色。
        mRefreshLayout.setColorSchemeColors(resources.getColor(R.color.common_theme_dark_orange), resources.getColor(android.R.color.holo_red_dark), resources.getColor(android.R.color.holo_blue_dark));
        mRefreshLayout.setRefreshing(false);
        //上拉加载
        mRecyclerView.useDefaultLoadMore();
        mRecyclerView.setLoadMoreListener(this);
        // The flags are (dataEmpty, hasMore). (false, true) lets the first scroll to the bottom
        // trigger onLoadMore before any data has arrived.
        mRecyclerView.loadMoreFinish(false,true);

        // The adapter shares mCouponLists rather than holding its own items.
        mListAdapter=new UserCouponListAdapter(context,mCouponLists);
        mListAdapter.setonCouponItemClickListener(new UserCouponListAdapter.onCouponItemClickListener() {
            @Override
            public void onClick(HomePageCouponBean bean) {
                Bundle bundle=new Bundle();
                // The whole bean goes to CouponUseActivity under "coupon_use" as a Serializable.
                bundle.putSerializable("coupon_use",bean);
                CouponUseActivity.startCouponUseActivity(context,bundle);
            }
        });
        mRecyclerView.setAdapter(mListAdapter);

    }
    private void requestCouponUsableListInfo(){
        // When the network is unavailable, no request is made. The spinner stops and the network
        // error path runs.
        if (!NetHelper.isNetworkAvailable(context)) {
            if (mRefreshLayout!=null){
                mRefreshLayout.setRefreshing(false);
            }
            showNetErrorView();
            return;
        }
        RequestParams params = new RequestParams();
        // Status "2" selects this list. The reply-list fragment posts to the same endpoint with
        // "30".
        params.put("status", "2");
        params.put("page",mCurrentPage+"");
        params.put("num",mNumPer+"");

        // Kept so that a reply can be matched against the page that was current when it was sent.
        final int requestPage = mCurrentPage;
        HotelClient.post("http://api3.hotel-app.example/mine/coupon_order_list", params, new HttpResponseListener<DiscountListBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                if (mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                // A failure ends load-more as failed, then showNetErrorView picks the snackbar or
                // the full-screen view. No page check is done here.
                mRecyclerView.loadMoreFinish(true,false);
                showNetErrorView();
            }

            @Override
            public void onSuccess(int code, BaseResponseBean<DiscountListBean> response) {
                // Ignores replies whose page is no longer current. For example, if page 3 is
                // pending when a refresh resets the page to 1, the late page-3 reply is dropped
                // and not appended.
                if (requestPage != mCurrentPage) {
                    return;
                }
                mRequestBusinessListInfo = response.getDataObj(DiscountListBean.class);
                handleRequestCouponListInfo();
            }

            @Override
            public void onFailed(int code, String responseString) {
                if (mRefreshLayout!=null){
                    mRefreshLayout.setRefreshing(false);
                }
                mRecyclerView.loadMoreFinish(true,false);
                showServerErrorView();
            }
        });
    }
    private void handleRequestCouponListInfo(){
        mCommonLoadingView.hideLoadingView();
        if (mRefreshLayout!=null){
            mRefreshLayout.setRefreshing(false);
        }
        // A null or empty body counts as "no data" on any page. Page 1 clears the list first; on
        // later pages, showEmptyView keeps the shown items and only shows a snackbar.
        if (mRequestBusinessListInfo==null||mRequestBusinessListInfo.getList() == null || mRequestBusinessListInfo.getList().isEmpty()) {
            if (mCurrentPage == 1) {
                mCouponLists.clear();
                mListAdapter.notifyDataSetChanged();
            }
            // showEmptyView then calls loadMoreFinish with (true, false), and that call is the
            // final load-more state.
            mRecyclerView.loadMoreFinish(false, false);
            showEmptyView();
        } else {
            if (mCurrentPage == 1) {
                mCouponLists.clear();
            }
            mCouponLists.addAll(mRequestBusinessListInfo.getList());
            mListAdapter.notifyDataSetChanged();
            // Load-more continues while the adapter count is below the server's total. With a
            // total of 15, page 1 gives 10 < 15, so more is loaded. Page 2 brings the count to 15,
            // so load-more stops.
            mRecyclerView.loadMoreFinish(false, mListAdapter.getItemCount() >=mRequestBusinessListInfo.getTotal()? false: true);
            mCommonErrorView.hideErrorView();
        }

    }
    /**
     * Covers the offline case and transport failures. A non-empty list stays with a snackbar, and
     * an empty one gets the full-screen network error.
     */
    private void showNetErrorView(){
        mCommonLoadingView.hideLoadingView();
        mRecyclerView.loadMoreFinish(true,false);
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                mCurrentPage=1;
                requestCouponUsableListInfo();
            }
        });
        if(!mCouponLists.isEmpty()){
            SnackbarUtil.showNetError(context,mRecyclerView);
        }else{
            mCommonErrorView.showNetErrorView();
        }

    }
    /**
     * Same choice as showNetErrorView, for errors the server returns through onFailed.
     */
    private void showServerErrorView(){
        mCommonLoadingView.hideLoadingView();
        mRecyclerView.loadMoreFinish(true,false);
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                mCurrentPage=1;
                requestCouponUsableListInfo();
            }
        });
        if(!mCouponLists.isEmpty()){
            SnackbarUtil.showServerError(context,mRecyclerView);
        }else{
            mCommonErrorView.showServerErrorView();
        }

    }
    private void showEmptyView(){
        mCommonLoadingView.hideLoadingView();
        mRecyclerView.loadMoreFinish(true,false);
        if(!mCouponLists.isEmpty()){
            SnackbarUtil.showNetError(context,mRecyclerView);
        }else {
            // Uses the title specific to this list, with the empty-state button text shared with
            // the reply list.
            mCommonErrorView.showCustomErrorView(getResources().getDrawable(R.drawable.common_error_icon), getResources().getString(R.string.coupon_user_usable_empty_title), "", false, getResources().getString(R.string.coupon_user_empty_btn));

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this); // 注册
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the call, so the request and its stale-reply check both use
        // the new value.
        mCurrentPage++;
        requestCouponUsableListInfo();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this); // 反注册
        super.onDestroy();
    }
    /**
     * Delivered on the main thread, because the handler changes the list and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponEvent event){
        if(event!=null){
            switch (event.type){
                case "reply_push":
                    // A pushed reply does not change this list.
                    break;
                case "coupon_detail":
                    handleConuponEvent(event);
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Removes the first coupon whose id equals event.id when the removal condition holds, then
     * refreshes the adapter. event.id must be non-null.
     */
    private  void handleConuponEvent(CouponEvent event){
        if(mCouponLists!=null){
            if(!mCouponLists.isEmpty()){
                for (int i = 0; i <mCouponLists.size() ; i++) {
                    if(event.id.equals(mCouponLists.get(i).getId())){
                        // An item is removed when event.status is "3", or when its own check_type
                        // is "3" and the event carries non-empty content. If an item matches by id
                        // but neither holds, the loop keeps scanning later items.
                        if(event.status.equals("3")||(mCouponLists.get(i).getCheck_type().equals("3")&&!StringUtil.isEmpty(event.content))){
                            mCouponLists.remove(mCouponLists.get(i));
                            if(mListAdapter!=null){
                                mListAdapter.notifyDataSetChanged();
                            }
                            // Returning right after the removal keeps the loop from running on
                            // with shifted indexes.
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts at page 1, so the reply replaces the current list.
        mCurrentPage=1;
        requestCouponUsableListInfo();
    }
}
