/*
 * Base activity for the app's screens. It registers itself with YXHApplication on create and
 * removes itself on destroy, reports resume and pause to the analytics agent, and dismisses its
 * loading dialog on both. getData adds version, device and signature fields and the user's token,
 * when a user is logged in, to the caller's map. It then queues that map as a TaskInfo through
 * MainService; subclasses override refresh, from IBaseCallBack, to handle results by the same task
 * id. Back presses are routed by concrete subclass to different finishing paths, and finish adds a
 * slide-out exit animation.
 */
package com.garletor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.garletor.AppConfig;
import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.MD5;
import com.garletor.common.view.Loadingdialog;
import com.garletor.entity.TaskInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.IBaseCallBack;
import com.garletor.service.DbService;
import com.garletor.service.MainService;

import java.util.LinkedHashMap;

/**
 * Activity的基类 ，帮优用户进行接口请求的统一管理
 */
public abstract class BaseActivity extends FragmentActivity implements
		IBaseCallBack {

	/**
	 * Set in onCreate from YXHApplication.getContext(), so it is null before onCreate runs.
	 */
	protected Context mContext;
	/**
	 * Created lazily by showDialog or getLoadingDialog, then reused for the life of the activity.
	 */
	private Loadingdialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		// Paired with removeActivity in onDestroy.
		YXHApplication.addActivity(this);
		super.onCreate(savedInstanceState);
		mContext = YXHApplication.getContext();
	};

	public void onResume() {
		// Any loading dialog still showing is dismissed whenever the activity returns to or leaves
		// the foreground.
		closeDialog();
		MobclickAgent.onResume(this);
		super.onResume();
	}

	public void onPause() {
		closeDialog();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onDestroy() {
		super.onDestroy();
		YXHApplication.removeActivity(this);
	};

	public UserInfo getCurrentUser() {
		return YXHApplication.getCurrentUser();
	}

	/**
	 * 退出登录: 退出聊天服务器, 清除本地用户数据, 回到登录界面
	 */
	protected void logout() {
		// The user is read before the local database is cleared, and its phone number is still
		// passed to the login screen as the "phone" extra.
		UserInfo user = getCurrentUser();
		EMChatManager.getInstance().logout();
		DbService.getInstance().clearDb();
		Intent it = new Intent(mContext, UserLoginActivity.class);
		if (user != null)
			it.putExtra("phone", user.phoneNumber);
		// NEW_TASK with CLEAR_TASK clears the existing task, so back cannot return to screens
		// opened while logged in.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(it);
		finish();
	}

	/**
	 * The caller's map is changed in place: ver, device_type, device_code, secret and, when logged
	 * in, token are added, overwriting any same keys. A loading dialog is shown only when
	 * isShowDialog is 1.
	 */
	public void getData(LinkedHashMap map, int TaskId ,int isShowDialog) {

		if (1 == isShowDialog)
        {
	        showDialog();
        }
		map.put("ver", String.valueOf(AppConfig.VERSION_CODE));
		map.put("device_type", "Android");
		map.put("device_code", AppConfig.DEVICE_CODE);

		// The secret hashes the device code, the current time string and a fixed salt, so requests
		// made at different times carry different secrets.
		String secret = MD5.getMD5(AppConfig.DEVICE_CODE
				+ DateUtil.getCurrentTime2()
				+ "YOUR_SECRET_SALT");
		map.put("secret", secret);

		UserInfo user = getCurrentUser();
		if (user != null)
			map.put("token", user.token);
		TaskInfo task = new TaskInfo(TaskId, map);
		MainService.newTask(task);
	}

	/**
	 * Behaves like the three-argument version with isShowDialog 1, so the dialog is always shown.
	 */
	public void getData(LinkedHashMap map, int TaskId) {
		showDialog();

		map.put("ver", String.valueOf(AppConfig.VERSION_CODE));
		map.put("device_type", "Android");
		map.put("device_code", AppConfig.DEVICE_CODE);

		String secret = MD5.getMD5(AppConfig.DEVICE_CODE
				+ DateUtil.getCurrentTime2()
				+ "YOUR_SECRET_SALT");
		map.put("secret", secret);

		UserInfo user = getCurrentUser();
		if (user != null)
			map.put("token", user.token);
		TaskInfo task = new TaskInfo(TaskId, map);
		MainService.newTask(task);
	}

	/**
	 * Empty by default; subclasses override it to handle task results.
	 */
	@Override
	public void refresh(Object... param) {
		
	}

	public void showToast(int msg)
	{
		YXHApplication.showToast(msg);
	}
	
	public void showToast(String msg)
	{
		YXHApplication.showToast(msg);
	}
	
	/**
	 * 显示加载对话框
	 */
	public void showDialog() {
		if (dialog == null)
			dialog = new Loadingdialog(this);
		// The isShowing check means repeated calls do not show the dialog twice.
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * 关闭指定Dialog
	 */
	public void closeDialog() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	protected Loadingdialog getLoadingDialog() {
		if (dialog == null)
			dialog = new Loadingdialog(this);
		return dialog;
	}

	public void titleClickBack(View view) {
		onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes through onBackPressed so per-screen finishing applies; false is then
		// returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Each listed subclass gets its own finishing method; any other screen uses finish and its
		// slide-out animation.
		if (this instanceof MainActivity) {
			((MainActivity) this).exitBy2Click();
		} else if (this instanceof UserLoginActivity) {
			noAnimationFinish();
		} else if (this instanceof AboutMeManageItemActivity) {
			((AboutMeManageItemActivity) this).goFinish();
		} else if (this instanceof DynamicMainItemMessageActivity) {
			((DynamicMainItemMessageActivity) this).goFinish();
		} else if (this instanceof DynamicMainItemCommentaryActivity) {
			((DynamicMainItemCommentaryActivity) this).goFinish();
		} else if (this instanceof StudyChannelActivity) {
			bottomExitfinish();
		} else {
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.noanim, R.anim.exit_leftttoight);
	}

	public void bottomExitfinish() {
		// Calls super.finish directly, skipping the left-to-right exit in finish, and slides out
		// toward the bottom instead.
		super.finish();
		overridePendingTransition(R.anim.noanim,
				R.anim.umeng_socialize_slide_out_from_bottom);
	}

	public void noAnimationFinish() {
		// Calls super.finish without overridePendingTransition, so no custom transition is set.
		super.finish();
	}
}
