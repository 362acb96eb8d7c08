/*
 * Builds the profile tab of MainActivity. It fills the header from the current user, sends each
 * clickable row to its own screen, and listens for local broadcasts that update the name, the full
 * profile or the avatar. The receiver is registered in onCreate and removed in onDestroy, so it
 * lives as long as the fragment, not its view. onResume refreshes the cached user and starts the
 * analytics page, and onPause ends it under the same page name.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.activity.AboutMeCollectionActivity;
import com.garletor.activity.AboutMeInvitationActivity;
import com.garletor.activity.AboutMeManageActivity;
import com.garletor.activity.AboutMeMessageActivity;
import com.garletor.activity.AboutMeSettingActivity;
import com.garletor.activity.BillActivity;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.activity.MainActivity;
import com.garletor.activity.UserForQrCodeActivity;
import com.garletor.activity.UserHeadPhotoActivity;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.entity.UserInfo;

@SuppressLint("InflateParams")
public class AboutMeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Sending either action through LocalBroadcastManager makes this fragment reload the profile
	 * or the avatar.
	 */
	public static final String COM_CHANGE_USER_INFO = "com.change.userinfo.for.aboutme";
	public static final String COM_CHANGE_USER_PIC = "com.change.userPic.for.aboutme";
	private Context mContext;
	private ImageView userImg;
	private TextView userNameTv, userIdTv;
	private TextView accountNumTv, attentionNumTv, fansNumTv, shareTv;

	private LocalBroadcastManager mBroadCastManager;
	private BroadcastReceiver mReceiver;

	private UserInfo userInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the application context for the broadcast manager and the intents, so neither holds
		// a reference to the activity.
		mContext = YXHApplication.getContext();
		// Registered here rather than with the view, so it stays active from create until
		// onDestroy.
		initUserReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about_me, null);

		// Hides the shared header's back button and sets the title text.
		view.findViewById(R.id.head_layout_back).setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.head_layout_tv)).setText("我的");

		userImg = (ImageView) view.findViewById(R.id.me_layout1_img);
		userImg.setOnClickListener(this);
		userNameTv = (TextView) view.findViewById(R.id.me_layout1_tv1);
		userIdTv = (TextView) view.findViewById(R.id.me_layout1_tv2);

		accountNumTv = (TextView) view.findViewById(R.id.me_layout1_tv3);
		attentionNumTv = (TextView) view.findViewById(R.id.me_layout1_tv5);
		fansNumTv = (TextView) view.findViewById(R.id.me_layout1_tv4);
		shareTv = (TextView) view.findViewById(R.id.me_layout6_share);

		view.findViewById(R.id.me_layout2).setOnClickListener(this);
		view.findViewById(R.id.me_layout1_img2).setOnClickListener(this);
		view.findViewById(R.id.me_layout3).setOnClickListener(this);
		view.findViewById(R.id.me_layout4).setOnClickListener(this);
		view.findViewById(R.id.me_layout5).setOnClickListener(this);
		view.findViewById(R.id.me_layout5).setOnClickListener(this);
		view.findViewById(R.id.me_layout6).setOnClickListener(this);
		view.findViewById(R.id.me_layout7).setOnClickListener(this);
		view.findViewById(R.id.me_layout8).setOnClickListener(this);
		view.findViewById(R.id.me_layout9).setOnClickListener(this);

		// Runs after every view is bound, because initUserInfo writes into them.
		initUserInfo();

		return view;
	}

	/**
	 * Left empty because the profile is filled synchronously in onCreateView, so nothing waits for
	 * visibility.
	 */
	@Override
	protected void lazyLoad() {
	}

	/**
	 * Requires a MainActivity host. Each field overwrites its view only when non-empty, and a null
	 * user leaves the layout defaults; the nickname is preferred, with the phone number as
	 * fallback.
	 */
	private void initUserInfo() {

		userInfo = ((MainActivity) getActivity()).getCurrentUser();
		if (userInfo != null) {
			if (!TextUtils.isEmpty(userInfo.userPic)) {
				GildeImageLoader.loadUserImage(this, userImg, userInfo.userPic);
			}
			if (!TextUtils.isEmpty(userInfo.nickname)) {
				userNameTv.setText(userInfo.nickname);
			} else if (!TextUtils.isEmpty(userInfo.phoneNumber)) {
				userNameTv.setText(userInfo.phoneNumber);
			}

			if (!TextUtils.isEmpty(userInfo.uid)) {
				// For example, uid "123" is shown as the fixed prefix followed by 123.
				userIdTv.setText(String.format("医护号：%s", userInfo.uid));
			}
			if (!TextUtils.isEmpty(userInfo.accountNum)) {
				accountNumTv.setText(userInfo.accountNum);
			}
			if (!TextUtils.isEmpty(userInfo.attentionNum)) {
				attentionNumTv.setText(userInfo.attentionNum);
			}
			if (!TextUtils.isEmpty(userInfo.fansNum)) {
				fansNumTv.setText(userInfo.fansNum);
			}
			if (!TextUtils.isEmpty(userInfo.inviteCode)) {
				shareTv.setText(String.format("邀请码：%s", userInfo.inviteCode));
			}

		}

	}

	@Override
	public void onClick(View view) {

		// Maps each clickable area to its screen; an id with no case does nothing.
		int id = view.getId();
		switch (id) {

			case R.id.me_layout2:
				goUserCenter();
				break;

			case R.id.me_layout3:
				goMyMessage();
				break;

			case R.id.me_layout4:
				goMyCollection();
				break;

			case R.id.me_layout5:
				goMyCash();
				break;

			case R.id.me_layout1_img:
				enterHeadPhotoActivity();
				break;

			case R.id.me_layout1_img2:
				goMyQCode();
				break;

			case R.id.me_layout8:
				goMyManage();
				break;

			case R.id.me_layout9:
				goMyCollection();
				break;

			case R.id.me_layout6:
				goMyShare();
				break;

			case R.id.me_layout7:
				goMySetting();
				break;

		}
	}

	private void goUserCenter() {

		Intent it = new Intent(mContext, DynamicMainUserInfoActivity.class);
		// Passes the current user's uid as the "id" extra.
		it.putExtra("id", userInfo.uid);
		startActivity(it);

	}

	private void enterHeadPhotoActivity() {
		if (userInfo != null) {
			Intent it = new Intent(mContext, UserHeadPhotoActivity.class);
			it.putExtra("usericon", userInfo.userPic);
			startActivity(it);
		}
	}

	private void goMyQCode() {
		startActivity(new Intent(mContext, UserForQrCodeActivity.class));
	}

	private void goMyMessage() {
		startActivity(new Intent(mContext, AboutMeMessageActivity.class));
	}

	private void goMyCollection() {
		startActivity(new Intent(mContext, AboutMeCollectionActivity.class));
	}

	private void goMyCash() {
		startActivity(new Intent(mContext, BillActivity.class));
	}

	private void goMyManage() {
		startActivity(new Intent(mContext, AboutMeManageActivity.class));
	}

	private void goMyShare() {
		// Logs an analytics event before opening the screen; goMySetting does the same with its
		// own event.
		StatisticsConfig.doEvent(getActivity(), StatisticsConfig.MINE_INVITE);
		startActivity(new Intent(mContext, AboutMeInvitationActivity.class));
	}

	private void goMySetting() {
		StatisticsConfig.doEvent(getActivity(), StatisticsConfig.MINE_SETTINGS);
		startActivity(new Intent(mContext, AboutMeSettingActivity.class));
	}

	private void initUserReceiver() {
		mBroadCastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter filter = new IntentFilter();
		// The name-change action carries the new text in "content", the info action triggers a
		// full reload, and the picture action carries an image path in "userPic".
		filter.addAction("action_user_name_changed");
		filter.addAction(COM_CHANGE_USER_INFO);
		filter.addAction(COM_CHANGE_USER_PIC);
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("action_user_name_changed".equals(action)) {
					String content = intent.getStringExtra("content");
					userNameTv.setText(content);
				} else if (action.equals(COM_CHANGE_USER_INFO)) {
					initUserInfo();
				} else if (action.equals(COM_CHANGE_USER_PIC)) {
					String temppath = intent.getStringExtra("userPic");
					if (!TextUtils.isEmpty(temppath)) {
						// The avatar is loaded from the broadcast path rather than from the
						// refreshed user; an empty path leaves it unchanged.
						userInfo = ((MainActivity) getActivity()).getCurrentUser();
						GildeImageLoader.loadUserImage(mContext, userImg, temppath);
					}
				}
			}
		};

		mBroadCastManager.registerReceiver(mReceiver, filter);
	}

	private void unregisterReceiver() {
		// Guards against calling unregister when registration never happened.
		if (mBroadCastManager != null && mReceiver != null) {
			mBroadCastManager.unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Ends the analytics page before super, paired with the onPageStart call in onResume.
		MobclickAgent.onPageEnd("AboutMeFragment");
		super.onPause();
	}

	@Override
	public void onResume() {
		// Refreshes userInfo on every resume so the click handlers use the latest user; the views
		// themselves are not refilled here.
		userInfo = ((MainActivity) getActivity()).getCurrentUser();
		MobclickAgent.onPageStart("AboutMeFragment");
		super.onResume();
	}

}
