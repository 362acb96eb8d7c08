/*
 * Shows a paged, pull-to-refresh list of users that can be filtered by area and sex through a
 * two-tab ExpandTabView. Filter picks, pull gestures and the error view all call http(), which
 * sends the current page number and both filter values with request code 54. BaseActivity then
 * calls refresh(), which merges each returned page into the shared friends list behind a single
 * FriendAdapter. The page counter goes back to 1 whenever a fresh first page is wanted, and it
 * moves forward only after a non-empty page arrives.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.adapter.FriendAdapter;
import com.garletor.dto.FriendDto;
import com.garletor.view.ExpandTabView;
import com.garletor.view.LoadingLayout;
import com.garletor.view.ViewMiddle;
import com.garletor.view.ViewRight;
import com.garletor.view.pulltorefresh.PullToRefreshBase;
import com.garletor.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 发现好友
 * 
 */
public class DiscoverAddFriendActivity extends BaseActivity {

	ExpandTabView expandTabView;

	/**
	 * Next page to request; refresh() increments it after each non-empty page, so it always points
	 * one past the last page loaded.
	 */
	int page = 1;

	/**
	 * Filter values sent with every request; onRefresh() overwrites one of them each time the user
	 * picks a filter.
	 */
	String areaString="";
	String sexString ="3";
	// 好友对象集合
	ArrayList<FriendDto> friends = new ArrayList<FriendDto>();

	/**
	 * Created lazily by the first non-empty result and reused after that; later pages only notify
	 * it.
	 */
	FriendAdapter adapter;

	// 好友listview控件
	private PullToRefreshListView lv;

	// 加载动画
	private LoadingLayout loadingLayout;

	ViewMiddle viewMiddle;
	ViewRight viewRight;

