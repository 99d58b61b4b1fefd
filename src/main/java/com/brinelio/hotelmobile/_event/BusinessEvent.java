package com.brinelio.hotelmobile._event;

import com.brinelio.hotelmobile.triproaming.utils.StringUtil;

import java.io.Serializable;

public class BusinessEvent implements Serializable {

    public final static String TYPE_BUSINESS_VIEW = "205";
    public final static String TYPE_BUSINESS_PLAY = "204";
    public final static String TYPE_BUSINESS_SHOPPING = "203";
    public final static String TYPE_BUSINESS_FOOD = "201";

    public int position;
    public String activity; //跳转地址
    public String bannner; //banner cat代码
    public String map; //地图cat代码
    public String detail;
    public String subTitle;
    public String classSubTitle;
    public String classSubId;


    /**
     * A null or empty type sets all five fields to "", but a code not listed below skips every
     * case and leaves them null. Callers must handle both. classSubTitle, classSubId and position
     * are never set here.
     */
    public static BusinessEvent getBusinessEvent(String type){
        BusinessEvent businessClass = new BusinessEvent();
        if(StringUtil.isEmpty(type)){
            businessClass.activity = "";
            businessClass.bannner = "";
            businessClass.map = "";
            businessClass.detail = "";
            businessClass.subTitle = "";
            return businessClass;
        }
        // Matching uses String.equals, so "0205" or " 205" would not hit TYPE_BUSINESS_VIEW.
        switch (type){
            case TYPE_BUSINESS_VIEW: {
                businessClass.activity = "Viewspotlist";
                businessClass.bannner = "banner_viewspotlist";
                businessClass.map = "map_viewspotlist";
                businessClass.detail = "item_viewspotlist";
                businessClass.subTitle = "subclasss_viewspotlist";
            }break;
            case TYPE_BUSINESS_PLAY: {
                businessClass.activity = "Amusementlist";
                businessClass.bannner = "banner_amusementlist";
                businessClass.map = "map_amusementlist";
                businessClass.detail = "item_amusementlist";
                businessClass.subTitle = "subclass_amusementlist";
            }break;
            case TYPE_BUSINESS_SHOPPING: {
                businessClass.activity = "Shoppinglist";
                businessClass.bannner = "banner_shoppinglist";
                businessClass.map = "map_shoppinglist";
                businessClass.detail = "item_shoppinglist";
                businessClass.subTitle = "subclass_shoppinglist";
            }break;
            case TYPE_BUSINESS_FOOD: {
                businessClass.activity = "Foodlist";
                businessClass.bannner = "banner_foodlist";
                businessClass.map = "map_foodlist";
                businessClass.detail = "item_foodlist";
                businessClass.subTitle = "subclass_foodlist";
            }break;
        }

        return businessClass;
    }
}
