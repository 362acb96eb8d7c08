/*
 * Shows the user's transaction records as a list headed by totals. The records are requested as
 * type 67 on start, on pull-to-refresh and on retry from the error view. refresh checks the reply
 * status and either shows an error or passes the reply to bindData. bindData fills the header from
 * the reply's totals and the locally stored user, and flattens the months and transactions into
 * one list: a month row followed by that month's transactions. A total that is empty, "0" or
 * "0.00" shows the empty view instead.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.BillDetailAdapter;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.BillDetailInfo;
import com.garletor.entity.TransInfosInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class BillDetailActivity extends BaseActivity {

	private TextView mTitleTxt;
	private PullToRefreshListView mListView;

	/**
	 * Inflated once in initView; it is added to the list only when the adapter is first created,
	 * so refreshes reuse it.
	 */
	private RelativeLayout mHeaderView;
	// header 对应的几个控件
	private ImageView mHeaderPhoto;
	private TextView mTvHeaderMoney, mTvHeaderDoctor, mTvHeaderIncome, mTvHeaderExpend;

	private BillDetailAdapter mAdapter;
	private LoadingLayout mLoading;
	/**
	 * Read from the local database in initData; it stays null when no user is logged in, and the
	 * header photo and name are then left unset.
	 */
	private UserInfo mCurrentUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_detail);
		initView();
		initData();

		// 进入动画由右向左
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		mTitleTxt = (TextView) findViewById(R.id.head_layout_tv);
		mLoading = (LoadingLayout) findViewById(R.id.loading);
		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		// 列表头部
		mHeaderView = (RelativeLayout) View.inflate(mContext, R.layout.view_bill_detail_headerview, null);
		mHeaderPhoto = (ImageView) mHeaderView.findViewById(R.id.iv_photo);
		mTvHeaderMoney = (TextView) mHeaderView.findViewById(R.id.tv_money);
		mTvHeaderIncome = (TextView) mHeaderView.findViewById(R.id.tv_income);
		mTvHeaderExpend = (TextView) mHeaderView.findViewById(R.id.tv_expend);
		mTvHeaderDoctor = (TextView) mHeaderView.findViewById(R.id.tv_doctor);

	}

	private void initData() {
		mTitleTxt.setText("交易记录");
		// 去网络请求数据
		mLoading.showLoading();
		mLoading.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 重新加载数据
				mLoading.showLoading();
				getBillDetailFromNet();
			}
		});

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 去获取网络数据
				getBillDetailFromNet();
			}
		});
		getBillDetailFromNet();
		mCurrentUser = getCurrentUser();
	}

	/**
	 * 从数据库获取用户信息
	 */
	@Override
	public UserInfo getCurrentUser() {
		// A stored uid of "0" means no logged-in user, and null is returned; any other uid is
		// looked up in the user table.
		String userid = DbService.getInstance().getConfigItem("uid");
		if (!"0".equals(userid)) {// 如果user没有登录，就有可能为空
			return DbService.getInstance().selectOneUserDto(userid);
		} else {
			return null;
		}
	}

	/**
	 * 从网络获取交易记录
	 */
	private void getBillDetailFromNet() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// The request carries no parameters; type 67 is the value refresh matches to handle the
		// reply.
		getData(map, 67, 0);
	}

	@Override
	public void refresh(Object... objects) {
		super.refresh(objects);
		closeDialog();
		try {
			int parserType = (Integer) objects[0];
			Object result = objects[1];
			switch (parserType) {
			case 67:
				if (result != null) {
					TransInfosInfo dto = (TransInfosInfo) result;
					if ("1".equals(dto.getStatus())) {
						bindData(dto);
					} else {
						showToast(getResources().getString(R.string.server_date_error) + " errcode:"
								+ dto.getErrCode() + " errorMsg:" + dto.getErrmsg());
						mLoading.setErrorTvContent("errorMsg:" + dto.getErrmsg());
						mLoading.showError();
					}
				} else {
					showToast(getResources().getString(R.string.http_no_net_tip));
					mLoading.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
					mLoading.showError();
				}
				// Called on both success and failure for type 67, so the pull-to-refresh indicator
				// always stops.
				mListView.onRefreshComplete();
				break;

			default:
				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * 绑定 交易记录的数据
	 */
	private void bindData(TransInfosInfo dto) {
		// An empty total, or a total of "0" or "0.00", is treated as no records, and the list
		// content is not updated.
		if (!TextUtils.isEmpty(dto.arrCount.total) && !"0.00".equals(dto.arrCount.total) && !"0".equals(dto.arrCount.total)) {
			List<BillDetailInfo> waitList = parseData(dto);
			// 绑定顶部数据
			if (mCurrentUser != null) {
				GildeImageLoader.loadUserImage(mContext, mHeaderPhoto, mCurrentUser.userPic);
				mTvHeaderDoctor.setText(mCurrentUser.realName + "医生 共收到");
			}
			mTvHeaderMoney.setText(dto.arrCount.total);
			mTvHeaderIncome.setText(dto.arrCount.income);
			mTvHeaderExpend.setText(dto.arrCount.pay);

			// The first load creates the adapter and attaches the header; later loads only swap
			// the data.
			if (mAdapter == null) {
				mAdapter = new BillDetailAdapter(waitList);
				mListView.setAdapter(mAdapter);
				mListView.getRefreshableView().addHeaderView(mHeaderView);
			} else {
				mAdapter.setData(waitList);
			}

			mLoading.showContent();
		} else {
			mLoading.setEmptyBtnContentVisibility(View.INVISIBLE);
			mLoading.setEmptyTvContent("还没有任何交易记录");
			mLoading.showEmpty();
		}
	}

	/**
	 * 将数据里面的trans按照月份分别添加到node节点中去， 变成每个月里面有一个或多个条目的样子
	 */
	private List<BillDetailInfo> parseData(TransInfosInfo dto) {
		// The result follows arrMonth order, and within a month the order of arrTrans. For
		// example, months [A, B] and transactions [a1, b1, a2] give A, a1, a2, B, b1. A
		// transaction whose month matches no month entry is left out.
		List<BillDetailInfo> list = new ArrayList<BillDetailInfo>();
		List<TransInfosInfo.MonthDto> monthList = dto.arrMonth;
		List<TransInfosInfo.TransDto> transList = dto.arrTrans;
		for (int i = 0; i < monthList.size(); i++) {
			BillDetailInfo nodeDto = new BillDetailInfo();
			nodeDto.is_node = true;
			nodeDto.month = monthList.get(i).month;
			nodeDto.money = monthList.get(i).money;
			list.add(nodeDto);
			for (int j = 0; j < transList.size(); j++) {
				if (monthList.get(i).month.equals(transList.get(j).month)) {
					BillDetailInfo detail = new BillDetailInfo();
					detail.is_node = false;
					detail.month = transList.get(j).month;
					detail.order_id = transList.get(j).order_id;
					detail.price = transList.get(j).price;
					detail.title = transList.get(j).title;
					detail.type = transList.get(j).type;
					detail.income_time = transList.get(j).income_time;
					list.add(detail);
				}
			}
		}
		return list;
	}
}
