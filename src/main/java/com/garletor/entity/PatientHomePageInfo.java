/*
 * Holds the smaller profile shown for a patient: id, chat id, nickname, icon, sex, user type and
 * friend flag, all strings beside what BaseInfo adds. Its names differ from DynamicUserInfo's,
 * with id instead of userId and nickname and usericon without the user prefix, so code filling
 * both kinds of page must map fields one by one.
 */
package com.garletor.entity;

/**
 * 患者主页信息
 */
public class PatientHomePageInfo extends BaseInfo {

	private String id;
	private String chatId;
	private String nickname;
	private String usericon;
	private String sex;
	private String userType;
	private String isFriend;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsericon() {
		return usericon;
	}

	public void setUsericon(String usericon) {
		this.usericon = usericon;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}
}
