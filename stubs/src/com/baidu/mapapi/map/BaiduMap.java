/* Stand-in for the map SDK's BaiduMap (not served): the map that a MapView holds. It draws nothing;
 * it keeps the overlays put on it (getOverlays, in the order added), its centre and zoom, and its
 * listeners. The map counts as loaded once its MapView is attached to a window, and then calls the
 * OnMapLoadedCallback set before. A change of centre or zoom is reported to the
 * OnMapStatusChangeListener on the main thread. Taps are made with the perform...Click methods,
 * which call the listeners as a tap on the screen would. */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.StandInMapData;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {

    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    private static final float DEFAULT_ZOOM = 12f;
    private static final int DEFAULT_WIDTH_PX = 1080;
    private static final int DEFAULT_HEIGHT_PX = 1920;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> mOverlays = new ArrayList<>();
    private MapStatus mMapStatus = new MapStatus(StandInMapData.currentLocation(), DEFAULT_ZOOM);

    private OnMarkerClickListener mMarkerClickListener;
    private OnPolylineClickListener mPolylineClickListener;
    private OnMapClickListener mMapClickListener;
    private OnMapLoadedCallback mMapLoadedCallback;
    private OnMapStatusChangeListener mMapStatusChangeListener;
    private OnMapTouchListener mMapTouchListener;

    private boolean mLoaded = false;
    private boolean mDestroyed = false;

    BaiduMap(MapView mapView) {
        mMapView = mapView;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    public final List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> overlays = new ArrayList<>();
        for (OverlayOptions option : options) {
            overlays.add(addOverlay(option));
        }
        return overlays;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.mMap = null;
    }

    /** Removes every overlay. */
    public final void clear() {
        for (Overlay overlay : mOverlays) {
            overlay.mMap = null;
        }
        mOverlays.clear();
    }

    /** Stand-in: the overlays on the map, in the order added. */
    public final List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(mOverlays));
    }

    public final MapStatus getMapStatus() {
        return mMapStatus;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus old = mMapStatus;
        int width = mMapView != null && mMapView.getWidth() > 0 ? mMapView.getWidth() : DEFAULT_WIDTH_PX;
        int height = mMapView != null && mMapView.getHeight() > 0 ? mMapView.getHeight() : DEFAULT_HEIGHT_PX;
        final MapStatus status = update.apply(old, width, height);
        mMapStatus = status;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mMapStatusChangeListener;
                if (listener == null || mDestroyed) {
                    return;
                }
                listener.onMapStatusChangeStart(old);
                listener.onMapStatusChangeStart(old, REASON_DEVELOPER_ANIMATION);
                listener.onMapStatusChange(status);
                listener.onMapStatusChangeFinish(status);
            }
        });
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public final void setOnPolylineClickListener(OnPolylineClickListener listener) {
        mPolylineClickListener = listener;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /** Called once, when the map has loaded; set it before its MapView is attached. */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mMapStatusChangeListener = listener;
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    /** Stand-in: a tap on a marker of this map; the listener's answer, false without one. */
    public final boolean performMarkerClick(Marker marker) {
        if (marker.mMap != this) {
            throw new IllegalArgumentException("the marker is not on this map");
        }
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }

    /** Stand-in: a tap on a polyline of this map. */
    public final boolean performPolylineClick(Polyline polyline) {
        if (polyline.mMap != this) {
            throw new IllegalArgumentException("the polyline is not on this map");
        }
        return mPolylineClickListener != null && mPolylineClickListener.onPolylineClick(polyline);
    }

    /** Stand-in: a tap on the map where there is no marker. */
    public final void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    /** Stand-in: a tap on a named place of the base map. */
    public final boolean performMapPoiClick(MapPoi mapPoi) {
        return mMapClickListener != null && mMapClickListener.onMapPoiClick(mapPoi);
    }

    void onTouch(MotionEvent event) {
        if (mMapTouchListener != null) {
            mMapTouchListener.onTouch(event);
        }
    }

    void onViewAttached() {
        if (mLoaded || mDestroyed) {
            return;
        }
        mLoaded = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMapLoadedCallback != null && !mDestroyed) {
                    mMapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    void destroy() {
        mDestroyed = true;
        clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
