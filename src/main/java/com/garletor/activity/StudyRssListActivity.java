/*
 * Lists subscription columns on two tabs, each a WrokStudyRssFragment in a ViewPager, switched by
 * header taps or swipes. On start it requests the tag groups as request 78. bindData stores them
 * and builds both fragments, and the pager adapter gives each fragment its tag list. Per-tag lists
 * are requested through getListByTypeFromNet as request 79, and refresh routes each reply to the
 * fragment recorded in mListTab. Subscription changes, reported by fragments through hasDoRss or
 * by the detail screen's result, set flags that onBackPressed turns into result 14.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.StudyRssListsAdapter;
import com.garletor.common.view.LoadingLayout;
import com.garletor.entity.RssListInfo;
import com.garletor.entity.RssTypesInfo;
import com.garletor.fragment.WrokStudyRssFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StudyRssListActivity extends BaseActivity implements View.OnClickListener, StudyRssListsAdapter.IHasDoRss {

	/**
	 * Stays null until the tag request succeeds, and changeTab returns early until then.
	 */
	private List<WrokStudyRssFragment> lists;
	private WrokStudyRssFragment fragment1;
	private WrokStudyRssFragment fragment2;

	private int mTabPosition = 0;
	// 列表请求所属的条目
	private int mListTab = 0;
	private TextView mHeaderRss, mHeaderHosp;
	private ViewPager mViewpager;
	private LoadingLayout mLoading;
	private RssTypesInfo mTypesDto;
	/**
	 * "0" or "1", matching the tab. It is sent as the list request's type, and hasDoRss uses it to
	 * choose which flag to set.
	 */
	private String mRssType = "0";
	// 判断是否有操作订阅
	private boolean hasDoRss0 = false;
	private boolean hasDoRss1 = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_rss_list);
		initView();
		initListener();
		initData();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		mHeaderRss = (TextView) findViewById(R.id.head_layout_tv1);
		mHeaderRss.setSelected(true);
		mHeaderHosp = (TextView) findViewById(R.id.head_layout_tv2);

		mViewpager = (ViewPager) findViewById(R.id.viewpager);

		mLoading = (LoadingLayout) findViewById(R.id.loading);
	}

	private void initListener() {
		mHeaderHosp.setOnClickListener(this);
		mHeaderRss.setOnClickListener(this);
		// 设置滑动列表，监听切换
		mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				changeTab(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mLoading.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry reloads the tag groups and shows the loading state again.
				getDataFromNet();
			}
		});
	}

	private void changeTab(int position) {
		// Header taps can arrive before bindData has built the fragments.
		if (lists == null) {
			return;
		}
		/**
		 * 切换条目
		 */
		if (position == 0) {
			mHeaderRss.setSelected(true);
			mHeaderHosp.setSelected(false);
			mTabPosition = 0;
			mRssType = "0";
		} else if (position == 1) {
			mHeaderRss.setSelected(false);
			mHeaderHosp.setSelected(true);
			mTabPosition = 1;
			mRssType = "1";

			// 判断是否已获取过列表，获取过就不再去获取
			if (!lists.get(1).getIsGetList() && mTypesDto.arrHospitalTag != null && mTypesDto.arrHospitalTag.size() > 0) {
				lists.get(1).setIsGetList(true);
				getListByTypeFromNet(mTypesDto.arrHospitalTag.get(0).id, "1");
			}

		}
		mViewpager.setCurrentItem(position);

	}

	private void initData() {
		getDataFromNet();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			int type = (Integer) param[0];
			Object obj = param[1];
			switch (type) {
			// Request 78 replies with the tag groups for both tabs.
			case 78:
				if (obj != null) {
					RssTypesInfo dto = (RssTypesInfo) obj;
					if ("1".equals(dto.getStatus())) {
						bindData(dto);
					} else {
						showToast(dto.getErrmsg());
						mLoading.setErrorTvContent("数据异常");
						mLoading.showError();
					}
				} else {
					showToast(getResources().getString(R.string.http_no_net_tip));
					mLoading.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
					mLoading.showError();
				}
				break;
			case 79:
				if (obj != null) {
					RssListInfo dto = (RssListInfo) obj;
					if ("1".equals(dto.getStatus())) {
						// The list reply goes to the tab that was current when it was requested.
						lists.get(mListTab).bindRssLists(dto);
					} else {
						// A failed status passes the reply on, so the fragment can show its
						// message; a null reply calls the no-argument form.
						lists.get(mListTab).setEror(dto);
					}
				} else {
					showToast(getResources().getString(R.string.http_no_net_tip));
					lists.get(mListTab).setEror();
				}
				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindData(RssTypesInfo dto) {
		mTypesDto = dto;
		mLoading.showContent();
		// 添加要切换的条目fragment
		lists = new ArrayList<WrokStudyRssFragment>();
		fragment1 = new WrokStudyRssFragment();
		fragment2 = new WrokStudyRssFragment();
		lists.add(fragment1);
		lists.add(fragment2);

		ViewPageAdpater adpater = new ViewPageAdpater(getSupportFragmentManager());
		mViewpager.setAdapter(adpater);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_layout_tv1:
			changeTab(0);
			break;
		case R.id.head_layout_tv2:
			changeTab(1);
			break;

		default:
			break;
		}
	}

	/**
	 * 适配器，Viewpager
	 */
	class ViewPageAdpater extends FragmentPagerAdapter {
		private FragmentManager fm;

		public ViewPageAdpater(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// 给每个fragment设置分类列表
			if (position == 0) {
				// 设置分类列表
				lists.get(0).bindTypeList(mTypesDto.arrSubscriptionTag);
			} else if (position == 1) {
				// 设置分类列表
				lists.get(1).bindTypeList(mTypesDto.arrHospitalTag);
				lists.get(1).setIsGetList(false);
			}
			return lists.get(position);
		}

		@Override
		public int getCount() {
			// Fixed at two, matching the two fragments in lists.
			return 2;
		}

	}

	/**
	 * 从服务器获取数据
	 */
	private void getDataFromNet() {
		mLoading.showLoading();
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("type", "news");
		getData(map, 78, 0);
	}

	/**
	 * 分类获取列表
	 *
	 * @param mTypeId
	 * @param page
	 */
	public void getListByTypeFromNet(String mTypeId, String page) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", mTypeId);
		map.put("page", String.valueOf(page));
		map.put("type", mRssType);
		// Records which tab asked, so the reply goes to that fragment even if the user switches
		// tabs in the meantime.
		mListTab = mTabPosition;
		getData(map, 79, 0);
	}

	/**
	 * 记录当前分类下有订阅操作
	 */
	@Override
	public void hasDoRss() {
		// The change is credited to whichever tab is current when the fragment reports it.
		if ("0".equals(mRssType)) {
			hasDoRss0 = true;
		} else if ("1".equals(mRssType)) {
			hasDoRss1 = true;
		}
	}

	@Override
	public void onBackPressed() {
		// If both flags are set, only the "subscriptions" extra is sent, because the first tab's
		// branch wins.
		if (hasDoRss0) {
			Intent it = new Intent();
			it.putExtra("subscriptions", true);
			setResult(14, it);
		} else if (hasDoRss1) {
			Intent it = new Intent();
			it.putExtra("HospitalUpdate", true);
			setResult(14, it);
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 详情页订阅状态有变化时返回的结果码
		if (resultCode == 740 && requestCode == 740) {
			if (mTabPosition == 1) {
				lists.get(1).changeTypeList(0);
				getListByTypeFromNet(mTypesDto.arrHospitalTag.get(0).id, "1");
				hasDoRss1 = true;
			} else if (mTabPosition == 0) {
				lists.get(0).changeTypeList(0);
				getListByTypeFromNet(mTypesDto.arrSubscriptionTag.get(0).id, "1");
				hasDoRss0 = true;
			}
		}

	}

}
