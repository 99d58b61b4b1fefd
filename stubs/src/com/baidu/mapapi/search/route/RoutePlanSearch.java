/* Stand-in for the map SDK's RoutePlanSearch (not served): plans public-transport routes between two
 * positions, on the main thread. Ends closer than WALK_ONLY_METRES give one walking route; farther
 * ones give a route per bus line of com.baidu.mapapi.StandInMapData.BUS_LINES: a walk to a stop a
 * tenth of the way along, the bus to a stop nine tenths along (a stop every STOP_METRES), a walk to
 * the end. Stops are named after the nearest place of the stand-in table. Ends at the same position
 * find nothing (RESULT_NOT_FOUND). */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInMapData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.BusInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    public static final double WALK_ONLY_METRES = 800;
    public static final double STOP_METRES = 500;
    private static final double WALK_SPEED = 1.2;   // metres per second
    private static final double BUS_SPEED = 5.0;    // metres per second
    private static final int BUS_WAIT_SECONDS = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;
    private boolean mDestroyed = false;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    /** False when an end is missing or the search is destroyed. */
    public boolean masstransitSearch(MassTransitRoutePlanOption option) {
        if (mDestroyed || option == null || option.mFrom == null || option.mTo == null
                || option.mFrom.getLocation() == null || option.mTo.getLocation() == null) {
            return false;
        }
        final MassTransitRouteResult result = plan(option.mFrom.getLocation(), option.mTo.getLocation());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetMassTransitRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        mDestroyed = true;
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    private static MassTransitRouteResult plan(LatLng from, LatLng to) {
        double straight = StandInMapData.distance(from, to);
        if (straight < 1) {
            return new MassTransitRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        }
        List<MassTransitRouteLine> lines = new ArrayList<>();
        if (straight < WALK_ONLY_METRES) {
            lines.add(line(Collections.singletonList(walk(from, to))));
        } else {
            LatLng board = along(from, to, 0.1, 0);
            LatLng alight = along(from, to, 0.9, 0);
            for (int i = 0; i < StandInMapData.BUS_LINES.length; i++) {
                // Each line bends its own way between the two stops, so the routes differ in length.
                LatLng bend = along(from, to, 0.5, (i - 1) * 0.15);
                lines.add(line(Arrays.asList(walk(from, board),
                        bus(StandInMapData.BUS_LINES[i], board, bend, alight), walk(alight, to))));
            }
        }
        return new MassTransitRouteResult(SearchResult.ERRORNO.NO_ERROR, lines);
    }

    private static MassTransitRouteLine line(List<MassTransitRouteLine.TransitStep> steps) {
        MassTransitRouteLine line = new MassTransitRouteLine();
        List<List<MassTransitRouteLine.TransitStep>> legs = new ArrayList<>();
        int distance = 0;
        int duration = 0;
        for (MassTransitRouteLine.TransitStep step : steps) {
            legs.add(new ArrayList<>(Collections.singletonList(step)));
            distance += step.getDistance();
            duration += step.getDuration();
        }
        line.setNewSteps(legs);
        line.setDistance(distance);
        line.setDuration(duration);
        return line;
    }

    private static MassTransitRouteLine.TransitStep walk(LatLng from, LatLng to) {
        MassTransitRouteLine.TransitStep step = new MassTransitRouteLine.TransitStep();
        int distance = (int) Math.round(StandInMapData.distance(from, to));
        step.setVehileType(MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK);
        step.setDistance(distance);
        step.setDuration((int) Math.round(distance / WALK_SPEED));
        step.setInstructions("步行" + distance + "米");
        step.setStartLocation(from);
        step.setEndLocation(to);
        step.setWayPoints(new ArrayList<>(Arrays.asList(from, to)));
        return step;
    }

    private static MassTransitRouteLine.TransitStep bus(String name, LatLng from, LatLng bend, LatLng to) {
        MassTransitRouteLine.TransitStep step = new MassTransitRouteLine.TransitStep();
        int distance = (int) Math.round(StandInMapData.distance(from, bend) + StandInMapData.distance(bend, to));
        int stops = Math.max(1, (int) Math.round(distance / STOP_METRES));
        BusInfo info = new BusInfo();
        info.setName(name);
        info.setStopNum(stops);
        info.setDepartureStation(stationName(from));
        info.setArriveStation(stationName(to));
        step.setVehileType(MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS);
        step.setBusInfo(info);
        step.setDistance(distance);
        step.setDuration(BUS_WAIT_SECONDS + (int) Math.round(distance / BUS_SPEED));
        step.setInstructions(info.getDepartureStation() + "乘坐" + name + "，经过" + stops + "站，到达"
                + info.getArriveStation());
        step.setStartLocation(from);
        step.setEndLocation(to);
        step.setWayPoints(new ArrayList<>(Arrays.asList(from, bend, to)));
        return step;
    }

    /** The point at fraction t of the way, moved sideways by side times the whole way's length. */
    private static LatLng along(LatLng from, LatLng to, double t, double side) {
        double dLat = to.latitude - from.latitude;
        double dLng = to.longitude - from.longitude;
        return new LatLng(from.latitude + dLat * t - dLng * side, from.longitude + dLng * t + dLat * side);
    }

    private static String stationName(LatLng point) {
        StandInMapData.Place place = StandInMapData.nearest(point, 3000);
        return (place != null ? place.name : "路口") + "站";
    }
}
