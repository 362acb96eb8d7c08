/*
 * Holds one subscribed account for a list: id, icon, subject and intro, as strings. Unlike
 * StudyArtInfo.Subscription it names the title subject and has no attentioned field.
 */
package com.garletor.entity;

/**
 * 已订阅的号
 */
public class SubscriptionInfo {

	private String id;
	private String icon;
	private String subject;
	private String intro;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}
}
