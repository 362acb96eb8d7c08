package com.garletor.common.view;

/**
 * Two-method contract for showing and hiding a selection panel; ViewMiddle and ViewRight1
 * implement it with empty bodies.
 */
public interface ViewBaseAction {
	/*显示指示菜单*/
	public void show();
	/*隐藏指示菜单*/
	public void hide();
}
