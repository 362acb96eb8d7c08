/*
 * Describes one user who liked a post by id, nickname and icon, and compares by value rather than
 * by identity. equals and hashCode read the same three fields, so equal entries also hash alike
 * and can be found or removed in lists, sets and maps.
 */
package com.garletor.entity;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * 点赞的人
 */
public class DynamicAgreeInfo {

	private String userId;
	private String userNickname;
	private String userIcon;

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

	/** 内容相同即同一个点赞的人, so a freshly built entry finds its match in a list. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof DynamicAgreeInfo))
			return false;
		DynamicAgreeInfo other = (DynamicAgreeInfo) o;
		// TextUtils.equals treats two nulls as equal, so entries with a missing nickname or icon
		// still match each other.
		return TextUtils.equals(userId, other.userId) && TextUtils.equals(userNickname, other.userNickname)
				&& TextUtils.equals(userIcon, other.userIcon);
	}

	@Override
	public int hashCode() {
		// Built from exactly the fields equals compares; changing one method without the other
		// breaks HashSet and HashMap lookups.
		return Arrays.hashCode(new Object[] { userId, userNickname, userIcon });
	}
}
