/*
 * Shows one group member's shared position on a Baidu map, with a bottom panel for calling that
 * member or starting route planning. The member arrives as a Parcelable in the start intent, and
 * its Baidu coordinates become the center point. Once the map reports it has loaded, a custom
 * bitmap marker is drawn there and the map zooms to it. A single location request adds a marker at
 * the device's own position. Marker and map taps go through an inner MapShareLocationDisplayUtil
 * subclass, which swaps the highlighted marker, fills the panel and slides the panel in or out.
 */
package com.brinelio.hotelmobile._activity.map;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.view.ContextThemeWrapper;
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
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile._utils.map.MapRoutePlanUtil;
import com.brinelio.hotelmobile._utils.map.MapShareLocationDisplayUtil;
import com.brinelio.hotelmobile.bean.GroupMember;
import com.brinelio.hotelmobile.bean.RequestLocationShareBean;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the locate button and for the panel's call and guide
 * buttons, all dispatched in onClick by view id.
 */
public class MapLocationActivity extends BaseActionBarActivity
        implements View.OnClickListener {

    /**
     * Bundle key under which a caller stores the GroupMember Parcelable; initIntentData reads it
     * back with getParcelable.
     */
    public static final String KEY_BUNDLE_MEMBER_INFO = "member_info";
    public static final String KEY_BUNDLE_GROUPID = "group_id";
    /**
     * Zoom level passed to zoomToSpan when the member's marker is drawn.
     */
    private static final int ZOOM_DEFAULT = 18;
    private TextView mAmountInfo;
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private MapLocUtil mMapLocUtil;
    /**
     * Point for the member's marker, first set from the member's coordinates; onSuccess overwrites
     * it with the device's position after a location fix.
     */
    private LatLng mCenterPoint;

    /**
     * True while a panel slide animation is running; showBottomPopWindow and closeBottomPopWindow
     * do nothing while it is set, so repeated taps cannot start overlapping slides.
     */
    private boolean mIsAnimate = false;
    private String mGroupId = "";

    private View mPopBottomWindow;
    private TextView mPopWindowName;
    private TextView mPopWindowAddr;
    private ImageView mPopWindowCall;
    private ImageView mPopWindowGuide;
    private ImageView mPopWindowImg;
    private ImageView mLBSBtn;

    /**
     * mCenterMarker is built for the member passed in, and mCurrentMarker is the single
     * highlighted marker. Each new highlight removes the previous one, so at most one highlighted
     * marker stays on the map.
     */
    private Marker mCenterMarker = null;
    private Marker mCurrentMarker = null;
    private Animation mAnimTopIn;
    private Animation mAnimTopOut;

    private String mCenterLat;
    private String mCenterLng;

    private GroupMember mCenterMember;
    /**
     * Member whose details fill the panel and drive the call and guide buttons; it starts as the
     * center member and changes when another marker is tapped.
     */
    private GroupMember mCurrentMember;

    private List<GroupMember> mGroupMemberLists = new ArrayList<GroupMember>();
    private RequestLocationShareBean mLocationShareBean;
    private MapShareLocationDisplayUtil mMapDisplayUtil;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context. A null bundle starts
     * the screen with no member, so setMapviewData draws no member marker.
     */
    public static void startMapLocationActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, MapLocationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent data is parsed before the map callbacks are registered in initLocation, because
        // the map-loaded callback reads mCenterMember and mCenterPoint.
        initIntentData();
        initPopBottomWindow();
        initPopBottomWindowAnimator();
        mAmountInfo = (TextView) findViewById(R.id.map_Location_share_amount_info);
        mAmountInfo.setVisibility(View.GONE);
        mLBSBtn = (ImageView) findViewById(R.id.map_Location_share_mapview_lbs_ic);

        mLBSBtn.setOnClickListener(this);
        initLocation();
    }

    /**
     * With no extras, or no member under KEY_BUNDLE_MEMBER_INFO, mCenterMember stays null and the
     * member marker is never drawn. Otherwise the member's lat/lng strings are converted by
     * CalculateUtil.getLatLngFromBaiDuXY into the LatLng used for that marker.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null && !bundle.isEmpty()) {
                mCenterMember = bundle.getParcelable(KEY_BUNDLE_MEMBER_INFO);
                if (mCenterMember != null) {
                    mCenterLng = mCenterMember.getLng();
                    mCenterLat = mCenterMember.getLat();
                    mCenterPoint = CalculateUtil.getLatLngFromBaiDuXY(mCenterLat, mCenterLng);
                }
            }

        }

    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.map_check_pos_desc));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }


    /**
     * Only the call and guide buttons get click handlers; the image, name and address views are
     * filled later by setPopBottomWindowData.
     */
    private void initPopBottomWindow() {
        mPopBottomWindow = findViewById(R.id.map_Location_share_info_window_bottom_ly);
        mPopWindowImg = (ImageView) mPopBottomWindow.findViewById(R.id.view_map_location_share_infoview_logo);
        mPopWindowName = (TextView) mPopBottomWindow.findViewById(R.id.view_map_location_share_infoview_name);
        mPopWindowAddr = (TextView) mPopBottomWindow.findViewById(R.id.view_map_location_share_infoview_addr);

        mPopWindowCall = (ImageView) mPopBottomWindow.findViewById(R.id.view_map_location_share_infoview_call);
        mPopWindowGuide = (ImageView) mPopBottomWindow.findViewById(R.id.view_map_location_share_infoview_guide);
        mPopWindowCall.setOnClickListener(this);
        mPopWindowGuide.setOnClickListener(this);
    }


    private void initLocation() {
        mMapView = (MapView) findViewById(R.id.map_Location_share_mapview);
        mBaiduMap = mMapView.getMap();

        mMapLocUtil = new MapLocUtil(this.getApplicationContext());
        LocationClientOption locationClientOption = mMapLocUtil.getDefaultLocationClientOption();
        // A scan span of 0 asks the Baidu location client for a single fix rather than periodic
        // updates; onSuccess also stops the client once a fix arrives.
        locationClientOption.setScanSpan(0);
        mMapLocUtil.setLocationOption(locationClientOption);
        mMapLocUtil.setLocationListener(mMapLocationListener);

        // The member marker is added only after the map has loaded, so the overlay and the zoom
        // are applied to a ready map.
        mBaiduMap.setOnMapLoadedCallback(
                new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        setMapviewData();
                    }
                }
        );
        // One helper instance is registered for both marker taps and map taps; the MyPoiOverlay
        // overrides below are where those taps reach this activity's panel.
        mMapDisplayUtil = new MyPoiOverlay(context,mBaiduMap,mMapView);
        mBaiduMap.setOnMarkerClickListener(mMapDisplayUtil);
        mBaiduMap.setOnMapClickListener(mMapDisplayUtil);
    }

    /**
     * Renders the selected-marker layout into a bitmap, showing the member's location text or the
     * unknown-position string when that text is empty. The bitmap is added as a marker at
     * mCenterPoint, then becomes the highlighted marker and current member before the map zooms to
     * ZOOM_DEFAULT. Runs on map load and again on each tap of the locate button.
     */
    private void setMapviewData() {
        if (mCenterMember != null) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_map_location_share_marker_view_select, null);
            TextView textView = (TextView) view.findViewById(R.id.view_map_location_share_marker_name);
            CircleImageView imageView = (CircleImageView) view.findViewById(R.id.view_map_location_share_marker_logo);
            Bundle bundle = new Bundle();
            // The "marker_info" key must match the one onPoiClick reads, because a later tap on
            // this marker recovers the member from this bundle.
            bundle.putSerializable("marker_info", mCenterMember);
            if (!StringUtil.isEmpty(mCenterMember.getLocation_str())) {
                textView.setText(mCenterMember.getLocation_str());
            } else {
                textView.setText(getResources().getString(R.string.map_unknow_pos_desc));
            }
            textView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.common_bg_color_theme));
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_bg));
            Bitmap bitmap = MapShareLocationDisplayUtil.getViewBitmap(view);
            mCenterMarker = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .extraInfo(bundle)
                    .position(mCenterPoint));

            // The previous highlighted marker is removed before it is replaced. On a refresh that
            // is the previous center marker, so repeated taps on the locate button do not stack
            // member markers.
            if (mCurrentMarker != null) {
                mCurrentMarker.remove();
            }
            mCurrentMarker = mCenterMarker;
            mCurrentMember = mCenterMember;
            //zoom
            mMapDisplayUtil.setCurrentMarker(mCurrentMarker);
            mMapDisplayUtil.zoomToSpan(mCenterPoint,ZOOM_DEFAULT);
        }

    }

    /**
     * Both slides last 300 ms. The slide-in uses an overshoot interpolator with tension 1.0, so
     * the panel briefly passes its end position before settling. The panel becomes VISIBLE when
     * the slide-in starts and GONE only when the slide-out ends, so it stays visible for both
     * slides.
     */
    private void initPopBottomWindowAnimator() {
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
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mAnimTopOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimate = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
                mPopBottomWindow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Slides in only when no animation is running and the panel is not already visible;
     * clearAnimation drops any leftover animation before the new one starts.
     */
    private void showBottomPopWindow() {
        if (!mIsAnimate && mPopBottomWindow.getVisibility() != View.VISIBLE) {
            mPopBottomWindow.clearAnimation();
            mPopBottomWindow.startAnimation(mAnimTopIn);
        }

    }

    /**
     * Mirror of showBottomPopWindow: slides out only when idle and the panel is currently visible.
     */
    private void closeBottomPopWindow() {
        if (!mIsAnimate && mPopBottomWindow.getVisibility() == View.VISIBLE) {
            mPopBottomWindow.clearAnimation();
            mPopBottomWindow.startAnimation(mAnimTopOut);
        }
    }

    /**
     * On success the client is stopped first, then a my-location marker is added at the fix, which
     * also replaces mCenterPoint. A null location adds nothing. On failure the client is started
     * again to retry.
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {
        @Override
        public void onSuccess(BDLocation location) {
            mMapLocUtil.stop();
            if (location != null) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                mBaiduMap.addOverlay(new MarkerOptions().icon(
                        BitmapDescriptorFactory.fromResource(R.drawable.common_map_ic_my_location)).position(latLng));
                mCenterPoint = latLng;
            }
        }

        @Override
        public void onFail(BDLocation location) {
            mMapLocUtil.start();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.map_Location_share_mapview_lbs_ic:
                handleRefreshClick();
                break;
            case R.id.view_map_location_share_infoview_call:
                this.handleCallClick();
                break;
            case R.id.view_map_location_share_infoview_guide:

                // Route planning receives the current member's stored lat/lng strings and location
                // description.
                LatLng latLng = CalculateUtil.getLatLngFromBaiDuXY(mCurrentMember.getLat(), mCurrentMember.getLng());
                MapRoutePlanUtil.startRoutePlan(context, mCurrentMember.getLat(), mCurrentMember.getLng(), null, null, mCurrentMember.getLocation_str());
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation with the member's phone number in the message. On confirm, the
     * ACTION_CALL intent starts only if CALL_PHONE is already granted; otherwise the tap returns
     * without calling.
     */
    private void handleCallClick() {
        showMessageOKCancel(getResources().getString(R.string.call_desc_string, mCurrentMember.getTel()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent call = new Intent(Intent.ACTION_CALL);
                        call.setData(Uri.parse("tel:" + mCurrentMember.getTel()));
                        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        startActivity(call);
                    }
                });
    }

    /**
     * Themed through ContextThemeWrapper with AlertDialogCustom; the cancel button has no
     * listener, so it only dismisses the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom))
                .setMessage(message)
                .setPositiveButton(R.string.location_share_call, okListener)
                .setNegativeButton(R.string.str_bt_cancel, null)
                .create()
                .show();
    }

    /**
     * The locate button redraws the member marker and re-zooms by rerunning setMapviewData.
     */
    private void handleRefreshClick() {
        setMapviewData();
    }

    /**
     * Fills the panel from mCurrentMember, using the nickname or the username when the nickname is
     * empty. The guide button is hidden when either coordinate is empty, and the call button when
     * the phone number is empty. INVISIBLE keeps their layout space, so the other views do not
     * shift.
     */
    private void setPopBottomWindowData() {
        ImageLoaderUtil.displayImg(mCurrentMember.getImage(), mPopWindowImg);
        if (!StringUtil.isEmpty(mCurrentMember.getNickname())) {
            mPopWindowName.setText(mCurrentMember.getNickname());
        } else {
            mPopWindowName.setText(mCurrentMember.getUsername());
        }

        mPopWindowAddr.setText("" + mCurrentMember.getLocation_str());
        if (StringUtil.isEmpty(mCurrentMember.getLat()) || StringUtil.isEmpty(mCurrentMember.getLng())) {
            mPopWindowGuide.setVisibility(View.INVISIBLE);
        } else {
            mPopWindowGuide.setVisibility(View.VISIBLE);
        }
        if (StringUtil.isEmpty(mCurrentMember.getTel())) {
            mPopWindowCall.setVisibility(View.INVISIBLE);
        } else {
            mPopWindowCall.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Snackbars are anchored to the locate button.
     */
    private void showNetErrorView() {
        SnackbarUtil.showNetError(context, mLBSBtn);
    }

    private void showEmptyView() {
    }

    private void showServerErrorView() {
        SnackbarUtil.showServerError(context, mLBSBtn);
    }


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
        return R.layout.activity_map_location_share;
    }




    /**
     * Inner subclass so marker and map taps can reach the activity's marker, member and panel
     * state.
     */
    private class MyPoiOverlay extends MapShareLocationDisplayUtil {
        private Context mContext;
        public MyPoiOverlay(Context context,BaiduMap baiduMap,MapView mapView) {
            super(context,baiduMap,mapView);
            mContext = context;
        }

        @Override
        public boolean onPoiClick(Marker marker) {
            // Base handling runs first, before the highlighted-marker check.
            super.onPoiClick(marker);
            if (marker == mCurrentMarker) {
                setPopBottomWindowData();
                showBottomPopWindow();
                return true;
            }
            Bundle bundle = marker.getExtraInfo();
            mCurrentMember = (GroupMember) bundle.getSerializable("marker_info");
            View view = LayoutInflater.from(context).inflate(R.layout.view_map_location_share_marker_view_select, null);
            TextView textView = (TextView) view.findViewById(R.id.view_map_location_share_marker_name);
            CircleImageView imageView = (CircleImageView) view.findViewById(R.id.view_map_location_share_marker_logo);
            if (!StringUtil.isEmpty(mCurrentMember.getLocation_str())) {
                textView.setText(mCurrentMember.getLocation_str());
            } else {
                textView.setText(getResources().getString(R.string.map_unknow_pos_desc));
            }
            textView.setTextColor(context.getApplicationContext().getResources().getColor(R.color.common_bg_color_theme));
            LatLng latLng = CalculateUtil.getLatLngFromBaiDuXY(mCurrentMember.getLat(), mCurrentMember.getLng());
            //选取图片
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.blue_bg));
            Bitmap bitmap = MapShareLocationDisplayUtil.getViewBitmap(view);
            // Reusing the tapped marker's bundle keeps the member under "marker_info" on the new
            // marker, so later taps on it still work.
            Marker overlay = (Marker) mBaiduMap.addOverlay(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .extraInfo(bundle)
                    .position(latLng));
            if (mCurrentMarker != null) {
                mCurrentMarker.remove();
            }
            mCurrentMarker = overlay;
            mMapDisplayUtil.setCurrentMarker(mCurrentMarker);
            setPopBottomWindowData();

            return true;
        }

        @Override
        public boolean onMyMapClick(LatLng latLng) {
            closeBottomPopWindow();
            return super.onMyMapClick(latLng);
        }
    }
}
