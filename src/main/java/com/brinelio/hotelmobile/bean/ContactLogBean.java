package com.brinelio.hotelmobile.bean;

/**
 * One entry of the phone's call log (see ContactUtil.getCallHistoryList): the contact's name (null
 * when not in the contacts), the number, the time ("yyyy-MM-dd HH:mm:ss"), the type ("呼入", "呼出",
 * "未接" or "") and the duration (m'ss'').
 */
public class ContactLogBean {
    private String name;
    private String number;
    private String date;
    private String type;
    private String duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
