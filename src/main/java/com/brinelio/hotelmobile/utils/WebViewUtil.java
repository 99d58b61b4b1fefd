package com.brinelio.hotelmobile.utils;

import android.webkit.WebView;

/**
 * WebView 工具类
 */
public class WebViewUtil {

    /**
     * 加载 html 片段, as UTF-8 text/html. loadDataWithBaseURL is used rather than loadData so
     * that non-ASCII text and '#' or '%' in the html are shown as they are.
     */
    public static void loadDataWithUtf8(WebView webView, String html) {
        if (webView == null) {
            return;
        }
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }
}
