/*
 * Shows a paged list of business items for one class id and sub id, fetched near the device's
 * current position. initView reads the two ids, builds the list and starts a location request. The
 * first location callback stops locating and, on success, posts a page request; the response is
 * appended to mBusinessLists, which the adapter shares. Scrolling to the end raises mCurrentPage
 * and requests again. A matching BusinessEvent resets to page one and restarts locating, so the
 * next response replaces the list. EventBus registration starts once the view exists and ends in
 * onDestroy.
 */
package com.brinelio.hotelmobile._fragment.business;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._event.BusinessEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile.adapter.BusinessProductListAdapter;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.RequestBusinessListInfo;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;
import com.youdao.sdk.app.YouDaoApplication;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusinessProductListFragment extends BaseFragment implements SwipeMenuRecyclerView.LoadMoreListener {

    /**
     * Argument keys shared by newInstance and initView, so both sides must keep using these
     * constants.
     */
    public final static String KEY_BUNDLE_CLASS_ID = "class_id";
    public final static String KEY_BUNDLE_CLASS_SUB_ID = "class_sub_id";
    private String mClassId;
    private String mClassSubId;

    private CommonErrorView mCommonErrorView;
    /**
     * One-based page index sent as "page"; onLoadMore raises it, onEvent resets it to 1, and only
     * a page 1 response clears the list before adding rows.
     */
    private int mCurrentPage = 1;
    private int mTotalPage;
    /**
     * Page size sent as "num"; with 10 per page and a total of 25, three pages fill the list.
     */
    private int mNumPer = 10;
    /**
     * Last decoded response body, overwritten by each successful request and read only by
     * handleRequestBusinessListInfo.
     */
    private RequestBusinessListInfo mRequestBusinessListInfo;
    /**
     * 列表
     */
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Handed to the adapter by reference, so changes show only after notifyDataSetChanged; whether
     * it is empty also decides if errors show a snackbar.
     */
    private List<BusinessInfoBean> mBusinessLists = new ArrayList<>();
    private BusinessProductListAdapter mListAdapter;

    /**
     * Latest location fix; requestBusinessListInfo reads its coordinates, so it must be set before
     * the first request.
     */
    private BDLocation mLocation;
    private MapLocUtil mMapLocUtil;

    /**
     * Puts both ids in the fragment arguments, where initView reads them back.
     */
    public static BusinessProductListFragment newInstance(
            String classId, String classSubId) {
        BusinessProductListFragment fragment = new BusinessProductListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_BUNDLE_CLASS_ID, classId);
        args.putString(KEY_BUNDLE_CLASS_SUB_ID, classSubId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_business_product_list;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Without arguments both ids stay null.
        if (getArguments() != null) {
            mClassId = getArguments().getString(KEY_BUNDLE_CLASS_ID);
            mClassSubId = getArguments().getString(KEY_BUNDLE_CLASS_SUB_ID);
        }

        initUi(rootView);
        initLocation();
    }


    private void initUi(View rootView) {
        mCommonErrorView = (CommonErrorView)rootView.findViewById(R.id.fragment_business_product_list_error_view);
        mRecyclerView = (SwipeMenuRecyclerView)rootView.findViewById(R.id.business_product_listview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));// 布局管理器。
        DefaultItemDecoration itemDecoration = new DefaultItemDecoration(ContextCompat.getColor(context, R.color.transparent));
        mRecyclerView.addItemDecoration(itemDecoration);// 添加分割线。
        // Enables the default load-more footer and routes end-of-list scrolling to onLoadMore;
        // loadMoreFinish(false, true) leaves loading open before any data arrives.
        mRecyclerView.useDefaultLoadMore();
        mRecyclerView.setLoadMoreListener(this);// 加载更多的监听。
        mRecyclerView.loadMoreFinish(false, true);
        mListAdapter = new BusinessProductListAdapter(context, mBusinessLists);
        // A tap opens the detail screen with this fragment's class id plus the item's id and
        // Chinese name.
        mListAdapter.setonBusinessProductListItemClickListener(new BusinessProductListAdapter.onBusinessProductListItemClickListener() {
            @Override
            public void onClick(BusinessInfoBean item) {
                BusinessDetailActivity.startBusinessDetailActivity(context,
                        mClassId, item.getId(), item.getName_cn());
            }
        });
        mRecyclerView.setAdapter(mListAdapter);

    }

    /**
     * The client is built on the application context and reports to mMapLocationListener; start()
     * begins the fix that triggers the first page request.
     */
    private void initLocation() {
        mMapLocUtil = new MapLocUtil(YouDaoApplication.getApplicationContext());
        LocationClientOption option = mMapLocUtil.getDefaultLocationClientOption();
        option.setScanSpan(0);
        mMapLocUtil.setLocationOption(option);
        mMapLocUtil.setLocationListener(mMapLocationListener);
        mMapLocUtil.start();
    }

    /**
     * Both callbacks stop the client on the first result, so each start() leads to at most one
     * request; a null fix on success requests nothing.
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {
        @Override
        public void onSuccess(BDLocation bdLocation) {
            BusinessProductListFragment.this.mMapLocUtil.stop();
            if (bdLocation != null) {
                mLocation = bdLocation;
                requestBusinessListInfo();
            }
        }

        @Override
        public void onFail(BDLocation bdLocation) {
            // A failed fix never requests data and is reported as a network error.
            BusinessProductListFragment.this.mMapLocUtil.stop();
            showNetErrorView();
        }
    };

    /**
     * Builds and posts one page request, or reports a network error when offline; every outcome
     * ends in handleRequestBusinessListInfo or an error view, each of which updates the load-more
     * footer.
     */
    private void requestBusinessListInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        RequestParams params = new RequestParams();

        // A coordinate of exactly 0.0 on either axis counts as no fix, and both fall back to the
        // Constants pair; for example, lng 121.4 with lat 0.0 sends the Constants values.
        if(mLocation.getLongitude() != 0.0 && mLocation.getLatitude() != 0.0){
            params.put("lng", "" + mLocation.getLongitude());
            params.put("lat", "" + mLocation.getLatitude());
        }else{
            params.put("lng", "" + Constants.longitude);
            params.put("lat", "" + Constants.latitude);
        }
        // The literal "666" sub id is sent as an empty classid2; the field itself is overwritten,
        // so later pages and onEvent compare against the empty string.
        if(mClassSubId.equals("666")){
            mClassSubId = "";
        }
        params.put("city_id", HotelApplication.getInstance().getCityId());
        params.put("classid", mClassId);
        params.put("classid2", mClassSubId);
        params.put("page", "" + mCurrentPage);
        params.put("num", "" + mNumPer);

        HotelClient.post("http://api3.service.example/index/partner_list_new", params, new HttpResponseListener<RequestBusinessListInfo>() {
            @Override
            public void onSuccess(int code, BaseResponseBean<RequestBusinessListInfo> bean) {
                mRequestBusinessListInfo = bean.getDataObj(RequestBusinessListInfo.class);
                handleRequestBusinessListInfo();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable throwable) {
                // Transport failures and server error replies both close the footer with no more
                // items before showing their error.
                mRecyclerView.loadMoreFinish(true, false);
                showNetErrorView();
            }

            @Override
            public void onFailed(int code, String message) {
                mRecyclerView.loadMoreFinish(true, false);
                showServerErrorView();
            }
        });
    }

    /**
     * A non-empty list is appended, and page 1 first clears old rows so a refresh replaces rather
     * than duplicates them; an empty or missing list on any page ends loading and shows the server
     * error.
     */
    private void handleRequestBusinessListInfo() {
        if (mRequestBusinessListInfo != null && mRequestBusinessListInfo.getList() != null && !mRequestBusinessListInfo.getList().isEmpty()) {
            if (mCurrentPage == 1) {
                mBusinessLists.clear();
            }
            mBusinessLists.addAll(mRequestBusinessListInfo.getList());
            mListAdapter.notifyDataSetChanged();
            // More pages are offered only while the adapter count is below total, which must parse
            // as a decimal int or parseInt throws; total "25" at 10 per page gives 10 and 20 with
            // more, then 25 with none.
            mRecyclerView.loadMoreFinish(false, mListAdapter.getItemCount() >= Integer.parseInt(mRequestBusinessListInfo.getTotal()) ? false : true);
            mCommonErrorView.hideErrorView();
        } else {
            mRecyclerView.loadMoreFinish(true, false);
            showServerErrorView();
        }
    }

    /**
     * The snackbar appears only when rows are already shown; with an empty list only the footer is
     * closed.
     */
    private void showNetErrorView() {
        mRecyclerView.loadMoreFinish(true, false);
        if (!mBusinessLists.isEmpty()) {
            SnackbarUtil.showNetError(context, mRecyclerView);
        }
    }

    /**
     * Same rule as showNetErrorView, with the server error snackbar.
     */
    private void showServerErrorView() {
        mRecyclerView.loadMoreFinish(true, false);
        if (!mBusinessLists.isEmpty()) {
            SnackbarUtil.showServerError(context, mRecyclerView);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregister in onDestroy; onEvent can only be delivered between the two.
        EventBus.getDefault().register(this);
    }


    /**
     * The page number is raised before the request, which reads it when building params.
     */
    @Override
    public void onLoadMore() {
        mCurrentPage++;
        requestBusinessListInfo();
    }

    /**
     * Unregisters the location listener and stops the client before leaving EventBus.
     */
    @Override
    public void onDestroy() {
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener(); //注销掉监听
            mMapLocUtil.stop(); //停止定位服务
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. Only a fragment whose sub id equals the event's reloads: the page
     * resets to 1 and locating restarts, so the resulting response clears and refills the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusinessEvent businessEvent) {
        if (businessEvent.classSubId.equals(mClassSubId)) {
            mCurrentPage = 1;
            mMapLocUtil.start();
        }
    }

    /**
     * Each time the page becomes visible, an analytics event is logged under the subTitle of the
     * BusinessEvent looked up by class id.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            BusinessEvent businessEvent = BusinessEvent.getBusinessEvent(mClassId);
            MobclickAgent.onEvent(context, businessEvent.subTitle);
        }
    }
}
