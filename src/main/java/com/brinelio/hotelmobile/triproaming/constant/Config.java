/*
 * Constants, implicitly public static final: an image cache path and the WeChat Pay app settings.
 */
package com.brinelio.hotelmobile.triproaming.constant;

public interface Config {

    /**
     * 图片等缓存地址
     */
    String IMG_CACHE_PATH = "Triproaming/cache/images";

    String WXPAY_ARRSECRET = "YOUR_WXPAY_APP_SECRET";
    String WXPAY_APPID = "YOUR_WXPAY_APP_ID";
}
