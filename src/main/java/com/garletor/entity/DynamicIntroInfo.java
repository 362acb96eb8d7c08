/*
 * Holds the picture addresses of a home page's posts; DynamicUserInfo carries one under
 * arrDynamicIntro.
 */
package com.garletor.entity;

/**
 * 主页动态图片
 */
public class DynamicIntroInfo {

	private String[] arrImgUrl;

	public String[] getArrImgUrl() {
		return arrImgUrl;
	}

	public void setArrImgUrl(String[] arrImgUrl) {
		this.arrImgUrl = arrImgUrl;
	}
}
