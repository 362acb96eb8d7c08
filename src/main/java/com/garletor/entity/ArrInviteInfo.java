/*
 * Holds one invitation record as three strings, the mobile number, the is_checked value and the
 * created value, each with a getter and setter.
 */
package com.garletor.entity;

/**
 * 邀请记录
 */
public class ArrInviteInfo {

	private String mobile;
	private String is_checked;
	private String created;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIs_checked() {
		return is_checked;
	}

	public void setIs_checked(String is_checked) {
		this.is_checked = is_checked;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}
}
