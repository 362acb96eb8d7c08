package com.garletor.dto;

/**
 * @ClassName: VersionDto
 * @Description: 版本更新
 */
public class VersionDto extends BaseDto{

	/**id*/
	public String id;
	/**版本*/
	public String version;
	/**描述*/
	public String content;
	/**下载地址*/
	public String url;
	
	/**
	 * Leaves out the inherited errcode, message and result fields.
	 */
	@Override
	public String toString() {
		return "VersionDto [id=" + id + ", version=" + version + ", content="
				+ content + ", url=" + url + "]";
	}
}
