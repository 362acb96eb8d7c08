/*
 * Shows the splash layout for at least three seconds while a background thread decides where to go
 * next. A stored uid of '0' leads to the guide or login screen, depending on the isFirst flag.
 * Otherwise the thread starts loading init data and sends users with an incomplete profile or no
 * chat credentials to login. For everyone else it starts the chat login and opens the main screen.
 * onDestroy interrupts the thread, so a pending wait ends without navigating.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.garletor.R;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;
import com.garletor.service.IBaseCallBack;
import com.garletor.service.task.GetChatListTask;
import com.garletor.service.task.GetChatMallTask;
import com.garletor.service.task.GetInitDataTask;

/**
 * 文件描述：启动界面
 * 显示启动动画时间，然后跳转到相应的界面
 */

public class LoadingActivity extends BaseActivity implements IBaseCallBack {
    /**
     * 动画时长/毫秒
     */
    private final long loadingTime = 3000;
    /**
     * Worker that waits and navigates; it is kept so onDestroy can interrupt it.
     */
    private Thread t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
        MobclickAgent.setDebugMode(true);
        initAppData();
    }

    private void initAppData() {
        t = new Thread(new Runnable() {
            public void run() {
            	// 判断是否已登录
            	long start = System.currentTimeMillis();
            	// A uid of '0' is read as not logged in.
            	if ("0".equals(DbService.getInstance().getConfigItem("uid"))) {
            		long costTime = System.currentTimeMillis() - start;
            		// Sleeps only for the rest of the three seconds: if the config read took 200
            		// ms, it sleeps 2800 ms, and it does not sleep at all if more time has passed.
            		if (loadingTime - costTime > 0) {
            			try {
            				Thread.sleep(loadingTime - costTime);
            			} catch (InterruptedException e) {
            				e.printStackTrace();
            				// Returning on interrupt skips navigation, which is what onDestroy
            				// relies on.
            				return;
            			}
            		}
            		if ("0".equals(DbService.getInstance().getConfigItem("isFirst"))) {
            			goGuide();
            		} else {
            			goLogin();
            		}
            	} else {
            		GetInitDataTask initTask = new GetInitDataTask();
                    initTask.execute();
                    
                    final UserInfo user = getCurrentUser();
          			// An empty or '0' full-info flag sends the user to login, as do missing chat
          			// credentials.
          			if (TextUtils.isEmpty(user.issetFullInfo) || "0".equals(user.issetFullInfo)){
          				goLogin();
            		} else if (TextUtils.isEmpty(user.hxName) || TextUtils.isEmpty(user.hxPwd)){
            			goLogin();
            		} else {
	           			// The chat login runs asynchronously, and the main screen opens after the
	           			// delay whatever the outcome; a failure is only logged.
	           			EMChatManager.getInstance().login(user.hxName, user.hxPwd,new EMCallBack() {
	        				@Override
	        				public void onSuccess() {
	        					LogUtil.e(user.hxName + "登陆聊天服务器成功！");
	        					// The chat list and chat mall tasks start only after a successful
	        					// chat login.
	        					GetChatListTask task = new GetChatListTask();
	        					task.execute();
	        					GetChatMallTask chatMallTask = new GetChatMallTask();
	        					chatMallTask.execute();
	        				}
	        				@Override
	        				public void onProgress(int progress, String status) {
	        				}
	        				@Override
	        				public void onError(int code, String message) {
	        					LogUtil.e(user.hxName + "登陆聊天服务器失败！--> " + message);
	        				}
	        			});
	            		// The delay counts from the start of the thread, so time spent on the
	            		// checks and on starting the login is included.
	            		long costTime = System.currentTimeMillis() - start;
	            		if (loadingTime - costTime > 0) {
	            			try {
	            				Thread.sleep(loadingTime - costTime);
	            			} catch (InterruptedException e) {
	            				e.printStackTrace();
	            				return;
	            			}
	            		}
	            		goMian();
            		}
            	}
            }
        });
        t.start();
    }

    /**
     * 主界面
     */
	private void goMian() {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		finish();
	}

	/**
	 * 登陸
	 */
	private void goLogin() {
		Intent it = new Intent(this, UserLoginActivity.class);
		it.putExtra("source", "0");
		startActivity(it);
		finish();
	}

	/**
	 * 引导页
	 */
	private void goGuide() {
		Intent it = new Intent(this, GuideActivity.class);
		it.putExtra("source", "0");
		startActivity(it);
		finish();
	}

	@Override
    protected void onDestroy() {
    	// 释放资源
        if (t != null) {
            // Interrupting makes a pending sleep throw, so the worker returns without starting
            // another screen.
            t.interrupt();
        }
        t = null;
        super.onDestroy();
    }
}
