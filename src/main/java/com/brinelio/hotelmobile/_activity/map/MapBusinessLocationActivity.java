/*
 * Shows one business's position on a Baidu map, with a bottom card giving its name and address and
 * a button that starts route planning. initIntentData picks a display mode from the launch extras.
 * Coordinates without a class id centre the map on the business at once. Any other mode waits
 * until the locate button is tapped. That tap gets one device fix, posts a nearby-list request,
 * and redraws the business marker next to a "my location" marker framed together. Each business
 * marker is an inflated view rendered to a bitmap once its logo image finishes loading. The card's
 * slide-in and slide-out animations share a busy flag so that transitions never overlap.
 */
package com.brinelio.hotelmobile._activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.HotelApplication;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile._utils.map.MapBusinessListDisplayUtil;
import com.brinelio.hotelmobile._utils.map.MapDisplayUtil;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile._utils.map.MapRoutePlanUtil;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.bean.RequestBusinessDetailInfoBean;
import com.brinelio.hotelmobile.bean.RequestNearbyBusinessInfo;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡券详情地图的位置展示(只有商家才有)
 */
public class MapBusinessLocationActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Builds an explicit intent for this screen and copies the bundle's extras into it. A null
     * bundle starts the screen with no extras, which leaves it in TYPE_USER_CENTER_ALL mode.
     */
    public static void startMapBusinessLocationActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, MapBusinessLocationActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
        // is not an Activity, such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /** 地图控件 */
    private MapView mMapView = null;
    /**
     * Map controller taken from mMapView in initLocation; every overlay in this screen is added to
     * it or cleared through it.
     */
    private BaiduMap mBaiduMap = null;

    /** 泡泡底部窗口 */
    private View mPopBottomWindow;
    private TextView mBusinessName;
    private TextView mBusinessdesc;
    private ImageView mBusinessNavi;

    /**
     * True from the start to the end of either card animation; showBottomPopWindow and
     * closeBottomPopWindow return early while it is set.
     */
    private boolean mIsAnimate = false;
    private TabLayout mTabLayout;

    private boolean mIsFirst = true;

    public static final String KEY_BUNDLE_CLASS_LAT = "lat";
    public static final String KEY_BUNDLE_CLASS_LNG = "lng";
    public static final String KEY_BUNDLE_CLASS_ID = "class_id";
    public static final String KEY_BUNDLE_BUSINESS_INFO = "business_info";
    /**
     * Sent as the classid request parameter; a non-empty value from the extras selects
     * TYPE_USER_CENTER_CLASS.
     */
    private String mClassId = "";
    /**
     * In business mode this equals the business point; after a location fix it becomes the device
     * position, where the "my location" marker is placed.
     */
    private LatLng mCenterPoint;
    private LatLng mBusinessPoint;
    /**
     * String forms of the centre sent as the lng and lat request parameters. They come from the
     * extras, from the Constants fallback, or from a location fix.
     */
    private String mCenterLng;
    private String mCenterLat;

    /**
     * Created lazily on the first tap of the locate button and reused for later taps.
     */
    private MapLocUtil mMapLocUtil; // 定位
    private MapBusinessListDisplayUtil mMapDisplayUtil;

    /**
     * The business that route planning uses; startRoutePlan dereferences it.
     */
    private BusinessInfoBean mCurrentBusinessBean;
    private Marker mCurrentMarker;

    private ImageView mLBSBtn;
    /**
     * Built from the launch extras and drawn as the business marker; after initIntentData it is
     * the same object as mCurrentBusinessBean.
     */
    private BusinessInfoBean mCenterBusinessBean;
    private Marker mCenterMarker;

    /**
     * Only the three centre codes are ever assigned to mCurrentType; this field decides which
     * branch of showCenterPosition runs.
     */
    public final static int TYPE_USER_CENTER_ALL = 35; // 用户在地图中心为中心
    public final static int TYPE_USER_CENTER_CLASS = 36; // 用户取的中心范围以中心选取的
    public final static int TYPE_BUSINESS_CENTER_ALL = 37; // 以商家为中心
    public final static int TYPE_CONTROL_GO = 89; // 前往
    public final static int TYPE_CONTROL_BUY = 98; // 购买

    private int mCurrentType = TYPE_USER_CENTER_ALL;

    /**
     * Map zoom levels keyed by the search radius in km that the nearby response reports; a smaller
     * radius gets a closer zoom.
     */
    private static final int ZOOM_DEFAULT_KM_1 = 17;

    private static final int ZOOM_DEFAULT_KM_3 = 15;

    private static final int ZOOM_DEFAULT_KM_5 = 14;

    private static final int ZOOM_DEFAULT_KM_10 = 13;

    /**
     * Also serves as the fallback when the response reports a radius outside 1, 3, 5 and 10.
     */
    private int mCurrentZoom = ZOOM_DEFAULT_KM_3;

    private Animation mAnimTopIn;

    private Animation mAnimTopOut;

    /**
     * Last parsed nearby response; it stays null until a request succeeds.
     */
    private RequestNearbyBusinessInfo mNearByInfo = null;

    /**
     * Adds the action bar title and buttons on top of the base class's view setup.
     */
    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initIntentData must set mCurrentType before initLocation reads
        // it, and the card and its animations must exist before initLocation may draw and show the
        // card.
        super.onCreate(savedInstanceState);

        mLBSBtn = (ImageView) findViewById(R.id.map_nearby_business_mapview_lbs_ic);
        mLBSBtn.setOnClickListener(this);

        initIntentData();
        initTabLayout();
        initPopBottomWindow();
        initPopBottomWindowAnimator();
        initLocation();
    }

    /**
     * Reads the launch extras into the centre strings, the class id and a BusinessInfoBean.
     * Optional detail fields are copied only when present, so the bean's own defaults remain for
     * any field that is missing.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                mClassId = bundle.getString(KEY_BUNDLE_CLASS_ID);
                mCenterLng = bundle.getString(KEY_BUNDLE_CLASS_LNG);
                mCenterLat = bundle.getString(KEY_BUNDLE_CLASS_LAT);

                RequestBusinessDetailInfoBean detailInfo = (RequestBusinessDetailInfoBean) bundle
                        .getSerializable(KEY_BUNDLE_BUSINESS_INFO);
                if (detailInfo != null) {
                    mCurrentBusinessBean = new BusinessInfoBean();
                    if (!StringUtil.isEmpty(detailInfo.getId())) {
                        mCurrentBusinessBean.setId(detailInfo.getId());
                    }
                    if (!StringUtil.isEmpty(detailInfo.getScore())) {
                        mCurrentBusinessBean.setScore(detailInfo.getScore());
                    }
                    // -1 marks an absent like state, so it is not copied.
                    if (detailInfo.getIs_like() != -1) {
                        mCurrentBusinessBean.setIs_like(detailInfo.getIs_like());
                    }
                    if (!StringUtil.isEmpty(detailInfo.getBuy_link())) {
                        mCurrentBusinessBean.setBuy_link(detailInfo.getBuy_link());
                    }
                    if (!StringUtil.isEmpty(detailInfo.getClassid())) {
                        mCurrentBusinessBean.setClassid(detailInfo.getClassid());
                    }
                    if (!StringUtil.isEmpty(detailInfo.getSub_type())) {
                        mCurrentBusinessBean.setSub_type(detailInfo.getSub_type());
                    }
                    mCurrentBusinessBean.setName(detailInfo.getName_cn());
                    mCurrentBusinessBean.setBmap_lng(detailInfo.getBmap_lng());
                    mCurrentBusinessBean.setBmap_lat(detailInfo.getBmap_lat());
                    mCurrentBusinessBean.setAddress_cn(detailInfo.getAddress_cn());
                    // The first image, if any, becomes the thumbnail that is later loaded as the
                    // marker logo.
                    if (detailInfo.getImg() != null && !detailInfo.getImg().isEmpty()) {
                        mCurrentBusinessBean.setThumb(detailInfo.getImg().get(0));
                    }
                    // Both fields now point to one shared object, so changes made through either
                    // field show in the other.
                    mCenterBusinessBean = mCurrentBusinessBean;
                }
            }
        }

        // Mode selection, traced: lat and lng present with no class id gives business mode. All
        // three empty gives user-centre mode. Any class id gives class mode, with or without
        // coordinates. With no class id and only one coordinate, no branch matches and the
        // TYPE_USER_CENTER_ALL default stays.
        if (!StringUtil.isEmpty(mCenterLng) && !StringUtil.isEmpty(mCenterLat) && StringUtil.isEmpty(mClassId)) {
            mCurrentType = TYPE_BUSINESS_CENTER_ALL;
            // Both points are built from the same strings, so in business mode the centre and the
            // business coincide.
            mCenterPoint = CalculateUtil.getLatLngFromBaiDuXY(mCenterLat, mCenterLng);
            mBusinessPoint = CalculateUtil.getLatLngFromBaiDuXY(mCenterLat, mCenterLng);
        } else if (StringUtil.isEmpty(mClassId) && StringUtil.isEmpty(mCenterLng) && StringUtil.isEmpty(mCenterLat)) {
            mCurrentType = TYPE_USER_CENTER_ALL;
        } else if (!StringUtil.isEmpty(mClassId)) {
            mCurrentType = TYPE_USER_CENTER_CLASS;
        }
    }

    /**
     * 初始化标签
     */

    private void initTabLayout() {
        mTabLayout = (TabLayout) findViewById(R.id.map_nearby_business_info_window_tab_ly);
        // The tab strip is hidden as soon as the screen starts, and nothing here makes it visible
        // again.
        mTabLayout.setVisibility(View.GONE);
    }

    /**
     * Posts the nearby-list query for the current centre. Without a network it shows a snackbar
     * and sends nothing.
     */
    private void requestNearbyBusinessInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            SnackbarUtil.showNetError(context, mLBSBtn);
            return;
        }

        RequestParams params = new RequestParams();
        // 获取当前的地图坐标

        if (StringUtil.isEmpty(mCenterLng) && StringUtil.isEmpty(mCenterLat)) {
            mCenterLng = "" + Constants.longitude;
            mCenterLat = "" + Constants.latitude;
        }
        params.put("lng", mCenterLng);
        params.put("lat", mCenterLat);
        params.put("classid", mClassId);
        // City id comes from the application singleton, so the query is scoped to the app's
        // current city.
        params.put("city_id", HotelApplication.getInstance().getCityId());

        // The callback has three outcomes. A transport failure shows the network error, a
        // server-side failure shows the server error, and a success stores the parsed data and
        // hands it on.
        HotelClient.post("http://api3.example/index/nearby_list_new", params, new HttpResponseListener<RequestNearbyBusinessInfo>() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<RequestNearbyBusinessInfo> response) {
                mNearByInfo = response.getDataObj(RequestNearbyBusinessInfo.class);
                handleRequestNearbyBusinessInfo();
            }

            @Override
            public void onFailed(int statusCode, String responseMsg) {
                showServerErrorView();
            }

        });
    }

    /**
     * Turns the response into a zoom level, then redraws. An empty or missing item list skips the
     * zoom step but still redraws, so the user's marker appears even with no results.
     */
    private void handleRequestNearbyBusinessInfo() {
        if (mNearByInfo == null || mNearByInfo.getItems() == null || mNearByInfo.getItems().isEmpty()) {
            showMapViewData(); // 没有数据
            return;
        }

        // Radius mapping, for example: "1" gives 17, "5" gives 14, and "2" gives the default 15. A
        // missing km leaves the previous zoom unchanged.
        if (!StringUtil.isEmpty(mNearByInfo.getKm())) {
            int zoomTemp = Integer.parseInt(mNearByInfo.getKm());
            if (zoomTemp == 1) {
                mCurrentZoom = ZOOM_DEFAULT_KM_1;
            } else if (zoomTemp == 3) {
                mCurrentZoom = ZOOM_DEFAULT_KM_3;
            } else if (zoomTemp == 5) {
                mCurrentZoom = ZOOM_DEFAULT_KM_5;
            } else if (zoomTemp == 10) {
                mCurrentZoom = ZOOM_DEFAULT_KM_10;
            } else {
                mCurrentZoom = ZOOM_DEFAULT_KM_3;
            }
        }

        // The redraw uses the centre and business points; the returned items are not drawn by this
        // method.
        showMapViewData();
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.map_business_pos_desc));
        setActionbarLeftDrawable(R.drawable.back);
        // Action bar with a back icon; the right-hand action is made non-clickable.
        setActionbarRightClickable(false);
    }

    /**
     * Binds the bottom card. Tapping the card body closes the screen, and tapping the guide icon
     * starts route planning; onClick routes both taps.
     */
    private void initPopBottomWindow() {
        mPopBottomWindow = findViewById(R.id.map_nearby_business_info_window_bottom_ly);
        mBusinessName = (TextView) mPopBottomWindow.findViewById(R.id.business_location_name);
        mBusinessdesc = (TextView) mPopBottomWindow.findViewById(R.id.business_location_addr);
        mBusinessNavi = (ImageView) mPopBottomWindow.findViewById(R.id.business_location_guide);

        mPopBottomWindow.setOnClickListener(this);
        mBusinessNavi.setOnClickListener(this);
    }

    private void initLocation() {
        mMapView = (MapView) findViewById(R.id.map_nearby_business_mapview);
        mBaiduMap = mMapView.getMap();

        // MyPoiOverlay handles both marker taps and taps on empty map.
        mMapDisplayUtil = new MyPoiOverlay(context, mBaiduMap, mMapView);
        mBaiduMap.setOnMarkerClickListener(mMapDisplayUtil);
        mBaiduMap.setOnMapClickListener(mMapDisplayUtil);

        // Only business mode draws at once. The other modes show a bare map until the locate
        // button delivers a fix.
        if (mCurrentType == TYPE_BUSINESS_CENTER_ALL) { // 商家的定位以商家为中心位置
            // 显示中心位置：以商家为中心位置，并添加泡泡，以及底部弹出框
            showMapViewData();
        }
    }

    /**
     * 初始化底部点击的动画
     */
    private void initPopBottomWindowAnimator() {
        // Both animations run for 300 ms; the slide-in uses an overshoot with tension 1, so the
        // card slightly passes its final place before settling.
        mAnimTopIn = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_in);
        mAnimTopOut = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_out);
        mAnimTopIn.setInterpolator(new OvershootInterpolator(1));
        mAnimTopIn.setDuration(300);
        mAnimTopOut.setDuration(300);
        mAnimTopIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimate = true;
                // The card is made visible when the slide-in starts, so the whole entrance can be
                // seen.
                mPopBottomWindow.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
            }
        });
        mAnimTopOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimate = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
                // The card is hidden only after the slide-out ends, so it stays on screen while it
                // moves out.
                mPopBottomWindow.setVisibility(View.GONE);
            }
        });
    }

    private void showBottomPopWindow() {
        // Skips the call when an animation is running or the card is already showing, so repeated
        // calls do nothing.
        if (mIsAnimate == true || (mPopBottomWindow.getVisibility() == View.VISIBLE)) {
            return;
        }
        // Detaches any animation still attached, so the new one starts from its first frame.
        mPopBottomWindow.clearAnimation();
        mPopBottomWindow.startAnimation(mAnimTopIn);
    }

    private void closeBottomPopWindow() {
        // Mirror of the show guard: skips the call while animating or when the card is already
        // hidden.
        if (mIsAnimate == true || (mPopBottomWindow.getVisibility() != View.VISIBLE)) {
            return;
        }
        mPopBottomWindow.clearAnimation();
        mPopBottomWindow.startAnimation(mAnimTopOut);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_nearby_business_info_window_bottom_ly:
                // A tap on the card body closes this screen.
                finish();
                break;
            case R.id.business_location_guide:
                startRoutePlan();
                break;
            case R.id.map_nearby_business_mapview_lbs_ic:
                handleRefreshClick();
                break;
        }
    }

    private void startRoutePlan() {
        // Passes both coordinate pairs and the name to the route helper. Requires
        // mCurrentBusinessBean, which is set only when the launch bundle carried business details.
        MapRoutePlanUtil.startRoutePlan(context, mCurrentBusinessBean.getBmap_lat(), mCurrentBusinessBean.getBmap_lng(),
                mCurrentBusinessBean.getGmap_lat(), mCurrentBusinessBean.getGmap_lng(), mCurrentBusinessBean.getName());
    }

    /**
     * The first tap switches to user-centre mode and builds the locator with a scan span of 0, so
     * each start asks the Baidu SDK for a single fix. Later taps reuse the locator and just start
     * it again.
     */
    private void handleRefreshClick() {
        if (mMapLocUtil == null) {
            // Because of this switch, every later redraw takes the branch that clears the map and
            // frames both markers.
            mCurrentType = TYPE_USER_CENTER_ALL;
            mMapLocUtil = new MapLocUtil(getApplicationContext());
            LocationClientOption option = mMapLocUtil.getDefaultLocationClientOption();
            option.setScanSpan(0);
            mMapLocUtil.setLocationOption(option);
            mMapLocUtil.setLocationListener(mMapLocationListener);
        }
        mMapLocUtil.start();
    }

    /**
     * Receives fixes from the locator and turns each one into a nearby request.
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {

        @Override
        public void onSuccess(BDLocation location) {
            // Stops the locator before any work, so one tap yields one request.
            mMapLocUtil.stop();
            if (location != null) {
                // Stores the fix as strings for the request and as a LatLng for the user marker
                // and the view bounds.
                mCenterLat = "" + location.getLatitude();
                mCenterLng = "" + location.getLongitude();
                mCenterPoint = new LatLng(location.getLatitude(), location.getLongitude());
                requestNearbyBusinessInfo(); // 重新获取地理位置，重新获取
            }
        }

        @Override
        public void onFail(BDLocation location) {
            // A failed fix restarts the locator immediately, with no limit on retries.
            mMapLocUtil.start();
        }
    };

    /**
     * 显示地图中心位置
     */
    private void showMapViewData() { // 地图空数据或者有数据
        // Both callers share this path: initLocation in business mode and the nearby-response
        // handler.
        showCenterPosition();
    }

    /**
     * In business mode the marker and card are built only on the first draw; later draws only
     * recentre the map.
     */
    private boolean isRefresh = true;

    private void showCenterPosition() {
        List<LatLng> listPos = new ArrayList<LatLng>();
        listPos.add(mCenterPoint); // 中心节点
        listPos.add(mBusinessPoint); // 商家位置
        // Business mode draws one marker, at the centre point, which here equals the business
        // position.
        if (mCurrentType == TYPE_BUSINESS_CENTER_ALL) {

            // 商家定位模式,只添加商家点的图标显示
            if (mCenterBusinessBean != null && isRefresh) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("marker_info", mCenterBusinessBean); // 传递markerInfo
                // The marker view is inflated without a parent; its logo and shadow are set, and
                // it is then rendered to a bitmap to serve as the marker icon.
                final View mMarkerSelectView = LayoutInflater.from(context).inflate(
                        R.layout.view_map_business_marker_view_select, null);
                final ImageView mLogoView = (ImageView) mMarkerSelectView
                        .findViewById(R.id.view_map_business_marker_view_select_logo);
                final ImageView mShadowView = (ImageView) mMarkerSelectView
                        .findViewById(R.id.view_map_business_marker_view_select_shadow);
                // The marker is added only inside the loader callbacks. On success the loaded logo
                // is used; on failure a placeholder is used, so the marker appears either way.
                ImageLoader.getInstance().displayImage(mCenterBusinessBean.getThumb(), mLogoView,
                        ImageLoaderUtil.mImageOpts, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The shadow drawable is chosen from the business's class id.
                                mShadowView.setImageDrawable(context.getResources().getDrawable(
                                        MapBusinessListDisplayUtil.getShadowIconByClass(mCenterBusinessBean
                                                .getClassid())));
                                // Rendered only after the logo and shadow are set, so the bitmap
                                // shows them both.
                                Bitmap markerImage = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("marker_info", mCenterBusinessBean);
                                // Attaches the business to the marker under the key "marker_info".
                                OverlayOptions option = new MarkerOptions().icon(BitmapDescriptorFactory
                                        .fromBitmap(markerImage)).extraInfo(bundle).position(mCenterPoint);
                                mCenterMarker = (Marker) (mBaiduMap.addOverlay(option));
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                mShadowView.setImageDrawable(context.getResources().getDrawable(
                                        MapBusinessListDisplayUtil.getShadowIconByClass(mCenterBusinessBean
                                                .getClassid())));
                                // Placeholder logo for a failed load, so the marker still has an
                                // image.
                                mLogoView.setImageResource(R.drawable.loading_bg);
                                Bitmap markerImage = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("marker_info", mCenterBusinessBean);
                                OverlayOptions option = new MarkerOptions().icon(BitmapDescriptorFactory
                                        .fromBitmap(markerImage)).extraInfo(bundle).position(mCenterPoint);
                                mCenterMarker = (Marker) (mBaiduMap.addOverlay(option));
                            }
                        });
                // The card is filled and shown at once, without waiting for the marker image to
                // load.
                setBottomPopWindowData(mCenterBusinessBean);
                showBottomPopWindow();
                mCurrentBusinessBean = mCenterBusinessBean;
                isRefresh = false;
            }
            mMapDisplayUtil.setCenterMarker(mCenterMarker);
            // Recentres on the business each time this mode redraws, even after isRefresh has
            // stopped the rebuild.
            mMapDisplayUtil.zoomToSpan(mCenterPoint, 20.0f);
        } else {
            // Removes all overlays first, so repeated location refreshes do not stack old markers.
            mBaiduMap.clear(); // 清空
            Bundle bundle = new Bundle();
            bundle.putSerializable("marker_info", mCenterBusinessBean); // 传递markerInfo
            final View mMarkerSelectView = LayoutInflater.from(context).inflate(
                    R.layout.view_map_business_marker_view_select, null);
            final ImageView mLogoView = (ImageView) mMarkerSelectView
                    .findViewById(R.id.view_map_business_marker_view_select_logo);
            final ImageView mShadowView = (ImageView) mMarkerSelectView
                    .findViewById(R.id.view_map_business_marker_view_select_shadow);

            // The business marker needs both a bean and a business point. In class mode
            // mBusinessPoint is never set, so only the user marker is drawn.
            if (mCenterBusinessBean != null && mBusinessPoint != null) {
                ImageLoader.getInstance().displayImage(mCenterBusinessBean.getThumb(), mLogoView,
                        ImageLoaderUtil.mImageOpts, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                mShadowView.setImageDrawable(context.getResources().getDrawable(
                                        MapBusinessListDisplayUtil.getShadowIconByClass(mCenterBusinessBean.getClassid())));
                                Bitmap markerImage = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("marker_info", mCenterBusinessBean);
                                OverlayOptions option = new MarkerOptions().icon(BitmapDescriptorFactory
                                        .fromBitmap(markerImage)).extraInfo(bundle).position(mBusinessPoint);
                                mCenterMarker = (Marker) (mBaiduMap.addOverlay(option));
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                mShadowView.setImageDrawable(context.getResources().getDrawable(
                                        MapBusinessListDisplayUtil.getShadowIconByClass(mCenterBusinessBean.getClassid())));
                                mLogoView.setImageResource(R.drawable.loading_bg);
                                Bitmap markerImage = MapBusinessListDisplayUtil.getViewBitmap(mMarkerSelectView);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("marker_info", mCenterBusinessBean);
                                OverlayOptions option = new MarkerOptions().icon(BitmapDescriptorFactory
                                        .fromBitmap(markerImage)).extraInfo(bundle).position(mBusinessPoint);
                                mCenterMarker = (Marker) (mBaiduMap.addOverlay(option));
                            }
                        });
            }
            mMapDisplayUtil.setCenterMarker(mCenterMarker);
            // The user marker sits at mCenterPoint, which the location callback sets before it
            // starts the request that leads here.
            Marker markerUser = (Marker) mBaiduMap.addOverlay(new MarkerOptions().icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.common_map_ic_my_location)).position(mCenterPoint));
            // The builder takes the extremes of every point it is given, so these names do not fix
            // any order. With only the user point included, the bounds shrink to that single
            // point.
            LatLng southwest = mBusinessPoint;
            LatLng northeast = markerUser.getPosition();
            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(northeast);
            if (southwest != null) {
                builder.include(southwest);
            }
            LatLngBounds bounds = builder.build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
            // Moves and zooms the map so that every point included above is in view.
            mBaiduMap.setMapStatus(mMapStatusUpdate);
        }

    }

    /**
     * 设置底部弹出窗口的数据
     */
    private void setBottomPopWindowData(BusinessInfoBean businessBean) {
        // Fills the card. An empty address hides the address row with INVISIBLE rather than GONE,
        // so the row still takes up its space.
        mBusinessName.setText(businessBean.getName());

        if (!StringUtil.isEmpty(businessBean.getAddress_cn())) {
            mBusinessdesc.setText(businessBean.getAddress_cn());
            mBusinessdesc.setVisibility(View.VISIBLE);
        } else {
            mBusinessdesc.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 自定义覆盖物
     *
     */
    private class MyPosOverlay extends MapDisplayUtil {
        private Context mContext;

        public MyPosOverlay(Context context, BaiduMap baiduMap, MapView mapView) {
            super(context, baiduMap, mapView);
            mContext = context;
        }

        @Override
        public boolean onPoiClick(Marker marker) {
            // 处理marker点击
            super.onPoiClick(marker);
            return true;
        }

        @Override
        public boolean onMyMapClick(LatLng latlng) {
            return true;
        }
    }

    /**
     * Installed in initLocation as both click listeners. Marker taps run the base handling and are
     * then consumed; map taps return whatever the base class returns.
     */
    private class MyPoiOverlay extends MapBusinessListDisplayUtil {
        private Context mContext;

        public MyPoiOverlay(Context context, BaiduMap baiduMap, MapView mapView) {
            super(context, baiduMap, mapView);
            mContext = context;
        }

        @Override
        public boolean onPoiClick(Marker marker) {
            // 处理marker点击
            super.onPoiClick(marker);
            return true;
        }

        @Override
        public boolean onMyMapClick(LatLng latlng) {
            return super.onMyMapClick(latlng);
        }
    }

    /**
     * Both error snackbars are anchored to the locate button.
     */
    private void showNetErrorView() {
        SnackbarUtil.showNetError(context, mLBSBtn);
    }

    private void showServerErrorView() {
        SnackbarUtil.showServerError(context, mLBSBtn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a locator was ever created, its listener is removed and it is stopped before the map
        // view is released.
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener();
            mMapLocUtil.stop();
        }
        // Forwards the destroy event to the MapView, as the Baidu SDK expects its host activity to
        // do.
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause events are forwarded to the MapView as the Baidu SDK expects.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected int getLayoutId() {
        // Layout handed to the base class; every findViewById here depends on the IDs it contains.
        return R.layout.activity_map_business_location;
    }
}
