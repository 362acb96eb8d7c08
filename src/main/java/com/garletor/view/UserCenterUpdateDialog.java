/*
 * Dialog in the shared dialog style that only sets its layout and binds no views or listeners.
 */
package com.garletor.view;

import android.app.Dialog;
import android.content.Context;

import com.garletor.R;

public class UserCenterUpdateDialog extends Dialog{

	public UserCenterUpdateDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.activity_about_user_photo_pop);
	}




}
