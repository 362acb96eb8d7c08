/*
 * Shows a user's profile page for the user whose id arrives in the "id" intent extra. onCreate
 * wires the views and then requests the profile with request code 59. A refresh call whose first
 * parameter is 59 carries the result. A status of "1" fills the avatar, nickname and sex. A failed
 * or null result rebuilds the profile from the locally cached chat record instead. The resulting
 * homePage field is the state that onClick needs to open the avatar viewer or start a chat.
 * Scrolling fades the title bar in.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.easemob.ui.ChatActivity;
import com.garletor.common.util.DisplayUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.view.PullScrollView;
import com.garletor.entity.ChatInfo;
import com.garletor.entity.PatientHomePageInfo;
import com.garletor.service.DbService;

import java.util.LinkedHashMap;

/**
 * 动态-用户信息主页面
 */
public class DynamicMainPersonInfoActivity extends BaseActivity implements View.OnClickListener {

	private String id;// 当前查看的用户id

	private PullScrollView mScrollView;
	private ImageView bgimg;// 背景图片
	private ImageView photo;// 头像
	private RelativeLayout head_layout;
	private TextView head_layout_tv;
	private View head_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_personinfo);

		// May be null if the extra is absent; it is used both as the request's patient_id and as
		// the local cache key.
		id = getIntent().getStringExtra("id");

		initView();
		initData();

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		findViewById(R.id.im).setOnClickListener(this);
		head_line = head_layout.findViewById(R.id.head_line);
		head_layout_tv = (TextView) head_layout.findViewById(R.id.head_layout_tv);
		mScrollView = (PullScrollView) findViewById(R.id.sv);
		bgimg = (ImageView) findViewById(R.id.headphoto);
		photo = (ImageView) findViewById(R.id.photo);
		photo.setOnClickListener(this);
		mScrollView.setHeader(bgimg);

		// Fade distance: the title bar goes from transparent to opaque over the first 135dp of
		// scroll.
		final int lheight = DisplayUtil.dip2px(DynamicMainPersonInfoActivity.this, 135);
		// The title text starts fully transparent so it only appears as the page scrolls.
		head_layout_tv.setTextColor(Color.argb(0, 0, 0, 0));
		head_layout_tv.setVisibility(View.VISIBLE);
		mScrollView.setOnScrollChangedListener(new PullScrollView.OnScrollChangedListener() {
			@Override
			@SuppressLint("UseValueOf")
			public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
				head_layout.setBackgroundResource(R.color.white);
				head_line.setBackgroundResource(R.color.app_line_color);
				if (head_layout != null) {
					if (t < lheight) {
						// Float division keeps the fraction from truncating to 0; e.g. lheight
						// 405px (135dp at 3x density) and t 135 gives 135/405*255 = 85 alpha.
						int progress = (int) (new Float(t) / new Float(lheight) * 255);
						head_layout.setBackgroundColor(Color.argb(progress, 255, 255, 255));
						head_line.setBackgroundColor(Color.argb(progress, 222, 223, 224));
						head_layout_tv.setTextColor(Color.argb(progress, 0, 0, 0));
					} else {
						// Past the fade distance the bar stays fully opaque.
						head_layout.setBackgroundColor(Color.rgb(255, 255, 255));
						head_line.setBackgroundColor(Color.rgb(222, 223, 224));
						head_layout_tv.setTextColor(Color.argb(255, 0, 0, 0));
					}
				}
			}
		});
	}

	private void initData() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("patient_id", id);
		// 59 is the request code that refresh matches to recognise this response.
		getData(map, 59, 1);
	}

	private PatientHomePageInfo homePage;

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		closeDialog();

		// 获取患者主页信息
		if (param[0].equals(59)) {
			homePage = (PatientHomePageInfo) param[1];
			if (null != homePage) {
				if ("1".equals(homePage.getStatus())) {
					refrushData();
				} else {
					// Cleared first so that, if no cached record exists either, homePage stays
					// null and the chat button reports an error.
					homePage = null;
					refrushLocalChatDto();
					showToast(R.string.server_date_error);
				}
			} else {
				refrushLocalChatDto();
				showToast(R.string.http_no_net_tip);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void refrushData() {
		// Requires homePage to be non-null; both callers guarantee this.
		GildeImageLoader.loadUserImage(this, photo, homePage.getUsericon());
		TextView username = (TextView) findViewById(R.id.username);
		username.setText(homePage.getNickname());
		// Sex is only written when present, leaving the layout's default text otherwise.
		if (!TextUtils.isEmpty(homePage.getSex()))
			((TextView) findViewById(R.id.sex)).setText(homePage.getSex());
	}

	/***
	 * 若是网络异常等原因,要取本地缓存
	 */
	private void refrushLocalChatDto() {
		// The cache is keyed by the same id, so fields missing from ChatInfo, such as sex, stay
		// unset.
		ChatInfo chatDto = DbService.getInstance().selectChatDtoByLocalId(id);
		if (null != chatDto) {
			homePage = new PatientHomePageInfo();
			homePage.setId(chatDto.toLocalId);
			homePage.setChatId(chatDto.toHxId);
			homePage.setNickname(chatDto.toNickname);
			homePage.setUsericon(chatDto.toUsericon);
			homePage.setUserType(chatDto.chatType);
			homePage.setIsFriend("1");
			refrushData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo:
			// The full-size avatar viewer opens only when an icon URL exists.
			if (null != homePage && !TextUtils.isEmpty(homePage.getUsericon())) {
				Intent it = new Intent(this, UserHeadPhotoActivity.class);
				it.putExtra("usericon", homePage.getUsericon());
				startActivity(it);
			}
			break;
		case R.id.im:
			// A chat needs the chat id from a loaded or cached profile.
			if (null != homePage) {
				Intent it = new Intent(mContext, ChatActivity.class);
				it.putExtra("userId", homePage.getChatId());
				it.putExtra("toHxName", homePage.getNickname());
				startActivity(it);
			} else {
				showToast(getString(R.string.server_date_error));
			}
			break;
		default:
			break;
		}
	}

}
