/* Stand-in for the map SDK's PoiResult (not served): one page of the places a search found; with
 * none, error is RESULT_NOT_FOUND and getAllPoi() null. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

    private final List<PoiInfo> mPois;
    private final int mTotalPoiNum;
    private final int mCurrentPageNum;
    private final int mTotalPageNum;

    public PoiResult(ERRORNO error, List<PoiInfo> pois, int totalPoiNum, int currentPageNum, int totalPageNum) {
        super(error);
        mPois = pois;
        mTotalPoiNum = totalPoiNum;
        mCurrentPageNum = currentPageNum;
        mTotalPageNum = totalPageNum;
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }

    public int getTotalPoiNum() {
        return mTotalPoiNum;
    }

    public int getCurrentPageNum() {
        return mCurrentPageNum;
    }

    public int getTotalPageNum() {
        return mTotalPageNum;
    }
}
