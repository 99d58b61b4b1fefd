package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Recommended goods of a city (V61/Products/getSimpleTypeList); no screen reads its content.
 */
public class RecommendGoodsBean {
}
