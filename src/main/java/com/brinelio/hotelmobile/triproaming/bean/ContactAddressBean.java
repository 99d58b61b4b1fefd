package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Mutable holder with public string fields; each stays null until assigned.
 */
public class ContactAddressBean {
    public String sim;
    public String name;
    public String mobile;
    public String post_code;
    public String area;
    public String province;
    public String city;
    public String district;
    public String address;
}
