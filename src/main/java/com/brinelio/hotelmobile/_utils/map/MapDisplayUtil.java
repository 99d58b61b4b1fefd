/*
 * Routes the map's marker clicks and empty-area clicks to two overridable hooks, both of which
 * return false by default.
 */
package com.brinelio.hotelmobile._utils.map;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图点击处理：不放自己的覆盖物，把地图上任一 marker 的点击交给 onPoiClick，地图空白处的点击交给
 * onMyMapClick；zoomToSpan 移动视野。
 */
public class MapDisplayUtil extends OverlayManager {

    public MapDisplayUtil(Context context, BaiduMap baiduMap, MapView mapView) {
        super(context, baiduMap, mapView);
    }

    /**
     * No overlays of its own.
     */
    @Override
    public List<OverlayOptions> getOverlayOptions() {
        // A new empty list on each call.
        return new ArrayList<>();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The click is consumed only if onPoiClick returns true, so a subclass returns true to
        // handle it.
        return onPoiClick(marker);
    }

    /**
     * Hook for subclasses. By default the click is not consumed.
     */
    public boolean onPoiClick(Marker marker) {
        return false;
    }

    public boolean onMyMapClick(LatLng latLng) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // onMapClick returns void, so the boolean from onMyMapClick is dropped.
        onMyMapClick(latLng);
    }
}
