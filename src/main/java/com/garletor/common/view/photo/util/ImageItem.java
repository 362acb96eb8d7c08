package com.garletor.common.view.photo.util;

import android.graphics.Bitmap;

import com.garletor.common.util.ImageUtils;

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

	/**
	 * 未设置时从imagePath读取缩小的图片
	 */
	public Bitmap getBitmap() {
		if (bitmap == null) {
			bitmap = ImageUtils.getSmallBitmap(imagePath);
		}
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
