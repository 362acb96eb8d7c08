/*
 * FrameLayout that switches between its XML content (child 0) and three inflated state pages:
 * loading, error and empty. onFinishInflate adds the pages and wires their clicks, and each show
 * method makes exactly one child visible. Clicks on the error and empty pages go to a
 * page-specific listener when one is set, otherwise to the shared retry listener. This setup runs
 * only when the layout is inflated from XML; one built in code leaves these views null.
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garletor.R;

/**
 * 四种状态的布局: 加载中, 出错, 空数据, 内容。xml里的子view就是内容。
 */
public class LoadingLayout extends FrameLayout {

	private View mContentView;
	private View mLoadingView;
	private View mErrorView;
	private View mEmptyView;
	private TextView mErrorTv;
	private TextView mEmptyTv;
	private TextView mEmptyBtn;

	private OnClickListener mOnRetryClickListener;
	private OnClickListener mOnErrorClickListener;
	private OnClickListener mOnEmptyClickListener;

	public LoadingLayout(Context context) {
		this(context, null);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the state pages are added, so the content must be the first XML child. With
		// no child it is null, and showContent then hides everything.
		mContentView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mLoadingView = inflater.inflate(R.layout.view_loading, this, false);
		mErrorView = inflater.inflate(R.layout.view_loading_error, this, false);
		mEmptyView = inflater.inflate(R.layout.view_loading_empty, this, false);
		// Added after the content, so they draw above it when visible.
		addView(mLoadingView);
		addView(mErrorView);
		addView(mEmptyView);
		mErrorTv = (TextView) mErrorView.findViewById(R.id.tv_error_content);
		mEmptyTv = (TextView) mEmptyView.findViewById(R.id.tv_empty_content);
		mEmptyBtn = (TextView) mEmptyView.findViewById(R.id.btn_empty_retry);

		OnClickListener click = new OnClickListener() {
			@Override
			public void onClick(View v) {
				OnClickListener l;
				// The empty-page button prefers the empty listener, while the error page and its
				// retry button prefer the error listener. Both fall back to the retry listener,
				// and with neither set the click does nothing.
				if (v == mEmptyBtn) {
					l = mOnEmptyClickListener != null ? mOnEmptyClickListener : mOnRetryClickListener;
				} else {
					l = mOnErrorClickListener != null ? mOnErrorClickListener : mOnRetryClickListener;
				}
				if (l != null) {
					l.onClick(v);
				}
			}
		};
		mErrorView.setOnClickListener(click);
		mErrorView.findViewById(R.id.btn_error_retry).setOnClickListener(click);
		mEmptyBtn.setOnClickListener(click);
		// The layout starts on the content page.
		showContent();
	}

	private void show(View view) {
		// Walks every child, so any extra XML children after the first are hidden along with the
		// inactive pages.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.setVisibility(child == view ? View.VISIBLE : View.GONE);
		}
	}

	public void showLoading() {
		show(mLoadingView);
	}

	public void showContent() {
		show(mContentView);
	}

	public void showError() {
		show(mErrorView);
	}

	public void showEmpty() {
		show(mEmptyView);
	}

	public void setEmptyTvContent(String text) {
		mEmptyTv.setText(text);
	}

	public void setErrorTvContent(String text) {
		mErrorTv.setText(text);
	}

	public void setEmptyBtnContent(String text) {
		mEmptyBtn.setText(text);
	}

	public void setEmptyBtnContentVisibility(int visibility) {
		mEmptyBtn.setVisibility(visibility);
	}

	/** 出错和空数据页的重试按钮 */
	public void setOnRetryClickListener(OnClickListener listener) {
		mOnRetryClickListener = listener;
	}

	/** 点出错页 */
	public void setOnErrorClickListener(OnClickListener listener) {
		mOnErrorClickListener = listener;
	}

	/** 空数据页的按钮 */
	public void setOnEmptyClickListener(OnClickListener listener) {
		mOnEmptyClickListener = listener;
	}
}
