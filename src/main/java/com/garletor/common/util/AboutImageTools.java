/*
 * Static helpers that write a Bitmap as a PNG file when external storage is mounted. The two save
 * methods differ only in how the target is given: a directory plus a file name, or one full path.
 * Both do nothing when storage is not mounted, and they print any write error instead of throwing
 * it.
 */
package com.garletor.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 与图片保存的有关的方法
 * 
 */
public final class AboutImageTools {

	/**
	 * 保存图片
	 * @param photoBitmap 图片资源
	 * @param dirpath 存储目录
	 * @param filename 文件名
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String dirpath, String filename ) {
		// When storage is not mounted nothing is written, and the caller gets no signal of this.
		if (checkSDCardAvailable()) {
			// 文件
			File photoFile = new File(dirpath,filename);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				// A null bitmap still creates or truncates the file, leaving it empty.
				if (photoBitmap != null) {
					// PNG is lossless, so quality 100 has no effect; flush runs only when compress
					// reports success.
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				// On failure the partly written file is deleted so no broken image remains.
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存图片
	 * @param photoBitmap 图片资源
	 * @param dirpath 图片文件路径
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String dirpath) {
		if (checkSDCardAvailable()) {
			File photoFile = new File(dirpath);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null) {
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,
							fileOutputStream)) {
						fileOutputStream.flush();
					}
				}
			} catch (Exception e) {
				photoFile.delete();
				e.printStackTrace();
			} finally {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 检查sd卡是否存在
	 */
	public static boolean checkSDCardAvailable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
