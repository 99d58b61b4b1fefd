/* Stand-in for the map SDK's MassTransitRouteResult (not served): the routes found, null with the
 * error RESULT_NOT_FOUND. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class MassTransitRouteResult extends SearchResult {

    private final List<MassTransitRouteLine> mRouteLines;

    public MassTransitRouteResult(ERRORNO error, List<MassTransitRouteLine> routeLines) {
        super(error);
        mRouteLines = routeLines;
    }

    public List<MassTransitRouteLine> getRouteLines() {
        return mRouteLines;
    }

    public int getTotal() {
        return mRouteLines == null ? 0 : mRouteLines.size();
    }
}
