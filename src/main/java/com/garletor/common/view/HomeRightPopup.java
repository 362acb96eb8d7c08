/*
 * Drop-down menu with three entries; each one closes the popup, records a statistics event and
 * starts another screen. While it is shown, the host activity's window is dimmed to 0.7 alpha, and
 * onDismiss restores full opacity. onDismiss also clears the popup reference, so a new instance is
 * needed for each showing.
 */
package com.garletor.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.garletor.R;
import com.garletor.activity.FriendAddByInputActivity;
import com.garletor.activity.FriendAddByQrCodeActivity;
import com.garletor.activity.UserForQrCodeActivity;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.StatisticsConfig;

public class HomeRightPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
	private Activity mActivity;
	private LayoutInflater mInflater = null;
	private PopupWindow mPopupWindow = null;

	public HomeRightPopup(Activity activity) {
		mActivity = activity;
		mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initScanCodePanel();
	}

	/**
	 * 
	 * 初始化扫描二维码界面
	 */
	private void initScanCodePanel() {

		View view = mInflater.inflate(R.layout.view_home_right_pop, null);
		// The final true makes the popup focusable so it receives Back; the background drawable
		// together with setOutsideTouchable lets a touch outside close it.
		mPopupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		view.findViewById(R.id.scan_code).setOnClickListener(this);
		view.findViewById(R.id.add_friend).setOnClickListener(this);
		view.findViewById(R.id.my_qrcode).setOnClickListener(this);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
	}

	/**
	 * The x offset of -80 scaled-density units moves the popup left of the anchor, e.g. -160 px at
	 * a scale of 2; y moves it up 10 px.
	 */
	public void showScanCodePanel(View anchor) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);
		mPopupWindow.showAsDropDown(anchor,
				-(int) (80 * AppUtils.getScaledDensity(mActivity)), -10);
	}

	@Override
	public void onClick(View view) {
		// Each entry dismisses first, which fires onDismiss and restores the window alpha before
		// the next screen opens. The QR code entry logs its event after starting the activity, the
		// other two before.
		switch (view.getId()) {
		case R.id.scan_code:
			mPopupWindow.dismiss();
			StatisticsConfig.doEvent(mActivity, StatisticsConfig.CHAT_ADD_SCAN);
			Intent it = new Intent(mActivity,FriendAddByQrCodeActivity.class);
			mActivity.startActivity(it);
			break;
		case R.id.add_friend:
			mPopupWindow.dismiss();
			StatisticsConfig.doEvent(mActivity,
					StatisticsConfig.CHAT_ADD_NEWFRIEND);
			Intent addFriendIntent = new Intent(mActivity,
					FriendAddByInputActivity.class);
			// The only entry that passes an extra to its activity.
			addFriendIntent.putExtra("source", 0);
			mActivity.startActivity(addFriendIntent);
			// 跳到添加页面
			break;
		case R.id.my_qrcode:// 我的二维码
			mPopupWindow.dismiss();
			Intent qrCodeIntent = new Intent(mActivity, UserForQrCodeActivity.class);
			mActivity.startActivity(qrCodeIntent);
			StatisticsConfig
					.doEvent(mActivity, StatisticsConfig.CHAT_ADD_ERWEIMA);
			break;
		}
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		mActivity.getWindow().setAttributes(lp);
		mPopupWindow = null;
	}
}
