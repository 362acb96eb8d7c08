/*
 * Dialog in the shared dialog style with two text items whose click handlers the caller supplies
 * through the two setters.
 */
package com.garletor.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garletor.R;

public class MailClickLongDialog extends Dialog {

	private TextView item1;
	private TextView item2;
	public MailClickLongDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.view_mail_dialog);
		item1=(TextView)findViewById(R.id.item1);
		item2=(TextView)findViewById(R.id.item2);
		// Each item's tag holds the dialog, so a listener that only gets the clicked view can
		// reach it via getTag().
		item1.setTag(this);
		item2.setTag(this);
	}
	public void setItem1OnClick(android.view.View.OnClickListener listener){
		item1.setOnClickListener(listener);
	}
	public void setItem2OnClick(android.view.View.OnClickListener listener){
		item2.setOnClickListener(listener);
	}

}
