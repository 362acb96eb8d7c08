/*
 * Runs the phone-and-password login screen. goLogin checks the input, then posts LOGIN_USER to the
 * main-thread handler, which sends the phone and the MD5 of the salted password through getData
 * with operation type 1. refresh handles that type: on status "1" it stores the user, then either
 * opens profile completion or logs into the chat server through goLoginEMChat before opening
 * MainActivity. Separately, KeyboardLayout resize events slide the form with openState and
 * closedState, but only after START_CAN_ANIMATION has set can_animation one second after initView.
 * The same handler also drives a button countdown and animation timeouts.
 */
package com.garletor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.common.easemob.DemoHelper;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.MD5;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.CommonDialog;
import com.garletor.common.view.KeyboardLayout;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;
import com.garletor.service.task.GetChatListTask;
import com.garletor.service.task.GetChatMallTask;
import com.garletor.service.task.GetStudyChannelTask;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class UserLoginActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int REQUEST_REGISTER = 1;

	private KeyboardLayout pLayout;
	private EditText phoneEt;
	private EditText codeEt;
	private String phone, pwd;

	private View bottomParentView;

	private Button registerBtn;

	/**
	 * Margin used while the keyboard is open; openState sets the form's top margin to this value.
	 */
	private final int targetInfoTopMargin = YXHApplication.getContext()
			.getResources()
			.getDimensionPixelSize(R.dimen.user_login_info_margin_top);
	/**
	 * closedState applies this value negated, so the closed layout sits this many pixels above the
	 * parent's top.
	 */
	private final int targetInfoTopMarginFocused = YXHApplication.getContext()
			.getResources()
			.getDimensionPixelSize(R.dimen.user_login_info_margin_top_focused);

	/**
	 * True after a resize that shrank the layout; onClick only hides the keyboard while this is
	 * set.
	 */
	private volatile boolean input_state = false;
	private volatile boolean can_animation = false;
	/**
	 * Ids of animations that have started and not yet ended or timed out; MyAnimationListener adds
	 * and removes them.
	 */
	private LinkedList<Integer> mAnimatingList = new LinkedList<Integer>();
	private AtomicInteger mAnimatingIdGen = new AtomicInteger();

	private final int REFUSH_TIME = 0;
	private final int MSGID_TIMEOUT_ANIMATION = 1;
	private final int START_CAN_ANIMATION = 2;
	private final int LOGIN_USER = 3;
	/**
	 * Bound to the main looper, so every branch may touch views even when the message was sent
	 * from another thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// Countdown step: arg1 holds the seconds left before this tick. For example, arg1 3
			// shows 2 and reposts 2 a second later; after 0 is shown, the next tick gives -1 and
			// restores the button.
			if (msg.what == REFUSH_TIME) {
				int tc = msg.arg1;
				tc--;
				if (tc >= 0) {
					registerBtn.setText(String.format("已发送(%ds)", tc));
					registerBtn.setTextColor(Color.parseColor("#bfbfbf"));
					registerBtn.setEnabled(false);
					Message m = handler.obtainMessage(REFUSH_TIME);
					m.arg1 = tc;
					handler.sendMessageDelayed(m, 1000);
				} else {
					registerBtn.setText("获取验证码");
					registerBtn.setTextColor(Color.parseColor("#8e8e8e"));
					registerBtn.setEnabled(true);
				}
			} else if (msg.what == MSGID_TIMEOUT_ANIMATION) {
				// The cast makes remove drop the matching id rather than the element at that
				// index; an id already removed by onAnimationEnd is simply not found.
				mAnimatingList.remove((Integer) msg.arg1);
			} else if (msg.what == START_CAN_ANIMATION) {
				can_animation = true;
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pLayout
						.getLayoutParams();
				// Gives the form the same margin closedState uses, so the first openState measures
				// its offset from the closed position.
				lp.topMargin = -targetInfoTopMarginFocused;
			} else if (msg.what == LOGIN_USER) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("mobile_No", phone);
				// Reads the phone and pwd fields as goLogin last set them; the 20005 retry in
				// refresh sends this message again with the same values.
				map.put("pwd", MD5.getMD5(pwd + "YOUR_PASSWORD_SALT"));
				getData(map, 1);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		initView();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		pLayout = (KeyboardLayout) findViewById(R.id.user_login_playout);
		bottomParentView = findViewById(R.id.user_login_bottom_playout);
		phoneEt = (EditText) findViewById(R.id.user_login_phone_et);
		codeEt = (EditText) findViewById(R.id.user_login_code_et);
		registerBtn = (Button) findViewById(R.id.user_register_btn);
		Button loginBtn = (Button) findViewById(R.id.user_login_btn);

		pLayout.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		findViewById(R.id.user_login_bottom_layout_tv1).setOnClickListener(this);
		findViewById(R.id.user_login_bottom_layout_tv2).setOnClickListener(this);
		pLayout.setOnResizeListener(new KeyboardLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				if (!can_animation) {
					return;
				}
				if (h < oldh) {
					input_state = true;
					openState();
				} else {
					input_state = false;
					closedState();
				}
			}
		});
		// Resize events during the first second are ignored because can_animation is still false
		// until this message arrives.
		handler.sendEmptyMessageDelayed(START_CAN_ANIMATION, 1000);
	}

	@Override
	public void onResume() {
		LogUtil.e("onResume -->" + phone);
		// The phone is taken from the first non-empty source: the field, then the "phone" extra,
		// then the stored current user. A number set by onActivityResult is kept because that
		// callback runs before onResume.
		if (TextUtils.isEmpty(phone)) {
			phone = getIntent().getStringExtra("phone");
			if (TextUtils.isEmpty(phone)) {
				UserInfo user = getCurrentUser();
				if (user != null && !TextUtils.isEmpty(user.phoneNumber)) {
					phone = user.phoneNumber;
				}
			}
		}
		if (!TextUtils.isEmpty(phone)) {
			phoneEt.setText(phone);
			// With the phone filled in, focus goes straight to the password box.
			codeEt.requestFocus();
		}
		super.onResume();
	}

	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.user_login_btn) {
			goLogin();
		} else if (id == R.id.user_register_btn) {
			goRegister();
		} else if (id == R.id.user_login_playout) { // 收起虚拟键盘
			if (input_state) {
				closedInput();
			}
		} else if (id == R.id.user_login_bottom_layout_tv1) {
			goCustomService();
		} else if (id == R.id.user_login_bottom_layout_tv2) {
			goFindPwd();
		}
	}

	// 登陆
	private void goLogin() {
		phone = String.valueOf(phoneEt.getText());
		pwd = String.valueOf(codeEt.getText());
		// Only presence and a length of exactly 11 characters are checked; the content is not
		// checked for digits.
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
			phoneEt.setFocusable(true);
		} else if (phone.length() != 11) {
			showToast("请输入正确的手机号码(11位)");
			phoneEt.setFocusable(true);
		} else if (TextUtils.isEmpty(pwd)) {
			showToast("密码不能为空");
			codeEt.setFocusable(true);
		} else {
			closedInput();
			Message msg = handler.obtainMessage(LOGIN_USER);
			// Posted 300 ms later, after closedInput has asked the keyboard to hide, rather than
			// sent at once.
			handler.sendMessageDelayed(msg, 300);
		}
	}

	// 注册
	private void goRegister() {
		closedInput();
		startActivityForResult(new Intent(mContext, UserRegister01Activity.class),
				REQUEST_REGISTER);
	}

	// 拨打客服
	private void goCustomService() {
		final CommonDialog dialog = new CommonDialog(this, 1);
		dialog.setTitle(String.format("是否拨打客服 %s?", "400-000-0000"));
		dialog.setOkContent("是");
		dialog.setCancleContent("否");
		dialog.setOkOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog dialog = (CommonDialog) v.getTag();
				dialog.dismiss();
				AppUtils.callPhone(UserLoginActivity.this, "400-000-0000");
			}
		});
		dialog.setCancleOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog dialog = (CommonDialog) v.getTag();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 找回密码
	private void goFindPwd() {
		closedInput();
		Intent it = new Intent(mContext, UserFindPassWordActivity.class);
		phone = String.valueOf(phoneEt.getText());
		if (!TextUtils.isEmpty(phone)) {
			it.putExtra("phone", phone);
		}
		// The find-password screen gets source 0, plus the typed phone when there is one.
		it.putExtra("source", 0);
		startActivity(it);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			// param[0] is the operation type and param[1] its result; a wrong type or too short an
			// array throws and is only printed by the catch below.
			int operType = (Integer) param[0];
			Object obj = param[1];
			switch (operType) {
			case 1:
				UserInfo dto = (UserInfo) obj;
				if (dto != null) {
					// Status "1" means success. issetFullInfo "0" sends the user to profile
					// completion without a chat login; otherwise both chat credentials are
					// required.
					if ("1".equals(dto.getStatus())) {
						DbService.getInstance().insertUserInfo(dto);
						DbService.getInstance().modifyConfigItem("uid", dto.uid);
						LogUtil.e("dto.issetFullInfo -->" + dto.issetFullInfo);
						// 是否完善个人资料(0:否 1:是)
						if ("0".equals(dto.issetFullInfo)) {
							Intent it = new Intent(mContext,
									UserRegister02Activity.class);
							startActivity(it);
						} else {
							if (TextUtils.isEmpty(dto.hxName)
									|| TextUtils.isEmpty(dto.hxPwd)) {
								closeDialog();
								showToast("服务器异常,登录失败");
								LogUtil.e("环信账号为空,登录失败");
								return;
							}
							showDialog();
							goLoginEMChat(dto.hxName, dto.hxPwd);
						}
					} else {
						// For error code 20005 the local database is cleared and the same login is
						// sent again straight away.
						if ("20005".equals(dto.getErrCode())) {
							DbService.getInstance().clearDb();
							handler.sendEmptyMessage(LOGIN_USER);
						} else {
							closeDialog();
							showToast(dto.getErrmsg());
						}
					}
				} else {
					// A null result is shown as a network failure.
					closeDialog();
					showToast(getString(R.string.http_no_net_tip));
				}
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goLoginEMChat(final String hxName, final String hxPwd) {
		// 调用sdk登陆方法登陆聊天服务器
		EMChatManager.getInstance().login(hxName, hxPwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// The success work is moved to the UI thread because it starts activities and
				// touches dialogs.
				runOnUiThread(new Runnable() {
					public void run() {
						// 登陆成功
						LogUtil.e(hxName + "登陆聊天服务器成功！");
						DemoHelper.getInstance().setCurrentUserName(hxName);
						DemoHelper.getInstance().registerGroupAndContactListener();

						// 从服务器中获取群组列表
						new GetChatListTask().execute();
						new GetChatMallTask().execute();
						new GetStudyChannelTask("0").execute();
						new GetStudyChannelTask("1").execute();

						// Created on the UI thread, so this Handler uses the main looper; the push
						// listener is refreshed five seconds after login.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								DemoHelper.getInstance().refreshPushListener();
							}
						}, 5000);

						closeDialog();
						StatisticsConfig.doEvent(UserLoginActivity.this,
								StatisticsConfig.START_LOGIN);
						startActivity(new Intent(mContext, MainActivity.class));
						// finish removes the login screen so Back from MainActivity does not
						// return here.
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				closeDialog();
				showToast("服务器异常,登录失败");
				LogUtil.e(hxName + "环信服务器异常,登录失败 -->" + message);
			}

		});
	}

	// 开启键盘后变换布局过程
	private void openState() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pLayout
				.getLayoutParams();
		// The form jumps to targetInfoTopMargin at once; the animation starts offset by the new
		// margin minus the previous one and slides to zero over 350 ms.
		int curInfoTopMargin = lp.topMargin;
		lp.topMargin = targetInfoTopMargin;
		pLayout.setLayoutParams(lp);
		Animation up = new TranslateAnimation(0, 0,
				(targetInfoTopMargin - curInfoTopMargin), 0);
		up.setInterpolator(new AccelerateInterpolator());
		up.setDuration(350);
		pLayout.startAnimation(up);
		// Hiding the bottom links leaves room for the keyboard; closedState shows them again when
		// its animation starts.
		bottomParentView.setVisibility(View.INVISIBLE);
	}

	// 收起键盘后还原布局过程
	private void closedState() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pLayout
				.getLayoutParams();
		int curInfoTopMargin = lp.topMargin;
		lp.topMargin = -targetInfoTopMarginFocused;
		pLayout.setLayoutParams(lp);
		// The starting offset is the previous margin minus targetInfoTopMarginFocused, easing to
		// zero with a decelerating curve.
		Animation down = new TranslateAnimation(0, 0, curInfoTopMargin
				- targetInfoTopMarginFocused, 0);
		down.setInterpolator(new DecelerateInterpolator());
		down.setDuration(350);
		down.setAnimationListener(new MyAnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				super.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationStart(Animation animation) {
				super.onAnimationStart(animation);
				bottomParentView.setVisibility(View.VISIBLE);
			}
		});
		pLayout.startAnimation(down);
	}

	protected void onDestory() {
		if (handler != null) {
			handler.removeMessages(REFUSH_TIME);
		}
		super.onDestroy();
	}

	// 关闭虚拟键盘
	private void closedInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Uses the form's window token, so it works whichever text field holds focus.
		imm.hideSoftInputFromWindow(pLayout.getWindowToken(), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == REQUEST_REGISTER) {
				// Registration returns the new phone number; onResume then puts it in the field,
				// and the old password is cleared here.
				phone = data.getStringExtra("phone");
				codeEt.setText("");
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Lets subclasses override only the callbacks they need.
	 */
	class EmptyAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}

	private class MyAnimationListener extends EmptyAnimationListener {
		/**
		 * A fresh id from the shared counter is taken once for each listener instance, so each
		 * animation is tracked separately.
		 */
		final int animId = mAnimatingIdGen.incrementAndGet();

		@Override
		public void onAnimationStart(Animation animation) {
			mAnimatingList.add(animId);
			// 防移除异常
			handler.sendMessageDelayed(
					handler.obtainMessage(MSGID_TIMEOUT_ANIMATION, animId,
							0), animation.getDuration());
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			mAnimatingList.remove((Integer) animId);
		}
	}
}
