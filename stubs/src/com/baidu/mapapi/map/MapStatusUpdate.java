/* Stand-in for the map SDK's MapStatusUpdate (not served): a change of the map's centre and zoom,
 * made by MapStatusUpdateFactory. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.StandInMapData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;

    /** A null target keeps the centre, a NaN zoom keeps the zoom; bounds, when set, give both. */
    MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
    }

    MapStatus apply(MapStatus current, int widthPx, int heightPx) {
        if (mBounds != null) {
            return new MapStatus(mBounds.getCenter(), fitZoom(mBounds, widthPx, heightPx));
        }
        LatLng target = mTarget != null ? mTarget : current.target;
        float zoom = Float.isNaN(mZoom) ? current.zoom : clamp(mZoom);
        return new MapStatus(target, zoom);
    }

    /** The largest zoom at which the bounds fit the view (256 px Web Mercator tiles). */
    private static float fitZoom(LatLngBounds bounds, int widthPx, int heightPx) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;
        double spanX = StandInMapData.distance(new LatLng(sw.latitude, sw.longitude), new LatLng(sw.latitude, ne.longitude));
        double spanY = StandInMapData.distance(new LatLng(sw.latitude, sw.longitude), new LatLng(ne.latitude, sw.longitude));
        if (spanX < 1 && spanY < 1) {
            return MAX_ZOOM;
        }
        double metresPerPixelAtZero = 156543.03 * Math.cos(Math.toRadians(bounds.getCenter().latitude));
        double zoomX = spanX < 1 ? MAX_ZOOM : Math.log(metresPerPixelAtZero * widthPx / spanX) / Math.log(2);
        double zoomY = spanY < 1 ? MAX_ZOOM : Math.log(metresPerPixelAtZero * heightPx / spanY) / Math.log(2);
        return clamp((float) Math.floor(Math.min(zoomX, zoomY)));
    }

    private static float clamp(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
