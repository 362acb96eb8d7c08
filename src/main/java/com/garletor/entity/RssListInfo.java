/*
 * Wraps a list of subscription entries; both the wrapper and each entry print their public fields
 * through reflection.
 */
package com.garletor.entity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 订阅列表
 */
public class RssListInfo extends BaseInfo {
	public List<ArrSubscription> arrSubscription;

	/**
	 * This is an inner, non-static class, so each entry needs an enclosing RssListInfo instance to
	 * exist.
	 */
	public class ArrSubscription {
		public String id;
		public String updated;
		public String subject;
		public String icon;
		public String intro;
		public String attentioned;

		@Override
		public String toString() {
			// Only public fields are listed, each as "name=value\n," with the final comma removed,
			// so this gives ArrSubscription[id=...\n,updated=...\n].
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
