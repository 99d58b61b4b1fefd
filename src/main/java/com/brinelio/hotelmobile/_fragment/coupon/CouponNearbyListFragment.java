/*
 * Loads coupons for one category page by page and shows them in a load-more list, opening a detail
 * screen or web page on tap. newInstance stores the category id in arguments, and initView reads
 * it, builds the UI and requests page 1. Every request goes through initCouponParams, which fills
 * a single reused RequestParams with page, category, city and coordinates.
 * handleRequestCouponListInfo replaces or appends mCouponLists, which the adapter shares.
 * Load-more advances mCurrentPage; a BusinessEvent naming this category, or a location fix,
 * triggers a new request.
 */
package com.brinelio.hotelmobile._fragment.coupon;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponDetailActivity;
import com.brinelio.hotelmobile._event.BusinessEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile.adapter.CouponNearbyListAdapter;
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

public class CouponNearbyListFragment extends BaseFragment implements SwipeMenuRecyclerView.LoadMoreListener {
    /**
     * 通过Bundle传递分类ID的键
     */
    public static final String KEY_BUNDLE_CLASS_ID = "class_id";
    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * 附近优惠券RecycleView列表适配器
     */
    private CouponNearbyListAdapter mListAdapter;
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
     * Created once and reused for every request. Each call overwrites page and classid, while
     * city_id, lat and lng keep their earlier values when the current ones are missing.
     */
    private RequestParams mCouponParams;
    /**
     * 分类ID
     */
    private String mClassId;
    /**
     * 地图定位辅助类
     */
    private MapLocUtil mMapLocUtil;
    /**
     * 地图定位回调
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {
        @Override
        public void onSuccess(BDLocation location) {
            mMapLocUtil.stop();
            if (location == null)
                return;
            mLocation = location;
            requestCouponListInfo();
        }

        @Override
        public void onFail(BDLocation location) {
            mMapLocUtil.start();
        }
    };
    /**
     * 百度地图定位信息
     */
    private BDLocation mLocation;
    private String mClassSubId;

    /**
     * Puts the category id in the arguments under KEY_BUNDLE_CLASS_ID, where initView reads it
     * back.
     */
    public static CouponNearbyListFragment newInstance(String classId) {
        CouponNearbyListFragment fragment = new CouponNearbyListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_CLASS_ID, classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_nearby_list;
    }

    @Override
    protected void initView(View mRootView) {
        super.initView(mRootView);
        // mClassId stays null when the fragment was created without arguments.
        if (getArguments() != null) {
            mClassId = getArguments().getString(KEY_BUNDLE_CLASS_ID);
        }
        initUi(mRootView);
        mCommonLoadingView.showLoadingView();
        requestCouponListInfo();
    }

