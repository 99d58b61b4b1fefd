/*
 * Shows nearby businesses as map markers, with a category tab strip and a bottom card of actions
 * for the selected business. onCreate reads the launch extras to pick one of four display modes.
 * In the business-centred mode it fetches the list at once around a given point; in the other
 * modes it first waits for one location fix. Each response is cached per category id, and
 * showMapViewData passes the cached list to the marker helper, then draws a centre marker and
 * zooms. The inner overlay class turns marker taps into a selected icon plus a filled card, and
 * map taps restore the icon and hide the card; favourite toggling updates the icon before the
 * server replies.
 */
package com.brinelio.hotelmobile._activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._activity.WebViewActivity;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._activity.schedule.ScheduleListActivity;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile._utils.map.MapBusinessListDisplayUtil;
import com.brinelio.hotelmobile._utils.map.MapDisplayUtil;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile._utils.map.MapRoutePlanUtil;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.RequestAddTripBean;
import com.brinelio.hotelmobile.bean.RequestBusinessDetailInfoBean;
import com.brinelio.hotelmobile.bean.RequestNearbyBusinessInfo;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.LabelView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The five control-bar buttons and the locate button route through onClick. The card body also
 * starts with this listener, but setBottomPopWindowData replaces it with a per-business listener.
 */
