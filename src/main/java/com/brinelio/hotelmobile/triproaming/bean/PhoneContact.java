/*
 * Holds name, mobile, an int type, duration and date as public fields; toString prints every
 * field, quoting name, mobile and date.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class PhoneContact {
    public String name;
    public String mobile;
    public int type;
    public String duration;
    public String date;

    @Override
    public String toString() {
        return "PhoneContact{" +
                "name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", type=" + type +
                ", duration=" + duration +
                ", date='" + date + '\'' +
                '}';
    }
}
