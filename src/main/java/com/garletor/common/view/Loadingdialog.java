/*
 * Dialog that shows only an indeterminate spinner. Touches outside do not close it, though as a
 * default Dialog the back key still cancels it.
 */
package com.garletor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.garletor.R;

/**
 * 加载中对话框: 只有一个转圈的进度条
 */
public class Loadingdialog extends Dialog {

	public Loadingdialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
