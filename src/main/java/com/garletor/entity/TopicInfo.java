/*
 * Plain topic record with background photo, id, icon, name keyword and introduction as strings;
 * unlike TopicItemInfo it does not extend BaseInfo and carries no counts.
 */
package com.garletor.entity;

public class TopicInfo {
	private String bgphoto;
	private String id;
	private String topicicon;
	/**
	 * Topic name shown to users, separate from the id.
	 */
	private String keyword;//话题名称
	private String intro;//话题简介

	public String getBgphoto() {
		return bgphoto;
	}

	public void setBgphoto(String bgphoto) {
		this.bgphoto = bgphoto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTopicicon() {
		return topicicon;
	}

	public void setTopicicon(String topicicon) {
		this.topicicon = topicicon;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
