/* Stand-in for the map SDK's PoiInfo (not served): one place found by a search. */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

public class PoiInfo implements Serializable {

    public String uid;
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
