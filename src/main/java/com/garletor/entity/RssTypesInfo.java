/*
 * Holds two tag lists of the same element type, one for subscriptions and one for hospitals, each
 * tag being an id and a name.
 */
package com.garletor.entity;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.List;

public class RssTypesInfo extends BaseInfo {
	public List<ArrSubscriptionTag> arrSubscriptionTag;
	public List<ArrSubscriptionTag> arrHospitalTag;

	public class ArrSubscriptionTag implements Serializable {

		public String id;
		public String name;

		@Override
		public String toString() {
			// Unlike the other entities this uses "," alone with no newline, so for one tag it
			// gives ArrSubscriptionTag[id=1,name=x] after the last comma is cut.
			String str = "";
			Field[] fs = getClass().getFields();
			for (Field tf : getClass().getFields()) {
				try {
					str += tf.getName() + "=" + tf.get(this) + ",";
				} catch (Exception e) {
				}
			}
			return getClass().getSimpleName() + "[" + (fs.length == 0 ? str : str.substring(0, str.length() - 1)) + "]";
		}

	}

	@Override
	public String toString() {
		// It prints both lists, and any inherited public fields, using the same comma-only format.
		String str = "";
		Field[] fs = getClass().getFields();
		for (Field tf : getClass().getFields()) {
			try {
				str += tf.getName() + "=" + tf.get(this) + ",";
			} catch (Exception e) {
			}
		}
		return getClass().getSimpleName() + "[" + (fs.length == 0 ? str : str.substring(0, str.length() - 1)) + "]";
	}
}
