/*
 * Lays out a header indicator, the content view from createRefreshableView with weight 1, and a
 * footer indicator in a vertical column, both indicators starting at height 0.
 * onInterceptTouchEvent picks the end to pull once the finger passes the touch slop and the
 * subclass says the content is at that edge; onTouchEvent then sizes that indicator to half the
 * finger distance. Releasing at or beyond mRefreshHeight starts a refresh and calls a listener,
 * otherwise the indicator collapses. Pulls are ignored until onRefreshComplete clears the
 * refreshing state.
 */
package com.garletor.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garletor.R;

/**
 * 下拉刷新/上拉加载的外壳: 头部指示, 可刷新的view, 底部指示, 竖着排。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离和指示高度的比 */
	private static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	/**
	 * When both listeners are set, only this one is called, for either end.
	 */
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private Indicator mHeader;
	private Indicator mFooter;
	/** 正在拉的一头, 没在拉时为null */
	private Indicator mPulling;
	private boolean mRefreshing;
	/**
	 * Finger Y at touch down, moved to the Y where a pull starts so the indicator grows from 0
	 * rather than from the slop distance.
	 */
	private float mInitialY;
	private int mTouchSlop;
	/** 拉过这个高度松手就刷新 */
	private int mRefreshHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels: with density 2 this is 120 px.
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mHeader = new Indicator(true);
		mFooter = new Indicator(false);
		// Called from this constructor, before any field of the subclass is set, so the subclass
		// version must not rely on its own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader.view, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter.view, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容已在顶部, 可以下拉 */
	protected abstract boolean isReadyForPullStart();

	/** 内容已在底部, 可以上拉 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final T getmRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** 代码里触发刷新, 和下拉一样显示头部并回调监听 */
	public void setRefreshing() {
		// A second call while refreshing stops here, so the listener is not called twice.
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.refreshing();
		// The listener runs later on the UI thread and reads the listener fields then, so one set
		// right after this call is still reached.
		post(new Runnable() {
			@Override
			public void run() {
				callRefreshListener(mHeader);
			}
		});
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.reset();
		mFooter.reset();
	}

	private void startRefresh(Indicator indicator) {
		mRefreshing = true;
		indicator.refreshing();
		callRefreshListener(indicator);
	}

	private void callRefreshListener(Indicator indicator) {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (indicator == mHeader) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing or in DISABLED mode, all touches go to the content view as usual.
		if (mRefreshing || !(mMode.canPullStart() || mMode.canPullEnd())) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPulling = null;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mInitialY;
			// With a slop of 16 px, a 20 px move down with the list at its top chooses the header;
			// the mode and the subclass must both allow that end.
			if (dy > mTouchSlop && mMode.canPullStart() && isReadyForPullStart()) {
				mPulling = mHeader;
			} else if (dy < -mTouchSlop && mMode.canPullEnd() && isReadyForPullEnd()) {
				mPulling = mFooter;
			}
			if (mPulling != null) {
				mInitialY = ev.getY();
			}
			break;
		}
		// Returning true takes over the rest of the gesture, so the following events go to
		// onTouchEvent.
		return mPulling != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mPulling == null) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// A finger 150 px below the start gives a 75 px indicator, under a 120 px refresh
			// height.
			float dy = (ev.getY() - mInitialY) / FRICTION;
			// The footer is pulled by an upward move, which makes dy negative, hence -dy; moving
			// back past the start clamps the height to 0.
			mPulling.pull((int) Math.max(0, mPulling == mHeader ? dy : -dy));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPulling.height >= mRefreshHeight) {
				startRefresh(mPulling);
			} else {
				mPulling.reset();
			}
			mPulling = null;
			break;
		}
		return true;
	}

	/** 头部或底部的指示: 进度条加一行字, 高度随拉动变化 */
	private class Indicator {
		final View view;
		final TextView text;
		final ProgressBar progress;
		final boolean start;
		int height;

		Indicator(boolean start) {
			this.start = start;
			// The same layout serves both ends; start picks the header or footer strings.
			view = LayoutInflater.from(getContext()).inflate(R.layout.view_pull_refresh_header_vertical,
					PullToRefreshBase.this, false);
			text = (TextView) view.findViewById(R.id.pull_to_refresh_text);
			progress = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);
		}

		void setHeight(int h) {
			height = h;
			view.getLayoutParams().height = h;
			view.requestLayout();
		}

		void pull(int h) {
			setHeight(h);
			progress.setVisibility(View.GONE);
			if (h >= mRefreshHeight) {
				text.setText(start ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_release_label1);
			} else {
				text.setText(start ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_pull_label1);
			}
		}

		void refreshing() {
			setHeight(mRefreshHeight);
			progress.setVisibility(View.VISIBLE);
			text.setText(start ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_refreshing_label1);
		}

		/**
		 * Only the height goes back to 0; the text and progress bar are set again by the next pull
		 * or refresh.
		 */
		void reset() {
			setHeight(0);
		}
	}
}
