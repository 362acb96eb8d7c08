/*
 * Synchronises one category of channels, study ("0") or news ("1"), between the device and the
 * server on a background thread. doInBackground first has uploadChannelData push the locally
 * stored channel selection, unless a config flag records that it was already sent, and it stops if
 * that step fails. It then posts to the initialize endpoint, turns each entry of arrTab into a
 * StudyChannelItemInfo tagged with infoType, and replaces the stored channels of that category
 * through DbService. The flags upload_channel_study and upload_channel_news are the state shared
 * across runs, and the task always returns null.
 */
package com.garletor.service.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.StringUtil;
import com.garletor.entity.StudyChannelItemInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 获取服务器频道信息
 */
public class GetStudyChannelTask extends AsyncTask<String, String, String> {
    /*** 0表示 学习   1表示  资讯 */
    private String infoType;

    /**
     * infoType picks the category; any value other than "0" or "1" makes doInBackground do
     * nothing.
     */
    public GetStudyChannelTask(String infoType) {
        this.infoType = infoType;

    }

    @Override
    protected String doInBackground(String... params) {
        if ("0".equals(infoType) ||
                "1".equals(infoType)) {
            UserInfo user = YXHApplication.getCurrentUser();
            if (user == null) {
                return null;
            }

            // The fetch runs only after the upload succeeds or was already done, so the local
            // selection reaches the server before the server's list overwrites the stored
            // channels.
            if (!uploadChannelData(user)) {
                //上传频道失败
                return null;
            }

            HashMap<String, String> map = YXHApplication.getDataMap();
            // Any infoType other than "0" maps to "news"; the outer check admits only "0" and "1",
            // so "1" is the sole value reaching that branch.
            map.put("type", "0".equals(infoType) ? "study" : "news");

            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "?s=Art/get_initialize", map);
            try {
                if (info != null) {
                    JSONObject jo = new JSONObject(info);
                    List<StudyChannelItemInfo> list = new ArrayList<StudyChannelItemInfo>();
                    String result = jo.optString("status");

                    // A status other than "1" only logs, and the stored channels stay as they
                    // were.
                    if("1".equals(result)){
                        JSONArray tabJa = jo.optJSONArray("arrTab");
                        if (tabJa != null) {
                            for (int i = 0; i < tabJa.length(); i++) {
                                JSONObject dateJo = tabJa.getJSONObject(i);

                                StudyChannelItemInfo item = new StudyChannelItemInfo();
                                item.setId(dateJo.optString("id"));
                                item.setName(dateJo.optString("name"));
                                // optString returns an empty string for a missing key, so an
                                // absent locked, type, subscribed or order leaves that field at
                                // whatever default StudyChannelItemInfo holds instead of being
                                // set.
                                if (!TextUtils.isEmpty(dateJo.optString("locked"))) {
                                    item.setLocked(Integer.parseInt(dateJo.optString("locked")));
                                }
                                if (!TextUtils.isEmpty(dateJo.optString("type"))) {
                                    item.setType(Integer.parseInt(dateJo.optString("type")));
                                }
                                if (!TextUtils.isEmpty(dateJo.optString("subscribed"))) {
                                    item.setSubscribed(Integer.parseInt(dateJo.optString("subscribed")));
                                }
                                if(!TextUtils.isEmpty(dateJo.optString("order"))){
                                    item.setOrderId(Integer.parseInt(dateJo.optString("order")));
                                }

                                // Each row is tagged with the category so the delete below can
                                // target it.
                                item.setInfoType(infoType);
                                list.add(item);
                            }
                            //保存到本地数据库
                            if(list.size() > 0){
                                // The delete runs only when at least one channel arrived, so an
                                // empty arrTab keeps the previous list; deleting before inserting
                                // stops rows of this category from doubling.
                                DbService.getInstance().deleteChannelByType(infoType);
                                DbService.getInstance().insertChannelList(list);
                            }
                        }

                    }else{
                        LogUtil.e("频道信息更新失败!");
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    /**
     * 上传用户频道收藏
     */
    private boolean uploadChannelData(UserInfo user) {
        // Starts at "0", so an infoType outside "0" and "1" is treated as not yet uploaded.
        String upLoadFlag = "0";
        if("0".equals(infoType)){
            upLoadFlag = DbService.getInstance().getConfigItem("upload_channel_study");
        }else if("1".equals(infoType)){
            upLoadFlag = DbService.getInstance().getConfigItem("upload_channel_news");
        }

        // "1" means an earlier run already saved this category's selection, so no request is made.
        if("1".equals(upLoadFlag)){

            return true;
        }else{
            HashMap<String, String> map = YXHApplication.getDataMap();
            map.put("type",  "0".equals(infoType) ? "study" : "news");
            map.put("ids",   StringUtil.getChannelData(infoType));

            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Art/channel_save", map);

            LogUtil.e("map -->" + map.toString());

            if (info != null) {
                try {
                    JSONObject jo = new JSONObject(info);
                    if ("1".equals(jo.optString("status"))) {
                        if("0".equals(infoType)){
                            DbService.getInstance().modifyConfigItem("upload_channel_study", "1");
                        }else if("1".equals(infoType)){
                            DbService.getInstance().modifyConfigItem("upload_channel_news", "1");
                        }

                        return true;
                    } else {
                        // A rejecting status resets the flag to "0", so the next run tries the
                        // upload again.
                        if("0".equals(infoType)) {
                            DbService.getInstance().modifyConfigItem("upload_channel_study", "0");
                            LogUtil.e("上传学习频道信息失败 -->" + jo.optString("errmsg"));
                        } else if ("1".equals(infoType)) {
                            DbService.getInstance().modifyConfigItem("upload_channel_news", "0");
                            LogUtil.e("上传资讯频道信息失败 -->" + jo.optString("errmsg"));

                        }

                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached when there is no response or it is not valid JSON; the flag is left unchanged
        // and the caller aborts.
        return false;
    }
}
