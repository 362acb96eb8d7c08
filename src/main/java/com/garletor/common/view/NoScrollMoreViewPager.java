package com.garletor.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动的多页ViewPager, 由页签切页; 切页不做滑动动画, 免得经过中间的页
 */
public class NoScrollMoreViewPager extends ViewPager {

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

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
