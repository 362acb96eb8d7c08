/*
 * Holds one row of a peer list: the user's id, nickname, icon, type, checked flag, sex, hospital
 * and level, all as strings with plain getters and setters. It uses the same names as the matching
 * DynamicUserInfo fields but does not extend BaseInfo and has no attentioned, isFriend or chatId
 * fields.
 */
package com.garletor.entity;

/**
 * 发现同行列表项
 */
public class FriendInfo {

	private String userId;
	private String userNickname;
	private String userIcon;
	private String userType;
	/**
	 * A string like the other flags; DynamicInfo and DynamicUserInfo hold a field of the same
	 * name.
	 */
	private String checked;
	private String sex;
	private String hospital;
	private String level;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
