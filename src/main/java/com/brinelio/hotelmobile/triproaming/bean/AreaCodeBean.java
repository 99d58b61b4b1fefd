/*
 * Holds an area value and a name as public fields, and toString prints both.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class AreaCodeBean {
    public String area;
    public String name;

    @Override
    public String toString() {
        return "AreaCodeBean{" +
                "area ='" + area + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
