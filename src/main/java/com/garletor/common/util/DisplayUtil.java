/*
 * Converts between dp, px and sp using the screen's density, rounding to the nearest integer.
 */
package com.garletor.common.util;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Example: 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px转sp
	 */
	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}
