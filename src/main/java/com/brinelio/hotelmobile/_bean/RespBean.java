/*
 * Reads a JSON reply's status and errmsg; getBean returns null when StringUtil.isBlank rejects the
 * input or the JSON fails to parse.
 */
package com.brinelio.hotelmobile._bean;

import com.brinelio.hotelmobile._utils.StringUtil;

import org.json.JSONObject;

/**
 * 其它请求api返回的bean
 */
public class RespBean {
    public int status;
    public String errmsg;  // 信息


    public static RespBean getBean(String data) {
        if (StringUtil.isBlank(data)) {
            return null;
        }
        try {
            RespBean resBean = new RespBean();
            JSONObject response = new JSONObject(data);
            // optInt and optString fall back to 0 and an empty string when a key is absent.
            resBean.status = response.optInt("status");
            resBean.errmsg = response.optString("errmsg");
            return resBean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
