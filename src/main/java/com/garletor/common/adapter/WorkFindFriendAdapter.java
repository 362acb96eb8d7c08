/*
 * Binds a list of FriendInfo records to list rows, one row per record in list order. getView
 * reuses recycled rows through a ViewHolder kept in each row's tag. It then fills in the nickname,
 * a user-type badge, a sex badge, the hospital and level text, and the avatar. The list given to
 * the constructor is stored as is, and getCount, getItem and getView all read that same list.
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
import com.garletor.entity.FriendInfo;

import java.util.ArrayList;

/**
 * 发现好友 ADAPTER
 *
 */
public class WorkFindFriendAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inf;
    private ArrayList<FriendInfo> friends;

    public WorkFindFriendAdapter(Context mContext,ArrayList<FriendInfo> friends){
        this.mContext=mContext;
        this.friends=friends;
        // The inflater is created once here and reused for every new row.
        inf = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public FriendInfo getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids follow place in the list rather than the record.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // child views are looked up once and cached in a holder. Otherwise the cached holder is
        // read back from the tag.
        if (convertView == null) {
            convertView = inf.inflate(R.layout.incold_discover_friend_item, null);

            holder = new ViewHolder();
            holder.photo = (ImageView) convertView
                    .findViewById(R.id.photo);
            holder.username = (TextView) convertView
                    .findViewById(R.id.username);
            holder.typeimage = (TextView) convertView
                    .findViewById(R.id.typeimage);
            holder.sax = (TextView) convertView
                    .findViewById(R.id.sex);
            holder.address = (TextView) convertView
                    .findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // -1 marks an unknown user type. Codes "1", "2" and "3" each select their own badge
        // drawable; for example, "2" selects dynamic_type_hu.
        int type = -1;// 用户类型标志
        if(getItem(position).getUserType().equals("1")){
            type = R.drawable.dynamic_type_xue;
        }else if(getItem(position).getUserType().equals("2")){
            type = R.drawable.dynamic_type_hu;
        }else if(getItem(position).getUserType().equals("3")){
            type = R.drawable.dynamic_type_yi;
        }
        // The badge shows only when the type is known and the checked flag is not "0". A type "1"
        // user with checked "0" gets no badge.
        if (type == -1 || getItem(position).getChecked().equals("0")) {
            holder.typeimage.setVisibility(View.GONE);
		} else {
            holder.typeimage.setVisibility(View.VISIBLE);
            holder.typeimage.setBackgroundResource(type);
        }
        holder.username.setText(getItem(position).getUserNickname());
        int saxtype = -1;
        // Sex is trimmed before comparing, so " 1" still counts as "1" and gets the men drawable.
        // Any other value hides the view.
        if (getItem(position).getSex().trim().equals("0") ) {
            saxtype = R.drawable.dynamic_women;
        } else if (getItem(position).getSex().trim().equals("1") ) {
            saxtype = R.drawable.dynamic_men;
        }
        if (saxtype == -1) {
            holder.sax.setVisibility(View.GONE);
        } else {
            holder.sax.setVisibility(View.VISIBLE);
            holder.sax.setBackgroundResource(saxtype);
        }


        // Hospital and level are joined with two spaces; a null field prints as "null" through
        // string concatenation.
        holder.address.setText(getItem(position).getHospital() + "  "
                        + getItem(position).getLevel());

        // The avatar is loaded on every bind, so a recycled row always gets the icon of the record
        // now at this position.
        GildeImageLoader.loadUserImage(mContext,holder.photo,getItem(position).getUserIcon());
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        public ImageView photo;
        public TextView username;
        public TextView sax;
        public TextView address;
        public TextView typeimage;
    }


}
