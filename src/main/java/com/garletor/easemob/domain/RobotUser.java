/*
 * Chat contact type that adds nothing to EaseUser beyond its username constructor.
 */
package com.garletor.easemob.domain;

import com.easemob.easeui.domain.EaseUser;

/**
 * @ClassName: RobotUser
 * @Description: 会话联系人
 */
public class RobotUser extends EaseUser{

	public RobotUser(String username) {
		super(username);
	}
	
	
}
