/*
 * Writes a bitmap as a JPEG at quality 90 into Constant.SD_CACHE_PATH, replacing any file of the
 * same name.
 */
package com.garletor.common.view.photo.util;

import android.graphics.Bitmap;

import com.garletor.Constant;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	/**
	 * 把图片存为缓存目录下的 name.jpg，返回文件路径，失败返回空串
	 */
	public static String saveBitmap(Bitmap bm, String name) {
		File file = new File(Constant.SD_CACHE_PATH, name + ".jpg");
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (out != null) {
				try {
					// Runs after the path is already chosen as the result, so a close error is
					// only printed and the path is still returned.
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
