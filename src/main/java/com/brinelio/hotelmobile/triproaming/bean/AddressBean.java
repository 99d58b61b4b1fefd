/*
 * Gson bean for an address, with address_id and is_default mapped by annotation and the other
 * fields mapped by their own names. Parcelable writes and reads the nine fields in one fixed
 * order.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A postal address: id, receiver (consignee in the address book, name in an order's deliverinfo),
 * area code, mobile, postcode, district, street address and the default flag (1 default).
 * Parcelable so it can travel in an Intent.
 */
public class AddressBean implements Parcelable {
    /**
     * Without this annotation Gson would look for the key "addressId".
     */
    @SerializedName("address_id")
    private int addressId;
    private String consignee;
    private String name;
    private String area;
    private String mobile;
    private String postcode;
    private String district;
    private String address;
    /**
     * A JSON answer without this key leaves it at 0.
     */
    @SerializedName("is_default")
    private int isDefault;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Writes the fields in declaration order; the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field needs a write here and a read at the same position in the Parcel
        // constructor; otherwise every later field is read shifted by one.
        dest.writeInt(this.addressId);
        dest.writeString(this.consignee);
        dest.writeString(this.name);
        dest.writeString(this.area);
        dest.writeString(this.mobile);
        dest.writeString(this.postcode);
        dest.writeString(this.district);
        dest.writeString(this.address);
        dest.writeInt(this.isDefault);
    }

    /**
     * No-argument constructor, which Gson uses when it builds an address from JSON.
     */
    public AddressBean() {
    }

    /**
     * writeString and readString carry null, so a missing district or postcode stays null after
     * the trip.
     */
    protected AddressBean(Parcel in) {
        this.addressId = in.readInt();
        this.consignee = in.readString();
        this.name = in.readString();
        this.area = in.readString();
        this.mobile = in.readString();
        this.postcode = in.readString();
        this.district = in.readString();
        this.address = in.readString();
        this.isDefault = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the bean from a
     * parcel, e.g. one read out of an Intent.
     */
    public static final Parcelable.Creator<AddressBean> CREATOR = new Parcelable.Creator<AddressBean>() {
        @Override
        public AddressBean createFromParcel(Parcel source) {
            return new AddressBean(source);
        }

        @Override
        public AddressBean[] newArray(int size) {
            // The array starts out filled with nulls; Parcel fills in the elements.
            return new AddressBean[size];
        }
    };
}
