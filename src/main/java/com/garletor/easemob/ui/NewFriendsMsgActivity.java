/*
 * Lists stored invite messages newest first, with a LoadingLayout that switches between an empty
 * notice and the list. initView loads the list once on creation, and tapping the empty notice
 * reloads it from the database. Both paths then reset the saved unread count to zero, so opening
 * this screen clears it.
 */
package com.garletor.easemob.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.easemob.adapter.NewFriendsMsgAdapter;
import com.garletor.easemob.db.InviteMessgeDao;
import com.garletor.easemob.domain.InviteMessage;
import com.garletor.view.LoadingLayout;

import java.util.Collections;
import java.util.List;

/**
 * @ClassName: NewFriendsMsgActivity
 * @Description: 邮箱信息列表界面
 */
public class NewFriendsMsgActivity extends BaseActivity{
	private ListView listView;
	private NewFriendsMsgAdapter adapter;
	private List<InviteMessage> msgs;
	private LoadingLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_new_friends_msg);
		initView();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText(R.string.mail_layout1_name);
		
		listView = (ListView) findViewById(R.id.list);
		
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
		loadingLayout.setEmptyTvContent("暂无消息");
		loadingLayout.setOnEmptyClickListener(new
				View.OnClickListener() {
					@Override
					public void onClick(View v) {
						InviteMessgeDao dao = new InviteMessgeDao(NewFriendsMsgActivity.this);
						// Each reload replaces msgs with a fresh list from the database.
						msgs = dao.getMessagesList();
						// When the reload is empty, the old adapter stays attached and only the
						// empty notice shows.
						if(msgs.size() == 0){
							loadingLayout.showEmpty();
						}else{
							// 重新加载的列表需交给新的adapter显示
							Collections.reverse(msgs);
							adapter = new NewFriendsMsgAdapter(NewFriendsMsgActivity.this, 1, msgs);
							listView.setAdapter(adapter);
							loadingLayout.showContent();
						}
						// 设置所有消息为已读
						dao.saveUnreadMessageCount(0);
					}
				});
		
		InviteMessgeDao dao = new InviteMessgeDao(this);
		msgs = dao.getMessagesList();
		Collections.reverse(msgs); // 按添加的顺序倒序显示，默认显示方式： 1,2,3,4 倒序后：4，3，2，1
		adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		// The adapter is attached before the empty check, so an empty list still gets one.
		listView.setAdapter(adapter);
		if(msgs.size() == 0){
			loadingLayout.showEmpty();
		}else{
			loadingLayout.showContent();
		}
		
		// 设置所有消息为已读
		dao.saveUnreadMessageCount(0);
	}
}
