/*
 * Binds a list of CityDto rows to a list view and reuses row views through a ViewHolder stored as
 * each view's tag. Each row shows the region name, a selected marker when flag is "1" and a
 * more-arrow when hasMore is "1". A header title, looked up by region_type, appears only when the
 * adapter was built with type 3 and the row's showType is "1".
 */
package com.garletor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.dto.BaseDto;
import com.garletor.dto.CityDto;
import com.garletor.util.Constant;

import java.util.List;

public class CitySelectAdapter extends BaseAdapter{ 
	private List<CityDto> list;
	private LayoutInflater inflater;
	/**
	 * Mode chosen by the caller; only the value 3 enables the header section in getView.
	 */
	private int type;
	
	public CitySelectAdapter(Context context,List<CityDto> list , int type){
		this.list=list;
		this.type=type;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BaseDto getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final CityDto cDto =list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_usercenter_update_info_item, null);
			holder = new ViewHolder();
			holder.typeView=convertView.findViewById(R.id.city_layout1);
			holder.typeTv=(TextView)convertView.findViewById(R.id.city_layout1_tv);
			holder.nameTv = (TextView)convertView.findViewById(R.id.city_layout2_tv1);
			holder.selectedTv=(TextView)convertView.findViewById(R.id.city_layout2_tv2);
			holder.hasMoreImg=(ImageView)convertView.findViewById(R.id.city_layout2_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every branch sets typeView's visibility because a recycled row keeps whatever its
		// previous item left. A header shown for one row would otherwise stay visible on the next
		// item bound to the same view.
		if(type==3){
			if("1".equals(cDto.showType)){ 
				// region_type must parse as an int that indexes WORK_TITLE_ARRAY. A non-numeric
				// value throws NumberFormatException and an out-of-range one throws
				// ArrayIndexOutOfBoundsException.
				holder.typeTv.setText(Constant.WORK_TITLE_ARRAY[Integer.parseInt(cDto.region_type)]);
				holder.typeView.setVisibility(View.VISIBLE);
			  }else{
				holder.typeView.setVisibility(View.GONE);
			}	
		}else{
			holder.typeView.setVisibility(View.GONE);
		}
		
		holder.nameTv.setText(cDto.region_name);
		if("1".equals(cDto.flag)){
			holder.selectedTv.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the marker's space in the layout, unlike the GONE used for the arrow
			// below.
			holder.selectedTv.setVisibility(View.INVISIBLE);
		}
		if("1".equals(cDto.hasMore)){
			holder.hasMoreImg.setVisibility(View.VISIBLE);
		}else{
			holder.hasMoreImg.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	static class ViewHolder {
		TextView typeTv;
		TextView nameTv;
		TextView selectedTv;
		ImageView hasMoreImg;
		View typeView;
	} 
}
