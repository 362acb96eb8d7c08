package com.garletor.common.view.viewpagerindicator;

/**
 * Supplies an icon resource for each page, and a page count matching the pager's adapter.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	// From PagerAdapter
	int getCount();
}
