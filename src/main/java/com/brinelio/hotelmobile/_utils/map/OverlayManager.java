package com.brinelio.hotelmobile._utils.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 覆盖物管理基类：子类由 getOverlayOptions() 给出覆盖物，addToMap 放到地图上（替换上一次放的），
 * removeFromMap 拿掉，zoomToSpan 按这些覆盖物调整地图视野。
 * It is also the map's click listener; subclasses decide what a marker click does.
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnPolylineClickListener, BaiduMap.OnMapClickListener {

    // Private on purpose: the activities' inner subclasses read their own fields of the same names.
    private BaiduMap mMap;

    /**
     * The overlays this manager has put on the map, in the order of getOverlayOptions().
     */
    protected List<Overlay> mOverlayList = new ArrayList<>();

    public OverlayManager(Context context, BaiduMap baiduMap, MapView mapView) {
        mMap = baiduMap;
    }

    public OverlayManager(Context context, BaiduMap baiduMap) {
        this(context, baiduMap, null);
    }

    /**
     * The overlays to put on the map; null puts none.
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * Removes what this manager put on the map before, adds getOverlayOptions(), and with autoZoom
     * fits the map to them (zoomToSpan()).
     */
    public final void addToMap(boolean autoZoom) {
        if (mMap == null) {
            return;
        }
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                mOverlayList.add(mMap.addOverlay(option));
            }
        }
        if (autoZoom) {
            zoomToSpan();
        }
    }

    /**
     * Removes this manager's overlays; the map's other overlays stay.
     */
    public final void removeFromMap() {
        for (Overlay overlay : mOverlayList) {
            overlay.remove();
        }
        mOverlayList.clear();
    }

    /**
     * Fits the map to this manager's markers and lines. Does nothing without any.
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (includeOverlays(builder) && mMap != null) {
            mMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
    }

    /**
     * Centres the map on the middle of this manager's markers and lines at the given zoom level;
     * without any, only the zoom changes.
     */
    public void zoomToSpan(float zoom) {
        if (mMap == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (includeOverlays(builder)) {
            mMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(builder.build().getCenter(), zoom));
        } else {
            mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        }
    }

    /**
     * Centres the map on center, zoomed out as far as needed to show this manager's markers and
     * lines around it; without any, only the centre changes.
     */
    public void zoomToSpan(LatLng center) {
        if (mMap == null || center == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> points = new ArrayList<>();
        collectPoints(points);
        if (points.isEmpty()) {
            mMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
            return;
        }
        builder.include(center);
        for (LatLng point : points) {
            // Each point and its mirror image through the centre, so the centre stays the middle.
            builder.include(point);
            builder.include(new LatLng(2 * center.latitude - point.latitude, 2 * center.longitude - point.longitude));
        }
        mMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Centres the map on center at the given zoom level; a null center only changes the zoom.
     */
    public void zoomToSpan(LatLng center, float zoom) {
        if (mMap == null) {
            return;
        }
        if (center == null) {
            mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
        } else {
            mMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
        }
    }

    private boolean includeOverlays(LatLngBounds.Builder builder) {
        List<LatLng> points = new ArrayList<>();
        collectPoints(points);
        for (LatLng point : points) {
            builder.include(point);
        }
        return !points.isEmpty();
    }

    private void collectPoints(List<LatLng> points) {
        for (Overlay overlay : mOverlayList) {
            if (overlay instanceof Marker) {
                points.add(((Marker) overlay).getPosition());
            } else if (overlay instanceof Polyline) {
                points.addAll(((Polyline) overlay).getPoints());
            }
        }
    }

    /**
     * Marker drawable by business class id (201 food, 203 shopping, 204 play, 205 view); the same
     * as MapBusinessListDisplayUtil.getIconByClass.
     */
    public static int getIconByClass(String classid) {
        return MapBusinessListDisplayUtil.getIconByClass(classid);
    }

    /**
     * Marker shadow drawable by business class id; the same as
     * MapBusinessListDisplayUtil.getShadowIconByClass.
     */
    public static int getShadowIconByClass(String classid) {
        return MapBusinessListDisplayUtil.getShadowIconByClass(classid);
    }

    /**
     * The view drawn into a bitmap for a marker icon; the same as
     * MapBusinessListDisplayUtil.getViewBitmap.
     */
    public static Bitmap getViewBitmap(View v) {
        return MapBusinessListDisplayUtil.getViewBitmap(v);
    }

    @Override
    public abstract boolean onMarkerClick(Marker marker);

    /**
     * Not consumed by default.
     */
    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * Not consumed by default.
     */
    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }
}
