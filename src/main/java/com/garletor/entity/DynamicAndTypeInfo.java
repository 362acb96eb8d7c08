/*
 * Holds a boxed type, which may be null, and a list of dynamics.
 */
package com.garletor.entity;

import java.util.ArrayList;

public class DynamicAndTypeInfo extends BaseInfo{
	public Integer type;
	public ArrayList<DynamicInfo> dynamicDtos; 
	
}
