/*
 * Shows where the members of a chat group are on a Baidu map and lets the user call a member or
 * get a route to one. onCreate reads the group id and an optional focus member from the extras,
 * then wires up the bottom popup, the refresh button and the map. Once the map loads, it either
 * fetches the member list right away (when a focus member was passed) or first gets one location
 * fix for the user and then fetches. The response is filtered down to members with coordinates and
 * handed to MyPoiOverlay to draw. Tapping a marker highlights it and opens the popup, and tapping
 * the map closes it. mCurrentMember and mCurrentMarker are shared by the popup, the call and route
 * buttons, and the marker handlers.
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
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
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
import com.brinelio.hotelmobile.httpresponse.BaseResponseBean;
import com.brinelio.hotelmobile.httpresponse.HttpResponseListener;
import com.brinelio.hotelmobile.utils.HotelClient;
import com.brinelio.hotelmobile.utils.NetHelper;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置共享列表地图类
 */
public class MapLocationShareListActivity extends BaseActionBarActivity implements View.OnClickListener{
	/**
	 * Bundle keys read by initIntentData: the group id is read as a String and the member info as
	 * a Parcelable GroupMember.
	 */
	public static final String KEY_BUNDLE_GROUPID 		= "group_id";
	public static final String KEY_BUNDLE_MEMBER_INFO 	= "member_info";

	private final static int ZOOM_DEFAULT = 18;

	private MapView 				mMapView     			= null;

	/**
	 * True while either popup animation is running; showBottomPopWindow and closeBottomPopWindow
	 * do nothing while it is set, so a tap cannot restart an animation halfway.
	 */
	private boolean                 mIsAnimate				= false;

	private BaiduMap 				mBaiduMap 				= null;
	private Animation 				mAnimTopIn 				= null;
	private Animation 				mAnimTopOut 			= null;
	private TextView 				mAmountInfo       		= null;
	private TextView 				mPopWindowName 			= null;
	private TextView 				mPopWindowAddr 			= null;
	private ImageView 				mPopWindowImg 			= null;
	private ImageView 				mPopWindowCall 			= null;
	private ImageView 				mPopWindowGuide 		= null;
	private ImageView 				mLBSBtn 				= null;
	private MapLocUtil 				mMapLocUtil				= null;
	private MapShareLocationDisplayUtil mMapDisplayUtil      	= null;

	/**
	 * Sent as the "groupid" form field of every member-list request.
	 */
	private String                  mGroupId 				= "";
	private String 					mCenterLat 		        = null;
    private String 					mCenterLng 		        = null;

	private View 					mPopBottomWindow 		= null;

	/**
	 * Member passed in through the extras. Whether it is null decides the startup path (fetch
	 * directly, or get the user's own fix first) and the refresh button's behaviour.
	 */
	private GroupMember				mCenterMember			= null;
	/**
	 * Member whose data fills the popup and whose phone number and coordinates the call and route
	 * buttons use; it is replaced each time a different marker is tapped.
	 */
	private GroupMember				mCurrentMember			= null;

	private Marker 					mCenterMarker 			= null;
	/**
	 * The one highlighted marker on the map; each new highlight removes the previous one before
	 * taking its place.
	 */
	private Marker 					mCurrentMarker 			= null;

	/**
	 * Point the map zooms to after the list is drawn; it comes from the focus member's coordinates
	 * or from the user's own location fix.
	 */
	private LatLng 					mCenterPoint 			= null;
	private List<GroupMember> 		mGroupMemberLists 		= new ArrayList<>();
	/**
	 * Marker for the user's own position; it is removed before a new fix adds a replacement, so at
	 * most one exists.
	 */
	private Marker 					mSeftMarker 			= null;

    private RequestLocationShareBean mLocationShareBean 	= null;

	/**
	 * 启动具体类
	 *
	 * @param postcard
	 */
	public static void startMapLocationShareListActivity(Context postcard, Bundle mapinfo) {
		// FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen; a null
		// Bundle simply starts it with no extras.
		Intent intent = new Intent();
		intent.setClass(postcard, MapLocationShareListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (mapinfo != null) {
			intent.putExtras(mapinfo);
		}
		postcard.startActivity(intent);
	}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_location_share;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initLocation, because the map-loaded callback reads mCenterMember to
		// choose its branch.
		initIntentData();
		initPopBottomWindow();
		initPopBottomWindowAnimator();
		mAmountInfo = (TextView) findViewById(R.id.map_Location_share_amount_info);
		mLBSBtn = (ImageView) findViewById(R.id.map_Location_share_mapview_lbs_ic);
		mLBSBtn.setOnClickListener(this);
        initLocation();
	}

