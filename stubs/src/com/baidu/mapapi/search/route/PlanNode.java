/* Stand-in for the map SDK's PlanNode (not served): an end of a route search, by position. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {

    private final LatLng mLocation;

    private PlanNode(LatLng location) {
        mLocation = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }

    public LatLng getLocation() {
        return mLocation;
    }
}
