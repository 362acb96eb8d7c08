/*
 * Shows a drop-down menu with four entries over an Activity, each entry opening another screen.
 * The constructor inflates the menu, builds the focusable PopupWindow and already dims the
 * Activity window to half opacity, before showScanCodePanel anchors the popup below a view.
 * Tapping an entry dismisses the popup before starting its screen. The dismiss callback restores
 * full opacity and drops the popup reference, so a dismissed instance cannot be shown again.
 */
package com.garletor.easemob.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.activity.DynamicMainItemSpeakActivity;
import com.garletor.activity.FriendAddByInputActivity;
import com.garletor.activity.FriendAddByQrCodeActivity;
import com.garletor.easemob.video.util.DisplayUtil;
import com.garletor.util.AppUtils;

public class DynamicRightPopup  implements View.OnClickListener ,PopupWindow.OnDismissListener{

	private LayoutInflater mInflater = null;
	private Activity mActivity = null;
	private PopupWindow mPopupWindow = null;
	
	public DynamicRightPopup(Activity activity)
	{
		mActivity = activity;
		mInflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		initScanCodePanel();
	}
	/**
	 * 初始化PopupWindow菜单布局
	 */
	private void initScanCodePanel() {
		View panel = mInflater.inflate(R.layout.activity_dynamic_dialog, null);
		
		
		// The width wraps the content and the height is fixed at 170 dp converted to pixels. The
		// last argument makes the popup focusable, so it receives key events such as back.
		mPopupWindow = new PopupWindow(panel, LinearLayout.LayoutParams.WRAP_CONTENT,
				DisplayUtil.dip2px(YXHApplication.getContext(), 170), true);
		
		//查找控件
		LinearLayout scanCode = (LinearLayout) panel.findViewById(R.id.scan_code);
		LinearLayout iscase = (LinearLayout) panel.findViewById(R.id.iscase);
		LinearLayout write = (LinearLayout) panel.findViewById(R.id.write);
		LinearLayout add_friend = (LinearLayout) panel.findViewById(R.id.add_friend);
		
		//注册事件
		scanCode.setOnClickListener(this);
		add_friend.setOnClickListener(this);
		iscase.setOnClickListener(this);
		write.setOnClickListener(this);
		
		// With outside touch enabled, this empty background drawable lets taps outside the popup
		// dismiss it on platform versions that only do so when a background is set.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);// 设置pop关闭监听，用于改变背景透明度
		backgroundAlpha(0.5f);
	}
	/**
	 * 更改背景透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;// 透明度取值是0~1，1为完全不透明，0为完全透明
		mActivity.getWindow().setAttributes(lp);
	}
	public void showScanCodePanel(View v) { // 定义菜单关联的按钮
		// 设置菜单出现的位置
		int xoff = -(int) (AppUtils.getScaledDensity(mActivity) * 80);
		mPopupWindow.showAsDropDown(v, xoff, -10);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.scan_code:// 扫码添加好友
			// Every case dismisses first, which runs onDismiss and restores the window opacity
			// before the next screen opens.
			mPopupWindow.dismiss();
			Intent codeIt = new Intent(mActivity, FriendAddByQrCodeActivity.class);
			mActivity.startActivity(codeIt);
			break;
		case R.id.add_friend:// 添加好友
			mPopupWindow.dismiss();
			Intent friendIt = new Intent(mActivity, FriendAddByInputActivity.class);
			friendIt.putExtra("source", 0);
			mActivity.startActivity(friendIt);
			break;
		case R.id.iscase:
			mPopupWindow.dismiss();
			Intent it1 = new Intent(mActivity, DynamicMainItemSpeakActivity.class);
			it1.putExtra("iscase", true);
			mActivity.startActivity(it1);
			break;
		case R.id.write:
			mPopupWindow.dismiss();
			Intent it = new Intent(mActivity, DynamicMainItemSpeakActivity.class);
			mActivity.startActivity(it);
			break;
		}
	}
	@Override
	public void onDismiss() {
		mPopupWindow = null;
		backgroundAlpha(1f);
		
	}

}
