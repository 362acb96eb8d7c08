/*
 * Static helpers that send requests through OkHttpUtils to AppConfig's server base path plus an
 * action path, handing the outcome to the given callback. Parameters leave in one of three shapes:
 * a POST whose single form field data holds the whole map as JSON, a multipart POST with one file
 * plus plain form fields, or a GET with the map URL-encoded into the query string. getJsonParams
 * and getUrlParams build those payloads and log them before returning.
 */
package com.garletor.service;

import com.alibaba.fastjson.JSONObject;
import com.misarex.OkHttpUtils;
import com.misarex.builder.PostFormBuilder;
import com.misarex.callback.HttpCallback;
import com.garletor.AppConfig;
import com.garletor.common.util.LogUtil;
import com.garletor.service.callback.SimpleCallback;
import com.garletor.service.callback.UserInfoCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HttpService {


    /**
     * Post方式获取JSON数据
     */
    public static void HttpPostString(String actionPath, LinkedHashMap<String, String> map, HttpCallback callback) {
        OkHttpUtils.getInstance();
        // The map is not sent as separate form fields; it travels as one JSON string under the key
        // data.
        OkHttpUtils.post()//
                .url(AppConfig.getServerPath() + actionPath)//
                .addParams("data", getJsonParams(map))//
                .build()//
                .execute(callback);
    }

    /**
     * Post方式上传文件到服务器
     */
    public static void HttpPostFile(String actionPath, LinkedHashMap<String, String> params, String fileKey, String filePath, SimpleCallback userCallback) {
        File file = new File(filePath);
        // A missing file only logs and returns, so the callback is never invoked and the caller
        // receives no error.
        if (!file.exists()) {
            LogUtil.e("上传文件不存在...");
            return;
        }
        PostFormBuilder builder = OkHttpUtils.post()//
                .url(AppConfig.getServerPath() + actionPath)//
                .addFile(fileKey, file.getName(), file);
        // Null or empty params are skipped, leaving the request with just the file part.
        if (params != null && params.size() > 0)
            builder.params(params);
        builder.build()//
                .execute(userCallback);

    }

    /**
     * GET方式获取JSON数据
     */
    public static void HttpGetString(String actionPath, LinkedHashMap<String, String> map, UserInfoCallback userCallback) {
        OkHttpUtils.getInstance();
        // getUrlParams("get", ...) already starts the query string with "?"
        OkHttpUtils.get()//
                .url(AppConfig.getServerPath() + actionPath + getUrlParams("get", map))//
                .build()//
                .execute(userCallback);
    }

    /**
     * 获取Json格式的请求参数
     */
    public static String getJsonParams(Map<String, String> paramValues) {
        String params = JSONObject.toJSON(paramValues).toString();
        LogUtil.e("params -->" + params);
        return params;
    }

    /**
     * 请求服务器数据，参数拼接
     *
     * @param method      请求方式(get、post)
     */
    public static String getUrlParams(String method, Map<String, String> paramValues) {
        String params = "";
        Set<String> key = paramValues.keySet();
        Iterator<String> it;
        String beginLetter = "";
        if (method.equalsIgnoreCase("get")) {
            beginLetter = "?";
        }
        // Example: {a=1, b=x y} with get gives ?a=1&b=x+y, and with any other method a=1&b=x+y.
        // Pairs follow the map's iteration order, which a LinkedHashMap keeps as insertion order.
        // An empty map returns an empty string, so no ? is added, and a null map throws at keySet.
        for (it = key.iterator(); it.hasNext(); ) {
            String s = it.next();
            if (params.equals("")) {
                params += beginLetter + s + "=" + encodeValue(paramValues.get(s));
            } else {
                params += "&" + s + "=" + encodeValue(paramValues.get(s));
            }
        }
        LogUtil.e("params -->" + params);
        return params;
    }

    /**
     * Null stays null, and the caller's string concatenation then writes the text null after the =
     * sign. UTF-8 is a charset every Java platform supports, so the fallback to the raw value is
     * not expected to run.
     */
    private static String encodeValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

}
