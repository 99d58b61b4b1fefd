/* Stand-in for the map SDK's OverlayOptions (not served): what BaiduMap.addOverlay makes an
 * Overlay from. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
