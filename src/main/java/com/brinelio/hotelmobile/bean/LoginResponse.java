/*
 * Pairs the user and device parts of a login reply as public fields; toString prints both through
 * their own toString methods.
 */
package com.brinelio.hotelmobile.bean;

public class LoginResponse {
    public UserInfo user_info;
    public DeviceInfoBean device_info;

    @Override
    public String toString() {
        return "LoginResponse{" +
                "user_info=" + user_info +
                ", device_info=" + device_info +
                '}';
    }
}
