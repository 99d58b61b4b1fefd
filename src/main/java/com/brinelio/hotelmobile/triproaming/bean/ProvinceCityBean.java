/*
 * Holds a single public cityCode string and nothing else.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class ProvinceCityBean {
    public String cityCode;
}
