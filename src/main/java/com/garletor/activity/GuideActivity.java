/*
 * First-run guide. A ViewPager shows one page for each image in GUIDE_IMAGES. Only the last page's
 * button sets the isFirst config item to "1" and moves on to the login screen.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garletor.R;
import com.garletor.service.DbService;

/**
 * 引导页, 首次启动时显示一次
 */
public class GuideActivity extends BaseActivity {

	private static final int[] GUIDE_IMAGES = { R.drawable.app_guide_item1, R.drawable.app_guide_item2,
			R.drawable.app_guide_item3, R.drawable.app_guide_item4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuideAdapter());
	}

	/**
	 * 进入登录界面, 以后启动不再显示引导页
	 */
	private void goLogin() {
		// The config flag is written before the login screen opens and this activity finishes.
		DbService.getInstance().modifyConfigItem("isFirst", "1");
		Intent it = new Intent(this, UserLoginActivity.class);
		startActivity(it);
		finish();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so a key matches its page
			// only when they are the same object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(GuideActivity.this, R.layout.activity_guide_item, null);
			((ImageView) view.findViewById(R.id.img)).setImageResource(GUIDE_IMAGES[position]);
			View btn = view.findViewById(R.id.btn);
			// 只有最后一页显示进入按钮
			if (position == GUIDE_IMAGES.length - 1) {
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goLogin();
					}
				});
			} else {
				// GONE rather than INVISIBLE, so the button takes no space on the earlier pages.
				btn.setVisibility(View.GONE);
			}
			// The page is added to the container here and removed in destroyItem, since the pager
			// keeps only the pages near the current one.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
