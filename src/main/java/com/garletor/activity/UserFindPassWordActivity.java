/*
 * Runs password recovery as three server steps that share one button: request a code, verify it,
 * then submit a new password. Each step validates input, hides the keyboard and calls getData with
 * operation 4, 5 or 6. Results come back through refresh, which branches on that number. Phone and
 * code stay in fields so the last step resends the verified values. A main-thread handler drives
 * the resend countdown, and codeChecked switches the button from verifying to setting the
 * password.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.MD5;
import com.garletor.common.view.CommonDialog;
import com.garletor.entity.UserInfo;

import java.util.LinkedHashMap;

/**
 * 找回密码: 获取验证码, 校验验证码, 设置新密码, 然后回到登录
 */
@SuppressLint("HandlerLeak")
public class UserFindPassWordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message code for one countdown tick; the seconds left travel in arg1.
	 */
	private static final int HANDLER_REFUSH_TIME = 0;

	private EditText phoneEt, codeEt, pwdEt, pwdEt2;
	private Button codeBtn, nextBtn;
	private View pwdLayout;

	private String phone, code, pwd;
	/** 验证码已校验, 进入设置密码 */
	private boolean codeChecked = false;

	/**
	 * Each tick decrements arg1, shows the value and reposts itself one second later, until the
	 * value drops below zero and the button is re-enabled. Starting from 60, it shows 59 down to
	 * 0, and the following tick re-enables the button.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_REFUSH_TIME) {
				int tc = msg.arg1;
				if (--tc >= 0) {
					codeBtn.setText(String.format("已发送(%ds)", tc));
					codeBtn.setEnabled(false);
					Message m = handler.obtainMessage(HANDLER_REFUSH_TIME);
					m.arg1 = tc;
					handler.sendMessageDelayed(m, 1000);
				} else {
					codeBtn.setText("重新获取");
					codeBtn.setEnabled(true);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_find_pwd);
		initView();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("找回密码");
		phoneEt = (EditText) findViewById(R.id.user_register_phoneEt);
		codeEt = (EditText) findViewById(R.id.user_register_codeEt);
		pwdEt = (EditText) findViewById(R.id.user_pwd1_phoneEt);
		pwdEt2 = (EditText) findViewById(R.id.user_pwd2_phoneEt);
		pwdLayout = findViewById(R.id.user_register_layout3);
		codeBtn = (Button) findViewById(R.id.user_register_codeBtn);
		nextBtn = (Button) findViewById(R.id.user_register_btn);
		codeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		// A phone passed in by the caller is prefilled, and focus goes straight to the code field.
		phone = getIntent().getStringExtra("phone");
		if (!TextUtils.isEmpty(phone)) {
			phoneEt.setText(phone);
			codeEt.requestFocus();
		}
		// The password fields stay hidden until the code passes verification.
		pwdLayout.setVisibility(View.GONE);
		nextBtn.setText("下一步");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_register_codeBtn) {
			goGetCode();
		} else if (v.getId() == R.id.user_register_btn) {
			if (codeChecked) {
				goSetPassWord();
			} else {
				goCheckCode();
			}
		}
	}

	/**
	 * Stores the entered phone in the field, and checks only that it is present and exactly 11
	 * characters long.
	 */
	private boolean checkPhone() {
		phone = String.valueOf(phoneEt.getText());
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
			phoneEt.setFocusable(true);
			return false;
		}
		if (phone.length() != 11) {
			showToast("请输入正确的手机号码(11位)");
			phoneEt.setFocusable(true);
			return false;
		}
		return true;
	}

	private void goGetCode() {
		if (!checkPhone())
			return;
		closedInput();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mobile_No", phone);
		// Operation 4 requests a code; the countdown starts only when refresh sees a successful
		// reply.
		getData(map, 4);
	}

	private void goCheckCode() {
		if (!checkPhone())
			return;
		code = String.valueOf(codeEt.getText());
		if (TextUtils.isEmpty(code)) {
			showToast("验证码不能为空");
			codeEt.setFocusable(true);
			return;
		}
		closedInput();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mobile_No", phone);
		map.put("captcha", code);
		getData(map, 5);
	}

	/**
	 * Phone and code are not read again here. It reuses the values stored by goCheckCode, which
	 * the fields can no longer change once they are disabled.
	 */
	private void goSetPassWord() {
		pwd = String.valueOf(pwdEt.getText());
		String pwd2 = String.valueOf(pwdEt2.getText());
		if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
			pwdEt.setFocusable(true);
			return;
		}
		if (pwd.length() < 6) {
			showToast("密码长度最少6位");
			pwdEt.setFocusable(true);
			return;
		}
		if (!pwd.equals(pwd2)) {
			showToast("两次输入的密码不一致");
			pwdEt2.setFocusable(true);
			return;
		}
		closedInput();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mobile_No", phone);
		map.put("captcha", code);
		// The new password is sent as an MD5 digest of the password with a fixed suffix appended.
		map.put("pwd", MD5.getMD5(pwd + "YOUR_PASSWORD_SALT"));
		getData(map, 6);
	}

	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		try {
			int operType = (Integer) params[0];
			UserInfo dto = (UserInfo) params[1];
			closeDialog();
			if (dto == null) {
				showToast(R.string.http_no_net_tip);
				return;
			}
			if (!"1".equals(dto.getStatus())) {
				showToast(dto.getErrmsg());
				return;
			}
			switch (operType) {
			case 4:
				Message msg = handler.obtainMessage(HANDLER_REFUSH_TIME);
				// With 60, the handler shows 59 down to 0 before offering a resend.
				msg.arg1 = 60;
				handler.sendMessage(msg);
				showToast(R.string.get_code_message);
				break;
			case 5:
				// 验证通过: 手机号和验证码不可再改, 输入新密码
				codeChecked = true;
				phoneEt.setEnabled(false);
				codeEt.setEnabled(false);
				codeBtn.setEnabled(false);
				// Drops pending ticks so the handler cannot re-enable the code button after
				// verification.
				handler.removeMessages(HANDLER_REFUSH_TIME);
				pwdLayout.setVisibility(View.VISIBLE);
				pwdEt.requestFocus();
				nextBtn.setText("完成");
				break;
			case 6:
				CommonDialog dialog = new CommonDialog(this, 1);
				dialog.setTitle("密码设置成功, 请重新登录");
				dialog.setOkContent("返回登录");
				dialog.setCancleGone();
				// Not cancelable and without a cancel button, so the only way out is the button
				// that finishes this screen.
				dialog.setCancelable(false);
				dialog.setOkOnClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((CommonDialog) v.getTag()).dismiss();
						// 从登录界面进入, 登录界面在下层
						finish();
					}
				});
				dialog.show();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closedInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneEt.getWindowToken(), 0);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so that no tick reaches the handler after the screen is destroyed.
		handler.removeMessages(HANDLER_REFUSH_TIME);
		super.onDestroy();
	}
}
