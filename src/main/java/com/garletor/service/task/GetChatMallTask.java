/*
 * Fills in nicknames and avatars for chat contacts from the server. A task is built with the
 * usernames of the logged-in chat account's contacts or with one given username; doInBackground
 * posts to the friend endpoint, copies nickname and icon onto each contact whose username equals
 * an entry's hxId, and pushes the list into DemoHelper's contact store before signalling that
 * contact info sync finished. The list is built in the constructor, on the creating thread, and
 * only read afterwards.
 */
package com.garletor.service.task;

import android.os.AsyncTask;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.common.easemob.DemoHelper;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求客户或者业务员 头像和昵称的异步请求
 */
public class GetChatMallTask extends AsyncTask<String, String, String> {

    //环信聊天目前需要 一个list集合
    private List<EaseUser> oldList = new ArrayList<>();

    /**
     * 默认情况下,拿到当前环信账户所有的联系人环信ID
     */
    public GetChatMallTask() {

        // If the chat client is not logged in, the list stays empty and doInBackground sends
        // nothing.
        if (EMChat.getInstance().isLoggedIn()) {
            // ** 免登陆情况 加载所有本地好友
            try {
                List<String> usernames = EMContactManager.getInstance().getContactUserNames();
                if (usernames.size() != 0) {
                    for (String username : usernames) {
                        EaseUser user = new EaseUser(username);
                        oldList.add(user);
                    }
                }
            } catch (Exception e) {
                // A failure while reading contacts is only printed; the list keeps whatever was
                // added before it.
                e.printStackTrace();
            }
        }

    }

    /**
     * 拿到 本条数据来至的用户id
     *
     * @param username
     */
    public GetChatMallTask(String username) {
        EaseUser user = new EaseUser(username);
        oldList.add(user);
    }

    @Override
    protected String doInBackground(String... params) {
        //查找当前登录用户
        UserInfo user = YXHApplication.getCurrentUser();
        // Skips the request when there is no app user or no contact to update.
        if (user != null && oldList.size() != 0) {
            //拿到客户图像的数据 url
            queryMailListData(user);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }


    /**
     * 拿客户名片数据
     *
     * @param user
     */
    private void queryMailListData(UserInfo user) {
        LogUtil.e("AsyncGetMallDataTask QueryChatListData");
        String info;
        //封装用户数据
        HashMap<String, String> map = YXHApplication.getDataMap();
        info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Chat/get_friend", map);
        if (info != null) {
            try {
                JSONObject jo = new JSONObject(info);
                String result = jo.optString("status");
                if ("1".equals(result)) {
                    //获取 客户列表
                    JSONArray friendJa = jo.optJSONArray("list");
                    // Contacts without a matching entry keep only their username but are still
                    // passed to updateContactList, and the listener is told true; none of this
                    // happens when status is not "1" or the list key is absent.
                    if (friendJa != null) {
                        //按环信ID匹配本地联系人, 更新昵称和图像
                        for (int i = 0; i < friendJa.length(); i++) {
                            // getJSONObject throws for a non-object entry, and the catch then
                            // skips the contact update and the sync notice.
                            JSONObject dateJo = friendJa.getJSONObject(i);
                            // Every server entry is compared with every contact; for contacts a
                            // and b and a reply listing only a, only a gets a nickname and avatar,
                            // and a duplicate hxId lets the later entry win.
                            for (EaseUser eUser : oldList) {
                                if (eUser.getUsername().equals(dateJo.optString("hxId"))) {
                                    //更新用户 属性
                                    eUser.setNick(dateJo.optString("nickname"));
                                    eUser.setAvatar(dateJo.optString("userIcon"));
                                    //更新头像排序字母
                                    EaseCommonUtils.setUserInitialLetter(eUser);
                                }
                            }
                        }

                        // 更新联系人列表
                        DemoHelper.getInstance().updateContactList(oldList);
                        // 通知联系人信息同步完成
                        DemoHelper.getInstance().getUserProfileManager().notifyContactInfosSyncListener(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Success callback carrying the contact list, paired with an int-coded error callback.
     */
    public interface mailDataCallback {
        /**
         * 成功回调
         */
        void onSuccess(List<EaseUser> userList);

        /**
         * 失败回调
         *
         * @param code
         * @param msg
         */
        void error(int code, String msg);
    }

}
