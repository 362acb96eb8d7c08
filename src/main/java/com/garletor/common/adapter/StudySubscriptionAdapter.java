/*
 * Lists the user's subscribed accounts as rows with icon, subject and intro, built with a holder
 * stored in the row tag. Taps do not go through the list's own item click. Each row gets its own
 * click listener, which reports the row view and position to the callback set through
 * setOnItemClickListener.
 */
package com.garletor.common.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.SubscriptionInfo;

import java.util.ArrayList;

/**
 * Rows of the user's subscribed accounts in the "subscriptions" channel: icon, name and intro.
 */
public class StudySubscriptionAdapter extends BaseAdapter {
	private Activity context;
	private ArrayList<SubscriptionInfo> dtos;

	/**
	 * dtos is cast unchecked, so it must be an ArrayList of SubscriptionInfo.
	 */
	public StudySubscriptionAdapter(Activity context, ArrayList dtos) {
		this.context = context;
		// The unchecked cast keeps the caller's list, so later changes to it show after
		// notifyDataSetChanged.
		this.dtos = (ArrayList<SubscriptionInfo>) dtos;
	}

	@Override
	public int getCount() {
		return dtos.size();
	}

	@Override
	public SubscriptionInfo getItem(int position) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.incold_tool_study_subscription, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubscriptionInfo item = getItem(position);
		GildeImageLoader.loadRssImage(context, holder.icon, item.getIcon());
		holder.title.setText(item.getSubject());
		holder.desc.setText(item.getIntro());
		// Set on every bind so recycled rows report the current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					// position is captured from this bind, so the value reported is the row's
					// position at its last redraw.
					itemClick.setOnItemClickListener(v, position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Callback for row taps, receiving the tapped row view and its position.
	 */
	public interface ItemClick {
		public void setOnItemClickListener(View view, int position);
	}

	/**
	 * While null, taps are ignored.
	 */
	public ItemClick itemClick;

	public void setOnItemClickListener(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView desc;
	}
}
