/*
 * Carries one contact's profile as strings and moves it between Android components either as a
 * Parcelable or through Java serialization. Identity rests on the username alone, compared without
 * regard to case. equals and hashCode both follow that rule, so hashed collections treat names
 * that differ only in case as one member. Writing to a Parcel and the Parcel constructor handle
 * the twelve fields in one fixed order, and CREATOR hands each Parcel to that constructor.
 */
package com.brinelio.hotelmobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Locale;

/**
 * 用户信息
 */
public class GroupMember implements Parcelable, Serializable {
    private String type;//通讯录人员标签类型
    private String username;//用户id
    private String image;//头像
    private String nickname;//昵称
    private String tel;//电话号码
    private String lng;//经度
    private String lat;//纬度
    private String location_str;//地址
    private String is_friend;//非空 是不是好友，”1“是好友，""不是好友
    private String tel_zone;//电话区域
    private String tel2;//第二电话
    private String tel2_zone;//第二电话区域

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLocation_str() {
        return location_str;
    }

    public void setLocation_str(String location_str) {
        this.location_str = location_str;
    }

    public String getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(String is_friend) {
        this.is_friend = is_friend;
    }

    public String getTel_zone() {
        return tel_zone;
    }

    public void setTel_zone(String tel_zone) {
        this.tel_zone = tel_zone;
    }

    public String getTel2() {
        return tel2;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public String getTel2_zone() {
        return tel2_zone;
    }

    public void setTel2_zone(String tel2_zone) {
        this.tel2_zone = tel2_zone;
    }

    /**
     * Treats another GroupMember, or a plain String, as equal when its username matches this
     * username ignoring case, e.g. "Tom" equals a member named "TOM". Any other object, and null,
     * falls back to identity. This member's username must be set, since equalsIgnoreCase is called
     * on it.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof GroupMember) {
                GroupMember member = (GroupMember) obj;
                return this.username.equalsIgnoreCase(member.getUsername());
            } else if (obj instanceof String) {
                String other = (String) obj;
                return this.username.equalsIgnoreCase(other);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Without a username there is no name to hash, so the identity hash is used.
        if (username == null) {
            return super.hashCode();
        }
        // Folding to upper and then lower case with Locale.ROOT makes names that differ only in
        // case hash alike, as equals requires: "Tom" and "TOM" both hash as "tom".
        return username.toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode();
    }

    public GroupMember() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the reads in the Parcel constructor; swapping two lines
        // would load each value into the other field on the receiving side.
        dest.writeString(this.type);
        dest.writeString(this.username);
        dest.writeString(this.image);
        dest.writeString(this.nickname);
        dest.writeString(this.tel);
        dest.writeString(this.lng);
        dest.writeString(this.lat);
        dest.writeString(this.location_str);
        dest.writeString(this.is_friend);
        dest.writeString(this.tel_zone);
        dest.writeString(this.tel2);
        dest.writeString(this.tel2_zone);
    }

    protected GroupMember(Parcel in) {
        this.type = in.readString();
        this.username = in.readString();
        this.image = in.readString();
        this.nickname = in.readString();
        this.tel = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.location_str = in.readString();
        this.is_friend = in.readString();
        this.tel_zone = in.readString();
        this.tel2 = in.readString();
        this.tel2_zone = in.readString();
    }

    /**
     * Android uses this to rebuild members from a Parcel and to size arrays of them when
     * unparcelling lists.
     */
    public static final Parcelable.Creator<GroupMember> CREATOR = new Parcelable.Creator<GroupMember>() {
        @Override
        public GroupMember createFromParcel(Parcel source) {
            return new GroupMember(source);
        }

        @Override
        public GroupMember[] newArray(int size) {
            return new GroupMember[size];
        }
    };
}
