/*
 * Holds one article: its id, subject, subscription, subscription_id, review count and created
 * value as strings, plus an array of image strings. Each field has a setter, and all but
 * subscription_id also have a getter.
 */
package com.garletor.entity;

/**
 * 文章
 */
public class ArticleInfo {

	private String id;
	private String subject;
	private String subscription;
	private String subscription_id;
	private String reviewCount;
	private String created;
	private String[] arrImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubscription() {
		return subscription;
	}

	public void setSubscription(String subscription) {
		this.subscription = subscription;
	}

	public void setSubscription_id(String subscription_id) {
		this.subscription_id = subscription_id;
	}

	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String[] getArrImg() {
		return arrImg;
	}

	/**
	 * Stores the array given, not a copy, so later changes to it show here.
	 */
	public void setArrImg(String[] arrImg) {
		this.arrImg = arrImg;
	}
}
