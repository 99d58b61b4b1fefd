/* Stand-in for the map SDK's PoiIndoorResult (not served): the stand-in PoiSearch makes no indoor
 * search. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
