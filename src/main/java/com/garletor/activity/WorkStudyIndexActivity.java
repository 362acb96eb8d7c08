/*
 * Shows articles for one channel type as swipeable tabs, one tab per channel the user has chosen.
 * The type comes from the intent and the channel list from DbService. TabAdapter builds a fragment
 * for each channel and records it in fragments under the channel id. Article responses reach
 * refresh with code 70 and go to the fragment whose id matches the response type. The add button
 * opens StudyChannelActivity for a result; the list and adapter are then rebuilt and the last tab
 * is selected. Page selections and resumes are logged as statistics events.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garletor.Constant;
import com.garletor.R;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.NoScrollMoreViewPager;
import com.garletor.common.view.viewpagerindicator.TabPageIndicator;
import com.garletor.entity.ArticleAndTypeInfo;
import com.garletor.entity.StudyChannelItemInfo;
import com.garletor.fragment.WorkStudyFragment;
import com.garletor.service.DbService;
import com.garletor.service.task.GetStudyChannelTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按频道分页的文章列表界面
 */
public class WorkStudyIndexActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Numeric string: "0" selects the study events, and the value is also parsed as an index into
	 * Constant.INFO_NAME for the title.
	 */
	private String channleType;//频道类型
	private TabPageIndicator mIndicator;
	private NoScrollMoreViewPager mViewPager;
	private ArrayList<StudyChannelItemInfo> userChannelList;//用户频道列表
	private TabAdapter mAdapter;
	public HashMap<String,WorkStudyFragment> fragments=new HashMap<String, WorkStudyFragment>();//存储所有fragment,供以后调用
	public HashMap<String, Integer> fragmentsStatus = new HashMap<String, Integer>();
	public HashMap<String, ArrayList> fragmentArticles = new HashMap<String, ArrayList>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool_study);//加载布局
		initView();//初始化控件
		initData();//传入参数，设置数据
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
	
	private void initView() {
		channleType = getIntent().getStringExtra("type");//获取频道类型
		// With no type, only an error is logged. The title stays unset and the add button gets no
		// listener, but initData still runs.
		if(TextUtils.isEmpty(channleType)) {
			LogUtil.e("非法调用 -->参数为空");
		}else {
			TextView mTitleTxt = (TextView) findViewById(R.id.head_layout_tv);
			mTitleTxt.setText(Constant.INFO_NAME[Integer.parseInt(channleType)]);
			findViewById(R.id.addtab_image).setOnClickListener(this);
		}
	}

	private void initData() {
		userChannelList = DbService.getInstance().selectUserChannel(channleType);//获取该频道类型的用户频道列表
		LogUtil.e("userChannelList -->" + userChannelList.size() + "|| channleType -->" + channleType);
        mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
        mIndicator.setTabPageIndicatorColor(R.color.tabpageindicator_bg,R.color.app_btn_color);
        mViewPager = (NoScrollMoreViewPager) findViewById(R.id.id_pager);
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1); //设置缓存个数
        
        mAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);//设置适配器
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 按频道类型和页面位置统计事件
				StatisticsConfig type = null;
				// Type "0" has events for pages 0 and 1, and other types for pages 0 to 2. Any
				// other position leaves type null, and that null is passed to doEvent.
				if ("0".equals(channleType)) {
					switch (position) {
					case 0:
						type = StatisticsConfig.WORK_STUDY_TUIJIAN;
						break;
					case 1:
						type = StatisticsConfig.WORK_STUDY_DINGYUE;
						break;
					}
				} else {
					switch (position) {
					case 0:
						type = StatisticsConfig.WORK_NEWS_TUIJIAN;
						break;
					case 1:
						type = StatisticsConfig.WORK_NEWS_LOCATION;
						break;
					case 2:
						type = StatisticsConfig.WORK_NEWS_BOOK;
						break;
					}
				}
				StatisticsConfig.doEvent(mContext, type);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
        // Binds the indicator to the pager, starting on the first tab.
        mIndicator.setViewPager(mViewPager,0);
        
        // Fetches the channels for this type in the background.
        new GetStudyChannelTask(channleType).execute();//获取频道
	}
	
	/**
	 * Keeps its FragmentManager so instantiateItem can run its own transaction.
	 */
	public class TabAdapter extends FragmentPagerAdapter{
		FragmentManager fm;
        public TabAdapter(FragmentManager fm) {
            super(fm);
            this.fm=fm;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return userChannelList.get(position).getName();//获取设置对应位置的名称
        }

        @Override
        public int getCount() {
            return  userChannelList.size();//获取频道个数
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on every call, so isPrepared is read from a fresh instance
            // before its arguments are set.
            WorkStudyFragment fragment=new WorkStudyFragment();
            if(!fragment.isPrepared){
            	 Bundle bundle = new Bundle();
                 bundle.putString("newsType", userChannelList.get(position).getId());//获取对应频道Id
                 bundle.putBoolean("isStudy", "0".equals(channleType));
                 fragment.setArguments(bundle);
            }
            // Registering by channel id lets refresh find the fragment for a response. A later
            // call for the same channel overwrites the entry.
            fragments.put(userChannelList.get(position).getId(), fragment);
            return fragment;
        }
        @Override
        public int getItemPosition(Object object) {
        	// POSITION_NONE makes every page rebuild on notifyDataSetChanged, which the reload in
        	// onActivityResult depends on.
        	return POSITION_NONE;
        }
		@Override
        public Object instantiateItem(ViewGroup container, int position) {
        	WorkStudyFragment fragment = (WorkStudyFragment) super.instantiateItem(container, position);
        	String fragmentTag = fragment.getTag();
        	// 标签与当前频道不符时替换为新的fragment
        	 if( !fragmentTag.equals(userChannelList.get(position).getId()) ) { 
        	        FragmentTransaction ft = fm.beginTransaction();
        	        ft.remove(fragment); 
        	        fragment = (WorkStudyFragment) getItem(position); 
        	        ft.add(container.getId(), fragment, fragmentTag);
        	        ft.attach(fragment); 
        	        ft.commit(); 
        	    }
        	return fragment;
        }
    }

	@Override
	@SuppressWarnings("unchecked")
	public void refresh(Object... params) {
		super.refresh(params);
		try {
			// params[0] is the request code and params[1] the payload. A wrong type throws and is
			// caught below.
			int operType = (Integer)params[0];
			switch (operType) {
			case 70://获取文章
				closeDialog();
				ArticleAndTypeInfo response = (ArticleAndTypeInfo) params[1];
				// Only prepared fragments get results. A response for a missing or unprepared
				// fragment is dropped.
				if(fragments.get(response.getType())!=null&&fragments.get(response.getType()).isPrepared){
					if(response.getStatus().equals("1")){
						// Subscription responses carry their list in a separate field, chosen when
						// the type is "subscriptions".
						fragments.get(response.getType()).onResultSuccess((response.getType().equals("subscriptions"))?response.getArrSubscription():response.getArrArticleInfo());
		            }else{
		            	fragments.get(response.getType()).onResultError();
		            }
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addtab_image:
			addTab();
			break;
		}
	}
	/**
	 * 新增频道
	 */
	private void addTab() {
		Intent it = new Intent(this, StudyChannelActivity.class);
		it.putExtra("type", channleType);
		// Request code 11 is matched in onActivityResult.
		startActivityForResult(it, 11);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 11) {
			// Reloads the channels from the database, installs a new adapter, and selects the last
			// tab, setting the indicator's index directly before notifying it.
			userChannelList = DbService.getInstance().selectUserChannel(String.valueOf(channleType));
			mAdapter = new TabAdapter(getSupportFragmentManager());
			mViewPager.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			mIndicator.mSelectedTabIndex = userChannelList.size() - 1;
			mIndicator.notifyDataSetChanged();
			mViewPager.setCurrentItem(userChannelList.size() - 1);
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		StatisticsConfig type;
		// Resuming always logs the first-page event for the type, the same event onPageSelected
		// logs for position 0.
		if ("0".equals(channleType)) {
			type = StatisticsConfig.WORK_STUDY_TUIJIAN;
		} else {
			type = StatisticsConfig.WORK_NEWS_TUIJIAN;
		}
		StatisticsConfig.doEvent(mContext, type);
	}
}
