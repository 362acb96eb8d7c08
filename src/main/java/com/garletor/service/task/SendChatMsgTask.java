/*
 * Uploads one chat message for the current user on a background thread and, when the server
 * accepts it, updates the stored conversation preview. SendChatInfo puts text into the form fields
 * and an image or voice value into the file map, then posts both to AppConfig.CHAT_SEND_URL. On
 * status "1" it hands updateChatContent a preview string. Its UserInfo result carries only status
 * and errmsg.
 */
package com.garletor.service.task;

import android.content.Context;
import android.os.AsyncTask;

import com.garletor.AppConfig;
import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.ChatMessageInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送聊天信息
 */
public class SendChatMsgTask extends AsyncTask<String, String, String> {
    private ChatMessageInfo chatMsg;
    private Context mContext = YXHApplication.getContext();


    public SendChatMsgTask(ChatMessageInfo chatMsg) {
        this.chatMsg = chatMsg;

    }

    @Override
    protected String doInBackground(String... params) {
        UserInfo user = YXHApplication.getCurrentUser();
        if (user == null) {
            return null;
        }

        SendChatInfo(user, chatMsg);

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * 聊天信息发送到服务器
     */
    private UserInfo SendChatInfo(UserInfo user, ChatMessageInfo chatMsg) {
        LogUtil.e("SendChatMsgTask SendChatInfo");
        Map<String, String> files = new LinkedHashMap<String, String>();
        Map<String, String> contents = new LinkedHashMap<String, String>();

        contents = YXHApplication.getDataMap();
        contents.put("to_hx_id", chatMsg.toHxId);
        // msgType 0 is text, 1 is image and 2 is voice; any other value sends only the shared
        // fields and to_hx_id.
        if(chatMsg.msgType == 0){
            contents.put("text", chatMsg.msgContent);
        }else if(chatMsg.msgType == 1){
            files.put("image", chatMsg.msgContent);
        }else if(chatMsg.msgType == 2){
            files.put("voice", chatMsg.msgContent);
        }else{
            LogUtil.e("未知类型");
        }

        UserInfo reslutDto = new UserInfo();

        String info = HttpUtils.upLoadFormFile2(AppConfig.CHAT_SEND_URL, files, contents);
        if (info != null) {
            try {
                JSONObject jo = new JSONObject(info);
                // getString throws when status is absent, so the catch leaves the result without a
                // status and no preview is written.
                reslutDto.setStatus(jo.getString("status"));
                reslutDto.setErrmsg(jo.optString("errmsg"));
                if ("1".equals(reslutDto.getStatus())) {

                    //发送聊天信息成功  更新聊天最近内容 0 时间
                    String content;
                    // Media messages get a fixed placeholder as their preview rather than their
                    // content, which here is the file value.
                    if(chatMsg.msgType == 0){
                        content = chatMsg.msgContent;
                    }else if(chatMsg.msgType == 1){
                        content = "[图片消息]";
                    }else if(chatMsg.msgType == 2){
                        content = "[语音消息]";
                    }else{
                        content = "未知";
                    }

                    updateChatContent(content);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null response is reported as status "0" with the app's no-network text.
            reslutDto.setStatus("0");
            reslutDto.setErrmsg(mContext.getResources().getString(R.string.http_no_net_tip));
        }

        return reslutDto;
    }

    /**
     * 更新聊天内容
     */
    private void updateChatContent(String content){

        // The conversation is looked up by the recipient's toHxId.
        DbService.getInstance().updateChatInfo(chatMsg.toHxId, content, 0);
    }
}
