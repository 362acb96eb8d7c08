package com.garletor.entity;

import java.util.List;

/**
 * Holds the discover list; pomos is null until set.
 */
public class FindInfo extends BaseInfo{
	private List<DiscoverPomoInfo> pomos;

	public List<DiscoverPomoInfo> getPomos() {
		return pomos;
	}

	public void setPomos(List<DiscoverPomoInfo> pomos) {
		this.pomos = pomos;
	}

}
