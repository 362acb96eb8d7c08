/*
 * Shows one column of articles, keyed by newsType, in a pull-to-refresh list whose data and last
 * status live in the hosting activity's fragmentArticles and fragmentsStatus maps, so a recreated
 * view can redraw without a new request. Fetches and deletes both go through act.getData. Page
 * results come back through onResultSuccess or onResultError, and delete results through
 * onDeleteSuccess or onDeleteError. A long press records the row position in deleteNum and opens a
 * confirm dialog that sends the delete request. onDeleteSuccess later removes the entry at that
 * remembered position.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garletor.R;
import com.garletor.activity.AboutMeCollectionActivity;
import com.garletor.activity.StudyDetailActivity;
import com.garletor.common.adapter.StudyArticleAdapter;
import com.garletor.common.util.AppUtils;
import com.garletor.common.view.CommonDialog;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.UnReadMessageView;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.ArticleInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class AboutMeCollectionFragment extends BaseFragment {

	/**
	 * The activity is cast on create, so this fragment only works inside
	 * AboutMeCollectionActivity; its maps are shared by every column fragment and indexed by
	 * newsType.
	 */
	private AboutMeCollectionActivity act;

	private PullToRefreshListView listView;
	private StudyArticleAdapter adapter;
	/**
	 * Page 1 is set on refresh or retry, and the value only advances after a response brings
	 * items, so an empty or failed request leaves it unchanged.
	 */
	private int page = 1;

	private LoadingLayout loadingLayout;
	/**
	 * Set at the end of view setup; lazyLoad returns early while this is false.
	 */
	public boolean isPrepared;
	private boolean mHasLoadedOnce;
	private String newsType;// 栏目
	private UnReadMessageView unread_layout;
	private String message = "暂无消息";

	// 待删除文章的位置
	private int deleteNum = 0;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = (AboutMeCollectionActivity) getActivity();
		// The arguments must carry "newsType"; it is the key for every lookup in the activity's
		// maps.
		newsType = (String) getArguments().get("newsType");
	}

	/**
	 * 初次在viewpager中显示时调用, 判断可见的条件
	 */
	@Override
	protected void lazyLoad() {
		// Loads at most once per fragment instance, and only after the view exists and the
		// fragment is visible; later requests come from pull gestures or the retry button.
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
			return;
		}
		httpArticle(page);
		mHasLoadedOnce = true;
		if (loadingLayout != null) {
			loadingLayout.showLoading();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_dynamic_item, null);

		// Creates this column's list before the listeners and adapter below index into it.
		if (act.fragmentArticles.get(newsType) == null) {
			act.fragmentArticles.put(newsType, new ArrayList<>());
		}

		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);

		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		loadingLayout.setEmptyTvContent(message);
		loadingLayout.setOnRetryClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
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
				// If nothing is loaded yet, pulling up restarts from page 1 instead of asking for
				// a later page.
				if (act.fragmentArticles.get(newsType).size() == 0) {
					page = 1;
				}
				httpArticle(page);
			}

		});

		// Must be set before the lazyLoad call below, or that call does nothing.
		isPrepared = true;
		// Articles cached from an earlier view are shown without a request; only an empty column
		// falls through to lazyLoad.
		if (act.fragmentArticles.get(newsType) != null && act.fragmentArticles.get(newsType).size() != 0) {

			if (adapter == null) {
				adapter = new StudyArticleAdapter(act, act.fragmentArticles.get(newsType));
			}
			listView.setAdapter(adapter);
		} else {
			lazyLoad();
		}
		// Restores the last recorded outcome: 1 shows the empty layout, -1 the error layout, and 0
		// leaves the list visible.
		if (act.fragmentsStatus.get(newsType) != null) {
			if (act.fragmentsStatus.get(newsType) == 1) {
				loadingLayout.showEmpty();
			} else if (act.fragmentsStatus.get(newsType) == -1) {
				loadingLayout.showError();
			}
		}
		return view;
	}

	private void setclick() {

		// Does nothing until an adapter exists; onResultSuccess calls both click setters after
		// every response, so they are installed once data arrives.
		if (adapter != null) {
			adapter.setOnItemClickListener(new StudyArticleAdapter.ItemClick() {

				@Override
				public void setOnItemClickListener(View v, int posi) {
					System.out.println("" + posi);
					clickArticItem(act.fragmentArticles.get(newsType).get(posi));
				}

			});
		}

	}

	private void setLongClick() {

		if (adapter != null) {
			adapter.setOnItemLongClickListener(new StudyArticleAdapter.LongClick() {

				@Override
				public void setOnItemLongClickListener(int posi) {
					deleteNum = posi;
					longClickArticItem(act.fragmentArticles.get(newsType).get(posi));
				}

			});
		}

	}

	public void onDeleteSuccess() {
		act.closeDialog();
		act.showToast("删除成功");
		// Removes by the position captured at long press, then redraws from the shared list the
		// adapter was built on.
		act.fragmentArticles.get(newsType).remove(deleteNum);
		adapter.notifyDataSetChanged();
	}

	public void onDeleteError() {
		act.closeDialog();
		act.showToast("删除失败，请重试");
	}

	/**
	 * Example: page 1 returns 3 items into an empty list, so they are added, page becomes 2 and
	 * status 0. If page 3 later returns nothing while 20 items show, the list is kept, a
	 * no-more-data toast appears and the mode switches to pull-down only.
	 */
	public void onResultSuccess(Object object) {

		ArrayList<ArticleInfo> news = (ArrayList<ArticleInfo>) object;
		// A refresh that returns nothing clears the articles shown before.
		if (page == 1 && news.size() == 0 && act.fragmentArticles.get(newsType).size() != 0) {
			act.fragmentArticles.get(newsType).clear();
			if (adapter != null) {
				adapter.notifyDataSetInvalidated();
			}
		}
		// Both the cached list and the response are empty, so the empty layout is shown and status
		// 1 is recorded.
		if (act.fragmentArticles.get(newsType).size() == 0 && news.size() == 0) {
			loadingLayout.showEmpty();
			act.fragmentsStatus.put(newsType, 1);
		}
		if (news != null && news.size() != 0) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
			// Page 1 replaces the list; any later page appends.
			if (page == 1) {
				if (act.fragmentArticles.get(newsType).size() != 0) {
					act.fragmentArticles.get(newsType).clear();
				}
			}
			act.fragmentArticles.get(newsType).addAll(news);
			// Advances only after items were added, so the next pull-up asks for the following
			// page.
			page++;

			if (adapter == null) {
				adapter = new StudyArticleAdapter(act, act.fragmentArticles.get(newsType));
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetInvalidated();
			}
			loadingLayout.showContent();
			act.fragmentsStatus.put(newsType, 0);
		}
		listView.onRefreshComplete();
		if (act.fragmentArticles.get(newsType).size() != 0 && news.size() == 0) {
			act.fragmentsStatus.put(newsType, 0);
			loadingLayout.showContent();
			act.showToast("没有数据了");
			listView.onRefreshComplete();
			// Disables pull-up until a later non-empty response restores both directions.
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		setclick();
		setLongClick();
	}

	public void onResultError() {
		// Records -1 so a recreated view shows the error layout.
		act.fragmentsStatus.put(newsType, -1);
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
		listView.onRefreshComplete();
		loadingLayout.showError();
	}

	private void favoriteAdd(String id) {
		// The map keeps insertion order, so the parameters reach getData as id, then act.
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("id", id);
		linkedHashMap.put("act", "0");// 0为删除
		act.getData(linkedHashMap, 77, 1);

	}

	/**
	 * 请求资讯
	 */
	public void httpArticle(int page) {
		LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
		linkedHashMap.put("type", "" + newsType);
		linkedHashMap.put("page", "" + page);
		// Uses the page argument, not the field, so callers decide which page is sent.
		act.getData(linkedHashMap, 76, 0);
	}

	private void clickArticItem(Object object) {

		// 跳转文章详情页
		ArticleInfo info = (ArticleInfo) object;
		Intent it = new Intent();
		it.setClass(act, StudyDetailActivity.class);
		it.putExtra("article_id", info.getId());
		startActivity(it);
	}

	private void longClickArticItem(Object object) {

		final ArticleInfo info = (ArticleInfo) object;

		AppUtils.showNoTitleDialog(act, "是否删除该文章?", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog helper passes the dialog through the clicked view's tag; confirming
				// dismisses it and sends the delete request for this article.
				CommonDialog dialog = (CommonDialog) v.getTag();
				dialog.dismiss();
				favoriteAdd(info.getId());
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonDialog dialog = (CommonDialog) v.getTag();
				dialog.dismiss();
			}
		});

	}

}
