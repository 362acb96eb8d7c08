/*
 * Holds a transaction summary of income, pay and total, a per-month money list, and a transaction
 * list whose entries also carry month and income time. The block comment above the fields sketches
 * the expected data shape with the same names as the public fields. Each of the four classes
 * prints itself through the same reflective toString.
 */
package com.garletor.entity;

import java.lang.reflect.Field;
import java.util.List;

public class TransInfosInfo extends BaseInfo {

	/**
	arrCount = {
		income : "",
		pay : "",
		total : ""	
	};
	arrMonth = [ {
			month : "",
			money : ""
		} ];
	arrTrans = [{
			type : "",
			title : "",
			order_id : "",
			price : "",
			month : "",
			income_time : ""			
	}];
	 **/
	public CountDto arrCount;
	/**
	 * Each MonthDto pairs a month label with an amount, both as strings.
	 */
	public List<MonthDto> arrMonth;
	public List<TransDto> arrTrans;

	/**
	 * Same fields as TransArrayInfo.TransCountDto but a separate type, so an instance of one
	 * cannot be assigned to the other.
	 */
	public class CountDto {
		public String income;
		public String pay;
		public String total;
		/**
		 * For income "10", pay "4" and total "6" this builds income=10, pay=4 and total=6, each
		 * followed by a newline and a comma, then trims the last comma; the field order is
		 * whatever reflection returns, which the language does not fix.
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
	public class MonthDto {
		public String month;
		public String money;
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
	 * Extends the fields of the TransArrayInfo version with month and income_time.
	 */
	public class TransDto {
		public String income_time;
		public String month;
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
	 * Prints the three top-level fields, nesting the summary, month and transaction text from
	 * their own toString methods.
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
