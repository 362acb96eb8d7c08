/*
 * Two-column region picker. The left list shows top-level regions read from DbService under parent
 * id "1", headed by a nationwide entry, and the right list shows the children of the left
 * selection. Tapping a left row rebuilds childrenItem and allCtiyData1 in place and notifies the
 * right adapter, which was built over the same childrenItem list. Tapping a right row updates
 * showString and reports a label plus either a region id or a plate id to the listener, depending
 * on which row was hit.
 */
package com.garletor.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garletor.R;
import com.garletor.common.adapter.WorkFindFriendTextAdapter;
import com.garletor.entity.CityInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ViewMiddle extends LinearLayout implements ViewBaseAction {

	private OnSelectListener mOnSelectListener;
	private ListView regionListView;
	private ListView plateListView;
	private WorkFindFriendTextAdapter earaListViewAdapter;
	private WorkFindFriendTextAdapter plateListViewAdapter;
	/**
	 * Backs the left adapter and mirrors allCtiyData names by index.
	 */
	private ArrayList<String> groups = new ArrayList<String>();
	/**
	 * Backing list of the right adapter; it is only cleared and refilled in place, so the adapter
	 * sees each change after a notify. Index i holds the name of allCtiyData1.get(i), which the
	 * right click handler relies on.
	 */
	private LinkedList<String> childrenItem = new LinkedList<String>();
	private int tEaraPosition = 0;
	private int tBlockPosition = 0;// 全国传-1 不限

	private int regionListViewSelection = 0;// 第一个listview的选择项

	/**
	 * Starts as the placeholder label and also serves as the region_id of the nationwide
	 * right-hand entry.
	 */
	private String showString = "地区";

	/**
	 * allCtiyData holds the left rows; allCtiyData1 holds the right rows in the same order as
	 * childrenItem.
	 */
	public List<CityInfo> allCtiyData, allCtiyData1;

	public ViewMiddle(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_area, this, true);

		regionListView = (ListView) findViewById(R.id.listView);
		plateListView = (ListView) findViewById(R.id.listView2);
		allCtiyData = DbService.getInstance().selectCityDtoList("1");
		CityInfo dto = new CityInfo();
		dto.region_name = "全国";
		dto.region_id = "-1";
		// Inserting the nationwide entry at index 0 makes DB regions start at position 1, matching
		// the left list's rows.
		allCtiyData.add(0, dto);

		for (CityInfo children : allCtiyData) {
			groups.add(children.region_name);
		}
		earaListViewAdapter = new WorkFindFriendTextAdapter(context, groups, R.drawable.choose_item_selected, R.drawable.choose_eara_item_selector);
		// regionListViewSelection is still 0 here, so the right list starts with a single
		// nationwide row.
		if(regionListViewSelection==0) {
			childrenItem.clear();
			regionListViewSelection = 0;
			allCtiyData1 = new ArrayList<>();
			CityInfo dto1 = new CityInfo();
			dto1.region_name = "全国";
			dto1.region_id = showString;
			allCtiyData1.add(dto1);
			for (CityInfo children : allCtiyData1) {
				childrenItem.add(children.region_name);
			}
		}
		if(childrenItem.size()==0&&tEaraPosition==0&&tBlockPosition==0) {
			if (allCtiyData != null && allCtiyData.size() > 0) {
				allCtiyData1 = DbService.getInstance().selectCityDtoList(allCtiyData.get(0).region_id);
				CityInfo dto1 = new CityInfo();
				dto1.region_name = "不限";
				dto1.region_id = allCtiyData.get(0).region_id;
				allCtiyData.add(0, dto1);
				for (CityInfo children : allCtiyData1) {
					childrenItem.add(children.region_name);
				}
			}
		}
		earaListViewAdapter.setTextSize(17);
		earaListViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
		regionListView.setAdapter(earaListViewAdapter);
		earaListViewAdapter.setOnItemClickListener(new WorkFindFriendTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view,int position) {
				// Row 0 is the nationwide entry: the right list is reset to one nationwide row
				// without a DB query.
				if(position==0){
					childrenItem.clear();
					regionListViewSelection = position;
					allCtiyData1 = new ArrayList<>();
					CityInfo dto1 = new CityInfo();
					dto1.region_name = "全国";
					dto1.region_id = showString;
					allCtiyData1.add(dto1);
					for (CityInfo children : allCtiyData1) {
						childrenItem.add(children.region_name);
					}
					// plateListViewAdapter is assigned later in init, but clicks only arrive after
					// init returns, so it is set by then.
					plateListViewAdapter.notifyDataSetChanged();
				}else {
					// Positions past the end of allCtiyData are ignored.
					if (position < allCtiyData.size()) {
						regionListViewSelection = position;
						childrenItem.clear();
						allCtiyData1 = DbService.getInstance().selectCityDtoList(allCtiyData.get(position).region_id);
						CityInfo dto1 = new CityInfo();
						// The prepended row stands for the whole parent region: a parent named X
						// shows as "全X" and carries X's own region_id.
						dto1.region_name = "全" + allCtiyData.get(position).region_name;
						dto1.region_id = allCtiyData.get(position).region_id;
						allCtiyData1.add(0, dto1);
						for (CityInfo children : allCtiyData1) {
							childrenItem.add(children.region_name);
						}
						plateListViewAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		plateListViewAdapter = new WorkFindFriendTextAdapter(context, childrenItem, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		plateListViewAdapter.setTextSize(15);
		if (tBlockPosition != -1) {
			plateListViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
		}
		plateListView.setAdapter(plateListViewAdapter);
		plateListViewAdapter.setOnItemClickListener(new WorkFindFriendTextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view,int position) {
					// Any right row under the nationwide left row reports the nationwide label
					// with both ids empty.
					if(regionListViewSelection==0){
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue("全国", "","");
						}
					}else if(position ==0) {
						// Row 0 is the whole-region row, so only the regionId slot is filled,
						// taken from that row's parent id.
						showString = allCtiyData.get(regionListViewSelection).region_name;
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(showString, allCtiyData1.get(position).region_id, "");
						}
					}else {
						// A specific child: its name becomes showString and its id goes in the
						// plateId slot, leaving regionId empty.
						showString = childrenItem.get(position);
						if (mOnSelectListener != null) {
							mOnSelectListener.getValue(showString, "", allCtiyData1.get(position).region_id);
						}
					}
			}
		});
		// With the initial positions this takes the first right-hand name as the shown label; any
		// "不限" in it is then removed.
		if (tBlockPosition < childrenItem.size() && tBlockPosition != -1) {
			showString = childrenItem.get(tBlockPosition);
		}
		if(showString.contains("不限")){
			showString = showString.replace("不限","");
		}
		setDefaultSelect();
	}

	/**
	 * 设置默认选择项
	 * 
	 */
	public void setDefaultSelect() {
		// Scrolls both lists to the stored positions; a tBlockPosition of -1 skips the right list
		// and, with tEaraPosition 0, refills it from the DB children of the first allCtiyData
		// entry.
		regionListView.setSelection(tEaraPosition);

		if (tBlockPosition != -1) {
			plateListView.setSelection(tBlockPosition);
		}
		if(tBlockPosition==-1&&tEaraPosition==0){
			childrenItem.clear();
			allCtiyData1 = DbService.getInstance().selectCityDtoList(allCtiyData.get(0).region_id);
			for (CityInfo children : allCtiyData1) {
				childrenItem.add(children.region_name);
			}
			plateListViewAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Returns the label from the last right-hand click, or the default set during init.
	 */
	public String getShowText() {
		return showString;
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

	/**
	 * regionId is filled only for a whole-region pick and plateId only for a single child; the
	 * nationwide pick leaves both empty.
	 */
	public interface OnSelectListener {
		public void getValue(String showText, String regionId, String plateId);
	}
}
