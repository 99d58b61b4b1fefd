/*
 * Holds one chat group's data and writes it to, and reads it from, a Parcel so it can travel
 * between screens. writeToParcel writes the five strings and then the member list in a fixed
 * order. The protected Parcel constructor reads them back in that same order, and CREATOR hands
 * that constructor to the platform. The public no-argument constructor leaves every field null, to
 * be filled through the setters.
 */
package com.brinelio.hotelmobile.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A chat group (Chat/groups_details, Chat/group_base, Chat/add_groups_user, Chat/search): id, name,
 * picture, the shop link shown in its chat, the tips answered on joining and its members.
 * Parcelable so that it can go to AddGroupVertifyActivity as an extra.
 */
public class GroupDetailBean implements Parcelable {
    private String id;
    private String name;
    private String image;
    private String shopping_url;
    private String tips;
    private List<GroupMember> member_list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShopping_url() {
        return shopping_url;
    }

    public void setShopping_url(String shopping_url) {
        this.shopping_url = shopping_url;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public List<GroupMember> getMember_list() {
        return member_list;
    }

    public void setMember_list(List<GroupMember> member_list) {
        this.member_list = member_list;
    }

    public GroupDetailBean() {
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor or other special object.
        return 0;
    }

    /**
     * Write order must match the read order in GroupDetailBean(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.shopping_url);
        dest.writeString(this.tips);
        // writeTypedList accepts a null list and writes a marker that createTypedArrayList turns
        // back into null, so a group without members survives the round trip.
        dest.writeTypedList(this.member_list);
    }

    protected GroupDetailBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.shopping_url = in.readString();
        this.tips = in.readString();
        // GroupMember.CREATOR rebuilds each member, so GroupMember must itself be Parcelable.
        this.member_list = in.createTypedArrayList(GroupMember.CREATOR);
    }

    public static final Parcelable.Creator<GroupDetailBean> CREATOR = new Parcelable.Creator<GroupDetailBean>() {
        @Override
        public GroupDetailBean createFromParcel(Parcel source) {
            return new GroupDetailBean(source);
        }

        @Override
        public GroupDetailBean[] newArray(int size) {
            // Only allocates the array; the platform fills it through createFromParcel.
            return new GroupDetailBean[size];
        }
    };
}
