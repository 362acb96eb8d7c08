/*
 * Wraps a ListView as the content of PullToRefreshBase and answers whether it sits at its top or
 * bottom edge, which decides when the header or footer can be pulled.
 */
package com.garletor.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// xml里写的ListView属性(分割线等)给里面的ListView, id换掉免得和外壳重复
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		// 和常用的下拉刷新库一样列表里有一个占位的头, 所以第一条数据的position是1
		lv.addHeaderView(new FrameLayout(context), null, false);
		return lv;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An empty list counts as being at both edges, so a pull works before any data arrives.
		if (mRefreshableView.getCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// At the top only when the first position is shown and its top is not above the top
		// padding; a null first child counts as not ready.
		return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = mRefreshableView.getCount();
		if (count == 0) {
			return true;
		}
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// At the bottom only when the last position is shown and its bottom fits above the bottom
		// padding.
		return mRefreshableView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
