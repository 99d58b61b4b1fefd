/* Stand-in for the map SDK's BusInfo (not served): a bus line and the number of stops ridden. */
package com.baidu.mapapi.search.core;

public class BusInfo extends TransitBaseInfo {

    private int mStopNum;

    public int getStopNum() {
        return mStopNum;
    }

    public void setStopNum(int stopNum) {
        mStopNum = stopNum;
    }
}
