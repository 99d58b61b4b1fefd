/*
 * Holds the result of a third-party login as public strings for user id, icon, expiry time,
 * nickname, token, platform and unionid.
 */
package com.brinelio.hotelmobile.bean;

/**
 *Description:第三方登录对象
 */
public class ThirdPartLoginBean {
    /**用户ID*/
    public String userID;
    /**用户头像*/
    public String icon;
    /**过期时间*/
    public String expiresTime;
    /**用户昵称*/
    public String nickname;
    /**用户令牌*/
    public String token;
    /**平台*/
    public String platform;
    /**unionid */
    public String unionid;

    /**
     * Prints every field except unionid. The expiry time stays text and is never parsed here.
     */
    @Override
    public String toString() {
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
