package com.brinelio.hotelmobile.triproaming.bean;

import java.io.Serializable;

/**
 * One SIM card of the user: number, tag name, default flag ("1"), latest plan, recharge and
 * management pages; isVisibleAll is screen state only.
 */
public class SimCardBean implements Serializable {
    private String sim_number;
    private String name;
    private String is_default;
    private String recent_plan;
    private String charge_url;
    private String management_url;
    private String channel_id;

    /**
     * Whether the whole number is shown; not part of the JSON.
     */
    public transient boolean isVisibleAll;

    public String getSim_number() {
        return sim_number;
    }

    public void setSim_number(String sim_number) {
        this.sim_number = sim_number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getRecent_plan() {
        return recent_plan;
    }

    public void setRecent_plan(String recent_plan) {
        this.recent_plan = recent_plan;
    }

    public String getCharge_url() {
        return charge_url;
    }

    public void setCharge_url(String charge_url) {
        this.charge_url = charge_url;
    }

    public String getManagement_url() {
        return management_url;
    }

    public void setManagement_url(String management_url) {
        this.management_url = management_url;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
