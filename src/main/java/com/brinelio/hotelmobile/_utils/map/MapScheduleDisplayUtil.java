/*
 * Draws schedule entries on a Baidu map as numbered markers and tracks which one is selected.
 * getOverlayOptions renders each entry's marker from an inflated layout into a bitmap and can join
 * the entries with a route line. onMarkerClick restores the previously selected marker to its
 * numbered style; once the clicked entry's image loads, it redraws that marker with the image, a
 * background and a shadow. mCurrentMarker is the selection state shared by the click handler and
 * the asynchronous image callback. onPoiClick, onMyMapClick and the other handlers return false
 * here so subclasses can override them.
 */
package com.brinelio.hotelmobile._utils.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.brinelio.hotelmobile.R;
import com.brinelio.hotelmobile._utils.CalculateUtil;
import com.brinelio.hotelmobile._utils.ImageLoaderUtil;
import com.brinelio.hotelmobile.bean.ScheduleInfoBean;

import java.util.ArrayList;
import java.util.List;

public class MapScheduleDisplayUtil extends OverlayManager {

    /**
     * Stays null until setData is called, and in that case getOverlayOptions returns null.
     */
    private List<ScheduleInfoBean> mBusinessLists = null;
    private Context mContext;
    private BaiduMap mBaiduMap = null;
    private MapView mMapView = null;
    private boolean isShowLine = false;
    private int mCurrentMarkerDrawable = 0;
    private Marker mCenterMarker = null;

    public static final String KEY_BUNDLE_MARKER_INFO_FROM_MAP = "marker_info";

    /**
     * The selected marker. Only onMarkerClick changes it, and it starts as null, so the first
     * click has no previous marker to restore.
     */
    private Marker mCurrentMarker = null;

    private ScheduleInfoBean mCurrentBean = null;

    public MapScheduleDisplayUtil(Context context, BaiduMap baiduMap, MapView mapView) {
        super(context, baiduMap, mapView);
        mContext = context;
        mMapView = mapView;
        mBaiduMap = baiduMap;
    }


