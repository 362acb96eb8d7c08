package com.garletor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.garletor.R;

public class APPContentActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_content);
		((TextView)findViewById(R.id.head_layout_tv)).setText("咨询须知");
		initView();
		// Called in onCreate so this custom entry animation replaces the default one when the
		// screen opens.
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
	
	private void initView(){
		
	}
}
