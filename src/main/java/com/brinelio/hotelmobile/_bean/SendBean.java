/*
 * Parses a JSON reply carrying status, info, imgurl and fileurl into a ContentBean subclass.
 */
package com.brinelio.hotelmobile._bean;

import com.brinelio.hotelmobile._utils.StringUtil;
import com.brinelio.hotelmobile.bean.ContentBean;

import org.json.JSONObject;

public class SendBean extends ContentBean {
    public int status;
    public String info; // 信息
    public String imgurl;
    public String fileurl;


    /**
     * Returns null for blank input or unparseable JSON; missing keys give 0 or an empty string.
     * Fields inherited from ContentBean are not set here.
     */
    public static SendBean getBean(String data) {
        if (StringUtil.isBlank(data)) {
            return null;
        }
        try {
            SendBean resBean = new SendBean();
            JSONObject response = new JSONObject(data);
            resBean.status = response.optInt("status");
            resBean.info = response.optString("info");
            resBean.imgurl = response.optString("imgurl");
            resBean.fileurl = response.optString("fileurl");
            return resBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
