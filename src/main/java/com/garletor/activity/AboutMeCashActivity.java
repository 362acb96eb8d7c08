/*
 * Shows the bill screen: onCreate binds the header and entry views, styles the title bar in code,
 * and registers itself as click handler so taps open either the payment-method or the bill-detail
 * screen.
 */
package com.garletor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;

/**
 * 关于我的账单
 */
public class AboutMeCashActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mHeaderLay;
	private TextView mTitleTxt;
	private ImageView mImgBack;
	private TextView mTvCard;
	private ImageView mIvCard;
	private TextView mBillDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		// initView must run before initData, which dereferences every field it assigns.
		initView();
		initData();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	
	private void initView()
	{
		mHeaderLay = (RelativeLayout)findViewById(R.id.title);
		mTitleTxt = (TextView)findViewById(R.id.head_layout_tv);
		mImgBack = (ImageView)findViewById(R.id.head_layout_back);
		mTvCard = (TextView)findViewById(R.id.tv_card);
		mIvCard = (ImageView)findViewById(R.id.iv_card);
		mBillDetail = (TextView)findViewById(R.id.tv_billdetail);
	}
	
	private void initData()
	{
		// The title bar color, text and back icon are set here in code rather than taken from the
		// layout.
		mHeaderLay.setBackgroundColor(Color.parseColor("#0ED989"));
		mTitleTxt.setText("我的账单");
		mTitleTxt.setTextColor(Color.WHITE);
		mImgBack.setImageResource(R.drawable.title_head_back_write);
		
		mTvCard.setOnClickListener(this);
		mIvCard.setOnClickListener(this);
		mBillDetail.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		// Both the card text and the card icon lead to BillMethodActivity, so either can be
		// tapped; the detail text opens BillDetailActivity, and any other id is ignored.
		switch (v.getId()) {
		case R.id.tv_card:
			enterBillMethod();
			break;
			
		case R.id.iv_card:
			enterBillMethod();
			break;
			
		case R.id.tv_billdetail:
			enterBillDetail();
			break;

		default:
			break;
		}
	}
	
	private void enterBillDetail()
	{
		Intent it = new Intent(this,BillDetailActivity.class);
		startActivity(it);
	}
	
	private void enterBillMethod()
	{
		Intent it = new Intent(this,BillMethodActivity.class);
		startActivity(it);
	}
	

	
		
}
