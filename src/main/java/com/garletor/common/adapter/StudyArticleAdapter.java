/*
 * Binds a list of ArticleInfo entries to rows that show the subject, a meta line and either an
 * image grid, a single image or no image. Each row is inflated once and reused through a
 * ViewHolder kept in the view's tag. Taps and long presses on a row are passed, with the row
 * position, to the ItemClick and LongClick callbacks if they have been set. Whether the host
 * activity is a StudyRssDetailActivity decides if the time gets its own view or is folded into the
 * meta line.
 */
package com.garletor.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.StudyRssDetailActivity;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.DisplayUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.view.FixedGridView;
import com.garletor.entity.ArticleInfo;

import java.util.ArrayList;

public class StudyArticleAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<ArticleInfo> dtos;
	private int viewwidth;
	private ColorDrawable colorDrawable;

	/**
	 * The dtos argument is cast unchecked to ArrayList<ArticleInfo>, so it must be that list type.
	 * viewwidth is the screen width minus 10dp and later sets the single-image height.
	 */
	public StudyArticleAdapter(Activity context, Object dtos) {
		this.dtos = (ArrayList<ArticleInfo>) dtos;
		this.context = context;
		colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Example: a 1080 px wide screen at density 3 gives 1080 - 30 = 1050, so a single image is
		// (int)(1050 / 1.7) = 617 px tall.
		viewwidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(context, 10.0F);
	}

	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public ArticleInfo getItem(int position) {
		return dtos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.incold_tool_study_article, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.imagegrid = (FixedGridView) convertView.findViewById(R.id.imagegrid);
			holder.oneimage = (ImageView) convertView.findViewById(R.id.oneimage);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.imagelayout = (RelativeLayout) convertView.findViewById(R.id.imagelayout);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			// This check runs only when a row is first inflated. INVISIBLE keeps the time view's
			// space in the layout.
			if(!(context instanceof StudyRssDetailActivity)){
				holder.time.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.title.setText(getItem(position).getSubject());
		// Outside StudyRssDetailActivity the meta line joins the subscription name, or "来源" when
		// that name is empty, with the review count and the formatted creation time. getCreated
		// must hold a number for Long.parseLong.
		if(!(context instanceof StudyRssDetailActivity)){
			holder.address.setText(
					((getItem(position).getSubscription().equals("")) ? "来源":getItem(position).getSubscription()) + "  " 
					+ getItem(position).getReviewCount() + "条评论" + "  " + DateUtil.getTime(Long.parseLong(getItem(position).getCreated())));
		}
		else {
			holder.address.setText(getItem(position).getReviewCount() + "条评论" + "  ");
			holder.time.setText(DateUtil.getTime(Long.parseLong(getItem(position).getCreated())));
			holder.time.setVisibility(View.VISIBLE);
		}

		// A null or empty image array hides the whole image area. Two or more images fill the
		// grid, and exactly one uses the single ImageView.
		if (getItem(position).getArrImg() != null && getItem(position).getArrImg().length != 0) {
			if (getItem(position).getArrImg().length != 1) {
				holder.imagegrid.setVisibility(View.VISIBLE);
				holder.oneimage.setVisibility(View.GONE);
				holder.imagegrid.setSelector(colorDrawable);
				// A new StudyGridImageAdapter is built on every bind. The transparent selector
				// hides the grid's own selection highlight.
				holder.imagegrid.setAdapter(new StudyGridImageAdapter(context, getItem(position).getArrImg()));
				holder.imagegrid.setEnabled(false);
				holder.imagegrid.setClickable(false);
			} else {
				holder.imagegrid.setVisibility(View.GONE);
				holder.oneimage.setVisibility(View.VISIBLE);
				// The height is viewwidth / 1.7, truncated to int. The width fills the parent.
				holder.oneimage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (viewwidth / 1.7)));
				GildeImageLoader.loadCodeImage(context, holder.oneimage, getItem(position).getArrImg()[0]);
			}
			holder.imagelayout.setVisibility(View.VISIBLE);
		} else {
			holder.imagelayout.setVisibility(View.GONE);
		}
		// Both listeners are set again on every bind, so the captured position always matches the
		// item now shown in a reused row.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (longClick != null) {
					longClick.setOnItemLongClickListener(position);
				}
				// Returning false leaves the long press unconsumed, so the framework may still
				// deliver a click when the finger lifts.
				return false;
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.setOnItemClickListener(v, position);
				}
			}
		});

		return convertView;
	}

	/**
	 * While this is null, long presses are ignored. itemClick works the same way for taps.
	 */
	public LongClick longClick;

	public void setOnItemLongClickListener(LongClick longClick) {
		this.longClick = longClick;
	}

	public interface LongClick {
		public void setOnItemLongClickListener(int position);
	}

	public interface ItemClick {
		public void setOnItemClickListener(View view, int position);
	}

	public ItemClick itemClick;

	public void setOnItemClickListener(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	class ViewHolder {
		public TextView title;
		public FixedGridView imagegrid;
		public ImageView oneimage;
		public TextView address;
		public RelativeLayout imagelayout;
		public TextView time;
	}
}
