/*
 * Lets the user find another user by typing a phone number or ID, and shows their own ID plus
 * links to their QR code and to a QR scanner. A search sends the text as worker_id under request
 * code 28. refresh() receives the user list and, on status 1, opens the result list for a result
 * with source '0'. When that list returns RESULT_OK with chat ids, this screen opens a chat with
 * that user and finishes itself.
 */
package com.garletor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.easemob.ui.ChatActivity;
import com.garletor.entity.UserInfo;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *添加好友(输入帐号搜索好友)
 */
public class FriendAddByInputActivity extends BaseActivity {

    private EditText searchEt;
    private InputMethodManager inputMethodManager;
    private TextView uIdTv;

    /**
     * Request code for the result list; onActivityResult opens a chat only for this code.
     */
    private final static int REQUEST_ADD_FRIEND = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add_by_input);
        initView();
        initData();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    public void initView() {
        ((TextView) findViewById(R.id.head_layout_tv)).setText(R.string.add_friend);
        searchEt = (EditText) findViewById(R.id.et);
        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard's search action runs the same search as the search button and consumes the
        // event; other actions are left to the default handling.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goSearchFriend();
                    result = true;
                }
                return result;
            }
        });
        TextView searchBtn = (TextView) findViewById(R.id.add_friend_layout1_search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goSearchFriend();
            }
        });
        uIdTv=(TextView)findViewById(R.id.add_friend_layout2_tv1);
        findViewById(R.id.add_friend_layout2_tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMyQrCode();
            }
        });

        findViewById(R.id.add_friend_layout3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                goFindQrCode();
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // After 250 ms the soft keyboard is toggled; the task cancels its own timer, so the timer
        // thread ends after one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        }, 250);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }
	private void initData() {
        UserInfo userInfo=getCurrentUser();
        // The ID line is filled only when a current user exists.
        if(userInfo!=null){
            uIdTv.setText(String.format("我的ID: %s", userInfo.uid));
        }
	}

    private void goSearchFriend() {
        String data = String.valueOf(searchEt.getText());
        // Blank or whitespace-only input sends no request and shows a prompt instead.
        if (data.trim().equals("")) {
            showToast("请输入手机号或ID");
            searchEt.setFocusable(true);
        } else {
            hideSoftInput(searchEt);
            LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
            // The raw text is sent without trimming.
            map.put("worker_id", data);
            getData(map, 28, 1);
        }
    }


	/**
	 * 显示用户二维码
	 */
	private void goMyQrCode() {
		startActivity(new Intent(mContext, UserForQrCodeActivity.class));
	}

	
	/**
	 * 扫一扫
	 */
	private void goFindQrCode() {
		startActivity(new Intent(mContext, FriendAddByQrCodeActivity.class));
	}
	/**
	 * 隐藏输入法
	 */
	private void hideSoftInput(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			//隐藏键盘
			imm.hideSoftInputFromWindow(FriendAddByInputActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    @Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			// A non-Integer code or a result that is not a List throws, and the exception is
			// caught at the end, so nothing is shown.
			int operType = (Integer) param[0];
			Object obj = param[1];
			closeDialog();
			switch (operType) {
			case 28:
				if (obj == null) {
					showToast(getString(R.string.http_no_net_tip));
				} else {
					@SuppressWarnings("unchecked")
					List<UserInfo> list = (List<UserInfo>) obj;
					// Only the status of the first element is checked: 1 opens the results and
					// 4001 shows the server's message. Any other status or an empty list shows
					// nothing.
					if(list.size()>0){
						if("1".equals(list.get(0).getStatus())) {
							Intent it = new Intent(mContext, FriendAddByInputResultActivity.class);
							// The list must be Serializable to travel as an extra; the result
							// screen reads it back under the same key.
							it.putExtra("list", (Serializable) list);
							// Source '0' makes the result screen hand the chat ids back here
							// instead of opening the chat itself.
							it.putExtra("source", "0");
							startActivityForResult(it, REQUEST_ADD_FRIEND);
						}else if("4001".equals(list.get(0).getStatus())){
							showToast(list.get(0).getErrmsg());
						}
					}
					
				}
				break;

			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		// -1 is RESULT_OK; other results and results with no data are ignored and not passed to
		// the superclass.
		if(arg1 == -1 && data != null){
			if (arg0 == REQUEST_ADD_FRIEND) {
				Intent it = new Intent(mContext, ChatActivity.class);
				it.putExtra("userId", data.getStringExtra("toHxId"));
				it.putExtra("toHxName", data.getStringExtra("toHxName"));
				startActivity(it);
				noAnimationFinish();
			}
			super.onActivityResult(arg0, arg1, data);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
    }
}
