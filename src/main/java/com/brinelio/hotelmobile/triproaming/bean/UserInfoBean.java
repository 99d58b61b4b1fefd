package com.brinelio.hotelmobile.triproaming.bean;

import android.content.Context;
import android.text.TextUtils;

import com.brinelio.hotelmobile.triproaming.R;

import java.io.Serializable;

/**
 * The logged-in user: token, contact (mobile, email), profile (nickname, avatar url, sex code, age
 * and travel purpose as option titles), login_count (0 on the first login) and whether a password
 * is set. Serializable as part of UserLoginBean.
 */
public class UserInfoBean implements Serializable {
    private String token;
    private String mobile;
    private String email;
    private String nickname;
    private String avatar;
    private String sex;
    private String age;
    private String tripfor;
    private int login_count;
    private boolean is_password_set;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getTripfor() {
        return tripfor;
    }

    public void setTripfor(String tripfor) {
        this.tripfor = tripfor;
    }

    public int getLogin_count() {
        return login_count;
    }

    public void setLogin_count(int login_count) {
        this.login_count = login_count;
    }

    public boolean isIs_password_set() {
        return is_password_set;
    }

    public void setIs_password_set(boolean is_password_set) {
        this.is_password_set = is_password_set;
    }

    /**
     * Gender code as sent to the server ("0" not disclosed, "1" male, "2" female) for the option
     * title shown in the gender dialog; any other title gives "0".
     */
    public static String converToGenderCode(Context context, String genderName) {
        if (context.getString(R.string.option_sexual_male).equals(genderName)) {
            return "1";
        }
        if (context.getString(R.string.option_sexual_female).equals(genderName)) {
            return "2";
        }
        return "0";
    }

    /**
     * Option title for a gender code, the reverse of converToGenderCode; no code gives "".
     */
    public static String converToGenderName(Context context, String genderCode) {
        if (TextUtils.isEmpty(genderCode)) {
            return "";
        }
        switch (genderCode) {
            case "1":
                return context.getString(R.string.option_sexual_male);
            case "2":
                return context.getString(R.string.option_sexual_female);
            default:
                return context.getString(R.string.option_sexual_private);
        }
    }
}
