/*
 * Pairs a list of articles and a list of subscriptions with a type string. The getters and setters
 * store and return the same references, and every field stays null until it is set.
 */
package com.garletor.entity;

import java.util.List;

public class ArticleAndTypeInfo extends BaseInfo {
	
	private List<ArticleInfo> arrArticleInfo;
	private List<SubscriptionInfo> arrSubscription;
	private String type;

	public List<ArticleInfo> getArrArticleInfo() {
		return arrArticleInfo;
	}

	public void setArrArticleInfo(List<ArticleInfo> arrArticleInfo) {
		this.arrArticleInfo = arrArticleInfo;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<SubscriptionInfo> getArrSubscription() {
		return arrSubscription;
	}

	public void setArrSubscription(List<SubscriptionInfo> arrSubscription) {
		this.arrSubscription = arrSubscription;
	}

}
