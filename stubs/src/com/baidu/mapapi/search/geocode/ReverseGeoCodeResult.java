/* Stand-in for the map SDK's ReverseGeoCodeResult (not served): the address at a position and the
 * places around it. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {

    private LatLng mLocation;
    private String mAddress;
    private List<PoiInfo> mPoiList;

    public ReverseGeoCodeResult(ERRORNO error, LatLng location, String address, List<PoiInfo> poiList) {
        super(error);
        mLocation = location;
        mAddress = address;
        mPoiList = poiList;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddress;
    }

    public List<PoiInfo> getPoiList() {
        return mPoiList;
    }
}