    public void setData(List<ScheduleInfoBean> businessLists) {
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
            // The stored index is the list position and includes skipped nulls: for [A, null, B]
            // the markers show 1 and 3 and hold indexes 0 and 2.
            bundle.putInt("index", i);
            bundle.putSerializable(KEY_BUNDLE_MARKER_INFO_FROM_MAP, mBusinessLists.get(i));

            // Each entry gets a fresh view set to the unselected look, with the number and
            // category icon shown and the background, logo and shadow hidden. The view is then
            // drawn to a bitmap that becomes the marker icon.
            View markerView = LayoutInflater.from(mContext).inflate(R.layout.view_map_schedule_marker_view_select, null);
            TextView numText = (TextView) markerView.findViewById(R.id.view_map_schedule_marker_num);
            ImageView normalImg = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_normal);
            ImageView bgImg = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_bg);
            LinearLayout logoLy = (LinearLayout) markerView.findViewById(R.id.view_map_schedule_marker_logo_ly);
            ImageView logoView = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_logo);
            ImageView shadowView = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_shadow);
            // i + 1 is evaluated before the string concatenation, so entry 0 shows "1" rather than
            // "01".
            numText.setText(i + 1 + "");
            normalImg.setImageDrawable(mContext.getApplicationContext().getResources().getDrawable(getIconByClass(mBusinessLists.get(i).getClassid())));
            numText.setVisibility(View.VISIBLE);
            normalImg.setVisibility(View.VISIBLE);
            bgImg.setVisibility(View.GONE);
            logoLy.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);

            MarkerOptions option = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView)))
                    .extraInfo(bundle)
                    .position(latLng);

            options.add(option);
            latLngs.add(latLng);
        }

        //如果需要显示线
        if (isShowLine && options.size() >= 2){
            //画出路线
            PolylineOptions optionsLine = new PolylineOptions()
                    .points(latLngs)
                    .width(20)
                    .color(Color.argb(255, 58, 158, 251))
                    .zIndex(0);
            // The line needs two or more markers. A 20-pixel blue base line sits under a 4-pixel
            // white dotted line at a higher zIndex, both on the same points.
            options.add(optionsLine);
            options.add(
                    new PolylineOptions()
                            .points(latLngs)
                            .width(4)
                            .color(Color.argb(255, 255, 255, 255))
                            .dottedLine(true)
                            .zIndex(2));
        }

        return options;
    }

    public List<ScheduleInfoBean> getPoiResult() {
        return mBusinessLists;
    }

    @Override
    public final boolean onMarkerClick(final Marker marker) {
        // A marker not in mOverlayList returns false without changing the selection or calling
        // onPoiClick.
        if (!mOverlayList.contains(marker)) {
            return false;
        }


        //如果是点击当前的
        if (marker == mCurrentMarker){

            // Clicking the already selected marker again skips the restyle and the image load and
            // goes straight to onPoiClick.
            return onPoiClick(marker);
        }

        // One view serves both steps. It is first set up and rendered for the old marker, then
        // reconfigured in the load callback for the new one, so the old marker's bitmap has to be
        // taken here, before that callback runs.
        View markerView = LayoutInflater.from(mContext).inflate(R.layout.view_map_schedule_marker_view_select, null);
        TextView numText = (TextView) markerView.findViewById(R.id.view_map_schedule_marker_num);
        ImageView normalImg = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_normal);
        ImageView bgImg = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_bg);
        LinearLayout logoLy = (LinearLayout) markerView.findViewById(R.id.view_map_schedule_marker_logo_ly);
        ImageView logoView = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_logo);
        ImageView shadowView = (ImageView) markerView.findViewById(R.id.view_map_schedule_marker_shadow);

        //恢复上一个Marker的样式
        if (mCurrentMarker != null){
            // The previous marker's number and icon are rebuilt from the index and entry that
            // getOverlayOptions stored in its own Bundle.
            Bundle bundle1 = mCurrentMarker.getExtraInfo();
            ScheduleInfoBean bean = (ScheduleInfoBean) bundle1.getSerializable(KEY_BUNDLE_MARKER_INFO_FROM_MAP);
            int index1 = bundle1.getInt("index");
            numText.setText(index1 + 1 + "");
            normalImg.setImageDrawable(mContext.getApplicationContext().getResources().getDrawable(getIconByClass(bean.getClassid())));
            numText.setVisibility(View.VISIBLE);
            normalImg.setVisibility(View.VISIBLE);
            bgImg.setVisibility(View.GONE);
            logoLy.setVisibility(View.GONE);
            shadowView.setVisibility(View.GONE);

            mCurrentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getViewBitmap(markerView)));
        }

        // Set before the load starts so the callback can check whether this marker is still
        // selected when the image arrives.
        mCurrentMarker = marker;
        final Bundle bundle = marker.getExtraInfo();
        final ScheduleInfoBean bean = (ScheduleInfoBean) bundle.getSerializable(KEY_BUNDLE_MARKER_INFO_FROM_MAP);
        // index, bean and the child views are captured by the anonymous listener, which runs after
        // onMarkerClick has returned.
        final int index = bundle.getInt("index");

        //如果是从服务器请求到的Bitmap
        ImageLoader.getInstance().displayImage(bean.getImg(), logoView, ImageLoaderUtil.mImageOpts, new SimpleImageLoadingListener(){
            // Only a completed load switches to the selected style. A failed load leaves the
            // normal numbered icon. The icon is set only if this marker is still current when the
            // load finishes; if another stop was clicked in the meantime, nothing is changed.
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (mCurrentMarker != marker) {
                    return;
                }
                numText.setVisibility(View.VISIBLE);
                normalImg.setVisibility(View.GONE);
                bgImg.setVisibility(View.VISIBLE);
                logoLy.setVisibility(View.VISIBLE);
                shadowView.setVisibility(View.VISIBLE);
                numText.setText(index + 1 + "");
                // The shadow drawable comes from the entry's category code. displayImage has
                // already put the loaded image into logoView, so the rendered bitmap includes it.
                shadowView.setImageDrawable(mContext.getApplicationContext().getResources().getDrawable(OverlayManager.getShadowIconByClass(bean.getClassid())));
                Bitmap bitmap = MapBusinessListDisplayUtil.getViewBitmap(markerView);
                mCurrentMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
            }
        });



        // onPoiClick runs straight away, before the image finishes loading, and its result is what
        // this click returns.
        return onPoiClick(marker);
    }

    /**
     * Hook for subclasses; returns false by default.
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
        // Map taps go to onMyMapClick, and the marker selection is left unchanged.
        onMyMapClick(latLng);
    }

}
