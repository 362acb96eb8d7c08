package com.garletor.view;

/**
 * Wheel scrolled listener interface.
 * <p>It contains callback method for a wheel view:
 * <li>onScrollingStarted() - scrolling has started
 * <li>onScrollingFinished() - scrolling has finished
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
