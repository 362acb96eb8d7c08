/*
 * Refreshes the nickname, avatar and initial letter of chat contacts from the backend's friend
 * list. It then hands the contacts to DemoHelper and notifies the contact-sync listener. The
 * contacts to refresh are fixed at construction: either every username in the EaseMob contact list
 * when the chat SDK is logged in, or one given username. doInBackground fetches the friend list
 * for the locally stored user and matches each entry's hxId against those usernames.
 */
package com.garletor.task;

import android.os.AsyncTask;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.garletor.dto.UserDto;
import com.garletor.easemob.DemoHelper;
import com.garletor.service.DbSqliteService;
import com.garletor.util.Constant;
import com.garletor.util.DateUtil;
import com.garletor.util.HttpUtils;
import com.garletor.util.LogUtil;
import com.garletor.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncGetChatMallTask extends AsyncTask<String, String, String> {

    /**
     * Contacts to refresh. A constructor fills this list, and queryMailListData then edits the
     * entries in place.
     */
    private List<EaseUser> oldList = new ArrayList<EaseUser>();

    public AsyncGetChatMallTask() {
        super();
        // When the SDK is not logged in, or the contact list is empty, oldList stays empty and
        // doInBackground does nothing.
        boolean loggedIn = EMChat.getInstance().isLoggedIn();
        try {
            if (loggedIn) {
                List<String> usernames = EMContactManager.getInstance()
                        .getContactUserNames();
                if (usernames.size() == 0) {
                    return;
                }
                for (String username : usernames) {
                    oldList.add(new EaseUser(username));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新某一个好友的昵称和头像信息
     * 
     * @param userName
     */
    public AsyncGetChatMallTask(String userName) {
        super();
        // Only this single contact is refreshed, whether or not the SDK is logged in.
        oldList.add(new EaseUser(userName));
    }

    @Override
    protected String doInBackground(String... params) {
        // 获取好友列表资料
        UserDto currentUser = getCurrentUser();
        // Skips the request when there is no stored user or no contact to refresh.
        if (currentUser != null && oldList.size() != 0) {
            queryMailListData(currentUser);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * 获取好友列表数据
     * 
     * @param currentUser
     */
    private void queryMailListData(UserDto currentUser) {
        LogUtil.e("AsyncGetMallDataTask QueryChatListData");
        HashMap<String, String> map2 = new LinkedHashMap<String, String>();
        map2.put("device_type", "Android");
        map2.put("device_code", Constant.DEVICE_CODE);
        String secret = MD5.getMD5(Constant.DEVICE_CODE
                + DateUtil.getCurrentTime2() + "YOUR_SECRET_SALT");
        map2.put("secret", secret);
        map2.put("token", currentUser.token);
        String info = HttpUtils.httpPostQuest(
                "http://api.service.example/?s=Chat/get_friend", map2);
        try {
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                String result = jo.optString("status");
                if ("1".equals(result)) {
                    // Contacts are updated only when status is "1" and the reply has a list array.
                    // Any other outcome returns without touching them.
                    JSONArray friendJa = jo.optJSONArray("list");
                    if (friendJa != null) {
                        for (int i = 0; i < friendJa.length(); i++) {
                            JSONObject dateJo = friendJa.getJSONObject(i);
                            // 通过hxId获取名字和昵称
                            for (EaseUser eUser : oldList) {
                                if (eUser.getUsername().equals(
                                        dateJo.optString("hxId"))) {
                                    eUser.setNick(dateJo.optString("nickname"));
                                    eUser.setAvatar(dateJo
                                            .optString("userIcon"));
                                    // Called after setNick so the initial letter is derived from
                                    // the new nickname.
                                    EaseCommonUtils.setUserInitialLetter(eUser);
                                }
                            }
                        }
                        // The whole oldList is handed over, matched or not, followed by the sync
                        // notification.
                        DemoHelper.getInstance().updateContactList(oldList);
                        DemoHelper.getInstance().getUserProfileManager()
                                .notifyContactInfosSyncListener(true);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取当前的使用用户
     * 
     * @return 返回UserDto
     */
    private UserDto getCurrentUser() {
        // Only the exact string "0" means no user; any other value, including null, is passed to
        // selectOneUserDto.
        String uid = DbSqliteService.getInstance().getConfigItem("uid");
        if (!"0".equals(uid)) {
            return DbSqliteService.getInstance().selectOneUserDto(uid);
        } else {
            return null;
        }
    }

    /**
     * Callback shape for a friend-list result, delivering the refreshed contacts or an error code
     * and message.
     */
    public interface mailDataCallback {

        // 成功返回数据后调用
        public void onSuccess(List<EaseUser> list);

        // 联网失败等问题 回掉的错误
        public void error(int code, String message);
    }

}
