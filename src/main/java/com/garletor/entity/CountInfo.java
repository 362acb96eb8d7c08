/*
 * Holds the attention, item and read counts, kept as strings rather than numbers, each with a
 * getter and setter.
 */
package com.garletor.entity;

/**
 * 话题统计
 */
public class CountInfo {

	private String attentionCount;
	private String itemCount;
	private String readCount;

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

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}
}