    /**
     * Fills mGroupId, mCenterMember and the center coordinates from the extras; with no extras or
     * an empty Bundle they keep their defaults ("" and null).
     */
    private void initIntentData(){
        Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null && !bundle.isEmpty()) {
				mGroupId 							= bundle.getString(KEY_BUNDLE_GROUPID);
				mCenterMember = bundle.getParcelable(KEY_BUNDLE_MEMBER_INFO);
				if(mCenterMember != null){
					mCenterLng 						= mCenterMember.getLng();
                    mCenterLat 						= mCenterMember.getLat();
                    mCenterPoint 					= CalculateUtil.getLatLngFromBaiDuXY(mCenterLat, mCenterLng);
				}
			}
		}
    }

    private void initTitleBar(){
        setActionbarTitle(getResources().getString(R.string.map_loc_share_title_desc));
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);
    }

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

    /**
     * Sets up the map and a single-fix location client, but starts no work. Fetching or locating
     * waits for onMapLoaded, so markers and zooming are applied to a map that is ready.
     */
    private void initLocation(){
        mMapView 					= (MapView) findViewById(R.id.map_Location_share_mapview);
        mBaiduMap 					= mMapView.getMap();
        mMapLocUtil 				= new MapLocUtil(getApplicationContext());
        LocationClientOption option = mMapLocUtil.getDefaultLocationClientOption();
		option.setScanSpan(0);  // 设置零为单次定位 非0为隔一段时间请求一次
        mMapLocUtil.setLocationOption(option);
        mMapLocUtil.setLocationListener(mMapLocationListener);

		// 设置地图加载完成接口
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // With a focus member, the list is fetched right away. performClick goes through
                // onClick to handleRefreshClick, which calls requestMemberListInfo again. Without
                // one, the user's own fix comes first and its listener then fetches the list.
                if(mCenterMember != null){
                    requestMemberListInfo();
					// 初始化数据
					mLBSBtn.performClick();
                }else {
                    mMapLocUtil.start();
                }
            }
        });

        // The same overlay object handles both marker taps and map taps, so the popup's open and
        // close logic lives in MyPoiOverlay below.
        mMapDisplayUtil = new MyPoiOverlay(context, mBaiduMap, mMapView);
        mBaiduMap.setOnMarkerClickListener(mMapDisplayUtil);
		mBaiduMap.setOnMapClickListener(mMapDisplayUtil);
    }

	/**
	 * Posts the group id and sends the parsed bean to handleRequestMemberListInfo. With no network
	 * it shows the network snackbar and sends nothing; transport failures and server-reported
	 * failures get separate snackbars.
	 */
	private void requestMemberListInfo(){
        if (!NetHelper.isNetworkAvailable(context)) {
            showNetErrorView();
            return;
        }
		RequestParams params = new RequestParams();
		params.put("groupid",mGroupId);
		HotelClient.post("http://api3.travel-service.example/Chat/groups_user", params, new HttpResponseListener<RequestLocationShareBean>() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showNetErrorView();
			}

			@Override
			public void onSuccess(int statusCode,BaseResponseBean<RequestLocationShareBean> bean) {
                mLocationShareBean = bean.getDataObj(RequestLocationShareBean.class);
                handleRequestMemberListInfo();
			}

			@Override
			public void onFailed(int statusCode, String error_msg) {
				showServerErrorView();
			}

		});
	}

	/**
	 * Keeps only members that have both coordinates non-empty and non-zero, writes the visible and
	 * missing counts into mAmountInfo, and then draws. A null or empty member list shows the empty
	 * snackbar instead.
	 */
	private void handleRequestMemberListInfo(){
        if(mLocationShareBean != null && mLocationShareBean.getMember_list() != null && !mLocationShareBean.getMember_list().isEmpty()){
            mGroupMemberLists = mLocationShareBean.getMember_list();
            List<GroupMember> listData = new ArrayList<>();
			for(int i = 0; i < mGroupMemberLists.size(); i++){
				// The if-branch is empty on purpose: members with an empty coordinate, or one that
				// parses to 0, are left out of listData and counted as missing.
				if (StringUtil.isEmpty(mGroupMemberLists.get(
						i).getLat()) || (StringUtil.isEmpty( mGroupMemberLists.get(i).getLng()))
                        || (Double.parseDouble(mGroupMemberLists.get(i).getLat()) == 0 || (Double.parseDouble(mGroupMemberLists.get(i).getLng()) == 0))) {
				}else{
                    listData.add(mGroupMemberLists.get(i));
                }
			}
			// Example: 5 members, 2 without coordinates, gives desc1 + "3" + desc2 + "," + "2" +
			// desc3. If all 5 have coordinates, only the first part with "5" is shown.
			if(mGroupMemberLists.size() == listData.size()) {
                mAmountInfo.setText(getResources().getString(R.string.map_loc_share_amount_desc1)
                        + mGroupMemberLists.size() + getResources().getString(R.string.map_loc_share_amount_desc2));
            }else{
                mAmountInfo.setText(getResources().getString(R.string.map_loc_share_amount_desc1)
                        + listData.size() + getResources().getString(R.string.map_loc_share_amount_desc2)
                        +"," +(mGroupMemberLists.size() - listData.size()) + getResources().getString(R.string.map_loc_share_amount_desc3));
            }

            // mGroupMemberLists is the bean's own list object, so clearing it also empties the
            // bean's list. listData has to be a separate list built before this clear.
            mGroupMemberLists.clear();
            mGroupMemberLists.addAll(listData); // 获取有坐标的数据
			setMapviewData();
		}else{
			showEmptyView();
		}
	}

	/**
	 * Gives the filtered members to the overlay and draws them with auto-zoom. It then adds the
	 * highlighted marker for the focus member, if one was passed, and zooms to mCenterPoint.
	 */
	private void setMapviewData(){
		mMapDisplayUtil.setData(mGroupMemberLists);
		mMapDisplayUtil.addToMap(true);  // 添加到地图并且自动缩放

		if(mCenterMember != null){
			final View mMarkerSelectView = LayoutInflater.from(context).inflate(R.layout.view_map_location_share_marker_view_select,null);
			// 设置名称
			final TextView nameView = (TextView) mMarkerSelectView.findViewById(R.id.view_map_location_share_marker_name);
			final CircleImageView  mLogoView = (CircleImageView) mMarkerSelectView.findViewById(R.id.view_map_location_share_marker_logo);
			final Bundle bundle = new Bundle();
			// Stored under the same "marker_info" key that onPoiClick reads back, so tapping this
			// marker resolves to the focus member.
			bundle.putSerializable("marker_info",mCenterMember);   // 传递成员信息
			if (!StringUtil.isEmpty(
					mCenterMember.getNickname())) {
				nameView.setText(
						mCenterMember.getNickname());
			} else {
				nameView.setText(
						mCenterMember.getUsername());
			}
			nameView.setTextColor(context.getApplicationContext()
                    .getResources().getColor(R.color.common_bg_color_theme));

			if("示例用户".equals(mCenterMember.getNickname())){
				mCenterMember.setImage("http://img3.imgtn.bdimg.com/it/u=125370538,2400508706&fm=214&gp=0.jpg");
			}

            final LatLng point = CalculateUtil
                    .getLatLngFromBaiDuXY(mCenterMember.getLat(), mCenterMember.getLng());
            // If the focus member's coordinates cannot be converted, the method returns here, so
            // no highlight is added and the zoom to mCenterPoint below is also skipped.
            if(point == null) return;

			ImageLoader.getInstance().displayImage(mCenterMember.getImage(),mLogoView, ImageLoaderUtil.mImageOpts,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (loadedImage != null) mLogoView.setImageBitmap(loadedImage);
					Bitmap markerSelectViewBitmap = MapShareLocationDisplayUtil
                            .getViewBitmap(mMarkerSelectView);
					// The highlighted marker is created only after the avatar load ends (a failed
					// load keeps the placeholder), because its icon is a bitmap snapshot of the
					// inflated view, and that view must already hold the avatar.
					mCenterMarker = (Marker) mBaiduMap.addOverlay((new MarkerOptions())
							.icon(BitmapDescriptorFactory.fromBitmap(markerSelectViewBitmap))
							.extraInfo(bundle).position(point));

					// Removes any earlier highlight so only one highlighted marker exists; the
					// focus member then becomes the popup's current member.
					if (mCurrentMarker != null) {
						mCurrentMarker.remove();
					}
					mCurrentMarker = mCenterMarker;
					mCurrentMember = mCenterMember;
					mMapDisplayUtil.setCurrentMarker(mCurrentMarker);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					// A failed avatar load still goes through the completion path with a null
					// bitmap, so the highlight is built with the placeholder image.
					onLoadingComplete(imageUri, view, null);
				}
			});
		}

		// Zooms to the focus member's point or to the user's own fix, after the overlay has added
		// its markers with auto-zoom.
		if(mCenterPoint != null){
		  mMapDisplayUtil.zoomToSpan(mCenterPoint);
		}
	}

	/**
	 * Both animations take 300 ms, and the slide-in overshoots slightly. The in-animation makes
	 * the popup visible when it starts and the out-animation sets it to GONE when it ends, so the
	 * view is on screen for the whole of each animation.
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
	 * Starts the slide-in only when nothing is animating and the popup is not already visible;
	 * clearAnimation drops any finished animation first.
	 */
	private void showBottomPopWindow() {
		if (!mIsAnimate && mPopBottomWindow.getVisibility() != View.VISIBLE) {
			mPopBottomWindow.clearAnimation();
			mPopBottomWindow.startAnimation(mAnimTopIn);
		}
	}

	private void closeBottomPopWindow() {
		if (!mIsAnimate && mPopBottomWindow.getVisibility() == View.VISIBLE) {
			mPopBottomWindow.clearAnimation();
			mPopBottomWindow.startAnimation(mAnimTopOut);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.view_map_location_share_infoview_call:
				handleCallClick();
				MobclickAgent.onEvent(context, "call_livelocation");
				break;
			case R.id.view_map_location_share_infoview_guide:
				// The route runs from an unspecified start (null, null) to the current member's
				// coordinates, labelled with that member's location text.
				MapRoutePlanUtil.startRoutePlan(context, mCurrentMember.getLat(),mCurrentMember.getLng(),
						null, null,mCurrentMember.getLocation_str());
				MobclickAgent.onEvent(context, "memberguide_livelocation");
				break;
			case  R.id.map_Location_share_mapview_lbs_ic:
				handleRefreshClick();
				break;
		}
	}

	/**
	 * Asks for confirmation with the member's number in the message. On OK it builds an
	 * ACTION_CALL intent, and it starts the call only if CALL_PHONE is already granted; otherwise
	 * the OK tap ends there.
	 */
	private void handleCallClick() {  // 处理打电话
		showMessageOKCancel(getResources().getString(
				R.string.call_desc_string,
				mCurrentMember.getTel()),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:"+mCurrentMember.getTel()));
						if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						startActivity(callIntent);
					}
				});
	}

	/**
	 * Themed OK/Cancel dialog: the positive button runs okListener, and Cancel only dismisses.
	 */
	private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(new ContextThemeWrapper(context,
				R.style.AlertDialogCustom)).setMessage(message).setPositiveButton(R.string.location_share_call,
                okListener).setNegativeButton(R.string.str_bt_cancel,
                null).create().show();
	}

	/**
	 * 处理刷新按钮事件
	 */
	private void handleRefreshClick(){
		if(mCenterMember != null){
			requestMemberListInfo();  // 重新获取成员位置
		}else {
			mMapLocUtil.start();      // 定位自己
		}
	}

	/**
	 * The scan span is 0, so each start() asks for a single fix. On success it stops the client,
	 * replaces the own-position marker, stores the fix as mCenterPoint and fetches the member
	 * list. A null location changes nothing.
	 */
	MapLocationListener mMapLocationListener = new MapLocationListener() {
		@Override
		public void onSuccess(BDLocation location) {  // 定位自己成功
			mMapLocUtil.stop();

			if(location != null){
                LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
                if(mSeftMarker != null){
                    mSeftMarker.remove();
                }
                mSeftMarker = (Marker) mBaiduMap.addOverlay((new MarkerOptions())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.common_map_ic_my_location)).position(point));
                mCenterPoint = point;
				requestMemberListInfo();
			}
		}

		@Override
		public void onFail(BDLocation location) {   // 定位自己失败

			mMapLocUtil.start();   // 再次定位
		}
	};

	/**
	 * Fills the popup from mCurrentMember, using the nickname or else the username. The route and
	 * call buttons are made INVISIBLE rather than GONE when coordinates or a phone number are
	 * missing, so the layout keeps its spacing.
	 */
	private void setPopBottomWindowData() {    // 设置data
		ImageLoaderUtil.displayImg(mCurrentMember.getImage(), mPopWindowImg);

		if (!StringUtil.isEmpty(
                mCurrentMember.getNickname())) {
			mPopWindowName.setText(mCurrentMember.getNickname());
		} else {
			mPopWindowName.setText(mCurrentMember.getUsername());
		}

		mPopWindowAddr.setText("" + mCurrentMember.getLocation_str());

		if(!StringUtil.isEmpty(mCurrentMember.getLat()) && !StringUtil.isEmpty(mCurrentMember.getLng())){
			mPopWindowGuide.setVisibility(View.VISIBLE);
		}else {
			mPopWindowGuide.setVisibility(View.INVISIBLE);
		}

		if(!StringUtil.isEmpty(mCurrentMember.getTel())){
			mPopWindowCall.setVisibility(View.VISIBLE);
		}else {
			mPopWindowCall.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * All three snackbars are anchored to the refresh button.
	 */
	private void showNetErrorView(){ // 网络错误
		SnackbarUtil.showNetError(context, mLBSBtn);
	}

	private void showServerErrorView(){ // 服务端错误
		SnackbarUtil.showServerError(context, mLBSBtn);
	}

	private void showEmptyView(){ // 空页面
		SnackbarUtil.show(context, mLBSBtn, getResources().getString(R.string.map_loc_share_empty_desc));
	}

	/**
	 * Overlay that turns marker taps into a highlighted marker plus the bottom popup, and map taps
	 * into closing the popup.
	 */
	private class MyPoiOverlay extends MapShareLocationDisplayUtil {
		private Context mContext;
		public MyPoiOverlay(Context context,BaiduMap baiduMap, MapView mapView) {
			super(context,baiduMap, mapView);
			mContext = context;
		}

		@Override
		public boolean onPoiClick(Marker marker) {
			super.onPoiClick(marker);
			MobclickAgent.onEvent(context, "mapmark_livelocation");
			// Tapping the marker that is already highlighted only refreshes and reopens the popup;
			// no new marker is built.
			if(marker == mCurrentMarker){
                setPopBottomWindowData();
				showBottomPopWindow();
				return true;
			}

			final Bundle extraInfo = marker.getExtraInfo();
			// Reads the member back from the marker's "marker_info" extra and makes it current
			// before the highlight exists, so the popup below already shows this member.
			mCurrentMember = (GroupMember) extraInfo.getSerializable("marker_info");
			final GroupMember member = mCurrentMember;

			final View mMarkerSelectView = LayoutInflater.from(context).inflate(R.layout.view_map_location_share_marker_view_select,null);
			// 设置名称
			final TextView nameView = (TextView) mMarkerSelectView.findViewById(R.id.view_map_location_share_marker_name);
			final CircleImageView  mLogoView = (CircleImageView) mMarkerSelectView.findViewById(R.id.view_map_location_share_marker_logo);
			if (!StringUtil.isEmpty(
                    mCurrentMember.getNickname())) {
				nameView.setText(
                        mCurrentMember.getNickname());
			} else {
				nameView.setText(
                        mCurrentMember.getUsername());
			}
			nameView.setTextColor(context.getApplicationContext()
                    .getResources().getColor(R.color.common_bg_color_theme));

			if("示例用户".equals(mCurrentMember.getNickname())){
				mCurrentMember.setImage("http://img3.imgtn.bdimg.com/it/u=125370538,2400508706&fm=214&gp=0.jpg");
			}

            final LatLng point = CalculateUtil
                    .getLatLngFromBaiDuXY(mCurrentMember.getLat(), mCurrentMember.getLng());
			ImageLoader.getInstance().displayImage(mCurrentMember.getImage(),mLogoView, ImageLoaderUtil.mImageOpts,new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// If the user tapped another marker before this avatar finished loading,
					// mCurrentMember has changed; this stale result is dropped so an old highlight
					// cannot replace the newer one.
					if (member != mCurrentMember) return;
					if (loadedImage != null) mLogoView.setImageBitmap(loadedImage);
					Bitmap markerSelectViewBitmap = MapShareLocationDisplayUtil.getViewBitmap(mMarkerSelectView);
			 // The highlighted copy reuses the tapped marker's extraInfo. Because it then becomes
			 // mCurrentMarker, a later tap on it takes the early branch above.
			 Marker	mMarker = (Marker) mBaiduMap.addOverlay((new MarkerOptions())
							.icon(BitmapDescriptorFactory.fromBitmap(markerSelectViewBitmap))
							.extraInfo(extraInfo).position(point));

					if (mCurrentMarker != null) {
						mCurrentMarker.remove();
					}
					mCurrentMarker = mMarker;
					mMapDisplayUtil.setCurrentMarker(mCurrentMarker);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					onLoadingComplete(imageUri, view, null);
				}
			});
            // The popup opens right away, while the highlighted marker appears only after the
            // avatar load completes or fails.
            setPopBottomWindowData();
            showBottomPopWindow();
			return true;
		}

		@Override
		public boolean onMyMapClick(LatLng latLng) {
			closeBottomPopWindow();
			return super.onMyMapClick(latLng);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mMapLocUtil != null){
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
}
