/*
 * Supplies square image cells for a grid of image URLs, loading each through the shared Universal
 * Image Loader instance with small-picture options. A cell's size is fixed once, when its view is
 * first inflated. It is a third of the screen width minus 50dp, or a fixed 50dp square when
 * heightfillparent is set before the grid first asks for views.
 */
package com.garletor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletor.R;
import com.garletor.util.DisplayUtil;
import com.garletor.util.Options;

public class DynamicGridImageAdapter extends BaseAdapter {
	private String[] images;
	private Activity mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private boolean heightfillparent=false;
	public DynamicGridImageAdapter() {
	}

	public DynamicGridImageAdapter(Activity context, String[] images) {
		super();
		mContext = context;
		this.images=images;
		imageLoader = ImageLoader.getInstance();
		// The loader singleton is configured here only if no earlier caller has done so, so any
		// adapter that uses it can be the first.
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), context);
		}
		options = Options.getSmallPicOptions();
	}
	
	/**
	 * Only affects cells inflated after the call, since recycled views keep the layout params set
	 * when they were created.
	 */
	public void setheightfillparent(boolean heightfillparent) {
		this.heightfillparent = heightfillparent;
	}

	@Override
	public int getCount() {
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images.length;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView videoImage;
	}

	 
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			WindowManager wm = (WindowManager)mContext.getSystemService("window");
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_dynamic_main_imageitem, null);
			viewHolder.videoImage = (ImageView) convertView.findViewById(R.id.iv);
			RelativeLayout.LayoutParams layoutParams;
			if(!heightfillparent){
				int width=wm.getDefaultDisplay().getWidth();
		    	// If dip2px returns 150 for 50dp, a 1080px-wide screen gives (1080 - 150) / 3 =
		    	// 310px per side.
		    	int viewwidth =( width - DisplayUtil.dip2px(mContext, 50) )/3;
				layoutParams = new RelativeLayout.LayoutParams(viewwidth,viewwidth);
			}else{
				layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext, 50),DisplayUtil.dip2px(mContext, 50));
			}
			viewHolder.videoImage.setLayoutParams(layoutParams);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Loading runs on every bind, new or recycled, so a reused cell is repointed to the URL at
		// this position.
		imageLoader.displayImage(images[position], viewHolder.videoImage, options);
		return convertView;
	}
}
