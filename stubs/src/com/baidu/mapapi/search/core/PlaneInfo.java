/* Stand-in for the map SDK's PlaneInfo (not served): a plane of a transit step. */
package com.baidu.mapapi.search.core;

public class PlaneInfo extends TransitBaseInfo {
}
