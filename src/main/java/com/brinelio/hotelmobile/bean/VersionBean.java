/*
 * Parses a version-check JSON reply into a VersionBean, preferring the data.android block over
 * top-level values when that block exists.
 */
package com.brinelio.hotelmobile.bean;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brinelio.hotelmobile._utils.StringUtil;

import org.json.JSONObject;

/**
 * Description: 版本
 */

public class VersionBean {

    public String status;
    public String desc;
    public String url;
    public String version;
    public int versionInt;

    public static VersionBean getBean(String jsonStr) {
        if (StringUtil.isBlank(jsonStr)) return null;

        try {
            VersionBean bean = new VersionBean();
            JSONObject json = new JSONObject(jsonStr);
            bean.status = json.optString("status");
            bean.version = json.optString("v");
            bean.desc = json.optString("desc");
            bean.url = json.optString("url");

            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                JSONObject androidJson = data.optJSONObject("android");
                if (androidJson != null) {
                    // When data.android exists it replaces version, desc and url even with empty
                    // strings for missing keys. For example,
                    // {"v":"2.0","data":{"android":{"versionInt":5}}} ends with an empty version
                    // and versionInt 5. Without that block, versionInt stays 0.
                    bean.version = androidJson.optString("version");
                    bean.desc = androidJson.optString("desc");
                    bean.url = androidJson.optString("url");
                    bean.versionInt = androidJson.optInt("versionInt");
                }
            }

            return bean;
        } catch (Exception e) {
            // Any parse failure is printed, and the method then returns null.
            ThrowableExtension.printStackTrace(e);
        }


        return null;

    }
}
