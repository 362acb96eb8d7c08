/*
 * Lists the stored invite messages in the reverse of the order the DAO returns them, and opens a
 * profile screen for a tapped entry. On creation it reads all messages from InviteMessgeDao and
 * reverses them. It then hands them to NewFriendsMsgAdapter and shows either the list or an empty
 * notice. Opening the screen also resets the saved unread count to zero.
 */
package com.garletor.common.easemob.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.activity.DynamicMainPersonInfoActivity;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.common.easemob.adapter.NewFriendsMsgAdapter;
import com.garletor.common.easemob.db.InviteMessgeDao;
import com.garletor.common.easemob.domain.InviteMessage;
import com.garletor.common.view.LoadingLayout;

import java.util.Collections;
import java.util.List;

/**
 * 新朋友消息界面
 *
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
        overridePendingTransition(R.anim.enter_righttoleft,
                R.anim.noanim);
    }

    private void initView(){
        ((TextView) findViewById(R.id.head_layout_tv))
                .setText(R.string.mail_layout1_name);
        listView = (ListView) findViewById(R.id.list);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);//加载提示界面
        loadingLayout.setEmptyTvContent("暂无消息");
        loadingLayout.setEmptyBtnContentVisibility(View.INVISIBLE);
        InviteMessgeDao dao = new InviteMessgeDao(this);
        msgs = dao.getMessagesList();
        // The list is reversed in place, and the adapter and the click handler share this same
        // list, so a tapped position matches the entry shown there.
        Collections.reverse(msgs);
        adapter = new NewFriendsMsgAdapter(mContext, msgs);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it;
                // A group name of "workers" opens DynamicMainUserInfoActivity. Any other name,
                // including null, opens DynamicMainPersonInfoActivity. Either way the group id
                // goes in the "id" extra.
                if ("workers".equals(msgs.get(position).getGroupName())) {
                    it = new Intent(NewFriendsMsgActivity.this,
                            DynamicMainUserInfoActivity.class);
                }else{ //普通用户个人中信息
                    it=new Intent(NewFriendsMsgActivity.this,
                            DynamicMainPersonInfoActivity.class);
                }
                it.putExtra("id", msgs.get(position).getGroupId());
                startActivity(it);
            }
        });
        // An empty list shows the empty notice configured above, with its button hidden.
        if(msgs.size() == 0){
            loadingLayout.showEmpty();
        }else{
            loadingLayout.showContent();
        }
        // This runs only after the messages are loaded and shown, so the unread count is cleared
        // for messages the user can now see.
        dao.saveUnreadMessageCount(0);
    }


}
