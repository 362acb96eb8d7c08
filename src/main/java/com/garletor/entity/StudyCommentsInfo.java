/*
 * Carries a list of comment reviews, each with its text, creation time, numeric id and the
 * commenter's icon, id, nickname and type, all held in public fields set by whoever builds the
 * object.
 */
package com.garletor.entity;

import java.lang.reflect.Field;
import java.util.List;

public class StudyCommentsInfo extends BaseInfo {

	public List<ArrReview> arrReview;
	/**
	 * Non-static inner class, so each review instance belongs to an enclosing StudyCommentsInfo.
	 */
	public class ArrReview {
		public String content;
		public String created;
		public int id;
		public String userIcon;
		public String userId;
		public String userNickname;
		public String userType;
		/**
		 * Writes each public field as name=value followed by a newline and a comma, then drops the
		 * final comma; a field that cannot be read is left out silently. With no public fields the
		 * substring step is skipped, which avoids a negative end index.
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
	/**
	 * Same scheme as the review's toString, applied to this object's public fields, inherited
	 * public ones included.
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
