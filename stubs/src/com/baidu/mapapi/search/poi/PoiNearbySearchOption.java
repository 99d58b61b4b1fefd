/* Stand-in for the map SDK's PoiNearbySearchOption (not served). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {

    String mKeyword;
    LatLng mLocation;
    int mRadius = 1000;
    PoiSortType mSortType = PoiSortType.comprehensive;
    int mPageNum = 0;
    int mPageCapacity = 10;

    public PoiNearbySearchOption keyword(String keyword) {
        mKeyword = keyword;
        return this;
    }

    public PoiNearbySearchOption location(LatLng location) {
        mLocation = location;
        return this;
    }

    /** Metres. */
    public PoiNearbySearchOption radius(int radius) {
        mRadius = radius;
        return this;
    }

    public PoiNearbySearchOption sortType(PoiSortType sortType) {
        mSortType = sortType;
        return this;
    }

    /** From 0. */
    public PoiNearbySearchOption pageNum(int pageNum) {
        mPageNum = pageNum;
        return this;
    }

    public PoiNearbySearchOption pageCapacity(int pageCapacity) {
        mPageCapacity = pageCapacity;
        return this;
    }
}
