package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garletor.R;
import com.garletor.common.util.DisplayUtil;
import com.garletor.common.util.GildeImageLoader;

/**
 * Square image cells of an article row that has several images, three to a line.
 */
public class StudyGridImageAdapter extends BaseAdapter {

	private Activity activity;
	private String[] images;
	private int viewwidth;

	public StudyGridImageAdapter(Activity context, String[] images) {
		this.activity = context;
		this.images = images;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The row is the screen width minus 10dp; three cells share it, less 10dp of spacing.
		viewwidth = (wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(context, 20.0F)) / 3;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.activity_dynamic_main_image_item, null);
			image = (ImageView) convertView.findViewById(R.id.iv);
			image.setLayoutParams(new RelativeLayout.LayoutParams(viewwidth, viewwidth));
			convertView.setTag(image);
		} else {
			image = (ImageView) convertView.getTag();
		}
		GildeImageLoader.loadCodeImage(activity, image, images[position]);
		return convertView;
	}
}
