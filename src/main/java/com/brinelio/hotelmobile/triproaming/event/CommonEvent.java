/*
 * Event object whose type string is compared against the two TYPE_ constants, with an optional
 * download file path.
 */
package com.brinelio.hotelmobile.triproaming.event;

public class CommonEvent {

    public static final String TYPE_COUPON_REFRESH = "coupon_refresh";
    public static final String TYPE_REQUEST_INSTALL_APP = "request_install_app";
    public String type;

    public CommonEvent(String type) {
        this.type = type;
    }

    /**
     * Null unless setDownloadFilePath is called after construction.
     */
    private String downloadFilePath;

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }
}
