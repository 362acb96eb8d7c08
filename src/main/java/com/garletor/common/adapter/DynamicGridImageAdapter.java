/*
 * Feeds an array of image strings into a grid in which each cell is a square. Each side equals the
 * screen width minus 45dp, divided by three. Both constructors compute that side once. The
 * two-argument constructor always loads images, while the other lets the caller turn loading off.
 * getView sizes a cell's ImageView only when the cell is first inflated, and after that only
 * reloads the picture.
 */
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

public class DynamicGridImageAdapter extends BaseAdapter{

	private Activity activity;
	private String[] images;
	private int viewwidth;
	private boolean isLoadImage;
	public DynamicGridImageAdapter(Activity context,String[] images,boolean isLoadImage){
		
		this.activity = context;
		this.images = images;
		this.isLoadImage = isLoadImage;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Example: on a 1080 px wide screen where 45dp is 135 px, (1080 - 135) / 3 = 315 px per
		// side. Integer division drops any remainder.
		viewwidth = (wm.getDefaultDisplay().getWidth()-DisplayUtil.dip2px(context, 45.0F))/3;
	}
	
	public DynamicGridImageAdapter(Activity context,String[] images){
		
		this.activity = context;
		this.images = images;
		this.isLoadImage = true;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		viewwidth = (wm.getDefaultDisplay().getWidth()-DisplayUtil.dip2px(context, 45.0F))/3;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).
					inflate(R.layout.activity_dynamic_main_image_item, null);
			viewHolder.videoImage=(ImageView)convertView.findViewById(R.id.iv);
			// The square size is applied only at inflation, since every cell has the same size and
			// a recycled view keeps its layout params.
			RelativeLayout.LayoutParams l = 
					new RelativeLayout.LayoutParams(viewwidth,viewwidth);
			viewHolder.videoImage.setLayoutParams(l);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// With isLoadImage false nothing is requested, so a recycled cell keeps the picture it
		// showed for its previous position.
		if (isLoadImage) {
			GildeImageLoader.loadCodeImage(this.activity, 
					viewHolder.videoImage, images[position]);
		}
		return convertView;
	}
	
	private class ViewHolder{
		ImageView videoImage;

	}

}
