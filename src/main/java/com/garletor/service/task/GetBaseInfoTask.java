/*
 * Parses replies that carry only status, errcode and errmsg into a plain BaseInfo; missing keys
 * become empty strings, so an empty status goes down the base task's error path.
 */
package com.garletor.service.task;

import com.garletor.entity.BaseInfo;

import org.json.JSONObject;

/**
 * 获取一些 没有实质数据的 json数据
 */
public class GetBaseInfoTask extends BaseHttpAsyncTask<BaseInfo> {

    public GetBaseInfoTask(HttpCallBack httpCallBack) {
        super(httpCallBack);
    }

    @Override
    protected BaseInfo parseData(JSONObject jo) {
        BaseInfo dto = new BaseInfo();
        dto.setStatus(jo.optString("status"));
        dto.setErrCode(jo.optString("errcode"));
        dto.setErrmsg(jo.optString("errmsg"));
        return dto;
    }
}
