/*
 * Bundles a topic's read, post and attention counts, all strings, with the list of related
 * dynamics shown on its detail view. It is serializable like Topic.
 */
package com.garletor.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: TopicDynamic
 * @Description: 该实体类专用于点击话题item后其详情内容的展示
 */
public class TopicDynamic extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;
	/**浏览量 */
	private String readCount;
	/**帖子量*/
	private String itemCount;
	/**关注量*/
	private String attentionCount;
	/**相关动态列表*/
	private ArrayList<DynamicDto> arrDynamic;
	
	/**
	 * Returns the stored list reference itself, so changes a caller makes show up here; it is null
	 * until set.
	 */
	public ArrayList<DynamicDto> getArrDynamic() {
		return arrDynamic;
	}
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setArrDynamic(ArrayList<DynamicDto> arrDynamic) {
		this.arrDynamic = arrDynamic;
	}
	public String getReadCount() {
		return readCount;
	}
	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
	public String getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}
	public String getItemCount() {
		return itemCount;
	}
	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}
}
