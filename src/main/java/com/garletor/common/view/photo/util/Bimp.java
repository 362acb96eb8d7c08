/*
 * Keeps one shared holder of three lists (max, selectBitmap and tempSelectBitmap), created lazily
 * by the synchronized getInstance and emptied by close.
 */
package com.garletor.common.view.photo.util;

import com.garletor.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 存放已选图片的单例
 */
public class Bimp {
	private static Bimp instance = null;
	public List<Integer> max = null;
	public List<ArrayList<ImageItem>> selectBitmap = null;
	public List<ArrayList<ImageItem>> tempSelectBitmap = null;

	private Bimp() {
		max = new ArrayList<Integer>();
		selectBitmap = new ArrayList<ArrayList<ImageItem>>();
		tempSelectBitmap = new ArrayList<ArrayList<ImageItem>>();
	}

	public synchronized static Bimp getInstance() {
		if (instance == null) {
			instance = new Bimp();
		}
		return instance;
	}

	/**
	 * Clears the lists and drops the instance, so the next getInstance builds new lists;
	 * references taken earlier still point at the cleared ones.
	 */
	public void close() {
		LogUtil.e("bimp --> close");
		max.clear();
		selectBitmap.clear();
		tempSelectBitmap.clear();
		instance = null;
	}
}
