package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

/**
 * The tags a user can give a SIM card (e.g. its owner).
 */
public class SimTagList {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
