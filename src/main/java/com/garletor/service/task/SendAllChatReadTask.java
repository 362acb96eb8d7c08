/*
 * Reports unread chat counts to the server in one request on a background thread. doInBackground
 * requires a current user; sendReadCount then turns the list given to the constructor into a JSON
 * array through getReadJson and posts it as diffData. The reply is only logged.
 */
package com.garletor.service.task;

import android.os.AsyncTask;

import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.ChatInfo;
import com.garletor.entity.UserInfo;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送聊天未读数
 *
 */
public class SendAllChatReadTask extends AsyncTask<String, String, String> {
    private List<ChatInfo> list;

    public SendAllChatReadTask(List<ChatInfo> list) {
        this.list = list;
    }

    @Override
    protected String doInBackground(String... params) {
        UserInfo user = YXHApplication.getCurrentUser();
        if (user == null) {
            return null;
        }

        sendReadCount(user);

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    public interface chatDataCallback {
        void onSuccess();

        void error(int errorCode, String msg);
    }

    /**
     * 发送未读数 数据到服务器
     */
    private void sendReadCount(UserInfo user) {
        LogUtil.e("SendAllChatReadTask sendReadCount -->"+list.size());
        String diffData = null;
        // An empty list sends nothing, as does a list whose JSON array stays empty.
        if(list.size() == 0){
            diffData = null;
        }else{
            diffData = getReadJson(list);
        }

        if(diffData != null){
            HashMap<String, String> map = YXHApplication.getDataMap();
            map.put("diffData",diffData);

            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Chat/readCountDiff", map);
            if (info != null) {
                try {
                    JSONObject jo = new JSONObject(info);
                    String result = jo.optString("status");
                    if ("1".equals(result)) {

                        LogUtil.e("SendAllChatReadTask 发送未读数成功!");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.e("SendAllChatReadTask 发送未读数失败 -->"
                        +  "联网失败");
            }
        }



    }

    /**
     * 获取发送聊天 未读数 Json
     */
    private String getReadJson(List<ChatInfo> list) {
        // Each ChatInfo becomes one object at the same index, holding its toHxId as to_hx_id and
        // its unread as count, so two chats give a two-element array.
        JSONArray sendJa = new JSONArray();
        try {
            for(int i = 0; i< list.size(); i++){
                JSONObject sendJo = new JSONObject();
                sendJo.put("to_hx_id", list.get(i).toHxId);
                sendJo.put("count", list.get(i).unread);
                sendJa.put(i, sendJo);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Returning null rather than "[]" for no entries lets sendReadCount skip the request.
        return sendJa.length()>0? sendJa.toString():null;
    }
}
