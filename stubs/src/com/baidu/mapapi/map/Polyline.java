/* Stand-in for the map SDK's Polyline (not served): a line through points. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {

    private List<LatLng> mPoints = new ArrayList<>();
    private int mColor;
    private int mWidth;
    private boolean mDottedLine;

    Polyline() {
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    /**
     * Accepts fewer than two points, unlike the SDK's Polyline, which throws
     * IllegalArgumentException for such a list.
     */
    public void setPoints(List<LatLng> points) {
        mPoints = new ArrayList<>(points);
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public boolean isDottedLine() {
        return mDottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        mDottedLine = dottedLine;
    }
}
