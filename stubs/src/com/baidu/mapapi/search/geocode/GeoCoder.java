/* Stand-in for the map SDK's GeoCoder (not served): reverse geocoding from the stand-in table of
 * places (com.baidu.mapapi.StandInMapData). The address is that of the nearest place within
 * ADDRESS_RADIUS metres, the place list holds the places within POI_RADIUS metres, nearest first
 * (at least that nearest place);
 * with no place within ADDRESS_RADIUS the result's error is RESULT_NOT_FOUND. The answer comes on
 * the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInMapData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {

    public static final double ADDRESS_RADIUS = 2000;
    public static final double POI_RADIUS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener mListener;
    private boolean mDestroyed = false;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /** False when the option has no location or the coder is destroyed. */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mDestroyed || option == null || option.getLocation() == null) {
            return false;
        }
        final ReverseGeoCodeResult result = reverse(option.getLocation());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetReverseGeoCodeResult(result);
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

    private static ReverseGeoCodeResult reverse(LatLng location) {
        StandInMapData.Place nearest = StandInMapData.nearest(location, ADDRESS_RADIUS);
        if (nearest == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, location, null, null);
        }
        List<PoiInfo> pois = new ArrayList<>();
        for (StandInMapData.Place place : StandInMapData.within(location, POI_RADIUS)) {
            pois.add(place.toPoiInfo());
        }
        if (pois.isEmpty()) {
            pois.add(nearest.toPoiInfo());
        }
        return new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, location, nearest.address, pois);
    }
}
