/*
 * Groups the plans offered for one district: an id, a name, an icon, a supported-district text and
 * a list of nested DataPlanBean rows, plus an isShowingDataPlan flag with a getter and setter.
 * equals and hashCode use only districtId, districtName and that flag. clone gives a shallow copy,
 * so a copy can differ in the flag while still sharing the plan list with the original. The nested
 * DataPlanBean is a different class from the top-level one of the same name.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class CountryDataPlanBean implements Cloneable {

    @SerializedName("district_id")
    private int districtId;
    @SerializedName("district_name")
    private String districtName;
    @SerializedName("icon")
    private String icon;
    @SerializedName("support_district")
    private String supportDistrict;
    @SerializedName("simplanlist")
    private List<DataPlanBean> simplanlist;
    /**
     * Part of equals and hashCode, so flipping it on an object held in a HashSet, or used as a
     * HashMap key, leaves that object filed under its old hash.
     */
    private boolean isShowingDataPlan;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<DataPlanBean> getSimplanlist() {
        return simplanlist;
    }

    public void setSimplanlist(List<DataPlanBean> simplanlist) {
        this.simplanlist = simplanlist;
    }

    public boolean isShowingDataPlan() {
        return isShowingDataPlan;
    }

    public void setShowingDataPlan(boolean showingDataPlan) {
        isShowingDataPlan = showingDataPlan;
    }

    public String getSupportDistrict() {
        return supportDistrict;
    }

    public void setSupportDistrict(String supportDistrict) {
        this.supportDistrict = supportDistrict;
    }

    @Override
    public String toString() {
        // Omits supportDistrict and isShowingDataPlan, so two logged beans can print the same and
        // still not be equal.
        return "CountryDataPlanBean{" +
                "districtId=" + districtId +
                ", districtName='" + districtName + '\'' +
                ", icon='" + icon + '\'' +
                ", simplanlist=" + simplanlist +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CountryDataPlanBean)) return false;
        CountryDataPlanBean that = (CountryDataPlanBean) o;
        // icon, supportDistrict and simplanlist are ignored, so beans for the same district with
        // different plan lists are equal when the names and flags match. districtId is compared as
        // an int, and districtName is compared null-safely through Objects.equals.
        return districtId == that.districtId &&
                isShowingDataPlan == that.isShowingDataPlan &&
                Objects.equals(districtName, that.districtName);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal beans always produce the same
        // hash.
        return Objects.hash(districtId, districtName, isShowingDataPlan);
    }


    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields one by one, so the copy shares the same simplanlist and its
        // DataPlanBean items, and editing a plan through the copy edits the original. Implementing
        // Cloneable is what keeps this call from throwing.
        return super.clone();
    }

    /**
     * Unlike its outer class, this row implements Serializable, so a single plan can be serialized
     * on its own.
     */
    public static class DataPlanBean implements Serializable {

        @SerializedName("plan_id")
        private String planId;
        @SerializedName("days")
        private String days;
        @SerializedName("spec_name")
        private String specName;
        @SerializedName("price")
        private String price;
        @SerializedName("days_text")
        private String daysText;
        private String currency;
        /**
         * The field is spelled disctrictName but Gson fills it from district_name, the same key
         * the outer class reads.
         */
        @SerializedName("district_name")
        private String disctrictName;
        @SerializedName("district_id")
        private int districtId;
        private String icon;
        @SerializedName("pre_price")
        private String prePrice;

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

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDisctrictName() {
            return disctrictName;
        }

        public void setDisctrictName(String disctrictName) {
            this.disctrictName = disctrictName;
        }

        public String getDaysText() {
            return daysText;
        }

        public void setDaysText(String daysText) {
            this.daysText = daysText;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getPrePrice() {
            return prePrice;
        }

        public void setPrePrice(String prePrice) {
            this.prePrice = prePrice;
        }

        public int getDistrictId() {
            return districtId;
        }

        public void setDistrictId(int districtId) {
            this.districtId = districtId;
        }
    }
}
