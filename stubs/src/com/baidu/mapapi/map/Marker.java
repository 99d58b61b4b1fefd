/* Stand-in for the map SDK's Marker (not served): an icon at a position, with the extra info it was
 * made with. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;

    Marker() {
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
    }
}
