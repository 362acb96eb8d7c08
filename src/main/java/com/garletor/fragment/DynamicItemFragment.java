package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garletor.Constant;
import com.garletor.R;
import com.garletor.activity.AboutMeMessageActivity;
import com.garletor.activity.MainActivity;
import com.garletor.common.adapter.DynamicSpeakAdapter;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.UnReadMessageView;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.DynamicAndTypeInfo;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.TaskInfo;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One feed tab of DynamicFragment, for the argument "newsType" (tab code sent as "tab"). Results
 * of tasks 41 and 43 reach MainActivity, which hands them to refresh(int, Object) of the tab whose
 * code in DynamicFragment.titlesCode matches.
 */
public class DynamicItemFragment extends BaseFragment {

	private MainActivity act;
	private PullToRefreshListView listView;
	private LoadingLayout loadingLayout;
	private DynamicSpeakAdapter adapter;
	/**
	 * Kept in the fragment, so a rebuilt view shows the rows without a new request.
	 */
	private ArrayList<DynamicInfo> speaks = new ArrayList<DynamicInfo>();
	private int newsType;
	/**
	 * Next page to request; it only grows after a non-empty page.
	 */
	private int page = 1;
	public boolean isPrepared;
	private boolean mHasLoadedOnce;
	/**
	 * The unread-message header, null while none is shown.
	 */
	public View unread_layout;
	private int unreadCount;
	private String fromHeadphoto;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = (MainActivity) getActivity();
		newsType = getArguments().getInt("newsType");
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		mHasLoadedOnce = true;
		loadingLayout.showLoading();
		http();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_dynamic_item, null);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up is switched off at the end of the list; a refresh turns it on again.
				listView.setMode(PullToRefreshBase.Mode.BOTH);
				page = 1;
				http();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (speaks.size() == 0) {
					page = 1;
				}
				http();
			}
		});
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		loadingLayout.setEmptyTvContent("暂无动态");
		View.OnClickListener retry = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				page = 1;
				http();
			}
		};
		loadingLayout.setOnRetryClickListener(retry);
		loadingLayout.setOnErrorClickListener(retry);

		// The old header belonged to the old list, so it is built again for this one.
		unread_layout = null;
		if (unreadCount > 0) {
			addheadview(unreadCount, fromHeadphoto);
		}
		isPrepared = true;
		if (speaks.size() != 0) {
			loadingLayout.showContent();
			setAdapter();
		} else {
			lazyLoad();
		}
		return view;
	}

	/**
	 * Shows (or updates) the unread-message header above the list. Before the view exists the
	 * values are kept and the header is added in onCreateView.
	 */
	public void addheadview(int unreadCount, String fromHeadphoto) {
		this.unreadCount = unreadCount;
		this.fromHeadphoto = fromHeadphoto;
		if (listView == null) {
			return;
		}
		if (unread_layout == null) {
			unread_layout = new UnReadMessageView(getActivity());
			unread_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), AboutMeMessageActivity.class));
				}
			});
			listView.getRefreshableView().addHeaderView(unread_layout);
		}
		((UnReadMessageView) unread_layout).setMessage(unreadCount, fromHeadphoto);
	}

	public void removeheadview() {
		unreadCount = 0;
		if (listView != null && unread_layout != null) {
			listView.getRefreshableView().removeHeaderView(unread_layout);
		}
		unread_layout = null;
	}

	/**
	 * Called by MainActivity with the result of task 41 (DynamicAndTypeInfo, the list) or task 43
	 * (UserInfo, a like).
	 */
	public void refresh(int taskId, Object obj) {
		if (taskId == TaskInfo.GET_DYNAMIC) {
			onListResult((DynamicAndTypeInfo) obj);
		} else if (taskId == TaskInfo.GET_DYNAMIC_ZAN) {
			UserInfo dt = (UserInfo) obj;
			if (adapter == null || dt == null) {
				return;
			}
			if ("1".equals(dt.getStatus())) {
				adapter.clintZanResult(dt);
			} else if (!TextUtils.isEmpty(dt.getStatus())) {
				// The server refused the like, so the optimistic toggle is undone. Without any
				// status there was no network, and the adapter has undone it already.
				adapter.clintZanFaild(dt);
				act.showToast(dt.getErrmsg());
			}
		}
	}

	private void onListResult(DynamicAndTypeInfo info) {
		if (listView == null) {
			return;
		}
		listView.onRefreshComplete();
		ArrayList<DynamicInfo> list = info == null ? null : info.dynamicDtos;
		// A null list means the request or the envelope failed.
		if (list == null) {
			if (speaks.size() == 0) {
				loadingLayout.showError();
			} else {
				act.showToast(R.string.http_no_net_tip);
			}
			return;
		}
		if (list.size() == 0) {
			if (page == 1) {
				speaks.clear();
				loadingLayout.showEmpty();
			} else {
				// An empty later page is the end of the list: only pull-down stays.
				act.showToast("没有数据了");
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		} else {
			// Page 1 replaces the rows; later pages append.
			if (page == 1) {
				speaks.clear();
			}
			for (DynamicInfo dto : list) {
				// Each post starts collapsed to 5 lines.
				dto.setMaxLines(5);
				dto.setShowAll(true);
			}
			speaks.addAll(list);
			page++;
			loadingLayout.showContent();
		}
		setAdapter();
	}

	private void setAdapter() {
		if (adapter == null) {
			adapter = new DynamicSpeakAdapter(act, speaks, newsType);
		}
		if (listView.getRefreshableView().getAdapter() == null) {
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * MainActivity passes on the results of the screens the feed starts: result 3 from the detail
	 * (counts and like state of row "posi"), and results 5 and 6 from posting, which reload page 1.
	 * Result 4 is not handled: the feed never starts a screen with request 4.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3 && resultCode == 3 && data != null) {
			int posi = data.getIntExtra("posi", 0);
			if (speaks.size() > posi) {
				speaks.get(posi).setAgreeCount(data.getStringExtra("zancount"));
				speaks.get(posi).setReviewCount(data.getStringExtra("pingluncount"));
				speaks.get(posi).setIAgree(data.getStringExtra("iAgree"));
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if ((resultCode == Constant.SPEAKDYNAMIC || resultCode == Constant.SPEAKCASE) && mHasLoadedOnce) {
			// A tab that never loaded loads on its own when first shown.
			page = 1;
			http();
		}
	}

	private void http() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("tab", "" + newsType);
		map.put("page", "" + page);
		act.getData(map, TaskInfo.GET_DYNAMIC, 0);
	}
}
