/*
 * Describes one region record, such as a country, province, city or district chosen by
 * region_type, with its parent id, name, pinyin and code.
 */
package com.garletor.dto;

/**
 * @ClassName: CityDto
 * @Description: 城市管理
 */
public class CityDto extends BaseDto{

	/**地区代号*/
    public String region_id;
    /**父级ID*/
    public String parent_id;
    /**请求类型 1国家2省份3城市4区县*/
    public String region_type;
    /**地区名字*/
    public String region_name;
    /**AgencyID*/
    public String agency_id;
    /**隐藏项*/
    public String hasMore;
    /**同上*/
    public String flag;
    /**显示选项*/
    public String showType;
    /**拼音*/
    public String pinyi;
    /**国际代码*/
    public String code;
    
    

	public CityDto() {
	}

	/**
	 * Sets name, pinyin and code, leaving region_id null.
	 */
	public CityDto(String name, String pinyi, String code) {
		this.region_name = name;
		this.pinyi = pinyi;
		this.code = code;
	}

	/**
	 * Sets only id and name, leaving pinyi and code null.
	 */
	public CityDto(String region_id, String region_name) {
		this.region_id = region_id;
		this.region_name = region_name;
	}

}