	private ArrayList<View> mViewArray = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_friendlist);
		((TextView)findViewById(R.id.head_layout_tv)).setText("发现好友");
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		initView();
		http();
	}

	/**
	 * Hardware key presses clear this static flag, while the header back button sets it, so the
	 * two kinds of back can be told apart.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 非左上角返回
		ExpandTabView.isLeftTopBack = false;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化控件
	 */
	void initView() {
		
		// 初始化条件控件
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		ArrayList<String> mTextArray = new ArrayList<String>();
		// 地区
		mTextArray.add("地区");
		// 性别
		mTextArray.add("性别");
		findViewById(R.id.head_layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExpandTabView.isLeftTopBack = true;
				onBackPressed();
			}
		});
		
		viewMiddle = new ViewMiddle(this);
		viewRight = new ViewRight(this);

		mViewArray.add(viewMiddle);
		mViewArray.add(viewRight);

		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle(viewMiddle.getShowText(), 0);
		expandTabView.setTitle(viewRight.getShowText(), 1);

		initListener();
		// 刷新控件
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		// 加注监听事件，实现下拉刷新上来加载
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page = 1;
				http();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing loaded yet, a pull-up asks for the first page again instead of a
				// page that would follow nothing.
				if (friends.size() == 0) {
					page = 1;
				}
				http();
			}
		});
		// 设置点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Click positions are one ahead of friends indices, so position 1 opens
				// friends.get(0).
				int i = position-1;
				Intent it = new Intent(DiscoverAddFriendActivity.this,DynamicMainUserInfoActivity.class);
				it.putExtra("id", friends.get(i).getUserId());
				it.putExtra("sign", friends.get(i).getSign());
				it.putExtra("area", friends.get(i).getArea());
				it.putExtra("fans", friends.get(i).getFans());
				it.putExtra("attention", friends.get(i).getAttention());
				it.putExtra("userNickname", friends.get(i).getUserNickname());
				it.putExtra("userIcon", friends.get(i).getUserIcon());
				it.putExtra("userType", friends.get(i).getUserType());
				it.putExtra("sex", friends.get(i).getSex());
				it.putExtra("source", "2");
				startActivity(it);
			}
		});
		
		// 加载动画
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		loadingLayout.setEmptyTvContent("暂无数据");
		loadingLayout.showLoading();
		// Retrying from the error view shows the spinner again and repeats the same request,
		// keeping the current page and filters.
		loadingLayout.setOnErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadingLayout.showLoading();
				http();
			}
		});
	}

	private void initListener() {
		// 地区选择监听
		viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {
			@Override
			public void getValue(String showText, String id) {
				// The list is cleared before onRefresh() reloads page 1, so rows from the old area
				// filter are not shown while the request is pending.
				friends.clear();
				if(adapter!=null){
					adapter.notifyDataSetInvalidated();
				}
				onRefresh(viewMiddle, showText, id,true);
			}
		});
		// 性别选择监听
		viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {
			@Override
			public void getValue(String distance, String showText) {
				onRefresh(viewRight, showText, distance,false);
				//清空数据，重新加载
				friends.clear();
				if(adapter!=null){
					adapter.notifyDataSetInvalidated();
				}
			}
		});
	}

	/**
	 * 更新数据
	 * @param view 对象
	 * @param showText 更新显示的文字
	 * @param distance 选择结果
	 * @param flag 选择结果标记，true为地区；反之为性别
	 */
	private void onRefresh(View view, String showText,String distance,boolean flag) {
		// Calls onPressBack() on the tab view first, then renames the tab of the view that made
		// the pick, then reloads from page 1.
		expandTabView.onPressBack();
		int position = getPositon(view);
		// getPositon returns -1 for a view not in mViewArray, and the title is rewritten only when
		// the text has changed.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
		page =1;
		//设置标记到对应的参数中
		if(flag){
			areaString = distance;
		}else{
			sexString = distance;
		}
		http();
	}

	/**
	 * Matches by reference (==), so only the exact ViewMiddle or ViewRight instance that was added
	 * is found.
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onBackPressed() {
		// The activity finishes only when onPressBack() returns false; a true result keeps the
		// screen open.
		if (!expandTabView.onPressBack())
			finish();
	}

	// 网络请求
	void http() {
		// LinkedHashMap keeps the parameters in insertion order: page, area, sex.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("page", page + "");
		map.put("area", areaString);
		map.put("sex", sexString);
		super.getData(map, 54, -1);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		closeDialog();
		// 54 is the request code http() sends, so only replies to the list request are handled
		// here.
		if (param[0].equals(54)) {// 请求列表
			ArrayList<FriendDto> list = (ArrayList<FriendDto>) param[1];
			if (list == null) {// 返回为空
				loadingLayout.showError();
				lv.onRefreshComplete();
			} else {
				// A reload that returns page 1 empty while rows are still shown clears them;
				// friends is then empty, so the next check shows the empty view.
				if (page == 1 && list.size() == 0 && friends.size() != 0) {
					friends.clear();
					adapter.notifyDataSetInvalidated();
				}
				if (list.size() == 0 && friends.size() == 0) {
					loadingLayout.showEmpty();
				}
				// An empty page after earlier pages means the end of the list: existing rows stay
				// visible and a toast says there is no more data.
				if (friends.size() != 0 && list.size() == 0) {
					loadingLayout.showContent();
					showToast("没有数据了");
				}
				if (list != null && list.size() != 0) {// 返回数据有效
					// Page 1 replaces the current rows, and later pages are appended; for example,
					// page 3 with 10 rows grows 20 rows to 30 and sets page to 4.
					if (page == 1&& friends.size() != 0) {
						friends.clear();
					}
					loadingLayout.showContent();
					friends.addAll(list);
					page++;
					if (adapter == null) {
						adapter = new FriendAdapter(DiscoverAddFriendActivity.this, friends);
						lv.setAdapter(adapter);
					} else {
						adapter.notifyDataSetInvalidated();
					}

				}
			// Ends the pull animation for every non-null result; the null branch ends it on its
			// own.
			lv.onRefreshComplete();
			}
		} 
	}
}
