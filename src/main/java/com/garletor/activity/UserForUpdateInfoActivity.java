/*
 * Edits one profile field per launch, chosen by the integer "type" extra: onCreate reveals only
 * that field's layout, and onClick routes the header save button to the matching go method.
 * Nickname, real name and password changes go through getData with codes 14, 35 and 68, and
 * refresh handles the reply for the same code, updating the stored user or broadcasting.
 * Advantage, intro, price and hospital values go straight back to the caller through setResult,
 * and sex is saved by tapping an option. The content field carries the starting value in and the
 * submitted text across to refresh. MyInputFilter caps text by a weighted length.
 */
package com.garletor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.MD5;
import com.garletor.common.view.CommonDialog;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人资料更新
 * 
 */
public class UserForUpdateInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Values of the "type" extra. Each one selects one init method in onCreate and one save branch
	 * in onClick.
	 */
	public static final int NICK_NAME_TYPE = 0;

	public static final int SEX_TYPE = 1;

	public static final int ADVANTAGE_TYPE = 2;

	public static final int INTRO_TYPE = 3;

	public static final int PRICE_TYPE = 4;
	
	public static final int REAL_NAME_TYPE = 5;
	
	public static final int PASSWORD_TYPE = 6;

	public static final int ADD_HOSPITAL_TYPE = 7;

	/** 更新更新类型 */
	private int type;

	/**
	 * Holds the value passed in as the "content" extra, then the text submitted by a save method.
	 * Refresh reads it back after the server replies, so it must stay unchanged between the
	 * request and its response.
	 */
	private String content;

	/**
	 * Shared by the nickname, price, real-name and hospital screens, which all inflate the same
	 * update_username_layout stub.
	 */
	private EditText userNameEt;

	private EditText userAdvEt;

	private EditText userIntroEt;

	private ImageView clearNameImg;

	private ImageView sexImg1;

	private ImageView sexImg2;

	private EditText userOldPasswordEt;

	private EditText userNewPasswordEt;

	private ImageView clearOldPasswordImg;

	private ImageView clearNewPasswordImg;

	private InputMethodManager inputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_update_info);
		// Defaults to -1 when the extra is absent. That matches no case, so only the base layout
		// and the transition are set up.
		type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case NICK_NAME_TYPE:
			initNickNameView();
			break;
		case SEX_TYPE:
			initSexView();
			break;
		case ADVANTAGE_TYPE:
			initAdvantageView();
			break;
		case INTRO_TYPE:
			initIntroView();
			break;
		case PRICE_TYPE:
			initPriceView();
			break;
		case REAL_NAME_TYPE:
			initRealNameView();
			break;
		case PASSWORD_TYPE:
			initPassWordView();
			break;
		case ADD_HOSPITAL_TYPE:
			initAddHospitalView();
			break;			
		}
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initNickNameView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("昵称");
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		((ViewStub) findViewById(R.id.update_username_layout)).setVisibility(View.VISIBLE);
		userNameEt = (EditText) findViewById(R.id.update_username_et);
		// With weights of 1 for ASCII and 2 for other characters, a limit of 16 allows 16 ASCII
		// characters or 8 Chinese ones.
		userNameEt.setFilters(new InputFilter[] { new MyInputFilter(16) });
		clearNameImg = (ImageView) findViewById(R.id.update_username_img);
		clearNameImg.setOnClickListener(this);
		content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			userNameEt.setText(content);
			userNameEt.setSelection(content.length());
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A one-shot Timer toggles the soft keyboard 250 ms after the screen is built. Cancelling
		// inside run ends the timer's background thread once the toggle is done.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
	}

	private void initSexView() {
		content = getIntent().getStringExtra("content");
		((TextView) findViewById(R.id.head_layout_tv)).setText("性别");
		findViewById(R.id.update_sex_layout).setVisibility(View.VISIBLE);	
		findViewById(R.id.update_sex_layout1).setOnClickListener(this);
		findViewById(R.id.update_sex_layout2).setOnClickListener(this);
		sexImg1 = (ImageView)findViewById(R.id.update_sex_img1);
		sexImg2 = (ImageView)findViewById(R.id.update_sex_img2);
		// Any content other than "male", including null, selects the second option.
		changeSexUI("male".equals(content));
	}
	
	private void initAdvantageView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("擅长");
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.update_adv_layout).setVisibility(View.VISIBLE);
		userAdvEt = (EditText) findViewById(R.id.update_adv_et);
		// A limit of 160 allows 160 ASCII characters or 80 wide ones.
		userAdvEt.setFilters(new InputFilter[] { new MyInputFilter(160) });
		content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			userAdvEt.setText(content);
			userAdvEt.setSelection(content.length());
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
	}

	private void initIntroView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("个性签名");
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		findViewById(R.id.update_intro_layout).setVisibility(View.VISIBLE);
		userIntroEt = (EditText) findViewById(R.id.update_intro_et);
		userIntroEt.setFilters(new InputFilter[] { new MyInputFilter(160) });
		content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			userIntroEt.setText(content);
			userIntroEt.setSelection(content.length());
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
	}

	private void initPriceView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("自定义价格");
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		((ViewStub) findViewById(R.id.update_username_layout)).setVisibility(View.VISIBLE);
		userNameEt = (EditText) findViewById(R.id.update_username_et);
		userNameEt.setHint("请输入自定义金额");
		// A limit of 5 with number-only input allows at most five digits, for example 99999.
		userNameEt.setFilters(new InputFilter[] { new MyInputFilter(5) });
		userNameEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The price arrives as an int defaulting to 0, and 0 is treated as no price, which leaves
		// the field empty so the hint shows. This local shadows the content field.
		String content = String.valueOf(getIntent().getIntExtra("price", 0));
		if (!"0".equals(content)) {
			userNameEt.setText(content);
			userNameEt.setSelection(content.length());
		}
		// With the clear button hidden, goClearName cannot be reached from this screen.
		findViewById(R.id.update_username_img).setVisibility(View.GONE);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
	}
	
	private void initRealNameView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("姓名");
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		((ViewStub) findViewById(R.id.update_username_layout)).setVisibility(View.VISIBLE);
		userNameEt = (EditText) findViewById(R.id.update_username_et);
		userNameEt.setFilters(new InputFilter[] { new MyInputFilter(16) });
		clearNameImg = (ImageView) findViewById(R.id.update_username_img);
		clearNameImg.setOnClickListener(this);
		content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			userNameEt.setText(content);
			userNameEt.setSelection(content.length());
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
	}
	
	private void initPassWordView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("修改密码");
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		((ViewStub) findViewById(R.id.update_password_layout)).setVisibility(View.VISIBLE);
		userOldPasswordEt = (EditText) findViewById(R.id.update_password_et1);
		userNewPasswordEt = (EditText) findViewById(R.id.update_password_et2);
		clearOldPasswordImg = (ImageView) findViewById(R.id.update_password_img1);
		clearNewPasswordImg = (ImageView) findViewById(R.id.update_password_img2);
		clearOldPasswordImg.setOnClickListener(this);
		clearNewPasswordImg.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
	}
	
	private void initAddHospitalView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("添加医院");
		findViewById(R.id.head_layout_right).setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);
		findViewById(R.id.head_layout_right_tv).setVisibility(View.VISIBLE);
		((ViewStub) findViewById(R.id.update_username_layout)).setVisibility(View.VISIBLE);
		userNameEt = (EditText) findViewById(R.id.update_username_et);
		// Unlike the other text screens, no starting value is read from the intent, so the field
		// always starts empty.
		userNameEt.setHint("医院名称");
		clearNameImg = (ImageView) findViewById(R.id.update_username_img);
		clearNameImg.setOnClickListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				timer.cancel();
			}
		}, 250);
	}
	
	@Override
	public void onClick(View view) {
		// Only the text screens make this button visible and clickable. The sex screen saves on
		// the tap of an option instead.
		if (view.getId() == R.id.head_layout_right) {//保存
			if (type == NICK_NAME_TYPE) {
				goUpdateNickName();
			} else if (type == ADVANTAGE_TYPE) {
				goUpdateAdv();
			} else if (type == INTRO_TYPE) {
				goUpdateIntro();
			} else if (type == PRICE_TYPE) {
				goUpdatePrice();
			} else if (type == REAL_NAME_TYPE) {
				goUpdateRealName();
			} else if (type == PASSWORD_TYPE) {
				goUpdatePassWord();
			} else if (type == ADD_HOSPITAL_TYPE) {
				goAddHospital();
			}
		} else if (view.getId() == R.id.update_username_img) {//清除输入框昵称或姓名
			goClearName();
		} else if (view.getId() == R.id.update_sex_layout1) {
			goUddateSex("male");
		} else if (view.getId() == R.id.update_sex_layout2) {
			goUddateSex("female");
		} else if (view.getId() == R.id.update_password_img1) {
			goClearOldPassWord();
		} else if (view.getId() == R.id.update_password_img2) {
			goClearNewPassWord();
		}
	}

	/**
	 * Stores the entered name in content before the request so that refresh case 14 can write it
	 * to the stored user.
	 */
	private void goUpdateNickName() {
		content = String.valueOf(userNameEt.getText());
		if (TextUtils.isEmpty(content)) {
			showToast("用户名不能为空");
			userNameEt.setFocusable(true);
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("nickname", content);
			getData(map, 14, 1);
		}
	}

	private void goClearName() {
		userNameEt.setText("");
		userNameEt.setFocusable(true);
	}

	/**
	 * Compares the tapped value with the one passed in. The same value finishes without setting a
	 * result; a different one is returned under "content" with RESULT_OK. The action string only
	 * travels inside the result Intent and is not broadcast here.
	 */
	private void goUddateSex(String value) {
		changeSexUI("male".equals(value));
		if(value.equals(content)){
			finish();
		}else{
			Intent it = new Intent("action_user_sex_changed");
			it.putExtra("content", value);
			setResult(RESULT_OK, it);
			finish();			
		}
	}
	
	/**
	 * Returns the text to the caller without any server call. The local shadows the content field,
	 * which stays as it was passed in.
	 */
	private void goUpdateAdv() {
		String content = userAdvEt.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入您的擅长");
		} else {
			Intent it = new Intent();
			it.putExtra("content", content);
			setResult(RESULT_OK, it);
			finish();
		}
	}

	private void goUpdateIntro() {
		String content = userIntroEt.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入您的介绍");
		} else {
			Intent it = new Intent();
			it.putExtra("content", content);
			setResult(RESULT_OK, it);
			finish();
		}
	}

	private void goUpdatePrice() {
		content = String.valueOf(userNameEt.getText());
		if (TextUtils.isEmpty(content)) {
			showToast("金额不能为空");
			userNameEt.setFocusable(true);
		} else {
			Intent it = new Intent();
			it.putExtra("content", content);
			setResult(RESULT_OK, it);
			finish();
		}
	}
	
	private void goUpdateRealName() {
		content = String.valueOf(userNameEt.getText());
		if (TextUtils.isEmpty(content)) {
			showToast("用户名不能为空");
			userNameEt.setFocusable(true);
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("realname", content);
			getData(map, 35, 1);
		}
	}
	
	/**
	 * The old password is checked for emptiness before the new one, so only the first empty field
	 * gets a toast.
	 */
	private void goUpdatePassWord() {
		String oldPassWord = String.valueOf(userOldPasswordEt.getText());
		String newPassWord = String.valueOf(userNewPasswordEt.getText());
		if (TextUtils.isEmpty(oldPassWord)) {
			showToast("旧密码不能为空");
			userOldPasswordEt.setFocusable(true);
		}else if(TextUtils.isEmpty(newPassWord)){
			showToast("新密码不能为空");
			userNewPasswordEt.setFocusable(true);
		}else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			// Both passwords are hashed with MD5 after the same constant suffix is appended, and
			// only the hashes go into the request with code 68.
			map.put("old_pwd", MD5.getMD5(oldPassWord+"YOUR_PASSWORD_SALT"));
			map.put("pwd", MD5.getMD5(newPassWord+"YOUR_PASSWORD_SALT"));
			getData(map, 68, 1);
		}
	}
	
	private void goClearOldPassWord() {
		userOldPasswordEt.setText("");
		userOldPasswordEt.setFocusable(true);
	}
	
	private void goClearNewPassWord() {
		userNewPasswordEt.setText("");
		userNewPasswordEt.setFocusable(true);
	}

	private void goAddHospital() {
		content = String.valueOf(userNameEt.getText());
		if (TextUtils.isEmpty(content)) {
			showToast("医院名称不能为空");
			userNameEt.setFocusable(true);
		} else {
			Intent it = new Intent();
			// A fixed id is returned together with the typed hospital name, so the caller receives
			// both extras.
			it.putExtra("id", "999999");
			it.putExtra("content", content);
			setResult(RESULT_OK, it);
			finish();
		}
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			// Runs before the switch, so it happens for every code, including codes that no case
			// handles.
			closeDialog();
			switch (operType) {
			case 14:
				if (obj != null) {
					UserInfo dto = (UserInfo) obj;
					if ("1".equals(dto.getStatus())) {
						UserInfo user = getCurrentUser();
						user.nickname = content;
						// On nickname success the stored user is rewritten and the new name goes
						// out as a local broadcast rather than through setResult.
						DbService.getInstance().insertUserInfo(user);
						Intent it = new Intent("action_user_name_changed");
						it.putExtra("content", content);
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);
						finish();				
					} else {
						showToast(dto.getErrmsg());
					}
				} else {
					showToast(R.string.http_no_net_tip);
				}		
				break;
			case 35:
				if (obj != null) {
					UserInfo dto = (UserInfo) obj;
					if ("1".equals(dto.getStatus())) {
						UserInfo user = getCurrentUser();
						// On real-name success the name is both stored and returned to the caller
						// with RESULT_OK.
						user.realName = content;
						DbService.getInstance().insertUserInfo(user);
						Intent it = new Intent();
						it.putExtra("content", content);
						setResult(RESULT_OK, it);
						finish();
					} else {
						showToast(dto.getErrmsg());
					}
				} else {
					showToast(R.string.http_no_net_tip);
				}
				break;
			case 68:
				if (obj != null) {
					UserInfo dto = (UserInfo) obj;
					if ("1".equals(dto.getStatus())) {
						// On password success the activity stays open until the dialog is
						// confirmed. The listener expects the clicked view's tag to hold the
						// CommonDialog.
						AppUtils.showNoTitleDialog(this, "密码修改成功", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								CommonDialog dialog = (CommonDialog) v.getTag();
								dialog.dismiss();
								finish();
							}
						});
					} else {
						showToast(dto.getErrmsg());
					}
				} else {
					showToast(R.string.http_no_net_tip);
				}		
				break;	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Limits a field's weighted length: each char below 128 counts 1 and every other char counts
	 * 2. The constructor replaces the default of 20 with the given limit.
	 */
	class MyInputFilter implements InputFilter {

		private int maxLen = 20;

		public MyInputFilter(int maxLen) {
			this.maxLen = maxLen;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			int sindex = 0, dindex = 0, count = 0;
			// 计算目前dest串的长度
			while (count <= maxLen && dindex < dest.length()) {
				char c = dest.charAt(dindex++);
				// dindex is already incremented, so this skips dest characters at indexes dstart
				// to dend-1, the span the edit replaces and which must not count.
				if (dindex > dstart && dindex <= dend) {
					continue;
				}
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			// Dest alone is over the limit, so the whole insertion is rejected.
			if (count > maxLen) {
				return "";
			}
			// Source is scanned from index 0 to its end, adding weights until the total first
			// passes maxLen.
			while (count <= maxLen && sindex < source.length()) {
				char c = source.charAt(sindex++);
				if (c < 128) {
					count = count + 1;
				} else {
					count = count + 2;
				}
			}
			// The loop stops right after the character that pushed the total over, so that one is
			// dropped. Example: maxLen 16, dest of 14 ASCII and source "中文": 14+2=16 keeps 中, the
			// next +2 gives 18, sindex goes from 2 to 1, and the result is "中".
			if (count > maxLen) {
				sindex--;
			}
			return source.subSequence(0, sindex);
		}
	}
	
	/**
	 * The two images show the choice through their enabled state, and exactly one is enabled at a
	 * time. Only the sex screen assigns them, so this must not run for other types.
	 */
	private void changeSexUI(boolean isBoy){
		sexImg1.setEnabled(isBoy);
		sexImg2.setEnabled(!isBoy);
		
	}
	

}
