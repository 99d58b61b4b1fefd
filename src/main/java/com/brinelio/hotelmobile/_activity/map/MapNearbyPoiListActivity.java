/*
 * Lets the user pick a nearby place on a Baidu map and hand it back to the calling screen. On
 * create, a one-shot location fix centres the map and starts a reverse geocode, and the POIs it
 * returns fill the RecyclerView. If that geocode fails, a keyword nearby search around the same
 * centre fills the list instead. Panning the map repeats the reverse geocode at the new centre, so
 * the location, geocode, search and row-tap callbacks all share mCurrentLatlng, mPoiListInfos and
 * mSelectPoiInfo. Tapping a row sets the single selection, and the right action-bar button returns
 * it as the activity result.
 */
package com.brinelio.hotelmobile._activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.appbar.AppBarLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._bean.MapNearbyPoiResultInfo;
import com.brinelio.hotelmobile._interface.map.MapLocationListener;
import com.brinelio.hotelmobile._utils.map.MapDisplayUtil;
import com.brinelio.hotelmobile._utils.map.MapLocUtil;
import com.brinelio.hotelmobile.adapter.MapNearbyPoiListAdapter;
import com.brinelio.hotelmobile.utils.SnackbarUtil;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;
import com.brinelio.hotelmobile.view.common.CommonErrorView;
import com.brinelio.hotelmobile.view.common.CommonLoadingView;

import java.util.ArrayList;
import java.util.List;

