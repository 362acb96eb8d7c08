/*
 * Application object that keeps a static context and app-wide helpers. attachBaseContext stores
 * the context before onCreate runs. On first run onCreate copies the bundled database, then starts
 * MainService and refreshes the push listener. The list of open activities lives in
 * MainService.allActivity, and each helper here locks that list while using it. getDataMap builds
 * the common request parameters and adds the current user's token when DbService holds a logged-in
 * uid.
 */
package com.garletor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.garletor.common.easemob.DemoHelper;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.MD5;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;
import com.garletor.service.MainService;

import java.io.File;
import java.util.LinkedHashMap;

public class YXHApplication extends Application {

	private static Context mContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// AppConfig, Constant and DbService read the context when they load, so it is set first.
		mContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 首次运行时复制自带的数据库，位置与DbService的DB_PATH相同
		File db = new File(getFilesDir().getParentFile(), "databases/yxh.db");
		// The copy runs only when the file is missing. A copy failure is only printed, so onCreate
		// still goes on to start the service.
		if (!db.exists()) {
			db.getParentFile().mkdirs();
			try {
				DbService.getInstance().createDataBase();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 任务队列的工作线程在MainService.onCreate里启动
		startService(new Intent(this, MainService.class));
		DemoHelper.getInstance().refreshPushListener();
	}

	public static Context getContext() {
		return mContext;
	}

	public static void addActivity(Activity activity) {
		synchronized (MainService.allActivity) {
			MainService.allActivity.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		synchronized (MainService.allActivity) {
			MainService.allActivity.remove(activity);
		}
	}

	/**
	 * 按简单类名找最后打开的一个界面，没有时返回null
	 */
	public static Activity getActivityByName(String name) {
		synchronized (MainService.allActivity) {
			// Walks from the end of the list, so when several instances of one class are open, the
			// most recently added one is returned.
			for (int i = MainService.allActivity.size() - 1; i >= 0; i--) {
				Activity activity = MainService.allActivity.get(i);
				if (activity.getClass().getSimpleName().equals(name)) {
					return activity;
				}
			}
		}
		return null;
	}

	/**
	 * 当前登录用户，配置项uid为"0"或没有时返回null
	 */
	public static UserInfo getCurrentUser() {
		String uid = DbService.getInstance().getConfigItem(DbService.TABLE_USER_ID);
		if (uid == null || "0".equals(uid)) {
			return null;
		}
		return DbService.getInstance().selectOneUserDto(uid);
	}

	public static void showToast(int resId) {
		// Uses the stored application context, so any class can call this without holding an
		// activity.
		Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 请求公共参数，与BaseActivity.getData加的相同
	 */
	public static LinkedHashMap<String, String> getDataMap() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("ver", String.valueOf(AppConfig.VERSION_CODE));
		map.put("device_type", "Android");
		map.put("device_code", AppConfig.DEVICE_CODE);
		// The secret is the MD5 of the device code, the DateUtil.getCurrentTime2() value and a
		// fixed suffix, so it changes whenever that time value changes.
		String secret = MD5.getMD5(AppConfig.DEVICE_CODE
				+ DateUtil.getCurrentTime2()
				+ "YOUR_SECRET_SALT");
		map.put("secret", secret);
		// The token is put last and only for a logged-in user, so the LinkedHashMap keeps the
		// order ver, device_type, device_code, secret, then token.
		UserInfo user = getCurrentUser();
		if (user != null) {
			map.put("token", user.token);
		}
		return map;
	}
}
