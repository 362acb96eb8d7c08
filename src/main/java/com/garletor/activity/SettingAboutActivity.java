/*
 * Shows the about screen: it sets the header title, writes the app's version name into a text
 * view, and plays the right-to-left enter animation. Clicks are not handled.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garletor.AppConfig;
import com.garletor.R;
import com.garletor.common.util.AppUtils;

/**
 * 关于
 * 
 */
public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);
		((TextView) findViewById(R.id.head_layout_tv)).setText("关于我们");
		TextView versionTv = (TextView) findViewById(R.id.about_tv1);
		// The version name is read with AppUtils.getVerName for AppConfig.PACKAGE and prefixed
		// with "v", so a version name of 2.1 shows as 版本号: v2.1.
		versionTv.setText(String.format("版本号: v%s", AppUtils.getVerName(AppConfig.PACKAGE,mContext)));
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
	}
}
