/*
 * Conversation list that shows each conversation's avatar, nickname or chat id, last message, time
 * and unread badge. init copies the given list and installs the adapter; refresh replaces the
 * contents in place and notifies the adapter, so it must come after init, since mAdapter is null
 * before.
 */
package com.garletor.common.easemob.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.ChatInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表: 对方头像、昵称、最后一条消息、时间和未读数
 */
public class ChatListView extends ListView {

	private List<ChatInfo> mList = new ArrayList<ChatInfo>();
	private ChatAdapter mAdapter;

	public ChatListView(Context context) {
		super(context);
	}

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param type 会话类型, 列表已按它从数据库取好
	 */
	public void init(List<ChatInfo> list, int type) {
		// A copy, so later changes to the caller's list reach the view only through refresh.
		mList = new ArrayList<ChatInfo>(list);
		mAdapter = new ChatAdapter();
		setAdapter(mAdapter);
	}

	/**
	 * Reads the same list as the adapter, so a click position maps directly to its conversation.
	 */
	public ChatInfo getItem(int position) {
		return mList.get(position);
	}

	public void refresh(List<ChatInfo> list) {
		mList.clear();
		mList.addAll(list);
		mAdapter.notifyDataSetChanged();
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public ChatInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(getContext(), R.layout.ease_row_chat_history, null);
				holder = new ViewHolder();
				holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.message = (TextView) convertView.findViewById(R.id.message);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.unread = (TextView) convertView.findViewById(R.id.unread_msg_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ChatInfo chat = getItem(position);
			// Falls back to the chat id when the nickname is empty.
			holder.name.setText(TextUtils.isEmpty(chat.toNickname) ? chat.toHxId : chat.toNickname);
			holder.message.setText(chat.content);
			holder.time.setText(DateUtil.getMessageTime(chat.updated));
			// The unread count is stored as text; an empty value counts as 0, and text that is not
			// a number makes parseInt throw.
			int unread = TextUtils.isEmpty(chat.unread) ? 0 : Integer.parseInt(chat.unread);
			if (unread > 0) {
				holder.unread.setText(String.valueOf(unread));
				holder.unread.setVisibility(View.VISIBLE);
			} else {
				// Hiding is needed because a recycled row may still show an earlier badge;
				// INVISIBLE keeps the badge's space in the row.
				holder.unread.setVisibility(View.INVISIBLE);
			}
			// Loaded on every bind, so a recycled row gets the avatar of its new conversation.
			GildeImageLoader.loadUserImage(getContext(), holder.avatar, chat.toUsericon);
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView message;
		TextView time;
		TextView unread;
	}
}
