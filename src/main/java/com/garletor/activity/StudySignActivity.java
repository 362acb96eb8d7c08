/*
 * Daily sign-in screen. It shows the current user's sign-in count and either the sign button or
 * the already-signed button, depending on hasTodaySign. Tapping sign asks for confirmation and
 * then sends request 55 through getData. refresh passes the reply to qiandaoStatus, which on
 * success updates and saves the user record and swaps the buttons. The rules link in the title bar
 * opens WebViewActivity.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.AppUtils;
import com.garletor.common.view.CommonDialog;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.LinkedHashMap;

public class StudySignActivity extends BaseActivity implements View.OnClickListener {
	private Button sign, signed;
	private TextView text;
	private UserInfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_sign);
		// 初始化界面
		TextView head_layout_tv = (TextView) findViewById(R.id.head_layout_tv);
		head_layout_tv.setText("每日签到");
		TextView head_layout_right_tv = (TextView) findViewById(R.id.head_layout_right_tv);
		head_layout_right_tv.setText("规则");
		head_layout_right_tv.setVisibility(View.VISIBLE);
		head_layout_right_tv.setOnClickListener(this);
		findViewById(R.id.head_layout_right).setVisibility(View.VISIBLE);

		user = getCurrentUser();
		text = (TextView) findViewById(R.id.text);
		// signDayNum is stored as text and shown as is.
		text.setText(user.signDayNum);
		sign = (Button) findViewById(R.id.sign);
		signed = (Button) findViewById(R.id.signed);
		sign.setOnClickListener(this);
		signed.setOnClickListener(this);

		// Only "0" counts as not signed today; any other value shows the signed button.
		if ("0".equals(user.hasTodaySign)) {
			sign.setVisibility(View.VISIBLE);
			signed.setVisibility(View.GONE);
		} else {
			sign.setVisibility(View.GONE);
			signed.setVisibility(View.VISIBLE);
		}

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sign) {
			AppUtils.showNoTitleDialog(this, "是否签到?", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LinkedHashMap<String, String> map = new LinkedHashMap<>();
					// The request carries no parameters, and its tag 55 identifies the reply in
					// refresh. The dialog is read from the clicked view's tag.
					getData(map, 55, 1);
					CommonDialog dialog = (CommonDialog) v.getTag();
					dialog.dismiss();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonDialog dialog = (CommonDialog) v.getTag();
					dialog.dismiss();
				}
			});
		} else if (v.getId() == R.id.signed) {
			showToast("今天已经签到，请勿重复签到");
		} else if (v.getId() == R.id.head_layout_right_tv) {
			Intent it = new Intent(this, WebViewActivity.class);
			it.putExtra("title", "签到规则");
			it.putExtra("url", "http://www.app-host.example/?s=index/apppage/p/qiandao");
			it.putExtra("isShare", false);
			startActivity(it);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			int operType = (Integer) param[0];
			switch (operType) {
			case 55:
				qiandaoStatus((StatusInfo) param[1]);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void qiandaoStatus(StatusInfo dto) {
		// The progress dialog is closed first, whatever the outcome.
		closeDialog();
		if (dto != null && dto.getStatus() != null && dto.getStatus().equals("1")) {
			user.hasTodaySign = "1";
			// An empty count becomes "1"; otherwise it is incremented, so "6" becomes "7". A
			// non-numeric count throws NumberFormatException, which refresh catches after
			// hasTodaySign has been set but before the record is saved.
			if (TextUtils.isEmpty(user.signDayNum)) {
				user.signDayNum = "1";
			} else {
				user.signDayNum = "" + (Integer.parseInt(user.signDayNum) + 1);
			}
			// The updated record is written through DbService before the view changes.
			DbService.getInstance().insertUserInfo(user);
			text.setText(user.signDayNum);
			signed.setVisibility(View.VISIBLE);
			sign.setVisibility(View.GONE);
		} else {
			// A null reply or any status other than "1" brings back the sign button so the user
			// can try again.
			signed.setVisibility(View.GONE);
			sign.setVisibility(View.VISIBLE);
			showToast("签到失败");
		}
	}
}
