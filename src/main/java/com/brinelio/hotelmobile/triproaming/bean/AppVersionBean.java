/*
 * Gson bean whose field names are the JSON keys themselves, including force_update with its
 * underscore.
 */
package com.brinelio.hotelmobile.triproaming.bean;

/**
 * Latest app version: version name, change description, download url and the force flag ("1" forces
 * the update).
 */
public class AppVersionBean {
    private String version;
    private String description;
    private String url;
    /**
     * Kept as a String, so "1" must be compared with equals, not as a number.
     */
    private String force_update;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }
}
