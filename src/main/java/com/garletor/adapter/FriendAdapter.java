/*
 * Renders a list of FriendDto entries as rows showing avatar, nickname, a user-type badge, a sex
 * icon and a hospital-plus-level line. Rows are recycled through a ViewHolder tag. Avatars are
 * loaded asynchronously by the shared image loader with user-picture options, and the constructor
 * configures that loader if no earlier caller did.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garletor.R;
import com.garletor.dto.FriendDto;
import com.garletor.util.Options;

import java.util.ArrayList;

public class FriendAdapter extends BaseAdapter {

	/**
	 * Held by reference, as passed in; getCount and getItem read it directly, so the caller's
	 * later changes appear after notifyDataSetChanged.
	 */
	private ArrayList<FriendDto> friends;
	private LayoutInflater inf;
	private ImageLoader imageLoader;

	public FriendAdapter(Context context, ArrayList<FriendDto> friends) {
		this.friends = friends;
		inf = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), context);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return friends.size();
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public FriendDto getItem(int position) {
		return friends.get(position);
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.incold_discover_friend_item, null);
			
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.username= (TextView) convertView.findViewById(R.id.username);
			holder.typeimage= (TextView) convertView.findViewById(R.id.typeimage);
			holder.sax= (TextView) convertView.findViewById(R.id.sax);
			holder.address= (TextView) convertView.findViewById(R.id.address); 
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// userType "1", "2" and "3" map to three badge drawables and any other value leaves -1.
		// The badge is hidden in that case or when checked is "0", so userType "2" with checked
		// "0" shows no badge.
		int type1 = -1;
		 // userType, checked and sex must be non-null, since each is dereferenced directly.
		 if(getItem(position).getUserType().equals("1")){
			 type1 = R.drawable.dynamic_type_xue;
		 }else if(getItem(position).getUserType().equals("2")){
			 type1 = R.drawable.dynamic_type_hu;
		 }else if(getItem(position).getUserType().equals("3")){
			 type1 = R.drawable.dynamic_type_yi;
		 }
		 if(type1==-1||getItem(position).getChecked().equals("0")){
			 holder.typeimage.setVisibility(View.GONE);
		 }else{
		 holder.typeimage.setVisibility(View.VISIBLE);
		 holder.typeimage.setBackgroundResource(type1);
		 }
		holder.username.setText(getItem(position).getUserNickname());
		int saxtype=-1;
		// Sex is trimmed before comparing, so " 1" counts as "1"; values other than "0" and "1"
		// hide the icon.
		if(getItem(position).getSex().trim().equals("0")){
			saxtype = R.drawable.dynamic_women;
		}else if(getItem(position).getSex().trim().equals("1")){
			saxtype = R.drawable.dynamic_men;
		}
		if(saxtype==-1){
			holder.sax.setVisibility(View.GONE);
		}else{
			holder.sax.setBackgroundResource(saxtype);
			holder.sax.setVisibility(View.VISIBLE);
		}
		// Two spaces separate hospital and level, and string concatenation renders a null field as
		// the text "null".
		holder.address.setText(getItem(position).getHospital()+"  "+getItem(position).getLevel());
		imageLoader.displayImage(getItem(position).getUserIcon(),
				holder.photo, Options.getUserPicOptions());
		return convertView;
	}

	
	class ViewHolder {
		public ImageView photo;
		public TextView username;
		public TextView typeimage;
		public TextView sax;
		public TextView address;
	}

}
