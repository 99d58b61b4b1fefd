/*
 * Carries the profile and token data returned by a third-party sign-in, Serializable so it can be
 * passed whole between components.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.io.Serializable;

public class ThirdPartLoginBean implements Serializable {

    public String userID;   //第三方登录返回用户ID(不是登录成功后的ID)
    public String icon;
    public String expiresTime;
    public String nickname;
    public String token;
    public String platform;
    public String unionid;

    @Override
    public String toString() {
        // Leaves out unionid, so two beans that differ only there print the same.
        return "ThirdPartLoginBean{" +
                "userID='" + userID + '\'' +
                ", icon='" + icon + '\'' +
                ", expiresTime='" + expiresTime + '\'' +
                ", nickname='" + nickname + '\'' +
                ", token='" + token + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
