/*
 * Holds pending-order counts parsed by Gson, one int per status, with plain getters and setters.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

public class OrderCountBean {

    /**
     * Each annotation maps a snake_case server key to a camelCase field. Fields can be renamed
     * freely, but the key strings must stay exactly as the server sends them.
     */
    @SerializedName("plan_order_wait_pay_nums")
    private int planOrderWaitPayNums;

    //游迹卡订单待支付数量
    @SerializedName("sim_order_wait_pay_nums")
    private int simOrderWaitPayNums;

    //游迹卡订单--待发货数量
    @SerializedName("sim_order_wait_deliver_nums")
    private int simOrderWaitDeliverNums;

    //游迹卡订单--待收货数量
    @SerializedName("sim_order_wait_recevie_nums")
    private int simOrderWaitRecevieNums;

    //游迹卡订单-待取卡数量
    @SerializedName("sim_order_wait_take_nums")
    private int simOrderWaitTakeNums;

    /**
     * A missing key leaves the count at 0, so callers cannot tell an absent value from a real
     * zero.
     */
    public int getPlanOrderWaitPayNums() {
        return planOrderWaitPayNums;
    }

    public void setPlanOrderWaitPayNums(int planOrderWaitPayNums) {
        this.planOrderWaitPayNums = planOrderWaitPayNums;
    }

    public int getSimOrderWaitPayNums() {
        return simOrderWaitPayNums;
    }

    public void setSimOrderWaitPayNums(int simOrderWaitPayNums) {
        this.simOrderWaitPayNums = simOrderWaitPayNums;
    }

    public int getSimOrderWaitDeliverNums() {
        return simOrderWaitDeliverNums;
    }

    public void setSimOrderWaitDeliverNums(int simOrderWaitDeliverNums) {
        this.simOrderWaitDeliverNums = simOrderWaitDeliverNums;
    }

    /**
     * These names follow the field spelling, which follows the server key; renaming them does not
     * affect parsing.
     */
    public int getSimOrderWaitRecevieNums() {
        return simOrderWaitRecevieNums;
    }

    public void setSimOrderWaitRecevieNums(int simOrderWaitRecevieNums) {
        this.simOrderWaitRecevieNums = simOrderWaitRecevieNums;
    }

    public int getSimOrderWaitTakeNums() {
        return simOrderWaitTakeNums;
    }

    public void setSimOrderWaitTakeNums(int simOrderWaitTakeNums) {
        this.simOrderWaitTakeNums = simOrderWaitTakeNums;
    }
}
