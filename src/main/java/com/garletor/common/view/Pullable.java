package com.garletor.common.view;

/**
 * Returning false from either method turns off pulling in that direction.
 */
public interface Pullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false 这个是PullableView的下拉刷新的回调函数
	 * 
	 * @return true如果可以下拉否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false 这个是PullableView的上拉加载的回调函数
	 * 
	 * @return true如果可以上拉否则返回false
	 */
	boolean canPullUp();
}
