package com.brinelio.hotelmobile.triproaming.bean;

import java.io.Serializable;

public class BookCarInfoBean implements Serializable {
    public String product_id;//	string	        	产品ID
    public String text;//	    string	        	产品名称
    public String remark;//	string				备注
    public String img;//	string			        图标链接
    public String detail;
    /**
     * A string, not a number, so parse it before comparing or summing prices.
     */
    public String min_price;//	string						最低消费
}
