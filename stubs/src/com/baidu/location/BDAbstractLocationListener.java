/* Stand-in for the location SDK's BDAbstractLocationListener (not served): receives the fixes of a
 * LocationClient. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
