/*
 * Turns a pushed chat message about activity on the user's posts into a stored, unread MessageInfo
 * and alerts the user. doInBackground reads the sender, post and type attributes and drops the
 * message when the sender id, post id or type is empty. Otherwise it saves the message, plays a
 * tone, shows a notification that opens AboutMeMessageActivity and broadcasts
 * action_dynamic_changed.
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
import com.garletor.activity.AboutMeMessageActivity;
import com.garletor.common.easemob.DemoHelper;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.MessageInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

public class PushDynamicTask extends AsyncTask<String, String, String> {
    private EMMessage message;
    private Context mContext = YXHApplication.getContext();

    public PushDynamicTask(EMMessage message) {
        this.message = message;
    }

    @Override
    protected String doInBackground(String... params) {
        UserInfo currentUserInfo = YXHApplication.getCurrentUser();
        if (currentUserInfo == null) {
            return null;
        }

        MessageInfo item = new MessageInfo();
        // Reads stop at the first attribute that throws; date is read last, after state, so any
        // earlier failure leaves it null and the catch fills it in.
        try {
            item.fromUid = message.getStringAttribute("id"); //uid
            item.fromHeadphoto = message.getStringAttribute("headphoto");
            item.fromNickname = message.getStringAttribute("nickname");
            item.title = message.getStringAttribute("title");
            item.toArticleId = message.getStringAttribute("post_id");
            item.toArticleContent = message.getStringAttribute("post_content");
            item.toArticleUrl = message.getStringAttribute("post_img");
            item.msgType = message.getStringAttribute("type");
            item.state = "0";//未读
            item.date = message.getStringAttribute("time");
        } catch (EaseMobException e) {
            // The fallback date is the current time in epoch milliseconds as a string.
            if (item.date == null) {
                item.date = String.valueOf(System.currentTimeMillis());
            }
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(item.fromUid)
                || TextUtils.isEmpty(item.toArticleId)
                || TextUtils.isEmpty(item.msgType)) {

            LogUtil.e("推送  赞类型数据出错-->");
            return null;
        }

        LogUtil.e("save item -->"  + item);

        //保存到DB
        DbService.getInstance().saveMessageInfo(item);

        //提示音
        DemoHelper.getInstance().getNotifier().viberateAndPlayTone(null);

        //系统通知栏提示
        Intent it = new Intent(mContext, AboutMeMessageActivity.class);
        // The generic text stays when the nickname is empty or the type is not 2, 3 or 4; with
        // nickname "A" and type "3" the text becomes "A关注了你，快去看看吧。".
        String notiContent = "您有一条新的动态消息";
        if(!TextUtils.isEmpty(item.fromNickname)){
            if("2".equals(item.msgType)){//赞
                notiContent = item.fromNickname + "赞了你，快去看看吧。";

            }else if("3".equals(item.msgType)){//关注
                notiContent = item.fromNickname  + "关注了你，快去看看吧。";

            }else if("4".equals(item.msgType)){//评论
                notiContent = item.fromNickname +"评论了你，快去看看吧。";
            }
        }

        DemoHelper.getInstance().getNotifier().sendMyNotification(notiContent, it);

        // A local broadcast reaches only receivers registered inside this app's process.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_dynamic_changed"));

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }


}
