/*
 * Topic entry screen. The right header button cleans and checks the text, hides the keyboard and
 * returns the topic wrapped in # as a RESULT_OK result.
 */
package com.garletor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.R;

/**
 * 插入话题: 输入话题, 以 "#话题#" 的形式在 "topic" 中返回 (RESULT_OK)
 */
public class DynamicMainItemTopicActivity extends BaseActivity implements View.OnClickListener {

	private EditText topicEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_speak_topic);
		((TextView) findViewById(R.id.head_layout_tv)).setText("插入话题");
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		topicEt = (EditText) findViewById(R.id.et);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_layout_right) {
			// 话题以 # 包围, 话题中的 # 去掉
			String topic = String.valueOf(topicEt.getText()).replace("#", "").trim();
			if (topic.length() == 0) {
				showToast("请输入话题");
				return;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before finish so it does not stay open over the screen being
			// returned to.
			imm.hideSoftInputFromWindow(topicEt.getWindowToken(), 0);
			Intent it = new Intent();
			it.putExtra("topic", "#" + topic + "#");
			setResult(RESULT_OK, it);
			finish();
		}
	}
}
