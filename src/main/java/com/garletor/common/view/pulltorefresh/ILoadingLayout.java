package com.garletor.common.view.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Sets the texts, drawable and typeface of the loading layout shown by a pull-to-refresh view.
 */
public interface ILoadingLayout {
	public void setLastUpdatedLabel(CharSequence label);
	public void setLoadingDrawable(Drawable drawable);
	
	/**
	 * 设置下拉刷新的时的文字
	 * 
	 * @param pullLabel
	 *            下拉时显示的文字
	 */
	public void setPullLabel(CharSequence pullLabel);

	/**
	 * 设置刷新时显示的文字
	 * 
	 * @param refreshingLabel
	 *            刷新时显示的文字
	 */
	public void setRefreshingLabel(CharSequence refreshingLabel);

	/**
	 * 设置松开刷新时显示的文字
	 * 
	 * @param releaseLabel
	 *            松开刷新时显示的文字
	 */
	public void setReleaseLabel(CharSequence releaseLabel);
	/**
	 * 设置头部字体样式（用于设置字体等）
	 * @param typeface
	 */
	public void setTextTypeface(Typeface typeface);

}
