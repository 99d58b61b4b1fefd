/* Stand-in for the map SDK's PoiSearch (not served): nearby search in the stand-in table of places
 * (com.baidu.mapapi.StandInMapData): the places within the radius whose name or address holds the
 * keyword (an empty keyword holds all), sorted as asked, cut to the asked page. Nothing found gives
 * a result whose error is RESULT_NOT_FOUND. The answer comes on the main thread. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInMapData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;
    private boolean mDestroyed = false;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    /** False when the option has no location or the search is destroyed. */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (mDestroyed || option == null || option.mLocation == null) {
            return false;
        }
        final PoiResult result = search(option);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null && !mDestroyed) {
                    mListener.onGetPoiResult(result);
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

    private static PoiResult search(PoiNearbySearchOption option) {
        List<StandInMapData.Place> places;
        if (option.mSortType == PoiSortType.distance_from_near_to_far) {
            places = StandInMapData.within(option.mLocation, option.mRadius);
        } else {
            places = new ArrayList<>();
            for (StandInMapData.Place place : StandInMapData.PLACES) {
                if (StandInMapData.distance(option.mLocation, place.location) <= option.mRadius) {
                    places.add(place);
                }
            }
        }
        String keyword = option.mKeyword == null ? "" : option.mKeyword.trim();
        List<PoiInfo> found = new ArrayList<>();
        for (StandInMapData.Place place : places) {
            if (place.name.contains(keyword) || place.address.contains(keyword)) {
                found.add(place.toPoiInfo());
            }
        }
        int capacity = Math.max(1, option.mPageCapacity);
        int totalPages = (found.size() + capacity - 1) / capacity;
        int from = option.mPageNum * capacity;
        if (found.isEmpty() || option.mPageNum < 0 || from >= found.size()) {
            return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, found.size(), option.mPageNum, totalPages);
        }
        List<PoiInfo> page = new ArrayList<>(found.subList(from, Math.min(found.size(), from + capacity)));
        return new PoiResult(SearchResult.ERRORNO.NO_ERROR, page, found.size(), option.mPageNum, totalPages);
    }
}
