/*
 * The route is read only when getOverlayOptions runs, which the base class's addToMap does, so
 * setData and setSameCity must be called before addToMap for their values to show. The options
 * list is built step by step: each step adds its line and then, from the second step on, its node
 * marker, and the start and end markers come last. Lines get z-index 0 and markers 10, so markers
 * draw over lines. Clicks on these markers are passed on, not handled here.
 */
package com.brinelio.hotelmobile._utils.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.brinelio.hotelmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交路线覆盖物：起点、终点、每一步的起点各一个 marker，每一步一条线（步行为虚线）。
 * In the same city only the first step of each leg is drawn, as the detail list shows them;
 * between cities every step is drawn.
 */
public class RouteMassTransitOverlay extends OverlayManager {

    /**
     * Every vehicle type other than walking uses the ride colour: a solid blue line and the bus
     * node icon.
     */
    private static final int COLOR_RIDE = Color.argb(255, 58, 158, 251);
    private static final int COLOR_WALK = Color.argb(255, 88, 203, 116);

    private MassTransitRouteLine mRouteLine = null;
    /**
     * Defaults to true, so only the first step of each leg is drawn unless setSameCity(false) is
     * called first.
     */
    private boolean mSameCity = true;

    public RouteMassTransitOverlay(Context context, BaiduMap baiduMap) {
        super(context, baiduMap);
    }

    public void setData(MassTransitRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    public void setSameCity(boolean sameCity) {
        mSameCity = sameCity;
    }

    /**
     * Null without a route. A route without steps gives no overlays.
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        if (mRouteLine == null) {
            return null;
        }
        List<MassTransitRouteLine.TransitStep> steps = new ArrayList<>();
        // getNewSteps groups the steps by leg. A null list adds nothing, and null or empty legs
        // are skipped, so steps may end up empty.
        List<List<MassTransitRouteLine.TransitStep>> newSteps = mRouteLine.getNewSteps();
        if (newSteps != null) {
            for (List<MassTransitRouteLine.TransitStep> leg : newSteps) {
                if (leg == null || leg.isEmpty()) {
                    continue;
                }
                if (mSameCity) {
                    steps.add(leg.get(0));
                } else {
                    steps.addAll(leg);
                }
            }
        }

        List<OverlayOptions> options = new ArrayList<>();
        if (steps.isEmpty()) {
            // With no steps the list is empty, not null, which also keeps steps.get(0) below from
            // being reached.
            return options;
        }
        for (int i = 0; i < steps.size(); i++) {
            MassTransitRouteLine.TransitStep step = steps.get(i);
            // This one flag picks the line colour, the dotted style and the node icon.
            boolean walk = step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK;

            List<LatLng> points = new ArrayList<>();
            // Way points are used when there are at least two. Otherwise the line falls back to a
            // straight segment from the step's start to its end. With neither, the step gets no
            // line but can still get a node marker.
            if (step.getWayPoints() != null && step.getWayPoints().size() >= 2) {
                points.addAll(step.getWayPoints());
            } else if (step.getStartLocation() != null && step.getEndLocation() != null) {
                points.add(step.getStartLocation());
                points.add(step.getEndLocation());
            }
            if (points.size() >= 2) {
                options.add(new PolylineOptions()
                        .points(points)
                        .width(10)
                        .color(walk ? COLOR_WALK : COLOR_RIDE)
                        .dottedLine(walk)
                        .zIndex(0));
            }

            // The first step starts at the start marker, so it needs no node marker of its own.
            if (i > 0 && step.getStartLocation() != null) {
                Bundle bundle = new Bundle();
                // "index" is the position in the flattened steps list, not in the route's legs.
                // For example, same-city legs [[a, b], [c]] give steps [a, c], so c is index 1.
                bundle.putInt("index", i);
                options.add(new MarkerOptions()
                        .position(step.getStartLocation())
                        .icon(BitmapDescriptorFactory.fromResource(walk ? R.drawable.map_route_plan_list_walk : R.drawable.map_route_plan_list_bus))
                        .extraInfo(bundle)
                        .zIndex(10));
            }
        }

        // The start comes from the first drawn step and the end from the last drawn step. In
        // same-city mode that last step is the first step of the last leg.
        LatLng start = steps.get(0).getStartLocation();
        LatLng end = steps.get(steps.size() - 1).getEndLocation();
        if (start != null) {
            options.add(new MarkerOptions()
                    .position(start)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_route_plan_ic_start))
                    .zIndex(10));
        }
        if (end != null) {
            options.add(new MarkerOptions()
                    .position(end)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.end_place))
                    .zIndex(10));
        }
        return options;
    }

    /**
     * The route's markers show no more on a click; the click is not consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
