/*
 * Groups a topic's details, its counts and the list of dynamic entries under it into one response
 * object, each part held by reference behind a plain getter and setter.
 */
package com.garletor.entity;

import java.util.ArrayList;

public class TopicDynamicInfo extends BaseInfo {

	private TopicItemInfo info;
	private CountInfo count;
	/**
	 * Declared as ArrayList in both getter and setter, so callers must pass an ArrayList, not just
	 * any List.
	 */
	private ArrayList<DynamicInfo> arrDynamic;

	public TopicItemInfo getInfo() {
		return info;
	}

	public void setInfo(TopicItemInfo info) {
		this.info = info;
	}

	public CountInfo getCount() {
		return count;
	}

	public void setCount(CountInfo count) {
		this.count = count;
	}

	public ArrayList<DynamicInfo> getArrDynamic() {
		return arrDynamic;
	}

	public void setArrDynamic(ArrayList<DynamicInfo> arrDynamic) {
		this.arrDynamic = arrDynamic;
	}
}
