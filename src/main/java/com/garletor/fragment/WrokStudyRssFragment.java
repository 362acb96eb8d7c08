/*
 * Browses subscriptions in two panes: a list of types and a pull-to-refresh list of subscriptions
 * for the selected type. The fragment makes no requests itself. It calls
 * mActivity.getListByTypeFromNet, and the activity pushes data back through bindTypeList(List),
 * bindTypeList(), bindRssLists and setEror. bindTypeList(List) stores the types. bindTypeList(),
 * also run at the end of onCreateView, attaches the type adapter, selects the first type and
 * requests its page if isGetList is set. mPage and isUpRefresh decide whether the next
 * bindRssLists replaces or extends the list.
 */
package com.garletor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garletor.R;
import com.garletor.activity.StudyRssListActivity;
import com.garletor.common.adapter.StudyRssListsAdapter;
import com.garletor.common.adapter.StudyRssTypeAdapter;
import com.garletor.common.util.LogUtil;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.RssListInfo;
import com.garletor.entity.RssTypesInfo;

import java.util.List;

public class WrokStudyRssFragment extends BaseFragment
{

	private LinearLayout mView;
	private StudyRssListActivity mActivity;

	private ListView mLvType;

	private List<RssTypesInfo.ArrSubscriptionTag> mArrTypeRss;

