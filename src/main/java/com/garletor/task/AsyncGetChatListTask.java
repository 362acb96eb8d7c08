/*
 * Runs one chat sync in the background for the user whose uid is stored in the local config. It
 * first uploads the locally recorded unread counts, if there are any, and then fetches the whole
 * conversation list. A successful upload deletes the local unread records. A successful fetch
 * replaces the local chat table wholesale and sends the local broadcast action_chat_changed so
 * listeners can reload. Both requests carry the device type and code, an MD5 secret built from the
 * device code, the current time and a fixed salt, and the user's token. Failures are only logged,
 * and nothing is returned to the caller.
 */
package com.garletor.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.garletor.YXHApplication;
import com.garletor.dto.ChatDto;
import com.garletor.dto.UserDto;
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

public class AsyncGetChatListTask extends AsyncTask<String, String, String> {

    /**
     * Application context taken once in the constructor; it is used only to reach the
     * LocalBroadcastManager.
     */
    private Context mContext;

    public AsyncGetChatListTask() {
        super();
        this.mContext = YXHApplication.getContext();
    }

    @Override
    protected String doInBackground(String... params) {
        // 循环获取会话消息
        UserDto currentUser = getCurrentUser();
        // getCurrentUser yields null when the stored uid is "0", and in that case nothing is sent
        // or fetched.
        if (currentUser != null) {
            List<ChatDto> list = getChatReadList();
            // Unread counts are uploaded before the list is fetched, so the fetch happens after
            // the server has received them. An empty local list skips the upload.
            if (list.size() > 0) {
                sendReadCount(currentUser, list);
            }
            QueryChatListData(currentUser);
        }
        // Always returns null; onPostExecute adds nothing beyond the superclass.
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * 发送未读数
     * 
     * @param currentUser
     * @param li
     */
    private void sendReadCount(UserDto currentUser, List<ChatDto> li) {
        LogUtil.e("AsyncGetChatDataTask sendReadCount");
        // getReadJson returns null when it built no entries, which leads to the final else branch.
        String diffData = getReadJson(li);
        if (diffData != null) {
            HashMap<String, String> map2 = new LinkedHashMap<String, String>();
            map2.put("device_type", "Android");
            map2.put("device_code", Constant.DEVICE_CODE);
            // The secret is the MD5 of the device code, the current time string and a fixed salt,
            // so its value changes with the clock.
            String secret = MD5.getMD5(Constant.DEVICE_CODE
                    + DateUtil.getCurrentTime2() + "YOUR_SECRET_SALT");
            map2.put("secret", secret);
            map2.put("token", currentUser.token);
            // A null reply is treated as a connection failure and only logged.
            String info = HttpUtils.httpPostQuest(
                    "http://api.service.example/?s=Chat/readCountDiff", map2);
            if (info != null) {
                try {
                    JSONObject jo = new JSONObject(info);
                    String result = jo.optString("status");
                    // Only status "1" counts as success. Every local unread record is then
                    // deleted, so the same counts are not uploaded again on the next run.
                    if ("1".equals(result)) {
                        // 本地数据清除未读数
                        clearChatRead();
                        LogUtil.e(" AsyncGetChatDataTask 发送未读数成功!");
                    } else {
                        LogUtil.e("AsyncGetChatDataTask 发送未读数失败 -->"
                                + jo.optString("errmsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.e(" AsyncGetChatDataTask 发送未读数失败 --> 联网失败");
            }
        } else {
            LogUtil.e("AsyncGetChatDataTask 上传会话未读数数据出错");
        }
    }

    /**
     * 获取会话列表数据
     * 
     * @param currentUser
     */
    private void QueryChatListData(UserDto currentUser) {
        LogUtil.e("AsyncGetChatDataTask QueryChatListData");
        // Same request fields as the unread upload; only the endpoint differs.
        HashMap<String, String> map2 = new LinkedHashMap<String, String>();
        map2.put("device_type", "Android");
        map2.put("device_code", Constant.DEVICE_CODE);
        String secret = MD5.getMD5(Constant.DEVICE_CODE
                + DateUtil.getCurrentTime2() + "YOUR_SECRET_SALT");
        map2.put("secret", secret);
        map2.put("token", currentUser.token);
        String info = HttpUtils.httpPostQuest(
                "http://api.service.example/?s=Chat/get_list", map2);
        if (info != null) {
            List<ChatDto> list = new ArrayList<ChatDto>();
            try {
                JSONObject jo = new JSONObject(info);
                String result = jo.optString("status");
                // Anything other than status "1" leaves the local chat table and its listeners
                // untouched; the error message only goes into a local list.
                if ("1".equals(result)) {
                    // 用户对商家的问诊列表
                    JSONArray workerJa = jo.optJSONArray("accountChatList");
                    if (workerJa != null) {
                        for (int i = 0; i < workerJa.length(); i++) {
                            // getJSONObject throws if an element is not an object. That aborts the
                            // whole parse before saveChatData, so the stored chats stay as they
                            // were.
                            JSONObject dateJo = workerJa.getJSONObject(i);
                            ChatDto dateItem = new ChatDto();
                            dateItem.ownerHxId = dateJo.optString("owner_hx_id");
                            dateItem.ownerLocalId = dateJo
                                    .optString("owner_local_id");
                            dateItem.ownerNickname = dateJo
                                    .optString("owner_nickname");
                            dateItem.ownerUsericon = dateJo
                                    .optString("owner_usericon");
                            dateItem.toHxId = dateJo.optString("to_hx_id");
                            dateItem.toLocalId = dateJo.optString("to_local_id");
                            dateItem.toNickname = dateJo.optString("to_nickname");
                            dateItem.toUsericon = dateJo.optString("to_usericon");
                            dateItem.unread = dateJo.optString("unread");
                            dateItem.updated = dateJo.optString("updated");
                            dateItem.content = dateJo.optString("content");
                            dateItem.chatType = String.valueOf(0);
                            dateItem.result = result;
                            list.add(dateItem);
                        }
                    }
                    // 商家自己的问诊列表
                    JSONArray accountJa = jo.optJSONArray("workerChatList");
                    if (accountJa != null) {
                        for (int i = 0; i < accountJa.length(); i++) {
                            JSONObject dateJo = accountJa.getJSONObject(i);
                            ChatDto dateItem = new ChatDto();
                            dateItem.ownerHxId = dateJo.optString("owner_hx_id");
                            dateItem.ownerLocalId = dateJo
                                    .optString("owner_local_id");
                            dateItem.ownerNickname = dateJo
                                    .optString("owner_nickname");
                            dateItem.ownerUsericon = dateJo
                                    .optString("owner_usericon");
                            dateItem.toHxId = dateJo.optString("to_hx_id");
                            dateItem.toLocalId = dateJo.optString("to_local_id");
                            dateItem.toNickname = dateJo.optString("to_nickname");
                            dateItem.toUsericon = dateJo.optString("to_usericon");
                            dateItem.unread = dateJo.optString("unread");
                            dateItem.updated = dateJo.optString("updated");
                            dateItem.content = dateJo.optString("content");
                            dateItem.chatType = String.valueOf(1);
                            dateItem.result = result;
                            list.add(dateItem);
                        }
                    }
                    // Runs only after both arrays have parsed, so a partial list is never saved.
                    saveChatData(list);
                    LogUtil.e("AsyncGetChatDataTask 通知更新会话listView  --->");
                    // Listeners are notified only after the table has been rewritten, so a reload
                    // reads the new rows.
                    Intent broadcastIntent = new Intent(
                            "action_chat_changed");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                            broadcastIntent);
                } else {
                    ChatDto dateItem = new ChatDto();
                    dateItem.result = result;
                    dateItem.message = jo.optString("errmsg");
                    list.add(dateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every stored chat before inserting, so the table mirrors exactly the last successful
     * fetch. A null list just empties the table, and an empty list leaves it empty.
     */
    private void saveChatData(List<ChatDto> li) {
        DbSqliteService.getInstance().deleteAllChatInfo();
        if (li != null) {
            DbSqliteService.getInstance().insertChatList(li);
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
     * 从数据库获取会话的未读数
     * 
     * @return 返回ChatDto的List
     */
    private List<ChatDto> getChatReadList() {
        return DbSqliteService.getInstance().selectAllChatReadList();
    }

    /**
     * 会话列表发回未读数后清除数据库中的未读数
     */
    private void clearChatRead() {
        DbSqliteService.getInstance().deleteAllChatReadInfo();
    }

    /**
     * 获取发送的数据
     * 
     * @return String
     */
    private String getReadJson(List<ChatDto> list) {
        // Each record becomes an object with to_hx_id and count. For example, records for ids a
        // and b with unread "3" and "1" give
        // [{"to_hx_id":"a","count":"3"},{"to_hx_id":"b","count":"1"}].
        JSONArray sendJa = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject sendJo = new JSONObject();
                sendJo.put("to_hx_id", list.get(i).toHxId);
                sendJo.put("count", list.get(i).unread);
                sendJa.put(i, sendJo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // An empty array becomes null, which tells sendReadCount to skip the upload.
        if (sendJa.length() > 0) {
            return sendJa.toString();
        } else {
            return null;
        }
    }

    /**
     * Callback shape for a chat sync result: onSuccess after data arrives, or error with a code
     * and message.
     */
    public interface chatDataCallback {

        // 成功返回数据后调用
        public void onSuccess();

        // 联网失败等问题 回掉的错误
        public void error(int code, String message);
    }

}
