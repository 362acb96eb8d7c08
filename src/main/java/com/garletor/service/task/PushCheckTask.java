/*
 * Handles a pushed chat message that reports a change in the current user's verification status.
 * doInBackground copies the message's attributes into a MessageInfo and saves it. When
 * check_status is present, it then stores that value on the current user, plays a tone, posts a
 * notification leading to UserRegister03Activity and broadcasts action_check_changed.
 */
package com.garletor.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.garletor.YXHApplication;
import com.garletor.activity.UserRegister03Activity;
import com.garletor.common.easemob.DemoHelper;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.MessageInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

public class PushCheckTask extends AsyncTask<String, String, String> {
    private EMMessage message;
    private Context mContext = YXHApplication.getContext();
    public PushCheckTask(EMMessage message) {
        this.message = message;
    }

    @Override
    protected String doInBackground(String... params) {
        UserInfo currentUserInfo = YXHApplication.getCurrentUser();
        if (currentUserInfo == null) {
            return null;
        }

        MessageInfo item = new MessageInfo();
        String check = "";

        // Attributes are read in order, so if one read throws, the later ones are skipped: a
        // failure on title, for instance, leaves msgType, date, check and state unset.
        try {
            item.fromUid = message.getStringAttribute("id"); //uid
            item.fromHeadphoto = message.getStringAttribute("headphoto");
            item.fromNickname = message.getStringAttribute("nickname");
            item.title = message.getStringAttribute("title");
            item.msgType = message.getStringAttribute("type");
            item.date = message.getStringAttribute("time");

            check = message.getStringAttribute("check_status");

            item.state = "1";
        } catch (EaseMobException e) {
            // A missing time is replaced with the current epoch milliseconds as a string so the
            // saved message still has a date.
            if(item.date == null){
                item.date = String.valueOf(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

        // Without a sender id or a type, nothing is saved or shown.
        if(TextUtils.isEmpty(item.fromUid) || TextUtils.isEmpty(item.msgType)){
            LogUtil.e("服务器推送 认证格式2出错-->");
            return null;
        }

        //保存 PUSH 信息
        DbService.getInstance().saveMessageInfo(item);

        // check keeps its empty initial value when check_status could not be read, so the message
        // is saved but the user record is not updated.
        if(!TextUtils.isEmpty(check)){
            currentUserInfo.checkState = check;
            DbService.getInstance().insertUserInfo(currentUserInfo);

            //发送提示信息
            DemoHelper.getInstance().getNotifier().viberateAndPlayTone(null);

            //显示系统通知
            Intent it = new Intent(mContext, UserRegister03Activity.class);
            DemoHelper.getInstance().getNotifier().sendMyNotification("您的认证状态发生改变", it);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_check_changed"));
        }else{
            LogUtil.e("服务器推送 认证格式1出错-->");
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

}