	private StudyRssTypeAdapter mRssTypeAdapter;
	private LoadingLayout mLoading2;
	private PullToRefreshListView mLvLists;
	private StudyRssListsAdapter mRssListsAdapter;
	private RssListInfo mRssListDto;
	private List<RssListInfo.ArrSubscription> mArrRssList;
	/**
	 * True when the last received page had items; only then does pull-up request another page.
	 */
	private boolean hasMore;
	/**
	 * Marks the pending response as an append; bindRssLists clears it after every response.
	 */
	private boolean isUpRefresh;
	private int mPage = 1;
	private boolean isGetList = true;
	private String mTypeId;
	List<RssTypesInfo.ArrSubscriptionTag> datas;
	/**
	 * The type adapter can be built by bindTypeList(List) before the list view exists, so
	 * attachment is tracked separately.
	 */
	private boolean hasSetAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mActivity = (StudyRssListActivity) getActivity();
		// If no types are stored yet, the bindTypeList call below just shows the empty view.
		mView = (LinearLayout) inflater.inflate(R.layout.activity_rss_list, null);
		mView.findViewById(R.id.title).setVisibility(View.GONE);
		mLoading2 = (LoadingLayout) mView.findViewById(R.id.loading2);
		mLvType = (ListView) mView.findViewById(R.id.lv_type);
		mLvType.setSelection(1);
		mLvLists = (PullToRefreshListView) mView.findViewById(R.id.lv_lists);
		initListener();
		bindTypeList();
		return mView;
	}

	/**
	 * 初始化监听实践
	 */
	private void initListener()
	{

		mLvType.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id)
			{
				// Choosing a type moves the highlight and reloads from page 1 in replace mode.
				mRssTypeAdapter.setCurrentPosition(position);
				mLoading2.showLoading();
				LogUtil.e("position:" + position + " id:" + mArrTypeRss.get(position).id);
				mTypeId = mArrTypeRss.get(position).id;
				mPage = 1;
				isUpRefresh = false;
				mActivity.getListByTypeFromNet(mTypeId, String.valueOf(mPage));
			}
		});
		mLvLists.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{

			@Override
			public void onPullDownToRefresh(
					com.garletor.common.view.pulltorefresh.PullToRefreshBase<ListView> refreshView)
			{
				// Dropping the adapter and list makes the next bindRssLists build a fresh adapter.
				mRssListsAdapter = null;
				mArrRssList = null;
				mPage = 1;
				isUpRefresh = false;
				mActivity.getListByTypeFromNet(mTypeId, String.valueOf(mPage));

			}

			@Override
			public void onPullUpToRefresh(
					com.garletor.common.view.pulltorefresh.PullToRefreshBase<ListView> refreshView)
			{

				// Without hasMore, no request is made for the next page.
				if (hasMore)
				{
					isUpRefresh = true;
					mPage += 1;
					mActivity.getListByTypeFromNet(mTypeId, String.valueOf(mPage));

				}

			}
		});

	}

	public void bindRssLists(RssListInfo dto)
	{
		mRssListDto = dto;
		// Any non-empty page keeps paging open. For example, if page 3 returns zero items, hasMore
		// becomes false and only pull-down remains.
		if (mRssListDto != null && mRssListDto.arrSubscription != null && mRssListDto.arrSubscription.size() > 0)
		{
			hasMore = true;
			mLvLists.setMode(PullToRefreshBase.Mode.BOTH);
		} else
		{// 加载全部

			hasMore = false;
			mLvLists.onRefreshComplete();
			mLvLists.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// Replace or append: page 1 with 10 items, then a pull-up page 2 with 10 more, gives 20
		// rows, and the existing adapter is notified.
		if (!isUpRefresh)
		{
			mRssListsAdapter = null;
			mArrRssList = null;
			mArrRssList = mRssListDto.arrSubscription;
		} else
		{
			if (mRssListDto.arrSubscription != null)
				mArrRssList.addAll(mRssListDto.arrSubscription);
		}
		isUpRefresh = false;
		if (mArrRssList == null || mArrRssList.size() <= 0)
		{
			mLoading2.showEmpty();
		}
		// After a replace the adapter is null, so each replace attaches a new adapter over the new
		// list.
		if (mRssListsAdapter == null)
		{
			mRssListsAdapter = new StudyRssListsAdapter((StudyRssListActivity) getActivity(),
					(StudyRssListActivity) getActivity(),
					mArrRssList);
			mLvLists.setAdapter(mRssListsAdapter);
		} else
		{
			mRssListsAdapter.notifyDataSetChanged();
		}
		if (mArrRssList != null && mArrRssList.size() > 0)
			mLoading2.showContent();
		mLvLists.onRefreshComplete();
	}

	public void bindTypeList()
	{
		if (mArrTypeRss == null || mArrTypeRss.size() <= 0)
		{
			mLoading2.showEmpty();
			return;
		}

		if (mRssTypeAdapter == null)
		{
			mRssTypeAdapter = new StudyRssTypeAdapter(mArrTypeRss);
			mLvType.setAdapter(mRssTypeAdapter);
			hasSetAdapter = true;
		} else
		{
			if (!hasSetAdapter)
			{
				mLvType.setAdapter(mRssTypeAdapter);
				hasSetAdapter = true;
			}
			mRssTypeAdapter.notifyDataSetChanged();
		}
		mLoading2.showLoading();
		// Always starts on the first type and requests the current mPage.
		mTypeId = mArrTypeRss.get(0).id;
		if (isGetList)
			mActivity.getListByTypeFromNet(mTypeId, String.valueOf(mPage));
	}

	/**
	 * Touches no view, so it can run before onCreateView; bindTypeList() later attaches the
	 * adapter.
	 */
	public void bindTypeList(List<RssTypesInfo.ArrSubscriptionTag> lists)
	{
		mArrTypeRss = lists;
		if (mRssTypeAdapter != null)
		{
			mRssTypeAdapter.setData(mArrTypeRss);
		} else
		{
			mRssTypeAdapter = new StudyRssTypeAdapter(mArrTypeRss);
		}
	}

	public void setIsGetList(boolean is)
	{
		isGetList = is;
	}

	public boolean getIsGetList()
	{
		return isGetList;
	}

	@Override
	protected void lazyLoad()
	{
	}

	public void changeTypeList(int clickItem)
	{
		// Only moves the highlight and does not fetch.
		mRssTypeAdapter.setCurrentPosition(clickItem);

	}

	/**
	 * Shows the server's error message; the no-argument form below shows the no-network text.
	 */
	public void setEror(RssListInfo dto)
	{
		mLoading2.setErrorTvContent("errorMsg:" + dto.getErrmsg());
		mLoading2.showError();
	}

	public void setEror()
	{
		mLoading2.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
		mLoading2.showError();
	}
}
