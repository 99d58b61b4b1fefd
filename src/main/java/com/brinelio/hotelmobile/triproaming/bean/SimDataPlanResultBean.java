/*
 * Data model for a response carrying per-SIM data plans in two lists, list and overlist. Only the
 * nested SimDataPlanBean is Parcelable. Its writeToParcel, readFromParcel and Parcel constructor
 * must all handle sim_number first and the plan list second, because a Parcel is read back in the
 * exact order it was written. CREATOR is how Android rebuilds an instance from that stream.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SimDataPlanResultBean {
    private ArrayList<SimDataPlanBean> list;
    private ArrayList<SimDataPlanBean> overlist;

    public ArrayList<SimDataPlanBean> getList() {
        return list;
    }

    public void setList(ArrayList<SimDataPlanBean> list) {
        this.list = list;
    }

    public ArrayList<SimDataPlanBean> getOverlist() {
        return overlist;
    }

    public void setOverlist(ArrayList<SimDataPlanBean> overlist) {
        this.overlist = overlist;
    }

    @Override
    public String toString() {
        // Only list is printed; overlist is left out of the text.
        return "SimDataPlanResultBean{" +
                "list=" + list +
                '}';
    }

    public static class SimDataPlanBean implements android.os.Parcelable {
        private String sim_number;
        private List<DataPlanBean> plan;

        public String getSim_number() {
            return sim_number;
        }

        public void setSim_number(String sim_number) {
            this.sim_number = sim_number;
        }

        public List<DataPlanBean> getPlan() {
            return plan;
        }

        public void setPlan(List<DataPlanBean> plan) {
            this.plan = plan;
        }


        @Override
        public String toString() {
            return "SimDataPlanBean{" +
                    "sim='" + sim_number + '\'' +
                    ", plan=" + plan +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.sim_number);
            // writeTypedList writes a marker for a null plan, so createTypedArrayList gives back
            // null rather than an empty list on the round trip.
            dest.writeTypedList(this.plan);
        }

        /**
         * Refills an existing instance with the same reads as the Parcel constructor, so any field
         * added to writeToParcel must be added in both places.
         */
        public void readFromParcel(Parcel source) {
            this.sim_number = source.readString();
            this.plan = source.createTypedArrayList(DataPlanBean.CREATOR);
        }

        public SimDataPlanBean() {
        }

        protected SimDataPlanBean(Parcel in) {
            this.sim_number = in.readString();
            this.plan = in.createTypedArrayList(DataPlanBean.CREATOR);
        }

        public static final Creator<SimDataPlanBean> CREATOR = new Creator<SimDataPlanBean>() {
            @Override
            public SimDataPlanBean createFromParcel(Parcel source) {
                return new SimDataPlanBean(source);
            }

            @Override
            public SimDataPlanBean[] newArray(int size) {
                return new SimDataPlanBean[size];
            }
        };
    }
}
