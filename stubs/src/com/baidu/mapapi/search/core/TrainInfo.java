/* Stand-in for the map SDK's TrainInfo (not served): a train of a transit step. */
package com.baidu.mapapi.search.core;

public class TrainInfo extends TransitBaseInfo {
}
