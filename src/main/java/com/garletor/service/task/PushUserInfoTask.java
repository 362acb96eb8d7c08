/*
 * Refreshes the current user's profile from the server after a push and, when a profile with an id
 * comes back, makes it the stored user. doInBackground calls getUserInfo, which posts the shared
 * data map to the account info endpoint and maps arrUserinfo onto a new UserInfo. It then writes
 * the uid config item, saves the user, plays a tone, posts a notification opening
 * UserRegister03Activity and broadcasts action_check_changed. Nothing happens when there is no
 * current user or the fetch fails.
 */
package com.garletor.service.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.activity.UserRegister03Activity;
import com.garletor.common.easemob.DemoHelper;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUserInfoTask extends AsyncTask<String, String, String> {
    private Context mContext = YXHApplication.getContext();

    public PushUserInfoTask() {

    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.e("PushUserInfoTask -- >doInBackground ");

        // The current user is only checked for presence here; getUserInfo does not read the passed
        // user, and the request carries only YXHApplication.getDataMap's entries.
        UserInfo currentUserInfo = YXHApplication.getCurrentUser();
        if (currentUserInfo == null) {
            return null;
        }

        UserInfo user = getUserInfo(currentUserInfo);

        // TextUtils.isEmpty is true for null or an empty string, so a profile whose id is null or
        // blank is dropped without saving or notifying.
        if (user != null && !TextUtils.isEmpty(user.uid)) {

            // Stores the server id in the config table alongside the saved user record.
            DbService.getInstance().modifyConfigItem("uid", user.uid);
            DbService.getInstance().insertUserInfo(user);

            //发送提示信息
            DemoHelper.getInstance().getNotifier().viberateAndPlayTone(null);

            //显示系统通知
            Intent it = new Intent(mContext, UserRegister03Activity.class);
            DemoHelper.getInstance().getNotifier().sendMyNotification("您的认证状态发生改变", it);

            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("action_check_changed"));
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * Callback shape with a success signal and an error carrying a code and a message.
     */
    public interface chatDataCallback {
        void onSuccess();

        void error(int errorCode, String msg);
    }


    /**
     * 获取用户信息
     */
    private UserInfo getUserInfo(UserInfo user) {
        LogUtil.e("GetUserInfoTask   --> getUserInfo");
        UserInfo dto = null;

        HashMap<String, String> map = YXHApplication.getDataMap();
        // The request body is exactly the map from YXHApplication.getDataMap, with no keys added.
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/get_info", map);
        if (info != null) {
            try {
                JSONObject jo = new JSONObject(info);
                if ("1".equals(jo.optString("status"))) {
                    dto = new UserInfo();
                    JSONObject data = jo.optJSONObject("arrUserinfo");
                    if (data != null) {
                        // Every field uses optString, so a key the server omits becomes an empty
                        // string rather than an error.
                        dto.uid = data.optString("id");
                        dto.token = data.optString("token");
                        dto.nickname = data.optString("nickname");
                        dto.userSex = data.optString("sex");
                        dto.phoneNumber = data.optString("mobile");
                        dto.userPic = data.optString("headphoto");
                        dto.province = data.optString("province");
                        dto.city = data.optString("city");
                        dto.area = data.optString("area");
                        dto.userQrCode = data.optString("user2dcode");
                        dto.issetFullInfo = data.optString("issetFullInfo");
                        dto.token_validity = data.optString("token_validity");


                        dto.hospitalId = data.optString("hospital");
                        dto.officeId = data.optString("office");
                        dto.officetel = data.optString("officetel");
                        dto.levelId = data.optString("level");
                        dto.hxName = data.optString("hxId");
                        dto.hxPwd = data.optString("hxPwd");
                        dto.realName = data.optString("realname");

                        dto.hospitalName = data.optString("hospitalName");
                        dto.officeName = data.optString("officeName");
                        dto.levelName = data.optString("levelName");

                        dto.adv = data.optString("beGoodAt");
                        dto.intro = data.optString("intro");

                        dto.checkState = data.optString("check_status");
                        dto.job = data.optString("job");
                        dto.password = data.optString("password");
                        dto.switchPic = data.optString("is_service");
                        String switchPicPrice = data.optString("fee");
                        if (!TextUtils.isEmpty(switchPicPrice)) {

                            // fee is truncated to a whole number, e.g. "12.8" becomes "12". An
                            // empty fee or one that does not parse as a float leaves switchPicPrice unset.
                            try {
                                dto.switchPicPrice = String.valueOf(Float.valueOf(switchPicPrice).intValue());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                        }
                        dto.age = data.optString("age");

                        dto.fansNum = data.optString("fansNum");
                        dto.attentionNum = data.optString("attentionNum");
                        dto.signDayNum = data.optString("signDayNum");
                        dto.hasTodaySign = data.optString("hasTodaySign");
                        dto.accountNum = data.optString("accountNum");

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Logged when httpPostQuest returns null, which the code treats as a network failure.
            LogUtil.e("GetUserInfoTask   --> getUserInfo 联网失败");
        }

        return dto;
    }
}
