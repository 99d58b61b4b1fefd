/*
 * Represents a SIM data plan record that Gson reads from snake_case keys and that moves between
 * Android components as a Parcelable. writeToParcel, the Parcel constructor and readFromParcel
 * each handle the same 22 fields in one fixed order, with ints and strings interleaved. A Parcel
 * stores no field names, so each reader depends on matching that order exactly. CREATOR builds new
 * instances through the protected constructor, while readFromParcel refills an existing one. Times
 * come in two forms: activeAt, expireAt, endAt and expire_end are strings, while createAt,
 * updateAt and deleteAt are ints.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DataPlanBean implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("sim_number")
    private String simNumber;
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("days")
    private String days;
    @SerializedName("spec")
    private String spec;
    @SerializedName("district_name")
    private String districtName;
    @SerializedName("usage")
    private int usage;
    @SerializedName("status")
    private int status;
    @SerializedName("out_trade_orderno")
    private String outTradeOrderno;
    @SerializedName("active_at")
    private String activeAt;
    @SerializedName("expire_at")
    private String expireAt;
    @SerializedName("end_at")
    private String endAt;
    @SerializedName("remark")
    private String remark;
    @SerializedName("create_at")
    private int createAt;
    @SerializedName("update_at")
    private int updateAt;
    @SerializedName("delete_at")
    private int deleteAt;
    @SerializedName("status_text")
    private String statusText;
    @SerializedName("full_name")
    private String fullName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("ratio")
    private int ratio;
    @SerializedName("expire_end")
    private String expire_end;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSimNumber() {
        return simNumber;
    }

    public void setSimNumber(String simNumber) {
        this.simNumber = simNumber;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getOutTradeOrderno() {
        return outTradeOrderno;
    }

    public void setOutTradeOrderno(String outTradeOrderno) {
        this.outTradeOrderno = outTradeOrderno;
    }

    public String getActiveAt() {
        return activeAt;
    }

    public void setActiveAt(String activeAt) {
        this.activeAt = activeAt;
    }

    public String getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(String expireAt) {
        this.expireAt = expireAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCreateAt() {
        return createAt;
    }

    public void setCreateAt(int createAt) {
        this.createAt = createAt;
    }

    public int getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(int updateAt) {
        this.updateAt = updateAt;
    }

    public int getDeleteAt() {
        return deleteAt;
    }

    public void setDeleteAt(int deleteAt) {
        this.deleteAt = deleteAt;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getExpire_end() {
        return expire_end;
    }

    public void setExpire_end(String expire_end) {
        this.expire_end = expire_end;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only case the Parcelable
     * contract flags through this value.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format. Adding, removing or reordering a field requires the
     * same change at the same position in both readers; otherwise every later read picks up the
     * wrong value. For example, inserting a string after id would make the reader take part of
     * that string as userId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userId);
        // writeString accepts null and readString returns it as null, so unset strings survive the
        // round trip unchanged.
        dest.writeString(this.simNumber);
        dest.writeString(this.planId);
        dest.writeString(this.days);
        dest.writeString(this.spec);
        dest.writeString(this.districtName);
        dest.writeInt(this.usage);
        dest.writeInt(this.status);
        dest.writeString(this.outTradeOrderno);
        dest.writeString(this.activeAt);
        dest.writeString(this.expireAt);
        dest.writeString(this.endAt);
        dest.writeString(this.remark);
        dest.writeInt(this.createAt);
        dest.writeInt(this.updateAt);
        dest.writeInt(this.deleteAt);
        dest.writeString(this.statusText);
        dest.writeString(this.fullName);
        dest.writeString(this.icon);
        dest.writeInt(this.ratio);
        dest.writeString(this.expire_end);
    }

    /**
     * Refills this existing object from a Parcel positioned at the start of a record written by
     * writeToParcel. It repeats the constructor's sequence and must be kept in step with it.
     */
    public void readFromParcel(Parcel source) {
        this.id = source.readInt();
        this.userId = source.readInt();
        this.simNumber = source.readString();
        this.planId = source.readString();
        this.days = source.readString();
        this.spec = source.readString();
        this.districtName = source.readString();
        this.usage = source.readInt();
        this.status = source.readInt();
        this.outTradeOrderno = source.readString();
        this.activeAt = source.readString();
        this.expireAt = source.readString();
        this.endAt = source.readString();
        this.remark = source.readString();
        this.createAt = source.readInt();
        this.updateAt = source.readInt();
        this.deleteAt = source.readInt();
        this.statusText = source.readString();
        this.fullName = source.readString();
        this.icon = source.readString();
        this.ratio = source.readInt();
        this.expire_end = source.readString();
    }

    /**
     * Gson and other callers can build instances through this constructor; fields keep Java
     * defaults, null strings and 0 ints.
     */
    public DataPlanBean() {
    }

    /**
     * Protected, so only CREATOR and subclasses build an instance from a Parcel; its reads must
     * follow the order in writeToParcel.
     */
    protected DataPlanBean(Parcel in) {
        this.id = in.readInt();
        this.userId = in.readInt();
        this.simNumber = in.readString();
        this.planId = in.readString();
        this.days = in.readString();
        this.spec = in.readString();
        this.districtName = in.readString();
        this.usage = in.readInt();
        this.status = in.readInt();
        this.outTradeOrderno = in.readString();
        this.activeAt = in.readString();
        this.expireAt = in.readString();
        this.endAt = in.readString();
        this.remark = in.readString();
        this.createAt = in.readInt();
        this.updateAt = in.readInt();
        this.deleteAt = in.readInt();
        this.statusText = in.readString();
        this.fullName = in.readString();
        this.icon = in.readString();
        this.ratio = in.readInt();
        this.expire_end = in.readString();
    }

    /**
     * Android looks up this public static field by name to unparcel the class, so without it
     * reading a DataPlanBean from a Parcel fails.
     */
    public static final Parcelable.Creator<DataPlanBean> CREATOR = new Parcelable.Creator<DataPlanBean>() {
        @Override
        public DataPlanBean createFromParcel(Parcel source) {
            return new DataPlanBean(source);
        }

        @Override
        public DataPlanBean[] newArray(int size) {
            return new DataPlanBean[size];
        }
    };
}
