package com.brinelio.hotelmobile.triproaming.base;

import java.util.List;

/**
 * Envelope of a list answer: the items in list.
 */
public class BaseListBean<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
