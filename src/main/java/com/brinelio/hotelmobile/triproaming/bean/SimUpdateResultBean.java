/*
 * Holds a SIM update response: a coupon URL and a list of message strings.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

public class SimUpdateResultBean {

    public String coupon_url;
    public List<String> msg;
}
