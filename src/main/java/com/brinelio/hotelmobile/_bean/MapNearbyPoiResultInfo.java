/*
 * Pairs a Baidu map PoiInfo with a flag marking it as selected.
 */
package com.brinelio.hotelmobile._bean;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;

/**
 * 详细搜索的结果地点实体类
 */
public class MapNearbyPoiResultInfo implements Serializable {

    public PoiInfo mPoiInfo;

    public boolean isSelect;
}
