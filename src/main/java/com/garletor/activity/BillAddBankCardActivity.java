/*
 * Collects a bank card holder's name, card number, issuing bank, opening branch and ID number, and
 * submits them as one request; the same screen edits an existing card when the starting intent
 * carries a "cardinfo" parcel. The issuing bank is not typed: it comes back from
 * BillSelectBankActivity together with a bank id that goes into the request. Two text watchers
 * shape input as it is typed, one keeping only Chinese characters and one grouping card digits
 * with spaces. Validation in addBankCard runs before any request. A successful reply sets result
 * code 200 and closes the screen, so the caller can reload.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.CardInfo;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressLint("CutPasteId")
public class BillAddBankCardActivity extends BaseActivity implements
		View.OnClickListener {

	private Button mCommit;
	private TextView mTitleTxt;
	private EditText mEtName, mEtBankNum, mEtIdCard;
	private TextView mTvBankName;
	private EditText mEtOpenBank;
	/**
	 * Set only when the intent carries "cardinfo"; when non-null, the screen works in edit mode
	 * and its fields are pre-filled.
	 */
	private CardInfo mCardDto;
	private TextView mTvCare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_addcard);
		initView();
		initData();

		// 进入动画由右向左
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		mTitleTxt = (TextView) findViewById(R.id.head_layout_tv);
		mCommit = (Button) findViewById(R.id.btn_commit);
		mEtName = (EditText) findViewById(R.id.et_name);
		mEtBankNum = (EditText) findViewById(R.id.et_banknum);
		mTvBankName = (TextView) findViewById(R.id.tv_bankname);
		mEtOpenBank = (EditText) findViewById(R.id.et_openbank);
		mEtIdCard = (EditText) findViewById(R.id.et_idcard);
		mTvCare = (TextView) findViewById(R.id.tv_care);
	}

	private void initData() {
		mTvBankName.setOnClickListener(this);
		mTvCare.setOnClickListener(this);
		
		// 如果是编辑，该传入bankDto,将字段显示出来
		mCardDto = (CardInfo) getIntent().getParcelableExtra("cardinfo");
		// Edit mode relabels the title and the button and copies the card into the fields;
		// otherwise the fields start empty.
		if (mCardDto != null) {
			mTitleTxt.setText("我的银行卡");
			mCommit.setText("确认修改");
			bindData();
		}else {
			mTitleTxt.setText("添加银行卡");
		}
		mCommit.setOnClickListener(this);

		// Watchers are attached after bindData, so pre-filled text is not filtered; editing any of
		// these fields later re-runs the filters.
		mEtBankNum.addTextChangedListener(new BandNumEditTextWatch());
		mEtName.addTextChangedListener(new ChineseTextWatcher(mEtName));
		mEtOpenBank.addTextChangedListener(new ChineseTextWatcher(mEtOpenBank));
	}

	private void bindData() {
		mEtName.setText(mCardDto.owner);
		mEtBankNum.setText(parseBankNum(mCardDto.card_num));
		mTvBankName.setText(mCardDto.bank_name);
		mEtOpenBank.setText(mCardDto.open_bank);
		mEtIdCard.setText(mCardDto.id_card);
		// 银行的id必须传入
		mbankid = mCardDto.bank_id;
	}

	/**
	 * Splits a card number into four groups of four digits plus the remaining digits, separated by
	 * spaces. For example, "1234567812345678901" becomes "1234 5678 1234 5678 901".
	 */
	private String parseBankNum(String content) {
		StringBuilder sBuilder = new StringBuilder();
		Pattern pattern = Pattern.compile("^(\\d{4})(\\d{4})(\\d{4})(\\d{4})(\\d{0,})$");
		Matcher matcher = pattern.matcher(content);
		try {
			// When the pattern does not match (fewer than 16 digits, or non-digits), group()
			// throws IllegalStateException; the catch block then returns the input unchanged.
			matcher.find();
			sBuilder.append(matcher.group(1));
			sBuilder.append(" ");
			sBuilder.append(matcher.group(2));
			sBuilder.append(" ");
			sBuilder.append(matcher.group(3));
			sBuilder.append(" ");
			sBuilder.append(matcher.group(4));
			sBuilder.append(" ");
			sBuilder.append(matcher.group(5));
		} catch (Exception e) {
			e.printStackTrace();
			return content;
		}
		return sBuilder.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_commit:
			addBankCard();
			break;
		case R.id.tv_bankname:
			selectBankName();
			break;
		case R.id.tv_care:
			// 注意事项
			Intent it = new Intent(mContext, WebViewActivity.class);
			it.putExtra("title", "注意事项");
			it.putExtra("url", "http://www.app.example/?s=index/apppage/p/zhuyishixiang");
			it.putExtra("isShare", false);
			startActivity(it);
			break;
		}

	}

	/**
	 * Bank id sent as "bank_id". It is pre-filled from the card in edit mode and replaced each
	 * time a bank is picked.
	 */
	private String mbankid;// 选取的银行id
	public static final int SELECT_BANK_REQUESTCODE = 500;

	private void selectBankName() {
		Intent it = new Intent(mContext, BillSelectBankActivity.class);
		startActivityForResult(it, SELECT_BANK_REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent it) {
		super.onActivityResult(requestCode, resultCode, it);
		if (SELECT_BANK_REQUESTCODE == requestCode) {
			// Only result code 200 from the bank picker is accepted; any other result leaves the
			// current bank id and name in place.
			if (200 == resultCode) {
				mbankid = it.getStringExtra("bankid");
				String bankname = it.getStringExtra("bankname");
				mTvBankName.setText(bankname);
			}
		}
	}

	/**
	 * Checks run in a fixed order: name, card number present, card number format, opening branch,
	 * bank, ID present, ID format. Each failure shows a toast and stops. The request is built only
	 * when every check passes.
	 */
	private void addBankCard() {
		if (TextUtils.isEmpty(mEtName.getText().toString())) {
			showToast("请输入持卡人姓名");
			mEtName.setFocusable(true);
		} else if (TextUtils.isEmpty(mEtBankNum.getText().toString())) {
			showToast("请输入银行卡号");
			mEtBankNum.setFocusable(true);
		} else {
			// 银行卡号须为16或19位数字
			String content = mEtBankNum.getText().toString();
			String regex = "^(\\d{16}|\\d{19})$";
			// Spaces inserted by the card-number watcher are removed before the length check, so
			// "1234 5678 1234 5678" counts as 16 digits.
			boolean ismatch = matchString(content.replaceAll(" ", ""), regex);
			if (!ismatch) {
				showToast("请输入正确的银行卡号");
				mEtBankNum.setFocusable(true);
			} else {
				if (TextUtils.isEmpty(mTvBankName.getText())) {
					showToast("请选择银行卡所属银行");
				}
				if (TextUtils.isEmpty(mEtOpenBank.getText())) {
					showToast("请输入开户行");
					mEtOpenBank.setFocusable(true);
				} else if (TextUtils.isEmpty(mTvBankName.getText())) {
					showToast("请选择银行卡所属银行");
				} else if (TextUtils.isEmpty(mEtIdCard.getText())) {
					showToast("请输入身份证号");
					mEtIdCard.setFocusable(true);
				} else {
					// Accepts either a 15-digit number or an 18-character number whose last
					// character may be X or x. Both begin with a non-zero digit and contain
					// two-digit month and day fields.
					regex = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0-2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
					ismatch = matchString(mEtIdCard.getText().toString(), regex);
					if (!ismatch) {
						showToast("请输入正确的身份证号");
						mEtIdCard.setFocusable(true);
					} else {
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("owner", mEtName.getText().toString());
						// The card number is sent without spaces. Field order in the request
						// follows insertion order, because the map is a LinkedHashMap.
						map.put("card_num", mEtBankNum.getText().toString().replaceAll(" ", ""));
						map.put("bank_id", mbankid);
						map.put("open_bank", mEtOpenBank.getText().toString());
						map.put("id_card", mEtIdCard.getText().toString());
						// The request type 65 is the value that refresh switches on to recognise
						// this reply.
						getData(map, 65, 1);
					}
				}
			}
		}
	}

	private boolean matchString(String string, String regex) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	@Override
	public void refresh(Object... objects) {
		super.refresh(objects);
		closeDialog();
		try {
			int parserType = (Integer) objects[0];
			Object result = objects[1];
			switch (parserType) {
			case 65:
				if (result != null) {
					BaseInfo dto = (BaseInfo) result;
					if ("1".equals(dto.getStatus())) {
						// Result code 200 is the value BillMethodActivity checks before reloading
						// the bound card.
						setResult(200);
						finish();
					} else {
						showToast(getResources().getString(R.string.server_date_error) + " errcode:"
								+ dto.getErrCode() + " errorMsg:" + dto.getErrmsg());
					}
				} else {
					showToast(getResources().getString(R.string.http_no_net_tip));
				}

				break;

			default:
				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Deletes every character outside U+4E00–U+9FA5, then trims. For example, "张a三 1" becomes
	 * "张三".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		// 只允许汉字
		String regEx = "[^\u4E00-\u9FA5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	// 只能输入中文字符,对Edittext的实时监听
	class ChineseTextWatcher implements TextWatcher {

		private EditText editText;

		public ChineseTextWatcher(EditText edit) {
			super();
			this.editText = edit;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// setText calls this watcher again; on that pass the text already equals its filtered
			// form, so it does not loop. Moving the cursor to the end keeps typing at the end of
			// the text.
			String string = editText.getText().toString();
			String replacestring = stringFilter(string.toString());
			if (!string.equals(replacestring)) {
				editText.setText(replacestring);
				editText.setSelection(replacestring.length());
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	// 当长度为4,9,14,19的时候加一个空格
	class BandNumEditTextWatch implements TextWatcher {

		/**
		 * Captured in beforeTextChanged, so afterTextChanged can compare the text before and after
		 * each edit.
		 */
		private String beforeStr;
		private int beforeLength;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			beforeLength = s.length();
			beforeStr = s.toString();
			LogUtil.e("before:" + beforeStr);
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > beforeLength) {

				// Typing past 4, 9, 14 or 19 characters rebuilds the text with a space inserted at
				// the old length. Example: "1234" plus "5" gives "1234 5". The
				// re-entered call sees a length of 5, which is not in the list, so it stops there.
				if (beforeLength == 4 || beforeLength == 9 || beforeLength == 14 || beforeLength == 19) {
					String end = s.toString().substring(beforeLength);
					mEtBankNum.setText(s.toString().substring(0, beforeLength) + " " + end);
					mEtBankNum.setSelection(s.toString().length() + 1);
				}
			} else if (s.toString().length() < beforeLength) {
				// The old lengths 6, 11, 16 and 21 are a separator followed by one digit. Deleting
				// that digit also drops the space: "1234 5" becomes "1234". Math.max stops a
				// negative end index when the field becomes empty.
				if (beforeLength == 21 || beforeLength == 16 || beforeLength == 11 || beforeLength == 6) {
					String last = beforeStr.substring(0, Math.max(s.length() - 1, 0));
					mEtBankNum.setText(last);
					mEtBankNum.setSelection(last.length());
				}
			}
		}
	}
}
