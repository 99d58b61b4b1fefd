/* Stand-in for the map SDK's TransitBaseInfo (not served): the vehicle of a transit step, by name,
 * with the stations where it is boarded and left. */
package com.baidu.mapapi.search.core;

import java.io.Serializable;

public class TransitBaseInfo implements Serializable {

    private String mName;
    private String mDepartureStation;
    private String mArriveStation;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDepartureStation() {
        return mDepartureStation;
    }

    public void setDepartureStation(String departureStation) {
        mDepartureStation = departureStation;
    }

    public String getArriveStation() {
        return mArriveStation;
    }

    public void setArriveStation(String arriveStation) {
        mArriveStation = arriveStation;
    }
}
