/* Stand-in for the map SDK's PoiDetailResult (not served): the stand-in PoiSearch makes no detail
 * search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
