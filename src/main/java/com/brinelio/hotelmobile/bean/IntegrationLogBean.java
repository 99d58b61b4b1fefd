/*
 * Holds one page of points-log entries with its paging counts as a Serializable bean.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

public class IntegrationLogBean implements Serializable {

    /**
     * list : [{"log_id":"10","total":"57788","num":"+2","desc":"度假村进行了评论voice32371555045190378 6","type":"attitude","detail":[],"ctime":"2018-09-11","c_detail":""}]
     * total : 1
     * curr_page : 1
     * num : 20
     */

    private String total;
    /**
     * Paging values are strings, e.g. curr_page "1" and num "20" in the sample, so they must be
     * parsed before any page arithmetic.
     */
    private String curr_page;
    private String num;
    private List<IntegrationDetailBean> list;

    /**
     * Null until set; each entry is an IntegrationDetailBean.
     */
    public List<IntegrationDetailBean> getList() {
        return list;
    }

    public void setList(List<IntegrationDetailBean> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCurr_page() {
        return curr_page;
    }

    public void setCurr_page(String curr_page) {
        this.curr_page = curr_page;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
