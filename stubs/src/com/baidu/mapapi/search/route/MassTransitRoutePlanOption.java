/* Stand-in for the map SDK's MassTransitRoutePlanOption (not served). */
package com.baidu.mapapi.search.route;

public class MassTransitRoutePlanOption {

    PlanNode mFrom;
    PlanNode mTo;

    public MassTransitRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public MassTransitRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
