/*
 * Turns a touch into a character offset in the text layout and handles it only when that offset
 * has a ClickableSpan and the touch lies within the line's drawn width. A single instance is
 * created lazily and shared.
 */
package com.garletor.common.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只在点中链接文字时处理触摸，点在行尾空白处的事件交给父控件(列表项点击)
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

	private static CustomLinkMovementMethod sInstance;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new CustomLinkMovementMethod();
		}
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			// Converts to layout coordinates by removing padding and adding the scroll offset.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			// getOffsetForHorizontal snaps to the nearest character, so a touch past the end of a
			// line would still find the last character; the width check rejects it. Example: line
			// width 200, touch at x 260 is passed on.
			if (links.length != 0 && x <= layout.getLineWidth(line)) {
				if (action == MotionEvent.ACTION_UP) {
					// The click fires on release; returning true on press keeps the matching
					// release coming here.
					links[0].onClick(widget);
				}
				return true;
			}
		}
		// Returning false lets the parent row handle the touch; move and cancel events are never
		// consumed.
		return false;
	}
}
