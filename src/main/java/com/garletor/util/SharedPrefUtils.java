package com.garletor.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;

/**
 * Objects kept as JSON in the app's shared preferences (the Discover tab caches its topics here).
 */
public class SharedPrefUtils {
	private static final String NAME = "yxh_obj";

	public static void saveObj(Context context, String key, Object obj) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, JSON.toJSONString(obj)).apply();
	}

	public static <T> T getObj(Context context, String key, Class<T> clazz) {
		String value = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
		return value == null ? null : JSON.parseObject(value, clazz);
	}
}
