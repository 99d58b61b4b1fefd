/*
 * Groups a list of products under one type string; Gson fills the public fields directly.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

public class GoodsSeriesBean {
    public String type;
    public List<GoodsDetailBean> products;
}
