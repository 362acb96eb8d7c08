/*
 * EditText that swallows the Enter key, so no line break is typed from a hardware key, and adjusts
 * IME options so the soft keyboard's Enter acts as an editor action.
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * 不能输入回车换行的输入框
 */
public class MyEdittextNoEnter extends EditText {

	public MyEdittextNoEnter(Context context) {
		super(context);
	}

	public MyEdittextNoEnter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true for both the down and up events of Enter stops them before the text view
		// handles them; all other keys pass through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection connection = super.onCreateInputConnection(outAttrs);
		// 多行输入时软键盘的回车键也不换行
		outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
		return connection;
	}
}
