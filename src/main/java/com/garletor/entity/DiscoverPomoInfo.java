/*
 * Holds one promotion entry for the discover page as two strings: the picture address and the link
 * the picture opens.
 */
package com.garletor.entity;

/**
 * 发现页推广图
 */
public class DiscoverPomoInfo {

	private String imgUrl;
	private String linkUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
}
