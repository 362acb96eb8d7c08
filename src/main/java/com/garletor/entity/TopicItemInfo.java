/*
 * Topic details extending BaseInfo, adding follower, item and read counts next to the id, keyword,
 * icon, background photo and introduction. Every field, counts included, is a String, so any
 * arithmetic needs parsing by the caller.
 */
package com.garletor.entity;

public class TopicItemInfo extends BaseInfo {

	/**
	 * Counts are text; an empty or non-numeric value makes Integer.parseInt throw, so check before
	 * converting.
	 */
	private String attentionCount;//关注数
	private String bgPhoto;//背景图
	private String id;
	private String intro;//简介
	private String itemCount;//包含内容的条数
	private String keyword;
	private String topicicon;
	/**
	 * Set and read like the other counts, through its own getter and setter, even though it is
	 * declared last.
	 */
	private String readcount;//阅读数
	public String getReadcount() {
		return readcount;
	}
	public void setReadcount(String readcount) {
		this.readcount = readcount;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getTopicicon() {
		return topicicon;
	}
	public void setTopicicon(String topicicon) {
		this.topicicon = topicicon;
	}
	public String getBgPhoto() {
		return bgPhoto;
	}
	public void setBgPhoto(String bgPhoto) {
		this.bgPhoto = bgPhoto;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}
	public String getItemCount() {
		return itemCount;
	}
	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}
}
