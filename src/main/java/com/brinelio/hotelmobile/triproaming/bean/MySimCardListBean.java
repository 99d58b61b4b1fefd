/*
 * Pairs a list of SimCardBean entries with a separate String that marks one card, exposed through
 * plain getters and setters.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.util.List;

public class MySimCardListBean {
    private List<SimCardBean> mysimcardlist; //更多卡列表
    private String last_charge_success_sim;  // 最近充值所成功的卡（主卡）

    public List<SimCardBean> getMysimcardlist() {
        return mysimcardlist;
    }

    public void setMysimcardlist(List<SimCardBean> mysimcardlist) {
        this.mysimcardlist = mysimcardlist;
    }

    /**
     * Returns the stored String as is; nothing here checks that it matches a card in the list.
     */
    public String getLast_charge_success_sim() {
        return last_charge_success_sim;
    }

    public void setLast_charge_success_sim(String last_charge_success_sim) {
        this.last_charge_success_sim = last_charge_success_sim;
    }
}
