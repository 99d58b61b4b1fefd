/* Stand-in for the map SDK's BitmapDescriptor (not served): the image of a marker, kept as given,
 * a drawable resource id or a bitmap. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int mResourceId;
    private Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    /** The drawable resource id, 0 when made from a bitmap. */
    public int getResourceId() {
        return mResourceId;
    }

    /** The bitmap, null when made from a resource. */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
