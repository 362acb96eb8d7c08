package com.garletor;

/**
 * Implementations here read param[0] as the request code and param[1] as its result.
 */
public interface IBaseCallBack {
	/**
	 * 网络数据返回后调用，显示在各个界面
	 * 
	 * @param param
	 */
	public void refresh(Object... param);
}
