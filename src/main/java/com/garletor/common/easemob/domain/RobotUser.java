/*
 * An EaseUser built from a username alone, adding no members of its own.
 */
package com.garletor.common.easemob.domain;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}

}
