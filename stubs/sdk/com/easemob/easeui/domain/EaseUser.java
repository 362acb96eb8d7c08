package com.easemob.easeui.domain;

/**
 * Plain stand-in for the EaseUI library of the Easemob SDK (not served by any registry): a chat
 * contact with its nickname and avatar URL.
 */
public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
