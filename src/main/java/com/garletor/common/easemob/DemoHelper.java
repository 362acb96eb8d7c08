package com.garletor.common.easemob;

import com.easemob.EMContactListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.exceptions.EaseMobException;
import com.garletor.YXHApplication;
import com.garletor.common.util.LogUtil;
import com.garletor.service.task.GetChatListTask;
import com.garletor.service.task.GetChatMallTask;
import com.garletor.service.task.PushCheckTask;
import com.garletor.service.task.PushDynamicTask;
import com.garletor.service.task.PushUserInfoTask;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 环信帮助类: 当前环信账号, 联系人, 通知和服务器推送的监听
 */
public class DemoHelper {
    private static DemoHelper instance;

    private DemoNotifier notifier;
    private UserProfileManager userProManager;
    private String username;
    /** 联系人, 按环信ID */
    private Map<String, EaseUser> contactList = new Hashtable<>();
    private EMEventListener pushListener;

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    public synchronized DemoNotifier getNotifier() {
        if (notifier == null) {
            notifier = new DemoNotifier(YXHApplication.getContext());
        }
        return notifier;
    }

    public synchronized UserProfileManager getUserProfileManager() {
        if (userProManager == null) {
            userProManager = new UserProfileManager();
        }
        return userProManager;
    }

    /**
     * 是否登录了环信
     */
    public boolean isLoggedIn() {
        return EMChat.getInstance().isLoggedIn();
    }

    public void setCurrentUserName(String username) {
        this.username = username;
    }

    /**
     * 更新联系人的昵称和头像; Entries are merged by chat id, so a refresh of one contact keeps
     * the others.
     */
    public void updateContactList(List<EaseUser> users) {
        for (EaseUser user : users) {
            contactList.put(user.getUsername(), user);
        }
    }

    /**
     * 监听联系人变化: a new contact gets its nickname and avatar from the server, a removed one
     * leaves the contact list.
     */
    public void registerGroupAndContactListener() {
        EMContactManager.getInstance().setContactListener(new EMContactListener() {
            @Override
            public void onContactAdded(List<String> usernames) {
                for (String name : usernames) {
                    new GetChatMallTask(name).execute();
                }
            }

            @Override
            public void onContactDeleted(List<String> usernames) {
                for (String name : usernames) {
                    contactList.remove(name);
                }
            }
        });
    }

    /**
     * 注册服务器推送的监听, replacing the one registered before. A chat message syncs the chat
     * list again (GetChatListTask). The server pushes command messages; their "type" attribute
     * picks the task: 2 like, 3 follow and 4 comment go to PushDynamicTask, any other type to
     * PushCheckTask (verification result), and a push without a type makes PushUserInfoTask fetch
     * the profile again.
     */
    public synchronized void refreshPushListener() {
        if (pushListener != null) {
            EMChatManager.getInstance().unregisterEventListener(pushListener);
        }
        pushListener = new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent event) {
                if (event.getEvent() != EMNotifierEvent.Event.EventNewCMDMessage) {
                    new GetChatListTask().execute();
                    return;
                }
                EMMessage message = (EMMessage) event.getData();
                String type;
                try {
                    type = message.getStringAttribute("type");
                } catch (EaseMobException e) {
                    LogUtil.e("推送 无类型, 重新获取用户信息");
                    new PushUserInfoTask().execute();
                    return;
                }
                if ("2".equals(type) || "3".equals(type) || "4".equals(type)) {
                    new PushDynamicTask(message).execute();
                } else {
                    new PushCheckTask(message).execute();
                }
            }
        };
        EMChatManager.getInstance().registerEventListener(pushListener);
    }
}
