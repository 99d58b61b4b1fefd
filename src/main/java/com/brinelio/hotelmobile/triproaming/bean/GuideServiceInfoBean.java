/*
 * Holds a service status code, the current steward's GuideInfoBean and two time values kept as
 * Strings, with plain getters and setters and no logic.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class GuideServiceInfoBean {

    private int service_status;
    private GuideInfoBean cur_steward;
    /**
     * Kept as a String here, although GuideMainDataBean stores a field of the same name as an int.
     */
    private String in_service_time;
    private String start_waiting;

    public int getService_status() {
        return service_status;
    }

    public void setService_status(int service_status) {
        this.service_status = service_status;
    }

    public String getIn_service_time() {
        return in_service_time;
    }

    public String getStart_waiting() {
        return start_waiting;
    }

    public void setStart_waiting(String start_waiting) {
        this.start_waiting = start_waiting;
    }

    public void setIn_service_time(String in_service_time) {
        this.in_service_time = in_service_time;
    }

    public GuideInfoBean getCur_steward() {
        return cur_steward;
    }

    public void setCur_steward(GuideInfoBean cur_steward) {
        this.cur_steward = cur_steward;
    }
}
