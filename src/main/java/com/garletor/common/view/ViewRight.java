/*
 * Shows the entries of items in a list inflated from view_distance on a white background. A tap on
 * row n sends itemsVaule[n] and items[n] to the OnSelectListener and keeps items[n] as the text
 * getShowText returns. Every constructor ends in init, so the list and adapter exist however the
 * view is built.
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

/**
 * 发现医友的性别筛选
 */
public class ViewRight extends RelativeLayout implements ViewBaseAction {

	private ListView mListView;
	private OnSelectListener mOnSelectListener;
	/**
	 * Kept parallel to itemsVaule by index: tapping row 1, "男", sends "1" along with "男".
	 */
	private final String items[] = { "全部", "男", "女" };
	/** 查询参数: 3 不限, 1 男, 0 女 */
	private final String itemsVaule[] = { "3", "1", "0" };
	private WorkFindFriendTextAdapter adapter;
	/**
	 * Returned until the first tap that reaches a listener.
	 */
	private String showText = "性别";

	public ViewRight(Context context) {
		super(context);
		init(context);
	}

	public ViewRight(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewRight(Context context, AttributeSet attrs, int defStyle) {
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
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new WorkFindFriendTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Without a listener a tap changes nothing, not even showText.
				if (mOnSelectListener != null) {
					showText = items[position];
					mOnSelectListener.getValue(itemsVaule[position], items[position]);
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
		public void getValue(String distance, String showText);
	}

}
