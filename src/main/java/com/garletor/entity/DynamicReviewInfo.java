/*
 * Holds one comment on a post: its id, the commenting user's id, nickname and icon, when it was
 * made and its text, all as strings with plain getters and setters. Unlike DynamicAgreeInfo it
 * overrides neither equals nor hashCode, so two comments match only when they are the same object.
 */
package com.garletor.entity;

/**
 * 动态评论
 */
public class DynamicReviewInfo {

	private String id;
	private String userId;
	private String userNickname;
	private String userIcon;
	private String created;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
