/*
 * onCreate takes the slot's list of picked photos, shows them in a ViewPager with one fit-center
 * image per item, and wires the exit and delete buttons. Deletes act on that list directly, and
 * getItemPosition makes the pager rebuild its pages after each change.
 */
package com.garletor.common.view.photo;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.view.photo.util.Bimp;
import com.garletor.common.view.photo.util.ImageItem;

import java.util.ArrayList;

/**
 * Pages through the picked photos of Bimp slot "pos", starting at index "ID". "删除" removes the
 * shown photo from the slot; the screen closes when none is left.
 */
public class PhotoActivity extends BaseActivity {
	private ArrayList<ImageItem> images;
	private ViewPager pager;
	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_pop);
		// The list object of the slot itself, so a delete here is seen by whoever reads the slot
		// afterwards.
		images = Bimp.getInstance().selectBitmap.get(getIntent().getIntExtra("pos", 0));

		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new PhotoPagerAdapter();
		pager.setAdapter(adapter);
		// Starting page; 0 when "ID" is missing.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));

		findViewById(R.id.photo_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.photo_bt_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the item at the shown page: with three photos and page 2 shown, the list
				// keeps items 0 and 1.
				images.remove(pager.getCurrentItem());
				// With none left there is nothing to page through, so the screen closes instead of
				// refreshing.
				if (images.size() == 0) {
					finish();
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private class PhotoPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(PhotoActivity.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The item's local path is handed to GildeImageLoader as the image source.
			GildeImageLoader.loadCodeImage(PhotoActivity.this, image, images.get(position).getImagePath());
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Rebuilds every page after a delete, so the pages follow the list again.
			return POSITION_NONE;
		}
	}
}
