/*
 * Shows one city's schedule entries as markers on a map, with a sliding bottom panel for the
 * tapped entry. The city id comes from the launch intent. Once the map has loaded, a single
 * location fix is requested, and its coordinates go with the city id in a POST for the schedule
 * list. The returned list replaces mScheduleInfoLists and is drawn through the display util.
 * Tapping a marker fills and slides in the panel, and tapping the map slides it out. The action
 * bar's right text repeats the request with the optimize flag set, and mIsAnimate keeps the
 * panel's two animations from overlapping.
 */
package com.brinelio.hotelmobile._activity.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._activity.business.BusinessDetailActivity;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile._utils.map.MapScheduleDisplayUtil;
import com.brinelio.hotelmobile.bean.ScheduleInfoBean;
import com.brinelio.hotelmobile.constants.Constants;
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.LabelView;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener only for the locate button; panel and marker taps are wired
 * through their own listeners.
 */
public class MapScheduleListActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Extra key shared by the static starter and initIntentData; the value read back is sent to
     * the server as "groupid".
     */
    public static final String KEY_BUNDLE_CITY_ID = "city_id";

    private static final int ZOOM_DEFAULT = 15;
    /**
     * Sent as the "is_optim" request parameter in string form, so "0" here and "1" for
     * OPTIMIZE_TRUE.
     */
    private static final int OPTIMIZE_FALSE = 0;
    private static final int OPTIMIZE_TRUE = 1;

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    private ImageView mLBSBtn;

    private View mPopBottomWindow;
    private RoundedImageView mBusinessImg;
    private LabelView mBusinessLable;
    private TextView mBusinessName;
    private TextView mBusinessType;
    private TextView mBusinessdesc;
    private TextView mBusinessIntroTv;
    private TextView mBusinessDistance;
    private LinearLayout mBusinessDiscountLy;
    private TextView mBusinessDiscount1;
    private TextView mBusinessDiscount2;
    private TextView mBusinessDiscount3;
    private RelativeLayout mBusinessInfoRy;

    private Animation mAnimTopIn;
    private Animation mAnimTopOut;

    private CommonErrorView mCommonErrorView;

    private MapLocUtil mMapLocUtil;

    private MapScheduleDisplayUtil mMapDisplayUtil;

    /*动画标示*/
    private boolean mIsAnimate = false;
    /*是否优化*/
    private int mOptimize = OPTIMIZE_FALSE;
    /*所属城市ID*/
    private String mCityId;

    /**
     * Kept for the activity's lifetime: cleared and refilled on each non-empty response and handed
     * to the display util on each redraw; whether it is empty also decides how showEmptyView
     * reacts.
     */
    private List<ScheduleInfoBean> mScheduleInfoLists = new ArrayList<>();

    /**
     * Stored as strings because they are put straight into the request parameters; they stay null
     * until the first location callback fills them.
     */
    private String mLocationLat;
    private String mLocationLng;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such as
     * the application context.
     */
    public static void startMapScheduleListActivity(Context context, String cityId) {
        Intent intent = new Intent();
        intent.setClass(context, MapScheduleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BUNDLE_CITY_ID, cityId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    /**
     * Views are looked up only after super.onCreate; initLocation runs last and creates the map
     * and display util, and location does not start until the map reports it has loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLBSBtn = (ImageView) findViewById(R.id.map_schedule_mapview_lbs_ic);
        mLBSBtn.setOnClickListener(this);

        initIntentData();
        initPopBottomWindow();
        initPopBottomWindowAnimator();
        initLocation();
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.schedule_map_title));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightText(getResources().getString(R.string.schedule_getnew));
    }

    /**
     * Switches optimization on for this and every later request, since nothing resets mOptimize,
     * then re-requests with the last stored coordinates; the snackbar is shown right away, before
     * any response arrives.
     */
    @Override
    protected void onActionbarRightClick(View v) {
        super.onActionbarRightClick(v);
        mOptimize = OPTIMIZE_TRUE;
        requestScheduleInfo();
        SnackbarUtil.show(context, mLBSBtn, getString(R.string.schedule_getnew_success));
        MobclickAgent.onEvent(context,"aotosort_tripmap");
    }

    /**
     * Without extras mCityId stays null and is sent that way as "groupid".
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !bundle.isEmpty()) {

                mCityId = bundle.getString(KEY_BUNDLE_CITY_ID);
            }
        }
    }

    /**
     * 初始化底部弹框
     */
    private void initPopBottomWindow() {
        mPopBottomWindow = findViewById(R.id.map_schedule_mapview_info_window_bottom_ly);

        mCommonErrorView = (CommonErrorView) findViewById(R.id.map_trip_error_view);

        mBusinessImg = (RoundedImageView) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_img);
        mBusinessLable = (LabelView) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_img_label);
        mBusinessName = (TextView) mPopBottomWindow.findViewById(R.id.item_business_product_list_name);
        mBusinessType = (TextView) mPopBottomWindow.findViewById(R.id.activity_coupon_usable_desc);
        mBusinessdesc = (TextView) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_desc);
        mBusinessIntroTv = (TextView) mPopBottomWindow
                .findViewById(R.id.item_business_product_intro_tv);
        mBusinessDistance = (TextView) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_distance);
        mBusinessDiscountLy = (LinearLayout) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_discount_ly);
        mBusinessDiscount1 = (TextView) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_discount1);
        mBusinessDiscount2 = (TextView) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_discount2);
        mBusinessDiscount3 = (TextView) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_discount3);
        mBusinessInfoRy = (RelativeLayout) mPopBottomWindow
                .findViewById(R.id.item_business_product_list_item);
    }

    /**
     * Called before the panel is shown, so the panel always reflects the tapped marker. The corner
     * label appears only when both text and color are present, and the color must be a format
     * Color.parseColor accepts or it throws. Description and intro use INVISIBLE so they keep
     * their space, while the label and discount row use GONE and collapse. Only the first short
     * tag is shown.
     */
    private void setPopBottomWindowData(final ScheduleInfoBean info) {

        ImageLoaderUtil.displayImg(info.getImg(), mBusinessImg);
        if (!StringUtil.isEmpty(info.getCorner_mark()) && !StringUtil.isEmpty(info.getCorner_color())) {
            mBusinessLable.setText(info.getCorner_mark());
            mBusinessLable.setBgColor(Color.parseColor(info.getCorner_color()));
            mBusinessLable.setVisibility(View.VISIBLE);
        } else {
            mBusinessLable.setVisibility(View.GONE);
        }

        mBusinessName.setText(info.getName());
        if (!StringUtil.isEmpty(info.getSub_type())) {
            mBusinessType.setText(info.getSub_type());
        } else {
            mBusinessType.setText(getResources().getString(R.string.desc_other_desc));
        }

        if (!StringUtil.isEmpty(info.getPrice_info())) {
            mBusinessdesc.setText(info.getPrice_info());
            mBusinessdesc.setVisibility(View.VISIBLE);
        } else {
            mBusinessdesc.setVisibility(View.INVISIBLE);
        }

        if (info.getShort_tag() != null && !info.getShort_tag().isEmpty()) {
            mBusinessIntroTv.setText(info.getShort_tag().get(0));
            mBusinessIntroTv.setVisibility(View.VISIBLE);
        } else {
            mBusinessIntroTv.setVisibility(View.INVISIBLE);
        }

        mBusinessDistance.setText(info.getDistance());

        // Up to three discount slots: with two discounts, slots one and two show them and slot
        // three is GONE; any entries past the third are not shown.
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add(mBusinessDiscount1);
        textViewList.add(mBusinessDiscount2);
        textViewList.add(mBusinessDiscount3);
        List<String> discountList = info.getDiscount_arr();

        if (discountList == null || discountList.isEmpty()) {
            mBusinessDiscountLy.setVisibility(View.GONE);
        } else {
            mBusinessDiscountLy.setVisibility(View.VISIBLE);
            for (int i = 0; i < textViewList.size(); i++) {
                TextView tv = textViewList.get(i);
                if (discountList.size() > i) {
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(discountList.get(i));
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        }

        // The listener is replaced on every call and captures this info, so a panel tap opens the
        // detail page of the last marker tapped.
        mBusinessInfoRy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusinessDetailActivity.startBusinessDetailActivity(context, info.getClassid(), info.getPartnerid(), info.getName());
                MobclickAgent.onEvent(context,"item_tripmap");
            }
        });
    }

    /**
     * 初始化位置信息
     */
    private void initLocation() {

        mMapView = (MapView) findViewById(R.id.map_schedule_mapview);
        mBaiduMap = mMapView.getMap();

        mMapLocUtil = new MapLocUtil(getApplicationContext());
        LocationClientOption option = mMapLocUtil.getDefaultLocationClientOption();
        option.setScanSpan(0);
        mMapLocUtil.setLocationOption(option);
        mMapLocUtil.setLocationListener(mMapLocationListener);

        mMapDisplayUtil = new MyPoiOverlay(context, mBaiduMap, mMapView);

        mBaiduMap.setOnMarkerClickListener(mMapDisplayUtil);
        mBaiduMap.setOnMapClickListener(mMapDisplayUtil);

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapLocUtil.start();
            }
        });

    }

    /**
     * Each result stops the client first. If either coordinate is exactly 0, both fall back to the
     * defaults in Constants, so a half-valid fix is never mixed with a default. A null location
     * triggers no request. A failure restarts the client, retrying with no limit until a success
     * arrives.
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {
        @Override
        public void onSuccess(BDLocation bdLocation) {
            mMapLocUtil.stop();

            if (bdLocation != null) {
                if (bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == 0) {
                    mLocationLng = Constants.longitude + "";
                    mLocationLat = Constants.latitude + "";
                } else {
                    mLocationLng = bdLocation.getLongitude() + "";
                    mLocationLat = bdLocation.getLatitude() + "";
                }
                requestScheduleInfo();
            }
        }

        @Override
        public void onFail(BDLocation bdLocation) {
            mMapLocUtil.start();
        }
    };

    /**
     * Both animations last 300 ms, and the in-animation overshoots slightly. The in listener makes
     * the panel VISIBLE at its start so it is drawn while sliding in, and the out listener hides
     * it only at its end. mIsAnimate is true for the whole run of either animation.
     */
    private void initPopBottomWindowAnimator() {
        //底部弹框动画
        mAnimTopIn = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_in);
        mAnimTopOut = AnimationUtils.loadAnimation(context, R.anim.pop_bottom_out);
        mAnimTopIn.setInterpolator(new OvershootInterpolator(1.0f));
        mAnimTopIn.setDuration(300);
        mAnimTopOut.setDuration(300);
        mAnimTopIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimate = true;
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
                mPopBottomWindow.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Taps that arrive while an animation runs, or while the panel is already up, are ignored; a
     * second marker tap on an open panel only swaps its contents.
     */
    private void showBottomPopWindow() {
        if (!mIsAnimate && (mPopBottomWindow.getVisibility() != View.VISIBLE)) {
            mPopBottomWindow.clearAnimation();
            mPopBottomWindow.startAnimation(mAnimTopIn);
        }
    }

    /**
     * Mirror of showBottomPopWindow: it acts only when the panel is visible and idle.
     */
    private void closeBottomPopWindow() {
        if (!mIsAnimate && (mPopBottomWindow.getVisibility() == View.VISIBLE)) {
            mPopBottomWindow.clearAnimation();
            mPopBottomWindow.startAnimation(mAnimTopOut);
        }
    }

    /**
     * The locate button redraws and re-zooms the current list; it neither re-locates nor
     * re-requests.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.map_schedule_mapview_lbs_ic) {
            setMapViewData();
        }
    }

    /*请求行程信息*/
    private void requestScheduleInfo() {
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }

        RequestParams params = new RequestParams();
        params.put("groupid", mCityId);
        params.put("lng", mLocationLng);
        params.put("lat", mLocationLat);
        params.put("is_optim", mOptimize + "");

        HotelClient.post("http://api3.example/mine/trip_list2", params, new HttpResponseListener<ScheduleInfoBean>() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
                showNetErrorView();
            }

            @Override
            public void onSuccess(int statusCode, BaseResponseBean<ScheduleInfoBean> response) {
                List<ScheduleInfoBean> infoList = response.getDataList(ScheduleInfoBean.class);
                handleRequestScheduleInfo(infoList);
            }

            @Override
            public void onFailed(int statusCode, String errorCode) {
                showServerErrorView();
            }
        });
    }

    /*处理行程信息*/
    private void handleRequestScheduleInfo(List<ScheduleInfoBean> infoList) {
        if (infoList == null || infoList.isEmpty()) {
            showEmptyView();
        } else {
            if (!mScheduleInfoLists.isEmpty()) {
                mScheduleInfoLists.clear();
            }
            mScheduleInfoLists.addAll(infoList);
            setMapViewData();
        }
    }

    /**
     * The display util gets line drawing enabled, then the data, then is asked to add everything
     * to the map and finally zoom to fit it; zooming last lets it cover the markers just added.
     */
    private void setMapViewData() {
        mMapDisplayUtil.setShowLine(true);
        mMapDisplayUtil.setData(mScheduleInfoLists);
        mMapDisplayUtil.addToMap(true);
        mMapDisplayUtil.zoomToSpan();
    }

    /**
     * With earlier data still on the map, only a snackbar is shown. On a first load with nothing,
     * the refresh action is disabled and its text cleared before the error view appears, so the
     * user cannot re-request from this screen.
     */
    private void showEmptyView() {
        if (!mScheduleInfoLists.isEmpty()){
            SnackbarUtil.show(context, mLBSBtn, getString(R.string.map_trip_empty));
        }else{
            setActionbarRightClickable(false);
            setActionbarRightText("");
            mCommonErrorView.showCustomErrorView(getResources().getDrawable(R.drawable.common_error_icon),
                    getResources().getString(R.string.map_trip_empty),
                    "",
                    false,
                    getResources().getString(R.string.coupon_user_empty_btn)
            );
        }
    }

    private void showNetErrorView() {
        SnackbarUtil.showNetError(context, mLBSBtn);
    }

    private void showServerErrorView() {
        SnackbarUtil.showServerError(context, mLBSBtn);
    }

    /**
     * The listener is unregistered before stopping, so a late result cannot reach the activity
     * while it is being torn down; the map view's lifecycle calls are forwarded here and in
     * onResume and onPause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener();
            mMapLocUtil.stop();
        }

        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_schedule_list;
    }


    /**
     * Declared as an inner class so marker and map taps can reach the activity's panel fields and
     * methods.
     */
    private class MyPoiOverlay extends MapScheduleDisplayUtil {

        private Context mContext;

        public MyPoiOverlay(Context context, BaiduMap baiduMap, MapView mapView) {
            super(context, baiduMap, mapView);
            this.mContext = context;
        }

        /**
         * Reads the entry stored in the marker's extra bundle under "marker_info", fills the
         * panel, then slides it in. Returning true reports the tap as handled.
         */
        @Override
        public boolean onPoiClick(Marker marker) {
            super.onPoiClick(marker);
            //友盟统计
            MobclickAgent.onEvent(MapScheduleListActivity.this.context,"mapmark_tripmap");
            ScheduleInfoBean info = (ScheduleInfoBean) marker.getExtraInfo().getSerializable("marker_info");
            setPopBottomWindowData(info);
            showBottomPopWindow();
            return true;
        }

        /**
         * Closes the panel first, then returns whatever the base handler decides.
         */
        @Override
        public boolean onMyMapClick(LatLng latLng) {
            closeBottomPopWindow();
            return super.onMyMapClick(latLng);
        }
    }
}
