/*
 * Carries a user's account and profile values and moves them between screens as a Parcelable:
 * writeToParcel writes each field in a fixed order and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two sequences must match type for type;
 * is_guide is the only int and uses the int calls, and the rest are strings. Apart from that the
 * class only stores and returns values, so unset fields stay null and is_guide stays 0.
 */
package com.brinelio.hotelmobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The logged-in user (user_info of the login answer), kept by HotelApplication, or a user picked
 * in a group or search. sexual: "1" male, "2" female, "0" private; is_guide 1 for a guide;
 * online and open_type "1" for on. password is the md5 set after login, not sent by the server.
 */
public class UserInfo implements Parcelable {
    private String id;
    private String username; // login / chat account
    private String nickname;
    private String image; // avatar url
    private String email;
    private String mobile_tel;
    private String sexual;
    private String age;
    private String trip_for;
    /**
     * An int, unlike the other flags, so it cannot be null; a user built without setting it reads
     * as 0, which is not the guide value 1.
     */
    private int is_guide;
    /**
     * online and open_type are text flags compared as strings, where "1" means on; null or any
     * other value is simply not "1".
     */
    private String online;
    private String open_type;
    private String guid; // chat password
    /**
     * Filled in by the app after login, so a freshly parsed user has null here until it is set; it
     * is parcelled along with the other fields.
     */
    private String password;

    public UserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile_tel() {
        return mobile_tel;
    }

    public void setMobile_tel(String mobile_tel) {
        this.mobile_tel = mobile_tel;
    }

    public String getSexual() {
        return sexual;
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTrip_for() {
        return trip_for;
    }

    public void setTrip_for(String trip_for) {
        this.trip_for = trip_for;
    }

    public int getIs_guide() {
        return is_guide;
    }

    public void setIs_guide(int is_guide) {
        this.is_guide = is_guide;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getOpen_type() {
        return open_type;
    }

    public void setOpen_type(String open_type) {
        this.open_type = open_type;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Stores a newly bound phone number; it is the same field getMobile_tel reads.
     */
    public void setTel(String tel) {
        this.mobile_tel = tel;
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
        dest.writeString(this.username);
        dest.writeString(this.nickname);
        dest.writeString(this.image);
        dest.writeString(this.email);
        dest.writeString(this.mobile_tel);
        dest.writeString(this.sexual);
        dest.writeString(this.age);
        dest.writeString(this.trip_for);
        // The one int in the sequence; its position must match the readInt in the constructor, or
        // every later field is read from the wrong place.
        dest.writeInt(this.is_guide);
        dest.writeString(this.online);
        dest.writeString(this.open_type);
        dest.writeString(this.guid);
        dest.writeString(this.password);
    }

    protected UserInfo(Parcel in) {
        this.id = in.readString();
        this.username = in.readString();
        this.nickname = in.readString();
        this.image = in.readString();
        this.email = in.readString();
        this.mobile_tel = in.readString();
        this.sexual = in.readString();
        this.age = in.readString();
        this.trip_for = in.readString();
        // Must stay at the same position as the writeInt in writeToParcel; a new field has to go
        // at the same spot in both methods.
        this.is_guide = in.readInt();
        this.online = in.readString();
        this.open_type = in.readString();
        this.guid = in.readString();
        this.password = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel; newArray only creates
     * the array and leaves its slots null.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
