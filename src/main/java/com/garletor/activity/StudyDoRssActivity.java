/*
 * Shows subscription accounts in two panes: a list of types, and a pull-to-refresh list of the
 * accounts for the chosen type. Start-up requests the types with operation 74. refresh passes that
 * answer to bindTypeList, which picks the first type and requests its accounts with operation 75.
 * bindRssLists then either replaces or extends the account list. mPage, isUpRefresh and mTypeId
 * are read both when a request is made and when its result arrives, so callers set them before
 * calling getListByTypeFromNet. Page-1 results are cached per type, and a subscribe callback from
 * the adapter is reported to the calling screen on back.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.StudyRssListsAdapter;
import com.garletor.common.adapter.StudyRssTypeAdapter;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.RssListInfo;
import com.garletor.entity.RssTypesInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 订阅号
 * 
 */
public class StudyDoRssActivity extends BaseActivity implements StudyRssListsAdapter.IHasDoRss {
	// 订阅类型ListView
	private ListView mLvType;
	private PullToRefreshListView mLvLists;
	/**
	 * mLoading covers the loading, error and empty states of the type pane. mLoading2 covers the
	 * same states for the account pane.
	 */
	private LoadingLayout mLoading;
	private LoadingLayout mLoading2;

	/** 订阅类型适配器 */
	private StudyRssTypeAdapter mRssTypeAdapter;
	/** 订阅号列表适配器 */
	private StudyRssListsAdapter mRssListsAdapter;
	/** 订阅类型集合 */
	private List<RssTypesInfo.ArrSubscriptionTag> mArrTypeRss;
	/** 订阅号列表集合 */
	private List<RssListInfo.ArrSubscription> mArrRssList;
	/** 页码 */
	private int mPage = 1;
	/** ListView刷新标识 */
	private boolean isUpRefresh = false;
	/** 筛选类型 */
	private String mTypeId;
	/** 是否有下一页 */
	private boolean hasMore = true;
	/** 暂存已经获取过的listview */
	private HashMap<String, List<RssListInfo.ArrSubscription>> storageMap = new HashMap<String, List<RssListInfo.ArrSubscription>>();
	/** Last page loaded for each type held in storageMap */
	private HashMap<String, Integer> pageMap = new HashMap<String, Integer>();
	/**
	 * 订阅了号
	 */
	private boolean isDoRss = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_list);
		initView();
		initListener();
		initData();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("订阅号");
		mLoading = (LoadingLayout) findViewById(R.id.loading);
		mLoading2 = (LoadingLayout) findViewById(R.id.loading2);
		mLvType = (ListView) findViewById(R.id.lv_type);
		mLvType.setSelection(1);
		mLvType.getSelectedItemPosition();
		mLvLists = (PullToRefreshListView) findViewById(R.id.lv_lists);
	}

	private void initListener() {
		mLoading.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A retry requests the type list again. A successful retry reuses the existing
				// type adapter through setData.
				getTypeListFromNet();
			}
		});
		mLvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A type not yet loaded starts from page 1. A type already loaded comes from
				// storageMap, with its last page, without a network call.
				mRssTypeAdapter.setCurrentPosition(position);
				mLoading2.showLoading();
				mTypeId = mArrTypeRss.get(position).id;
				mPage = 1;
				// With isUpRefresh false, bindRssLists replaces the account list instead of
				// appending to it.
				isUpRefresh = false;
				getListByType(mTypeId);
			}
		});
		mLvLists.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nulling the adapter and list makes bindRssLists build a new adapter. Because
				// mPage is 1, the fresh page also replaces this type's entry in storageMap.
				mRssListsAdapter = null;
				mArrRssList = null;
				mPage = 1;
				isUpRefresh = false;
				getListByTypeFromNet(mTypeId);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (hasMore) {
					isUpRefresh = true;
					// mPage is raised before the request because getListByTypeFromNet reads it.
					// For example, after page 2 a pull-up asks for page 3.
					mPage++;
					getListByTypeFromNet(mTypeId);
				}
			}
		});
	}

	/**
	 * 通过type过滤列表
	 * 
	 * @param typeId
	 */
	private void getListByType(String typeId) {
		if (storageMap.containsKey(typeId)) {
			mArrRssList = storageMap.get(typeId);
			// pageMap always holds a value here, because storageMap and pageMap are written
			// together only in bindRssLists.
			mPage = pageMap.get(typeId);
			mRssListsAdapter = new StudyRssListsAdapter(this, this, mArrRssList);
			mLvLists.setAdapter(mRssListsAdapter);
			hasMore = true;
			mLoading2.showContent();
		} else {
			getListByTypeFromNet(typeId);
		}
	}

	private void initData() {
		getTypeListFromNet();
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			// The codes 74 and 75 match the ones passed to getData by getTypeListFromNet and
			// getListByTypeFromNet.
			int type = (Integer) param[0];
			Object obj = param[1];
			switch (type) {
			case 74:
				if (obj != null) {
					RssTypesInfo dto = (RssTypesInfo) obj;
					if ("1".equals(dto.getStatus())) {
						bindTypeList(dto);
					} else {
						mLoading.setErrorTvContent("数据异常");
						mLoading.showError();
					}
				} else {
					showToast(getResources().getString(R.string.http_no_net_tip));
					mLoading.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
					mLoading.showError();
				}
				break;

			case 75:
				if (obj != null) {
					RssListInfo dto = (RssListInfo) obj;
					if ("1".equals(dto.getStatus())) {
						bindRssLists(dto);
					} else {
						mLoading2.setErrorTvContent("数据异常");
						mLoading2.showError();
						// onRefreshComplete is also called on failure so the pull indicator does
						// not keep spinning.
						mLvLists.onRefreshComplete();
					}
				} else {
					showToast(getResources().getString(R.string.http_no_net_tip));
					mLoading2.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
					mLoading2.showError();
					mLvLists.onRefreshComplete();
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindRssLists(RssListInfo dto) {
		// An empty or missing page sets hasMore to false and limits the list to pull-down. Pull-up
		// is then disabled until a non-empty page turns both directions back on.
		if (dto != null && dto.arrSubscription != null && dto.arrSubscription.size() > 0) {
			hasMore = true;
			mLvLists.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			hasMore = false;
			mLvLists.onRefreshComplete();
			mLvLists.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// Results not from a pull-up replace the list; pull-up results are added to its end.
		if (!isUpRefresh) {
			mRssListsAdapter = null;
			mArrRssList = null;
			mArrRssList = dto.arrSubscription;
			if (mPage == 1) {
				// The cached list is the same object as mArrRssList, so a later addAll also grows
				// the cache while pageMap records the last page. For example, page 1 followed by a
				// pull-up for page 2 leaves both pages cached with pageMap set to 2.
				storageMap.put(mTypeId, dto.arrSubscription);
				pageMap.put(mTypeId, mPage);
			}
		} else {
			if (dto.arrSubscription != null) {
				mArrRssList.addAll(dto.arrSubscription);
			}
			pageMap.put(mTypeId, mPage);
		}
		// The flag is cleared after each result, so the next request replaces the list unless a
		// new pull-up sets it again.
		isUpRefresh = false;
		if (mArrRssList == null || mArrRssList.size() <= 0) {
			mLoading2.showEmpty();
		}
		// After a replace, the adapter is null and a new one is built over the new list. After an
		// append, the existing adapter is only notified.
		if (mRssListsAdapter == null) {
			mRssListsAdapter = new StudyRssListsAdapter(this, this, mArrRssList);
			mLvLists.setAdapter(mRssListsAdapter);
		} else {
			mRssListsAdapter.notifyDataSetChanged();
		}
		if (mArrRssList != null && mArrRssList.size() > 0) {
			mLoading2.showContent();
		}
		mLvLists.onRefreshComplete();
	}

	private void bindTypeList(RssTypesInfo dto) {
		mArrTypeRss = dto.arrSubscriptionTag;
		// With no types, both panes show empty and no account request is made.
		if (mArrTypeRss == null || mArrTypeRss.size() <= 0) {
			mLoading.showEmpty();
			mLoading2.showEmpty();
			return;
		}
		mLoading.showContent();
		if (mRssTypeAdapter == null) {
			mRssTypeAdapter = new StudyRssTypeAdapter(mArrTypeRss);
			mLvType.setAdapter(mRssTypeAdapter);
		} else {
			mRssTypeAdapter.setData(mArrTypeRss);
		}
		mLoading2.showLoading();
		// The first type becomes the current one and its accounts are fetched straight from the
		// network, bypassing the cache.
		mTypeId = mArrTypeRss.get(0).id;
		getListByTypeFromNet(mTypeId);
	}

	/**
	 * 获取学习模块类别
	 */
	private void getTypeListFromNet() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", "study");
		getData(map, 74, 0);
	}

	/**
	 * 通过类别获取订阅号列表
	 * 
	 * @param id
	 */
	private void getListByTypeFromNet(String id) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", id);
		// The page number comes from the mPage field rather than a parameter, so mPage must
		// already hold the page wanted.
		map.put("page", String.valueOf(mPage));
		map.put("type", "0");
		getData(map, 75, 0);
	}

	@Override
	public void hasDoRss() {
		// isDoRss is only ever set to true and never cleared, so a single subscription is enough
		// to report one on exit.
		isDoRss = true;
	}

	@Override
	public void onBackPressed() {
		Intent it = new Intent();
		it.putExtra("subscriptions", isDoRss);
		// Result code 13 and the "subscriptions" extra are set before super.onBackPressed, which
		// finishes the screen with them.
		setResult(13, it);
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the current type from page 1 only when both codes are 0x2e4.
		if (requestCode == 0x2e4 && resultCode == 0x2e4) {
			mPage = 1;
			// isUpRefresh is normally false at this point, so the result replaces the list and,
			// with mPage at 1, refreshes this type's cache entry.
			getListByTypeFromNet(mTypeId);
		}
	}
}
