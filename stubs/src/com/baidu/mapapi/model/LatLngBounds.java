/* Stand-in for the map SDK's LatLngBounds (not served): the smallest box holding the points given to
 * its Builder. */
package com.baidu.mapapi.model;

public class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2,
                (northeast.longitude + southwest.longitude) / 2);
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    public static final class Builder {
        private double mNorth, mSouth, mEast, mWest;
        private boolean mEmpty = true;

        public Builder include(LatLng point) {
            if (mEmpty) {
                mNorth = mSouth = point.latitude;
                mEast = mWest = point.longitude;
                mEmpty = false;
            } else {
                mNorth = Math.max(mNorth, point.latitude);
                mSouth = Math.min(mSouth, point.latitude);
                mEast = Math.max(mEast, point.longitude);
                mWest = Math.min(mWest, point.longitude);
            }
            return this;
        }

        /** Needs at least one included point. */
        public LatLngBounds build() {
            if (mEmpty) {
                throw new IllegalStateException("no point included");
            }
            return new LatLngBounds(new LatLng(mNorth, mEast), new LatLng(mSouth, mWest));
        }
    }
}
