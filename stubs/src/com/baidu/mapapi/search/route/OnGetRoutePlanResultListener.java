/* Stand-in for the map SDK's OnGetRoutePlanResultListener (not served): the stand-in route search
 * plans public transport only. */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetMassTransitRouteResult(MassTransitRouteResult result);
}
