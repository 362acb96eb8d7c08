/*
 * Shows a user's profile page, either for the signed-in user or for another user named by the "id"
 * extra. For the signed-in user, every field is filled at once from getCurrentUser() and local
 * region lookups. For anyone else, request 46 is sent through getData, and refresh() fills the
 * page from the returned DynamicUserInfo, or from the local chat record if the request fails.
 * Follow (48) and add-friend (29) requests also come back through refresh(), keyed by the same
 * codes. A local broadcast receiver keeps the name, photo and sex icon current while the page is
 * open. It is registered in onCreate and removed in onDestroy.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.easemob.ui.ChatActivity;
import com.garletor.common.util.DisplayUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.PullScrollView;
import com.garletor.entity.ChatInfo;
import com.garletor.entity.CityInfo;
import com.garletor.entity.DynamicIntroInfo;
import com.garletor.entity.DynamicUserInfo;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.LinkedHashMap;

/**
 * Holds the profile shown for id; userDto is set only after request 46 returns or the local chat
 * fallback runs.
 */
public class DynamicMainUserInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * User id from the launching intent; when it is empty, onCreate builds no views and no
	 * receiver.
	 */
	private String id;
	private ImageView bgimg;
	private PullScrollView mScrollView;
	private RelativeLayout headLayout;
	private View headLine;
	private ImageView photo;
	/**
	 * Profile of another user; it stays null on the signed-in user's own page, because initMyData
	 * never sets it.
	 */
	private DynamicUserInfo userDto;
	private ImageView mIvGz;
	/**
	 * Caller tag from the intent; the value "4" makes a successful add-friend return a result
	 * instead of opening a chat.
	 */
	private String source;
	private TextView mUserName;
	private TextView mSex;
	private LocalBroadcastManager mBroadCastManager;
	private BroadcastReceiver mUserReceiver;
	private TextView headLayoutTv;
	private LinearLayout mDynamiclayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic_userinfo);
		id = getIntent().getStringExtra("id");
		source = getIntent().getStringExtra("source");
		// Every later step depends on id, so nothing is initialized without it; the null check in
		// unRegisterReceiver covers that path.
		if (!TextUtils.isEmpty(id)) {
			initView();
			initData();
			initReceiver();
			overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		}
	}
	
	private void initView() {
		mDynamiclayout = (LinearLayout) findViewById(R.id.dynamiclayout);
		findViewById(R.id.update_userInfo).setOnClickListener(this);
		findViewById(R.id.zxing).setOnClickListener(this);
		mSex = (TextView) findViewById(R.id.sex);
		mUserName = (TextView) findViewById(R.id.username);
		headLayout = (RelativeLayout) findViewById(R.id.head_layout);
		headLine = headLayout.findViewById(R.id.head_line);
		headLayoutTv = (TextView) headLayout.findViewById(R.id.head_layout_tv);
		mScrollView = (PullScrollView) findViewById(R.id.sv);
		bgimg = (ImageView) findViewById(R.id.headphoto);
		photo = (ImageView) findViewById(R.id.photo);
		photo.setOnClickListener(this);
		mScrollView.setHeader(bgimg);
		// Scroll distance, in pixels, over which the title bar fades from clear to opaque; for
		// example, 135dp becomes 405px at 3x density.
		final int lheight = DisplayUtil.dip2px(this, 135);
		// The title text starts fully transparent and only appears through the scroll listener.
		headLayoutTv.setTextColor(Color.argb(0, 0, 0, 0));
		headLayoutTv.setVisibility(View.VISIBLE);
		// Fade the title bar in as the page scrolls up to the header height
		mScrollView.setOnScrollChangedListener(new PullScrollView.OnScrollChangedListener() {
			@SuppressLint("UseValueOf")
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
				headLayout.setBackgroundResource(R.color.white);
				headLine.setBackgroundResource(R.color.app_line_color);
				if (headLayout != null) {
					// Alpha scales linearly with the scroll offset; at 3x density, t=135 gives
					// f≈0.333 and progress 85. From t=405 on, the bar stays fully opaque.
					if (t < lheight) {
						// Both values are boxed as Float so the division is floating point;
						// integer division would give 0 for every t below lheight.
						float f = new Float(t) / new Float(lheight);
						int progress = (int) (f * 255);
						headLayout.setBackgroundColor(Color.argb(progress, 255, 255, 255));
						headLine.setBackgroundColor(Color.argb(progress, 222, 223, 224));
						headLayoutTv.setTextColor(Color.argb(progress, 0, 0, 0));
					} else {
						headLayout.setBackgroundColor(Color.rgb(255, 255, 255));
						headLine.setBackgroundColor(Color.rgb(222, 223, 224));
						headLayoutTv.setTextColor(Color.argb(255, 0, 0, 0));
					}
				}

			}
		});
	}

	private void initData() {
		// Viewing your own profile needs no network call, because all fields come from the cached
		// current user.
		if (id.equals(getCurrentUser().uid)) {
			initMyData();
		} else {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("uid", id);
			// Asks the server for this user's profile; refresh() handles the answer under code 46.
			getData(map, 46, 1);
		}

	}

	private void initMyData() {
		UserInfo dto = getCurrentUser();
		if (dto == null) {
			showToast(R.string.server_date_error);
		} else {
			if (!TextUtils.isEmpty(dto.userPic)) {
				GildeImageLoader.loadUserImage(this, photo, dto.userPic);
			}
			if (!TextUtils.isEmpty(dto.nickname)) {
				mUserName.setText(dto.nickname);
			}
			// The job badge is shown only when checkState parses to a number above 2, so "3" shows
			// it and "2" hides it; a non-numeric value makes parseInt throw NumberFormatException.
			// A job outside the four listed still makes the badge visible with its existing
			// background.
			if (!TextUtils.isEmpty(dto.checkState) && Integer.parseInt(dto.checkState) > 2) {
				if ("doctor".equals(dto.job)) {
					((TextView) findViewById(R.id.typeimage)).setBackgroundResource(R.drawable.dynamic_type_xue);
				} else if ("nurse".equals(dto.job)) {
					((TextView) findViewById(R.id.typeimage)).setBackgroundResource(R.drawable.dynamic_type_hu);
				} else if ("other".equals(dto.job)) {
					((TextView) findViewById(R.id.typeimage)).setBackgroundResource(R.drawable.dynamic_type_yi);
				} else if ("official".equals(dto.job)) {
					((TextView) findViewById(R.id.typeimage)).setBackgroundResource(R.drawable.dynamic_type_guan);
				}
				((TextView) findViewById(R.id.typeimage)).setVisibility(View.VISIBLE);
			} else {
				((TextView) findViewById(R.id.typeimage)).setVisibility(View.GONE);
			}

			// Any value other than "male" or "female", including null, hides the sex icon.
			if ("male".equals(dto.userSex)) {
				((TextView) findViewById(R.id.sex)).setBackgroundResource(R.drawable.dynamic_men);
			} else if ("female".equals(dto.userSex)) {
				((TextView) findViewById(R.id.sex)).setBackgroundResource(R.drawable.dynamic_women);
			} else {
				((TextView) findViewById(R.id.sex)).setVisibility(View.GONE);
			}
			// Builds the line "粉丝 <fans> 关注 <following>", with "--" for an empty count; for
			// example, fans "12" and empty following give "粉丝 12 关注 --".
			StringBuffer sb = new StringBuffer();
			sb.append("粉丝 ");
			if (TextUtils.isEmpty(dto.fansNum)) {
				sb.append("--");
			} else {
				sb.append(dto.fansNum);
			}
			sb.append(" 关注 ");
			if (TextUtils.isEmpty(dto.attentionNum)) {
				sb.append("--");
			} else {
				sb.append(dto.attentionNum);
			}
			((TextView) findViewById(R.id.num)).setText(sb.toString());
			((TextView) findViewById(R.id.constant)).setText(id);
			if (!TextUtils.isEmpty(dto.intro)) {
				((TextView) findViewById(R.id.uname)).setText(dto.intro);
			} else {
				((TextView) findViewById(R.id.uname)).setText("这家伙很懒，什么都没留下");
			}
			if (!TextUtils.isEmpty(dto.nickname)) {
				((TextView) findViewById(R.id.dynamic)).setText(dto.nickname + "的动态");
			} else if (!TextUtils.isEmpty(dto.realName)) {
				((TextView) findViewById(R.id.dynamic)).setText(dto.realName + "的动态");
			} else {
				((TextView) findViewById(R.id.dynamic)).setText("--");
			}
			if (!TextUtils.isEmpty(dto.realName)) {
				((TextView) findViewById(R.id.name)).setText(dto.realName);
			}
			if (!TextUtils.isEmpty(dto.hospitalName)) {
				((TextView) findViewById(R.id.danwei)).setText(dto.hospitalName);
			}
			if (!TextUtils.isEmpty(dto.officeName)) {
				((TextView) findViewById(R.id.bumen)).setText(dto.officeName);
			}
			if (!TextUtils.isEmpty(dto.levelName)) {
				((TextView) findViewById(R.id.touxian)).setText(dto.levelName);
			}

			String address = "";
			// Region codes are resolved through the local database, and the names are joined with
			// two spaces. A name equal to the whole address so far is skipped, so province "X"
			// with city "X" shows "X" once.
			if (!TextUtils.isEmpty(dto.province)) {
				CityInfo city = DbService.getInstance().selectOneCityDto(dto.province);
				if (city != null) {
					address = address + city.region_name;
				}
			}
			if (!TextUtils.isEmpty(dto.city)) {
				CityInfo city = DbService.getInstance().selectOneCityDto(dto.city);
				// The comparison is against the full address built so far, not the last name
				// added, so a repeat is dropped only when the address is still that single name.
				if (city != null && !address.equals(city.region_name)) {
					address = address + "  " + city.region_name;
				}
			}
			if (!TextUtils.isEmpty(dto.area)) {
				CityInfo city = DbService.getInstance().selectOneCityDto(dto.area);
				if (city != null && !address.equals(city.region_name)) {
					address = address + "  " + city.region_name;
				}
			}
			if (!TextUtils.isEmpty(address)) {
				((TextView) findViewById(R.id.address2)).setText(address);
			}
			if (!TextUtils.isEmpty(dto.adv)) {
				((TextView) findViewById(R.id.bautfull)).setText(dto.adv);
			} else {
				((TextView) findViewById(R.id.bautfull)).setText("这家伙很懒，什么都没留下");
			}

			// On your own page both the action and IM sections are shown, and the profile card
			// opens your dynamics list.
			findViewById(R.id.actionlayout).setVisibility(View.VISIBLE);
			findViewById(R.id.imlayout).setVisibility(View.VISIBLE);
			photo.setOnClickListener(this);
			mDynamiclayout.setOnClickListener(this);
		}
	}

	private void refrushData() {
		if (!TextUtils.isEmpty(userDto.getUserIcon())) {
			GildeImageLoader.loadUserImage(this, photo, userDto.getUserIcon());
		}
		if (!TextUtils.isEmpty(userDto.getUserNickname())) {
			((TextView) findViewById(R.id.username)).setText(userDto.getUserNickname());
		}
		// -1 means no known user type; the codes "1", "2", "3" and "9" map to the same four badges
		// that initMyData picks by job name.
		int type = -1;
		if ("1".equals(userDto.getUserType())) {
			type = R.drawable.dynamic_type_xue;
		} else if ("2".equals(userDto.getUserType())) {
			type = R.drawable.dynamic_type_hu;
		} else if ("3".equals(userDto.getUserType())) {
			type = R.drawable.dynamic_type_yi;
		} else if ("9".equals(userDto.getUserType())) {
			type = R.drawable.dynamic_type_guan;
		}
		// The badge needs a known type and a checked flag other than "0"; a null checked value
		// still shows it.
		if (type != -1 && !"0".equals(userDto.getChecked())) {
			((TextView) findViewById(R.id.typeimage)).setBackgroundResource(type);
			((TextView) findViewById(R.id.typeimage)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.typeimage)).setVisibility(View.GONE);
		}

		// "1" shows the male icon, and any other non-empty value shows the female icon.
		if (!TextUtils.isEmpty(userDto.getSex())) {
			((TextView) findViewById(R.id.sex))
					.setBackgroundResource("1".equals(userDto.getSex()) ? R.drawable.dynamic_men : R.drawable.dynamic_women);
			((TextView) findViewById(R.id.sex)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.sex)).setVisibility(View.GONE);
		}
		StringBuffer sb = new StringBuffer();
		sb.append("粉丝 ");
		if (TextUtils.isEmpty(userDto.getFans())) {
			sb.append("--");
		} else {
			sb.append(userDto.getFans());
		}
		sb.append(" 关注 ");
		if (TextUtils.isEmpty(userDto.getAttention())) {
			sb.append("--");
		} else {
			sb.append(userDto.getAttention());
		}
		((TextView) findViewById(R.id.num)).setText(sb.toString());
		((TextView) findViewById(R.id.constant)).setText(id);
		if (!TextUtils.isEmpty(userDto.getSign())) {
			((TextView) findViewById(R.id.uname)).setText(userDto.getSign());
		} else {
			((TextView) findViewById(R.id.uname)).setText("这家伙很懒，什么都没留下");
		}
		if (!TextUtils.isEmpty(userDto.getUserNickname())) {
			((TextView) findViewById(R.id.dynamic)).setText(userDto.getUserNickname() + "的动态");
		} else if (!TextUtils.isEmpty(userDto.getRealname())) {
			((TextView) findViewById(R.id.dynamic)).setText(userDto.getRealname() + "的动态");
		} else {
			((TextView) findViewById(R.id.dynamic)).setText("--");
		}
		DynamicIntroInfo dynamicIntro = userDto.getArrDynamicIntro();
		if (dynamicIntro != null) {
			LinearLayout dynamiciamge = (LinearLayout) findViewById(R.id.dynamiciamge);
			// Each thumbnail is a 50dp square, and one layout params object is shared by all of
			// them.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(mContext, 50), DisplayUtil.dip2px(
					mContext, 50));
			// These margins are raw pixels, not dp.
			params.rightMargin = 10;
			params.topMargin = 0;
			// Adds one center-cropped thumbnail per URL to dynamiciamge, in list order.
			for (String s : dynamicIntro.getArrImgUrl()) {
				ImageView iv = new ImageView(this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				iv.setLayoutParams(params);
				GildeImageLoader.loadSmallImage(this, iv, s);
				dynamiciamge.addView(iv);
			}
		}
		if (!TextUtils.isEmpty(userDto.getRealname())) {
			((TextView) findViewById(R.id.name)).setText(userDto.getRealname());
		}
		if (!TextUtils.isEmpty(userDto.getHospital())) {
			((TextView) findViewById(R.id.danwei)).setText(userDto.getHospital());
		}
		if (!TextUtils.isEmpty(userDto.getOffice())) {
			((TextView) findViewById(R.id.bumen)).setText(userDto.getOffice());
		}
		if (!TextUtils.isEmpty(userDto.getLevel())) {
			((TextView) findViewById(R.id.touxian)).setText(userDto.getLevel());
		}
		if (!TextUtils.isEmpty(userDto.getArea())) {
			((TextView) findViewById(R.id.address2)).setText(userDto.getArea());
		}
		if (!TextUtils.isEmpty(userDto.getBe_good_at())) {
			((TextView) findViewById(R.id.bautfull)).setText(userDto.getBe_good_at());
		} else {
			((TextView) findViewById(R.id.bautfull)).setText("这家伙很懒，什么都没留下");
		}
		mIvGz = (ImageView) findViewById(R.id.iv_gz);
		// Only "0" counts as not followed; any other value, including null from the local
		// fallback, shows the followed state.
		if ("0".equals(userDto.getAttentioned())) {
			mIvGz.setImageResource(R.drawable.dynamic_addguanzhu1);
			((TextView) findViewById(R.id.guanzhutext)).setTextColor(Color.rgb(55, 55, 55));
		} else {
			mIvGz.setImageResource(R.drawable.has_guanzhu);
			((TextView) findViewById(R.id.guanzhutext)).setText("已关注");
			((TextView) findViewById(R.id.guanzhutext)).setTextColor(Color.rgb(54, 223, 185));
		}
		findViewById(R.id.dynamiclayout).setOnClickListener(this);
		findViewById(R.id.addguanzhu).setOnClickListener(this);
		findViewById(R.id.add_friend).setOnClickListener(this);

		// For the type mapped to dynamic_type_guan, the message and follow controls are hidden
		// even though their listeners were set above.
		if (type == R.drawable.dynamic_type_guan) {
			findViewById(R.id.buttommessage).setVisibility(View.GONE);
			findViewById(R.id.addguanzhu).setVisibility(View.GONE);
		}

	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		closeDialog();
		// param[0] is the request code given to getData, and param[1] is the parsed result or
		// null.
		if (param[0].equals(46)) {
			userDto = (DynamicUserInfo) param[1];
			if (userDto != null) {
				// Status "1" marks a good response; any other status falls back to the cached chat
				// record, if there is one, and also shows an error.
				if ("1".equals(userDto.getStatus())) {
					refrushData();
				} else {
					refrushLocalChatDto();
					showToast(R.string.server_date_error);
				}
			} else {
				refrushLocalChatDto();
				showToast(R.string.http_no_net_tip);
			}
			// After request 46, the action bar is shown for other users, while the IM layout is
			// shown only when the id matches the current user.
			if (!id.equals(getCurrentUser().uid)) {
				findViewById(R.id.actionlayout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.imlayout).setVisibility(View.VISIBLE);
			}
		} else if (param[0].equals(48)) {
			StatusInfo std = (StatusInfo) param[1];
			// Re-enables the follow button that goAttention disabled, whether the request
			// succeeded or failed.
			findViewById(R.id.addguanzhu).setClickable(true);
			// On success the request toggles the follow state, so the UI and userDto flip
			// together: "1" becomes "0" (not followed) and anything else becomes "1".
			if (std != null && std.getStatus() != null && std.getStatus().equals("1")) {
				if ("1".equals(userDto.getAttentioned())) {
					mIvGz.setImageResource(R.drawable.dynamic_addguanzhu1);
					((TextView) findViewById(R.id.guanzhutext)).setText("关注");
					((TextView) findViewById(R.id.guanzhutext)).setTextColor(Color.rgb(55, 55, 55));
					userDto.setAttentioned("0");
				} else {
					mIvGz.setImageResource(R.drawable.has_guanzhu);
					((TextView) findViewById(R.id.guanzhutext)).setText("已关注");
					((TextView) findViewById(R.id.guanzhutext)).setTextColor(Color.rgb(54, 223, 185));
					userDto.setAttentioned("1");
				}
			} else {
				showToast(getString(R.string.http_no_net_tip));
			}

		} else if (param[0].equals(29)) {
			if (param[1] != null) {
				ChatInfo dto = (ChatInfo) param[1];
				if ("1".equals(dto.getStatus())) {
					// When the page was opened with source "4", the chat target is sent back to
					// the caller and this page closes; otherwise a chat screen opens on top.
					if ("4".equals(source)) {
						Intent it = new Intent();
						it.putExtra("toHxId", dto.toHxId);
						it.putExtra("toHxName", userDto.getUserNickname());
						setResult(RESULT_OK, it);
						finish();
					} else {
						Intent it = new Intent(mContext, ChatActivity.class);
						it.putExtra("userId", dto.toHxId);
						it.putExtra("toHxName", userDto.getUserNickname());
						startActivity(it);
					}
				} else {
					showToast(dto.getErrmsg());
				}
			} else {
				showToast(getString(R.string.http_no_net_tip));
			}

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.photo:
			Intent it = new Intent(this, UserHeadPhotoActivity.class);
			UserInfo dto = getCurrentUser();
			// Your own page uses the cached picture, and another user's page uses the loaded icon,
			// which is null until userDto exists.
			if (id.equals(dto.uid)) {
				it.putExtra("usericon", dto.userPic);
			} else {
				it.putExtra("usericon", StringUtil.returnNull(userDto == null ? null : userDto.getUserIcon()));
			}
			startActivity(it);
			break;
		case R.id.add_friend:
			goAddFriend();
			break;
		case R.id.dynamiclayout:
			Intent it1 = new Intent();
			it1.setClass(this, DynamicMainPersonDynamicActivity.class);
			it1.putExtra("uid", this.id);
			startActivity(it1);
			break;
		case R.id.addguanzhu:
			goAttention(view);
			break;
		case R.id.update_userInfo:
			startActivity(new Intent(mContext, AboutMeUserCenterActivity.class));
			break;
		case R.id.zxing:
			startActivity(new Intent(mContext, UserForQrCodeActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 关注
	 */
	private void goAttention(View v) {
		// The button stays disabled until refresh() handles code 48, which blocks repeat taps
		// while the request is pending.
		v.setClickable(false);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("uid", this.id);
		getData(map, 48, 1);
	}

	/**
	 * 添加好友
	 */
	private void goAddFriend() {
		// Non-friends ("0") need request 29 to get a chat id first. Anyone else, including the
		// local fallback that sets "1", opens chat with the stored chat id. The add_friend
		// listener is only set in refrushData, so userDto is present when this runs.
		if ("0".equals(userDto.getIsFriend())) {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("worker_id", this.id);
			map.put("type", userDto.getUserType());
			getData(map, 29, 1);
		} else {
			Intent it = new Intent(mContext, ChatActivity.class);
			it.putExtra("userId", userDto.getChatId());
			it.putExtra("toHxName", userDto.getUserNickname());
			startActivity(it);
		}
	}

	/**
	 * 从本地数据中刷新好友信息, 包含 <br/>
	 * 好友 id <br/>
	 * 好友昵称 <br/>
	 * 好友头像 <br/>
	 * 好友类型
	 */
	private void refrushLocalChatDto() {
		ChatInfo chatDto = DbService.getInstance().selectChatDtoByLocalId(id);
		if (chatDto != null) {
			// Builds a minimal profile from the stored chat record, so the fields not set here
			// stay null and their views keep their layout defaults.
			userDto = new DynamicUserInfo();
			userDto.setUserId(id);
			userDto.setChatId(chatDto.toHxId);
			userDto.setUserNickname(chatDto.toNickname);
			userDto.setUserIcon(chatDto.toUsericon);
			userDto.setUserType(chatDto.chatType);
			// Marks the user as a friend, so the add-friend button goes straight to chat instead
			// of sending request 29.
			userDto.setIsFriend("1");
			refrushData();
		}
	}

	/**
	 * Listens on LocalBroadcastManager, so only broadcasts sent inside this app reach the
	 * receiver.
	 */
	private void initReceiver() {
		mBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_user_name_changed");
		filter.addAction("com.change.userinfo.for.aboutme");
		filter.addAction("com.change.userPic.for.aboutme");
		filter.addAction("action_user_sex_changed");
		mUserReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A name change updates only the header username, not the "…的动态" label.
				if ("action_user_name_changed".equals(action)) {
					String content = intent.getStringExtra("content");
					mUserName.setText(content);
				} else if (action.equals("com.change.userPic.for.aboutme")) {
					String temppath = intent.getStringExtra("userPic");
					if (!TextUtils.isEmpty(temppath)) {
						GildeImageLoader.loadUserImage(DynamicMainUserInfoActivity.this, photo, temppath);
					}
				} else if (action.equals("action_user_sex_changed")) {
					// The sex broadcast compares the trimmed value against "male", and any other
					// non-empty value shows the female icon.
					String sex = intent.getStringExtra("content");
					if (!TextUtils.isEmpty(sex)) {
						mSex.setBackgroundResource(sex.trim().equals("male") ? R.drawable.dynamic_men
								: R.drawable.dynamic_women);
					}
				}

			}
		};
		mBroadCastManager.registerReceiver(mUserReceiver, filter);
	}

	private void unRegisterReceiver() {
		if (mBroadCastManager != null) {
			mBroadCastManager.unregisterReceiver(mUserReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so the receiver never updates views of a destroyed
		// activity.
		unRegisterReceiver();
		super.onDestroy();
	}
}
