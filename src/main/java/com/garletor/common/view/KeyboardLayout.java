/*
 * RelativeLayout that passes every size change, with new and old dimensions, to one listener. A
 * host can compare h with oldh to tell the soft keyboard opening (shrink) from closing (grow).
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时回调的布局, 用来判断输入法弹出(变矮)或收起(变高)
 */
public class KeyboardLayout extends RelativeLayout {

	private OnResizeListener mListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// super runs first so the layout's own size handling is done before the listener reacts;
		// with no listener the change is ignored.
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		public void OnResize(int w, int h, int oldw, int oldh);
	}
}
