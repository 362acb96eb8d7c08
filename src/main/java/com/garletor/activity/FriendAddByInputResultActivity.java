/*
 * Lists the users found by a search, taken from the 'list' extra, and opens a user's profile
 * screen for a result when one is tapped. When the profile returns RESULT_OK with chat ids, the
 * 'source' extra decides the next step. Source '0' passes toHxId and toHxName back to the caller,
 * and source '1' opens the chat directly.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.ChatAddFrinedAdapter;
import com.garletor.common.easemob.ui.ChatActivity;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *    描述：添加好友(输入帐号搜索列表)
 */
public class FriendAddByInputResultActivity extends BaseActivity {

	private List<UserInfo> list;
	private String source;

	private final static int REQUEST_ADD_FRIEND = 1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_result);
        ((TextView)findViewById(R.id.head_layout_tv)).setText("查找结果");
        initView();
        initData();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initView() {
        ListView listView = (ListView) findViewById(R.id.listView);
        list = (ArrayList<UserInfo>) getIntent().getSerializableExtra("list");
        // A missing extra gives an empty list, so the adapter never receives null.
        if (list == null) list = new ArrayList<UserInfo>();
        ChatAddFrinedAdapter adapter = new ChatAddFrinedAdapter(mContext, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long arg3) {
            	// 添加好友
                goAddFriend(list.get(pos));
            }

        });
    }

    private void initData() {
    	source = getIntent().getStringExtra("source");
    }

    /**
     * 添加好友
     */
    private void goAddFriend(UserInfo dto) {
    	Intent it = new Intent(this, DynamicMainUserInfoActivity.class);
		it.putExtra("id", dto.uid);
		it.putExtra("source", "4");
		// Opened for a result so that the profile's chat ids come back to onActivityResult.
		startActivityForResult(it, REQUEST_ADD_FRIEND);
    }
    
    @Override
    protected void onActivityResult(int arg0, int arg1, Intent data) {
    	// Only RESULT_OK (-1) with data is handled; for any other source the result only reaches
    	// the superclass.
    	if(arg1 == -1 && data != null){
    		// FriendAddByInputActivity sends source '0', so here the ids go back to it and that
    		// screen opens the chat.
    		if("0".equals(source) && arg0 == REQUEST_ADD_FRIEND){
    			Intent it = new Intent();
    			it.putExtra("toHxId",data.getStringExtra("toHxId"));
    			it.putExtra("toHxName",data.getStringExtra("toHxName"));
    			setResult(RESULT_OK,it);
    			finish();
    		}else if("1".equals(source) && arg0 == REQUEST_ADD_FRIEND){
    			Intent it = new Intent(mContext, ChatActivity.class);
    			it.putExtra("userId", data.getStringExtra("toHxId"));
    			it.putExtra("toHxName", data.getStringExtra("toHxName"));
    			startActivity(it);
    			noAnimationFinish();
    		}
    		super.onActivityResult(arg0, arg1, data);
    	}
    }

}