public class MapNearbyPoiListActivity extends BaseActionBarActivity implements View.OnClickListener,
        OnGetPoiSearchResultListener, OnGetGeoCoderResultListener {
    private RecyclerView mRecyclerView;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private AppBarLayout mAppBarLayout;
    private ImageView mLBSBtn;

    private CommonErrorView mCommonErrorView;
    private CommonLoadingView mCommonLoadingView;

    private MapLocUtil mMapLocUtil;
    private MapDisplayUtil mMapDisplayUtil;

    /**
     * Keyword used only by the fallback nearby search in searchOilPoi; reverse-geocode results
     * ignore it.
     */
    private String mSearchKeyWord = "大厦";
    /**
     * Centre that the last reverse geocode was sent for; it is written before each request so that
     * a failed geocode can fall back to a keyword search at the same point.
     */
    private LatLng mCurrentLatlng;
    private static final int POI_SEARCH_RADIUS = 500;  // 检索半径，单位是米
    private static final int ZOOM_DEFAULT = 18;
    /**
     * Stored on every POI search callback but never read back here.
     */
    private PoiResult mPoiResult = null; //poi查询结果
    private PoiSearch mPoiSearch = null; //poi查询
    private GeoCoder mGeoSearch = null; //逆地理编码

    /**
     * Backing list shared with the adapter; both result paths clear and refill it, and its
     * emptiness decides whether a failed location or search shows the error view or leaves the old
     * rows visible.
     */
    private List<MapNearbyPoiResultInfo> mPoiListInfos = new ArrayList<>();
    private MapNearbyPoiListAdapter mAdapter;
    /**
     * The row chosen by the user; it is reset to null whenever the list is rebuilt, so a selection
     * from an older list can never be sent.
     */
    private PoiInfo mSelectPoiInfo = null;

    /**
     * The new-task flag lets a non-Activity context start this screen, and a null bundle just
     * means no extras. This launcher does not ask for a result, so the result set in
     * onActionbarRightClick only reaches a caller that starts the activity for a result.
     */
    public static void startMapNearbyPoiListActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, MapNearbyPoiListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCommonErrorView = (CommonErrorView)findViewById(R.id.map_nearby_poi_list_error_view);
        mCommonLoadingView = (CommonLoadingView)findViewById(R.id.map_nearby_poi_list_loading_view);

        // Retry path: this shows the spinner again and restarts location, and the rest of the
        // chain then runs as on first load. mMapLocUtil is already assigned by initLocation below
        // before any click can arrive.
        mCommonErrorView.setonRefreshClickListener(new CommonErrorView.onRefreshClickListener() {
            @Override
            public void onClick() {
                mCommonLoadingView.showLoadingView();
                mMapLocUtil.start();
            }
        });
        mCommonLoadingView.showLoadingView();
        initLocation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_nearby_poi_list;
    }

    @Override
    protected void initView() {
        super.initView();
        mAppBarLayout = (AppBarLayout)findViewById(R.id.business_product_list_appbar_ly);
        mLBSBtn = (ImageView)findViewById(R.id.map_nearby_poi_list_mapview_lbs_ic);
        mLBSBtn.setOnClickListener(this);

        initTitleBar();

        mRecyclerView = (RecyclerView) findViewById(R.id.map_nearby_poi_list_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    private void initTitleBar() {
        setActionbarTitle(getResources().getString(R.string.map_nearby_poi_pos));
        setActionbarLeftDrawable(R.drawable.back);

        setActionbarRightBtnText(getResources().getString(R.string.map_nearby_poi_send));
        setActionbarRightBtnTextClick(false);
    }

    /**
     * Sends the selection back as "longitude,latitude" plus the place name. For example, a POI at
     * latitude 30.2 and longitude 120.1 gives "120.1,30.2", with longitude first. With nothing
     * selected it only shows a snackbar and the screen stays open.
     */
    @Override
    protected void onActionbarRightClick(View view) {
        super.onActionbarRightClick(view);
        Intent intent = new Intent();
        if (mSelectPoiInfo != null && mSelectPoiInfo.location != null) {
            intent.putExtra("location", mSelectPoiInfo.location.longitude + "," + mSelectPoiInfo.location.latitude);
            intent.putExtra("address", mSelectPoiInfo.name);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            SnackbarUtil.show(context, mLBSBtn, getResources().getString(R.string.please_ente_a_address_null));
        }
    }

    /**
     * 初始化定位相关参数配置
     */
    private void initLocation() {
        // Builds the map, the locator, the overlay click handler and the geocoder together. The
        // location callback uses both mMapDisplayUtil and mGeoSearch, so both must exist before
        // that callback can run.
        mMapView = (MapView) findViewById(R.id.map_nearby_poi_list_mapview);
        mBaiduMap = mMapView.getMap();
        mMapLocUtil = new MapLocUtil(getApplicationContext());
        // 配置定位参数
        LocationClientOption option = mMapLocUtil.getDefaultLocationClientOption(); //默认定位参数
        // A scan span of 0 asks the location SDK for a single fix rather than periodic updates;
        // both callbacks also stop the client explicitly.
        option.setScanSpan(0);
        mMapLocUtil.setLocationOption(option);
        mMapLocUtil.setLocationListener(mMapLocationListener);
        //启动定位
        mMapLocUtil.start();

        // The overlay subclass handles both marker taps and map taps.
        mMapDisplayUtil = new MyPoiOverlay(context, mBaiduMap, mMapView);
        mBaiduMap.setOnMarkerClickListener(mMapDisplayUtil);
        mBaiduMap.setOnMapClickListener(mMapDisplayUtil);

        mGeoSearch = GeoCoder.newInstance();
        mGeoSearch.setOnGetGeoCodeResultListener(this);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            // Only the finish event is acted on. Once a pan or zoom settles, the new centre
            // replaces mCurrentLatlng and a reverse geocode there rebuilds the list, clearing any
            // selection.
            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                LatLng target = mBaiduMap.getMapStatus().target;
                mCurrentLatlng = target;
                //发起反地理编码检索
                mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption().location(target));
            }
        });

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });
    }

    /**
     * 定位SDK监听函数
     */
    MapLocationListener mMapLocationListener = new MapLocationListener() {
        // Stops the client first so that each start() call yields one fix, whether from the
        // initial load, the retry button or the locate button. A null location is ignored, which
        // leaves the loading view showing.
        @Override
        public void onSuccess(BDLocation bdLocation) {
            // 停止定位
            mMapLocUtil.stop();
            if (bdLocation != null) {
                LatLng ptCenter = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                // 记录当前中心点
                mCurrentLatlng = ptCenter;
                // 更改地图的焦点到当前定位点
                mMapDisplayUtil.zoomToSpan(ptCenter, ZOOM_DEFAULT);
                //发起反地理编码检索
                mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ptCenter));
            }
        }

        @Override
        public void onFail(BDLocation bdLocation) {
            // Stops on failure; with no list on screen the error view offers a retry.
            mMapLocUtil.stop();
            mCommonLoadingView.hideLoadingView();
            if (mPoiListInfos.isEmpty()) {
                mCommonErrorView.showServerErrorView();
            }
        }
    };

    /**
     * Fallback search: the first page only (page 0) of at most 50 keyword matches within 500 m of
     * the given point, nearest first. A null centre sends no request, so the loading view is not
     * hidden on that path.
     */
    private void searchOilPoi(LatLng latLng) {
        //构建Poi查询条件
        if (latLng != null) {
            PoiNearbySearchOption mPoiNearbySearchOption = new PoiNearbySearchOption()
                    .keyword(mSearchKeyWord)  //搜索关键字
                    .sortType(PoiSortType.distance_from_near_to_far) //设置排序类型
                    .location(latLng)    //中心点
                    .radius(POI_SEARCH_RADIUS) //设置查询范围
                    .pageNum(0) //分页编号
                    .pageCapacity(50);  //设置每页容量大小
            //发起Poi查询请求
            mPoiSearch.searchNearby(mPoiNearbySearchOption);
        }
    }

    @Override
    public void onClick(View view) {
        // The locate button restarts a one-shot fix; its success callback re-centres the map and
        // reloads the list.
        if (view.getId() == R.id.map_nearby_poi_list_mapview_lbs_ic) {
            mMapLocUtil.start();
        }
    }

    /**
     * Handles the keyword-search fallback. "Not found", a null result or an empty result only
     * shows the error view when no earlier list is on screen. Any other non-success error code
     * leaves the list and the views unchanged.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        mPoiResult = poiResult;

        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND ||
                poiResult.getAllPoi() == null || poiResult.getAllPoi().isEmpty()) {
            if (mPoiListInfos.isEmpty()) {
                mCommonLoadingView.hideLoadingView();
                mCommonErrorView.showServerErrorView();
            }
            return;
        }

        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            mPoiListInfos.clear();
            mSelectPoiInfo = null;
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            for (int i = 0; i < allPoi.size(); i++) {
                MapNearbyPoiResultInfo info = new MapNearbyPoiResultInfo();
                info.mPoiInfo = allPoi.get(i);
                info.isSelect = false;
                mPoiListInfos.add(info);
            }
            // A new adapter is built on each result rather than updating the old one, and its item
            // listener closes over the shared list.
            mAdapter = new MapNearbyPoiListAdapter(context, mPoiListInfos);
            mAdapter.setOnPoiListItemClickListener(new MapNearbyPoiListAdapter.OnPoiListItemClickListener() {
                @Override
                public void OnItemClick(int i) {
                    // Single selection: exactly the tapped index is marked and remembered. For
                    // example, tapping index 2 of 4 rows sets row 2 and clears rows 0, 1 and 3.
                    for (int j = 0; j < mPoiListInfos.size(); j++) {
                        if (j == i) {
                            mPoiListInfos.get(j).isSelect = true;
                            mSelectPoiInfo = mPoiListInfos.get(j).mPoiInfo;
                        } else {
                            mPoiListInfos.get(j).isSelect = false;
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                }
            });
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mCommonLoadingView.hideLoadingView();
            mCommonErrorView.hideErrorView();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Main result path after each location fix and each map pan.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // On a null or failed reverse geocode, or one without POIs, fall back to a keyword search
        // around the same centre, which was stored before the request.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                || reverseGeoCodeResult.getPoiList() == null) {
            searchOilPoi(mCurrentLatlng);
            return;
        }
        List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();
        reverseGeoCodeResult.getAddress();
        // A non-null but empty POI list still reaches here, which leaves an empty list with both
        // the loading and error views hidden.
        mPoiListInfos.clear();
        mSelectPoiInfo = null;
        for (int i = 0; i < poiInfoList.size(); i++) {
            MapNearbyPoiResultInfo info = new MapNearbyPoiResultInfo();
            info.mPoiInfo = poiInfoList.get(i);
            info.isSelect = false;
            mPoiListInfos.add(info);
        }
        mAdapter = new MapNearbyPoiListAdapter(context, mPoiListInfos);
        mAdapter.setOnPoiListItemClickListener(new MapNearbyPoiListAdapter.OnPoiListItemClickListener() {
            @Override
            public void OnItemClick(int i) {
                // Same single-selection rule as in onGetPoiResult: only row i ends up selected,
                // and its PoiInfo becomes what the send button returns.
                for (int j = 0; j < mPoiListInfos.size(); j++) {
                    if (j == i) {
                        mPoiListInfos.get(j).isSelect = true;
                        mSelectPoiInfo = mPoiListInfos.get(j).mPoiInfo;
                    } else {
                        mPoiListInfos.get(j).isSelect = false;
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mCommonLoadingView.hideLoadingView();
        mCommonErrorView.hideErrorView();
    }

    /**
     * Used as the map's marker and map click listener.
     */
    private class MyPoiOverlay extends MapDisplayUtil {

        private Context mContext;
        public MyPoiOverlay(Context context, BaiduMap baiduMap, MapView mapView) {
            super(context, baiduMap, mapView);
            mContext = context;
        }

        @Override
        public boolean onPoiClick(Marker marker) {
            super.onPoiClick(marker);
            return true;
        }

        @Override
        public boolean onMyMapClick(LatLng latLng) {
            return super.onMyMapClick(latLng);

        }
    }

    /**
     * The locate listener is unregistered before stop so that no callback reaches this activity
     * after destruction; the searches and the map are released afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapLocUtil != null) {
            mMapLocUtil.unregisterListener(); //注销定位监听
            mMapLocUtil.stop();
        }
        mGeoSearch.destroy();
        mPoiSearch.destroy();
        mMapView.onDestroy();
    }
    @Override
    protected void onResume() {
        // The Baidu MapView has to receive the activity's resume and pause events to manage its
        // rendering.
        super.onResume();
        mMapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }


}