public class MapBusinessListActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Holds the MyPoiOverlay instance created in initLocation. It draws the list markers and
     * receives every marker and map click.
     */
    private MapBusinessListDisplayUtil mMapDisplayUtil;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private MapLocUtil mMapLocUtil;
    /**
     * Marker for the business passed in the extras. It is only used in the business-centred mode,
     * where it is removed and re-added on each redraw.
     */
    private Marker mCenterMarker;
    /**
     * Own-position marker used by every mode except the business-centred one, replaced on each
     * redraw.
     */
    private Marker mSeftMarker = null;
    /**
     * The marker currently drawn in its enlarged selected form, or null after a map tap;
     * onPoiClick compares markers against it by reference.
     */
    private Marker mCurrentMarker;

    private ImageView mLBSBtn;
    private TextView mControlTrip, mControlFav, mControlBook, mControlSubGo, mControlMain;
    private TabLayout mTabLayout;
    private Animation mAnimTopIn, mAnimTopOut;

    /**
     * Booking link of the business last passed to setControlBarData, opened by the book button.
     */
    private String mBuyLink;
    /**
     * Trip record id: loaded from is_like, replaced by the id that add_trip returns, and sent as
     * the id to delete_trip. Both -1 and 0 count as not favourited.
     */
    private int mIsLikeId = -1;
    /**
     * Decides whether the main control button opens the buy link or starts route planning;
     * setControlBarData sets it.
     */
    private int mControlMainBtnType = TYPE_CONTROL_GO;
    public static final int TYPE_CONTROL_GO = 89;
    public static final int TYPE_CONTROL_BUY = 98;

    /**
     * Centre coordinates as strings, sent as the lng/lat request parameters; mCenterPoint is the
     * same centre as a LatLng, used for the centre marker and for zooming.
     */
    private String mCenterLat, mCenterLng;
    private LatLng mCenterPoint;
    private boolean isFav = false;
    /**
     * True while either card animation runs, so show and close calls made during an animation are
     * dropped.
     */
    private boolean mIsAnimate = false;
    private boolean mIsFirst = true;

    // 分类ID
    private String mClassId = "";
    /**
     * City id from the extras; when it is empty the request falls back to the application's city
     * id.
     */
    private String mCityId = "";
    // 地图默认缩放级别
    private static final int ZOOM_DEFAULT_KM_1 = 17;  // 1km
    private static final int ZOOM_DEFAULT_KM_3 = 15;  // 3km
    private static final int ZOOM_DEFAULT_KM_5 = 14;  // 5km
    private static final int ZOOM_DEFAULT_KM_10 = 13;  // 10km


    /**
     * Display modes, chosen once in initIntentData; they control the title, the tab strip, how the
     * centre is found and which centre marker is drawn.
     */
    public static final int TYPE_USER_CENTER_ALL = 35;  // 用户中心周边推荐
    public static final int TYPE_USER_CENTER_CLASS = 36;  // 用户中心周边推荐各分类
    public static final int TYPE_BUSINESS_CENTER_ALL = 37;  // 商家中心附近地图
    public static final int TYPE_BUSINESS_USER_CENTER_BY_OTHER = 38;  // 商家配置自动联盟商家的推荐地图商家
    private int mCurrentType = TYPE_USER_CENTER_ALL;
    private int mCurrentZoom = ZOOM_DEFAULT_KM_3;

    // 附近商家
    private RequestNearbyBusinessInfo mNearByInfo = null;

    // 商家
    private List<BusinessInfoBean> mAllNearbyBusinessLists = new ArrayList<>();
    private List<BusinessInfoBean> mBusinessFoodLists = new ArrayList<>();
    private List<BusinessInfoBean> mBusinessViewLists = new ArrayList<>();
    private List<BusinessInfoBean> mBusinessShoppingLists = new ArrayList<>();
    private List<BusinessInfoBean> mBusinessPlayLists = new ArrayList<>();

    /**
     * Views of the bottom card, filled by setBottomPopWindowData.
     */
    private TextView mBusinessName, mBusinessType, mBusinessdesc, mBusinessDistance,
            mBusinessDiscount1, mBusinessDiscount2, mBusinessDiscount3, mBusinessIntroTv;
    private LinearLayout mBusinessDiscountLy;
    private LabelView mBusinessLable;
    private RoundedImageView mBusinessImg;
    private RelativeLayout mBusinessInfoRy;

    /**
     * mCurrentBusinessBean is the business whose card and control bar are shown and which the
     * route, buy and trip actions use. mCenterBusinessBean is the business from the extras and is
     * only set there.
     */
    private BusinessInfoBean mCurrentBusinessBean, mCenterBusinessBean;
    private View mPopBottomWindow;

    /**
     * Extra keys read by initIntentData; which of them are present decides the display mode.
     */
    public static final String KEY_BUNDLE_CLASS_ID = "class_id";
    public static final String KEY_BUNDLE_CLASS_LNG = "lng";
    public static final String KEY_BUNDLE_CLASS_LAT = "lat";
    public static final String KEY_BUNDLE_CITY_ID = "city_id";
    public static final String KEY_BUNDLE_BUSINESS_INFO = "business_info";

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start the screen. With null args
     * there are no extras, so the screen opens in the user-centre all-categories mode.
     */
    public static void startMapNearbyBusinessActivity(Context context, Bundle args) {
        Intent intent = new Intent();
        intent.setClass(context, MapBusinessListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (args != null) {
            intent.putExtras(args);
        }

        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_business_list;
    }

    /**
     * The order matters. mLBSBtn is bound first because request errors anchor their snackbars on
     * it. initIntentData must run before the title, tab and location setup, which all read
     * mCurrentType. initLocation runs last because it may start the first request, whose reply
     * needs the card views and animations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLBSBtn = (ImageView) findViewById(R.id.map_nearby_business_mapview_lbs_ic);
        mLBSBtn.setOnClickListener(this);

        initIntentData();
        initTitleBar();
        initTabLayout();
        initPopBottomWindow();
        initPopBottomWindowAnimator();
        initLocation();

    }

    /**
     * Copies the extras into fields and derives mCurrentType from them. A serialized detail bean
     * becomes the centre business, which both current and centre fields then reference.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && !extras.isEmpty()) {
                mClassId = extras.getString(KEY_BUNDLE_CLASS_ID);
                mCenterLng = extras.getString(KEY_BUNDLE_CLASS_LNG);
                mCenterLat = extras.getString(KEY_BUNDLE_CLASS_LAT);
                mCityId = extras.getString(KEY_BUNDLE_CITY_ID);

                Serializable serializable = extras.getSerializable(KEY_BUNDLE_BUSINESS_INFO);
                if(serializable != null) {
                    // Only the fields that the card, the control bar and route planning read are
                    // copied; the first image becomes the thumbnail, and a missing or empty image
                    // list leaves it unset.
                    RequestBusinessDetailInfoBean infoBean = (RequestBusinessDetailInfoBean) serializable;
                    mCurrentBusinessBean = new BusinessInfoBean();

                    mCurrentBusinessBean.setId(infoBean.getId());
                    mCurrentBusinessBean.setName(infoBean.getName_cn());
                    mCurrentBusinessBean.setScore(infoBean.getScore());
                    mCurrentBusinessBean.setIs_like(infoBean.getIs_like());
                    mCurrentBusinessBean.setBuy_link(infoBean.getBuy_link());
                    mCurrentBusinessBean.setClassid(infoBean.getClassid());
                    mCurrentBusinessBean.setSub_type(infoBean.getSub_type());
                    mCurrentBusinessBean.setBmap_lng(infoBean.getBmap_lng());
                    mCurrentBusinessBean.setBmap_lat(infoBean.getBmap_lat());
                    if(infoBean.getImg() != null && !infoBean.getImg().isEmpty()) {
                        mCurrentBusinessBean.setThumb(infoBean.getImg().get(0));
                    }

                    mCenterBusinessBean = mCurrentBusinessBean;
                }

            }
        }

        // The branches are tested in order. City, lat and lng all present gives the other-centre
        // mode; lat and lng with no class id gives the business-centred mode; nothing gives the
        // all-categories mode; otherwise a class id gives the single-class mode. For example,
        // class id plus lat and lng without a city falls through to the single-class mode, with no
        // centre point set here.
        if (!StringUtil.isEmpty(mCityId) && !StringUtil.isEmpty(mCenterLat) && !StringUtil.isEmpty(mCenterLng)) {
            mCurrentType = TYPE_BUSINESS_USER_CENTER_BY_OTHER;
            mCenterPoint = CalculateUtil.getLatLngFromBaiDuXY(mCenterLat, mCenterLng);
        } else if (!StringUtil.isEmpty(mCenterLng) && !StringUtil.isEmpty(mCenterLat) && StringUtil.isEmpty(mClassId)) {
            mCurrentType = TYPE_BUSINESS_CENTER_ALL;
            mCenterPoint = CalculateUtil.getLatLngFromBaiDuXY(mCenterLat, mCenterLng);
        } else if (StringUtil.isEmpty(mClassId) && StringUtil.isEmpty(mCenterLng) && StringUtil.isEmpty(mCenterLat)) {
            mCurrentType = TYPE_USER_CENTER_ALL;
        } else if (!StringUtil.isEmpty(mClassId)) {
            mCurrentType = TYPE_USER_CENTER_CLASS;
        }
    }

    /**
     * The single-class mode shows no tabs, so the class id from the extras stays fixed. Otherwise
     * the order of the five tabs must match the indexes in setClassIdByIndex.
     */
    private void initTabLayout() {
        mTabLayout = (TabLayout) findViewById(R.id.map_nearby_business_info_window_tab_ly);

        if (mCurrentType == TYPE_USER_CENTER_CLASS) {
            mTabLayout.setVisibility(View.GONE);
        } else {
            mTabLayout.setVisibility(View.VISIBLE);

            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.business_type_all)));
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.business_type_food)));
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.business_type_view)));
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.business_type_shopping)));
            mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.business_type_play)));
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The class id must change before the cache lookup. A non-empty cached list is
                    // redrawn without a network call; a missing or empty one is fetched.
                    setClassIdByIndex(tab.getPosition());
                    if (getNearbyListByClass() == null || getNearbyListByClass().isEmpty()) {
                        requestNearbyBusinessInfo();
                    } else {
                        showMapViewData();
                    }
                    // The card is closed on every tab change because the selected business may not
                    // appear in the new category.
                    closeBottomPopWindow();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }
    }

    /**
     * Posts the nearby-list query for the current centre and category; the reply goes through
     * handleRequestNearbyBusinessInfo. Without a network connection it only shows a snackbar.
     */
    private void requestNearbyBusinessInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            SnackbarUtil.showNetError(context, mLBSBtn);
            return;
        }
        RequestParams params = new RequestParams();

        // When both coordinates are empty, the Constants position is used and written into the
        // fields, so later requests reuse it.
        if (StringUtil.isEmpty(mCenterLng) && StringUtil.isEmpty(mCenterLat)) {
            mCenterLng = "" + Constants.longitude;
            mCenterLat = "" + Constants.latitude;
        }

        // is_detail is 1 only in the business-centred mode and 0 in every other mode.
        int isDetail = 0;
        if (mCurrentType == TYPE_BUSINESS_CENTER_ALL) {
            isDetail = 1;
        }
        params.put("lng", mCenterLng);
        params.put("lat", mCenterLat);
        params.put("classid", mClassId);
        if (!StringUtil.isEmpty(mCityId)) {
            params.put("city_id", mCityId);
        } else {
            params.put("city_id", HotelApplication.getInstance().getCityId());
        }
        params.put("is_detail", isDetail + "");
        // Records the category at send time; onSuccess compares it with mClassId to drop stale
        // replies.
        final String requestClassId = mClassId;


        HotelClient.post("http://api.example/index/nearby_list_new", params, new HttpResponseListener<RequestNearbyBusinessInfo>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestNearbyBusinessInfo> result) {
                // A result that arrives after the tab has changed belongs to another category
                // and is dropped.
                if (!TextUtils.equals(requestClassId, mClassId)) {
                    return;
                }
                mNearByInfo = result.getDataObj(RequestNearbyBusinessInfo.class);
                handleRequestNearbyBusinessInfo();
            }

            @Override
            public void onFailed(int failureCode, String dataInfo) {
                // Neither failure callback touches the cache or the map, so the previously drawn
                // markers stay.
                SnackbarUtil.showServerError(context, mLBSBtn);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                SnackbarUtil.showNetError(context, mLBSBtn);
            }
        });
    }

    /**
     * Maps the current class id to its cache list: an empty id gives the all-categories list. An
     * id outside the four cases gives null, which the tab listener treats like an empty list.
     */
    private List<BusinessInfoBean> getNearbyListByClass() {
        if (StringUtil.isEmpty(mClassId)) {
            return mAllNearbyBusinessLists;
        }

        switch (mClassId) {
            case "201":
                return mBusinessFoodLists;

            case "205":
                return mBusinessViewLists;

            case "203":
                return mBusinessShoppingLists;

            case "204":
                return mBusinessPlayLists;
        }
        return null;
    }

    /**
     * Stores the response items as the cache for the current category by reference. An id outside
     * the four cases leaves every cache unchanged. The caller guarantees that mNearByInfo and its
     * items are non-null.
     */
    private void setNearbyData() {
        List<BusinessInfoBean> items = mNearByInfo.getItems();

        if (StringUtil.isEmpty(mClassId)) {
            mAllNearbyBusinessLists = items;
            return;
        }

        switch (mClassId) {
            case "201":
                mBusinessFoodLists = items;
                break;

            case "205":
                mBusinessViewLists = items;
                break;

            case "203":
                mBusinessShoppingLists = items;
                break;

            case "204":
                mBusinessPlayLists = items;
                break;
        }
    }

    /**
     * A missing or empty item list leaves the cache and zoom as they were and only redraws.
     * Otherwise the zoom is derived from km before the cache is updated and the map redrawn.
     */
    private void handleRequestNearbyBusinessInfo() {
        if (mNearByInfo == null || mNearByInfo.getItems() == null || mNearByInfo.getItems().isEmpty()) {
            showMapViewData();
            return;
        }

        // For example, km "5" gives zoom 14 and km "2" gives the fallback 15. A missing km keeps
        // the previous zoom.
        if (!StringUtil.isEmpty(mNearByInfo.getKm())) {
            int km = Integer.parseInt(mNearByInfo.getKm());
            if (km == 1) {
                mCurrentZoom = ZOOM_DEFAULT_KM_1;
            } else if(km == 3) {
                mCurrentZoom = ZOOM_DEFAULT_KM_3;
            } else if (km == 5) {
                mCurrentZoom = ZOOM_DEFAULT_KM_5;
            } else if (km == 10) {
                mCurrentZoom = ZOOM_DEFAULT_KM_10;
            } else {
                mCurrentZoom = ZOOM_DEFAULT_KM_3;
            }
        }

        setNearbyData();
        showMapViewData();
    }

    /**
     * Turns a tab position into a class id, with index 0 meaning all categories. Any other index
     * leaves mClassId unchanged.
     */
    private void setClassIdByIndex(int index) {
        switch (index) {
            case 0:
                mClassId = "";
                break;
            case 1:
                mClassId = "201";
                break;
            case 2:
                mClassId = "205";
                break;
            case 3:
                mClassId = "203";
                break;
            case 4:
                mClassId = "204";
                break;
        }
    }

    /**
     * The title depends on the mode; the single-class mode prefixes the category name derived from
     * mClassId.
     */
    private void initTitleBar() {
        if (mCurrentType == TYPE_BUSINESS_CENTER_ALL) {
            setActionbarTitle(getResources().getString(R.string.map_business_nearby_desc));
        } else if (mCurrentType == TYPE_USER_CENTER_ALL) {
            setActionbarTitle(getResources().getString(R.string.map_business_nearby_recommend_desc));
        } else if (mCurrentType == TYPE_USER_CENTER_CLASS) {
            setActionbarTitle(BusinessInfoBean.getBusinessTypeByClassId(mClassId) + getResources().getString(R.string.map_desc));
        } else if (mCurrentType == TYPE_BUSINESS_USER_CENTER_BY_OTHER) {
            setActionbarTitle(getString(R.string.str_user_nearby_recommend));
        }

        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);

    }

    /**
     * Binds the card views once. The card body listener set here is replaced on every
     * setBottomPopWindowData call, and onClick has no case for the card id.
     */
    private void initPopBottomWindow() {
        mPopBottomWindow = findViewById(R.id.map_nearby_business_info_window_bottom_ly);

        mBusinessImg = (RoundedImageView) mPopBottomWindow.findViewById(R.id.item_business_product_list_img);
        mBusinessLable = (LabelView) mPopBottomWindow.findViewById(R.id.item_business_product_list_img_label);
        mBusinessName = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_list_name);
        mBusinessType = (TextView) mPopBottomWindow.findViewById(R.id.activity_coupon_usable_desc);
        mBusinessdesc = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_list_desc);
        mBusinessIntroTv = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_intro_tv);

        mBusinessDistance = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_list_distance);
        mBusinessDiscountLy = (LinearLayout) mPopBottomWindow.findViewById(R.id.item_business_product_list_discount_ly);
        mBusinessDiscount1 = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_list_discount1);
        mBusinessDiscount2 = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_list_discount2);
        mBusinessDiscount3 = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_list_discount3);

        mBusinessInfoRy = (RelativeLayout) mPopBottomWindow.findViewById(R.id.item_business_product_list_item);
        mBusinessInfoRy.setOnClickListener(this);

        mControlTrip = (TextView) mPopBottomWindow.findViewById(R.id.business_detail_controlbar_trip);
        mControlFav = (TextView) mPopBottomWindow.findViewById(R.id.business_detail_controlbar_fav);
        mControlBook = (TextView) mPopBottomWindow.findViewById(R.id.business_detail_controlbar_book);
        mControlSubGo = (TextView) mPopBottomWindow.findViewById(R.id.business_detail_controlbar_go_sub);
        mControlMain = (TextView) mPopBottomWindow.findViewById(R.id.business_detail_controlbar_go);
        mControlTrip.setOnClickListener(this);
        mControlFav.setOnClickListener(this);
        mControlBook.setOnClickListener(this);
        mControlSubGo.setOnClickListener(this);
        mControlMain.setOnClickListener(this);

    }


    /**
     * Creates the marker helper and registers it for marker and map clicks before any markers
     * exist. The business-centred mode already has its centre from the extras, so it fetches at
     * once.
     */
    private void initLocation() {
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.map_nearby_business_mapview);
        mBaiduMap = mMapView.getMap();

        mMapDisplayUtil = new MyPoiOverlay(context, mBaiduMap, mMapView);

        mBaiduMap.setOnMarkerClickListener(mMapDisplayUtil);
        mBaiduMap.setOnMapClickListener(mMapDisplayUtil);

        if (mCurrentType == TYPE_BUSINESS_CENTER_ALL) {
            requestNearbyBusinessInfo();
        } else {
            // Other modes request a location with a scan span of 0. The listener stops the client
            // on success, so each start leads to at most one request.
            mMapLocUtil = new MapLocUtil(getApplicationContext());
            LocationClientOption option = mMapLocUtil.getDefaultLocationClientOption();
            option.setScanSpan(0);
            mMapLocUtil.setLocationOption(option);
            mMapLocUtil.setLocationListener(mMapLocationListener);
            mMapLocUtil.start();
        }

    }

    /**
     * Both animations last 300 ms, and the in-animation overshoots with tension 1. The card
     * becomes visible when the in-animation starts and is set to GONE only when the out-animation
     * ends, so it stays on screen while it slides out.
     */
    private void initPopBottomWindowAnimator() {

        mAnimTopIn = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_in);
        mAnimTopOut = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_out);

        mAnimTopIn.setInterpolator(new OvershootInterpolator(1));
        mAnimTopIn.setDuration(300);
        mAnimTopOut.setDuration(300);
        mAnimTopIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                mIsAnimate = true;
                mPopBottomWindow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mIsAnimate = false;
            }
        });
        mAnimTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
                mIsAnimate = true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mIsAnimate = false;
                mPopBottomWindow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts the slide-in only when the card is hidden and no animation is running. For example, a
     * marker tap during the closing slide does nothing, and the card ends up hidden.
     */
    private void showBottomPopWindow() {
        if (!mIsAnimate) {
            if (mPopBottomWindow.getVisibility() != View.VISIBLE) {
                mPopBottomWindow.clearAnimation();
                mPopBottomWindow.startAnimation(mAnimTopIn);
            }
        }
    }

    /**
     * Starts the slide-out only when the card is visible and idle; calls made during an animation
     * are dropped.
     */
    private void closeBottomPopWindow() {
        if (!mIsAnimate) {
            if (mPopBottomWindow.getVisibility() == View.VISIBLE) {
                mPopBottomWindow.clearAnimation();
                mPopBottomWindow.startAnimation(mAnimTopOut);
            }
        }
    }

    /**
     * On success it stops the client, then requests the list. The other-centre mode keeps the
     * centre from the extras and uses the fix only as a trigger. A null location causes no
     * request, and onFail restarts the client, so failures retry until a fix arrives.
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {

        @Override
        public void onSuccess(BDLocation location) {
            mMapLocUtil.stop();
            if (null != location) {
                if (TYPE_BUSINESS_USER_CENTER_BY_OTHER != mCurrentType) {
                    mCenterLat = "" + location.getLatitude();
                    mCenterLng = "" + location.getLongitude();
                    mCenterPoint = new LatLng(location.getLatitude(),
                            location.getLongitude());
                }

                requestNearbyBusinessInfo();

            }
        }

        @Override
        public void onFail(BDLocation location) {
            mMapLocUtil.start();
        }
    };

    /**
     * Routes view clicks. The trip, fav, book and go buttons log an analytics event first; the
     * main button logs its event in handleControlBarMainBtnClick, once it knows which action it
     * runs.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_nearby_business_mapview_lbs_ic:
                handleRefreshClick();
                break;
            case R.id.business_detail_controlbar_trip:
                MobclickAgent.onEvent(context, "mytrip_map");
                if(HotelApplication.getInstance().checkLogin(context)) {
                    ScheduleListActivity.startScheduleListActivity(context, null);
                }
                break;
            case R.id.business_detail_controlbar_fav:
                MobclickAgent.onEvent(context, "collect_map");
                handleFavClick();
                break;
            case R.id.business_detail_controlbar_book:
                MobclickAgent.onEvent(context, "booktable_map");
                startWebActivity(mBuyLink);
                break;
            case R.id.business_detail_controlbar_go_sub:
                MobclickAgent.onEvent(context, "startoff_map");
                startRoutePlan();
                break;
            case R.id.business_detail_controlbar_go:
                handleControlBarMainBtnClick();
                break;
            default:
                break;
        }
    }

    /**
     * In buy mode it opens the current business's own buy link rather than mBuyLink; otherwise it
     * starts route planning.
     */
    private void handleControlBarMainBtnClick() {
        if (mControlMainBtnType == TYPE_CONTROL_BUY) {
            MobclickAgent.onEvent(context, "bookticket_map");
            startWebActivity(mCurrentBusinessBean.getBuy_link());
        } else {
            MobclickAgent.onEvent(context, "startoff_map");
            startRoutePlan();
        }
    }

    /**
     * Passes both coordinate pairs held on the current business, plus its name, to the route
     * planner.
     */
    private void startRoutePlan() {
        MapRoutePlanUtil.startRoutePlan(context, mCurrentBusinessBean.getBmap_lat(), mCurrentBusinessBean.getBmap_lng(),
                mCurrentBusinessBean.getGmap_lat(), mCurrentBusinessBean.getGmap_lng(),
                mCurrentBusinessBean.getName());
    }

    /**
     * Opens the link in WebViewActivity with the extra "type" set to 7.
     */
    private void startWebActivity(String link) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", link);
        intent.putExtra("type", 7);
        context.startActivity(intent);
    }

    /**
     * Adds the current business as a trip. Success stores the returned record id so a later delete
     * targets it. Either failure resets the icon and isFav that setFavStatus had already set.
     */
    private void requestAddTripInfo() {

        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        final RequestParams params = new RequestParams();
        params.put("classid", mCurrentBusinessBean.getClassid());
        params.put("partnerid", mCurrentBusinessBean.getId());

        HotelClient.post("http://api.example/mine/add_trip", params, new HttpResponseListener<RequestAddTripBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestAddTripBean> result) {
                RequestAddTripBean obj = result.getDataObj(RequestAddTripBean.class);
                if (obj != null) {
                    mIsLikeId = obj.id;
                }
                SnackbarUtil.show(context, mLBSBtn, getString(R.string.schedule_fav_wanna));
            }

            @Override
            public void onFailed(int failureCode, String dataInfo) {
                mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav), null, null);
                isFav = false;
                showServerErrorView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav), null, null);
                isFav = false;
                showNetErrorView();
            }
        });
    }

    /**
     * Deletes the trip whose id is in mIsLikeId. Success leaves mIsLikeId as it was. Either
     * failure sets the filled icon and isFav back.
     */
    private void requestDeleteTripInfo() {

        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        final RequestParams params = new RequestParams();
        params.put("id", "" + mIsLikeId);

        HotelClient.post("http://api.example/mine/delete_trip", params, new HttpResponseListener<RequestBusinessDetailInfoBean>() {
            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestBusinessDetailInfoBean> result) {
                SnackbarUtil.show(context, mLBSBtn, getString(R.string.schedule_fav_cancel));
            }

            @Override
            public void onFailed(int failureCode, String dataInfo) {
                mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav_select), null, null);
                isFav = true;
                showServerErrorView();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBytes, Throwable error) {
                mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav_select), null, null);
                isFav = true;
                showNetErrorView();
            }
        });
    }

    /**
     * Checks login before the network check; without a connection the favourite state is not
     * flipped.
     */
    private void handleFavClick() {

        if (HotelApplication.getInstance().checkLogin(context)) {
            if (!NetHelper.isNetworkAvailable(context)) {
                showNetErrorView();
                return;
            }

            setFavStatus();
        }
    }

    /**
     * The icon and isFav flip before the server answers. A failed add or delete flips them back.
     */
    private void setFavStatus() {
        if (!isFav) {
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav_select), null, null);
            isFav = true;
            requestAddTripInfo();
        } else {
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav), null, null);
            isFav = false;
            requestDeleteTripInfo();
        }
    }

    /**
     * The business-centred mode refetches around the same centre and closes the card. Other modes
     * restart location, and the new fix triggers the request; mMapLocUtil is only null in the
     * business-centred mode.
     */
    private void handleRefreshClick() {

        if (mCurrentType == TYPE_BUSINESS_CENTER_ALL) {
            requestNearbyBusinessInfo();
            closeBottomPopWindow();
        } else {
            if (null != mMapLocUtil) {
                mMapLocUtil.start();
            }
        }
    }


    /**
     * Redraws the list markers for the current category without a connecting line, then adds the
     * centre marker and zooms.
     */
    private void showMapViewData() {
        mMapDisplayUtil.setShowLine(false);
        mMapDisplayUtil.setData(getNearbyListByClass());
        mMapDisplayUtil.addToMap(true);

        showCenterPosition();
    }

    /**
     * True until the first business-centred draw. That draw alone builds the image marker and
     * opens the card; later redraws use the static centre icon and leave the card as it is.
     */
    private boolean isRefresh = true;

    private void showCenterPosition() {

        List<LatLng> lngList = new ArrayList<>();
        lngList.add(mCenterPoint);

        if (mCurrentType == TYPE_BUSINESS_CENTER_ALL) {

            if (mCenterBusinessBean != null) {
                // The previous centre marker is removed first so redraws don't stack duplicates.
                if (mCenterMarker != null) {
                    mCenterMarker.remove();
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("marker_info", mCenterBusinessBean);

                // The first draw inflates the selected-marker layout, loads the business thumbnail
                // into it, and turns the view into a bitmap in the image callback. If loading
                // fails it uses a placeholder logo. The marker is added with z-index 300 and made
                // current, so tapping it only reopens the card.
                if (isRefresh) {
                    final View mMarkerSelectView = LayoutInflater.from(context).inflate(R.layout.view_map_business_marker_view_select, null);
                    final ImageView mLogoView = (ImageView) mMarkerSelectView.findViewById(R.id.view_map_business_marker_view_select_logo);
                    final ImageView mShadowView = (ImageView) mMarkerSelectView.findViewById(R.id.view_map_business_marker_view_select_shadow);
                    ImageLoader.getInstance().displayImage(mCenterBusinessBean.getThumb(), mLogoView, ImageLoaderUtil.mImageOpts, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);

                            mShadowView.setImageDrawable(context.getResources().getDrawable(MapBusinessListDisplayUtil.getShadowIconByClass(mCenterBusinessBean.getClassid())));

                            Bitmap bitmap = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("marker_info", mCenterBusinessBean);
                            mCenterMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).extraInfo(bundle).position(mCenterPoint));
                            mCenterMarker.setZIndex(300);
                            mCurrentMarker = mCenterMarker;
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);

                            mShadowView.setImageDrawable(context.getResources().getDrawable(MapBusinessListDisplayUtil.getShadowIconByClass(mCenterBusinessBean.getClassid())));

                            mLogoView.setImageResource(R.drawable.loading_bg);

                            Bitmap bitmap = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);

                            Bundle bundle = new Bundle();
                            bundle.putSerializable("marker_info", mCenterBusinessBean);
                            mCenterMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).extraInfo(bundle).position(mCenterPoint));
                            mCenterMarker.setZIndex(300);
                            mCurrentMarker = mCenterMarker;
                        }
                    });
                } else {
                    // Later redraws add a static centre icon chosen by the business class and
                    // don't change mCurrentMarker.
                    mCenterMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(MapBusinessListDisplayUtil.getCenterIconByClass(mCenterBusinessBean.getClassid()))).extraInfo(bundle).position(mCenterPoint));
                }

                if (isRefresh) {
                    setBottomPopWindowData(mCenterBusinessBean);
                    setControlBarData(mCenterBusinessBean);
                    showBottomPopWindow();
                }

                // Every draw in this mode makes the centre business current again, so the
                // control-bar actions target it.
                mCurrentBusinessBean = mCenterBusinessBean;
                isRefresh = false;
            }

            mMapDisplayUtil.setCenterMarker(mCenterMarker);
            mMapDisplayUtil.zoomToSpan(mCurrentZoom);

        } else {
            // Other modes show only the own-position marker at mCenterPoint, replaced on each
            // redraw, and zoom around that point.
            if (mSeftMarker != null) {
                mSeftMarker.remove();
            }
            mSeftMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.common_map_ic_my_location)).position(mCenterPoint));

            mMapDisplayUtil.zoomToSpan(mCenterPoint, mCurrentZoom);
        }
    }

    /**
     * Sets the fav icon and the booking buttons for the given business. For example, is_like 57
     * marks it as a favourite, while 0 or -1 does not.
     */
    private void setControlBarData(BusinessInfoBean infoBean) {
        mBuyLink = infoBean.getBuy_link();
        mIsLikeId = infoBean.getIs_like();

        if (mIsLikeId != -1 && mIsLikeId != 0) {
            isFav = true;
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav_select), null, null);
        } else {
            isFav = false;
            mControlFav.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.business_detail_ic_fav), null, null);
        }

        // 订票买票问题
        if (!StringUtil.isEmpty(mBuyLink)) {
            if ("205".equals(mClassId)) { // 我们的订票分类为景点 则显示为WEB买票
                mControlBook.setVisibility(View.GONE);
                mControlSubGo.setVisibility(View.VISIBLE);
                mControlMain.setText(getResources().getString(R.string.business_detail_control_buy_desc));
                mControlMainBtnType = TYPE_CONTROL_BUY;
            } else {
                mControlBook.setVisibility(View.VISIBLE);
                mControlSubGo.setVisibility(View.GONE);
                mControlMain.setText(getResources().getString(R.string.business_detail_control_go_desc));
                mControlMainBtnType = TYPE_CONTROL_GO;
            }
        } else {
            mControlMain.setText(getResources().getString(R.string.business_detail_control_go_desc));
            mControlMainBtnType = TYPE_CONTROL_GO;
            mControlBook.setVisibility(View.GONE);
            mControlSubGo.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the card from the given business. The corner label shows only when both its text and
     * colour are set.
     */
    private void setBottomPopWindowData(final BusinessInfoBean infoBean) {

        ImageLoaderUtil.displayImg(infoBean.getThumb(), mBusinessImg);
        if (!StringUtil.isEmpty(infoBean.getCorner_mark()) && !StringUtil.isEmpty(infoBean.getCorner_color())) {
            mBusinessLable.setText(infoBean.getCorner_mark());
            mBusinessLable.setBgColor(Color.parseColor(infoBean.getCorner_color()));
            mBusinessLable.setVisibility(View.VISIBLE);
        } else {
            mBusinessLable.setVisibility(View.GONE);
        }
        mBusinessName.setText(infoBean.getName());
        if (!StringUtil.isEmpty(infoBean.getSub_type())) {
            mBusinessType.setText(infoBean.getSub_type());
        } else {
            mBusinessType.setText(getResources().getString(R.string.desc_other_desc));
        }
        if (!StringUtil.isEmpty(infoBean.getPrice_info())) {
            mBusinessdesc.setText(infoBean.getPrice_info());
            mBusinessdesc.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the price line's space, so the layout doesn't shift between
            // businesses.
            mBusinessdesc.setVisibility(View.INVISIBLE);
        }
        mBusinessIntroTv.setText(infoBean.getText_cn());
        mBusinessDistance.setText(infoBean.getDistance());

        List<TextView> textViewList = new ArrayList<>();
        textViewList.add(mBusinessDiscount1);
        textViewList.add(mBusinessDiscount2);
        textViewList.add(mBusinessDiscount3);

        // Shows up to three discounts in order. For example, two entries fill the first two views
        // and hide the third; five entries show the first three; none hides the whole row.
        List<String> discount_arr = infoBean.getDiscount_arr();
        if (discount_arr == null || discount_arr.isEmpty()) {
            mBusinessDiscountLy.setVisibility(View.GONE);
        } else {
            mBusinessDiscountLy.setVisibility(View.VISIBLE);
            for (int i = 0; i < textViewList.size(); i++) {
                TextView textView = textViewList.get(i);
                if (discount_arr.size() > i) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(discount_arr.get(i));
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }

        // Replaced on every call, so a card tap opens the detail page of the business shown last.
        mBusinessInfoRy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "item_map");
                BusinessDetailActivity.startBusinessDetailActivity(context, infoBean.getClassid(), infoBean.getId(), infoBean.getName());
            }
        });

    }


    /**
     * Both error helpers anchor their snackbar on the locate button.
     */
    private void showNetErrorView() {
        SnackbarUtil.showNetError(context, mLBSBtn);
    }


    private void showServerErrorView() {
        SnackbarUtil.showServerError(context, mLBSBtn);
    }


    @Override
    protected void onDestroy() {
        // The location listener is unregistered before the client stops, so no late fix triggers a
        // request; the map view is then destroyed.
        super.onDestroy();

        // 关闭定位
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener();
            mMapLocUtil.stop();
        }
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }


    /**
     * Connects the marker helper's click callbacks to the activity's selection state.
     */
    private class MyPoiOverlay extends MapBusinessListDisplayUtil {
        private Context context;

        public MyPoiOverlay(Context context, BaiduMap baiduMap, MapView mapView) {
            super(context, baiduMap, mapView);
            this.context = context;
        }

        /**
         * Tapping the current marker only reopens the card. Otherwise the old marker gets its
         * normal icon back, chosen from the class of mCurrentBusinessBean (still the old business
         * at this point): z-index 300 for the centre marker, 200 for the others. The tapped marker
         * then becomes current.
         */
        @Override
        public boolean onPoiClick(final Marker marker) {
            super.onPoiClick(marker);

            MobclickAgent.onEvent(MapBusinessListActivity.this.context, "mapmark_map");

            if (marker == mCurrentMarker) {
                showBottomPopWindow();
                return true;
            }

            if (mCurrentMarker != null) {
                if (mCurrentMarker == mCenterMarker) {
                    mCurrentMarker.setIcon(BitmapDescriptorFactory.fromResource(getCenterIconByClass(mCurrentBusinessBean.getClassid())));
                    mCurrentMarker.setZIndex(300);
                } else {
                    mCurrentMarker.setIcon(BitmapDescriptorFactory.fromResource(getIconByClass(mCurrentBusinessBean.getClassid())));
                    mCurrentMarker.setZIndex(200);
                }
            }

            mCurrentMarker = marker;

            // The business comes from the marker's "marker_info" extra. If it holds nothing, the
            // marker stays current but no card is filled.
            final BusinessInfoBean infoBean = (BusinessInfoBean) marker.getExtraInfo().getSerializable("marker_info");

            if(infoBean != null) {
                mCurrentBusinessBean = infoBean;

                // The selected icon is built like the centre marker's: a thumbnail view turned
                // into a bitmap once the image loads or fails. The z-index of 500 puts it above
                // both centre and list markers.
                final View mMarkerSelectView = LayoutInflater.from(context).inflate(R.layout.view_map_business_marker_view_select, null);
                final ImageView mLogoView = (ImageView) mMarkerSelectView.findViewById(R.id.view_map_business_marker_view_select_logo);
                final ImageView mShadowView = (ImageView) mMarkerSelectView.findViewById(R.id.view_map_business_marker_view_select_shadow);
                ImageLoader.getInstance().displayImage(infoBean.getThumb(), mLogoView, ImageLoaderUtil.mImageOpts, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        mShadowView.setImageDrawable(MyPoiOverlay.this.context.getResources().getDrawable(MapBusinessListDisplayUtil.getShadowIconByClass(infoBean.getClassid())));

                        Bitmap bitmap = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        marker.setZIndex(500);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);

                        mShadowView.setImageDrawable(MyPoiOverlay.this.context.getResources().getDrawable(MapBusinessListDisplayUtil.getShadowIconByClass(infoBean.getClassid())));

                        mLogoView.setImageResource(R.drawable.loading_bg);

                        Bitmap bitmap = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);
                        marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                        marker.setZIndex(500);
                    }
                });

                // The card and control bar are filled straight away, without waiting for the icon
                // image to load.
                setBottomPopWindowData(infoBean);
                setControlBarData(infoBean);
                showBottomPopWindow();
            }

            return true;
        }

        @Override
        public boolean onMyMapClick(LatLng latLng) {
            closeBottomPopWindow();
            if (mCurrentMarker != null) {
                if (mCurrentMarker == mCenterMarker) {
                    mCurrentMarker.setIcon(BitmapDescriptorFactory.fromResource(getCenterIconByClass(mCurrentBusinessBean.getClassid())));
                    mCurrentMarker.setZIndex(300);
                } else {
                    mCurrentMarker.setIcon(BitmapDescriptorFactory.fromResource(getIconByClass(mCurrentBusinessBean.getClassid())));
                    mCurrentMarker.setZIndex(200);
                }

                mCurrentMarker = null;
            }

            return super.onMyMapClick(latLng);
        }
    }


    /**
     * Map-display subclass whose handlers consume clicks by returning true; a marker tap only runs
     * the base handling, and a map tap does nothing.
     */
    private class MyPosOverlay extends MapDisplayUtil {
        private Context context;

        public MyPosOverlay(Context context, BaiduMap baiduMap, MapView mapView) {
            super(context, baiduMap, mapView);
            this.context = context;
        }

        @Override
        public boolean onPoiClick(Marker marker) {
            super.onPoiClick(marker);

            return true;
        }

        @Override
        public boolean onMyMapClick(LatLng latLng) {

            return true;
        }

    }
}
