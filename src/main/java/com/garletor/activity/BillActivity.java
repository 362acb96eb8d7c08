/*
 * Monthly bill screen. It shows the balance and the income totals and counts per category, plus
 * refunds, for one month at a time. On create it requests task 63 with an empty timestamp behind a
 * LoadingLayout. refresh receives the MyBillInfo: a status of "1" binds the views, and anything
 * else shows an error with retry. The first successful response fixes the server time as the upper
 * bound, and reg_time gives the lower bound. The previous and next buttons shift the viewed month
 * by one and request again with the dialog shown. Other taps open the bill detail, bill method or
 * web pages.
 */
package com.garletor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.LogUtil;
import com.garletor.common.view.LoadingLayout;
import com.garletor.entity.MyBillInfo;

import java.util.LinkedHashMap;

public class BillActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout mHeaderLay;
	private TextView mTitleTxt;
	private ImageView mImgBack;
	private LoadingLayout mLoading;
	/**
	 * Becomes true only on the first successful bind, so later page responses neither move
	 * mServerTimeStamp nor reset mNowTimeStamp.
	 */
	private boolean isGetServerTime = false;// 是否获取到服务器时间，判断月份是否大于当前系统时间的
	private TextView mTvCard;
	private ImageView mIvCard;
	private TextView mBillDetail;
	private TextView mTvBalance;
	private TextView mTvDate;
	private TextView mTvImgtxt;
	private TextView mTvPriDoc;
	private TextView mTvTel;
	private TextView mTvReward;
	private TextView mTvCountImgtxt;
	private TextView mTvCountPriDoc;
	private TextView mTvCountTel;
	private TextView mTvCountReward;
	private TextView mTvRefund;
	private TextView mTvRule;
	private TextView mTvHowReward;
	private Button mBtnPre;
	private Button mBtnNext;
	/**
	 * Upper bound for nextPageMethod: paging forward stops once the viewed stamp reaches it.
	 */
	private String mServerTimeStamp;// 服务器时间戳
	/**
	 * The month being viewed. It stays empty until the first successful response, and it is what
	 * mTvDate shows.
	 */
	private String mNowTimeStamp;// 当前时间戳
	/**
	 * Taken from reg_time on each successful response; it is the lower bound for prePageMethod.
	 */
	private String mRegTimeStamp;// 用户注册时间戳
	/**
	 * Codes passed to enterWebView to pick the page's title and url.
	 */
	private static final int WEB_MANAGE_RULE = 0;// 管理规则
	private static final int WEB_HOW_GET_REWARD = 1;// 如何获取奖励

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		initView();
		initData();
		// Enter animation; leaving uses the exit animation from BaseActivity.finish.
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		mHeaderLay = (RelativeLayout) findViewById(R.id.title);
		mTitleTxt = (TextView) findViewById(R.id.head_layout_tv);
		mImgBack = (ImageView) findViewById(R.id.head_layout_back);
		mLoading = (LoadingLayout) findViewById(R.id.loading);

		mTvCard = (TextView) findViewById(R.id.tv_card);
		mIvCard = (ImageView) findViewById(R.id.iv_card);
		mBillDetail = (TextView) findViewById(R.id.tv_billdetail);
		mTvBalance = (TextView) findViewById(R.id.tv_balance);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mTvImgtxt = (TextView) findViewById(R.id.tv_income_imgtxt);
		mTvPriDoc = (TextView) findViewById(R.id.tv_income_privatedoc);
		mTvTel = (TextView) findViewById(R.id.tv_income_tel);
		mTvReward = (TextView) findViewById(R.id.tv_income_reward);
		mTvCountImgtxt = (TextView) findViewById(R.id.tv_count_imgtxt);
		mTvCountPriDoc = (TextView) findViewById(R.id.tv_count_privatedoc);
		mTvCountTel = (TextView) findViewById(R.id.tv_count_tel);
		mTvCountReward = (TextView) findViewById(R.id.tv_count_reward);
		mTvRefund = (TextView) findViewById(R.id.tv_income_refund);
		mTvRule = (TextView) findViewById(R.id.tv_manage_rule);
		mTvHowReward = (TextView) findViewById(R.id.tv_how_reward);
		mBtnPre = (Button) findViewById(R.id.btn_pre);
		mBtnNext = (Button) findViewById(R.id.btn_next);
	}

	private void initData() {
		mTitleTxt.setText("我的账单");
		mLoading.showLoading();
		mLoading.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry asks again with an empty timestamp and no dialog, since the LoadingLayout
				// shows its own loading state.
				mLoading.showLoading();
				getBillInfoFromNet("", false);
			}
		});
		mTvCard.setOnClickListener(this);
		mIvCard.setOnClickListener(this);
		mBillDetail.setOnClickListener(this);
		mTvRule.setOnClickListener(this);
		mTvHowReward.setOnClickListener(this);
		mBtnPre.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		getBillInfoFromNet("", false);

	}

	/**
	 * 请求服务器获取账单信息
	 * 
	 * @param timestamp
	 *            请求账单对应月的时间戳，为空时表示当前月的
	 * @param isShowPB
	 *            是否需要显示已请求加载进度条，翻页时为true; 第一次加载，和点击错误重加载时都为false
	 */
	private void getBillInfoFromNet(String timestamp, boolean isShowPB) {
		// An empty timestamp stands for the current month. Task id 63 is the value refresh
		// matches.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("timestamp", timestamp);
		// Page turns pass 1 so the dialog covers the visible content; the first load and retry
		// pass 0.
		if (isShowPB)
			getData(map, 63, 1);
		else
			getData(map, 63, 0);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// The dialog is closed before any checks, so one opened by a page turn is dismissed
		// whatever the outcome.
		closeDialog();
		try {
			// param[0] is the task id and param[1] the result; a null result is treated as no
			// network. A bad cast or a short array is caught and only printed.
			int type = (Integer) param[0];
			Object obj = param[1];
			switch (type) {
			case 63:// 获取基本信息
				if (obj != null) {
					MyBillInfo dto = (MyBillInfo) obj;
					// Only status "1" binds data. Any other status puts the errcode and message in
					// a toast and the error message in the error view.
					if ("1".equals(dto.getStatus())) {
						mRegTimeStamp = dto.reg_time;
						bindData(dto);
					} else {
						showToast(getResources().getString(R.string.server_date_error)
								+ " errcode:" + dto.getErrCode() + " errorMsg:"
								+ dto.getErrmsg());
						mLoading.setErrorTvContent("errorMsg:" + dto.getErrmsg());
						mLoading.showError();
					}
				} else {
					showToast(getResources().getString(R.string.http_no_net_tip));
					mLoading.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
					mLoading.showError();
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindData(MyBillInfo dto) {
		// Example: if the first response has now_time T, both stamps become T. Later responses
		// keep mServerTimeStamp at T, so forward paging is always measured against T.
		if(!isGetServerTime){// 首次获取服务器当前时间戳
			isGetServerTime = true;
			mServerTimeStamp = dto.now_time;
			mNowTimeStamp = dto.now_time;
		}
		// Money fields get the ￥ prefix and pass through formatPrice unchanged; counts are shown
		// raw.
		String rmb = "￥";
		mTvBalance.setText(formatPrice(dto.rest));
		mTvImgtxt.setText(rmb + formatPrice(dto.text_total));
		mTvPriDoc.setText(rmb + formatPrice(dto.face_total));
		mTvTel.setText(rmb + formatPrice(dto.phone_total));
		mTvReward.setText(rmb + formatPrice(dto.reward_total));
		mTvCountImgtxt.setText(dto.text_num);
		mTvCountPriDoc.setText(dto.face);
		mTvCountTel.setText(dto.phone_num);
		mTvCountReward.setText(dto.reward_num);
		mTvRefund.setText(rmb + formatPrice(dto.back_total));
		// The label is built from the locally tracked mNowTimeStamp, not from the latest
		// response's now_time.
		String date = DateUtil.TimeStamp2DateYYMM(mNowTimeStamp);
		mTvDate.setText(date);
		mLoading.showContent();
		// The header switches to the green and white style only once content is shown.
		mHeaderLay.setBackgroundColor(Color.parseColor("#0ED989"));
		mTitleTxt.setTextColor(Color.WHITE);
		mImgBack.setImageResource(R.drawable.title_head_back_write);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_card:
			enterBillMethod();
			break;
		case R.id.iv_card:
			enterBillMethod();
			break;
		case R.id.btn_pre:
			prePageMethod();
			break;
		case R.id.btn_next:
			nextPageMethod();
			break;
		case R.id.tv_billdetail:
			enterBillDetail();
			break;
		case R.id.tv_how_reward:
			enterWebView(WEB_HOW_GET_REWARD);
			break;
		case R.id.tv_manage_rule:
			enterWebView(WEB_MANAGE_RULE);
			break;

		default:
			break;
		}
	}

	/**
	 * 下一页 月份大于当前月不允许查看，
	 */
	private void nextPageMethod() {
		if (!TextUtils.isEmpty(mNowTimeStamp)) {
			try {
				// The candidate stamp is computed first but stored only if the check passes.
				// Example: while viewing the server month, now equals serverTime, so the dialog is
				// shown and nothing is requested.
				String stamp = DateUtil.getAddMonthTimeStamp(mNowTimeStamp, 1);
				// A non-numeric stamp throws here; it is caught and logged, and mNowTimeStamp
				// stays unchanged because it is assigned only after parsing.
				long now = Long.parseLong(mNowTimeStamp);
				long serverTime = Long.parseLong(mServerTimeStamp);
				if(now < serverTime){// 当前查看的时间早于服务器时间时才允许翻到下一月
					mNowTimeStamp = stamp;
					getBillInfoFromNet(mNowTimeStamp, true);
				}else{
					showNoTitleDialog("月份大于当前月份");
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(e.getMessage());
			}
		} else {
			// An empty mNowTimeStamp means no successful response has arrived yet.
			showToast(getResources().getString(R.string.server_date_error));
		}
	}

	/**
	 * 上一页。 若日期小于 用户注册日期，不允许查看
	 */
	private void prePageMethod() {
		if (!TextUtils.isEmpty(mNowTimeStamp) && !TextUtils.isEmpty(mRegTimeStamp)) {
			try {
				// Moving back is allowed while the viewed stamp is still after the registration
				// stamp and the viewed month is not the registration month.
				String stamp = DateUtil.getAddMonthTimeStamp(mNowTimeStamp, -1);
				long now = Long.parseLong(mNowTimeStamp);
				long reg = Long.parseLong(mRegTimeStamp);
				// Example: while viewing the registration month, the two YYMM labels match and the
				// step back is refused even if now is greater than reg. While viewing the month
				// after it, both checks pass and the previous month is requested.
				if (now > reg && !DateUtil.TimeStamp2DateYYMM(mNowTimeStamp).equals(
						DateUtil.TimeStamp2DateYYMM(mRegTimeStamp))) {
					mNowTimeStamp = stamp;
					getBillInfoFromNet(mNowTimeStamp, true);
				} else {
					showNoTitleDialog("该月之前没有注册");
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e(e.getMessage());
			}
		} else {
			showToast(getResources().getString(R.string.server_date_error));
		}
	}

	public void showNoTitleDialog(String content) {
		// The click handler expects the clicked view's tag to hold the Dialog, which it casts and
		// dismisses.
		AppUtils.showNoTitleDialog(this, content, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dia = (Dialog) v.getTag();
				dia.dismiss();
			}
		});
	}

	/**
	 * 进入web页面
	 */
	private void enterWebView(int type) {
		Intent it = new Intent(mContext, WebViewActivity.class);
		// An unknown type leaves the title and url extras unset; every page opens with sharing
		// off.
		switch (type) {
		case WEB_MANAGE_RULE:
			it.putExtra("title", "平台问答管理细则");
			it.putExtra("url", "http://www.app-site.example/?s=index/apppage/p/wendaguanli");
			break;
		case WEB_HOW_GET_REWARD:
			it.putExtra("title", "如何获得奖励");
			it.putExtra("url", "http://www.app-site.example/?s=index/apppage/p/jiangli");
			break;
		default:
			break;
		}
		it.putExtra("isShare", false);
		startActivity(it);
	}

	/**
	 * 进入账单明细
	 */
	private void enterBillDetail() {
		Intent it = new Intent(this, BillDetailActivity.class);
		startActivity(it);
	}

	/**
	 * 跳转到 查看账单方式
	 */
	private void enterBillMethod() {
		Intent it = new Intent(this, BillMethodActivity.class);
		startActivity(it);
	}

	/**
	 * 价格原样返回，不做格式化
	 */
	public String formatPrice(String price) {
		return price;
	}
}
