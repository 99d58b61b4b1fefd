/*
 * Drives the discovery tab by getting a device location fix, posting it with the current city id
 * to the discovery endpoint, and filling three areas from the returned bean: a nearby summary, a
 * business list for the selected category tab and a tool grid. Startup, the retry button, a
 * successful city switch and the refresh_discover event restart the location client, and its
 * success callback issues the data request. Pull-to-refresh does the same unless the previous
 * refresh was less than two whole minutes earlier, in which case it requests directly. Tab clicks
 * only re-slice the cached response in mHomePageBean, and that field also decides whether errors
 * replace the page or appear as a snackbar. Pull-to-refresh also checks whether the located city
 * is a served city other than the current one and offers to switch; an emergency_call event opens
 * a contact dialog built from the same cached response.
 */
package com.brinelio.hotelmobile._fragment.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.business.BusinessProductListActivity;
import com.brinelio.hotelmobile._activity.business.BusinessSearchActivity;
import com.brinelio.hotelmobile._event.HomePageEvent;
import com.brinelio.hotelmobile._fragment.BaseFragment;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile.utils.SharedPreferencesUtils;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile.adapter.DiscoverGridAdapter;
import com.brinelio.hotelmobile.adapter.DiscoverListAdapter;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.CityBean;
import com.brinelio.hotelmobile.bean.CityListBean;
import com.brinelio.hotelmobile.bean.NewHomePageBean;
import com.brinelio.hotelmobile.bean.ToolBean;
import com.brinelio.hotelmobile.bean.UrgentCallBean;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.CacheFileManagerUtils;
import com.brinelio.hotelmobile._event.BannerEvent;
import com.brinelio.hotelmobile.utils.EventHandleUtils;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.commons.views.DefaultGridView;
import com.brinelio.hotelmobile.view.DefaultListView;
import com.brinelio.hotelmobile.view.common.CommonConfirmViewDialog;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.youdao.sdk.app.YouDaoApplication;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 * desc   : 发现首页
 * </pre>
 */

