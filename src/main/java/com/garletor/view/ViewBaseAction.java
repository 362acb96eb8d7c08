/*
 * Contract for views that can be shown and hidden on request.
 */
package com.garletor.view;

public interface ViewBaseAction {
	/**
	 * 显示当前View
	 */
	public void show();
	/**隐藏当前View**/
	public void hide();
}
