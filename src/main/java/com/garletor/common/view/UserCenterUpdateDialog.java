/*
 * Dialog that applies the MyDialog theme and sets activity_about_user_photo_pop as its content on
 * construction.
 */
package com.garletor.common.view;

import android.app.Dialog;
import android.content.Context;

import com.garletor.R;

/**
 * 图片修改框
 */
public class UserCenterUpdateDialog extends Dialog {
    public UserCenterUpdateDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.activity_about_user_photo_pop);
    }
}
