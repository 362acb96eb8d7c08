/*
 * Displays the activity_setting_qrcode layout, sets the header from the setting_download_title
 * string, and plays the shared right-to-left enter animation. It keeps no state.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.garletor.R;

public class SettingQRCodeActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_qrcode);
		((TextView) findViewById(R.id.head_layout_tv)).setText(getString(R.string.setting_download_title));
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

}
