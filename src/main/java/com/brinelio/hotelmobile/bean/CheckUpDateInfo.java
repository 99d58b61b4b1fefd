package com.brinelio.hotelmobile.bean;

import java.io.Serializable;

/**
 * Answer of the version check: latest version name, download url and whether the update is
 * forced ("1").
 */
public class CheckUpDateInfo implements Serializable {
    private String version;
    private String app_url;
    private String force_update;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }
}
