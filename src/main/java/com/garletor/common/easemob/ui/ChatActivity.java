/*
 * Chat screen with one contact, identified by the "userId" extra. Only each conversation's last
 * message is stored locally, so that message is shown as a received row, each incoming message is
 * appended when a local "action_chat_changed" broadcast reports a synced chat list, and each sent
 * text is appended at once while a task sends it. The unread count is zeroed on open and after
 * every new incoming message. messages holds display order, and whether a row object is also in
 * received decides its side.
 */
package com.garletor.common.easemob.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.ChatInfo;
import com.garletor.entity.ChatMessageInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;
import com.garletor.service.task.GetChatListTask;
import com.garletor.service.task.SendAllChatReadTask;
import com.garletor.service.task.SendChatMsgTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面: 显示本地会话的最近消息和会话同步后对方的新消息, 发送文字消息, 打开时标记会话已读
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/** 对方环信id */
	private String toChatUsername;
	/**
	 * Local conversation row; it is null when the database has no conversation for this chat id.
	 */
	private ChatInfo chatInfo;
	private EditText inputEt;
	private ListView listView;
	private MessageAdapter adapter;
	/**
	 * Every row in display order; received is a subset of it used only to choose the side.
	 */
	private List<ChatMessageInfo> messages = new ArrayList<ChatMessageInfo>();
	/** 对方发来的消息, 显示在左侧 */
	private List<ChatMessageInfo> received = new ArrayList<ChatMessageInfo>();
	/** 本次发送过消息, 退出时同步会话列表 */
	private boolean hasSent = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		// May be null; markRead and the stored last message are then skipped.
		chatInfo = DbService.getInstance().selectChatDtoByHxId(toChatUsername);
		initView();
		markRead();
		// Registered for the activity's whole life and removed in onDestroy, so broadcasts also
		// add messages while the screen is in the background.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(chatReceiver, new IntentFilter("action_chat_changed"));
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		String name = getIntent().getStringExtra("toHxName");
		// The title falls back from the intent's name to the stored nickname, then to the chat id.
		if (TextUtils.isEmpty(name) && chatInfo != null)
			name = chatInfo.toNickname;
		if (TextUtils.isEmpty(name))
			name = toChatUsername;
		((TextView) findViewById(R.id.head_layout_tv)).setText(name);

		listView = (ListView) findViewById(R.id.list);
		inputEt = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(this);

		// 本地只保存每个会话的最近一条消息
		if (chatInfo != null && !TextUtils.isEmpty(chatInfo.content)) {
			// Put into received so the adapter draws it on the left.
			received.add(new ChatMessageInfo(toChatUsername, 0, chatInfo.content));
			messages.addAll(received);
		}
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 会话未读数清零, 并同步到服务器
	 */
	private void markRead() {
		// Without a conversation row nothing is reset locally or sent to the server.
		if (chatInfo == null)
			return;
		DbService.getInstance().updateChatUnRead(toChatUsername, "0");
		List<ChatInfo> readList = new ArrayList<ChatInfo>();
		readList.add(new ChatInfo(toChatUsername, "0"));
		new SendAllChatReadTask(readList).execute();
	}

	/**
	 * 会话列表已同步: 对方的未读新消息显示在左侧, 会话保持已读
	 */
	private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ChatInfo synced = DbService.getInstance().selectChatDtoByHxId(toChatUsername);
			// Only a row with an unread count other than "0" and non-empty content counts as a new
			// message; markRead sets the count to "0" afterwards, so a later broadcast with no new
			// message adds nothing.
			if (synced == null || "0".equals(synced.unread) || TextUtils.isEmpty(synced.content))
				return;
			chatInfo = synced;
			ChatMessageInfo msg = new ChatMessageInfo(toChatUsername, 0, synced.content);
			received.add(msg);
			messages.add(msg);
			adapter.notifyDataSetChanged();
			// Scrolls to the newest row.
			listView.setSelection(messages.size() - 1);
			// Resets the unread count again, so the next broadcast only adds a further message.
			markRead();
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			sendTextMessage();
		}
	}

	private void sendTextMessage() {
		String content = String.valueOf(inputEt.getText());
		// Blank or whitespace-only input is refused; accepted text is sent untrimmed.
		if (content.trim().equals("")) {
			showToast(R.string.error_send_invalid_content);
			return;
		}
		// Not added to received, so the adapter draws it on the right.
		ChatMessageInfo msg = new ChatMessageInfo(toChatUsername, 0, content);
		new SendChatMsgTask(msg).execute();
		// Makes finish refetch the chat list.
		hasSent = true;
		messages.add(msg);
		adapter.notifyDataSetChanged();
		listView.setSelection(messages.size() - 1);
		inputEt.setText("");
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(inputEt.getWindowToken(), 0);
	}

	@Override
	public void finish() {
		hideSoftInput();
		// 发送过消息时重新获取会话列表, 新会话和最近消息随之更新
		if (hasSent)
			new GetChatListTask().execute();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(chatReceiver);
		super.onDestroy();
	}

	/**
	 * 消息列表: 本次发送的消息显示在右侧, 本地保存的最近消息和对方的新消息显示在左侧
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public ChatMessageInfo getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types make the ListView recycle sent and received layouts separately;
			// getView only inflates when convertView is null, so it relies on being handed a row
			// of the matching layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return isSent(position) ? 1 : 0;
		}

		private boolean isSent(int position) {
			// A row counts as sent exactly when it is not found in received.
			return !received.contains(getItem(position));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			boolean sent = isSent(position);
			if (convertView == null) {
				convertView = View.inflate(ChatActivity.this,
						sent ? R.layout.ease_row_sent_message : R.layout.ease_row_received_message, null);
			}
			((TextView) convertView.findViewById(R.id.tv_chatcontent)).setText(getItem(position).msgContent);
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
			String icon = null;
			if (sent) {
				UserInfo user = getCurrentUser();
				if (user != null)
					icon = user.userPic;
			} else {
				// chatInfo is non-null here because received rows are only created after chatInfo
				// has been set, in initView or in the receiver.
				icon = chatInfo.toUsericon;
			}
			if (!TextUtils.isEmpty(icon))
				GildeImageLoader.loadUserImage(mContext, head, icon);
			return convertView;
		}
	}
}
