/*
 * Lists the user's messages from the local database. initData shows only unread ones (state "0")
 * and marks them read ("1") straight away. When none are unread it goes directly to
 * showAllMessage. showAllMessage removes the footer and shows every stored message, or the empty
 * view when there are none. Tapping a row opens a screen chosen by the message's msgType.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.AboutMeMessageAdapter;
import com.garletor.common.view.LoadingLayout;
import com.garletor.entity.MessageInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关的消息: 先显示未读消息, 进入即标为已读; 底部可查看更早的消息
 */
public class AboutMeMessageActivity extends BaseActivity {

	private ListView listView;
	private View footerView;
	private LoadingLayout loadingLayout;
	private AboutMeMessageAdapter adapter;
	/**
	 * The adapter holds this same list, so it is changed in place and each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<MessageInfo> list = new ArrayList<MessageInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me_message);
		((TextView) findViewById(R.id.head_layout_tv)).setText("消息");
		initView();
		initData();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		loadingLayout.setEmptyTvContent("暂无消息");
		loadingLayout.setEmptyBtnContentVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.listView);
		footerView = View.inflate(this, R.layout.activity_about_me_message_footer, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAllMessage();
			}
		});
		// The footer loads the full history. showAllMessage removes it, so the full list ends
		// without a footer.
		listView.addFooterView(footerView);
		adapter = new AboutMeMessageAdapter(mContext, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer row takes the position just after the last message, so a position at
				// or past list.size() is ignored.
				if (position < list.size()) {
					goMessage(list.get(position));
				}
			}
		});
	}

	private void initData() {
		List<MessageInfo> unread = DbService.getInstance().selectMessageInfoByState("0");
		// With no unread messages, the full list is shown at once and nothing is marked as read.
		if (unread.size() == 0) {
			showAllMessage();
			return;
		}
		list.addAll(unread);
		adapter.notifyDataSetChanged();
		loadingLayout.showContent();
		// 已显示的未读消息标为已读
		DbService.getInstance().updateMessageInfo(unread, "1");
	}

	private void showAllMessage() {
		listView.removeFooterView(footerView);
		// Clearing first keeps the unread messages already on screen from being listed twice.
		list.clear();
		list.addAll(DbService.getInstance().selectAllMessageInfo());
		adapter.notifyDataSetChanged();
		if (list.size() == 0) {
			loadingLayout.showEmpty();
		} else {
			loadingLayout.showContent();
		}
	}

	/**
	 * 赞和评论打开动态详情, 关注打开对方主页, 系统消息打开消息详情
	 */
	private void goMessage(MessageInfo msg) {
		Intent it = null;
		if ("2".equals(msg.msgType) || "4".equals(msg.msgType)) {
			it = new Intent(mContext, DynamicMainItemMessageActivity.class);
			it.putExtra("id", msg.toArticleId);
			// ispinglun is true only for type "4"; type "2" opens the same detail screen with it
			// set to false.
			it.putExtra("ispinglun", "4".equals(msg.msgType));
		} else if ("3".equals(msg.msgType)) {
			it = new Intent(mContext, DynamicMainUserInfoActivity.class);
			it.putExtra("id", msg.fromUid);
		} else if ("1".equals(msg.msgType)) {
			it = new Intent(mContext, AboutMeMessageContentActivity.class);
			it.putExtra("content", msg.title);
		}
		// it stays null for any msgType other than "1" to "4", so tapping such a message opens
		// nothing.
		if (it != null) {
			startActivity(it);
		}
	}
}
