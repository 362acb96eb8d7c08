/*
 * Shows a list of pictures as pages, one ImageView per address, created when the pager asks for a
 * page and removed when it drops one. The caller's ImageCycleViewListener loads each picture into
 * its view and receives taps with the page position. The page count equals the list size, so the
 * last page does not wrap to the first.
 */
package com.garletor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Banner pager: one page a picture, the listener loads each picture and receives its taps.
 */
public class CycleViewPager extends ViewPager {

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}

	public CycleViewPager(Context context) {
		super(context);
	}

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each call installs a fresh adapter; getCount and instantiateItem read the list passed here.
	 */
	public void setImageResources(final List<String> urls, final ImageCycleViewListener listener) {
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView, because instantiateItem returns the
				// view itself.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView image = new ImageView(getContext());
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The click handler captures this page's position, so onImageClick gets the index
				// into urls.
				image.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.onImageClick(position, v);
					}
				});
				// Loading is left to the listener; the view is then added to the container, which
				// the matching destroyItem removes.
				listener.displayImage(urls.get(position), image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
