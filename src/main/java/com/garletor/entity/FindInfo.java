package com.garletor.entity;

import java.util.List;

/**
 * Holds the discover list; pomos and topics are null until set.
 */
public class FindInfo extends BaseInfo{
	private List<DiscoverPomoInfo> pomos;
	private List<TopicInfo> topics;

	public List<DiscoverPomoInfo> getPomos() {
		return pomos;
	}

	public void setPomos(List<DiscoverPomoInfo> pomos) {
		this.pomos = pomos;
	}

	public List<TopicInfo> getTopics() {
		return topics;
	}

	public void setTopics(List<TopicInfo> topics) {
		this.topics = topics;
	}

}
