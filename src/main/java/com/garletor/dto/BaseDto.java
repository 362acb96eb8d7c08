package com.garletor.dto;

/**
 * @ClassName: BaseDto
 * @Description: 数据传输基类
 */
public abstract class BaseDto{

	/**错误码*/
	public String errcode;
	
	/**错误信息*/
	public String message;
	
	/**result == 1成功,result == 0失败*/
	public String result="0";
	
}
