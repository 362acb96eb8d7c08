/*
 * Settings screen in which each row opens another screen. The feedback row also records a
 * statistics event. The quit row asks for confirmation before calling logout.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.CommonDialog;

/**
 * 设置: 意见反馈, 关于我们, 下载二维码, 修改密码, 退出登录
 */
public class AboutMeSettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me_setting);
		((TextView) findViewById(R.id.head_layout_tv)).setText("设置");
		findViewById(R.id.tv1).setOnClickListener(this);
		findViewById(R.id.tv2).setOnClickListener(this);
		findViewById(R.id.tv3).setOnClickListener(this);
		findViewById(R.id.tv4).setOnClickListener(this);
		findViewById(R.id.quit).setOnClickListener(this);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			StatisticsConfig.doEvent(this, StatisticsConfig.MINE_SETTINGS_ADVICE);
			startActivity(new Intent(mContext, SettingFeedBackActivity.class));
			break;
		case R.id.tv2:
			startActivity(new Intent(mContext, SettingAboutActivity.class));
			break;
		case R.id.tv3:
			startActivity(new Intent(mContext, SettingQRCodeActivity.class));
			break;
		case R.id.tv4:
			Intent it = new Intent(mContext, UserForUpdateInfoActivity.class);
			// The same UserForUpdateInfoActivity that edits the price is opened here, switched to
			// password mode by the type extra.
			it.putExtra("type", UserForUpdateInfoActivity.PASSWORD_TYPE);
			startActivity(it);
			break;
		case R.id.quit:
			// The first listener confirms and the second cancels. Each one takes the dialog from
			// the clicked view's tag and dismisses it, and only the first then logs out.
			AppUtils.showNoTitleDialog(this, "确定退出当前账号吗?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CommonDialog) v.getTag()).dismiss();
					logout();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((CommonDialog) v.getTag()).dismiss();
				}
			});
			break;
		}
	}
}
