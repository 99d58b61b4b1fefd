/*
 * An EaseUser whose username is lowercased before it reaches the superclass constructor.
 */
package com.brinelio.hotelmobile.bean;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {
	public RobotUser(String username) {
		super(username.toLowerCase());
	}
}
