/*
 * Static helpers for the device id, package version, cache and file directories that prefer
 * external storage, the name of the topmost open activity, a network check, the dialer, and
 * confirmation dialogs. The class keeps no state of its own; getCurrentActivityName reads
 * MainService's shared activity list while holding that list's lock.
 */
package com.garletor.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.garletor.common.view.CommonDialog;
import com.garletor.service.MainService;

import java.io.File;

public class AppUtils {

	/**
	 * 设备标识
	 */
	public static String getmDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static int getVerCode(String packageName, Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// A missing package gives 0 here and "" from getVerName instead of an exception.
			return 0;
		}
	}

	public static String getVerName(String packageName, Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 缓存目录：有SD卡用外部缓存，否则用内部缓存
	 */
	public static String getSDCachePath(Context context) {
		File dir = null;
		// External storage is tried only when it is mounted; getExternalCacheDir can still return
		// null, and the internal cache directory is then used.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 文件目录，type为子目录，可为null
	 */
	public static String getSDFilePath(Context context, String type) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalFilesDir(type);
		}
		if (dir == null) {
			// Internal fallback: the files directory itself when type is null, otherwise a
			// subdirectory that mkdirs creates if it is missing.
			dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * 当前最上层界面的完整类名，取最后打开且未销毁的界面，没有时返回null
	 */
	public static String getCurrentActivityName(Context context) {
		// Holds the list's lock between size and get, so writers that lock the same list cannot
		// shrink it in between and make the index invalid.
		synchronized (MainService.allActivity) {
			int size = MainService.allActivity.size();
			return size == 0 ? null : MainService.allActivity.get(size - 1).getClass().getName();
		}
	}

	public static boolean checkNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both give false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static float getScaledDensity(Activity activity) {
		return activity.getResources().getDisplayMetrics().scaledDensity;
	}

	/**
	 * 打开拨号界面
	 */
	public static void callPhone(Activity activity, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		activity.startActivity(intent);
	}

	/**
	 * 只有确定按钮的无标题对话框
	 */
	public static void showNoTitleDialog(Activity activity, String msg, View.OnClickListener okListener) {
		CommonDialog dialog = new CommonDialog(activity, 0);
		dialog.setContent(msg);
		// Hides the cancel button, leaving only OK.
		dialog.setCancleGone();
		dialog.setOkOnClick(okListener);
		dialog.show();
	}

	/**
	 * 有确定和取消按钮的无标题对话框，按钮的tag是对话框本身
	 */
	public static void showNoTitleDialog(Activity activity, String msg, View.OnClickListener okListener,
			View.OnClickListener cancelListener) {
		CommonDialog dialog = new CommonDialog(activity, 0);
		dialog.setContent(msg);
		dialog.setOkOnClick(okListener);
		dialog.setCancleOnClick(cancelListener);
		dialog.show();
	}
}
