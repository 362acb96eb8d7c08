/*
 * Pairs a dynamic list with the requesting screen's type code, so one serializable object carries
 * both.
 */
package com.garletor.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ClassName: DynamicAndType
 * @Description: 主要用来区分是那个界面请求的数据0用户主界面，1我的帖子界面，2我关注的用户的帖子，3话题筛选帖子,4对应着话题详情分享和讨论请求接口,5人脉客户
 */
public class DynamicAndType extends BaseDto implements Serializable{
	private static final long serialVersionUID = 1L;
	public Integer type;
	
	public ArrayList<DynamicDto> dynamicDtos;
}
