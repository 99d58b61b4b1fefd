package com.brinelio.hotelmobile._bean;

import com.brinelio.hotelmobile._utils.StringUtil;
import com.brinelio.hotelmobile.bean.ContentBean;

import org.json.JSONObject;

public class ZanBean extends ContentBean{

    public int status;
    public String like;


    /**
     * Returns null for blank or unparsable input; keys missing from the JSON become status 0 and
     * like "".
     */
    public static ZanBean getBean(String str){
        if (StringUtil.isBlank(str)) {
            return null;
        }
        try {
            ZanBean bean = new ZanBean();
            JSONObject json = new JSONObject(str);
            bean.status = json.optInt("status");
            bean.like = json.optString("like");
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


}
