/*
 * Drives a two-step phone sign-up screen: one button asks the server for a verification code and
 * the other submits phone, code, password and an optional invite code. Both clicks validate input,
 * hide the keyboard, then post a message to a main-thread Handler 300 ms later, and that Handler
 * builds the request map and calls getData. Replies come back through refresh, which either starts
 * a 60-second resend countdown or finishes registration. The phone, pwd, code and inviteCode
 * fields are shared between the click handlers and the Handler, so they must be set before the
 * delayed message runs.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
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

import com.garletor.AppConfig;
import com.garletor.R;
import com.garletor.common.util.MD5;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.CommonDialog;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.LinkedHashMap;

/**
 * 用户注册
 */
@SuppressLint("HandlerLeak")
public class UserRegister01Activity extends BaseActivity {
	/**
	 * Message kinds for the handler: countdown tick, request a code, submit registration.
	 */
	private static final int HANDLER_REFUSH_TIME = 0;
	private static final int HANDLER_GET_CODE = 1;
	private static final int HANDLER_USER_REGISTER = 2;

	private EditText phoneEt, codeEt,pwdEt,InviteCodeEt;
	private Button codeBtn, nextBtn;

	private String phone,pwd,code,inviteCode;
	private int source;

	/**
	 * Bound to the main looper so the countdown can touch codeBtn and requests start from the UI
	 * thread.
	 */
	private Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == HANDLER_REFUSH_TIME){
				// countdown of the "get code" button, one tick per second
				int tc = msg.arg1;
				boolean btnEnabled = false;
				// arg1 holds the seconds left before this tick; starting from 60 the button shows
				// 59s down to 0s, and the message carrying 0 drops tc to -1 and re-enables the
				// button about 60 seconds after the first tick.
				if(--tc >= 0) {
					codeBtn.setText(String.format("已发送(%ds)", tc));
					codeBtn.setEnabled(btnEnabled);
					Message m = handler.obtainMessage(HANDLER_REFUSH_TIME);
					m.arg1 = tc;
					handler.sendMessageDelayed(m, 1000);
				}else {
					codeBtn.setText("重新获取");
					btnEnabled = true;
					codeBtn.setEnabled(btnEnabled);
				}
			}else if(msg.what == HANDLER_GET_CODE){
				LinkedHashMap<String, String> map = new LinkedHashMap<>();
				map.put("mobile_No",phone);
				// Request type 3 is handled by case 3 in refresh.
				getData(map, 3);
			}else if(msg.what == HANDLER_USER_REGISTER){
				LinkedHashMap<String, String> map = new LinkedHashMap<>();
				map.put("mobile_No",phone);
				// The password goes out as an MD5 hash of itself with a fixed suffix appended,
				// never as plain text.
				map.put("pwd", MD5.getMD5(pwd + "YOUR_PASSWORD_SALT"));
				map.put("captcha",code);
				// The invite field is optional; an empty value leaves the key out of the request.
				if(!TextUtils.isEmpty(inviteCode))
					map.put("invite",inviteCode);
				getData(map, 2);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register01);
		initView();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	public void initView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("注册");
		phoneEt = (EditText) findViewById(R.id.user_register_phoneEt);
		codeEt = (EditText) findViewById(R.id.user_register_codeEt);
		pwdEt=(EditText)findViewById(R.id.user_pwd1_phoneEt);
		InviteCodeEt=(EditText)findViewById(R.id.user_pwd2_phoneEt);

		codeBtn=(Button)findViewById(R.id.user_register_codeBtn);
		codeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goGetCode();
			}
		});

		nextBtn = (Button) findViewById(R.id.user_register_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goNext();
			}
		});

		findViewById(R.id.user_register_bottom_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goAgrreeMent();
			}
		});

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

	}

	private void  goGetCode(){
		phone=String.valueOf(phoneEt.getText());
		if(TextUtils.isEmpty(phone)){
			showToast("手机号码不能为空");
			phoneEt.setFocusable(true);
			return;
		}
		// Only the length is checked, so any 11 characters pass.
		if (phone.length() != 11) {
			showToast("请输入正确的手机号码(11位)");
			phoneEt.setFocusable(true);
			return;
		}

		closedInput();
		// The 300 ms delay lets the keyboard close before the request starts.
		Message msg=handler.obtainMessage(HANDLER_GET_CODE);
		handler.sendMessageDelayed(msg,300);

	}

	private void goNext() {
		phone=String.valueOf(phoneEt.getText());
		if(TextUtils.isEmpty(phone)){
			showToast("手机号码不能为空");
			phoneEt.setFocusable(true);
			return;
		}
		if (phone.length() != 11) {
			showToast("请输入正确的手机号码(11位)");
			phoneEt.setFocusable(true);
			return;
		}

		code=String.valueOf(codeEt.getText());
		if(TextUtils.isEmpty(code)){
			showToast("验证码不能为空");
			codeEt.setFocusable(true);
			return;
		}
		pwd=String.valueOf(pwdEt.getText());
		inviteCode=String.valueOf(InviteCodeEt.getText());
		if(TextUtils.isEmpty(pwd)){
			showToast("密码不能为空");
			phoneEt.setFocusable(true);
			return;
		}
		// Passwords shorter than 6 characters are rejected before anything is sent.
		if(pwd.length()<6){
			showToast("密码长度最少6位");
			phoneEt.setFocusable(true);
			return;
		}
		closedInput();
		Message msg=handler.obtainMessage(HANDLER_USER_REGISTER);
		handler.sendMessageDelayed(msg,300);

	}

	private void goAgrreeMent() {
		Intent it = new Intent(mContext, WebViewActivity.class);
		it.putExtra("title", "用户协议");
		it.putExtra("url", AppConfig.USER_AGREEMENT_URL);
		it.putExtra("isShare", false);
		startActivity(it);
	}

	@Override
	public void refresh(Object... params) {
		super.refresh(params);
		try {
			// params[0] is the request type given to getData and params[1] the parsed reply; a
			// wrong type or a short array throws and is caught below.
			int operType = (Integer) params[0];
			Object obj = params[1];
			closeDialog();
			UserInfo dto;
			switch (operType) {
				case 2:
					dto = (UserInfo)obj;
					if(dto != null){
						// A status of "1" means success: the user and uid are saved locally, the
						// next sign-up screen opens and this one finishes so back does not return
						// here.
						if("1".equals(dto.getStatus())){
							DbService.getInstance().insertUserInfo(dto);
							DbService.getInstance().modifyConfigItem("uid", dto.uid);
							StatisticsConfig.doEvent(this, StatisticsConfig.START_CREATE);
							startActivity(new Intent(mContext, UserRegister02Activity.class));
							finish();
						}else if("20007".equals(dto.getErrCode())){
							CommonDialog dialog = new CommonDialog(this, 1);
							dialog.setTitle("当前账号已注册!");
							dialog.setOkContent("返回登录");
							dialog.setCancleGone();
							dialog.setCancelable(false);
							dialog.setOkOnClick(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									((CommonDialog) v.getTag()).dismiss();
									Intent it = new Intent();
									it.putExtra("phone", phone);
									setResult(RESULT_OK, it);
									finish();
								}
							});
							dialog.show();
						}else{
							showToast(dto.getErrmsg());
						}
					}else{
						// A null reply is shown as a network error tip.
						showToast(R.string.http_no_net_tip);
					}
					break;
				case 3:
					dto = (UserInfo)obj;
					if(dto != null){
						if("1".equals(dto.getStatus())){
							// Starting at 60 here gives the countdown traced in the handler.
							Message msg = handler.obtainMessage(HANDLER_REFUSH_TIME);
							msg.arg1 = 60;
							handler.sendMessage(msg);
							showToast(R.string.get_code_message);
						}else{
							showToast(dto.getErrmsg());
						}
					}else{
						showToast(R.string.http_no_net_tip);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		closedInput();
		if(handler != null){
			// Dropping pending ticks stops the countdown while the screen is hidden, and the
			// button is reset so a code can be requested again on return.
			handler.removeMessages(HANDLER_REFUSH_TIME);
		}
		if(codeBtn != null){
			codeBtn.setText("重新获取");
			codeBtn.setEnabled(true);
		}
		super.onStop();
	}

	private void closedInput() {
		// Uses the phone field's window token, which belongs to the same window as every other
		// field.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneEt.getWindowToken(), 0);
	}
}
