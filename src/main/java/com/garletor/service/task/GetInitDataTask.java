/*
 * Refreshes the logged-in user's profile from the server's initialise endpoint and stores it
 * locally. doInBackground posts the application's parameter map, parses status, versions and
 * arrUserinfo into a new UserInfo through DataService.parseUserInfo, and inserts it into the
 * database only when a uid was parsed. The raw reply, or null without a user, is the task's
 * result.
 */
package com.garletor.service.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.UserInfo;
import com.garletor.service.DataService;
import com.garletor.service.DbService;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 初始化个人数据
 */
public class GetInitDataTask extends AsyncTask<String, String, String> {

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String info = null;
        //查找当前登录用户
        UserInfo user = YXHApplication.getCurrentUser();
        if (user == null) {
            info = null;
        } else {
            try {
                //封装用户数据
                HashMap<String, String> map = YXHApplication.getDataMap();
                info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Main/get_initialize", map);
                LogUtil.e("" + info);

                if (info != null) {
                    //解析
                    JSONObject jo = new JSONObject(info);
                    UserInfo dto = new UserInfo();
                    // getString throws when status is absent; the catch then drops the reply
                    // without storing anything, though info is still returned.
                    dto.setStatus(jo.getString("status"));
                    //判断status
                    if ("1".equals(dto.getStatus())) {
                        //解析版本号
                        dto.versions = jo.optString("versions");
                        JSONObject data = jo.optJSONObject("arrUserinfo");
                        // With status "1" but no arrUserinfo object, nothing is stored and nothing
                        // is logged.
                        if (data != null) {
                            //解析用户信息
                            DataService.parseUserInfo(data, dto);
                            //uid不为空存入数据库
                            if (!TextUtils.isEmpty(dto.uid)) {
                                // Only reached with a non-empty uid, so a profile that parsed
                                // without an id is never inserted.
                                DbService.getInstance().insertUserInfo(dto);
                                LogUtil.e("更新应用初始数据成功");
                            } else {
                                LogUtil.e("更新应用初始数据失败 -->");
                            }
                        }
                    } else {
                        LogUtil.e("更新应用初始数据失败 ,服务错误代码-->" + jo.optString("errmsg"));
                    }
                } else {
                    LogUtil.e("网络链接异常，更新应用初始数据失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The raw reply is returned even when parsing failed, so a non-null result does not mean
        // the profile was saved.
        return info;
    }

}