public class DiscoverFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Fraction of Constants.screenWidth used as the emergency dialog width; for a 1080-pixel
     * screen, (int)(1080 × 0.82) gives 885.
     */
    private static final float DIALOG_WIDTH = 0.82f;
    private TextView mNearbyPlaceAmount;
    private TextView mNearbyAddr;
    private LinearLayout mNearbyLy;
    private DefaultListView mListView;
    private DefaultGridView mGridView;
    private LinearLayout mSearchLy;
    private TextView mTabViewTv;
    private TextView mTabFoodTv;
    private TextView mTabShoppingTv;
    private TextView mTabPlayTv;
    private View mTabViewIndicator;
    private View mTabFoodIndicator;
    private View mTabShoppingIndicator;
    private View mTabPlayIndicator;

    private CommonLoadingView mCommonLoadingView;
    private CommonErrorView mCommonErrorView;
    private LinearLayout mListViewErrorView;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Category code of the selected tab, as mapped in mTabListener and setListData: "205" for the
     * first tab (scenic list), "201" food, "203" shopping, "204" play. initView sets it to "205"
     * before any list is built, which matters because switching on a null String throws. The
     * footer click passes it unchanged to the product list page.
     */
    private String mCurrentType = null;
    private MapLocUtil mMapLocUtil;
    /**
     * Last successfully parsed discovery response, null until the first success. Tab switching
     * reads from it without a new request. Both error helpers use null here to choose the
     * full-page error view over a snackbar.
     */
    private NewHomePageBean mHomePageBean;
    /**
     * Latest fix from the location callback. requestDiscoverInfo dereferences it, so a data
     * request expects onSuccess to have run at least once.
     */
    private BDLocation mLocation;
    /**
     * Created lazily in onRefresh. The change-city dialog buttons format today's date with it,
     * which works because that dialog is only shown from onRefresh after this field is set.
     */
    private SimpleDateFormat mDateFormat;
    private String mChangeCityId;
    private CommonConfirmViewDialog mChangeCityDialog;
    private LinearLayout mTabViewLy;
    /**
     * Wall-clock millis of the last refresh that reached the timing rule. Because it starts at 0,
     * the first pull-to-refresh computes a very large elapsed time and relocates.
     */
    private long mLastTime;
    private View mEmergencyDialogView;
    private Dialog mEmergencyCallDialog;

    /**
     * Created on the first setListData call that passes the bean check; later calls swap its data
     * through setLists. The footer view and its click handler are created in the same branch, so
     * they exist whenever the adapter does.
     */
    private DiscoverListAdapter mListAdapter;
    // 列表底部查看全部
    private View mListFooterView;
    // 底部查看全部文本
    private TextView mListFooterViewDesc;

    private DiscoverGridAdapter mGridAdapter;
    /**
     * Starts empty and is handed to the grid adapter in initView; replacement data reaches the
     * grid through mGridAdapter.setLists in setToolData.
     */
    private List<ToolBean> mToolLists = new ArrayList<>();

    /**
     * Creates a fragment with no arguments bundle; all data arrives later through the location and
     * network callbacks.
     */
    public static DiscoverFragment newInstance() {
        DiscoverFragment fragment = new DiscoverFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_discover, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because it assigns mCommonLoadingView, the listeners and
        // mCurrentType that the next steps and the later callbacks rely on.
        initView(view);
        // 自动开启加载动画
        mCommonLoadingView.showLoadingView();
        // 开启定位时，网络请求在定位回调方法中
        initLocation();

        // 注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws if the same subscriber registers twice, hence the check;
            // onDestroyView unregisters, so a recreated view registers again. Registering after
            // initLocation means mMapLocUtil already exists when a refresh_discover event arrives.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // 禁用左侧按钮
        view.findViewById(R.id.ll_actionbar_left).setEnabled(false);
        // 禁用右侧按钮
        view.findViewById(R.id.ll_actionbar_right).setEnabled(false);
        // 设置标题
        TextView mTitle = (TextView) view.findViewById(R.id.tv_actionbar_title);
        mTitle.setText(getActivity().getResources().getString(R.string.string_main_discover));

        mCommonLoadingView = (CommonLoadingView) view.findViewById(R.id.fragment_discover_loading_view);
        mCommonErrorView = (CommonErrorView) view.findViewById(R.id.fragment_discover_error_view);
        // Retry goes through initLocation, so with no network it shows the network error view
        // again instead of starting location.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                // 显示加载动画，并重新请求
                mCommonLoadingView.showLoadingView();
                initLocation();
            }
        });


        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setOnRefreshListener(this);
        // 设置进度条旋转的颜色
        Resources resources = getResources();
        // The spinner cycles through these three colors while a swipe refresh is running.
        mRefreshLayout.setColorSchemeColors(
                resources.getColor(R.color.common_theme_dark_orange),
                resources.getColor(android.R.color.holo_red_dark),
                resources.getColor(android.R.color.holo_blue_dark));
        // 初始化状态
        mRefreshLayout.setRefreshing(false);

        // 附近地图位置说明
        mNearbyPlaceAmount = (TextView) view.findViewById(R.id.discover_map_place_amount);
        mNearbyAddr = (TextView) view.findViewById(R.id.discover_map_addr);
        mNearbyLy = (LinearLayout) view.findViewById(R.id.discover_nearby_ly);
        // 去地图
        view.findViewById(R.id.discover_map).setOnClickListener(this);
        // 去搜索
        view.findViewById(R.id.discover_search).setOnClickListener(this);
        // 搜索输入框
        view.findViewById(R.id.discover_search_edittext).setOnClickListener(this);
        // 搜索栏
        mSearchLy = (LinearLayout) view.findViewById(R.id.discover_search);

        // Tab 导航
        // 景点
        mTabViewLy = (LinearLayout) view.findViewById(R.id.discover_tab_view_ly);
        // All four tab layouts share mTabListener, which branches on the clicked view's id.
        mTabViewLy.setOnClickListener(mTabListener);
        // 美食
        view.findViewById(R.id.discover_tab_food_ly).setOnClickListener(mTabListener);
        // 购物
        view.findViewById(R.id.discover_tab_shopping_ly).setOnClickListener(mTabListener);
        // 玩乐
        view.findViewById(R.id.discover_tab_play_ly).setOnClickListener(mTabListener);

        // Tab 数据初始化
        mTabViewTv = (TextView) view.findViewById(R.id.discover_tab_view_tv);
        mTabFoodTv = (TextView) view.findViewById(R.id.discover_tab_food_tv);
        mTabShoppingTv = (TextView) view.findViewById(R.id.discover_tab_shopping_tv);
        mTabPlayTv = (TextView) view.findViewById(R.id.discover_tab_play_tv);
        mTabViewIndicator = view.findViewById(R.id.discover_tab_view_indicator);
        mTabFoodIndicator = view.findViewById(R.id.discover_tab_food_indicator);
        mTabShoppingIndicator = view.findViewById(R.id.discover_tab_shopping_indicator);
        mTabPlayIndicator = view.findViewById(R.id.discover_tab_play_indicator);

        // 默认选中景点Tab
        mTabViewTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_black_text_main_title));
        // Mirrors the first branch of mTabListener without calling it, so no click event is logged
        // and no list is built before data arrives.
        mTabViewIndicator.setVisibility(View.VISIBLE);
        // 默认加载景点
        mCurrentType = "205";

        // 列表数据
        mListView = (DefaultListView) view.findViewById(R.id.discover_list);
        mListViewErrorView = (LinearLayout) view.findViewById(R.id.discover_list_error_view);

        // Tool数据
        mGridView = (DefaultGridView) view.findViewById(R.id.discover_tool_grid);
        // The adapter gets the still empty mToolLists, so tool items appear only after setToolData
        // runs on a successful response.
        mGridAdapter = new DiscoverGridAdapter(getActivity(), mToolLists);
        mGridView.setAdapter(mGridAdapter);
    }

    /**
     * 开启定位
     */
    private void initLocation() {
        // The location client and its listener are set up only once, even without network, as
        // refresh and the refresh event start it. Later calls (retry button, refresh) just start
        // it again.
        if (mMapLocUtil == null) {
            mMapLocUtil = new MapLocUtil(YouDaoApplication.getApplicationContext());
            LocationClientOption locationClientOption = mMapLocUtil.getDefaultLocationClientOption();
            // A scan span of 0 asks the Baidu client for a single location rather than periodic
            // updates; onSuccess also stops the client once a fix arrives.
            locationClientOption.setScanSpan(0);
            mMapLocUtil.setLocationOption(locationClientOption);
            mMapLocUtil.setLocationListener(mMapLocationListener);
        }
        // With no network the client is not started, so no data request follows until retry,
        // refresh or an event starts it.
        if (!NetHelper.isNetworkAvailable(getActivity())) {
            showNetErrorView();
            return;
        }
        mMapLocUtil.start();
    }

    /**
     * 定位回调
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {

        @Override
        public void onSuccess(BDLocation bdLocation) {
            // 只要定位成功就停止定位
            mMapLocUtil.stop();
            // Stopping before the request ends this location run, so refresh, events and the city
            // switch must call start again to get a new fix.
            mLocation = bdLocation;
            // 获取发现页数据
            requestDiscoverInfo();
        }

        @Override
        public void onFail(BDLocation bdLocation) {
            // Only the spinner and loading view are cleared. The client restarts at once and keeps
            // doing so after every failure until a fix succeeds or onDestroy stops it.
            clearRefreshAnimation();
            // 未定位成功，继续定位
            mMapLocUtil.start();
        }
    };


    /**
     * 请求发现界面数据
     */
    private void requestDiscoverInfo() {
        if (!NetHelper.isNetworkAvailable(getActivity())) {
            showNetErrorView();
            return;
        }

        RequestParams requestParams = new RequestParams();
        // If either coordinate is exactly 0, the fix is treated as unusable and the app-wide
        // defaults in Constants are sent instead. For example, longitude 120.1 with latitude 0
        // still sends both defaults. Values go out as their Java string forms.
        if (mLocation.getLongitude() != 0 && mLocation.getLatitude() != 0) {
            requestParams.put("lng", "" + mLocation.getLongitude());
            requestParams.put("lat", "" + mLocation.getLatitude());
        } else {
            requestParams.put("lng", "" + Constants.longitude);
            requestParams.put("lat", "" + Constants.latitude);
        }
        // The city id is read from the application on every request, so after changeCity saves a
        // new id the next request uses it.
        requestParams.put("city_id", HotelApplication.getInstance().getCityId());
        HotelClient.post("http://api.example/Index/Discover", requestParams, new HttpResponseListener<NewHomePageBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport-level failure with raw headers and body; handled as a network error,
                // either full-page or as a snackbar depending on mHomePageBean.
                clearRefreshAnimation();
                // 显示网络异常界面
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<NewHomePageBean> responseBean) {
                // The parsed bean is stored before handling so the error helpers see the new
                // state. A null result reaches handleRequestDiscoverInfo, which reports it as a
                // server error.
                mHomePageBean = responseBean.getDataObj(NewHomePageBean.class);
                handleRequestDiscoverInfo();
                clearRefreshAnimation();
                mCommonErrorView.hideErrorView();
            }

            @Override
            public void onFailed(int statusCode, String message) {
                // Server-reported failure. The message becomes the error view title only when no
                // data is on screen; with data loaded, only a generic server-error snackbar
                // appears.
                clearRefreshAnimation();
                // 显示服务器异常界面
                showServerErrorView(message, true);
            }
        });
    }

    /**
     * 处理发现页数据
     */
    private void handleRequestDiscoverInfo() {
        // The three setters share mHomePageBean and assume it is non-null. A null payload instead
        // shows the full-page server error with a null title and refresh enabled.
        if (mHomePageBean != null) {
            // 设置附近地图描述
            setMapDescData();

            // 设置列表数据
            setListData();

            // 设置Tool数据
            setToolData();
        } else {
            showServerErrorView(null, true);
        }
    }

    /**
     * 设置地图描述数据
     */
    private void setMapDescData() {
        // The count is converted to a string first, so the resource placeholder receives text.
        mNearbyPlaceAmount.setText(String.format(getActivity().getString(R.string.str_nearby_business_count), "" + mHomePageBean.getCount()));
        mNearbyAddr.setText(String.format(getActivity().getString(R.string.str_discover_addr), HotelApplication.getInstance().getAddressData()));
    }

    /**
     * 设置列表数据
     */
    private void setListData() {
        // The nearby block is hidden when there is no bean or when the scenic, fun and food lists
        // are all null. An empty but non-null list still counts as present and leads to the inline
        // empty view below.
        if (mHomePageBean == null ||
                (mHomePageBean.getScenic() == null && mHomePageBean.getFun() == null && mHomePageBean.getFood() == null)) {
            mNearbyLy.setVisibility(View.GONE);
        } else {
            mNearbyLy.setVisibility(View.VISIBLE);
            List<BusinessInfoBean> lists = new ArrayList<>();
            lists.clear();
            // 按当前Tab取对应数据
            String footerViewStr = null;
            // A fresh list is built on every call from the bean slice that matches mCurrentType. A
            // null or empty slice leaves the list empty, while the footer text is still chosen for
            // the category.
            switch (mCurrentType) {
                case "205":
                    if (mHomePageBean.getScenic() != null && !mHomePageBean.getScenic().isEmpty()) {
                        lists.addAll(mHomePageBean.getScenic());
                    }
                    footerViewStr = getActivity().getString(R.string.str_discover_list_footer_view);
                    break;
                case "201":
                    if (mHomePageBean.getFood() != null && !mHomePageBean.getFood().isEmpty()) {
                        lists.addAll(mHomePageBean.getFood());
                    }
                    footerViewStr = getActivity().getString(R.string.str_discover_list_footer_food);
                    break;
                case "203":
                    if (mHomePageBean.getShopping() != null && !mHomePageBean.getShopping().isEmpty()) {
                        lists.addAll(mHomePageBean.getShopping());
                    }
                    footerViewStr = getActivity().getString(R.string.str_discover_list_footer_shopping);
                    break;
                case "204":
                    if (mHomePageBean.getFun() != null && !mHomePageBean.getFun().isEmpty()) {
                        lists.addAll(mHomePageBean.getFun());
                    }
                    footerViewStr = getActivity().getString(R.string.str_discover_list_footer_play);
                    break;
            }
            if (mListAdapter == null) {
                mListAdapter = new DiscoverListAdapter(getActivity(), lists);
                mListFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_discover_list_footer, null);
                mListFooterViewDesc = (TextView) mListFooterView.findViewById(R.id.discover_list_footer_tv);
                mListView.setAdapter(mListAdapter);
                // Tapping an item opens its detail page with the bean's class id, id and
                // getName_cn value.
                mListAdapter.setonBusinessProductListItemClickListener(new DiscoverListAdapter.onBusinessProductListItemClickListener() {
                    @Override
                    public void onClick(BusinessInfoBean item) {
                        // 商品详情
                        BusinessDetailActivity.startBusinessDetailActivity(getActivity(), item.getClassid(), item.getId(), item.getName_cn());
                    }
                });

                mListFooterView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The footer reads mCurrentType at click time rather than when it is
                        // created, so one listener serves every tab. Each category logs its own
                        // click event before the full list opens.
                        switch (mCurrentType) {
                            case "205":
                                addClickedEvent("moreviewspot_discover");
                                break;
                            case "201":
                                addClickedEvent("morefood_discover");
                                break;
                            case "203":
                                addClickedEvent("moreshopping_discover");
                                break;
                            case "204":
                                addClickedEvent("moreamusement_discover");
                                break;
                        }
                        // 查看全部
                        BusinessProductListActivity.startBusinessProductListActivity(getActivity(), mCurrentType);
                    }
                });
            } else {
                // Reused adapter: the new list replaces the old one, and the notifyDataSetChanged
                // call at the end of this method redraws it.
                mListAdapter.setLists(lists);
            }

            // 数据处理
            if (lists.isEmpty()) {
                // An empty slice swaps the list for its inline empty view while the nearby block
                // stays visible.
                mListViewErrorView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                // 防止重复添加底部视图
                mListView.removeFooterView(mListFooterView);
                // 满5条时显示查看全部
                if (5 == lists.size()) {
                    // The footer is removed first and added back only when the slice has exactly 5
                    // items: 5 shows it, while 4 or 6 show none. Removing a footer that is not
                    // attached has no effect, so the first pass needs no special case.
                    mListView.addFooterView(mListFooterView);
                }
                mListViewErrorView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // The footer text is set even when the footer is not attached, so it is already
            // correct when a later tab adds it.
            mListFooterViewDesc.setText(footerViewStr);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置Tool数据
     */
    private void setToolData() {
        // Replaces the grid contents with the tool list from the response.
        mGridAdapter.setLists(mHomePageBean.getTool_list());
    }

    @Override
    public void onDestroy() {
        // Unregisters the listener and stops the client, which ends the restart loop that onFail
        // drives.
        super.onDestroy();
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener();
            mMapLocUtil.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // The spinner is cleared while mRefreshLayout still exists. Nulling it afterwards makes
        // later network callbacks skip the spinner through the null check in
        // clearRefreshAnimation.
        clearRefreshAnimation();
        // 反注册事件
        EventBus.getDefault().unregister(this);
        mRefreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Network is checked first; showNetErrorView also stops the spinner that the swipe gesture
        // started.
        if (!NetHelper.isNetworkAvailable(getActivity())) {
            // 网络异常，取消刷新动画
            showNetErrorView();
            return;
        }

        if (getActivity() == null) {
            clearRefreshAnimation();
            return;
        }

        // 每天只检测一次城市是否匹配
        if (mDateFormat == null) {
            // The yyyy-MM-dd pattern yields the same string for any two times on the same calendar
            // day in the default time zone, so comparing strings compares days.
            mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        // check_city_match holds the date stored when a change-city dialog button was last tapped.
        // When nothing is stored, the default never equals a formatted date, so the check runs.
        String lastCheckDate = SharedPreferencesUtils.getString(getActivity(), "check_city_match", "");
        String currentDate = mDateFormat.format(new Date());
        final String city = HotelApplication.getInstance().getCity();
        // The check runs only when there is a non-empty located city and no stamp for today. Only
        // the dialog buttons write the stamp, so if the located city matches the current city id
        // or is not served, the check repeats on every refresh.
        if (city != null && !TextUtils.isEmpty(city) && !currentDate.equals(lastCheckDate)) {
            // 校验城市信息
            final CityBean cityBean = checkCityInService(city);
            // A served city whose id differs from the current city id ends the refresh and opens
            // the dialog, and no data request is made on this path.
            if (cityBean != null && !cityBean.id.equals(HotelApplication.getInstance().getCityId())) {
                // 结束刷新动画
                clearRefreshAnimation();
                // 该城市支持服务,并且不是当前城市，提示切换到检测到的城市
                showChangeCityDialog(cityBean);
            } else {
                // 距上次刷新的分钟数
                Long time = (System.currentTimeMillis() - mLastTime) / (60 * 1000);
                // The elapsed time above is taken in whole minutes by integer division, before
                // this update: 90 s gives 1 and only re-requests, while 120 s gives 2 and
                // relocates.
                mLastTime = System.currentTimeMillis();
                // 超过1分钟则重新定位
                if (time > 1) {
                    // 重新获取位置，在定位回调方法中请求发现页面信息。
                    mMapLocUtil.stop();
                    // Calling stop before start restarts a client that may still be running, and
                    // onSuccess then issues the request.
                    mMapLocUtil.start();
                } else {
                    // 重新请求发现页数据
                    requestDiscoverInfo();
                }
            }
        } else {
            // 距上次刷新的分钟数
            Long time = (System.currentTimeMillis() - mLastTime) / (60 * 1000);
            // Same timing rule as the branch above, used when the city check is skipped.
            mLastTime = System.currentTimeMillis();
            // 超过1分钟则重新定位
            if (time > 1) {
                // 重新获取位置，在定位回调方法中请求发现页面信息。
                mMapLocUtil.stop();
                mMapLocUtil.start();
            } else {
                // 重新请求发现页数据
                requestDiscoverInfo();
            }
        }
    }

    /**
     * 检测城市是否在服务列表中
     *
     * @param city
     */
    private CityBean checkCityInService(String city) {
        // The name is looked up only in the locally cached city list, with no network call.
        return checkMatchCity(city);
    }


    /**
     * 弹出切换城市dialog
     *
     * @param cityBean
     */
    private void showChangeCityDialog(final CityBean cityBean) {
        // The dialog and its fixed texts are built once and reused. The listener and subtitle are
        // set again on every show because cityBean changes.
        if (mChangeCityDialog == null) {
            mChangeCityDialog = new CommonConfirmViewDialog(getActivity());
            mChangeCityDialog.setmTitle(getString(R.string.str_tips_title));
            mChangeCityDialog.setmRightTv(getString(R.string.str_change_city_now));
            mChangeCityDialog.setLeftTv(getString(R.string.str_next_time));
            mChangeCityDialog.setCancelable(false);
        }
        // Both buttons write today's date under check_city_match, which stops onRefresh from
        // checking again until the date changes; only the right button switches city.
        mChangeCityDialog.setOnRefreshClickListener(new CommonConfirmViewDialog.OnButtonClickListener() {
            @Override
            public void onRightTvClick() {
                // 今日不再提示
                String currentDate = mDateFormat.format(new Date());
                SharedPreferencesUtils.saveString(getActivity(), "check_city_match", currentDate);
                // 切换城市
                changeCity(cityBean);
            }

            @Override
            public void onLeftTvClick() {
                // 今日不再提示
                String currentDate = mDateFormat.format(new Date());
                SharedPreferencesUtils.saveString(getActivity(), "check_city_match", currentDate);
            }
        });
        // The detected city's name fills the prompt's placeholder.
        mChangeCityDialog.setmSubTitle(String.format(getString(R.string.str_change_city_tips), cityBean.cityname));
        mChangeCityDialog.show();
    }

    /**
     * 检测是否支持城市
     *
     * @param curCityName
     * @return
     */
    private CityBean checkMatchCity(String curCityName) {
        try {
            // Reads the cached city groups. Any exception while reading or matching is printed and
            // yields null, which callers treat as a city that is not served.
            List<CityListBean> cityListLists = CacheFileManagerUtils.getCacheCityData(getActivity());
            if (cityListLists != null && !cityListLists.isEmpty()) {
                for (CityListBean item : cityListLists) {
                    for (CityBean cityBean : item.getCitys()) {
                        // Matching is by substring: a located name such as "Hangzhou City" matches
                        // a cached cityname "Hangzhou". The first match in cache order is
                        // returned.
                        if (curCityName.contains(cityBean.cityname)) {
                            return cityBean;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 切换到检测到的城市
     */
    private void changeCity(final CityBean cityBean) {
        if (cityBean == null) {
            return;
        }
        mChangeCityId = cityBean.id;
        // 结束刷新动画
        clearRefreshAnimation();

        RequestParams requestParams = new RequestParams();
        requestParams.put("city_id", cityBean.id);
        // The server is told about the switch first; the local city id and the home page config
        // change only after it succeeds.
        HotelClient.post("http://api.example/Index/change_city", requestParams, new HttpResponseListener<String>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Each callback checks getActivity because the fragment may be detached by the
                // time the response arrives; mListView anchors the snackbar.
                if (getActivity() != null) {
                    clearRefreshAnimation();
                    SnackbarUtil.showNetError(getActivity(), mListView);
                }
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<String> responseBean) {
                if (getActivity() != null) {
                    // 提示切换成功
                    SnackbarUtil.show(getActivity(), mListView, R.string.str_tips_title, R.string.str_change_city_success);
                    // Saved before the location restart so the discovery request that follows
                    // sends the new city id. The home page config lives in a static on
                    // NewHomePageFragment and is updated only if it has already been loaded. The
                    // refresh_index event then tells other screens to reload.
                    HotelApplication.getInstance().saveCityId(cityBean.id);
                    // 修改首页的配置信息
                    if (NewHomePageFragment.configItem != null) {
                        NewHomePageFragment.configItem.cityid = cityBean.id;
                        NewHomePageFragment.configItem.maptype = cityBean.maptype;
                    }

                    //发起定位，在定位回调中进行刷新数据操作
                    mMapLocUtil.start();

                    // 通知其他界面刷新
                    EventBus.getDefault().post(new HomePageEvent("refresh_index"));
                }
            }

            @Override
            public void onFailed(int statusCode, String message) {
                if (getActivity() != null) {
                    clearRefreshAnimation();
                    SnackbarUtil.showServerError(getActivity(), mListView);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discover_map:
                // 地图
                addClickedEvent("allshopmap_discover");
                // The map button hands off to the app's event dispatcher with type
                // nearby_recommend and no payload.
                EventHandleUtils.handleEvent(getActivity(), "nearby_recommend", null);
                break;
            case R.id.discover_search:
            case R.id.discover_search_edittext:
                // 搜索
                addClickedEvent("search_discover");
                Intent intent = new Intent(getActivity(), BusinessSearchActivity.class);
                // The search bar is the shared element, paired by the transition name from
                // str_search_ly, so the search page can animate out of it.
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mSearchLy, getActivity().getString(R.string.str_search_ly));
                startActivity(intent, optionsCompat.toBundle());
                break;
        }
    }


    private View.OnClickListener mTabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tab状态恢复
            clearTabStatus();
            // clearTabStatus resets all four tabs before the clicked one is highlighted.
            // setListData then rebuilds the list from the cached bean without a request.
            switch (v.getId()) {
                case R.id.discover_tab_view_ly:
                    addClickedEvent("viewspotitem_discover");
                    mTabViewTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_black_text_main_title));
                    mTabViewIndicator.setVisibility(View.VISIBLE);
                    mCurrentType = "205";
                    break;
                case R.id.discover_tab_food_ly:
                    addClickedEvent("fooditem_discover");
                    mTabFoodTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_black_text_main_title));
                    mTabFoodIndicator.setVisibility(View.VISIBLE);
                    mCurrentType = "201";
                    break;
                case R.id.discover_tab_shopping_ly:
                    addClickedEvent("shoppingitem_discover");
                    mTabShoppingTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_black_text_main_title));
                    mTabShoppingIndicator.setVisibility(View.VISIBLE);
                    mCurrentType = "203";
                    break;
                case R.id.discover_tab_play_ly:
                    addClickedEvent("amusementitem_discover");
                    mTabPlayTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_black_text_main_title));
                    mTabPlayIndicator.setVisibility(View.VISIBLE);
                    mCurrentType = "204";
                    break;
            }
            setListData();
        }
    };

    /**
     * Tab状态恢复
     */
    private void clearTabStatus() {
        // Gray text and INVISIBLE indicators, rather than GONE, keep each tab's layout size
        // unchanged while it is unselected.
        mTabViewTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_gray_text_6e));
        mTabFoodTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_gray_text_6e));
        mTabShoppingTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_gray_text_6e));
        mTabPlayTv.setTextColor(getActivity().getResources().getColor(R.color.common_color_gray_text_6e));
        mTabViewIndicator.setVisibility(View.INVISIBLE);
        mTabFoodIndicator.setVisibility(View.INVISIBLE);
        mTabShoppingIndicator.setVisibility(View.INVISIBLE);
        mTabPlayIndicator.setVisibility(View.INVISIBLE);
    }

    /***************************************** 事件区域 **********************************************************/

    /**
     * 订阅处理事件
     *
     * @param homePageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageEventListener(HomePageEvent homePageEvent) {
        // Runs on the main thread because of the subscription mode, so it can touch views.
        // emergency_call uses the contacts from the last response, or null if none has arrived,
        // which leads to an error snackbar. refresh_discover restarts location, and the callback
        // then requests data.
        switch (homePageEvent.type) {
            case "emergency_call":
                // 紧急电话弹窗
                initEmergencyCallDialog(mHomePageBean != null ? mHomePageBean.getEmergency_call() : null);
                break;
            case "refresh_discover":
                // 重新定位，在定位回调中刷新数据
                mMapLocUtil.start();
                break;
        }
    }


    /**
     * 显示紧急电话弹窗
     *
     * @param emergencyCallBeans
     */
    private void initEmergencyCallDialog(List<UrgentCallBean> emergencyCallBeans) {
        // The dialog and its content view are built once and reused, and the rows are rebound on
        // every show.
        if (emergencyCallBeans != null && !emergencyCallBeans.isEmpty()) {
            if (mEmergencyCallDialog == null) {
                mEmergencyDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.popup_emergency_call, null);
                // 设置样式
                mEmergencyCallDialog = new Dialog(getActivity(), R.style.ActionDialogStyle);
                mEmergencyCallDialog.setContentView(mEmergencyDialogView);
                // 获取dialog的window窗口
                Window window = mEmergencyCallDialog.getWindow();
                WindowManager.LayoutParams lps = window.getAttributes();
                // Only the width is overridden; the other window attributes come from
                // ActionDialogStyle.
                lps.width = (int) (Constants.screenWidth * DIALOG_WIDTH);
                window.setAttributes(lps);
            }
            initEmergencyCallView(emergencyCallBeans);
            mEmergencyCallDialog.show();
        } else {
            // With no contacts, an error snackbar anchored on the tool grid appears instead of the
            // dialog.
            SnackbarUtil.show(getActivity(), mGridView, getString(R.string.str_emergency_call_error));
        }
    }

    private void initEmergencyCallView(List<UrgentCallBean> emergencyCallBeans) {
        LinearLayout itemLineary = (LinearLayout) mEmergencyDialogView.findViewById(R.id.emergency_item_linear);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        int childCount = itemLineary.getChildCount();
        int dataSize = emergencyCallBeans.size();
        // Existing rows are reused. With 5 rows and 3 contacts, rows 0 to 2 are rebound and the
        // last row is removed at i 3 and again at i 4, leaving 3. With 2 rows and 5 contacts, rows
        // 0 and 1 are rebound and 3 new rows are inflated and appended.
        if (childCount >= dataSize) {
            // 减少或者相等
            for (int i = 0; i < childCount; i++) {
                if (i >= dataSize) {
                    // Removes the current last child rather than index i, so the loop trims
                    // trailing rows while i keeps counting against the original childCount.
                    itemLineary.removeViewAt(itemLineary.getChildCount() - 1);
                } else {
                    // 设置数据
                    View view = itemLineary.getChildAt(i);
                    TextView tvName = (TextView) view.findViewById(R.id.emergency_name_tv);
                    TextView tvNumber = (TextView) view.findViewById(R.id.emergency_num_tv);
                    UrgentCallBean item = emergencyCallBeans.get(i);
                    tvName.setText(item.getTitle());
                    tvNumber.setText(item.getValue());

                    // 设置点击事件
                    view.setOnClickListener(new EmergencyCallListener(item));
                }
            }
        } else if (dataSize > childCount) {
            // 增加
            for (int i = 0; i < dataSize; i++) {
                View view;
                if (i >= childCount) {
                    // 新加View
                    view = inflater.inflate(R.layout.item_emergency_call, itemLineary, false);
                    itemLineary.addView(view);
                } else {
                    view = itemLineary.getChildAt(i);
                }
                // 设置数据
                TextView tvName = (TextView) view.findViewById(R.id.emergency_name_tv);
                TextView tvNumber = (TextView) view.findViewById(R.id.emergency_num_tv);
                UrgentCallBean item = emergencyCallBeans.get(i);
                tvName.setText(item.getTitle());
                tvNumber.setText(item.getValue());

                // 设置点击事件
                view.setOnClickListener(new EmergencyCallListener(item));
            }
        }
    }

    /** Any other type opens its page through the app's event dispatcher, with value as its address (name unused). */
    private void startActivity(String type, String value, String name) {
        // Only the url field of the event is filled; the type decides what the dispatcher opens.
        BannerEvent event = new BannerEvent();
        event.url = value;
        EventHandleUtils.handleEvent(getActivity(), type, event);
    }

    /**
     * Each row gets a new listener that holds its own contact, so a row reused on a later show is
     * bound to the new data.
     */
    private class EmergencyCallListener implements View.OnClickListener {
        private UrgentCallBean phoneItem;

        public EmergencyCallListener(UrgentCallBean phoneItem) {
            this.phoneItem = phoneItem;
        }

        @Override
        public void onClick(View v) {
            // 电话号码可直接播打，其他跳转到面板
            if (phoneItem.getType().equals("tel")) {
                // 播打电话
                startCallPhone(phoneItem.getValue());
            } else {
                startActivity(phoneItem.getType(), phoneItem.getValue(), phoneItem.getName());
            }

            // 关闭dialog
            if (mEmergencyCallDialog != null && mEmergencyCallDialog.isShowing()) {
                // The dialog is dismissed after either action, whether or not a call was placed.
                mEmergencyCallDialog.dismiss();
            }
        }

        private void startCallPhone(String phone) {
            int hasPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
            // Without CALL_PHONE nothing is dialed. The snackbar appears only when the system
            // reports that a rationale should be shown. Otherwise the permission is requested.
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {
                    // 98 is the request code checked in onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 98);
                    return;
                }
                // 用户拒绝过权限
                SnackbarUtil.show(getActivity(), mGridView, "您已禁止该权限，需要重新开启。");
            } else {
                // 播打电话
                Uri data = Uri.parse("tel:" + phone);
                // ACTION_CALL places the call directly without a dialer confirmation, which is why
                // CALL_PHONE must be granted first.
                Intent intent = new Intent(Intent.ACTION_CALL, data);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Handles the CALL_PHONE request sent with code 98. An empty result array, which Android
        // delivers when the request is interrupted, returns early.
        switch (requestCode) {
            case 98:
                if (grantResults.length <= 0) {
                    return;
                }

                int grantResult = grantResults[0];
                break;
        }
    }

    /**
     * 显示网络错误界面
     */
    private void showNetErrorView() {
        // Clears the spinner first. If content is already loaded it stays, with a snackbar on the
        // inherited context; with no data yet, the full-page network error view is shown.
        clearRefreshAnimation();
        if (mHomePageBean != null) {
            SnackbarUtil.showNetError(context, mListView);
        } else {
            mCommonErrorView.showNetErrorView();
        }
    }

    /**
     * 显示服务器错误界面
     */
    private void showServerErrorView(String title, boolean isRefresh) {
        // Mirror of showNetErrorView: the title and refresh flag reach only the full-page view,
        // which is used when no data has loaded.
        clearRefreshAnimation();
        if (mHomePageBean == null) {
            mCommonErrorView.showServerErrorView(title, isRefresh);
        } else {
            SnackbarUtil.showServerError(context, mListView);
        }
    }

    /**
     * 清除刷新动画状态
     */
    private void clearRefreshAnimation() {
        // The null check covers calls made after onDestroyView nulls mRefreshLayout; the loading
        // view is hidden every time.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        mCommonLoadingView.hideLoadingView();
    }
}
