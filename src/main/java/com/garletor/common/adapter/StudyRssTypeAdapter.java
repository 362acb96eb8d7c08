/*
 * Drives the type column over a list of tags, with one row marked as current. setData swaps the
 * list and setCurrentPosition moves the mark, and both redraw so getView recolours every row.
 * currentPosition starts at 0, so the first type is highlighted before any tap.
 */
package com.garletor.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.entity.RssTypesInfo;

import java.util.List;

/**
 * The type column of the subscription screens. The current type is shown on white in the app
 * colour, the others on the column background.
 */
public class StudyRssTypeAdapter extends BaseAdapter {
	private List<RssTypesInfo.ArrSubscriptionTag> list;
	private int currentPosition;

	public StudyRssTypeAdapter(List<RssTypesInfo.ArrSubscriptionTag> list) {
		this.list = list;
	}

	public void setData(List<RssTypesInfo.ArrSubscriptionTag> list) {
		// currentPosition is kept, so the mark stays at the same index in the new list.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Marks the tapped type and redraws the column.
	 */
	public void setCurrentPosition(int position) {
		currentPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.view_rsstype_list_item, null);
		}
		TextView type = (TextView) convertView.findViewById(R.id.tv_type);
		type.setText(list.get(position).name);
		// Both branches set background and text colour because a recycled row may carry the other
		// style.
		if (position == currentPosition) {
			convertView.setBackgroundResource(R.color.white);
			type.setTextColor(parent.getContext().getResources().getColor(R.color.app_color));
		} else {
			convertView.setBackgroundResource(R.color.rss_type_bg);
			type.setTextColor(parent.getContext().getResources().getColor(R.color.app_text_color));
		}
		return convertView;
	}
}
