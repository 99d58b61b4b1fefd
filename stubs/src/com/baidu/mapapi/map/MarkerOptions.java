/* Stand-in for the map SDK's MarkerOptions (not served). */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private Bundle mExtraInfo;
    private int mZIndex;
    private boolean mVisible = true;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public MarkerOptions extraInfo(Bundle extraInfo) {
        mExtraInfo = extraInfo;
        return this;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        mVisible = visible;
        return this;
    }

    /** Like the SDK, a marker needs a position and an icon. */
    @Override
    Overlay createOverlay() {
        if (mPosition == null) {
            throw new IllegalArgumentException("when you add a marker, you must set its position");
        }
        if (mIcon == null) {
            throw new IllegalArgumentException("when you add a marker, you must set its icon");
        }
        Marker marker = new Marker();
        marker.setPosition(mPosition);
        marker.setIcon(mIcon);
        marker.mExtraInfo = mExtraInfo;
        marker.mZIndex = mZIndex;
        marker.mVisible = mVisible;
        return marker;
    }
}
