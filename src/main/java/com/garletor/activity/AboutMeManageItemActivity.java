/*
 * Screen that turns the picture consultation on or off and sets its price. isService and fee are
 * loaded from the stored user and drive initState. The switch and the price editor's result both
 * go through save, which sends both values. Only on success does save update the fields, the
 * stored user and the view. A failed save leaves the screen unchanged and shows the server
 * message.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DataService;
import com.garletor.service.DbService;
import com.garletor.service.task.BaseHttpAsyncTask;
import com.garletor.service.task.GetBaseInfoTask;

import java.util.LinkedHashMap;

/**
 * 图文咨询设置: 开关, 价格, 咨询须知. 修改通过 set_userinfo 保存 (is_service, fee)
 */
public class AboutMeManageItemActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the price editor; onActivityResult checks for it.
	 */
	private static final int REQUEST_PRICE = 1;

	private View switchOpenImg, switchCloseImg;
	private TextView priceTv;
	/** 当前开关和价格 */
	private String isService, fee;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me_manage_item);
		((TextView) findViewById(R.id.head_layout_tv)).setText("图文咨询");
		switchOpenImg = findViewById(R.id.iv_switch_open);
		switchCloseImg = findViewById(R.id.iv_switch_close);
		priceTv = (TextView) findViewById(R.id.manager_layout2_tv);
		findViewById(R.id.switch_btn).setOnClickListener(this);
		findViewById(R.id.manager_layout2).setOnClickListener(this);
		findViewById(R.id.tv_manage_rule).setOnClickListener(this);

		UserInfo user = getCurrentUser();
		// Normalised to "1" or "0", so the toggle and the value sent are always one of the two.
		// fee falls back to "0" when there is no user or no price.
		isService = user != null && "1".equals(user.switchPic) ? "1" : "0";
		fee = user != null && !TextUtils.isEmpty(user.switchPicPrice) ? user.switchPicPrice : "0";
		initState();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initState() {
		boolean open = "1".equals(isService);
		switchOpenImg.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
		switchCloseImg.setVisibility(open ? View.INVISIBLE : View.VISIBLE);
		priceTv.setText(String.format("%s元/次", fee));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_btn:
			// Sends the flipped state with the fee unchanged; the switch image changes only after
			// the server accepts it.
			save("1".equals(isService) ? "0" : "1", fee);
			break;
		case R.id.manager_layout2:
			Intent it = new Intent(mContext, UserForUpdateInfoActivity.class);
			it.putExtra("type", UserForUpdateInfoActivity.PRICE_TYPE);
			// fee is passed as an int, so it has to hold a whole number; a stored "30" is sent to
			// the editor as 30.
			it.putExtra("price", Integer.parseInt(fee));
			startActivityForResult(it, REQUEST_PRICE);
			break;
		case R.id.tv_manage_rule:
			startActivity(new Intent(mContext, APPContentActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PRICE && resultCode == RESULT_OK && data != null) {
			String price = data.getStringExtra("content");
			if (!TextUtils.isEmpty(price)) {
				// Parsing and re-formatting drops leading zeros, so an entered "050" is saved as
				// "50". The current switch state is sent along unchanged.
				save(isService, String.valueOf(Integer.parseInt(price)));
			}
		}
	}

	/**
	 * 保存到服务器, 成功后更新本地用户
	 */
	private void save(final String newService, final String newFee) {
		// Whichever callback runs, onSuccess or onError, closes the dialog.
		showDialog();
		new GetBaseInfoTask(new BaseHttpAsyncTask.HttpCallBack<BaseInfo>() {
			@Override
			public String getProtocol() {
				return DataService.PATH_SET_USER_INFO;
			}

			@Override
			public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> map) {
				// Both values go into every request, so changing one of them also re-sends the
				// other as it is.
				map.put("is_service", newService);
				map.put("fee", newFee);
				return map;
			}

			@Override
			public void onSuccess(BaseInfo resultDto) {
				closeDialog();
				isService = newService;
				fee = newFee;
				UserInfo user = getCurrentUser();
				if (user != null) {
					user.switchPic = isService;
					user.switchPicPrice = fee;
					// The stored user is rewritten so that getCurrentUser, and
					// AboutMeManageActivity when it resumes, see the new state and price.
					DbService.getInstance().insertUserInfo(user);
				}
				initState();
			}

			@Override
			public void onError(String code, String msg) {
				closeDialog();
				showToast(msg);
			}
		}).execute();
	}

	/**
	 * 返回键
	 */
	public void goFinish() {
		finish();
	}
}
