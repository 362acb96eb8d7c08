/*
 * Service-management screen that shows whether the user's picture consultation is on and what it
 * costs, read from the locally stored user. Tapping the row opens AboutMeManageItemActivity.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.entity.UserInfo;

/**
 * 服务管理: 图文咨询的开关状态和价格
 */
public class AboutMeManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView stateTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me_manage);
		((TextView) findViewById(R.id.head_layout_tv)).setText("服务管理");
		stateTv = (TextView) findViewById(R.id.manager_layout1_tv);
		findViewById(R.id.manager_layout1).setOnClickListener(this);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 服务设置界面返回后刷新
		UserInfo user = getCurrentUser();
		// Only switchPic "1" counts as on; a null user or any other value shows "未开启". An empty
		// price shows just "已开启", while price "20" shows "已开启 20元/次".
		if (user != null && "1".equals(user.switchPic)) {
			stateTv.setText(TextUtils.isEmpty(user.switchPicPrice) ? "已开启"
					: String.format("已开启 %s元/次", user.switchPicPrice));
		} else {
			stateTv.setText("未开启");
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.manager_layout1) {
			startActivity(new Intent(mContext, AboutMeManageItemActivity.class));
		}
	}
}
