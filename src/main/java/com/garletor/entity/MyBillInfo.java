/*
 * Holds account balance and income figures, stored as strings, and prints them with the reflective
 * toString.
 */
package com.garletor.entity;

import java.lang.reflect.Field;

public class MyBillInfo extends BaseInfo{
	/**
	 * 余额
	 */
	public String  rest;
	/**
	 * 当前系统时间
	 */
	public String now_time;
	/**
	 * 注册时间
	 */
	public String reg_time;
	/**
	 * 打赏次数
	 */
	public String reward_num;
	/**
	 * 打赏总额
	 */
	public String reward_total;
	/**
	 * 文首文尾
	 */
	public String text_num;
	/**
	 * 文首文尾收益额
	 */
	public String text_total;
	/**
	 * 广告收益
	 */
	public String face_total;
	/**
	 * 电话收益额
	 */
	public String phone_total;
	/**
	 * 电话次数
	 */
	public String phone_num;
	/**
	 * This field has no description, and like the others it is printed by toString.
	 */
	public String back_total;
	/**
	 * 图像广告条数
	 */
	public String face;
	
	@Override
	public String toString() {
		// Each public field becomes "name=value\n,", and the trailing comma is cut before the
		// closing bracket.
		String str = "";
		Field[] fs = getClass().getFields();
		for (Field tf : getClass().getFields()) {
			try {
				str += tf.getName() + "=" + tf.get(this) + "\n" + ",";
			} catch (Exception e) {
			}
		}
		return getClass().getSimpleName() + "[" + (fs.length == 0 ? str : str.substring(0, str.length() - 1)) + "]";
	}
	
}
