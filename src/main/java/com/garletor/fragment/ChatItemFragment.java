package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.garletor.R;
import com.garletor.activity.MainActivity;
import com.garletor.common.easemob.ui.ChatActivity;
import com.garletor.common.easemob.view.ChatListView;
import com.garletor.entity.ChatInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.List;

public class ChatItemFragment extends Fragment {

	private MainActivity act;
	protected ChatListView conversationListView;
	protected List<ChatInfo> conversationList = new ArrayList<ChatInfo>();
	protected boolean hidden;
	protected InputMethodManager inputMethodManager;
	protected boolean isConflict;
	protected int type = 0;

	private EaseConversationListItemClickListener listItemClickListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = (MainActivity) getActivity();
		if (getArguments().get("type") != null) {
			type = (Integer) getArguments().get("type");
		}
		inputMethodManager = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
		listItemClickListener = new EaseConversationListItemClickListener() {
			@Override
			public void onListItemClicked(ChatInfo conversation) {
				 String toHxId = conversation.toHxId;
		            if (toHxId.equals(EMChatManager.getInstance().getCurrentUser())) {
						act.showToast(R.string.Cant_chat_with_yourself);
					} else {
						// 进入聊天页面
						Intent intent = new Intent(getActivity(), ChatActivity.class);
		                    intent.putExtra("userId", toHxId);
		                    startActivity(intent);
					}
			}
		};
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState == null || !savedInstanceState.getBoolean("isConflict", false))
			super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	/**
	 * init conversation list view
	 */
	@SuppressLint({"InflateParams", "ClickableViewAccessibility"})
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.em_fragment_chat_list, null);
		conversationListView = (ChatListView) view.findViewById(R.id.listView);

		conversationList.addAll(loadChatList());
		conversationListView.init(conversationList, type);
		if (listItemClickListener != null) {
			conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ChatInfo conversation = conversationListView.getItem(position);
					listItemClickListener.onListItemClicked(conversation);
				}
			});
	    }

		EMChatManager.getInstance().addConnectionListener(connectionListener);
		
		conversationListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				return false;
			}
		});
		refreshUnreadCount();

		return view;
	}

	protected EMConnectionListener connectionListener = new EMConnectionListener() {

		@Override
		public void onDisconnected(int error) {
			// -1023: user removed, -1014: logged in on another device
			if (error == -1023 || error == -1014) {
				isConflict = true;
			} else {
				handler.sendEmptyMessage(0);
			}
		}

		@Override
		public void onConnected() {
			handler.sendEmptyMessage(1);
		}
	};

	protected Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				onConnectionDisconnected();
				break;
			case 1:
				onConnectionConnected();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * connected to server
	 */
	protected void onConnectionConnected() {
	}

	/**
	 * disconnected with server
	 */
	protected void onConnectionDisconnected() {
	}

	/**
	 * 刷新 聊天列表 <br/>
	 * void
	 */
	public void refreshChatListView() {
		if (conversationListView != null) {
			List<ChatInfo> li = loadChatList();
			conversationList.clear();
			conversationList.addAll(li);
			conversationListView.refresh(li);
		}
		refreshUnreadCount();
	}
	
	private void refreshUnreadCount() {
		if (getUnreadMsgCountTotal() > 0) {
        	if (type == 1 && 
        			act.chatFragment.mViewPager.getCurrentItem() != 0) {
        		act.chatFragment.setTitleImg2Visibility(View.VISIBLE); // 通行
        	} else if (type == 0 &&
        			act.chatFragment.mViewPager.getCurrentItem() != 1) {
        		act.chatFragment.setTitleImg1Visibility(View.VISIBLE); // 患者
        	} 
        } else {
        	if (type == 1 && act != null && act.chatFragment != null){
        		act.chatFragment.setTitleImg2Visibility(View.INVISIBLE);
        	} else if (type == 0 && act != null && act.chatFragment != null) {
        		act.chatFragment.setTitleImg1Visibility(View.INVISIBLE);
        	} 
        }
	}

	/**
	 * 获取聊天 列表 数据 <br/>
	 * 
	 * @return List<ChatInfo>
	 */
	protected List<ChatInfo> loadChatList() {
        return DbService.getInstance().selectChatList(type);
    }

	/**
	 * 隐藏 输入法 <br/>
	 * void
	 */
	protected void hideSoftKeyboard() {
		if (act.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (act.getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 
	 * <br/>
	 * 回调 监听 当fragment 对用户隐藏或者对用户可见 <br/>
	 * void
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden && !isConflict) {
			refreshChatListView();
		}
	}

	@Override
	public void onDestroy() {
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (isConflict) {
			outState.putBoolean("isConflict", true);
		}
	}

	public interface EaseConversationListItemClickListener {
		/**
		 * on conversation list item clicked 
		 * 
		 * @param conversation the clicked conversation
		 */
		void onListItemClicked(ChatInfo conversation);
	}

	private int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		for (int i = 0; i < conversationList.size(); i++) {
			if (Integer.parseInt(conversationList.get(i).unread) > 0) {
				unreadMsgCountTotal = unreadMsgCountTotal + Integer.parseInt(conversationList.get(i).unread);
			}
		}
		return unreadMsgCountTotal;
	}
	
	@Override
	public void onResume() {
		refreshChatListView();
		super.onResume();
	}
	
	@Override
    public void onPause() {
        super.onPause();
    }
}
