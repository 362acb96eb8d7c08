/*
 * Shows the current user's card: avatar, display name, hospital and QR image. Each is filled only
 * when its field is non-empty, so an empty field leaves that view as inflated.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.UserInfo;

/**
 * 我的二维码名片
 */
public class UserForQrCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_qrcode);
		((TextView) findViewById(R.id.head_layout_tv)).setText("我的二维码");
		initView();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		UserInfo user = getCurrentUser();
		// Without a user the card views keep their layout content; only the header title, set in
		// onCreate, is shown.
		if (user == null)
			return;
		if (!TextUtils.isEmpty(user.userPic)) {
			GildeImageLoader.loadUserImage(mContext, (ImageView) findViewById(R.id.qrcode_img1), user.userPic);
		}
		// 没有昵称时显示手机号
		TextView nameTv = (TextView) findViewById(R.id.qrcode_tv1);
		if (!TextUtils.isEmpty(user.nickname)) {
			nameTv.setText(user.nickname);
		} else if (!TextUtils.isEmpty(user.phoneNumber)) {
			nameTv.setText(user.phoneNumber);
		}
		TextView hospitalTv = (TextView) findViewById(R.id.qrcode_tv2);
		if (!TextUtils.isEmpty(user.hospitalName)) {
			hospitalTv.setText(user.hospitalName);
		}
		// The QR image uses the same loader method as the bank icons and verification photos, not
		// the avatar one.
		if (!TextUtils.isEmpty(user.userQrCode)) {
			GildeImageLoader.loadCodeImage(mContext, (ImageView) findViewById(R.id.qrcode_img3), user.userQrCode);
		}
	}
}
