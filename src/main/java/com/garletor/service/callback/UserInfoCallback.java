/*
 * Parses the user-info HTTP reply into a UserInfo and logs the outcome. parseNetworkResponse
 * builds the object from the JSON body and returns it, and onResponse only logs that object while
 * onError only logs the exception. The before, after and progress hooks only defer to the base
 * class.
 */
package com.garletor.service.callback;

import com.alibaba.fastjson.JSON;
import com.misarex.callback.HttpCallback;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.UserInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class UserInfoCallback extends HttpCallback<UserInfo> {

    @Override
    public void onBefore(Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();
    }

    @Override
    public void inProgress(float progress) {
        super.inProgress(progress);
    }

    @Override
    public void onResponse(UserInfo response) {
        LogUtil.e("response -->" + response);

    }

    @Override
    public void onError(Call call, Exception e) {
        LogUtil.e("onError -->" + e.toString());
    }

    /**
     * Runs before onResponse. Any exception here is printed and passed on as an IOException.
     */
    @Override
    public UserInfo parseNetworkResponse(Response response) throws IOException {
        JSONObject jo = null;
        UserInfo userInfo = null;
        try {
            // The whole body is read into one string here, and an OkHttp response body can be read
            // only once.
            jo = new JSONObject(response.body().string());
            String result = jo.optString("status");
            // Only status "1" carries user data, under arrUserinfo; any other status yields an
            // empty UserInfo so the caller can still read the status.
            if ("1".equals(result)) {
                String arrUserinfo = jo.optString("arrUserinfo");
                userInfo = JSON.parseObject(arrUserinfo, UserInfo.class);
            }else{
                userInfo = new UserInfo();
            }
            // Status is copied in both branches, so even the empty object reports the server's
            // status.
            userInfo.setStatus(jo.optString("status"));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }
        return userInfo;
    }
}
