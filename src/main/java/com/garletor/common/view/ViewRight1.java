/*
 * Single-list filter with two fixed choices whose display names in items and codes in itemsVaule
 * share indices. A click records the chosen display name as showText and passes the code and a
 * label to the listener. If no listener is set, a click changes nothing.
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garletor.R;
import com.garletor.common.adapter.WorkFindFriendTextAdapter;

public class ViewRight1 extends RelativeLayout implements ViewBaseAction {

	private ListView mListView;
	private OnSelectListener mOnSelectListener;
	/**
	 * items and itemsVaule must keep the same length and order, since one position indexes both.
	 */
	public final String items[] = { "全部",  "本院"};
	private final String itemsVaule[] = { "all","self"};
	private WorkFindFriendTextAdapter adapter;
	private String showText = "医院";

	private String mDistance = null;

	public ViewRight1(Context context) {
		super(context);
		init(context);
	}

	public ViewRight1(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewRight1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public String getShowText() {
		return showText;
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance, this, true);
		setBackgroundResource(R.color.white);
		mListView = (ListView) findViewById(R.id.listView);

		adapter = new WorkFindFriendTextAdapter(context, items, R.drawable.choose_item_right, R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);
		// Field initializers run before init, and mDistance is still null then, so no row is
		// preselected and showText keeps its default.
		if (mDistance != null) {
			for (int i = 0; i < itemsVaule.length; i++) {
				if (itemsVaule[i].equals(mDistance)) {
					adapter.setSelectedPositionNoNotify(i);
					showText = items[i];
					break;
				}
			}
		}
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new WorkFindFriendTextAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						// showText is updated only when a listener is set.
						if (mOnSelectListener != null) {
							showText = items[position];
							// Row 0 passes its own name as the label; the other row passes the
							// fixed "本院" text, which equals items[1].
							mOnSelectListener.getValue(itemsVaule[position], position == 0 ? items[position] : "本院");
						}
					}
				});
	}

	@Override
	public void show() {

	}

	@Override
	public void hide() {

	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		/**
		 * itemValue is the code from itemsVaule; itemText is the label for the chosen row.
		 */
		public void getValue(String itemValue, String itemText);
	}

}
