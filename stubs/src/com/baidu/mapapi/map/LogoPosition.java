/* Stand-in for the map SDK's LogoPosition (not served): where MapView puts the map maker's logo
 * (spelled as the SDK spells it). */
package com.baidu.mapapi.map;

public enum LogoPosition {
    logoPostionleftBottom,
    logoPostionRightBottom
}
