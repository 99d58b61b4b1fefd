package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a transit route: the start, a step or the end. Built on the phone from the route
 * plan, not parsed from the server. type: 5 walk, 11 drive, 2 plane, other values a bus or
 * rail line; subStationList is null unless set.
 */
public class BusDetailListInfo implements Serializable {
    private int type;
    private String name;
    private String distance;
    private String duration;
    private String stationCount; // number of stops, as text
    private List<String> subStationList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getStationCount() {
        return stationCount;
    }

    public void setStationCount(String stationCount) {
        this.stationCount = stationCount;
    }

    public List<String> getSubStationList() {
        return subStationList;
    }

    public void setSubStationList(List<String> subStationList) {
        this.subStationList = subStationList;
    }
}
