/*
 * Wraps a list of bank entries, and both the wrapper and each entry print their public fields
 * through reflection.
 */
package com.garletor.entity;

import java.lang.reflect.Field;
import java.util.List;

public class BankArrInfo extends BaseInfo{
	public List<BankDto> arrBank;
	
	@Override
	public String toString() {
		// Builds "name=value\n," for each public field, inherited ones included, then drops the
		// final comma. With only arrBank present and null, this gives BankArrInfo[arrBank=null\n].
		// A field that cannot be read is silently left out.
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
	/**
	 * This is an inner, non-static class, so creating one needs an enclosing BankArrInfo instance.
	 */
	public class BankDto{
		/**
		 * 银行id
		 */
		public String bank_id;
		/**
		 * 银行名称
		 */
		public String bank_name;
		/**
		 * 银行卡图片Url
		 */
		public String icon;
		@Override
		public String toString() {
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
}
