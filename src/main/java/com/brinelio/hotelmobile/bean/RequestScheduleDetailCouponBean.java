package com.brinelio.hotelmobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A coupon in a trip group. id is the entry's own id, productid the coupon product; price is a
 * number sent as text ("0" = free). Parcelable so the list can go to the package purchase page.
 */
public class RequestScheduleDetailCouponBean implements Parcelable {
    private String id;
    private String productid;
    private String name;
    private String img;
    private String price;

    public RequestScheduleDetailCouponBean() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them back in the same
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.productid);
        dest.writeString(this.name);
        dest.writeString(this.img);
        dest.writeString(this.price);
    }

    protected RequestScheduleDetailCouponBean(Parcel in) {
        this.id = in.readString();
        this.productid = in.readString();
        this.name = in.readString();
        this.img = in.readString();
        this.price = in.readString();
    }

    public static final Parcelable.Creator<RequestScheduleDetailCouponBean> CREATOR = new Parcelable.Creator<RequestScheduleDetailCouponBean>() {
        @Override
        public RequestScheduleDetailCouponBean createFromParcel(Parcel source) {
            return new RequestScheduleDetailCouponBean(source);
        }

        @Override
        public RequestScheduleDetailCouponBean[] newArray(int size) {
            return new RequestScheduleDetailCouponBean[size];
        }
    };
}
