/*
 * Holds one picked image: its local path, the upload result and an optional bitmap.
 */
package com.garletor.common.view.photo.util;

import android.graphics.Bitmap;

/**
 * 一张已选图片
 */
public class ImageItem {
	private String imagePath;
	/**
	 * 上传结果：服务器图片地址，或上传失败时为"failed"，未返回时为空
	 */
	public String upLoadPath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
