/* Stand-in for the map SDK's CoachInfo (not served): a coach of a transit step. */
package com.baidu.mapapi.search.core;

public class CoachInfo extends TransitBaseInfo {
}
