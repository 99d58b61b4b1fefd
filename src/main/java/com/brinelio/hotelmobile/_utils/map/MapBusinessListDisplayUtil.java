/*
 * Turns a list of business entries into Baidu map overlay options. setData supplies the list, and
 * getOverlayOptions builds one category-icon marker per non-null entry; when setShowLine is on, it
 * also adds a two-layer route line through the markers in list order. Each marker carries its list
 * index and entry in an extras Bundle so click handlers can recover them. Clicks on the center
 * marker, on the marker given to setCurrentMarker, or on any marker in mOverlayList are forwarded
 * to onPoiClick, which subclasses can override. The static helpers map category codes to drawables
 * and render a View to a Bitmap.
 */
package com.brinelio.hotelmobile._utils.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile.bean.BusinessInfoBean;
import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MapBusinessListDisplayUtil extends OverlayManager {

    /**
     * Stays null until setData is called, and in that case getOverlayOptions returns null instead
     * of an empty list.
     */
    private List<BusinessInfoBean> mBusinessLists = null;
    private Context mContext;
    private BaiduMap mBaiduMap = null;
    private MapView mMapView = null;
    private boolean isShowLine = false;
    private int mCurrentMarkerDrawable = 0;
    /**
     * Marker supplied by setCenterMarker; a click on it reaches onPoiClick even when it is not in
     * mOverlayList.
     */
    private Marker mCenterMarker = null;

    /**
     * Bundle key under which each marker stores its entry, so code reading getExtraInfo can get
     * the entry back.
     */
    public static final String KEY_BUNDLE_MARKER_INFO_FROM_MAP = "marker_info";

    private Marker mCurrentMarker = null;

    public MapBusinessListDisplayUtil(Context context, BaiduMap baiduMap, MapView mapView) {
        super(context, baiduMap, mapView);
        mContext = context;
        mMapView = mapView;
        mBaiduMap = baiduMap;
    }


    public void setData(List<BusinessInfoBean> businessLists) {
        mBusinessLists = businessLists;
    }


    public void setCenterMarker(Marker marker) {
        mCenterMarker = marker;
    }

    public void setShowLine(boolean show) {
        isShowLine = show;
    }

    @Override
    public final List<OverlayOptions> getOverlayOptions() {
        if (mBusinessLists == null){
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        List<LatLng> latLngs = new ArrayList<>();
        for (int i = 0; i < mBusinessLists.size(); i++){
            if (mBusinessLists.get(i) == null) {
                continue;
            }
            LatLng latLng = CalculateUtil.getLatLngFromBaiDuXY(mBusinessLists.get(i).getBmap_lat(), mBusinessLists.get(i).getBmap_lng());
            Bundle bundle = new Bundle();
            // The stored index is the list position and counts skipped null entries: for [A, null,
            // B] the two markers hold indexes 0 and 2.
            bundle.putInt("index", i);
            bundle.putSerializable(KEY_BUNDLE_MARKER_INFO_FROM_MAP, mBusinessLists.get(i));

            MarkerOptions option = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(getIconByClass(mBusinessLists.get(i).getClassid())))
                    .extraInfo(bundle)
                    .position(latLng);

            // options and latLngs grow together, so the line points follow the same order as the
            // markers.
            options.add(option);
            latLngs.add(latLng);
        }

        //如果需要显示线
        if (isShowLine){
            //画出路线
            if (options.size() > 2){
                // The line is drawn only when there are three or more markers. A wide blue
                // polyline at zIndex 0 sits under a thin white dotted one at zIndex 2 on the same
                // points, which gives a bordered dashed route.
                PolylineOptions optionsLine = new PolylineOptions()
                        .points(latLngs)
                        .width(20)
                        .color(Color.argb(255, 58, 158, 251))
                        .zIndex(0);
                options.add(optionsLine);
                options.add(
                        new PolylineOptions()
                                .points(latLngs)
                                .width(4)
                                .color(Color.argb(255, 255, 255, 255))
                                .dottedLine(true)
                                .zIndex(2));
            }
        }

        return options;
    }


    /**
     * Maps a category code to its marker drawable: 201 food, 203 shopping, 204 play, 205 view. Any
     * other code, such as 202, falls back to food.
     */
    public static int getIconByClass(String classid){
        switch (classid){
            case "201":
                return R.drawable.common_map_ic_marker_food;
            case "203":
                return R.drawable.common_map_ic_marker_shopping;
            case "204":
                return R.drawable.common_map_ic_marker_play;
            case "205":
                return R.drawable.common_map_ic_marker_view;
            default:
                return R.drawable.common_map_ic_marker_food;
        }
    }

    public static int getShadowIconByClass(String classid){

        // An empty code gets the play shadow, while an unknown non-empty code falls back to the
        // food shadow.
        if (StringUtil.isEmpty(classid)){
            return R.drawable.common_map_ic_marker_play_shadow;
        }

        switch (classid){
            case "201":
                return R.drawable.common_map_ic_marker_food_shadow;
            case "203":
                return R.drawable.common_map_ic_marker_shopping_shadow;
            case "204":
                return R.drawable.common_map_ic_marker_play_shadow;
            case "205":
                return R.drawable.common_map_ic_marker_view_shadow;
            default:
                return R.drawable.common_map_ic_marker_food_shadow;
        }
    }

    /**
     * Uses the same code mapping for the center marker; any code not listed returns the regular
     * food marker drawable.
     */
    public static int getCenterIconByClass(String classid){
        switch (classid){
            case "201":
                return R.drawable.common_center_food;
            case "203":
                return R.drawable.common_center_shop;
            case "204":
                return R.drawable.common_center_fun;
            case "205":
                return R.drawable.common_center_view;
            default:
                return R.drawable.common_map_ic_marker_food;
        }
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        // The center and current markers are matched by identity first, so they reach onPoiClick
        // whether or not they are in mOverlayList. Any other marker outside that list returns
        // false without calling onPoiClick.
        if (marker == mCenterMarker){
            return onPoiClick(marker);
        }
        if (mCurrentMarker == marker){
            return onPoiClick(marker);
        }
        if (!mOverlayList.contains(marker)) {
            return false;
        }



        return onPoiClick(marker);
    }

    /**
     * Hook for subclasses; its return value becomes the result of onMarkerClick, which is false
     * here.
     */
    public boolean onPoiClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    @Override
    public boolean onMapPoiClick(MapPoi mapPoi) {
        return false;
    }

    public boolean onMyMapClick(LatLng latLng){
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Plain map taps are passed to onMyMapClick, which subclasses can override.
        onMyMapClick(latLng);
    }

    public List<BusinessInfoBean> getPoiResult() {
        return mBusinessLists;
    }

    public static Bitmap getViewBitmap(View v){
        v.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its own content size, and layout then applies that
        // size. The drawing cache is therefore built at the measured width and height rather than
        // at zero.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        Bitmap cacheBmp = v.getDrawingCache();
        // Bitmap.createBitmap makes an immutable bitmap from the cache, and that bitmap is what
        // the caller gets back.
        Bitmap viewBmp = Bitmap.createBitmap(cacheBmp);

        return viewBmp;
    }

    public void setCurrentMarker(Marker marker) {
        mCurrentMarker = marker;
    }
}