    private void initUi(View mRootView) {
        mCommonErrorView = (CommonErrorView) mRootView.findViewById(R.id.coupon_usable_error_view);
        mCommonLoadingView = (CommonLoadingView) mRootView.findViewById(R.id.coupon_usable_loading_view);
        // Retry resets to page 1 and requests again without showing the loading view.
        mCommonErrorView.setonRefreshClickListener(() -> {
            mCurrentPage = 1;
            requestCouponListInfo();
        });
        mRecyclerView = (SwipeMenuRecyclerView) mRootView.findViewById(R.id.coupon_usable_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(context, R.color.transparent)));
        mRecyclerView.useDefaultLoadMore();
        mRecyclerView.setLoadMoreListener(this);
        mRecyclerView.loadMoreFinish(false, true);
        mListAdapter = new CouponNearbyListAdapter(context, mCouponLists);
        mListAdapter.setonCouponItemClickListener(new CouponNearbyListAdapter.onCouponItemClickListener() {
            @Override
            public void onClick(HomePageCouponBean cardCouponBean) {
                addClickedEvent("item_discountslist");
                // An empty jump type or "1" opens the coupon detail by pid; "2" opens jump_url in
                // a web view; any other value does nothing beyond recording the click.
                if (StringUtil.isEmpty(cardCouponBean.getJump_type())) {
                    CouponDetailActivity.startCouponDetailActivity(context, cardCouponBean.getPid());
                } else {
                    if ("1".equals(cardCouponBean.getJump_type())) {
                        CouponDetailActivity.startCouponDetailActivity(context, cardCouponBean.getPid());
                    } else if ("2".equals(cardCouponBean.getJump_type())) {
                        startWebViewActivity(cardCouponBean.getJump_url());
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mListAdapter);
    }

    private void initLocation() {
        mMapLocUtil = new MapLocUtil(getActivity().getApplicationContext());
        LocationClientOption defaultLocationClientOption = mMapLocUtil.getDefaultLocationClientOption();
        // A scan span of 0 asks the Baidu location client for a single fix rather than periodic
        // updates.
        defaultLocationClientOption.setScanSpan(0);
        mMapLocUtil.setLocationOption(defaultLocationClientOption);
        mMapLocUtil.setLocationListener(mMapLocationListener);
        mMapLocUtil.start();
    }

    /**
     * 请求优惠券信息
     */
    private void requestCouponListInfo() {

        // Offline, the error is shown at once and the params are left untouched.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        initCouponParams();
        HotelClient.post("https://api3.hotelapp.example/Index/discount_list_new", mCouponParams, new HttpResponseListener<DiscountListBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                mRecyclerView.loadMoreFinish(true, false);
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<DiscountListBean> responseBean) {
                mRequestBusinessListInfo = responseBean.getDataObj(DiscountListBean.class);
                handleRequestCouponListInfo();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                mRecyclerView.loadMoreFinish(true, false);
                showServerErrorView();
            }
        });
    }

    private void initCouponParams() {
        if (mCouponParams == null) {
            mCouponParams = new RequestParams();
            // The page size is set only when the params are created; later calls never change it.
            mCouponParams.put("num", "10");
        }
        String cityId = HotelApplication.getInstance().getCityId();
        if (!TextUtils.isEmpty(cityId)) {
            mCouponParams.put("city_id", cityId);
        }
        double latitude = HotelApplication.getInstance().getLatitude();
        double longitude = HotelApplication.getInstance().getLongitude();
        // Coordinates are sent only when both are positive, so an unset (0, 0) location adds no
        // lat/lng.
        if (latitude > 0 && longitude > 0) {
            mCouponParams.put("lat", String.valueOf(latitude));
            mCouponParams.put("lng", String.valueOf(longitude));
        }
        // Each request carries the current cursor: initView sends 1, and onLoadMore has already
        // advanced it.
        mCouponParams.put("page", mCurrentPage);
        // 分类ID为666时不按分类筛选
        if (mClassId.equals("666")) {

            mCouponParams.put("classid", "");
        } else {
            mCouponParams.put("classid", mClassId);
        }
    }

    /**
     * Page 1 replaces the items and later pages append. An empty or null page goes to
     * showEmptyView instead.
     */
    private void handleRequestCouponListInfo() {
        mCommonLoadingView.hideLoadingView();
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
        // Load-more stays on while the adapter holds fewer items than the server total, e.g. 10 of
        // 25 keeps it on and 25 of 25 turns it off.
        mRecyclerView.loadMoreFinish(false, mListAdapter.getItemCount() >= mRequestBusinessListInfo.getTotal() ? false : true);
        mCommonErrorView.hideErrorView();
    }

    @Override
    public void onLoadMore() {
        mCurrentPage++;
        requestCouponListInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusinessEvent event) {
        // Only events whose classSubId equals this fragment's category reload it from page 1.
        if (event.classSubId.equals(mClassId)) {
            mCurrentPage = 1;
            requestCouponListInfo();
        }
    }

    private void startWebViewActivity(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", 7);
        context.startActivity(intent);
    }


    private void showNetErrorView() {
        mRecyclerView.loadMoreFinish(true, false);
        mCommonLoadingView.hideLoadingView();
        if (!mCouponLists.isEmpty()) {
            SnackbarUtil.showNetError(context, mRecyclerView);
        } else {
            mCommonErrorView.showNetErrorView();
        }
    }

    private void showServerErrorView() {
        mRecyclerView.loadMoreFinish(true, false);
        mCommonLoadingView.hideLoadingView();
        if (!mCouponLists.isEmpty()) {
            SnackbarUtil.showServerError(context, mRecyclerView);
        } else {
            mCommonErrorView.showServerErrorView();
        }
    }

    private void showEmptyView() {
        mRecyclerView.loadMoreFinish(true, false);
        mCommonLoadingView.hideLoadingView();
        // A full-page empty view appears only when nothing is loaded. An empty later page just
        // stops load-more and leaves the list as it is.
        if (mCouponLists.isEmpty()) {
            mCommonErrorView.showCustomErrorView(getResources().getDrawable(R.drawable.common_error_icon),
                    getResources().getString(R.string.coupon_nearby_empty_title),
                    "",
                    false,
                    getResources().getString(R.string.coupon_user_empty_btn));
        }
    }

    @Override
    public void onDestroy() {
        // The location helper exists only after initLocation, hence the null check before
        // detaching its listener and stopping it.
        super.onDestroy();
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener();
            mMapLocUtil.stop();

        }
        EventBus.getDefault().unregister(this);
    }
}
