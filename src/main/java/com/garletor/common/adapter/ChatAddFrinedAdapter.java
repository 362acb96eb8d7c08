/*
 * Binds user search results to rows showing avatar, nickname, a sex icon, and address and job on
 * one line. A holder in each row's tag keeps the four views, so recycled rows are rebound without
 * lookups.
 */
package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.UserInfo;

import java.util.List;

/**
 * Rows of the add-friend search result: avatar, nickname, sex, city and job.
 */
public class ChatAddFrinedAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inf;
	private List<UserInfo> users;

	public ChatAddFrinedAdapter(Context mContext, List<UserInfo> users) {
		this.mContext = mContext;
		this.users = users;
		inf = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public UserInfo getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.activity_friend_result_list_item, null);
			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.sex = (TextView) convertView.findViewById(R.id.sex);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo user = getItem(position);
		holder.username.setText(user.nickname);
		// "0" is women and "1" is men; any other value hides the icon.
		int sexRes = -1;
		if ("0".equals(user.userSex)) {
			sexRes = R.drawable.dynamic_women;
		} else if ("1".equals(user.userSex)) {
			sexRes = R.drawable.dynamic_men;
		}
		// Visibility is set in both branches because a recycled row may come from a user whose
		// icon was hidden.
		if (sexRes == -1) {
			holder.sex.setVisibility(View.GONE);
		} else {
			holder.sex.setVisibility(View.VISIBLE);
			// The sex icon is drawn as the TextView's background, not as its text.
			holder.sex.setBackgroundResource(sexRes);
		}
		// Address and job are joined with two spaces.
		holder.address.setText(user.address + "  " + user.job);
		// The avatar is loaded on every bind so a recycled row does not keep the previous user's
		// photo.
		GildeImageLoader.loadUserImage(mContext, holder.photo, user.userPic);
		return convertView;
	}

	class ViewHolder {
		public ImageView photo;
		public TextView username;
		public TextView sex;
		public TextView address;
	}
}
