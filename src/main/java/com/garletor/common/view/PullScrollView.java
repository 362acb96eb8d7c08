/*
 * ScrollView that, once given a header ImageView, stretches the header's height while the user
 * drags down at the top of the scroll and animates it back on release. Scroll changes are passed
 * on to an optional listener. mStartY anchors the drag and mHeaderHeight holds the header's height
 * from before the stretch; both reset when the gesture ends.
 */
package com.garletor.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * 在顶部下拉时拉高头部图片, 松手弹回; 滚动时回调监听
 */
public class PullScrollView extends ScrollView {

	/** 手指移动距离和头部拉高的比 */
	private static final float FRICTION = 2.0f;

	private ImageView mHeader;
	private OnScrollChangedListener mOnScrollChangedListener;
	/** 头部原来的高度, 没在下拉时为0 */
	private int mHeaderHeight;
	/**
	 * -1 means there is no drag anchor yet; it is set on the first move seen at scroll position 0.
	 */
	private float mStartY = -1;

	public PullScrollView(Context context) {
		super(context);
	}

	public PullScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeader(ImageView header) {
		mHeader = header;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedListener != null) {
			mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mHeader == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Stretches only when scrolled to the very top. Any move while scrolled clears the
			// anchor, so a later pull is measured from the point where the top was reached.
			if (getScrollY() == 0) {
				if (mStartY < 0) {
					mStartY = ev.getY();
				}
				// Total distance from the anchor divided by FRICTION, e.g. a 120px drag gives dy
				// 60, and the header becomes its original height plus 60.
				int dy = (int) ((ev.getY() - mStartY) / FRICTION);
				if (dy > 0) {
					if (mHeaderHeight == 0) {
						mHeaderHeight = mHeader.getHeight();
					}
					setHeaderHeight(mHeaderHeight + dy);
					// Consuming the move keeps the ScrollView from also scrolling during the
					// stretch.
					return true;
				}
			} else {
				mStartY = -1;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			// mHeaderHeight is above 0 only if a stretch happened in this gesture. The header
			// animates from its current height back to the saved one in 200ms. The field is then
			// cleared so the next pull reads the header height again.
			if (mHeaderHeight > 0) {
				// 弹回原来的高度
				ValueAnimator animator = ValueAnimator.ofInt(mHeader.getHeight(), mHeaderHeight);
				animator.setDuration(200);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				animator.start();
				mHeaderHeight = 0;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
		lp.height = height;
		mHeader.setLayoutParams(lp);
	}

	public interface OnScrollChangedListener {
		public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}
}
