/*
 * Serializable topic record with id, keyword, intro, icon, background image, and read, attention
 * and post counts. Every value is a string reached through getters and setters, so counts must be
 * parsed before doing arithmetic.
 */
package com.garletor.dto;

import java.io.Serializable;

/**
 * @ClassName: Topic
 * @Description: 主题
 */
public class Topic extends BaseDto implements Serializable{
	/**
	 * Kept fixed so that serialized instances stay readable after compatible class changes.
	 */
	private static final long serialVersionUID = 1L;
	/**话题id*/
	private String id;
	/**话题关键字*/
	private String keyword;
	/**话题说明*/
	private String intro;
	/**话题图标*/
	private String topicicon;
	/**话题背景*/
	private String bgPhoto;
	/** 话题浏览总量 */
	private String readcount;
	/**话题关注量*/
	private String attentionCount;
	/**话题贴子量*/
	private String itemCount;
	
	/**
	 * Returns the read count exactly as stored, with no parsing or defaulting, so it is null until
	 * set.
	 */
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
