/*
 * Reloads the current user's profile from the server in the background. When the reply carries a
 * uid, it stores that uid as the current user and saves the profile. It then vibrates and plays a
 * tone, posts a visible notification that opens UserRegister03Activity, and sends the local
 * broadcast action_check_changed. The alert fires whenever a uid comes back; the code does not
 * compare check_status with the stored value. Nothing is returned to the caller.
 */
package com.garletor.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.garletor.YXHApplication;
import com.garletor.activity.UserRegister03Activity;
import com.garletor.dto.UserDto;
import com.garletor.easemob.DemoHelper;
import com.garletor.service.DbSqliteService;
import com.garletor.util.Constant;
import com.garletor.util.DateUtil;
import com.garletor.util.HttpUtils;
import com.garletor.util.LogUtil;
import com.garletor.util.MD5;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncPushCheckTask extends AsyncTask<String, String, String> {

    /**
     * Application context taken once in the constructor; it is used to build the notification
     * intent and to reach the LocalBroadcastManager.
     */
    private Context mContext;

    public AsyncPushCheckTask() {
        super();
        this.mContext = YXHApplication.getContext();
    }

    @Override
    protected String doInBackground(String... params) {
        LogUtil.e("AsyncGetCheckTask -- >doInBackground ");
        UserDto currentUser = getCurrentUser();
        // getCurrentUser yields null when the stored uid is "0", and then no request is made.
        if (currentUser != null) {
            UserDto user = getUserInfo(currentUser);
            // getUserInfo returns an empty, non-null UserDto when status is "1" but arrUserinfo is
            // missing. The uid check, not the null check, is what keeps that case out.
            if (user != null && !TextUtils.isEmpty(user.uid)) {
                // 将返回来的数据更新到当前账号上
                DbSqliteService.getInstance().modifyConfigItem("uid", user.uid);
                DbSqliteService.getInstance().insertUserInfo(user);
                // 语音提示
                DemoHelper.getInstance().getNotifier()
                        .viberateAndPlayTone(null);
                // Intent通可见通知跳转Intent
                Intent it = new Intent(mContext, UserRegister03Activity.class);
                // 可见通知
                DemoHelper.getInstance().getNotifier()
                        .sendMyNotification("您的认证状态发生改变", it);
                // 本地广播通知
                Intent broadcastIntent = new Intent(
                        "action_check_changed");
                // The broadcast goes out last, after the stored profile has been updated, so
                // listeners that reload see the new data.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(
                        broadcastIntent);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * 获取用户信息
     * 
     * @param currentUser
     * @return UserDto
     */
    private UserDto getUserInfo(UserDto currentUser) {
        LogUtil.e("AsyncGetUserInfoTask   --> getUserInfo");
        // Stays null unless status is "1". A network failure or malformed JSON also returns null.
        UserDto dto = null;
        HashMap<String, String> map = new LinkedHashMap<>();
        map.put("device_type", "Android");
        map.put("device_code", Constant.DEVICE_CODE);
        String secret = MD5.getMD5(Constant.DEVICE_CODE
                + DateUtil.getCurrentTime2() + "YOUR_SECRET_SALT");
        map.put("secret", secret);
        map.put("token", currentUser.token);
        String info = HttpUtils.httpPostQuest(
                "http://api.service.example/?s=Accounts/get_info", map);
        if (info != null) {
            JSONObject jo;
            try {
                jo = new JSONObject(info);
                if ("1".equals(jo.optString("status"))) {
                    dto = new UserDto();
                    // With status "1" but no arrUserinfo object, the empty dto is still returned.
                    JSONObject data = jo.optJSONObject("arrUserinfo");
                    if (data != null) {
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
                        // The server keys hxId and hxPwd are stored in hxName and hxPwd.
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
                        // fee is parsed as a float and truncated to a whole-number string, so
                        // "12.80" becomes "12". An empty or unparsable value leaves switchPicPrice
                        // unset while the rest of the profile still fills.
                        String switchPicPrice = data.optString("fee");
                        if (!TextUtils.isEmpty(switchPicPrice)) {
                            try {
                                dto.switchPicPrice = String.valueOf(Float.valueOf(
                                        switchPicPrice).intValue());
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
            LogUtil.e("AsyncGetUserInfoTask   --> getUserInfo 联网失败");
        }
        return dto;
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
     * Callback shape with onSuccess for returned data and error with a code and message.
     */
    public interface chatDataCallback {

        // 成功返回数据后调用
        public void onSuccess();

        // 联网失败等问题 回掉的错误
        public void error(int code, String message);
    }

}
