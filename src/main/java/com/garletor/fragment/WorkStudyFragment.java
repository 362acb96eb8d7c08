/*
 * Shows one tab of study or news items, chosen by the "newsType" argument, in a pull-to-refresh
 * list. Each tab's items and status live in the host activity's fragmentArticles and
 * fragmentsStatus maps, so a rebuilt view can reuse them without a new request. httpArticle asks
 * the activity for a page. Results come back through onResultSuccess or onResultError. These merge
 * items into the shared list, advance page and switch the loading layout between loading, content,
 * empty and error. Status 0 means content, 1 means empty and -1 means error, as onCreateView reads
 * them back.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.garletor.R;
import com.garletor.activity.StudyDetailActivity;
import com.garletor.activity.StudyDoRssActivity;
import com.garletor.activity.StudyRssDetailActivity;
import com.garletor.activity.StudyRssListActivity;
import com.garletor.activity.WorkStudyIndexActivity;
import com.garletor.common.adapter.StudyArticleAdapter;
import com.garletor.common.adapter.StudySubscriptionAdapter;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.UnReadMessageView;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.ArticleInfo;
import com.garletor.entity.SubscriptionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class WorkStudyFragment extends BaseFragment{
	/**
	 * Next page to request: pull-down and retry reset it to 1, and each non-empty result adds one.
	 */
	private int page = 1;
	private String message = "暂无消息";
	private PullToRefreshListView listView;
	private BaseAdapter adapter;
	private String newsType;
	private boolean isStudy;
	public boolean isPrepared;
	/**
	 * Together with isPrepared and isVisible, this makes lazyLoad issue its first request at most
	 * once per fragment instance.
	 */
	private boolean mHasLoadedOnce;
	private WorkStudyIndexActivity act;
	private View subScriptionheadView;
	private View hospitalHeadView;
	private LoadingLayout loadingLayout;
	private UnReadMessageView unread_layout;

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WorkStudyIndexActivity, or this cast throws ClassCastException.
        act = (WorkStudyIndexActivity) getActivity();
        newsType = (String) getArguments().get("newsType");  
        // Unboxing a missing "isStudy" argument throws NullPointerException.
        isStudy = (Boolean) getArguments().get("isStudy");  
    }
	

	/**
	 * 重写懒加载方法
	 */
	@Override
	protected void lazyLoad() {
		// 懒加载实现方法
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			// 执行操作
			httpArticle(page);
			// 加载过了
			mHasLoadedOnce = true;
			if (loadingLayout != null) {
				loadingLayout.showLoading();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup pager, Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.activity_dynamic_item, null);
		// Creating the list up front lets later get(newsType).size() calls run without a null
		// check.
		if (act.fragmentArticles.get(newsType) == null) {
			act.fragmentArticles.put(newsType, new ArrayList<>());
		}
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		loadingLayout.setEmptyTvContent(message);
		loadingLayout.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				page = 1;
				httpArticle(page);
			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 1;
				httpArticle(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing cached, paging restarts from 1 instead of using a stale page
				// number.
				if (act.fragmentArticles.get(newsType).size() == 0) {
					page = 1;
				}
				httpArticle(page);
			}
		});
		// This is set before the lazyLoad call below, so that call can pass its isPrepared check.
		isPrepared = true;
		//准备就绪且初始化结束且用户可见时才开始懒加载
		if (newsType.equals("subscriptions")) {
			// The subscriptions tab gets a tappable header row that opens goAddSubscription.
			subScriptionheadView = LayoutInflater.from(getActivity()).inflate(R.layout.incold_tool_study_subscription_title, null);
			subScriptionheadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goAddSubscription();
				}
			});
			listView.getmRefreshableView().addHeaderView(subScriptionheadView);
		}
		// With cached items, no request is made; the adapter wraps the same shared list, so later
		// merges show through notifyDataSetChanged.
		if (act.fragmentArticles.get(newsType) == null || act.fragmentArticles.get(newsType).size() == 0) {
			lazyLoad();
		} else {
			if (adapter == null) {
				if (!newsType.equals("subscriptions")) {
					
					adapter = new StudyArticleAdapter(act,act.fragmentArticles.get(newsType));
					
				} else {
					adapter = new StudySubscriptionAdapter(act,act.fragmentArticles.get(newsType));
				}
			}
			listView.setAdapter(adapter);
		}
		// Restores the last outcome: 1 shows the empty view and -1 the error view, while 0 leaves
		// the layout untouched.
		if (act.fragmentsStatus.get(newsType) != null) {
			if (act.fragmentsStatus.get(newsType) == 1) {
				loadingLayout.showEmpty();
				loadingLayout.setEmptyTvContent("暂无内容");
			}else if (act.fragmentsStatus.get(newsType) == -1) {
				loadingLayout.showError();
			}
		}
		return view;
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("unchecked")
	public void onResultSuccess(Object result) {
		ArrayList results = (ArrayList) result;
		// An empty first result gives subscriptions and inHospital an empty list in content state
		// (status 0). Other tabs get the empty view (status 1).
		if (act.fragmentArticles.get(newsType).size() == 0 && results.size() == 0) {
			if (newsType.equals("subscriptions") || newsType.equals("inHospital")) {
				loadingLayout.showContent();
				act.fragmentsStatus.put(newsType, 0);
				if (adapter == null) {
					if (!newsType.equals("subscriptions")) {
						adapter = new StudyArticleAdapter(act,act.fragmentArticles.get(newsType));
					} else {
						adapter = new StudySubscriptionAdapter(act,act.fragmentArticles.get(newsType));
					}
					listView.setAdapter(adapter);
				}
			} else {
				listView.setAdapter(adapter);
				loadingLayout.showEmpty();
				act.fragmentsStatus.put(newsType, 1);
			}
		}
		if (results != null && results.size() != 0) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			if (page == 1 && act.fragmentArticles.get(newsType).size() != 0) {
				act.fragmentArticles.get(newsType).clear();
			}
			// Page 1 replaces the cache. For example, a pull-down with 20 items cached that
			// receives 10 leaves 10 items and sets page to 2.
			if (page == 1) {
				act.fragmentArticles.get(newsType).clear();
			}
			act.fragmentArticles.get(newsType).addAll(results);
			page += 1;
			if (adapter == null) {
				if (!newsType.equals("subscriptions")) {
					adapter = new StudyArticleAdapter(act,act.fragmentArticles.get(newsType));
				} else {
					adapter = new StudySubscriptionAdapter(act,act.fragmentArticles.get(newsType));
				}
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			loadingLayout.showContent();
			act.fragmentsStatus.put(newsType, 0);
		}
		listView.onRefreshComplete();
		// An empty result after earlier data means no more pages: a toast is shown, and the mode
		// drops to pull-from-start so pull-up stops.
		if (act.fragmentArticles.get(newsType).size() !=0 && results.size() == 0) {
			act.fragmentsStatus.put(newsType, 0);
			loadingLayout.showContent();
			act.showToast("没有数据了");
			listView.onRefreshComplete();
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			if (page == 1) {
				act.fragmentArticles.get(newsType).clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// Click listeners are set again after every result. The clicked position indexes the
		// shared list, and request code 13 is used.
		if (!newsType.equals("subscriptions") && adapter != null) {
			StudyArticleAdapter adp = ((StudyArticleAdapter) adapter);
			adp.setOnItemClickListener(new StudyArticleAdapter.ItemClick() {
				@Override
				public void setOnItemClickListener(View v, int posi) {
					ArticleInfo info = (ArticleInfo) act.fragmentArticles.get(newsType).get(posi);
					Intent it = new Intent(act.getApplicationContext(), StudyDetailActivity.class);
					it.putExtra("article_id", info.getId());
					startActivityForResult(it, 13);
				}
			});
		} else {
			StudySubscriptionAdapter adp =  (StudySubscriptionAdapter) adapter;
			if (adapter != null) {
				adp.setOnItemClickListener(new StudySubscriptionAdapter.ItemClick() {
					@Override
					public void setOnItemClickListener(View v, int posi) {
						SubscriptionInfo info = (SubscriptionInfo) act.fragmentArticles.get(newsType).get(posi);
						Intent it = new Intent(act.getApplicationContext(), StudyRssDetailActivity.class);
						it.putExtra("id", info.getId());
						startActivityForResult(it, 13);
					}
				});
			}
		}
		
	}
	

	public void onResultError() {
		// Storing -1 makes a rebuilt view open in the error state.
		act.fragmentsStatus.put(newsType, -1);
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
		listView.onRefreshComplete();
		loadingLayout.showError();
	}

	/**
	 * Sends id=newsType, the given page, and type "study" or "news" to the activity's getData.
	 */
	public void httpArticle(int page) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", "" + newsType);
		map.put("page", "" + page);
		map.put("type", isStudy ? "study" : "news");
		act.getData(map, 70, 0);
	}

	
	private void goAddSubscription() {
		// Study tabs open StudyDoRssActivity and other tabs open StudyRssListActivity, both with
		// request code 15.
		Intent it = new Intent(act, isStudy ? StudyDoRssActivity.class : StudyRssListActivity.class);
		startActivityForResult(it, 15);
	}
}
