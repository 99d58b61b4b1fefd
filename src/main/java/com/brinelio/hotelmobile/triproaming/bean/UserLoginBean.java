/*
 * Login response: receive and isRegister integer flags plus the returned user info.
 */
package com.brinelio.hotelmobile.triproaming.bean;

import java.io.Serializable;

public class UserLoginBean implements Serializable {

    public int receive;
    public UserInfoBean userinfo;

    public int isRegister;


}
