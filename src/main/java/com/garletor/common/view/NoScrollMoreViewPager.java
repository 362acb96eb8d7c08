/*
 * NoScrollViewPager whose one-argument setCurrentItem always jumps with no smooth scroll; the
 * two-argument overload still honours its flag.
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不能左右滑动的多页ViewPager, 由页签切页; 切页不做滑动动画, 免得经过中间的页
 */
public class NoScrollMoreViewPager extends NoScrollViewPager {

	public NoScrollMoreViewPager(Context context) {
		super(context);
	}

	public NoScrollMoreViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item, false);
	}
}
