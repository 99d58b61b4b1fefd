/*
 * Result of a third-party login: an integer need_bind flag as sent by the server, plus the
 * UserInfoBean for the account.
 */
package com.brinelio.hotelmobile.triproaming.bean;

public class ThirdPartLoginResultBean {

    private int need_bind;
    private UserInfoBean userInfo;

    public int getNeed_bind() {
        return need_bind;
    }

    public void setNeed_bind(int need_bind) {
        this.need_bind = need_bind;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
