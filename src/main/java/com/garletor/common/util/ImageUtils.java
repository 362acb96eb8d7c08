/*
 * Turns a picked or captured image into a file ready for upload. getPath resolves a gallery or
 * camera Uri to a filesystem path through the media content provider. compressImage decodes that
 * path at reduced size, rotates it upright by its EXIF tag and re-encodes it as JPEG at falling
 * quality until it fits MAX_SIZE. It then writes the result to a new temp file in the app cache
 * directory. getSmallBitmap and rotateBitmap are the decode and rotate steps and can also be
 * called on their own.
 */
package com.garletor.common.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {

	/**
	 * 压缩后图片的最大字节数
	 */
	private static final int MAX_SIZE = 200 * 1024;

	/**
	 * 由图库或相机返回的Uri取得本地文件路径，取不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// For a media-provider document Uri, the part of the document id after the colon is used
		// as the row _id in the external images table. Any other content Uri is queried directly
		// for its data column.
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 文档id形如 image:123
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			return queryData(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { id });
		}
		return queryData(context, uri, null, null);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			// Only the DATA column is requested, and the first row's value is the path. No row, a
			// null cursor or any exception, such as a missing column, ends in null.
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					selection, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 缩小、按拍摄方向摆正并压缩成不超过200K的jpg，返回新文件路径，失败返回空串
	 */
	public static String compressImage(Context context, String path) {
		// A null path or an undecodable file gives an empty string here, not null as getPath does.
		Bitmap bm = getSmallBitmap(path);
		if (bm == null) {
			return "";
		}
		bm = rotateBitmap(bm, path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality starts at 90 and drops by 10 while the output exceeds MAX_SIZE, so there are at
		// most nine encodes (90, 80, … 10). The quality-10 result is kept even if it is still too
		// large.
		int quality = 90;
		bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_SIZE && quality > 10) {
			out.reset();
			quality -= 10;
			bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		FileOutputStream fos = null;
		try {
			// createTempFile puts a unique name between prefix and suffix, so each call writes a
			// new file; nothing here deletes it.
			File file = File.createTempFile("compress", ".jpg", context.getCacheDir());
			fos = new FileOutputStream(file);
			out.writeTo(fos);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 按480x800采样读取图片，文件不存在或无法解码时返回null
	 */
	public static Bitmap getSmallBitmap(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions into options, with no pixels, so the sample
		// size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int height = options.outHeight;
		int width = options.outWidth;
		// Doubles the factor while both halved sides still reach the target, so the result is a
		// power of two and the decoded image stays at least 480 wide and 800 high. Example for a
		// 3000x4000 image: 2 gives 1500x2000, 4 gives 750x1000, and 8 is refused since 500 < 800,
		// so it returns 4.
		while (height / (inSampleSize * 2) >= reqHeight && width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

	/**
	 * 按图片文件的EXIF方向旋转，方向正常时返回原图
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// Only the three pure rotations are handled; mirrored orientations and a missing tag
			// leave degree at 0. If the EXIF data can't be read, the exception is logged and the
			// bitmap comes back unrotated.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// A 90 or 270 degree turn swaps width and height in the new bitmap; the source bitmap is
		// not recycled here.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
