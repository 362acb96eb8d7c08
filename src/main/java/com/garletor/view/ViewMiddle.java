/*
 * Two-level region picker: the left list shows top-level regions loaded from the local database
 * and the right list shows the children of the chosen region. Tapping a left item reloads the
 * right list from the database; tapping a right item stores its name as the display text and
 * passes the name and region id to the registered listener. init builds both adapters, then
 * setDefaultSelect scrolls the lists and, with the default positions, fills the right list with
 * the first region's children.
 */
package com.garletor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garletor.R;
import com.garletor.adapter.TextAdapter;
import com.garletor.dto.CityDto;
import com.garletor.service.DbSqliteService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** 区域 */
public class ViewMiddle extends LinearLayout implements ViewBaseAction{
	private ListView regionListView;
	private ListView plateListView;
	private ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Top-level rows, in the same order as groups, so a left position indexes both.
	 */
	public List<CityDto> allCtiyData;
	/**
	 * Child rows of the current left selection, kept in the same order as childrenItem so a right
	 * position indexes both.
	 */
	public List<CityDto> allCtiyData1;
	private LinkedList<String> childrenItem = new LinkedList<String>();
	private TextAdapter earaListViewAdapter;
	private TextAdapter plateListViewAdapter;
	private OnSelectListener mOnSelectListener;
	private int tEaraPosition = 0;
	private int tBlockPosition = -1;
	private String showString = "全国";

	public ViewMiddle(Context context) {
		super(context);
		init(context);
	}

	/** 初始化 */
	private void init(Context context) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_area, this, true);

		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);

		allCtiyData = DbSqliteService.getInstance().selectCityDtoList("1");
		for (CityDto children : allCtiyData) {
			groups.add(children.region_name);
		}

		earaListViewAdapter = new TextAdapter(context, groups,
				R.drawable.choose_item_selected,
				R.drawable.choose_eara_item_selector);
		if(childrenItem.size()==0&&tEaraPosition==0&&tBlockPosition==0&&allCtiyData!=null&&allCtiyData.size()>0){
			allCtiyData1 = DbSqliteService.getInstance().selectCityDtoList(allCtiyData.get(0).region_id);
			for (CityDto children : allCtiyData1) {
				childrenItem.add(children.region_name);
			}
		}
			
		earaListViewAdapter.setTextSize(17);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		// plateListViewAdapter is assigned further down; this listener reads it only on a tap,
		// after init has finished.
		earaListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				// 更新数据
				if(position<allCtiyData.size()){
					// Refills the list handed to the plate adapter in place instead of replacing
					// it, then notifies that adapter.
					childrenItem.clear();
					allCtiyData1 = DbSqliteService.getInstance().selectCityDtoList(allCtiyData.get(position).region_id);
					for (CityDto children : allCtiyData1) {
						childrenItem.add(children.region_name);
					}
					plateListViewAdapter.notifyDataSetChanged();
				}
			}
		});
		
		plateListViewAdapter = new TextAdapter(context, childrenItem,
				R.drawable.choose_item_right,
				R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		if(tBlockPosition!=-1){
			plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		}
		
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				showString = childrenItem.get(position);
				if (null != mOnSelectListener) {
					// Names and ids line up because childrenItem and allCtiyData1 are filled from
					// the same rows in the same order.
					mOnSelectListener.getValue(showString, allCtiyData1.get(position).region_id);
				}
			}
		});

		if (tBlockPosition < childrenItem.size() && tBlockPosition != -1) {
			showString = childrenItem.get(tBlockPosition);
		}

		// Any occurrence of 不限 is removed from the label, keeping the rest of the text.
		if (showString.contains("不限")) {
			showString = showString.replace("不限", "");
		}
		setDefaultSelect();

	}

	/** 设置默认选择 */
	public void setDefaultSelect() {
		regionListView.setSelection(tEaraPosition);
		if(tBlockPosition!=-1){
			plateListView.setSelection(tBlockPosition);
		}
		// With the default positions, -1 and 0, this loads the first region's children;
		// allCtiyData must hold at least one row here or get(0) throws.
		if(tBlockPosition==-1&&tEaraPosition==0){
			childrenItem.clear();
			allCtiyData1 = DbSqliteService.getInstance().selectCityDtoList(allCtiyData.get(0).region_id);
			for (CityDto children : allCtiyData1) {
				childrenItem.add(children.region_name);
			}
			plateListViewAdapter.notifyDataSetChanged();
		}
		
		
	}

	public interface OnSelectListener {
		public void getValue(String whole, String city);
	}

	/** 显示方法 */
	@Override
	public void show() {

	}

	/** 获取当前得到的数据 */
	public String getShowText() {
		return showString;
	}

	/** 隐藏方法 */
	@Override
	public void hide() {
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

}
