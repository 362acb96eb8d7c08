/*
 * ListView whose fixed header (a large image with avatar and name) grows as the user drags down
 * from the top and snaps back on release. A long enough pull calls onRefresh, and reaching the end
 * or tapping the footer calls onLoadMore. Touch handling compares mHeaderContainer's layout height
 * with the base height mHeaderHeight, and mPullLoading blocks repeat load-more calls until
 * stopLoadMore. The list's scroll callback is kept for this class and relayed to any listener set
 * through setOnScrollListener.
 */
package com.garletor.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletor.R;

/**
 * 头部是可下拉放大的大图(带头像和名字)的ListView: 下拉松手刷新, 滚到底部或点底部加载更多
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {

	/** 手指移动距离和头部拉高的比 */
	private static final float FRICTION = 2.0f;

	/** 刷新时显示的进度条, 在列表外面, 由setProgressTop设置 */
	public ProgressBar xlistview_top_progressbar;

	private View mHeaderContainer;
	private ImageView mHeaderImage;
	private ImageView mPhotoView;
	private TextView mPhotoUserView;
	private int mHeaderHeight;
	/** 拉高超过这个距离松手就刷新 */
	private int mRefreshDistance;

	private View mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private boolean mEnableRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private float mLastY = -1;

	public PullToZoomListView(Context context) {
		super(context);
		init(context);
	}

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderContainer = inflater.inflate(R.layout.incold_photo_username, this, false);
		mHeaderImage = (ImageView) mHeaderContainer.findViewById(R.id.headphoto);
		mPhotoView = (ImageView) mHeaderContainer.findViewById(R.id.photo);
		mPhotoUserView = (TextView) mHeaderContainer.findViewById(R.id.username);
		// The layout's height value is MATCH_PARENT or WRAP_CONTENT, both negative, unless a fixed
		// size is given. A value of zero or less is replaced by the measured height on the first
		// touch.
		mHeaderHeight = mHeaderContainer.getLayoutParams().height;
		// 60dp in pixels, e.g. 180px at density 3.
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
		// Added as not selectable, so the header is not treated as a list item.
		addHeaderView(mHeaderContainer, null, false);

		View footer = inflater.inflate(R.layout.view_xlistview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Load-more starts disabled, with the footer content hidden until the caller enables it.
		setPullLoadEnable(false);
		// Registers on super because this class's setOnScrollListener only stores the caller's
		// listener for relaying.
		super.setOnScrollListener(this);
	}

	public ImageView getHeaderView() {
		return mHeaderImage;
	}

	public ImageView getPhotoView() {
		return mPhotoView;
	}

	public TextView getPhotoUserView() {
		return mPhotoUserView;
	}

	public void setProgressTop(ProgressBar progressBar) {
		xlistview_top_progressbar = progressBar;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setEnableRefresh(boolean enable) {
		mEnableRefresh = enable;
	}

	/** 打开或关掉底部的加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setVisibility(View.VISIBLE);
		// Resets the footer to its idle hint but leaves mPullLoading unchanged.
		mFooterHint.setText("查看更多");
	}

	public void stopRefresh() {
		// Only hides the external progress bar; the header has already snapped back on release.
		if (xlistview_top_progressbar != null) {
			xlistview_top_progressbar.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing unless a load is running, so extra calls have no effect.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	private void startLoadMore() {
		// Returns early when load-more is disabled or a request is already in progress.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			// Fixes the base height on the first touch when the layout gave no positive height.
			// Writing it back replaces the non-fixed value, so later reads of lp.height are real
			// pixels.
			if (mHeaderHeight <= 0) {
				// 布局里头部没写固定高度时, 用第一次显示出来的高度
				mHeaderHeight = mHeaderContainer.getHeight();
				setHeaderHeight(mHeaderHeight);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY < 0) {
				mLastY = ev.getRawY();
			}
			// Incremental: the movement since the previous event is halved, so a 40px drag adds
			// 20px. mLastY is updated on every move, so the first move after a reset adds 0.
			float dy = (ev.getRawY() - mLastY) / FRICTION;
			mLastY = ev.getRawY();
			int height = mHeaderContainer.getLayoutParams().height;
			// 头部完整露出时下拉放大, 放大后上推先缩回
			if (getFirstVisiblePosition() == 0 && mHeaderContainer.getTop() >= 0
					&& (dy > 0 || height > mHeaderHeight)) {
				setHeaderHeight(Math.max(mHeaderHeight, height + (int) dy));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			int pulled = mHeaderContainer.getLayoutParams().height;
			if (pulled > mHeaderHeight) {
				// Refresh fires when the extra height reaches mRefreshDistance. With a 300px base
				// at density 3, releasing at 480px (180 extra) refreshes and 470px does not.
				// Either way the header animates back to the base in 200ms.
				if (mEnableRefresh && pulled - mHeaderHeight >= mRefreshDistance && mListener != null) {
					if (xlistview_top_progressbar != null) {
						xlistview_top_progressbar.setVisibility(View.VISIBLE);
					}
					mListener.onRefresh();
				}
				ValueAnimator animator = ValueAnimator.ofInt(pulled, mHeaderHeight);
				animator.setDuration(200);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				animator.start();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stored for relaying, not passed to super, so the internal scroll handling stays
		// registered.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一项时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes header and footer, so this fires when the last row is visible once
			// scrolling stops. startLoadMore still ignores it while load-more is disabled or a
			// load is running.
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
