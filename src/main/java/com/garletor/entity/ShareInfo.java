/*
 * Holds an article or link shared inside a post: the article id, title, one picture address as a
 * single string rather than an array, and the target url. DynamicInfo keeps it in share.
 */
package com.garletor.entity;

/**
 * 分享的文章或链接
 */
public class ShareInfo {

	private String article_id;
	private String title;
	private String img;
	private String url;

	public String getArticle_id() {
		return article_id;
	}

	public void setArticle_id(String article_id) {
		this.article_id = article_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
