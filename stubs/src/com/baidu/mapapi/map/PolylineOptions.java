/* Stand-in for the map SDK's PolylineOptions (not served). */
package com.baidu.mapapi.map;

import android.graphics.Color;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private int mColor = Color.BLACK;
    private int mWidth = 5;
    private boolean mDottedLine;
    private int mZIndex;
    private Bundle mExtraInfo;

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(int width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        mDottedLine = dottedLine;
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public PolylineOptions extraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
        return this;
    }

    /** Like the SDK, a polyline needs at least two points. */
    @Override
    Overlay createOverlay() {
        if (mPoints == null || mPoints.size() < 2) {
            throw new IllegalArgumentException("when you add a polyline, you must at least supply 2 points");
        }
        Polyline polyline = new Polyline();
        polyline.setPoints(mPoints);
        polyline.setColor(mColor);
        polyline.setWidth(mWidth);
        polyline.setDottedLine(mDottedLine);
        polyline.mZIndex = mZIndex;
        polyline.mExtraInfo = mExtraInfo;
        return polyline;
    }
}
