/*
 * Holds one subscription's details, its share fields and its article list.
 */
package com.garletor.entity;

import java.util.List;

/** 订阅详情实体 **/
public class RssDetailInfo extends BaseInfo{

	public String id;
	public String updated;
	public String subject;
	public String intro;
	public String icon;
	public String attentioned;
	public String shareUrl;
	public String shareSubject;
	public String shareIntro;
	public String shareIcon;
	public List<ArticleInfo> articles;

	@Override
	public String toString() {
		// Calls articles.toString(), so articles must be non-null here or this call throws. The
		// share fields are not printed.
		return "id:" + id + "\nupdated:" + updated + "\nsubject:" + subject + "\nintro:" + intro + "\nicon:" + icon + "\nattentioned:" + attentioned + "\n" + articles.toString();
	}
}
