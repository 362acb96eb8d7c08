/*
 * Collects feedback text and sends it to the server. At start-up a one-shot timer toggles the soft
 * keyboard after 150 ms. The submit button rejects blank text; otherwise it hides the keyboard and
 * calls getData with the key s=other/feedback and operation code 39. refresh checks param[0]
 * against that same code 39 and reads param[1] as a UserInfo. A status of "1" opens a dialog that
 * can only be closed with OK, and OK also finishes the activity. Any other status shows the
 * server's error message.
 */
package com.garletor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.view.CommonDialog;
import com.garletor.entity.UserInfo;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 意见反馈
 * 
 */
public class SettingFeedBackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et1;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		((TextView) findViewById(R.id.head_layout_tv)).setText("意见反馈");
		et1 = (EditText) findViewById(R.id.et1);
		this.findViewById(R.id.btn1).setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The timer is local and cancels itself inside run, so it fires only once and its thread
		// ends after the keyboard toggle.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 150);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn1:
			commitFdContent();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void commitFdContent() {
		String data = String.valueOf(et1.getText());
		// The text is trimmed before the check, so input made only of spaces counts as empty and
		// is never sent.
		if (data.trim().equals("")) {
			showToast("请填写您的意见反馈");
			et1.setFocusable(true);
		} else {
			// The keyboard is hidden before the request so it does not cover the result dialog or
			// toast.
			closedInput();
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("s", "other/feedback");
			map.put("data", data);
			getData(map, 39, 1);
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			// param[0] is the operation code given to getData and param[1] is the parsed result. A
			// wrong cast or a short array is caught below and only printed.
			int operType = (Integer) param[0];
			Object obj = param[1];
			// closeDialog runs for every result, before the code is checked.
			closeDialog();
			switch (operType) {
			case 39:
				// A null result is treated as a network failure rather than a server error.
				if (obj != null) {
					UserInfo dto = (UserInfo) obj;
					if ("1".equals(dto.getStatus())) {
						CommonDialog dialog = new CommonDialog(this, 0);
						dialog.setTitle("提交成功");
						dialog.setContent("感谢您的宝贵意见和建议，我们争取努力做到更好!");
						dialog.setCancleGone();
						dialog.setOkOnClick(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// The dialog to dismiss is read from the clicked view's tag, not
								// from the outer variable.
								CommonDialog dialog = (CommonDialog) view.getTag();
								dialog.dismiss();
								SettingFeedBackActivity.this.finish();
							}
						});
						// The dialog cannot be cancelled, so its OK button, which also closes the
						// screen, is the only way out.
						dialog.setCancelable(false);
						dialog.show();
					} else {
						showToast(dto.getErrmsg());
					}
				} else {
					showToast("网络连接异常,请检查网络");
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭输入法
	 */
	private void closedInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et1.getWindowToken(), 0);
	}
}
