package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.R;

import java.util.Arrays;
import java.util.List;

/**
 * Text rows of the filter lists in the friend finder. The selected row gets selectedBgRes, the
 * others selectorRes. The list is kept as given, so callers may change it and notify.
 */
public class WorkFindFriendTextAdapter extends BaseAdapter {
	private LayoutInflater inf;
	private List<String> items;
	private int selectedBgRes;
	private int selectorRes;
	private float textSize;
	private int selectedPos = -1;
	private OnItemClickListener mOnItemClickListener;

	public WorkFindFriendTextAdapter(Context context, String[] items, int selectedBgRes, int selectorRes) {
		this(context, Arrays.asList(items), selectedBgRes, selectorRes);
	}

	public WorkFindFriendTextAdapter(Context context, List<String> items, int selectedBgRes, int selectorRes) {
		this.items = items;
		this.selectedBgRes = selectedBgRes;
		this.selectorRes = selectorRes;
		inf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public String getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Text size in sp; 0 keeps the layout's size.
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	/**
	 * Marks a row as selected without redrawing; used before the list is shown.
	 */
	public void setSelectedPositionNoNotify(int position) {
		selectedPos = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.choose_item, null);
		}
		view = (TextView) convertView.findViewById(R.id.text_item);
		view.setText(getItem(position));
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
		// Set on both branches, because a recycled row keeps the previous background.
		view.setBackgroundResource(position == selectedPos ? selectedBgRes : selectorRes);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
