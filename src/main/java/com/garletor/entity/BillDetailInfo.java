/*
 * Holds one bill line of public string fields plus the is_node boolean. toString lists each public
 * field by reflection.
 */
package com.garletor.entity;

import java.lang.reflect.Field;

public class BillDetailInfo {
	/**
	 * 订单ID
	 */
	public String order_id;
	/**
	 * 年月
	 */
	public String month;
	/**
	 * 详单时间
	 */
	public String income_time;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 类型
	 */
	public String type;
	/**
	 * 总价
	 */
	public String price;
	/**
	 * 收益
	 */
	public String money;
	/**
	 * 是否是根 true： 是 false：否
	 */
	public boolean is_node;

	@Override
	public String toString() {
		// Each field adds "name=value\n," and the final comma is cut, so is_node appears as, for
		// example, is_node=false.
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
