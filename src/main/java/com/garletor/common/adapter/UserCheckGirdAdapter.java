/*
 * Fills a grid with images from a list of URL strings, one cell per URL. Cells are reused without
 * a holder, and the image is reloaded on each bind.
 */
package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;

import java.util.List;

/**
 * Read-only grid of the submitted verification photos (URLs).
 */
public class UserCheckGirdAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> urls;

	public UserCheckGirdAdapter(Context mContext, List<String> urls) {
		this.mContext = mContext;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public String getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_user_register03_item5_gridview, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
		// Reloading on every bind keeps a recycled cell from showing the previous photo.
		GildeImageLoader.loadCodeImage(mContext, image, getItem(position));
		return convertView;
	}
}
