/*
 * GridView that measures to its full content height so it can sit inside a scrolling parent. It
 * has an optional listener for touches that land outside any cell.
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 展开全部高度的GridView(放在列表项里用), 点在格子之外的地方可交给监听处理
 */
public class FixedGridView extends GridView {

	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public FixedGridView(Context context) {
		super(context);
	}

	public FixedGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
		// MeasureSpec. AT_MOST with it lets the grid report the height of all its rows instead of
		// a scrollable window.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only when a listener is set and the view is enabled are touches on empty space routed to
		// it.
		if (mTouchInvalidPosListener != null && isEnabled()
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			// 点在空白处: 返回false时事件交回父view(比如列表项的点击)
			super.onTouchEvent(ev);
			// super still receives the event so the grid's own touch state stays consistent. The
			// listener's return value, not super's, decides whether the event is consumed.
			return mTouchInvalidPosListener.onTouchInvalidPosition(ev.getActionMasked());
		}
		return super.onTouchEvent(ev);
	}

	public interface OnTouchInvalidPositionListener {
		/**
		 * @param motionEvent 触摸动作, 如 MotionEvent.ACTION_DOWN
		 * @return true 时消费掉这次触摸
		 */
		public boolean onTouchInvalidPosition(int motionEvent);
	}
}
