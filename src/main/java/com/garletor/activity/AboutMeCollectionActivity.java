/*
 * Hosts collection tabs in a ViewPager with an indicator; the adapter creates one fragment per key
 * in Constant.INFO_NAME_KEY and records it in the fragments map, and refresh routes network
 * results back to those fragments by key.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.garletor.Constant;
import com.garletor.R;
import com.garletor.common.view.viewpagerindicator.TabPageIndicator;
import com.garletor.entity.ArticleAndTypeInfo;
import com.garletor.entity.StatusInfo;
import com.garletor.fragment.AboutMeCollectionFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 关于我的收藏
 */
public class AboutMeCollectionActivity extends BaseActivity {

	public TabPageIndicator mIndicator;
	public ViewPager mViewPager;
	public TabAdapter mAdapter;
	/**
	 * Keyed by the INFO_NAME_KEY values; filled by TabAdapter.getItem and read by refresh.
	 */
	public HashMap<String , AboutMeCollectionFragment> fragments = new HashMap<String, AboutMeCollectionFragment>();
	public HashMap<String , Integer> fragmentsStatus = new HashMap<String, Integer>();
	public HashMap<String , ArrayList> fragmentArticles = new HashMap<String, ArrayList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycollecation);
		setContentView(R.layout.activity_me_collection);

        TextView mTitle = (TextView) findViewById(R.id.head_layout_tv);
        mTitle.setText("我的收藏");

		mIndicator = (TabPageIndicator) findViewById(R.id.id_indicator);
		mIndicator.setTabPageIndicatorColor(R.color.fragment_message_value, R.color.app_btn_color);
		mViewPager = (ViewPager) findViewById(R.id.id_pager);
		mViewPager.setOffscreenPageLimit(1);
		
		mAdapter = new TabAdapter(this.getSupportFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// The indicator starts on the first tab.
		mIndicator.setViewPager(mViewPager,0);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try
		{
			// param[0] is the operation code and param[1] its result object; a missing or mistyped
			// entry throws and is only logged by the catch below.
			int operType = (Integer) param[0];
			switch (operType) {
			case 76:
				closeDialog();
				ArticleAndTypeInfo dt1 = (ArticleAndTypeInfo)param[1];
				// The result carries its own type key, so it reaches the tab that requested it
				// rather than the visible one; a type with no registered fragment makes get return
				// null and the call throws into the catch.
				if("1".equals(dt1.getStatus())){
					fragments.get(dt1.getType()).onResultSuccess(dt1.getArrArticleInfo());
				}else{
					fragments.get(dt1.getType()).onResultError();
				}
				break;
			case 77:
				closeDialog();
				StatusInfo dt2 = (StatusInfo)param[1];
				if(dt2.getStatus().equals("1")){
					// Delete results go to the visible tab: with current item 1, the key is news.
					fragments.get(Constant.INFO_NAME_KEY[mViewPager.getCurrentItem()]).onDeleteSuccess();
				}else{
					fragments.get(Constant.INFO_NAME_KEY[mViewPager.getCurrentItem()]).onDeleteError();
				}
				break;
			default:
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public class TabAdapter extends FragmentPagerAdapter {
		FragmentManager fm;
		public TabAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return Constant.INFO_NAME[position];
		}

		@Override
		public int getCount() {
			return Constant.INFO_NAME.length;
		}

		@Override
		public Fragment getItem(int position) {
			AboutMeCollectionFragment fragment;
			// A cached fragment is reused; arguments are set only while it is not yet prepared,
			// and the map entry is written every time so refresh can find it.
			if(fragments.get(Constant.INFO_NAME_KEY[position]) != null){
				fragment = fragments.get(Constant.INFO_NAME_KEY[position]);
			}else{
				fragment = new AboutMeCollectionFragment();
			}
			if(!fragment.isPrepared){
				Bundle bundle = new Bundle();
				bundle.putString("newsType", Constant.INFO_NAME_KEY[position]);
				fragment.setArguments(bundle);
			}
			fragments.put(Constant.INFO_NAME_KEY[position], fragment);
			return fragment;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}
}
