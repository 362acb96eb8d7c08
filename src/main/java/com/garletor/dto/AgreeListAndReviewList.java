/*
 * Groups one dynamic with its like list and review list, so an unread likes-and-reviews entry
 * travels as one object. It also carries the result, errcode and message fields inherited from
 * BaseDto.
 */
package com.garletor.dto;

import java.util.ArrayList;

/**
 * @ClassName: AgreeListAndReviewList
 * @Description: 我的未读点赞评论信息整理dto，包括该点赞评论所对应的动态信息，点赞列表，评论列表
 */
public class AgreeListAndReviewList extends BaseDto {
	/**服务器端处理的动态*/
	private DynamicDto dynamicDto;
	
	/**点赞列表*/
	private ArrayList<AgreeDto> agreeDtos;
	
	/**评论列表*/
	private ArrayList<ReviewDto> reviewDtos;

	public DynamicDto getDynamicDto() {
		return dynamicDto;
	}

	public void setDynamicDto(DynamicDto dynamicDto) {
		this.dynamicDto = dynamicDto;
	}

	public ArrayList<AgreeDto> getAgreeDtos() {
		return agreeDtos;
	}

	public void setAgreeDtos(ArrayList<AgreeDto> agreeDtos) {
		this.agreeDtos = agreeDtos;
	}

	public ArrayList<ReviewDto> getReviewDtos() {
		return reviewDtos;
	}

	public void setReviewDtos(ArrayList<ReviewDto> reviewDtos) {
		this.reviewDtos = reviewDtos;
	}
}
