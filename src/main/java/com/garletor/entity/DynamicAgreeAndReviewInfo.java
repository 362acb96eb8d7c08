/*
 * Bundles one dynamic with its like and review lists; both lists start empty rather than null,
 * while dynamicDto starts null.
 */
package com.garletor.entity;

import java.util.ArrayList;

public class DynamicAgreeAndReviewInfo extends BaseInfo{
	public DynamicInfo dynamicDto;
	public ArrayList<DynamicAgreeInfo> agreeDtos = new ArrayList<DynamicAgreeInfo>();
	public ArrayList<DynamicReviewInfo> reviewDtos = new ArrayList<DynamicReviewInfo>();
}
