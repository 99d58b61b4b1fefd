/* Stand-in for the map SDK's PoiSortType (not served): comprehensive keeps the stand-in table's
 * order, distance_from_near_to_far sorts nearest first. */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive,
    distance_from_near_to_far
}
