/*
 * Holds only a selection flag, false until set, and can go through Java serialization.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.io.Serializable;

public class MapNearbyPoiResultInfo implements Serializable {

    public boolean isSelect;
}
