/*
 * Shows one saved trip group: a header with name, place and coupon counts and description, a list
 * of places, a list of coupons, and buttons for favourite, share, map and a publish/report menu.
 * onCreate reads the group bean from the intent and fills the header; the isCanEdit flag decided
 * there controls whether both swipe lists get delete menus and drag. Each onResume starts
 * location, and the listener, on success or failure, calls requestScheduleInfo, whose success
 * chains requestCouponInfo to refresh the header and coupons. mScheduleInfoLists and
 * mCouponInfoLists are the lists the adapters show, and their emptiness decides whether errors
 * fill the screen or appear as a snackbar.
 */
package com.brinelio.hotelmobile._activity.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.gyf.barlibrary.ImmersionBar;
import com.hyphenate.chat.EMClient;
import com.loopj.android.http.RequestParams;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.UserFeedBackActivity;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponCombinationActivity;
import com.brinelio.hotelmobile._activity.coupon.CouponDetailActivity;
import com.brinelio.hotelmobile._activity.map.MapBusinessListActivity;
import com.brinelio.hotelmobile._activity.map.MapScheduleListActivity;
import com.brinelio.hotelmobile._activity.message.FriendListActivity;
import com.brinelio.hotelmobile._activity.user.LoginActivity;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile._utils.map.MapRoutePlanUtil;
import com.brinelio.hotelmobile.adapter.ScheduleCouponListAdapter;
import com.brinelio.hotelmobile.adapter.ScheduleListAdapter;
import com.brinelio.hotelmobile.bean.RequestScheduleDetailBean;
import com.brinelio.hotelmobile.bean.RequestScheduleDetailCouponBean;
import com.brinelio.hotelmobile.bean.ScheduleInfoBean;
import com.brinelio.hotelmobile.bean.ScheduleListItemBean;
import com.brinelio.hotelmobile.bean.ShareBean;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.DisplayUtil;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;
import com.brinelio.hotelmobile.widget.CommonShareDialog;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.widget.DefaultItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 行程列表详情
 */
