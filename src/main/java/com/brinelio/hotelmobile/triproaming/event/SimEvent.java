/*
 * Event for SIM and data-plan purchases or tag binding, selected by its type string, which can
 * also carry the data plan involved.
 */
package com.brinelio.hotelmobile.triproaming.event;

import com.brinelio.hotelmobile.triproaming.bean.CountryDataPlanBean;

public class SimEvent {

    public static final String TYPE_SIMCARD_DATAPLAN_PURCHASE = "simcard_dataplan_purchase";
    public static final String TYPE_DATAPLAN_PURCHASE = "dataplan_purchase";
    public static final String TYPE_BIND_TAG_SUCCESS = "bind_tag_success";

    public String type;
    /**
     * Null until setDataPlan is called after construction.
     */
    private CountryDataPlanBean.DataPlanBean dataPlan;

    public SimEvent(String type) {
        this.type = type;
    }

    public CountryDataPlanBean.DataPlanBean getDataPlan() {
        return dataPlan;
    }

    public void setDataPlan(CountryDataPlanBean.DataPlanBean dataPlan) {
        this.dataPlan = dataPlan;
    }
}
