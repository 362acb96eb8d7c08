/*
 * Synchronises chat sessions with the server for the logged-in user. doInBackground first uploads
 * the unread counts stored locally, clearing them only when the server accepts them, then
 * downloads the full session list, replaces every stored session with it and announces the change
 * by local broadcast. Both requests run on the task's background thread with the application's
 * parameter map, and nothing is returned to onPostExecute.
 */
package com.garletor.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;

import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.ChatInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全同步时,请求新 无回话 单独检索会话列表
 */
public class GetChatListTask extends AsyncTask<String, String, String> {

    /**
     * Application-wide context captured when the task is created, used only to reach
     * LocalBroadcastManager.
     */
    private Context mContext = YXHApplication.getContext();

    @Override
    protected String doInBackground(String... params) {
        //查找当前登录用户
        UserInfo user = YXHApplication.getCurrentUser();
        // With no logged-in user neither request is sent and no local data changes.
        if (user != null) {
            /*******************1 先发送查询会话的未读数********************/
            List<ChatInfo> list = getChatReadList();
            // The upload is skipped when there are no local unread records, and it runs before the
            // list query, so the list is fetched after the server has received these counts.
            if (list.size() > 0) {
                sendReadCount(user, list);
            }
            /*******************2 查询会话列表********************/
            queryChatListData(user);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * 发送未读数据
     *
     * @param user     当前用户
     * @param chatList 本地发送未读数据
     */
    private void sendReadCount(UserInfo user, List<ChatInfo> chatList) {
        LogUtil.e("AsyncGetChatDataTask sendReadCount");
        String info;
        // null here means no record could be serialised, which is logged below instead of posting.
        String diffData = getReadJson(chatList);
        if (diffData != null) {
            //封装用户数据
            HashMap<String, String> map = YXHApplication.getDataMap();
            // The counts travel as one JSON string field, e.g. two records give
            // [{"to_hx_id":"a","count":"3"},{"to_hx_id":"b","count":"1"}].
            map.put("diffData", diffData);
            info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Chat/readCountDiff", map);
            if (info != null) {
                try {
                    JSONObject jo = new JSONObject(info);
                    String result = jo.optString("status");
                    // Local records are deleted only after status "1"; on any other status, a
                    // network failure or a parse error they stay and are sent again on the next
                    // run.
                    if ("1".equals(result)) {
                        // 清空本地未读
                        clearChatRead();
                        LogUtil.e(" AsyncGetChatDataTask 发送未读数成功!");
                    } else {
                        LogUtil.e("AsyncGetChatDataTask 发送未读数失败 -->" + jo.optString("errmsg"));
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
     * 拿到返回的数据集合,进行基础的解析. 存入数据库
     *
     * @param user
     */
    private void queryChatListData(UserInfo user) {
        LogUtil.e("AsyncGetChatDataTask QueryChatListData");
        String info;
        //封装用户数据
        HashMap<String, String> map = YXHApplication.getDataMap();
        info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Chat/get_list", map);
        if (info != null) {
            // Sessions from both server arrays are collected here before anything is written to
            // the database.
            List<ChatInfo> list = new ArrayList<>();
            try {
                JSONObject jo = new JSONObject(info);
                String result = jo.optString("status");
                if ("1".equals(result)) {
                    //处理 客户列表
                    JSONArray workerJa = jo.optJSONArray("accountChatList");
                    if (workerJa != null) {
                        for (int i = 0; i < workerJa.length(); i++) {
                            // getJSONObject throws for a non-object entry; the catch below then
                            // skips the save and the broadcast, so the stored sessions stay as
                            // they were.
                            JSONObject dateJo = workerJa.getJSONObject(i);
                            ChatInfo dateItem = new ChatInfo();
                            dateItem.ownerHxId = dateJo.optString("owner_hx_id");
                            dateItem.ownerLocalId = dateJo.optString("owner_local_id");
                            dateItem.ownerNickname = dateJo.optString("owner_nickname");
                            dateItem.ownerUsericon = dateJo.optString("owner_usericon");
                            dateItem.toHxId = dateJo.optString("to_hx_id");
                            dateItem.toLocalId = dateJo.optString("to_local_id");
                            dateItem.toNickname = dateJo.optString("to_nickname");
                            dateItem.toUsericon = dateJo.optString("to_usericon");
                            dateItem.unread = dateJo.optString("unread");
                            dateItem.updated = dateJo.optString("updated");
                            dateItem.content = dateJo.optString("content");
                            //更改客户对应的类型为 0
                            dateItem.chatType = String.valueOf(0);
                            // Each session carries the reply's status, which is always "1" on this
                            // path.
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    }
                    //处理 业务员列表
                    JSONArray accountJa = jo.optJSONArray("workerChatList");
                    if (accountJa != null) {
                        for (int i = 0; i < accountJa.length(); i++) {
                            JSONObject dateJo = accountJa.getJSONObject(i);
                            ChatInfo dateItem = new ChatInfo();
                            dateItem.ownerHxId = dateJo.optString("owner_hx_id");
                            dateItem.ownerLocalId = dateJo.optString("owner_local_id");
                            dateItem.ownerNickname = dateJo.optString("owner_nickname");
                            dateItem.ownerUsericon = dateJo.optString("owner_usericon");
                            dateItem.toHxId = dateJo.optString("to_hx_id");
                            dateItem.toLocalId = dateJo.optString("to_local_id");
                            dateItem.toNickname = dateJo.optString("to_nickname");
                            dateItem.toUsericon = dateJo.optString("to_usericon");
                            dateItem.unread = dateJo.optString("unread");
                            dateItem.updated = dateJo.optString("updated");
                            dateItem.content = dateJo.optString("content");
                            //更改业务员 对应的类型为 1
                            dateItem.chatType = String.valueOf(1);
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    }
                    //先清空本地所有会话,再去添加
                    saveChatData(list);
                    //发起 广播,通知 会话列表刷新会话数据
                    LogUtil.e("AsyncGetChatDataTask 通知更新会话listView  --->");
                    // Reached after the database rewrite even when both arrays are missing, in
                    // which case the stored sessions were cleared and none added; listeners of
                    // "action_chat_changed" then reload from the rewritten store.
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_chat_changed"));
                } else {
                    //解析返回的status , errmsg
                    ChatInfo dateItem = new ChatInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 保存 更新的存入本地
     *
     * @param chatList
     */
    private void saveChatData(List<ChatInfo> chatList) {
        //删除本地所有的chat数据
        DbService.getInstance().deleteAllChatInfo();
        // The delete above runs first in every case, so afterwards only the sessions passed in are
        // inserted, and a null list leaves the store empty.
        if (chatList != null) {
            DbService.getInstance().insertChatList(chatList);
        }
    }


    /**
     * 拿到本地未同步到服务器的数据
     *
     * @return
     */
    private List<ChatInfo> getChatReadList() {
        // Reads the locally recorded unread counts that are still to be uploaded.
        return DbService.getInstance().selectAllChatReadList();
    }

    /**
     * 干掉本地缓存的会话
     */
    private void clearChatRead() {
        // Called only after the server has answered the upload with status "1".
        DbService.getInstance().deleteAllChatReadInfo();
    }

    /**
     * 封装成 json 格式
     *
     * @param list
     * @return
     */
    private String getReadJson(List<ChatInfo> list) {
        JSONArray sendJa = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                // Each record becomes {"to_hx_id": toHxId, "count": unread}, placed at the same
                // index as in the list.
                JSONObject sendJo = new JSONObject();
                sendJo.put("to_hx_id", list.get(i).toHxId);
                sendJo.put("count", list.get(i).unread);
                sendJa.put(i, sendJo);
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, so only entries before the failing one are kept.
            e.printStackTrace();
        }
        // An empty array yields null, which sendReadCount treats as an upload error instead of
        // posting.
        if (sendJa.length() > 0) {
            return sendJa.toString();
        }
        return null;
    }


    /**
     * Success and failure callback pair with an int error code, unlike the String code used by
     * BaseHttpAsyncTask.HttpCallBack.
     */
    public interface chatDataCallback {
        /**
         * 成功回调
         */
        void onSuccess();

        /**
         * 失败回调
         *
         * @param code
         * @param msg
         */
        void error(int code, String msg);
    }

}
