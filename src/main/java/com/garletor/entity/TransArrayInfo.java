/*
 * Holds transaction data: a summary of income, pay and total, plus a list of single transactions
 * with order id, price, title and type, all in public string fields. Each class prints itself with
 * the same reflective toString, so a new public field shows up in the output without further code.
 */
package com.garletor.entity;

import java.lang.reflect.Field;
import java.util.List;

public class TransArrayInfo extends BaseInfo {

	public TransCountDto arrCount;
	public List<TransDto> arrTrans;

	/**
	 * Non-static inner class, so instances are created through an enclosing TransArrayInfo.
	 */
	public class TransCountDto {
		public String income;
		public String pay;
		public String total;
		public String toString() {
			String currentValue = "";
			Field[] fields = getClass().getFields(); // 得到公共字段（含父类的），getFields不能得到私有字段
			for (Field f : getClass().getFields()) {
				try {
					currentValue += f.getName() + "=" + f.get(this) + "\n,";
				} catch (Exception e) {
					
				}
			}
			return getClass().getSimpleName() + "["
			+ (fields.length != 0 ? currentValue.substring(0, currentValue.length() - 1) : currentValue) + "]";
		}
	}
	public class TransDto {
		public String order_id;
		public String price;
		public String title;
		public String type;
		public String toString() {
			String currentValue = "";
			Field[] fields = getClass().getFields(); // 得到公共字段（含父类的），getFields不能得到私有字段
			for (Field f : getClass().getFields()) {
				try {
					currentValue += f.getName() + "=" + f.get(this) + "\n,";
				} catch (Exception e) {
					
				}
			}
			return getClass().getSimpleName() + "["
			+ (fields.length != 0 ? currentValue.substring(0, currentValue.length() - 1) : currentValue) + "]";
		}
	}
	/**
	 * Nests the inner objects' text: arrCount prints through TransCountDto.toString, and each
	 * element in arrTrans through TransDto.toString when the list prints its elements.
	 */
	public String toString() {
		String currentValue = "";
		Field[] fields = getClass().getFields(); // 得到公共字段（含父类的），getFields不能得到私有字段
		for (Field f : getClass().getFields()) {
			try {
				currentValue += f.getName() + "=" + f.get(this) + "\n,";
			} catch (Exception e) {
				
			}
		}
		return getClass().getSimpleName() + "["
		+ (fields.length != 0 ? currentValue.substring(0, currentValue.length() - 1) : currentValue) + "]";
	}
}
