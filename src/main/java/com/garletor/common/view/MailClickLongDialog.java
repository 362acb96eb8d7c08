/*
 * Two-item dialog in the MyDialog style whose click handlers come from the caller.
 */
package com.garletor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garletor.R;

public class MailClickLongDialog extends Dialog {

	private TextView item1;
	private TextView item2;

	public MailClickLongDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_mail_dialog);

		item1 = (TextView) findViewById(R.id.item1);
		item2 = (TextView) findViewById(R.id.item2);

		// Each item carries the dialog as its tag, so a listener can fetch the dialog from the
		// clicked view, e.g. to dismiss it.
		item1.setTag(this);
		item2.setTag(this);
	}

	public void setItem1OnClick(View.OnClickListener listener) {
		item1.setOnClickListener(listener);

	}

	public void setItem2OnClick(View.OnClickListener listener) {
		item2.setOnClickListener(listener);
	}
}
