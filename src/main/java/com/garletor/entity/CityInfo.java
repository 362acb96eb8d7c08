/*
 * Holds one region record, with id, parent id, type, name, pinyin, code and flags, all as strings.
 */
package com.garletor.entity;

@SuppressWarnings("serial")
public class CityInfo extends BaseInfo{
	/**
	 * 区域id
	 */
	public String region_id;
	/**
	 * 区域父id
	 */
	public String parent_id;
	/**
	 * 区域类型
	 */
	public String region_type;
	/**
	 * 区域名称
	 */
	public String region_name;
	/**
	 * 拼音
	 */
	public String pinyi;
	/**
	 * 市区编码
	 */
	public String code;
	/**
	 * 标识
	 */
	public String flag;
	/**
	 * 全局
	 */
	public String showType;
	/**
	 * 项目编码
	 */
	public String agency_id;
	/**
	 * 是否更多
	 */
	public String hasMore;
	public CityInfo() {
		super();
	}
	/**
	 * Fills only region_name, pinyi and code, while region_id stays null.
	 */
	public CityInfo(String name, String pinyi,String code) {
		super();
		this.region_name = name;
		this.pinyi = pinyi;
		this.code = code;
	}
	/**
	 * Fills only region_id and region_name, while pinyi and code stay null.
	 */
	public CityInfo(String region_id, String region_name) {
		super();
		this.region_id = region_id;
		this.region_name = region_name;
	}
	
}
