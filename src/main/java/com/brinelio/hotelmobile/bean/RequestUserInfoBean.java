/*
 * Holds another user's public profile as text values and a tag list, each read and written through
 * a plain getter and setter with no checks or conversion. Unset values stay null, and sex, age and
 * the coordinates remain text, so code that maps sex to a label, shows the age or places the user
 * on a map must parse or compare them itself and handle null or unexpected values.
 */
package com.brinelio.hotelmobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Another user's public profile. sex: "1" male, "2" female, "0" private.
 */
public class RequestUserInfoBean implements Serializable {
    private String id;
    private String username;
    private String nickname;
    private String avatar;
    /**
     * Only "1", "2" and "0" carry a meaning; null or any other text matches none of those three
     * cases and needs its own handling.
     */
    private String sex;
    private String mobileid;
    private String language;
    private String age;
    private String city_name;
    private String channel_id;
    private String location; // address text
    /**
     * Paired with last_lng as one position; both are text and must be parsed before they can be
     * used as numbers.
     */
    private String last_lat;
    private String last_lng;
    /**
     * The getter returns the stored reference, so a caller that changes the list changes this
     * profile's tags.
     */
    private List<String> tags;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobileid() {
        return mobileid;
    }

    public void setMobileid(String mobileid) {
        this.mobileid = mobileid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLast_lat() {
        return last_lat;
    }

    public void setLast_lat(String last_lat) {
        this.last_lat = last_lat;
    }

    public String getLast_lng() {
        return last_lng;
    }

    public void setLast_lng(String last_lng) {
        this.last_lng = last_lng;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
