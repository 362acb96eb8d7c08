/*
 * Shows a dropdown menu beside an anchor view with three entries, each of which closes the menu
 * and starts a different activity, one with an int extra "source" of 0. The constructor builds the
 * popup and routes all clicks to this object. showScanCodePanel dims the host window to alpha 0.7
 * and shows the popup, rebuilding it if a dismiss dropped it; onDismiss restores alpha 1.
 */
package com.garletor.view;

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
import com.garletor.util.AppUtils;

public class HomeRightPopup implements View.OnClickListener, PopupWindow.OnDismissListener {
	private Activity mActivity;
	private LayoutInflater mInflater = null;
	private PopupWindow mPopupWindow = null;

	public HomeRightPopup(Activity tActivity) {
		mActivity = tActivity;
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initScanCodePanel();
	}

	private void initScanCodePanel() {
		View mSearchPopuLayout = mInflater.inflate(
				R.layout.view_home_right_pop, null);
		// The final true makes the popup focusable, so it takes key input such as the back key
		// while open.
		mPopupWindow = new PopupWindow(mSearchPopuLayout,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 扫一扫
		mSearchPopuLayout.findViewById(R.id.scan_code).setOnClickListener(this);
		// 添加朋友
		mSearchPopuLayout.findViewById(R.id.add_friend).setOnClickListener(
				this);
		// 我的二维码名片
		mSearchPopuLayout.findViewById(R.id.my_qrcode).setOnClickListener(this);

		// A non-null background with outside touch enabled lets a tap outside the menu dismiss it,
		// which then runs onDismiss.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
	}

	public void showScanCodePanel(View tView) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 0.7f;
		mActivity.getWindow().setAttributes(lp);
		if (mPopupWindow == null) {
			initScanCodePanel();
		}
		// Shifts the popup left by 80 times the scaled density, e.g. 160 pixels at a value of 2.0,
		// and up by 10 raw pixels.
		mPopupWindow.showAsDropDown(tView, -(int) (80 * AppUtils
				.getScaledDensity(mActivity)), -10);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_code:
			// Dismissing first runs onDismiss, which restores the window alpha and clears
			// mPopupWindow before the new activity starts.
			mPopupWindow.dismiss();
			Intent mByQrCodeIntent = new Intent(mActivity,
					FriendAddByQrCodeActivity.class);
			mActivity.startActivity(mByQrCodeIntent);

			break;
		case R.id.add_friend:
			mPopupWindow.dismiss();
			Intent mByInputIntent = new Intent(mActivity,
					FriendAddByInputActivity.class);
			mByInputIntent.putExtra("source", 0);
			mActivity.startActivity(mByInputIntent);
			break;
		case R.id.my_qrcode:
			mPopupWindow.dismiss();
			Intent mMyInfoIntent = new Intent(mActivity,
					UserForQrCodeActivity.class);
			mActivity.startActivity(mMyInfoIntent);

			break;

		}
	}

	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = 1f;
		mActivity.getWindow().setAttributes(lp);
		// The field is null once the popup is dismissed; showScanCodePanel builds a new one on the next call.
		mPopupWindow = null;
	}

}
