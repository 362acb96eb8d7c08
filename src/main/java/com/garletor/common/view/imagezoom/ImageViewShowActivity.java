/*
 * Reads the URL list from the intent and gives the ViewPager an adapter that makes one zoomable
 * photo page per URL. The pager creates and drops pages as the user swipes, and each new page is
 * added to the pager before its URL is loaded into it through GildeImageLoader.
 */
package com.garletor.common.view.imagezoom;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.easemob.easeui.widget.photoview.EasePhotoView;
import com.easemob.easeui.widget.photoview.PhotoViewAttacher;
import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.common.util.GildeImageLoader;

import java.util.List;

/**
 * Full-size images of extra "list" (URLs), opened at index "pos". Tapping an image closes the
 * screen.
 */
public class ImageViewShowActivity extends BaseActivity {
	private List<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_show);
		urls = (List<String>) getIntent().getSerializableExtra("list");

		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(new ImagePagerAdapter());
		// Set after the adapter, since a ViewPager without an adapter ignores the request; a
		// missing "pos" opens the first image.
		pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Read on each call, so the page count is the size of the list from the intent.
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			EasePhotoView photo = new EasePhotoView(ImageViewShowActivity.this);
			photo.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
				@Override
				public void onViewTap(View view, float x, float y) {
					finish();
				}
			});
			container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			GildeImageLoader.loadCodeImage(ImageViewShowActivity.this, photo, urls.get(position));
			return photo;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Drops a page the pager no longer keeps; the view is itself the page key returned by
			// instantiateItem.
			container.removeView((View) object);
		}
	}
}
