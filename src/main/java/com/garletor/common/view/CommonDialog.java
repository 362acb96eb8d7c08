/*
 * Confirm dialog with OK and Cancel buttons whose layout depends on style. Both buttons start out
 * only dismissing the dialog, and callers replace those handlers through the setters.
 */
package com.garletor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garletor.R;

/**
 * 通用确认对话框。style 0: 标题加内容(没设标题时只有内容); style 1: 只有一段提示, 由setTitle设置。
 * 确定和取消按钮的tag就是对话框本身, 监听里用 (CommonDialog) v.getTag() 取到。
 */
public class CommonDialog extends Dialog {

	private TextView mTitle;
	private TextView mContent;
	private TextView mOk;
	private TextView mCancle;

	public CommonDialog(Context context, int style) {
		super(context, R.style.MyDialog);
		setContentView(style == 0 ? R.layout.view_common_dialog : R.layout.view_common_dialog_notitle);
		mContent = (TextView) findViewById(R.id.content);
		// For any style other than 0, title and content are the same view, so setTitle and
		// setContent overwrite each other.
		mTitle = mContent;
		if (style == 0) {
			// 标题在setTitle之后才显示, 只设内容时就是无标题对话框
			mTitle = (TextView) findViewById(R.id.title);
			mTitle.setVisibility(View.GONE);
		}
		mOk = (TextView) findViewById(R.id.ok);
		mCancle = (TextView) findViewById(R.id.cancle);
		mOk.setTag(this);
		mCancle.setTag(this);
		// 没设监听时点按钮只关闭对话框
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		// setOkOnClick and setCancleOnClick replace these listeners, so a replacement must call
		// dismiss itself if the dialog should close.
		mOk.setOnClickListener(dismiss);
		mCancle.setOnClickListener(dismiss);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
		// Making the view visible here is what turns the title on for style 0.
		mTitle.setVisibility(View.VISIBLE);
	}

	public void setContent(String content) {
		mContent.setText(content);
	}

	public void setOkContent(String text) {
		mOk.setText(text);
	}

	public void setCancleContent(String text) {
		mCancle.setText(text);
	}

	public void setOkOnClick(View.OnClickListener listener) {
		mOk.setOnClickListener(listener);
	}

	public void setCancleOnClick(View.OnClickListener listener) {
		mCancle.setOnClickListener(listener);
	}

	public void setCancleGone() {
		mCancle.setVisibility(View.GONE);
	}
}
