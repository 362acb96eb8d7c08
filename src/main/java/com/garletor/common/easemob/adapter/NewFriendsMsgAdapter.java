/*
 * Fills a ListView with new-friend notices, one row per InviteMessage showing the sender and the
 * reason text. The list is kept by reference, so the caller's changes appear after
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.garletor.common.easemob.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.easemob.domain.InviteMessage;

import java.util.List;

/**
 * Rows of the new-friend notices: who sent it and the message.
 */
public class NewFriendsMsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<InviteMessage> msgs;

	public NewFriendsMsgAdapter(Context context, List<InviteMessage> msgs) {
		this.msgs = msgs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public InviteMessage getItem(int position) {
		return msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids do not stay with a notice when the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.em_row_invite_msg, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			convertView.setTag(holder);
		} else {
			// A recycled row already holds its text views, which saves looking them up again.
			holder = (ViewHolder) convertView.getTag();
		}
		InviteMessage msg = getItem(position);
		holder.name.setText(msg.getFrom());
		holder.message.setText(msg.getReason());
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView message;
	}
}
