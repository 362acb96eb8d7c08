/*
 * Shows the bank card bound to the account, or a prompt to add one. It loads the card as request
 * type 64 on start, on retry and after a successful add or edit. Add and edit share one view:
 * setBankCardVisibility switches between the add prompt and the card details. Tapping the prompt
 * opens BillAddBankCardActivity without extras, and the edit button opens it with the current
 * card. Either path reloads when that screen returns result code 200.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.view.LoadingLayout;
import com.garletor.entity.CardInfo;

import java.util.LinkedHashMap;

public class BillMethodActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitleTxt;
	private TextView mTvBankName;
	private TextView mTvEdit;
	private TextView mTvAddCard;
	private ImageView mIvBankImg;
	private TextView mTvBankType;
	private TextView mTvBankNum;
	private LoadingLayout mLoading;
	private RelativeLayout mRl;
	/**
	 * The last card reply. It is also handed to the edit screen, but only when its status is "1".
	 */
	private CardInfo mCarddto;
	private TextView mTvDesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_method);
		initView();
		initData();

		// 进入动画由右向左
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		mTitleTxt = (TextView) findViewById(R.id.head_layout_tv);
		mTvEdit = (TextView) findViewById(R.id.tv_edit);
		mTvAddCard = (TextView) findViewById(R.id.tv_addcard);
		mIvBankImg = (ImageView) findViewById(R.id.iv_bank_img);
		mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
		mTvBankType = (TextView) findViewById(R.id.tv_bank_type);
		mTvBankNum = (TextView) findViewById(R.id.tv_bank_num);
		mRl = (RelativeLayout) findViewById(R.id.rl_bankcard);
		mLoading = (LoadingLayout) findViewById(R.id.loading);
		mTvDesc = (TextView) findViewById(R.id.tv_desc);
	}

	private void initData() {
		mTitleTxt.setText("结算方式");
		mTvEdit.setOnClickListener(this);
		mRl.setOnClickListener(this);
		mLoading.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getBankCardListFromNet();
			}
		});
		getBankCardListFromNet();
	}

	/**
	 * 从网络获取绑定的银行卡
	 */
	private void getBankCardListFromNet() {

		// Hides the description and shows the add prompt while loading; the reply then decides
		// which of the two views stays visible.
		mLoading.showLoading();
		mTvDesc.setVisibility(View.GONE);
		setBankCardVisibility(true);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		getData(map, 64, 1);
	}

	@Override
	public void refresh(Object... objects) {
		super.refresh(objects);
		closeDialog();
		try {
			int parserType = (Integer) objects[0];
			Object result = objects[1];
			switch (parserType) {
			case 64:
				if (result != null) {
					mCarddto = (CardInfo) result;
					if ("1".equals(mCarddto.getStatus())) {
						// 只要有cardnum说明绑定了银行卡
						if (!TextUtils.isEmpty(mCarddto.card_num)) {
							bindData(mCarddto);
						} else {
							mTvDesc.setVisibility(View.VISIBLE);
							mLoading.showContent();
							setBankCardVisibility(true);
						}
					} else {
						showToast(getResources().getString(R.string.server_date_error) + " errcode:"
								+ mCarddto.getErrCode() + " errorMsg:" + mCarddto.getErrmsg());
						mLoading.showError();
					}
				} else {
					mLoading.showError();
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

	private void bindData(CardInfo carddto) {
		setBankCardVisibility(false);
		mTvDesc.setVisibility(View.VISIBLE);

		GildeImageLoader.loadCodeImage(this, mIvBankImg, carddto.icon);
		mTvBankName.setText(carddto.bank_name);
		mTvBankType.setText(parseCardType(carddto.card_type));
		mTvBankNum.setText(formatBankNum(carddto.card_num));

		mLoading.showContent();
	}

	/**
	 * 隐藏银行卡号码，只显示后四位
	 */
	public String formatBankNum(String num) {
		// Masks all but the last four digits. For example, "6222021234567890123" becomes "*** ****
		// **** 0123". A number shorter than four characters is returned as it is.
		if (num.length() >= 4) {
			String end = num.substring(num.length() - 4, num.length());

			return "*** **** **** " + end;
		}

		return num;
	}

	// cardtype 0 储蓄卡 1 信用卡 2 其它
	private String parseCardType(String card_type) {
		// Codes other than "0", "1" and "2", including null, give an empty label.
		String type = "";
		if ("0".equals(card_type)) {
			type = "储蓄卡";
		} else if ("1".equals(card_type)) {
			type = "信用卡";
		} else if ("2".equals(card_type)) {
			type = "其它";
		}
		return type;
	}

	/**
	 * 隐藏银行卡具体信息，内容跟添加银卡共享一个界面
	 */
	private void setBankCardVisibility(boolean ishide) {
		// true shows the add prompt and hides the card details; false does the reverse.
		if (ishide) {
			mTvAddCard.setVisibility(View.VISIBLE);
			mIvBankImg.setVisibility(View.INVISIBLE);
			mTvBankName.setVisibility(View.INVISIBLE);
			mTvBankType.setVisibility(View.INVISIBLE);
			mTvBankNum.setVisibility(View.INVISIBLE);
			mTvEdit.setVisibility(View.INVISIBLE);
		} else {
			mTvAddCard.setVisibility(View.INVISIBLE);
			mIvBankImg.setVisibility(View.VISIBLE);
			mTvBankName.setVisibility(View.VISIBLE);
			mTvBankType.setVisibility(View.VISIBLE);
			mTvBankNum.setVisibility(View.VISIBLE);
			mTvEdit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bankcard:
			// The card area only starts an add while the add prompt is visible; editing a shown
			// card goes through the edit button.
			if (mTvAddCard.getVisibility() == View.VISIBLE) {
				Intent it = new Intent(this, BillAddBankCardActivity.class);
				startActivityForResult(it, 500);
			}
			break;
		case R.id.tv_edit:
			enterAddBankCard();
			break;
		}
	}

	/**
	 * 进入修改银行卡方式，需要传入当前添加的银行卡dto
	 */
	private void enterAddBankCard() {
		Intent it = new Intent(this, BillAddBankCardActivity.class);
		if (mCarddto != null && "1".equals(mCarddto.getStatus())) {
			it.putExtra("cardinfo", mCarddto);
		}
		// Request code 500 is matched in onActivityResult. Without a card extra, the edit screen
		// opens in add mode.
		startActivityForResult(it, 500);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (500 == requestCode) {
			// Only result code 200, which the add screen sets after a successful submit, triggers
			// a reload.
			if (200 == resultCode) {
				getBankCardListFromNet();
			}
		}
	}
}