public class ScheduleDetailActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Bundle keys written by startScheduleDetailActivity and read back by initIntentData; the type
     * value is expected to be one of the two TYPE_ constants, which, with isCreator, decide edit
     * mode in initBaseData.
     */
    public static final String KEY_BUNDLE_TYPE = "type";
    public static final String KEY_BUNDLE_GROUP_BEAN = "group_bean";
    public static final String KEY_BUNDLE_CITY_NAME = "city_name";
    public static final String KEY_BUNDLE_CITY_ID = "city_id";
    public static final String TYPE_SCHEDULE_DETAIL_FROM_MY_TRIP = "my_trip";
    public static final String TYPE_SCHEDULE_DETAIL_FROM_OTHER = "other";
    /**
     * Request code for the trip list opened from the action bar's right button; onActivityResult
     * reloads the details only when that result carries extras.
     */
    public static final int REQUEST_CODE_SCHEDULE = 30;
    public static final int REQUESTCODE_TRIP_LOGIN = 66;
    /**
     * Request code for the login screen opened by a favourite tap while logged out; on return,
     * onActivityResult replays the favourite button click if the user is now logged in.
     */
    public static final int REQUESTCODE_FAV_LOGIN = 76;
    private RelativeLayout mExpandTripListBtn;
    private RelativeLayout mExpandCouponListBtn;
    private String mIntentType;
    /**
     * Favourite state drawn by mFavBtn; setFavStatus flips it before the request is sent and
     * requestFavInfo's failure callbacks flip it back.
     */
    private boolean isFav = false;
    private ImageView mBackBtn;
    private ImageView mShareBtn;
    private TextView mTitleBarTitle;
    private TextView mTitleBarPlaceCount;
    private TextView mTitleBarCouponCount;
    private TextView mTitleBarCheckMap;
    private TextView mIntro;
    private ImageView mFavBtn;
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * Expand flags for the two sections; true means the adapter holds the full shared list, false
     * means it was handed null to collapse the section.
     */
    private boolean isTripExpand = true;
    private boolean isCountExpand = true;
    /**
     * Set by initBaseData, which initUI runs before building the lists, because list setup reads
     * it once to attach the delete menu; a later change does not add or remove that menu, though
     * the drag switch is reapplied from it after each reload.
     */
    private boolean isCanEdit = false;
    /**
     * The same instance is handed to ScheduleListAdapter, so handlers refill it with clear and
     * addAll instead of replacing it, and drag swaps reorder it in place.
     */
    private List<ScheduleInfoBean> mScheduleInfoLists = new ArrayList<>();
    private ScheduleListAdapter mAdapter;
    private ImageView mMoreBtn;
    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;
    private ScheduleCouponListAdapter mCouponListAdapter;
    /**
     * Shared the same way with ScheduleCouponListAdapter; also the source of the float button
     * total and of the list passed to CouponCombinationActivity.
     */
    private List<RequestScheduleDetailCouponBean> mCouponInfoLists = new ArrayList<>();
    private SwipeMenuRecyclerView mCouponListView;
    private LinearLayout mFloatBtn;
    private TextView mFloatBtnDesc;
    /**
     * Formatted coupon price total built by setFloatBtnText.
     */
    private String mAmountPrice;
    /**
     * Replaced by the bean from the intent; name, counts and favourite flag are later overwritten
     * from the coupon response, and share status from the edit response.
     */
    private ScheduleListItemBean mBaseInfo = new ScheduleListItemBean();
    /**
     * Group id taken from mBaseInfo once in initIntentData and sent by each request that names the
     * group, except favourite removal.
     */
    private String mGroupId;
    private TextView mPopWindowUpdate;
    private TextView mPopWindowReport;
    /**
     * Built lazily by showPopView and set back to null by dismissPopWindow, so the menu is rebuilt
     * on the next open after a dismissal through that method.
     */
    private PopupWindow mPopWindowLy;
    private CommonShareDialog mShareDialog;
    private MapLocUtil mLocService;
    /**
     * Coordinates as strings for requestScheduleInfo, filled by the location listener from the fix
     * or from Constants when there is none.
     */
    private String mLocationLng;
    private String mLocationLat;
    /**
     * Id of the user's own copy of this group, taken from the coupon response's fav_id or from a
     * successful add; favourite removal sends this rather than mGroupId.
     */
    private String mFavGroupId;
    /**
     * Error message from a failed coupon request; while it is non-empty, handleShareClick shows it
     * instead of opening the share dialog.
     */
    private String mToastInfo;
    private ImmersionBar mImmersionBar;
    private View mToolbarView;
    private String mCityName;

    /**
     * 位置监听实现接口
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {
        @Override
        public void onSuccess(BDLocation location) {
            // Each callback stops the service, so one start in onResume leads to one reload.
            mLocService.stop();
            // A coordinate of exactly 0 counts as no fix and both values fall back to Constants;
            // for example longitude 116.4 with latitude 0 still uses the fallback pair, so
            // longitude and latitude never come from different sources.
            if (location.getLongitude() != 0 && location.getLatitude() != 0) {
                mLocationLng = location.getLongitude() + "";
                mLocationLat = location.getLatitude() + "";
            } else {
                mLocationLng = Constants.longitude + "";
                mLocationLat = Constants.latitude + "";
            }
            // The first data load waits for this callback because the request sends these
            // coordinates.
            requestScheduleInfo();
        }

        @Override
        public void onFail(BDLocation location) {
            // A failed fix still loads the details, using the Constants fallback coordinates.
            mLocService.stop();
            mLocationLng = Constants.longitude + "";
            mLocationLat = Constants.latitude + "";
            requestScheduleInfo();
        }
    };

    /**
     * Packs the group bean and entry type into the extras; FLAG_ACTIVITY_NEW_TASK lets callers
     * pass a non-Activity context. base should not be null, since initIntentData reads its id.
     */
    public static void startScheduleDetailActivity(Context context, ScheduleListItemBean base, String type) {
        Intent intent = new Intent();
        intent.setClass(context, ScheduleDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_BUNDLE_GROUP_BEAN, base);
        bundle.putString(KEY_BUNDLE_TYPE, type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Only defers to the base class; views are looked up in initUI.
     */
    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * initIntentData must run before initUI, because initBaseData reads mBaseInfo and mIntentType
     * and the list setup reads the isCanEdit it sets. The status bar helper is created after the
     * views and released in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initUI();
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
    }

    /**
     * Without extras, mBaseInfo stays the empty default bean and mGroupId stays null.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mIntentType = bundle.getString(KEY_BUNDLE_TYPE);
                mBaseInfo = (ScheduleListItemBean) bundle.getSerializable(KEY_BUNDLE_GROUP_BEAN);
                mGroupId = mBaseInfo.getId();
            }
        }
    }

    /**
     * Binds header views and their clicks, fills the header, then builds both lists; the loading
     * view stays up until a response handler or an error view hides it.
     */
    private void initUI() {
        mCommonErrorView = (CommonErrorView) findViewById(R.id.schedule_list_error_view);
        mCommonLoadingView = (CommonLoadingView) findViewById(R.id.schedule_list_loading_view);
        mBackBtn = (ImageView) findViewById(R.id.schedule_detail_titlebar_back);
        mShareBtn = (ImageView) findViewById(R.id.schedule_detail_titlebar_share);
        mMoreBtn = (ImageView) findViewById(R.id.schedule_detail_titlebar_more);
        mFavBtn = (ImageView) findViewById(R.id.schedule_detail_titlebar_fav);
        mTitleBarTitle = (TextView) findViewById(R.id.item_user_trip_title);
        mTitleBarPlaceCount = (TextView) findViewById(R.id.item_user_trip_place_count);
        mTitleBarCouponCount = (TextView) findViewById(R.id.item_user_trip_coupon_count);
        mTitleBarCheckMap = (TextView) findViewById(R.id.item_user_trip_check_map);
        mIntro = (TextView) findViewById(R.id.item_user_trip_intro);
        mExpandTripListBtn = (RelativeLayout) findViewById(R.id.item_user_trip_list_expand);
        mExpandCouponListBtn = (RelativeLayout) findViewById(R.id.item_user_trip_coupon_expand);
        mFloatBtn = (LinearLayout) findViewById(R.id.user_trip_coupon_list_float_btn);
        mFloatBtnDesc = (TextView) findViewById(R.id.user_trip_coupon_list_float_btn_price);

        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mMoreBtn.setOnClickListener(this);
        mFavBtn.setOnClickListener(this);
        mTitleBarCheckMap.setOnClickListener(this);
        mExpandTripListBtn.setOnClickListener(this);
        mExpandCouponListBtn.setOnClickListener(this);
        mFloatBtn.setOnClickListener(this);
        // Must precede the two list setups, which read the isCanEdit value it sets.
        initBaseData();
        mCommonLoadingView.showLoadingView();
        initRecyclerViewUI();

        initCouponListViewUI();
        // Starts hidden; the coupon handler and the error views also set it to GONE.
        mFloatBtn.setVisibility(View.GONE);
    }

    /**
     * 初始化基本数据
     */
    private void initBaseData() {
        // Runs at startup with the intent bean and again after each coupon response with the
        // refreshed fields.
        mTitleBarTitle.setText(mBaseInfo.getName());
        // Empty counts show as "0", so a getNum of "" renders the place count string with 0.
        if (!StringUtil.isEmpty(mBaseInfo.getNum())) {
            mTitleBarPlaceCount.setText(getString(R.string.user_trip_list_place_count, mBaseInfo.getNum()));
        } else {
            mTitleBarPlaceCount.setText(getString(R.string.user_trip_list_place_count, "0"));
        }
        if (!StringUtil.isEmpty(mBaseInfo.getNum2())) {
            mTitleBarCouponCount.setText(getString(R.string.user_trip_list_coupon_count, mBaseInfo.getNum2()));
        } else {
            mTitleBarCouponCount.setText(getString(R.string.user_trip_list_coupon_count, "0"));
        }
        if (!StringUtil.isEmpty(mBaseInfo.getDesc())) {
            mIntro.setText(mBaseInfo.getDesc());
            mIntro.setVisibility(View.VISIBLE);
        } else {
            mIntro.setVisibility(View.GONE);
        }
        // Editable when opened from the user's own trips or when the user both created and holds
        // the group, and then the favourite button is hidden. Opened from others, the button shows
        // the saved state, "1" meaning favourited. With any other type and a non-creator,
        // isCanEdit and the button keep their previous state.
        if (TYPE_SCHEDULE_DETAIL_FROM_MY_TRIP.equals(mIntentType) || isCreator()) {
            mFavBtn.setVisibility(View.GONE);
            isCanEdit = true;
        } else if (TYPE_SCHEDULE_DETAIL_FROM_OTHER.equals(mIntentType)) {
            //其他人的收藏
            if ("1".equals(mBaseInfo.getFav())) {
                mFavBtn.setImageResource(R.drawable.user_trip_fav_select);
                isFav = true;
            } else {
                mFavBtn.setImageResource(R.drawable.user_trip_fav_unselect);
                isFav = false;
            }
            mFavBtn.setVisibility(View.VISIBLE);
            isCanEdit = false;
        }
    }

    //是否是创建人
    private boolean isCreator() {
        // True only when both create_uid and uid equal the logged-in user's id: create_uid "5",
        // uid "5", user "5" gives true, while create_uid "3", uid "5" gives false. Both ids must
        // be non-null because equals is called on them.
        if (mBaseInfo.getCreate_uid().equals(HotelApplication.getInstance().getUserInfo().getId()) &&
                mBaseInfo.getUid().equals(HotelApplication.getInstance().getUserInfo().getId())) {
            return true;
        }
        return false;
    }

    //是否是跟随人
    private boolean isFollower() {
        // True when uid matches the logged-in user but create_uid does not, the opposite split
        // from isCreator's creator check.
        if (mBaseInfo.getUid().equals(HotelApplication.getInstance().getUserInfo().getId()) &&
                !mBaseInfo.getCreate_uid().equals(HotelApplication.getInstance().getUserInfo().getId())) {
            return true;
        }
        return false;
    }

    /**
     * 初始化地图数据
     */
    private void initMapViewUI() {
        // Called from the first onResume; later resumes restart the same service. A scan span of 0
        // asks for no periodic rescans, which fits the stop in each listener callback.
        mLocService = new MapLocUtil(getApplicationContext());
        LocationClientOption mOption = mLocService.getDefaultLocationClientOption();
        mOption.setScanSpan(0);
        mLocService.setLocationOption(mOption);
        mLocService.setLocationListener(mMapLocationListener);
        mLocService.start();// 定位SDK
    }

    /**
     * Builds the places list; the delete menu and long-press drag are enabled only in edit mode,
     * and item swipe is off so the menu is the only delete path.
     */
    private void initRecyclerViewUI() {
        mRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.schedule_list_listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        // 添加分割线
        mRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.transparent)));

        // 监听Item的Click。
        mRecyclerView.setSwipeItemClickListener(mItemClickListener);
        // 设置监听器。
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);

        // Without a creator no menu is built, so the right-menu delete in mMenuItemClickListener
        // cannot be reached outside edit mode.
        if (isCanEdit) {
            mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        }

        // 可编辑时开启拖拽。
        mRecyclerView.setLongPressDragEnabled(isCanEdit);
        // 关闭滑动。
        mRecyclerView.setItemViewSwipeEnabled(false);

        // Drag reorders the backing list live; the new order is sent only when the drag ends, in
        // mOnItemStateChangedListener.
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。

        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);// 监听拖动状态。
        // The adapter receives the same list instance that the handlers refill later.
        mAdapter = new ScheduleListAdapter(context, mScheduleInfoLists);
        mAdapter.setEditStatus(isCanEdit);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setonScheduleListItemClickListener(new ScheduleListAdapter.onScheduleListItemClickListener() {
            @Override
            public void onNaviClick(ScheduleInfoBean bean) {
                //路线导航
                MapRoutePlanUtil.startRoutePlan(context, bean.getBmap_lat(), bean.getBmap_lng(),
                        bean.getGmap_lat(), bean.getGmap_lng(), bean.getName());
                MobclickAgent.onEvent(context, "startoff_tripdetails");
            }

            @Override
            public void onItemClick(ScheduleInfoBean bean) {
                // Counts the tap, then opens the place's detail page by class id and partner id.
                addClickedEvent("shopitem_tripdetails");
                //底部item点击
                BusinessDetailActivity.startBusinessDetailActivity(context,
                        bean.getClassid(), bean.getPartnerid(), bean.getName());
            }
        });
    }

    /**
     * Mirrors initRecyclerViewUI for coupons: same empty row click listener, same move and state
     * listeners, the shared delete menu in edit mode, and its own menu click handler that deletes
     * coupons.
     */
    private void initCouponListViewUI() {

        mCouponListView = (SwipeMenuRecyclerView) findViewById(R.id.user_trip_coupon_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        mLayoutManager.setAutoMeasureEnabled(true);
        mCouponListView.setLayoutManager(mLayoutManager);
        mCouponListView.setHasFixedSize(true);
        mCouponListView.setNestedScrollingEnabled(false);
        // 添加分割线
        mCouponListView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.white)));

        // 监听Item的Click。
        mCouponListView.setSwipeItemClickListener(mItemClickListener);
        // 设置监听器。
        mCouponListView.setSwipeMenuItemClickListener(mMenuCouponItemClickListener);

        if (isCanEdit) {
            mCouponListView.setSwipeMenuCreator(mSwipeMenuCreator);
        }

        mCouponListView.setOnItemMoveListener(onItemMoveListener);// 监听拖拽，更新UI。

        mCouponListView.setOnItemStateChangedListener(mOnItemStateChangedListener);// 监听拖动状态。

        mCouponListAdapter = new ScheduleCouponListAdapter(context, mCouponInfoLists);
        mCouponListView.setAdapter(mCouponListAdapter);
        mCouponListAdapter.setonCouponItemClickListener(new ScheduleCouponListAdapter.onCouponItemClickListener() {
            @Override
            public void onClick(RequestScheduleDetailCouponBean bean) {
                //优惠券点击
                addClickedEvent("discountitem_tripdetails");
                // Tapping a coupon opens its detail page by product id.
                CouponDetailActivity.startCouponDetailActivity(context, bean.getProductid());
            }
        });
    }

    /**
     * 请求行程详情数据
     */
    private void requestScheduleInfo() {
        // Loads the places for the group near the current coordinates; with no network it only
        // shows the network error. On success the coupon request follows, so coupons are fetched
        // only after places load.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        final String url = "http://api.service.example/mine/trip_list2";
        RequestParams params = new RequestParams();
        params.put("groupid", mGroupId);
        params.put("lng", mLocationLng);
        params.put("lat", mLocationLat);
        // Sent as a fixed "0" on every load.
        params.put("is_optim", "0");
        HotelClient.post(url, params, new HttpResponseListener<ScheduleInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
                // Drag is switched off while a reorder is saved, so every outcome of this reload
                // switches it back to the edit-mode setting.
                mRecyclerView.setLongPressDragEnabled(isCanEdit);
                showNetErrorView();
            }

            @Override
            public void onSuccess(int code, BaseResponseBean<ScheduleInfoBean> entity) {
                closeProgressDialog();
                List<ScheduleInfoBean> list = entity.getDataList(ScheduleInfoBean.class);
                handleRequestScheduleInfo(list);
                // Chained here so the header is refreshed from the coupon response after the place
                // list is in place.
                requestCouponInfo();
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                closeProgressDialog();
                mRecyclerView.setLongPressDragEnabled(isCanEdit);
                mCommonLoadingView.hideLoadingView();
                showServerErrorView(error_msg);
            }
        });
    }

    /**
     * 请求行程优惠券数据
     */
    private void requestCouponInfo() {
        // Loads the coupons and refreshed header fields for the group; a failure message is kept
        // in mToastInfo, which then blocks sharing.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        final String url = "http://api.service.example/mine/trip_group_product";
        RequestParams params = new RequestParams();
        params.put("groupid", mGroupId);
        HotelClient.post(url, params, new HttpResponseListener<RequestScheduleDetailBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int code, BaseResponseBean<RequestScheduleDetailBean> entity) {
                closeProgressDialog();
                RequestScheduleDetailBean bean = entity.getDataObj(RequestScheduleDetailBean.class);
                handleRequestCouponInfo(bean);
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                showServerErrorView(error_msg);
                mToastInfo = error_msg;
            }
        });
    }

    /**
     * 请求删除行程详情数据
     */
    private void requestDeleteTripInfo(String id, final boolean isTrip) {
        // The caller has already removed the row locally, so success only confirms with a
        // snackbar, while either failure path reloads the details so the screen matches the server
        // again. isTrip picks the place or coupon delete endpoint and snackbar text.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        final String url = isTrip ? "http://api.service.example/mine/delete_trip"
                : "http://api.service.example/mine/delete_trip_product";
        RequestParams params = new RequestParams();
        params.put("id", id);
        HotelClient.post(url, params, new HttpResponseListener<ScheduleInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                showNetErrorView();
                requestScheduleInfo();
            }

            @Override
            public void onSuccess(int code, BaseResponseBean<ScheduleInfoBean> entity) {
                if (isTrip) {
                    SnackbarUtil.show(context, mRecyclerView, getString(R.string.schedule_fav_cancel));
                } else {
                    SnackbarUtil.show(context, mRecyclerView, getString(R.string.schedule_coupon_fav_cancel));
                }
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                showServerErrorView(error_msg);
                requestScheduleInfo();
            }
        });
    }

    /**
     * 请求收藏行程详情数据
     */
    private void requestFavInfo(final boolean isAdd) {
        // Adds a copy of this group to the user's favourites, or removes the copy named by
        // mFavGroupId. setFavStatus has already flipped isFav and the icon, so both failure paths
        // restore them: a failed add (isAdd true) sets isFav false and the unselected icon, a
        // failed removal the reverse.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        final String url;
        RequestParams params = new RequestParams();
        if (isAdd) {
            url = "http://api.service.example/mine/trip_group_copy";
            params.put("groupid", mGroupId);
        } else {
            url = "http://api.service.example/mine/delete_trip_group";
            params.put("groupid", mFavGroupId);
        }
        HotelClient.post(url, params, new HttpResponseListener<ScheduleInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                isFav = !isAdd;
                mFavBtn.setImageResource(isAdd ? R.drawable.user_trip_fav_unselect : R.drawable.user_trip_fav_select);
                showNetErrorView();
            }

            @Override
            public void onSuccess(int code, BaseResponseBean<ScheduleInfoBean> entity) {
                // A successful response that carries a bean supplies the copy's id, so a later
                // removal can name it.
                ScheduleInfoBean dataObj = entity.getDataObj(ScheduleInfoBean.class);
                if (dataObj != null) {
                    mFavGroupId = dataObj.getId();
                }
                SnackbarUtil.show(context, mBackBtn, entity.getInfo());
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                isFav = !isAdd;
                mFavBtn.setImageResource(isAdd ? R.drawable.user_trip_fav_unselect : R.drawable.user_trip_fav_select);
                SnackbarUtil.show(context, mBackBtn, error_msg);
            }
        });
    }

    /**
     * 修改行程排序
     */
    private void requestChangeTripInfo(String id, String order) {
        // Saves one place's new position; order is 1-based text from the drag handler. Success
        // reloads the details, whose handlers re-enable drag; failure re-enables it here.
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        final String url = "http://api.service.example/mine/change_trip_order";
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("ordernum", order);
        HotelClient.post(url, params, new HttpResponseListener<ScheduleInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                showNetErrorView();
                mRecyclerView.setLongPressDragEnabled(isCanEdit);
            }

            @Override
            public void onSuccess(int code, BaseResponseBean<ScheduleInfoBean> entity) {
                requestScheduleInfo();
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                showServerErrorView(error_msg);
                mRecyclerView.setLongPressDragEnabled(isCanEdit);
            }
        });
    }

    /**
     * 编辑行程详情数据
     */
    private void requestEditScheduleInfo(final String statuInfo) {
        // Sets the group's share status to statuInfo, "1" or "0" as toggled by the popup. The
        // progress dialog opens before the network check, and the error views close it.
        showProgressDialog(null);
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
        final String url = "http://api.service.example/mine/edit_trip_group";
        RequestParams params = new RequestParams();
        params.put("share_status", statuInfo);
        params.put("groupid", mGroupId);

        HotelClient.post(url, params, new HttpResponseListener<ScheduleListItemBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int code, BaseResponseBean<ScheduleListItemBean> entity) {
                closeProgressDialog();
                SnackbarUtil.show(context, mBackBtn, entity.getInfo());
                // Updated locally only on success, so the next popup shows the opposite action.
                mBaseInfo.setShare_status(statuInfo);
            }

            @Override
            public void onFailed(int statusCode, String error_msg) {
                closeProgressDialog();
                SnackbarUtil.show(context, mBackBtn, error_msg);
            }
        });
    }

    /**
     * 处理行程详情数据
     */
    private void handleRequestScheduleInfo(List<ScheduleInfoBean> list) {
        // A null list counts as a server error. An empty list hides the places section; otherwise
        // the contents are replaced in place, keeping the adapter's list reference, and the
        // section is shown.
        if (list != null) {
            hideErrorView();
            if (!list.isEmpty()) {
                if (!mScheduleInfoLists.isEmpty()) {
                    mScheduleInfoLists.clear();
                }
                mScheduleInfoLists.addAll(list);
                mAdapter.notifyDataSetChanged();
                //更新展示列表
                mExpandTripListBtn.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                //Show空的情况
                mExpandTripListBtn.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }
        } else {
            showServerErrorView(null);
        }
        // Reached for every handled response, restoring drag after a reorder disabled it.
        mRecyclerView.setLongPressDragEnabled(isCanEdit);

    }

    /**
     * 处理行程详情优惠券数据
     */
    private void handleRequestCouponInfo(RequestScheduleDetailBean bean) {
        // Copies name, counts and favourite flag into mBaseInfo and reruns initBaseData, so the
        // header and favourite button follow the server; fav_id becomes the id used for removal.
        // The description is not copied, so the intro keeps the intent's text.
        if (bean != null) {
            hideErrorView();
            mBaseInfo.setName(bean.getName());
            mBaseInfo.setNum(bean.getNum());
            mBaseInfo.setNum2(bean.getNum2());
            mBaseInfo.setFav(bean.getFav());
            mFavGroupId = bean.getFav_id();
            initBaseData();
            // A non-empty list replaces the coupons in place and the float button text is
            // recomputed.
            if (bean.getCoupon_list() != null && !bean.getCoupon_list().isEmpty()) {
                if (!mCouponInfoLists.isEmpty()) {
                    mCouponInfoLists.clear();
                }
                mCouponInfoLists.addAll(bean.getCoupon_list());
                mCouponListAdapter.notifyDataSetChanged();
                setFloatBtnText();
                mFloatBtn.setVisibility(View.GONE);
                mExpandCouponListBtn.setVisibility(View.VISIBLE);
                mCouponListView.setVisibility(View.VISIBLE);
            } else {
                // With no coupons, only the coupon section is hidden while the places section is
                // visible; if that is hidden too, nothing is left and the empty view takes over.
                if (mExpandTripListBtn.getVisibility() == View.VISIBLE
                        || mRecyclerView.getVisibility() == View.VISIBLE) {
                    //Show空的情况
                    mFloatBtn.setVisibility(View.GONE);
                    mExpandCouponListBtn.setVisibility(View.GONE);
                    mCouponListView.setVisibility(View.GONE);
                } else {
                    showEmptyView();
                }

            }
        } else {
            showServerErrorView(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onActionbarRightClick(View v) {
        super.onActionbarRightClick(v);
        // Only for a logged-in user; the list opens for a result handled in onActivityResult.
        if (HotelApplication.getInstance().checkLogin(context)) {
            Intent intent = new Intent(context, ScheduleListActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SCHEDULE);
            MobclickAgent.onEvent(context, "alltrip_mytrip");
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_schedule_detail_list;
    }

    /**
     * Used by onItemMove to subtract header rows from adapter positions.
     */
    protected final SwipeMenuRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    protected RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The first resume creates and starts the location service; later resumes restart it, so
        // each return to the screen gets a new fix and a reload through the listener.
        if (mLocService == null) {
            initMapViewUI();
        } else {
            mLocService.start();// 定位SDK
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener and stops location before the activity goes away, then releases
        // the status bar helper created in onCreate.
        if (mLocService != null) {
            mLocService.unregisterListener();
            mLocService.stop();
        }
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected String getActivityKey() {
        return "Tripdetails";
    }

    @Override
    public void onClick(View view) {
        // Dispatches taps from the views registered in initUI.
        switch (view.getId()) {
            case R.id.schedule_detail_titlebar_back:
                finish();
                break;
            case R.id.schedule_detail_titlebar_fav:
                handleFavClick();
                break;
            case R.id.schedule_detail_titlebar_more:
                handleTitleMoreClick();
                break;
            case R.id.schedule_detail_titlebar_share:
                handleShareClick();
                break;
            case R.id.item_user_trip_check_map:
                //行程地图
                if (HotelApplication.getInstance().checkLogin(context)) {
                    MapScheduleListActivity.startMapScheduleListActivity(context, mGroupId);
                }
                // The tap is counted whether or not the user is logged in, while the map above
                // opens only for a logged-in user.
                MobclickAgent.onEvent(context, "tripmap_tripdetails");
                break;
            case R.id.item_user_trip_list_expand:
                // Collapsing hands the adapter null and expanding hands back the same shared list,
                // so data refreshed while collapsed appears on the next expand.
                if (isTripExpand) {
                    mAdapter.setInfoLists(null);
                    isTripExpand = false;
                    ImageView img = (ImageView) findViewById(R.id.item_user_trip_list_expand_img);
                    img.setImageResource(R.drawable.user_trip_drop_arrow_gray);
                } else {
                    mAdapter.setInfoLists(mScheduleInfoLists);
                    isTripExpand = true;
                    ImageView img = (ImageView) findViewById(R.id.item_user_trip_list_expand_img);
                    img.setImageResource(R.drawable.user_trip_up_arrow_gray);
                }
                break;
            case R.id.item_user_trip_coupon_expand:
                if (isCountExpand) {
                    mCouponListAdapter.setInfoLists(null);
                    isCountExpand = false;
                    ImageView img = (ImageView) findViewById(R.id.item_user_trip_coupon_expand_img);
                    img.setImageResource(R.drawable.user_trip_drop_arrow_gray);
                } else {
                    mCouponListAdapter.setInfoLists(mCouponInfoLists);
                    isCountExpand = true;
                    ImageView img = (ImageView) findViewById(R.id.item_user_trip_coupon_expand_img);
                    img.setImageResource(R.drawable.user_trip_up_arrow_gray);
                }
                break;
            case R.id.user_trip_coupon_list_float_btn:
                //购买套餐
                addClickedEvent("buydiscounts_tripdetails");
                // Packs the group name, id and coupon list for the combination screen; the cast
                // holds because the field is created as an ArrayList.
                Bundle bundle = new Bundle();
                bundle.putString("title", mBaseInfo.getName());
                bundle.putString("groupId", mGroupId);
                bundle.putParcelableArrayList("list", (ArrayList) mCouponInfoLists);
                CouponCombinationActivity.startCouponCombinationActivity(context, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Sums coupon prices, skipping empty ones, formats the total with get2Decimal and parses it
     * back to test for zero. Prices "12.5", "" and "7.5" sum to 20.0, shown with the price unit;
     * prices all empty or zero give 0 and the free text. A non-numeric price makes
     * Double.parseDouble throw NumberFormatException.
     */
    private void setFloatBtnText() {
        if (mCouponInfoLists == null || mCouponInfoLists.isEmpty()) {
            mFloatBtn.setVisibility(View.GONE);
            return;
        }
        double amountPrice = 0;
        for (int i = 0; i < mCouponInfoLists.size(); i++) {
            if (!StringUtil.isEmpty(mCouponInfoLists.get(i).getPrice())) {
                amountPrice += Double.parseDouble(mCouponInfoLists.get(i).getPrice());
            }
        }
        mAmountPrice = StringUtil.get2Decimal(amountPrice + "");
        if (Double.parseDouble(mAmountPrice) != 0) {
            mFloatBtnDesc.setText(mAmountPrice + getResources().getString(R.string.coupon_detail_price_unit));
        } else {
            mFloatBtnDesc.setText(getString(R.string.trip_list_coupon_free));
        }
    }

    /**
     * A logged-out user is sent to login for a result, and onActivityResult replays this click
     * afterwards; offline, only a snackbar shows and the favourite state is untouched.
     */
    private void handleFavClick() {
        addClickedEvent("collect_tripdetails");
        if (HotelApplication.getInstance().isLogin()) {
            if (!NetHelper.isNetworkAvailable(context)) {
                SnackbarUtil.showNetError(context, mBackBtn);
                return;
            }
            setFavStatus();
        } else {
            LoginActivity.startLoginActivityForResult(this, REQUESTCODE_FAV_LOGIN, null);
        }
    }

    /**
     * The icon and isFav change before the request, and requestFavInfo's failure callbacks undo
     * them.
     */
    private void setFavStatus() {
        if (!isFav) {
            mFavBtn.setImageResource(R.drawable.user_trip_fav_select);
            isFav = true;
            requestFavInfo(true);
        } else {
            mFavBtn.setImageResource(R.drawable.user_trip_fav_unselect);
            isFav = false;
            requestFavInfo(false);
        }
    }

    /**
     * While mToastInfo holds a coupon error, that message is shown instead of the dialog. The
     * dialog is built once, with a single friend item, and reused.
     */
    private void handleShareClick() {
        addClickedEvent("share_tripdetails");

        if (!StringUtil.isEmpty(mToastInfo)) {
            showServerErrorView(mToastInfo);
            return;
        }
        if (mShareDialog == null) {
            mShareDialog = new CommonShareDialog(context).builder();
            LayoutInflater mInflater = LayoutInflater.from(context);
            mShareDialog.addItemView(mInflater, getString(R.string.share_dialog_to_frieng),
                    R.drawable.share_dialog_friend, new CommonShareDialog.OnShareClickListener() {
                        @Override
                        public void onShareItemClick() {
                            mShareDialog.dismiss();
                            // Sharing to a friend needs both the app login and a chat SDK session;
                            // otherwise the login screen opens. The bean carries the group bean,
                            // title, description, image and sharer id to the friend list.
                            if (HotelApplication.getInstance().isLogin()
                                    && EMClient.getInstance().isLoggedInBefore()) {
                                ShareBean bean = new ShareBean();
                                bean.setType("trip_group");
                                bean.setScheduleBean(mBaseInfo);
                                bean.setTitle(mBaseInfo.getName());
                                bean.setContent(mBaseInfo.getDesc());
                                bean.setTag(getString(R.string.trip_list_share_tag));
                                bean.setShareFromUserId(HotelApplication.getInstance().getUserInfo().getId());
                                bean.setImg(mBaseInfo.getImg());
                                Intent intent = new Intent(ScheduleDetailActivity.this, FriendListActivity.class);
                                intent.putExtra("type", 27);
                                intent.putExtra("share_data", bean);
                                startActivity(intent);
                            } else {
                                LoginActivity.startLoginActivity(ScheduleDetailActivity.this);
                            }
                        }
                    });
        }
        mShareDialog.show();
    }

    private void handleTitleMoreClick() {
        showPopView();
    }

    /**
     * Builds the menu on first use: feedback always, the publish/unpublish item only for users
     * whose open_type is "1" in edit mode, labelled as publish when share_status is "0". The
     * window is dimmed to 0.7 while the menu shows.
     */
    private void showPopView() {
        if (mPopWindowLy == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(context);
            LinearLayout mContentView = (LinearLayout) mLayoutInflater.inflate(
                    R.layout.popview_business_detail, null);
            mPopWindowUpdate = (TextView) mContentView.findViewById(R.id.popwindow_business_detail_report);
            mPopWindowReport = (TextView) mContentView.findViewById(R.id.popwindow_business_detail_wrong);
            View line = (View) mContentView.findViewById(R.id.popwindow_business_detail_line);
            if ("1".equals(HotelApplication.getInstance().getUserInfo().getOpen_type())
                    && isCanEdit) {
                if ("0".equals(mBaseInfo.getShare_status())) {
                    mPopWindowUpdate.setText(getString(R.string.user_trip_update_to_server));
                    Drawable icDown = getResources().getDrawable(R.drawable.user_trip_unload_ic);
                    mPopWindowUpdate.setCompoundDrawablesWithIntrinsicBounds(icDown, null, null, null);

                } else {
                    mPopWindowUpdate.setText(getString(R.string.user_trip_remove_from_server));
                    Drawable icUp = getResources().getDrawable(R.drawable.user_trip_remove_ic);
                    mPopWindowUpdate.setCompoundDrawablesWithIntrinsicBounds(icUp, null, null, null);
                }
                mPopWindowUpdate.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                mPopWindowUpdate.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            mPopWindowReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserFeedBackActivity.class);
                    intent.putExtra("type", 2);
                    ScheduleDetailActivity.this.startActivity(intent);
                    dismissPopWindow();
                    MobclickAgent.onEvent(context, "feedback_tripdetails");
                }
            });

            //更新行程到服务器
            mPopWindowUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(mBaseInfo.getShare_status())) {
                        requestEditScheduleInfo("1");
                    } else {
                        requestEditScheduleInfo("0");
                    }
                    dismissPopWindow();
                }
            });

            mPopWindowLy = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopWindowLy.setAnimationStyle(R.style.CommonPopupWindowTopAnim);
            mPopWindowLy.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopWindowLy.setFocusable(true);
            mPopWindowLy.setOutsideTouchable(true);
        }
        if (!mPopWindowLy.isShowing()) {
            // Offsets place the popup left of the button and centred on a 50dp bar. At density 2
            // with a 96x80px button, xOffset is 240-96=144, so the popup shifts 144px left, and
            // yOffset is (100-80)/2+4=14px.
            int xOffset = DisplayUtil.dip2px(context, 120) - mMoreBtn.getWidth();
            int yOffset = (DisplayUtil.dip2px(context, 50) - mMoreBtn.getHeight()) / 2 + DisplayUtil.dip2px(context, 2);
            if (context != null) {
                try {
                    mPopWindowLy.showAsDropDown(mMoreBtn, 0 - xOffset, yOffset);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
        // Outside touches close the popup through this listener too, so the alpha is restored
        // however it closes.
        mPopWindowLy.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);
    }

    /**
     * Returns whether a showing popup was dismissed. The field is cleared either way, so the next
     * showPopView rebuilds the menu with the current share status label.
     */
    private boolean dismissPopWindow() {
        boolean dismissed = false;
        if (mPopWindowLy != null && mPopWindowLy.isShowing()) {
            if (context != null) {
                try {
                    mPopWindowLy.dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            dismissed = true;
        }
        mPopWindowLy = null;
        return dismissed;
    }

    /**
     * 接收回传的数据，刷新界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result from the trip list reloads the details only when it carries extras, and any
        // exception from starting the reload is swallowed. After a favourite-triggered login, a
        // successful login replays the button tap.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCHEDULE) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            try {
                requestScheduleInfo();
            } catch (Exception e) {
            }
        } else if (requestCode == REQUESTCODE_FAV_LOGIN) {
            if (HotelApplication.getInstance().isLogin()) {
                mFavBtn.performClick();
            }
        }
    }

    /**
     * Closes any progress dialog, then chooses by content: with both lists empty, a full-screen
     * network error whose retry shows loading and reloads; otherwise a snackbar over the shown
     * data.
     */
    private void showNetErrorView() {
        closeProgressDialog();
        if (mScheduleInfoLists.isEmpty() && mCouponInfoLists.isEmpty()) {
            mCommonErrorView.showNetErrorView();
            mCommonLoadingView.hideLoadingView();
            mFloatBtn.setVisibility(View.GONE);
            mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
                @Override
                public void onClick() {
                    mCommonLoadingView.showLoadingView();
                    requestScheduleInfo();
                }
            });
        } else {
            SnackbarUtil.showNetError(context, mBackBtn);
        }
    }

    /**
     * Same split as showNetErrorView. With both lists empty, a non-empty message gets a custom
     * error view, while no message gets the generic server error with a retry that reloads; with
     * data shown, a snackbar carries the message or the generic server error.
     */
    private void showServerErrorView(String message) {
        closeProgressDialog();
        if (mScheduleInfoLists.isEmpty() && mCouponInfoLists.isEmpty()) {
            if (!StringUtil.isEmpty(message)) {
                mCommonErrorView.showCustomErrorView(getResources().getDrawable(R.drawable.common_error_icon),
                        message, "", false, getResources().getString(R.string.coupon_user_empty_btn));
            } else {
                mCommonErrorView.showServerErrorView();
                mCommonLoadingView.hideLoadingView();
                mFloatBtn.setVisibility(View.GONE);
                mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
                    @Override
                    public void onClick() {
                        mCommonLoadingView.showLoadingView();
                        requestScheduleInfo();
                    }
                });
            }
        } else {
            if (!StringUtil.isEmpty(message)) {
                SnackbarUtil.show(context, mBackBtn, message);
            } else {
                SnackbarUtil.showServerError(context, mBackBtn);
            }
        }
    }

    /**
     * Shown when neither places nor coupons remain; its button opens the nearby businesses map
     * with an empty class id rather than retrying.
     */
    private void showEmptyView() {
        mCommonErrorView.showDataEmptyView();
        mCommonLoadingView.hideLoadingView();
        mFloatBtn.setVisibility(View.GONE);
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                Bundle bundle = new Bundle();
                bundle.putString("class_id", "");
                MapBusinessListActivity.startMapNearbyBusinessActivity(context, bundle);
            }
        });
    }

    /**
     * Clears both the error and loading views once a usable response arrives.
     */
    private void hideErrorView() {
        mCommonErrorView.hideErrorView();
        mCommonLoadingView.hideLoadingView();
    }

    /**
     * 监听拖拽，更新UI和数据源。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        // Moves are refused between rows of different view types. Positions are adapter positions
        // minus header rows, so with no headers a drag from row 2 onto row 1 swaps list indices 2
        // and 1 and animates that move. The order is saved only when the drag ends.
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // 不同的ViewType不能拖拽换位置。
            if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) return false;

            int fromPosition = srcHolder.getAdapterPosition() - getRecyclerView().getHeaderItemCount();
            int toPosition = targetHolder.getAdapterPosition() - getRecyclerView().getHeaderItemCount();
            Collections.swap(mScheduleInfoLists, fromPosition, toPosition);
            mAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }
    };

    /**
     * Item删除菜单。
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // One red delete item on the right, full row height, with a fixed width from
            // resources.
            int width = getResources().getDimensionPixelSize(R.dimen.common_delete_item_width);

            SwipeMenuItem deleteItem = new SwipeMenuItem(ScheduleDetailActivity.this)
                    .setBackground(R.color.common_color_red)
                    .setImage(R.drawable.common_list_item_delete)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
        }
    };

    /**
     * RecyclerView的Item的Click监听。
     */
    private SwipeItemClickListener mItemClickListener = new SwipeItemClickListener() {
        // Does nothing; row taps are handled by the adapters' own listeners set during list setup.
        @Override
        public void onItemClick(View itemView, int position) {
        }
    };

    /**
     * Item的Menu菜单的点击监听
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        // Only the right menu, the delete item, is acted on. The row's id is read and the server
        // delete sent before the adapter's deleteData, then the count is recomputed from
        // mScheduleInfoLists. If no places remain the section hides, and the empty view shows when
        // the coupon section is hidden as well.
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                addClickedEvent("deleteitem_tripdetails");
                //侧滑删除
                requestDeleteTripInfo(mScheduleInfoLists.get(adapterPosition).getId(), true);
                mAdapter.deleteData(adapterPosition);
                mTitleBarPlaceCount.setText(getString(R.string.user_trip_list_place_count,
                        mScheduleInfoLists.size() + ""));
                if (mScheduleInfoLists.isEmpty()) {
                    mExpandTripListBtn.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    if (mExpandCouponListBtn.getVisibility() != View.VISIBLE
                            && mCouponListView.getVisibility() != View.VISIBLE) {
                        showEmptyView();
                    }
                }
                MobclickAgent.onEvent(context, "deleteitem_mytrip");
            }
        }
    };

    /**
     * 优惠券Item的Menu菜单的点击监听
     */
    private SwipeMenuItemClickListener mMenuCouponItemClickListener = new SwipeMenuItemClickListener() {
        // Same as the place menu for coupons, plus recomputing the float button total; when no
        // coupons remain the coupon section hides, and the empty view shows if the places section
        // is hidden too.
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 先关闭菜单。
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
                //侧滑删除
                requestDeleteTripInfo(mCouponInfoLists.get(adapterPosition).getId(), false);
                mCouponListAdapter.deleteData(adapterPosition);
                mTitleBarCouponCount.setText(getString(R.string.user_trip_list_coupon_count,
                        mCouponInfoLists.size() + ""));
                setFloatBtnText();
                if (mCouponInfoLists.isEmpty()) {
                    mFloatBtn.setVisibility(View.GONE);
                    mExpandCouponListBtn.setVisibility(View.GONE);
                    mCouponListView.setVisibility(View.GONE);
                    if (mExpandTripListBtn.getVisibility() != View.VISIBLE
                            && mRecyclerView.getVisibility() != View.VISIBLE) {
                        showEmptyView();
                    }
                }
            }
        }
    };

    /**
     * 监听拖拽状态，拖拽结束后提交新的排序。
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        // During a drag the row is drawn at 0.7 alpha. When it settles, a position inside
        // mScheduleInfoLists is saved 1-based: a row dropped at position 2 is sent as "3". Drag
        // comes back after the reload or the failure callback.
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            switch (actionState) {
                case OnItemStateChangedListener.ACTION_STATE_DRAG: {
                    // 拖拽时半透明显示。
                    viewHolder.itemView.setAlpha(0.7f);
                    MobclickAgent.onEvent(context, "handsort_tripdetails");
                    break;
                }
                case OnItemStateChangedListener.ACTION_STATE_IDLE: {
                    viewHolder.itemView.setAlpha(1f);
                    if (viewHolder.getAdapterPosition() >= 0 &&
                            viewHolder.getAdapterPosition() < mScheduleInfoLists.size()) {
                        // Stops another drag from starting before the server has the previous
                        // order.
                        mRecyclerView.setLongPressDragEnabled(false);
                        requestChangeTripInfo(mScheduleInfoLists.get(viewHolder.getAdapterPosition()).getId(),
                                (viewHolder.getAdapterPosition() + 1) + "");
                    }
                    break;
                }
            }
        }
    };

}
