/*
 * Holds one saved item: its id, content URL, image URL and title.
 */
package com.garletor.entity;

public class CollectionInfo extends BaseInfo{
	/**
	 * 收藏id
	 */
	public String id;
	/**
	 * 内容
	 */
	public String contetUrl;
	/**
	 * 图片地址
	 */
	public String imgUrl;
	/**
	 * 标题
	 */
	public String title;
}
