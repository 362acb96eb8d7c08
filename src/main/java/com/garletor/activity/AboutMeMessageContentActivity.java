package com.garletor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.view.JustifyTextView;

public class AboutMeMessageContentActivity extends BaseActivity{
	private JustifyTextView contentTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me_message_content);
		((TextView)findViewById(R.id.head_layout_tv)).setText("消息详情");
		contentTv = (JustifyTextView) findViewById(R.id.msg_content_tv);
		String content = getIntent().getStringExtra("content");
		// A missing "content" extra and an empty string both fall back to the placeholder, so the
		// view is never left blank.
		if(TextUtils.isEmpty(content)){
			content = "暂无内容";
		}
		contentTv.setText(content);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		
	}
}
