/*
 * Shows the details of one mass-transit route passed in through the launching Intent's extras. The
 * screen has three parts: a header with description, total duration and distance; an expandable
 * list with one row per step; and a map container that draws the route. onCreate reads the extras,
 * binds the views and fills the header. It then builds mBusDetailInfos through initData and
 * getBusDetailListInfo and hands the list to the adapter. The route overlay is drawn when the map
 * finishes loading and again on certain clicks. The isShowMap and isFirst flags, changed in
 * onClick, decide whether the map container is visible and whether the overlay is rebuilt.
 */
package com.brinelio.hotelmobile._activity.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._activity.BaseActionBarActivity;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile._utils.map.OverlayManager;
import com.brinelio.hotelmobile._utils.map.RouteMassTransitOverlay;
import com.brinelio.hotelmobile.adapter.MapRouteBusDetailListAdapter;
import com.brinelio.hotelmobile.bean.BusDetailListInfo;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MapRouteBusDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * 地图组件
     */
    private MapView mMapView = null;
    private BaiduMap mBaidumap = null;

    /**
     * Overlay管理
     */
    private OverlayManager routeOverlay = null;
    /**
     * The route on display, read from the "bus_detail" extra; the header, every step row and the
     * overlay all come from it, so it must be set before initData or showMapViewNew runs.
     */
    private MassTransitRouteLine mMassTransitRouteLine = null;

    private String mCurrentCity = ""; //当前城市
    /**
     * Label for the first list row; onCreate overwrites it with the "start" extra whenever an
     * Intent is present.
     */
    private String mStartAddrStr = "当前位置"; //起始位置
    private String mEndAddrStr; //终点位置

    /**
     * Set from the "isSame" extra; initData uses it to choose how many steps per group become
     * rows, and showMapViewNew passes it to the overlay.
     */
    private boolean isSameCity = true; // 两个城市是否相同

    /**
     * 公交详细信息
     */
    private boolean isShowMap = false;
    private TextView mHeadDesc;
    private TextView mHeadDuration;
    private TextView mHeadDistance;
    private TextView mHeadMap;
    private RelativeLayout mMapViewRy;
    private ExpandableListView mListView;
    private ImageView mLbsBtn;

    private MapRouteBusDetailListAdapter mAdapter;
    /**
     * Rows in display order: a start row, one row per chosen step, then an end row. initData fills
     * it before the adapter is built over it.
     */
    private List<BusDetailListInfo> mBusDetailInfos = new ArrayList<>();

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this screen. The bundle is expected
     * to carry "bus_detail", "isSame", "city", "start", "end" and "desc", which onCreate reads.
     */
    public static void startMapRouteBusDetailActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, MapRouteBusDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_bus_route_detail;
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String desc = "";
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            mMassTransitRouteLine = bundle.getParcelable("bus_detail");
            isSameCity = bundle.getBoolean("isSame");
            mCurrentCity = bundle.getString("city");
            mStartAddrStr = bundle.getString("start");
            mEndAddrStr = bundle.getString("end");
            desc = bundle.getString("desc");
        }

        mHeadDesc = (TextView) findViewById(R.id.map_bus_route_line_detail_desc);
        mHeadDuration = (TextView) findViewById(R.id.map_bus_route_line_detail_duration);
        mHeadDistance = (TextView) findViewById(R.id.map_bus_route_line_detail_distance);
        mHeadMap = (TextView) findViewById(R.id.map_bus_route_line_detail_map);
        // Both the header map label and the location button route their taps to onClick below.
        mHeadMap.setOnClickListener(this);

        mMapViewRy = (RelativeLayout) findViewById(R.id.map_bus_route_line_detail_mapview_ry);
        mLbsBtn = (ImageView) findViewById(R.id.map_bus_route_line_detail_mapview_lbs);
        mLbsBtn.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.map_bus_route_line_detail_mapview);
        // Scale and zoom controls are hidden and the map logo is moved to the bottom-right corner.
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.setLogoPosition(LogoPosition.logoPostionRightBottom);
        mBaidumap = mMapView.getMap();

        mListView = (ExpandableListView) findViewById(R.id.map_bus_route_line_detail_list);

        setActionbarTitle("公交线路详情");
        setActionbarLeftDrawable(R.drawable.back);
        setActionbarRightClickable(false);

        // Both header values are formatted by CalculateUtil helpers from the route line's duration
        // and distance.
        String duration = CalculateUtil.getDurationBySeconds(mMassTransitRouteLine.getDuration());
        String distance = CalculateUtil.getDistanceByM(mMassTransitRouteLine.getDistance());
        mHeadDesc.setText(desc + "");
        mHeadDuration.setText(duration + "");
        mHeadDistance.setText(distance + "");

        // Must run before the adapter is created, so the adapter sees the filled row list.
        initData();

        // 初始化适配器
        mAdapter = new MapRouteBusDetailListAdapter(context, mBusDetailInfos);
        mListView.setAdapter(mAdapter);

        // 初始化地图参数
        mBaidumap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                showMapViewNew(isShowMap ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Sets the container visibility, then builds a new overlay and registers it as the marker
     * click listener. clear() runs before addToMap so that repeated calls replace the previous
     * drawing rather than stacking on it. zoomToSpan then fits the camera to the route.
     */
    private void showMapViewNew(int visibility) {
        mMapViewRy.setVisibility(visibility);
        MyRouteMassTransitOverlay overlay = new MyRouteMassTransitOverlay(context, mBaidumap);
        mBaidumap.setOnMarkerClickListener(overlay);
        routeOverlay = overlay;
        overlay.setData(mMassTransitRouteLine);
        overlay.setSameCity(isSameCity);
        mBaidumap.clear();
        overlay.addToMap(true);
        overlay.zoomToSpan();
    }

    private void hideMapView() {
        mMapViewRy.setVisibility(View.GONE);
    }

    private void showMapView() {
        mMapViewRy.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the first header tap rebuild the overlay; later taps only toggle the container's
     * visibility.
     */
    private boolean isFirst = true;

    @Override
    public void onClick(View v) {
        // Trace from the start state: a first tap on the header label calls showMapViewNew and
        // sets the label to 查看列表. A second tap hides the container and shows 查看地图. A third tap
        // only calls showMapView.
        switch (v.getId()) {
            case R.id.map_bus_route_line_detail_map: {
                if (isShowMap) {
                    hideMapView();
                    isShowMap = false;
                    mHeadMap.setText("查看地图");
                } else {
                    if (isFirst) {
                        showMapViewNew(View.VISIBLE);
                        isFirst = false;
                    } else {
                        showMapView();
                    }
                    mHeadMap.setText("查看列表");
                    isShowMap = true;
                }
            }
            break;
            case R.id.map_bus_route_line_detail_mapview_lbs: {
                // Redraws the overlay and re-zooms to the whole route every time. It makes the
                // container visible without touching isShowMap or the label.
                showMapViewNew(View.VISIBLE);
            }
            break;
            default:
                break;
        }
    }

    private void initData() {
        // The route's steps come grouped into inner lists; each outer entry is one group.
        List<List<MassTransitRouteLine.TransitStep>> newSteps = mMassTransitRouteLine.getNewSteps();

        {
            // The start row carries only a name, with no type, distance or duration.
            BusDetailListInfo busDetailListInfo = new BusDetailListInfo();
            busDetailListInfo.setName(mStartAddrStr);
            mBusDetailInfos.add(busDetailListInfo);
        }
        // Example with groups [[a,b],[c]]: in the same city the rows are start, a, c, end.
        // Otherwise every step is listed: start, a, b, c, end.
        if (isSameCity) {
            for (int i = 0; i < newSteps.size(); i++) {
                BusDetailListInfo busDetailListInfo = new BusDetailListInfo();
                MassTransitRouteLine.TransitStep transitStep = newSteps.get(i).get(0);

                busDetailListInfo = getBusDetailListInfo(transitStep);

                mBusDetailInfos.add(busDetailListInfo);
            }
        } else {
            for (int i = 0; i < newSteps.size(); i++) {
                for (int j = 0; j < newSteps.get(i).size(); j++) {
                    MassTransitRouteLine.TransitStep transitStep = newSteps.get(i).get(j);

                    BusDetailListInfo busDetailListInfo = getBusDetailListInfo(transitStep);

                    mBusDetailInfos.add(busDetailListInfo);
                }
            }
        }

        {
            // The end row, like the start row, carries only the destination name.
            BusDetailListInfo busDetailListInfo = new BusDetailListInfo();
            busDetailListInfo.setName(mEndAddrStr);
            mBusDetailInfos.add(busDetailListInfo);
        }
    }

    /**
     * For a train, coach, bus or plane step whose vehicle name is non-empty, returns that name
     * followed by " > ". Every other case returns an empty string.
     */
    private String getDesc(MassTransitRouteLine.TransitStep transitStep) {
        String str = "";
        MassTransitRouteLine.TransitStep.StepVehicleInfoType vehileType = transitStep.getVehileType();
        if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN) {
            if (!StringUtil.isEmpty(transitStep.getTrainInfo().getName())) {
                str += transitStep.getTrainInfo().getName() + " > ";
            }
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_COACH) {
            if (!StringUtil.isEmpty(transitStep.getCoachInfo().getName())) {
                str += transitStep.getCoachInfo().getName() + " > ";
            }
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {
            if (!StringUtil.isEmpty(transitStep.getBusInfo().getName())) {
                str += transitStep.getBusInfo().getName() + " > ";
            }
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_PLANE) {
            if (!StringUtil.isEmpty(transitStep.getPlaneInfo().getName())) {
                str += transitStep.getPlaneInfo().getName() + " > ";
            }
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Turns one step into a list row. The vehicle type sets the type code: train 1, plane 2, bus
     * 3, walk 5, coach 6, and 11 for anything else. Distance and duration are formatted from the
     * step's own values for every type.
     */
    private BusDetailListInfo getBusDetailListInfo(MassTransitRouteLine.TransitStep transitStep) {
        BusDetailListInfo busDetailListInfo = new BusDetailListInfo();
        String name = "";
        String stationCount = "";
        int traffic = 11;
        MassTransitRouteLine.TransitStep.StepVehicleInfoType vehileType = transitStep.getVehileType();
        int durationValue = transitStep.getDuration();
        String duration = CalculateUtil.getDurationBySeconds(durationValue);
        int distanceValue = transitStep.getDistance();
        String distance = CalculateUtil.getDistanceByM(distanceValue);
        if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN) {
            traffic = 1;
            StringUtil.isEmpty(transitStep.getTrainInfo().getName());
            // Train, coach and bus rows take their name from the step's instruction text.
            name = transitStep.getInstructions();
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_COACH) {
            traffic = 6;
            StringUtil.isEmpty(transitStep.getCoachInfo().getName());
            name = transitStep.getInstructions();
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {
            traffic = 3;
            StringUtil.isEmpty(transitStep.getBusInfo().getName());
            name = transitStep.getInstructions();
            // The stop count is filled only when it is positive: 7 stops gives "7", while 0 leaves
            // the field empty.
            if (transitStep.getBusInfo().getStopNum() > 0) {
                stationCount += transitStep.getBusInfo().getStopNum();
            }
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {
            traffic = 5;
            // Walking rows build their own text from the formatted distance and duration instead
            // of using the instructions.
            name = "步行" + distance + " 约" + duration;
        } else if (vehileType == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_PLANE) {
            traffic = 2;
            // A plane row keeps an empty name when the plane name is empty.
            name = StringUtil.isEmpty(transitStep.getPlaneInfo().getName()) ? "" : transitStep.getInstructions();
        } else {
            traffic = 11;
            name = "驾车";
        }

        busDetailListInfo.setType(traffic);
        busDetailListInfo.setDistance(distance);
        busDetailListInfo.setDuration(duration);
        busDetailListInfo.setName(name);
        busDetailListInfo.setStationCount(stationCount);
        return busDetailListInfo;
    }

    /**
     * Adds no overrides, so it behaves exactly as RouteMassTransitOverlay does.
     */
    private class MyRouteMassTransitOverlay extends RouteMassTransitOverlay {

        public MyRouteMassTransitOverlay(Context context, BaiduMap baiduMap) {
            super(context, baiduMap);
        }
    }

    @Override
    protected void onPause() {
        // The activity passes its pause, resume and destroy calls on to the MapView, so the map
        // follows the activity's lifecycle.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }
}
