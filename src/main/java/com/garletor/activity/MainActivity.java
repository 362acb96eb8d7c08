/*
 * Main screen with five tabs. Four tabs are fragments held in tabFragments and switched by show
 * and hide in a single transaction. The tools tab is a view in this layout that takes the place of
 * the fragment container. Results for the dynamic tabs are routed by type code or tab number
 * through getDynamicItemFragment to a DynamicItemFragment registered in fragments. Local
 * broadcasts refresh the chat and dynamic fragments. A conflict extra on the launch or new intent
 * forces logout, and two back presses within two seconds finish every open activity.
 */
package com.garletor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.garletor.Constant;
import com.garletor.R;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.CommonDialog;
import com.garletor.common.view.ToolsItemView;
import com.garletor.entity.DynamicAndTypeInfo;
import com.garletor.entity.FindInfo;
import com.garletor.entity.UserInfo;
import com.garletor.fragment.AboutMeFragment;
import com.garletor.fragment.ChatFragment;
import com.garletor.fragment.DiscoverFragment;
import com.garletor.fragment.DynamicFragment;
import com.garletor.fragment.DynamicItemFragment;
import com.garletor.service.MainService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 主界面: 沟通, 动态, 工作台, 发现, 我的 五个标签
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab indexes are positions in tabButtons and tabFragments, and each fragment's tag is "tab"
	 * plus its index.
	 */
	private static final int TAB_CHAT = 0;
	private static final int TAB_DYNAMIC = 1;
	private static final int TAB_TOOLS = 2;
	private static final int TAB_DISCOVER = 3;
	private static final int TAB_ABOUT = 4;

	public ChatFragment chatFragment;
	private DynamicFragment dynamicFragment;
	private DiscoverFragment discoverFragment;
	private AboutMeFragment aboutMeFragment;
	/** 动态各标签页, 以标签位置为键, 由 DynamicFragment.TabAdapter 存入 */
	public Map<Integer, DynamicItemFragment> fragments = new HashMap<Integer, DynamicItemFragment>();

	/** 标签位置对应的 fragment; 工作台是本界面的视图, 为空 */
	private Fragment[] tabFragments;
	private View[] tabButtons;
	private View fragmentContainer;
	private View toolsLayout;
	/**
	 * Starts at -1 so the first selectTab call is never skipped as a repeat.
	 */
	private int currentTab = -1;

	private boolean isExit = false;
	private CommonDialog conflictDialog;

	private LocalBroadcastManager mBroadcastManager;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initFragments();
		initView();
		initReceiver();
		selectTab(TAB_CHAT);
		checkConflict(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		checkConflict(intent);
	}

	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();
		// 界面重建时沿用已恢复的 fragment
		chatFragment = (ChatFragment) fm.findFragmentByTag("tab" + TAB_CHAT);
		if (chatFragment == null)
			chatFragment = new ChatFragment();
		dynamicFragment = (DynamicFragment) fm.findFragmentByTag("tab" + TAB_DYNAMIC);
		if (dynamicFragment == null)
			dynamicFragment = new DynamicFragment();
		aboutMeFragment = (AboutMeFragment) fm.findFragmentByTag("tab" + TAB_ABOUT);
		if (aboutMeFragment == null)
			aboutMeFragment = new AboutMeFragment();
		discoverFragment = (DiscoverFragment) fm.findFragmentByTag("tab" + TAB_DISCOVER);
		if (discoverFragment == null)
			discoverFragment = new DiscoverFragment();
		// selectTab skips the null entry at TAB_TOOLS.
		tabFragments = new Fragment[] { chatFragment, dynamicFragment, null, discoverFragment, aboutMeFragment };
	}

	private void initView() {
		fragmentContainer = findViewById(R.id.fragment_container);
		toolsLayout = findViewById(R.id.tab_container);
		tabButtons = new View[] { findViewById(R.id.btn_conversation), findViewById(R.id.btn_dynamic),
				findViewById(R.id.btn_address_list), findViewById(R.id.btn_discover_list),
				findViewById(R.id.btn_setting) };
		for (View btn : tabButtons) {
			btn.setOnClickListener(this);
		}
		initTools();
	}

	/**
	 * 工作台: 学术课堂, 资讯, 签到, 发现医友, 扫一扫
	 */
	private void initTools() {
		toolsLayout.findViewById(R.id.head_layout_back).setVisibility(View.GONE);
		((TextView) toolsLayout.findViewById(R.id.head_layout_tv)).setText("工作台");
		int[] names = { R.string.tools_school, R.string.tools_mess, R.string.tools_reg,
				R.string.tools_descover_friend, R.string.tools_zxing };
		int[] icons = { R.drawable.tools_school, R.drawable.tools_mess, R.drawable.tools_reg,
				R.drawable.tools_descover_friend, R.drawable.tools_zxing };
		for (int i = 0; i < names.length; i++) {
			// The tag is the item's index, which toolsClick reads back, so names and icons must
			// keep the same order and length as the switch cases.
			ToolsItemView item = new ToolsItemView(this);
			item.setMessage(getString(names[i]), icons[i]);
			item.setTag(i);
			item.setOnClickListener(toolsClick);
			((ViewGroup) toolsLayout).addView(item);
		}
	}

	private View.OnClickListener toolsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent it;
			switch ((Integer) v.getTag()) {
			case 0:
				StatisticsConfig.doEvent(MainActivity.this, StatisticsConfig.WORK_STUDY);
				it = new Intent(mContext, WorkStudyIndexActivity.class);
				it.putExtra("type", "0");
				break;
			case 1:
				StatisticsConfig.doEvent(MainActivity.this, StatisticsConfig.WORK_NEWS);
				it = new Intent(mContext, WorkStudyIndexActivity.class);
				it.putExtra("type", "1");
				break;
			case 2:
				it = new Intent(mContext, StudySignActivity.class);
				break;
			case 3:
				StatisticsConfig.doEvent(MainActivity.this, StatisticsConfig.WORK_FINDNEWFRIEND);
				it = new Intent(mContext, WorkAddFriendActivity.class);
				break;
			// The default branch handles index 4, the scanner item.
			default:
				StatisticsConfig.doEvent(MainActivity.this, StatisticsConfig.WORK_ERWEIMA);
				it = new Intent(mContext, FriendAddByQrCodeActivity.class);
				break;
			}
			startActivity(it);
		}
	};

	@Override
	public void onClick(View v) {
		// The clicked button's position in tabButtons is the tab index.
		for (int i = 0; i < tabButtons.length; i++) {
			if (tabButtons[i] == v) {
				selectTab(i);
				return;
			}
		}
	}

	private void selectTab(int index) {
		// Reselecting the current tab does nothing, so each tab switch logs its statistics event
		// only once.
		if (index == currentTab)
			return;
		currentTab = index;
		for (int i = 0; i < tabButtons.length; i++) {
			tabButtons[i].setSelected(i == index);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabFragments.length; i++) {
			Fragment f = tabFragments[i];
			if (f == null)
				continue;
			// A fragment is added on its first selection only and is then shown or hidden, so each
			// fragment keeps its views and state between tab switches.
			if (i == index) {
				if (f.isAdded())
					ft.show(f);
				else
					ft.add(R.id.fragment_container, f, "tab" + i);
			} else if (f.isAdded()) {
				ft.hide(f);
			}
		}
		// commitAllowingStateLoss lets the switch run even after the state has been saved, and
		// that change is then lost if the activity is restored.
		ft.commitAllowingStateLoss();
		// The tools layout and the fragment container are toggled in opposite directions, so
		// exactly one of them is visible.
		toolsLayout.setVisibility(index == TAB_TOOLS ? View.VISIBLE : View.GONE);
		fragmentContainer.setVisibility(index == TAB_TOOLS ? View.GONE : View.VISIBLE);

		switch (index) {
		case TAB_CHAT:
			StatisticsConfig.doEvent(this, StatisticsConfig.CHAT);
			break;
		case TAB_DYNAMIC:
			StatisticsConfig.doEvent(this, StatisticsConfig.STATUS);
			// doStatisticsEvent runs only after the dynamic pager has been built.
			if (dynamicFragment.mViewPager != null)
				dynamicFragment.doStatisticsEvent();
			break;
		case TAB_TOOLS:
			StatisticsConfig.doEvent(this, StatisticsConfig.WORK);
			break;
		}
	}

	/**
	 * 动态标签页: 按动态类型(DynamicFragment.titlesCode)找到对应页, 找不到时用当前页
	 */
	private DynamicItemFragment getDynamicItemFragment(int newsType) {
		// If newsType equals titlesCode[2], the result is fragments.get(2). A type found nowhere
		// in the array falls back to the pager's current page, or null if the pager isn't built
		// yet. The result is also null when that position has no registered fragment.
		for (int i = 0; i < DynamicFragment.titlesCode.length; i++) {
			if (DynamicFragment.titlesCode[i] == newsType)
				return fragments.get(i);
		}
		if (dynamicFragment.mViewPager != null)
			return fragments.get(dynamicFragment.mViewPager.getCurrentItem());
		return null;
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			int operType = (Integer) param[0];
			Object obj = param[1];
			// The dialog is closed for every type code before the result is dispatched.
			closeDialog();
			DynamicItemFragment fragment;
			switch (operType) {
			case 41:// 动态列表
				DynamicAndTypeInfo info = (DynamicAndTypeInfo) obj;
				// A null type becomes -1. Unless titlesCode contains -1, it then goes to the
				// current page.
				fragment = getDynamicItemFragment(info.type == null ? -1 : info.type);
				if (fragment != null)
					fragment.refresh(41, obj);
				break;
			case 43:// 动态点赞, allRecords 为点赞时所在的动态类型
				UserInfo dto = (UserInfo) obj;
				// For like results, allRecords carries the type code used to find the tab.
				fragment = getDynamicItemFragment(dto == null ? -1 : dto.allRecords);
				if (fragment != null)
					fragment.refresh(43, obj);
				break;
			case 51:// 发现
				discoverFragment.initData((FindInfo) obj);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI receives every result before the tab routing below.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// The request and result codes must both be 3 or both be 4. The tab comes from the tabnum
		// extra, which is -1 when the extra is missing.
		if ((requestCode == 3 && resultCode == 3) || (requestCode == 4 && resultCode == 4)) {
			// 详情或评论返回: 交给该条动态所在的标签页更新点赞数和评论数
			if (data != null) {
				DynamicItemFragment fragment = getDynamicItemFragment(data.getIntExtra("tabnum", -1));
				if (fragment != null)
					fragment.onActivityResult(requestCode, resultCode, data);
			}
		} else if ((requestCode == Constant.SPEAKDYNAMIC && resultCode == Constant.SPEAKDYNAMIC) || (requestCode == Constant.SPEAKCASE && resultCode == Constant.SPEAKCASE)) {
			// 发帖, 提问, 病历或转发成功: 已打开的标签页重新加载
			for (DynamicItemFragment fragment : fragments.values()) {
				// Every registered tab receives the result; null entries are skipped.
				if (fragment != null)
					fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 服务器拒绝token(账号在别处登录): 退出登录并回到登录界面
	 */
	private void checkConflict(Intent intent) {
		// Called from both onCreate and onNewIntent, so a conflict flag on either intent brings up
		// the dialog.
		if (intent == null || !intent.getBooleanExtra("conflict", false))
			return;
		// Another conflict intent does nothing while the dialog is still showing.
		if (conflictDialog != null && conflictDialog.isShowing())
			return;
		conflictDialog = new CommonDialog(this, 1);
		conflictDialog.setTitle(getString(R.string.connect_conflict));
		conflictDialog.setOkContent("重新登录");
		conflictDialog.setCancleGone();
		// The dialog can't be cancelled and has no cancel button, so the only way forward is
		// logout.
		conflictDialog.setCancelable(false);
		conflictDialog.setOkOnClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((CommonDialog) v.getTag()).dismiss();
				logout();
			}
		});
		conflictDialog.show();
	}

	private void initReceiver() {
		mBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_chat_changed");
		filter.addAction("action_dynamic_changed");
		filter.addAction("action_check_changed");
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// Each branch first checks that the fragment's view or indicator exists, so a
				// broadcast that arrives before the fragment is built is dropped.
				if ("action_chat_changed".equals(action)) {
					// 会话列表已从服务器更新
					if (chatFragment.getView() != null)
						chatFragment.refreshAllFragment();
				} else if ("action_dynamic_changed".equals(action)) {
					// 新的赞, 关注, 评论消息
					if (dynamicFragment.mIndicator != null)
						dynamicFragment.refreshUnReadMsgView();
				} else if ("action_check_changed".equals(action)) {
					// 认证状态改变
					if (chatFragment.getView() != null)
						chatFragment.refreshTipsView();
				}
			}
		};
		mBroadcastManager.registerReceiver(mReceiver, filter);
	}

	/**
	 * 连按两次返回键退出
	 */
	public void exitBy2Click() {
		if (isExit) {
			// 退出程序: 关闭所有打开的界面
			synchronized (MainService.allActivity) {
				// The loop runs over a copy, so removeActivity can change the shared list without
				// disturbing it.
				for (Activity activity : new ArrayList<Activity>(MainService.allActivity))
					activity.finish();
			}
		} else {
			isExit = true;
			showToast("再按一次退出程序");
			// isExit resets after 2000 ms, so the second press has to come within two seconds to
			// exit.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		}
	}

	@Override
	protected void onDestroy() {
		// Paired with the registration in initReceiver, so the receiver and the fragments it
		// refers to are not kept after the activity is destroyed.
		if (mBroadcastManager != null && mReceiver != null)
			mBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}
}
