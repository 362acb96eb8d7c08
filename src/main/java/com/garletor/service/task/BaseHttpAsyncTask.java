/*
 * Base for background POST requests whose JSON reply becomes a BaseInfo subtype. doInBackground
 * takes the application's parameter map, lets the HttpCallBack add its entries and path, posts,
 * records token state through DataService and hands the JSON to the subclass's parseData.
 * onPostExecute, on the UI thread, then separates a failed connection from a server error and
 * calls onSuccess or onError.
 */
package com.garletor.service.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DataService;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 异步访问服务器基类
 */
public abstract class BaseHttpAsyncTask<T extends BaseInfo> extends AsyncTask<String, String, T> {
    protected HttpCallBack<T> httpCallBack;
    private UserInfo mUser;
    /**
     * Raw reply written on the background thread and read in onPostExecute; AsyncTask makes that
     * hand-off visible across the two threads.
     */
    private String info;

    /**
     * @param httpCallBack 回调
     */
    public BaseHttpAsyncTask(HttpCallBack<T> httpCallBack) {
        this.httpCallBack = httpCallBack;
    }

    @Override
    protected T doInBackground(String... params) {
        T result = null;
        mUser = YXHApplication.getCurrentUser();
        //封装用户数据
        LinkedHashMap<String, String> map = YXHApplication.getDataMap();
        //获取该类对应接口的参数
        map = httpCallBack.getParams(map);
        LogUtil.e("BaseHttpAsyncTask:\n" + map);
        // getParams has already run here on the background thread, so implementations must not
        // touch views; the URL is the server path followed by getProtocol().
        info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + httpCallBack.getProtocol(), map);
        if (!TextUtils.isEmpty(info)) {
            try {
                // Token state is recorded before parsing, so it is updated even when parseData
                // later throws.
                JSONObject jo = new JSONObject(info);
                //验证响应消息记录token
                DataService.setTokenOut(jo);
                //解析消息
                result = parseData(jo);

            } catch (Exception e) {
                // Any parse failure is swallowed and result stays null, which onPostExecute
                // reports as the generic network error.
                LogUtil.e(e.getMessage());
                e.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(T obj) {
        super.onPostExecute(obj);
        if (!TextUtils.isEmpty(info) && obj != null) {
            // Subclasses must copy status in parseData; e.g.
            // {"status":"0","errcode":"12","errmsg":"x"} parsed by GetBaseInfoTask leads to
            // onError("12", "x").
            if ("1".equals(obj.getStatus())) {
                httpCallBack.onSuccess(obj);
            } else {
                httpCallBack.onError(obj.getErrCode(), obj.getErrmsg());
            }
        } else {
            // Reached when the request returned nothing or parsing gave null; the code "000" marks
            // this client-side failure.
            httpCallBack.onError("000", "您的网络好像不太给力，请稍后重试！");
        }
    }

    /**
     * json 解析
     *
     * @param jo
     */
    protected abstract T parseData(JSONObject jo);

    /**
     * 回调方法
     *
     * @param <T>
     */
    public interface HttpCallBack<T extends BaseInfo> {

        /**
         * 返回接口路径
         *
         * @return
         */
        String getProtocol();

        /**
         * 封装参数对象
         *
         * @param map
         * @return
         */
        LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> map);

        /**
         * 成功回调
         */
        void onSuccess(T resultDto);

        /**
         * 失败回调
         *
         * @param code
         * @param msg
         */
        void onError(String code, String msg);
    }

}
