/*
 * Turns each server call the app makes into a static method: the method posts the TaskInfo's
 * parameter map through HttpUtils, parses the JSON reply, and returns an entity carrying status,
 * error code and message. Each method that parses a reply first passes it to setTokenOut, which
 * reacts to the expired-token code by sending the user back to MainActivity. Replies are read
 * either field by field with org.json opt calls or by fastjson binding. parseUserInfo is the
 * shared mapper for the user records in login, registration and profile replies. The class keeps
 * no state, so calls are independent and may be made in any order.
 */
package com.garletor.service;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.garletor.AppConfig;
import com.garletor.YXHApplication;
import com.garletor.activity.MainActivity;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.HttpUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.ArrInviteInfo;
import com.garletor.entity.ArticleAndTypeInfo;
import com.garletor.entity.ArticleInfo;
import com.garletor.entity.BankArrInfo;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.CardInfo;
import com.garletor.entity.ChatInfo;
import com.garletor.entity.CityInfo;
import com.garletor.entity.CollectionInfo;
import com.garletor.entity.DiscoverPomoInfo;
import com.garletor.entity.DynamicAgreeAndReviewInfo;
import com.garletor.entity.DynamicAgreeInfo;
import com.garletor.entity.DynamicAndTypeInfo;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.DynamicIntroInfo;
import com.garletor.entity.DynamicReviewInfo;
import com.garletor.entity.DynamicUserInfo;
import com.garletor.entity.FindInfo;
import com.garletor.entity.TopicInfo;
import com.garletor.entity.FriendInfo;
import com.garletor.entity.InvitaInfo;
import com.garletor.entity.InviteInfo;
import com.garletor.entity.MessageInfo;
import com.garletor.entity.MyBillInfo;
import com.garletor.entity.PatientHomePageInfo;
import com.garletor.entity.RssDetailInfo;
import com.garletor.entity.RssListInfo;
import com.garletor.entity.RssTypesInfo;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.StudyArtInfo;
import com.garletor.entity.StudyCommentsInfo;
import com.garletor.entity.SubscriptionInfo;
import com.garletor.entity.TaskInfo;
import com.garletor.entity.TopicDynamicInfo;
import com.garletor.entity.TransInfosInfo;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataService {
    /**
     * Status and error codes are compared as strings against the reply's "status" and "errcode"
     * fields. Android's optString turns a numeric 1 into "1", so a numeric status and a string
     * status both match DATA_SUCCESS. A missing field becomes the empty string, which never
     * matches, so it takes the failure branch.
     */
    public static final String DATA_EMPTY = "4001";
    public static final String DATA_FAILED = "000";
    public static final String DATA_SUCCESS = "1";
    /**
     * setTokenOut compares the reply's errcode against this value. It is the only code that
     * triggers the forced return to MainActivity.
     */
    public static final String ERROR_TOEKN = "20005";
    public static final String ERROR_ZHUCE = "20007";
    /**
     * Each path is appended directly to AppConfig.getServerPath(). Many methods below repeat the
     * literal text instead of using the constant, so editing a constant here does not move those
     * calls; both places have to change together.
     */
    public static final String PATH_GET_APP_INFO = "/?s=Main/get_initialize";
    public static final String PATH_HOSPITAL_GET_AREA = "/?s=Hospitals/get_area";
    public static final String PATH_HOSPITAL_GET_LIST = "/?s=Hospitals/get_list";
    public static final String PATH_HOSPITAL_GET_OFFICE_LIST = "/?s=Hospitals/get_office_list";
    public static final String PATH_HOSPITAL_GET_WORK_TITLE = "/?s=Hospitals/get_worktitle";
    public static final String PATH_USER_FEEDBACK = "/?s=other/feedback";
    public static final String PATH_MAIL_LIST = "/?s=Chat/get_friend";
    public static final String PATH_CHAT_LIST = "/?s=Chat/get_list";
    public static final String PATH_GET_MESSAGE = "/?s=Msg/get_mine";
    public static final String PATH_GET_COLLECTION = "/?s=favorite/get_mine";
    public static final String PATH_ART_GET_LIST = "/?s=Art/listing";
    public static final String PATH_STUDY_GET_CHANNEL = "?s=Art/get_initialize";
    public static final String PATH_STUDY_SAVE_CHANNEL = "/?s=Art/channel_save";
    public static final String PATH_STUDY_ARTICLE_DETAIL = "?s=Art/detail";
    public static final String PATH_STUDY_COMMENTARY = "/?s=Art/review_add";
    public static final String PATH_STUDY_COMMENT_LIST = "?s=Art/review";
    public static final String PATH_STUDY_RSS_TYPE_LIST = "?s=Art/subscription_initialize";
    public static final String PATH_STUDY_RSS_LIST_BY_TRPE = "?s=Art/subscription_list";
    public static final String PATH_STUDY_RSS_DETAIL_INFO = "?s=Art/subscription_home";

    public static final String PATH_COLLECTION_LIST = "/?s=Art/favorite_list";

    public static final String PATH_GET_BILL_MINE = "/?s=Bill/mine";
    public static final String PATH_GET_BILL_CARD_LIST = "/?s=Bill/card_list";
    public static final String PATH_GET_BILL_BANK_LIST = "/?s=Bill/bank_list";
    public static final String PATH_GET_BILL_TRANS_LIST = "/?s=Bill/trans_list";
    public static final String PATH_ADD_BILL_CARD = "/?s=Bill/add_card";
    public static final String PATH_DYNAMIC_GET_LIST = "/?s=Dynamic/get_list";
    public static final String PATH_DYNAMIC_GET_PERSON = "/?s=Dynamic/get_person";
    public static final String DYNAMIC_TOPIC_DETAIL_LIST = "/?s=Dynamic/topic_detail_list";
    public static final String PATH_FIND_FRIEND_BYID = "/?s=Contact/find_friend";
    public static final String PATH_SET_USER_PASSWORD = "/?s=Accounts/up_password";
    public static final String PATH_DYNAMIC_GET_DETAIL = "/?s=Dynamic/detail";
    public static final String PATH_DYNAMIC_ZAN = "/?s=Dynamic/agreereview_add";
    public static final String PATH_DYNAMIC_COMMENTARY = "/?s=Dynamic/review_add";
    public static final String PATH_DELETE_REVIEW = "/?s=Dynamic/del_review";
    public static final String PATH_DELETE_DYNAMIC = "/?s=Dynamic/del_post";
    public static final String PATH_DELETE_ART_FAVORITE_ADD = "/?s=Art/favorite_add";
    public static final String PATH_DYNAMIC_SPEAK = "/?s=Dynamic/post_add";
    public static final String PATH_QIANDAO_PATH = "/?s=Dynamic/sign";

    public static final String PATH_HOMEPAGE_PATIENT = "/?s=Accounts/homepage_patient";

    public static final String PATH_DYNAMIC_ATTENTIONADD = "/?s=Contact/attention_add";
    public static final String PATH_GET_CODE = "/?s=Main/get_sms_captcha";
    public static final String PATH_CHECK_CARD = "/?s=Accounts/reset_password_captcha";
    public static final String PATH_SET_PASSWORD = "/?s=Accounts/reset_password";
    public static final String PATH_CHECK_SERVERIFY = "/?s=Accounts/set_verify";
    public static final String PATH_CHECK_GET_VERIFY = "/?s=Accounts/get_verify";
    public static final String PATH_SUBMIT_INFO = "/?s=Accounts/submit_more_info";
    public static final String PATH_SET_USER_INFO = "/?s=Accounts/set_userinfo";


    public static final String PATH_RRGISTER = "/?s=Accounts/register";
    public static final String PATH_DYNAMIC_USERINFO = "/?s=Accounts/homepage";
    /**
     * These two paths end with an empty "id=" query value, so a caller must append the id before
     * the URL can be used.
     */
    public static final String PATH_DYNAMIC_FIND = "/?s=Dynamic/find&id=";
    public static final String PATH_DYNAMIC_SHARE = "/?s=Dynamic/share&id=";
    public static final String PATH_GET_2DCODE = "/?s=main/get_2dcode";
    public static final String PATH_CHECK_READCOUNT = "/?s=Chat/readCountDiff";
    public static final String PATH_ADD_FRIEND = "/?s=Contact/add_friend";
    public static final String PATH_GET_USER_INFO = "/?s=Accounts/get_info";
    public static final String PATH_GET_USER_TOKEN = "/?s=Accounts/get_token";
    public static final String PATH_LOGIN = "/?s=Accounts/login";
    public static final String PATH_INVITE_MINE = "/?s=Invite/mine";
    public static final String PATH_DISCOVER_PATH = "/?s=Dynamic/find";
    public static final String PATH_DISCOVER_FRIDEN_LIST = "/?s=Contact/find_friend_list";

    /**
     * Called on every parsed reply before the status is checked, so an expired token is handled
     * even when the calling method goes on to report a normal failure. The method does nothing
     * unless errcode equals ERROR_TOEKN, and it returns nothing, so the caller still builds its
     * own result from the same reply.
     */
    public static void setTokenOut(JSONObject jo) {
        String result = jo.optString("errcode");
        if (result != null && result.equals(ERROR_TOEKN)) {
            // The class name of the current activity is compared as a plain string. If the login
            // screen is already showing, no MainActivity is launched over it. Renaming or moving
            // that activity class silently disables this guard.
            if (!"com.garletor.activity.UserLoginActivity".equals(AppUtils.getCurrentActivityName(YXHApplication.getContext()))) {
                Intent intent = new Intent(YXHApplication.getContext(), MainActivity.class);
                // The intent is started from the application context rather than from an Activity,
                // and Android requires FLAG_ACTIVITY_NEW_TASK in that case. The "conflict" extra
                // set to true is what MainActivity receives to tell this launch apart from a
                // normal start.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("conflict", true);
                YXHApplication.getContext().startActivity(intent);
            }
        }
    }

    /**
     * Looks up a single user and wraps it in a list. A null body returns null. Otherwise the list
     * receives exactly one UserInfo on every branch: the user, an empty marker, or a failure
     * marker. The one exception is a body that fails JSON parsing, which leaves the list empty
     * because the JSONException is caught before any add. Callers therefore have to handle null,
     * an empty list and a one-element list.
     */
    public static List<UserInfo> getFriendById(TaskInfo task) {
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Contact/find_friend",
                task.getTaskParam());
        List<UserInfo> list = null;
        if (info != null) {
            list = new ArrayList<UserInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    // Here "list" is read as a single JSON object, not an array. If the server
                    // sends an array under that key, optJSONObject yields null and the empty-data
                    // branch runs.
                    JSONObject data = jo.optJSONObject("list");
                    if (data != null) {
                        UserInfo dateItem = new UserInfo();
                        // Server keys map to differently named fields, for example "city" to
                        // address and "chatId" to hxName. Each optString call fills a missing key
                        // with the empty string, so every field ends up non-null.
                        dateItem.uid = data.optString("id");
                        dateItem.nickname = data.optString("nickname");
                        dateItem.realName = data.optString("realname");
                        dateItem.job = data.optString("job");
                        dateItem.userSex = data.optString("sex");
                        dateItem.intro = data.optString("intro");
                        dateItem.address = data.optString("city");
                        dateItem.fansNum = data.optString("fans");
                        dateItem.userPic = data.optString("headphoto");
                        dateItem.age = data.optString("age");
                        dateItem.attentionNum = data.optString("attention");
                        dateItem.userType = data.optString("type");
                        dateItem.isFriend = data.optString("isFriend");
                        dateItem.hxName = data.optString("chatId");
                        dateItem.setStatus(result);
                        list.add(dateItem);
                    } else {
                        UserInfo dateItem = new UserInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        dateItem.setErrmsg(jo.optString("msg"));
                        list.add(dateItem);
                    }

                } else {
                    // The server's status is copied as-is, so callers can still detect
                    // ERROR_TOEKN-style statuses or any other non-success code through getStatus.
                    UserInfo dateItem = new UserInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Sends a friend request. A null body or any exception returns null; otherwise the ChatInfo
     * carries the status and a message. On success the message comes from "msg" and the server's
     * chat id is included; on failure only "errmsg" is read.
     */
    public static ChatInfo addFriend(TaskInfo task) {
        ChatInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Contact/add_friend",
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new ChatInfo();
                dto.setStatus(jo.optString("status"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    // The server's chat_id is stored in toHxId, the same field getChatList fills
                    // from "to_hx_id", so the new friend's chat id sits where chat screens read
                    // it.
                    dto.toHxId = jo.optString("chat_id");
                    dto.setErrmsg(jo.optString("msg"));
                } else {
                    dto.setErrmsg(jo.optString("errmsg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Fetches the signed-in user's profile. Status is always copied. On success the "arrUserinfo"
     * object is fed through parseUserInfo; if that object is absent the UserInfo carries only the
     * status. No error message is read on either branch.
     */
    public static UserInfo getServerUserInfo(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/get_info",
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.optString("status"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONObject data = jo.optJSONObject("arrUserinfo");
                    if (data != null) {
                        parseUserInfo(data, dto);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Logs in and fills the returned UserInfo through parseUserInfo on success. Unlike
     * getServerUserInfo, this method also copies errcode and errmsg on both branches, so a failed
     * login exposes the server's code and text.
     */
    public static UserInfo userLogin(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/login",
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.optString("status"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONObject data = jo.optJSONObject("arrUserinfo");
                    if (data != null) {
                        parseUserInfo(data, dto);
                    }
                }
                // Placed after the success branch so the code and message are present whatever the
                // status. On success they are usually empty strings, because optString fills
                // missing keys that way.
                dto.setErrCode(jo.optString("errcode"));
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Requests an SMS captcha. This is the simplest reply pattern in the class: copy the status,
     * then take the message from "msg" on success and from "errmsg" otherwise. The UserInfo is
     * created only after the body parses, so a reply that cannot be parsed, or any other
     * exception, returns null.
     */
    public static UserInfo getCode(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Main/get_sms_captcha",
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new UserInfo();
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Same status-and-message pattern as getCode, against the password-reset captcha check. A null
     * result means the request or parse failed before a UserInfo existed.
     */
    public static UserInfo checkCode(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/reset_password_captcha",
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new UserInfo();
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads a patient's home page. An empty PatientHomePageInfo is created before the status
     * check, so any outcome after a successful parse returns a non-null object. On success that
     * object is replaced by one bound from "arrPatientInfo". If that key is missing, getJSONObject
     * throws, and the catch returns the empty object with neither status nor message.
     */
    public static PatientHomePageInfo getPatient(TaskInfo task) {
        PatientHomePageInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/homepage_patient",
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new PatientHomePageInfo();

            if (DATA_SUCCESS.equals(jo.optString("status"))) {
                // The fastjson-bound object replaces the pre-created one, so the status has to be
                // set again on the new instance. On the failure branch the status is never set at
                // all; only errmsg is filled.
                dto = JSON.parseObject(jo.getJSONObject("arrPatientInfo").toString(), PatientHomePageInfo.class);
                dto.setStatus(jo.optString("status"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Registers an account. On success the new user's record is mapped and the message is read
     * from "msg"; on failure it is read from "errmsg". errcode is copied in both branches, so
     * callers can match it against codes such as ERROR_ZHUCE.
     */
    public static UserInfo userRegister(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/register",
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.optString("status"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONObject data = jo.optJSONObject("arrUserinfo");
                    if (data != null) {
                        parseUserInfo(data, dto);
                    }
                    dto.setErrCode(jo.optString("errcode"));
                    dto.setErrmsg(jo.optString("msg"));
                } else {
                    dto.setErrCode(jo.optString("errcode"));
                    dto.setErrmsg(jo.optString("errmsg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Submits the extra profile details. On success the updated record in "arrUserinfo" overwrites
     * the UserInfo through parseUserInfo. errmsg is read in both cases, so on success it is
     * usually the empty string.
     */
    public static UserInfo userSubmitInfo(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/submit_more_info",
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.optString("status"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONObject data = jo.optJSONObject("arrUserinfo");
                    if (data != null) {
                        parseUserInfo(data, dto);
                    }
                }
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Uploads a profile picture as a multipart form. A null parameter map returns null before any
     * request is made. Every map value is cast to String outside the try block, so a value of any
     * other type throws ClassCastException to the caller.
     */
    public static UserInfo upLoadUserPic(TaskInfo task) {
        UserInfo dto = null;
        Map map = task.getTaskParam();
        if (map == null) {
            return null;
        }
        Map<String, String> contents = new HashMap<String, String>();
        Map<String, String> paths = new HashMap<String, String>();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // The "upFile" entry holds a local file path. It is sent as the file part named "img",
            // and every other key travels as a plain text form field.
            if ("upFile".equals(key)) {
                String value = (String) map.get(key);
                paths.put("img", value);
            } else {
                contents.put(key, (String) map.get(key));
            }
        }
        // Uses the fixed AppConfig.UPLOAD_USER_PIC_URL instead of a path under getServerPath(). On
        // a null reply the method returns null.
        String info = HttpUtils.upLoadFormFile(AppConfig.UPLOAD_USER_PIC_URL, paths, contents);
        if (info != null) {
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                // getString, unlike optString, throws when "status" is absent. The UserInfo
                // already exists at that point, so such a reply returns a UserInfo with no status,
                // message or url.
                dto.setStatus(jo.getString("status"));
                dto.setErrmsg(jo.optString("errmsg"));
                dto.userPic = jo.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dto;
    }

    /**
     * Uploads one picture from a set, using the same upFile-to-img split as upLoadUserPic but
     * sending it to AppConfig.UPLOAD_PIC_URL. The returned UserInfo echoes the slot and local file
     * back to the caller, so results can be matched to the picture that produced them.
     */
    public static UserInfo upLoadPicInfo(TaskInfo task) {
        UserInfo dto = null;
        Map map = task.getTaskParam();
        if (map == null) {
            return null;
        }
        Map<String, String> contents = new HashMap<String, String>();
        Map<String, String> paths = new HashMap<String, String>();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if ("upFile".equals(key)) {
                String value = (String) map.get(key);
                paths.put("img", value);
            } else {
                contents.put(key, (String) map.get(key));
            }
        }
        String info = HttpUtils.upLoadFormFile(AppConfig.UPLOAD_PIC_URL, paths, contents);
        LogUtil.e("info -->" + info);
        if (info != null) {
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.getString("status"));
                dto.setErrmsg(jo.optString("errmsg"));
                dto.userPic = jo.optString("url");
                // The request's "picPos" and "localPath" parameters are stored in the token and
                // nickname fields. Those fields do not hold a token or a name here; they carry the
                // slot index and the local path back to the caller.
                dto.token = (String) map.get("picPos");
                dto.nickname = (String) map.get("localPath");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A null reply still produces a UserInfo, with status "000" (the DATA_FAILED value)
            // and the same picPos and localPath echo. The caller can therefore mark exactly which
            // picture failed instead of receiving null.
            dto = new UserInfo();
            dto.setStatus("000");
            dto.token = (String) map.get("picPos");
            dto.nickname = (String) map.get("localPath");
        }
        return dto;
    }

    /**
     * Submits the verification material. It uses the same status-and-message pattern as getCode:
     * "msg" on success, "errmsg" otherwise, and null if the reply never parsed.
     */
    public static UserInfo commitCheckInfo(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/set_verify",
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new UserInfo();
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Reads the verification photos already on file. On success both arrays under "list" are
     * appended, in server order, to the UserInfo's ranksPhotoList and identityPhotoList. An absent
     * array adds nothing. errmsg is read whatever the status.
     */
    public static UserInfo getCheckInfo(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/get_verify",
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.optString("status"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONObject dataJo = jo.optJSONObject("list");
                    if (dataJo != null) {
                        JSONArray ranksJa = dataJo.optJSONArray("ranks_photo");
                        if (ranksJa != null) {
                            // Photo URLs are appended rather than assigned, so entries are added
                            // after whatever the new UserInfo's lists already hold.
                            for (int i = 0; i < ranksJa.length(); i++) {
                                String url = ranksJa.getString(i);
                                dto.ranksPhotoList.add(url);
                            }
                        }
                        JSONArray identityJa = dataJo.optJSONArray("identity_photo");
                        if (identityJa != null) {
                            for (int i = 0; i < identityJa.length(); i++) {
                                String url = identityJa.getString(i);
                                dto.identityPhotoList.add(url);
                            }
                        }
                    }
                }
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Resets the password after captcha verification. It uses the same status-and-message pattern
     * as getCode.
     */
    public static UserInfo userSetPassWord(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Accounts/reset_password",
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new UserInfo();
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads one tab of the dynamic feed. The container is always returned and holds the tab number
     * plus the parsed list, or null when the status was not success or the reply failed before the
     * list was created.
     */
    public static DynamicAndTypeInfo getDynamicDtoList(TaskInfo task) {
        DynamicAndTypeInfo andType = new DynamicAndTypeInfo();
        ArrayList<DynamicInfo> dtos = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DYNAMIC_GET_LIST,
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            String result = jo.optString("status");
            if (DATA_SUCCESS.equals(result)) {
                JSONArray listJson = jo.getJSONArray("list");
                dtos = new ArrayList<DynamicInfo>();
                // dtos is attached to the container again after the catch. If an element fails to
                // bind or to parse mid-loop, the items added before it are still returned.
                for (int i = 0; i < listJson.length(); i++) {
                    DynamicInfo dto = JSON.parseObject(listJson.get(i).toString(), DynamicInfo.class);
                    // Only entries whose type parses to less than 3 are kept. For example, types
                    // "0", "1" and "2" stay, while "3" and "5" are dropped. A non-numeric type
                    // throws NumberFormatException and ends the loop through the catch.
                    if (Integer.parseInt(dto.getType()) < 3) {
                        dtos.add(dto);
                    }

                }
                andType.dynamicDtos = dtos;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The "tab" parameter is read outside the try block. It must be present and numeric: a
        // missing tab becomes the text "null", and Integer.parseInt then throws to the caller.
        String type = task.getTaskParam().get("tab") + "";
        int t = Integer.parseInt(type);
        andType.type = t;
        andType.dynamicDtos = dtos;
        return andType;
    }

    /**
     * Loads one article channel. The status is "1" on success and DATA_FAILED when anything
     * throws. A non-success reply leaves the status unset. Either way the container records the
     * channel id it was asked for.
     */
    public static ArticleAndTypeInfo getArticleDtoList(TaskInfo task) {
        ArticleAndTypeInfo andType = new ArticleAndTypeInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_ART_GET_LIST,
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            String result = jo.optString("status");
            if (DATA_SUCCESS.equals(result)) {
                andType.setStatus("1");
                // The channel id "subscriptions" switches the reply key from "arrArticleInfo" to
                // "arrSubscription" and fills the subscription list instead of the article list. A
                // missing id makes this equals call throw, so the status becomes DATA_FAILED.
                if (!task.getTaskParam().get("id").equals("subscriptions")) {
                    String listJson = jo.getString("arrArticleInfo");
                    ArrayList<ArticleInfo> dtos = (ArrayList<ArticleInfo>) JSON.parseArray(listJson, ArticleInfo.class);
                    andType.setArrArticleInfo(dtos);
                } else {
                    String listJson = jo.getString("arrSubscription");
                    ArrayList<SubscriptionInfo> sbs = (ArrayList<SubscriptionInfo>) JSON.parseArray(listJson,
                            SubscriptionInfo.class);
                    andType.setArrSubscription(sbs);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            andType.setStatus(DATA_FAILED);
        }
        // The id is turned into text with + "", so a missing id becomes the string "null" rather
        // than a null type.
        andType.setType(task.getTaskParam().get("id") + "");
        return andType;
    }

    /**
     * Loads saved articles. The "type" parameter "study" selects the "arrStudy" array; any other
     * value selects "arrNews". Both are bound as ArticleInfo. The status follows the same "1" /
     * DATA_FAILED / unset rules as getArticleDtoList.
     */
    public static ArticleAndTypeInfo getCollectionArticle(TaskInfo task) {
        ArticleAndTypeInfo andType = new ArticleAndTypeInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_COLLECTION_LIST,
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            String result = jo.optString("status");
            if (DATA_SUCCESS.equals(result)) {
                andType.setStatus("1");
                String listJson = "";
                if (task.getTaskParam().get("type").equals("study")) {
                    listJson = jo.getString("arrStudy");
                } else {
                    listJson = jo.getString("arrNews");
                }
                ArrayList<ArticleInfo> dtos = (ArrayList<ArticleInfo>) JSON.parseArray(listJson, ArticleInfo.class);
                andType.setArrArticleInfo(dtos);
            }
        } catch (Exception e) {
            e.printStackTrace();
            andType.setStatus(DATA_FAILED);
        }
        // Records the requested type so the caller can tell which list the result belongs to. A
        // missing type is stored as the text "null".
        andType.setType(task.getTaskParam().get("type") + "");
        return andType;
    }

    /**
     * Loads one person's dynamics, applying the same type-below-3 filter as getDynamicDtoList.
     * Returns null for an absent, empty or literal "null" body, and for a non-success status. An
     * exception mid-loop still returns the items added so far, because dtos is already assigned.
     */
    public static ArrayList<DynamicInfo> getDynamicDtoListByPerson(TaskInfo task) {
        ArrayList<DynamicInfo> dtos = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DYNAMIC_GET_PERSON,
                    task.getTaskParam());
            // An empty string or the text "null" is treated the same as no reply, before any JSON
            // parsing is attempted.
            if (info != null && !info.equals("") && !info.equals("null")) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray listJson = jo.getJSONArray("list");
                    dtos = new ArrayList<DynamicInfo>();
                    for (int i = 0; i < listJson.length(); i++) {
                        DynamicInfo dto = JSON.parseObject(listJson.get(i).toString(), DynamicInfo.class);
                        if (Integer.parseInt(dto.getType()) < 3) {
                            dtos.add(dto);
                        }
                    }
                }
            } else {
                dtos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtos;
    }

    /**
     * Loads one topic with its dynamics, bound by fastjson from the "list" object. Returns null
     * when the body is absent, empty or "null". A non-success status returns an empty
     * TopicDynamicInfo marked DATA_FAILED. A successful one is marked "1". An exception inside the
     * success branch returns null, because dtos was not yet assigned.
     */
    public static TopicDynamicInfo getDynamicTopic(TaskInfo task) {
        TopicDynamicInfo dtos = null;
        try {
            String info = HttpUtils
                    .httpPostQuest(AppConfig.getServerPath() + "/?s=Dynamic/topic_detail_list", task.getTaskParam());
            if (info != null && !info.equals("") && !info.equals("null")) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONObject listJson = jo.getJSONObject("list");
                    dtos = JSON.parseObject(listJson.toString(), TopicDynamicInfo.class);
                    dtos.setStatus("1");
                } else {
                    dtos = new TopicDynamicInfo();
                    dtos.setStatus(DATA_FAILED);
                }
            } else {
                dtos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dtos;
    }

    /**
     * Loads the discover page. The FindInfo is created up front and always returned. Promotions
     * and topics are filled only on success, so a failure looks like an empty page rather than
     * null.
     */
    public static FindInfo getFindDTO(TaskInfo task) {
        FindInfo dto = new FindInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Dynamic/find", task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            String result = jo.optString("status");
            if (DATA_SUCCESS.equals(result)) {
                JSONObject listJson = jo.getJSONObject("list");
                ArrayList<DiscoverPomoInfo> reviewDtos = (ArrayList<DiscoverPomoInfo>) JSON.parseArray(
                        listJson.getString("arrPomo"), DiscoverPomoInfo.class);
                if (reviewDtos != null)
                    dto.setPomos(reviewDtos);
                // optString with a "[]" fallback means a missing "arrTopic" binds to an empty
                // topic list instead of throwing. "arrPomo" has no such fallback, so its absence
                // throws, and the page is left with neither promotions nor topics.
                dto.setTopics(JSON.parseArray(listJson.optString("arrTopic", "[]"), TopicInfo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads the user's invitation summary and invitee list. Returns null for an absent, empty or
     * "null" body. Otherwise it returns an InvitaInfo whose status is "1" only when both parts
     * were read. A non-success reply leaves the status unset.
     */
    public static InvitaInfo getInvitaDto(TaskInfo task) {
        InvitaInfo dto = new InvitaInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Invite/mine", task.getTaskParam());
            if (info != null && !info.equals("") && !info.equals("null")) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    InviteInfo invite = JSON.parseObject(jo.getString("invite"),
                            InviteInfo.class);
                    List<ArrInviteInfo> arrInvite = JSON.parseArray(
                            jo.getString("arrInvite"), ArrInviteInfo.class);
                    // Each part is stored only when fastjson produced a value, so a null result
                    // keeps whatever the InvitaInfo already held for that field.
                    if (invite != null) {
                        dto.setInvite(invite);
                    }
                    if (arrInvite != null) {
                        dto.setArrInvite(arrInvite);
                    }
                    dto.setStatus("1");
                }
            } else {
                dto = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * @return 我的好友列表
     */
    public static ArrayList<FriendInfo> getFriendList(TaskInfo task) {
        // The fastjson-bound friend list is returned only when the status matches DATA_SUCCESS. A
        // failed status, an unparsable reply and a missing "list" array all end in null, so
        // callers cannot tell these cases apart from the return value.
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Contact/find_friend_list",
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            String result = jo.optString("status");
            if (DATA_SUCCESS.equals(result)) {
                return (ArrayList<FriendInfo>) JSON.parseArray(jo.getJSONArray("list").toString(),
                        FriendInfo.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Loads one dynamic with its likes and reviews. The container is always returned. All three
     * parts are parsed before any is stored, so if one key is missing the exception leaves every
     * field at its default, not partly filled.
     */
    public static DynamicAgreeAndReviewInfo getDynamicDto(TaskInfo task) {
        DynamicAgreeAndReviewInfo agreeListAndReviewList = new DynamicAgreeAndReviewInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + "/?s=Dynamic/detail",
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            String result = jo.optString("status");
            if (DATA_SUCCESS.equals(result)) {
                JSONObject listJson = jo.getJSONObject("list");
                ArrayList<DynamicAgreeInfo> agreeDtos = (ArrayList<DynamicAgreeInfo>) JSON.parseArray(
                        listJson.getString("arrAgreeList"), DynamicAgreeInfo.class);
                ArrayList<DynamicReviewInfo> reviewDtos = (ArrayList<DynamicReviewInfo>) JSON.parseArray(
                        listJson.getString("arrReviewList"), DynamicReviewInfo.class);
                JSONObject arrDynamic = listJson.getJSONObject("arrDynamic");
                DynamicInfo dto = JSON.parseObject(arrDynamic.toString(), DynamicInfo.class);
                // A null from fastjson keeps the container's default for that field instead of
                // overwriting it with null.
                if (agreeDtos != null)
                    agreeListAndReviewList.agreeDtos = agreeDtos;
                if (reviewDtos != null)
                    agreeListAndReviewList.reviewDtos = reviewDtos;
                if (dto != null)
                    agreeListAndReviewList.dynamicDto = dto;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return agreeListAndReviewList;
    }

    /**
     * Likes or otherwise reacts to a dynamic. The returned UserInfo always exists. The status is
     * copied, the request's own "type" parameter is echoed into allRecords, and the message comes
     * from "msg" on success and "errmsg" otherwise.
     */
    public static UserInfo getDynamicZan(TaskInfo task) {
        UserInfo dto = new UserInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DYNAMIC_ZAN, task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            // The type is echoed only when it is present and neither "null" nor empty, so the
            // caller can tell which action this reply answers. A non-numeric type makes parseInt
            // throw after the status is set, and the message is then never filled.
            if (task.getTaskParam().get("type") != null && !task.getTaskParam().get("type").equals("null")
                    && !task.getTaskParam().get("type").equals("")) {
                dto.allRecords = Integer.parseInt(task.getTaskParam().get("type") + "");
            }
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Posts a comment on a dynamic. A StatusInfo is always returned, even when the request or
     * parse throws; in that case its status is whatever a fresh StatusInfo holds. The message is
     * taken from "msg" on success and "errmsg" otherwise.
     */
    public static StatusInfo getDynamicCommentary(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DYNAMIC_COMMENTARY,
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Posts a comment on a study article through the Art review endpoint. It follows the same
     * always-non-null status pattern as getDynamicCommentary.
     */
    public static StatusInfo getStudyComment(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_STUDY_COMMENTARY,
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Deletes one of the user's dynamics, returning a StatusInfo with the same message rules as
     * getDynamicCommentary.
     */
    public static StatusInfo deleteMedynamic(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DELETE_DYNAMIC, task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Adds an article to favourites through PATH_DELETE_ART_FAVORITE_ADD, whose value is the
     * Art/favorite_add endpoint. It returns the same always-non-null StatusInfo.
     */
    public static StatusInfo getFavoriteAdd(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DELETE_ART_FAVORITE_ADD, task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Deletes a review on a dynamic, returning a StatusInfo with the same message rules.
     */
    public static StatusInfo deleteMedyReview(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DELETE_REVIEW, task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Performs the daily sign-in and reports the result through the same status-and-message
     * StatusInfo.
     */
    public static StatusInfo getQiandaoStatus(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_QIANDAO_PATH, task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Posts a new dynamic. Unlike its siblings, it returns null for an absent or empty body, so
     * callers must null-check before reading the status. A body of literal "null" is still parsed,
     * and the failed parse is caught.
     */
    public static StatusInfo getDynamicSpeakStatus(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DYNAMIC_SPEAK, task.getTaskParam());
            if (info != null && !info.equals("")) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto.setStatus(jo.optString("status"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    dto.setErrmsg(jo.optString("msg"));
                } else {
                    dto.setErrmsg(jo.optString("errmsg"));
                }
            } else {
                dto = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Follows another user. It returns a non-null StatusInfo with the same message rules as
     * getDynamicCommentary.
     */
    public static StatusInfo getDynamicAttentionAdd(TaskInfo task) {
        StatusInfo dto = new StatusInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DYNAMIC_ATTENTIONADD,
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads a user's dynamic home page. Returns null for an absent, empty or "null" body. On
     * success the DynamicUserInfo is replaced by one bound from list.arrUserinfo, with
     * list.arrDynamicIntro attached. On failure the original instance carries only errmsg.
     */
    public static DynamicUserInfo getDynamicUserInfo(TaskInfo task) {
        DynamicUserInfo dto = new DynamicUserInfo();
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_DYNAMIC_USERINFO,
                    task.getTaskParam());
            if (info != null && !info.equals("") && !info.equals("null")) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                if (DATA_SUCCESS.equals(jo.optString("status"))) {
                    // Binding replaces the pre-created object, so the status has to be copied onto
                    // the new one. If "list" or "arrUserinfo" is missing, the catch returns the
                    // original empty instance with no status.
                    dto = JSON.parseObject(jo.getJSONObject("list").getString("arrUserinfo"),
                            DynamicUserInfo.class);
                    dto.setStatus(jo.optString("status"));
                    DynamicIntroInfo dto1 = JSON.parseObject(
                            jo.getJSONObject("list").getString("arrDynamicIntro"),
                            DynamicIntroInfo.class);
                    dto.setArrDynamicIntro(dto1);
                } else {
                    dto.setErrmsg(jo.optString("errmsg"));
                }
            } else {
                dto = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Lists regions for the hospital picker. It follows the list-with-marker shape: null for no
     * reply; otherwise real items each stamped with the status, or one marker item holding
     * DATA_EMPTY or the failure status. A body that fails to parse returns an empty list.
     */
    public static List<CityInfo> getHospitalAreaList(TaskInfo task) {
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_HOSPITAL_GET_AREA, task.getTaskParam());
        List<CityInfo> list = null;
        if (info != null) {
            list = new ArrayList<CityInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray ja = jo.optJSONArray("list");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            CityInfo dateItem = new CityInfo();
                            JSONObject dateJo = ja.getJSONObject(i);
                            dateItem.region_id = dateJo.optString("region_id");
                            dateItem.region_name = dateJo.optString("region_name");
                            // "had_sub" goes into hasMore, so the picker knows whether a region
                            // has children to drill into.
                            dateItem.hasMore = dateJo.optString("had_sub");
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    } else {
                        // An empty or absent array on success becomes a single DATA_EMPTY marker
                        // with a fixed empty-data message. Callers must check the first item's
                        // status before treating it as a real region.
                        CityInfo dateItem = new CityInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        dateItem.setErrmsg("数据为空");
                        list.add(dateItem);
                    }
                } else {
                    CityInfo dateItem = new CityInfo();
                    dateItem.setStatus(result);
                    // Only the failure marker copies errcode here, together with errmsg, so
                    // callers can see codes beyond the status.
                    dateItem.setErrCode(jo.optString("errcode"));
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Lists hospitals, reusing CityInfo as a generic id/name pair. It has the same marker shape
     * and empty-data message as getHospitalAreaList.
     */
    public static List<CityInfo> getHospitalList(TaskInfo task) {
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_HOSPITAL_GET_LIST, task.getTaskParam());
        List<CityInfo> list = null;
        if (info != null) {
            list = new ArrayList<CityInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray ja = jo.optJSONArray("list");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            CityInfo dateItem = new CityInfo();
                            JSONObject dateJo = ja.getJSONObject(i);
                            // "hospital_id" and "name" are stored in region_id and region_name.
                            // Code reading these items must treat the region fields as hospital
                            // fields.
                            dateItem.region_id = dateJo.optString("hospital_id");
                            dateItem.region_name = dateJo.optString("name");
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    } else {
                        CityInfo dateItem = new CityInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        dateItem.setErrmsg("数据为空");
                        list.add(dateItem);
                    }
                } else {
                    CityInfo dateItem = new CityInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrCode(jo.optString("errcode"));
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Lists hospital offices in the same CityInfo id/name shape, including the "had_sub"
     * drill-down flag. Unlike the area and hospital lists, its empty marker carries no message and
     * its failure marker no errcode.
     */
    public static List<CityInfo> getOfficeList(TaskInfo task) {
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_HOSPITAL_GET_OFFICE_LIST,
                task.getTaskParam());
        List<CityInfo> list = null;
        if (info != null) {
            list = new ArrayList<CityInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray ja = jo.optJSONArray("list");
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            CityInfo dateItem = new CityInfo();
                            JSONObject dateJo = ja.getJSONObject(i);
                            dateItem.region_id = dateJo.optString("id");
                            dateItem.region_name = dateJo.optString("name");
                            dateItem.hasMore = dateJo.optString("had_sub");
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }

                    } else {
                        CityInfo dateItem = new CityInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        list.add(dateItem);
                    }
                } else {
                    CityInfo dateItem = new CityInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Lists work titles in CityInfo items, adding each title's "type" in region_type. The empty
     * and failure markers match getOfficeList: status only, plus errmsg on failure.
     */
    public static List<CityInfo> getWorkTitle(TaskInfo task) {
        String info = HttpUtils
                .httpPostQuest(AppConfig.getServerPath() + PATH_HOSPITAL_GET_WORK_TITLE, task.getTaskParam());
        List<CityInfo> list = null;
        if (info != null) {
            list = new ArrayList<CityInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray dataJa = jo.optJSONArray("list");
                    if (dataJa != null && dataJa.length() > 0) {
                        for (int i = 0; i < dataJa.length(); i++) {
                            JSONObject dataJo = dataJa.optJSONObject(i);
                            CityInfo dateItem = new CityInfo();
                            dateItem.region_id = dataJo.optString("id");
                            dateItem.region_name = dataJo.optString("name");
                            dateItem.region_type = dataJo.optString("type");
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    } else {
                        CityInfo dateItem = new CityInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        list.add(dateItem);
                    }

                } else {
                    CityInfo dateItem = new CityInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Saves profile edits, using the status-and-message pattern: "msg" on success, "errmsg"
     * otherwise, null if the reply never parsed.
     */
    public static UserInfo setUserInfo(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_SET_USER_INFO, task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new UserInfo();
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Changes the password of a signed-in user, with the same status-and-message pattern.
     * PATH_SET_USER_PASSWORD is a different endpoint from the reset flow in userSetPassWord.
     */
    public static UserInfo setUserPassWord(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_SET_USER_PASSWORD,
                    task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new UserInfo();
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads the user's messages in the list-with-marker shape used by the hospital lists. The
     * empty marker carries DATA_EMPTY with no message, and the failure marker carries the server
     * status and errmsg.
     */
    public static List<MessageInfo> getMessageList(TaskInfo task) {
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_GET_MESSAGE, task.getTaskParam());
        List<MessageInfo> list = null;
        if (info != null) {
            list = new ArrayList<MessageInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray dataJa = jo.optJSONArray("list");
                    if (dataJa != null && dataJa.length() > 0) {
                        for (int i = 0; i < dataJa.length(); i++) {
                            JSONObject dataJo = dataJa.optJSONObject(i);
                            MessageInfo dateItem = new MessageInfo();
                            dateItem.title = dataJo.optString("title");
                            dateItem.date = dataJo.optString("created");
                            // Each message's own "status" field goes into state, kept separate
                            // from the response status stamped on every item by setStatus.
                            dateItem.state = dataJo.optString("status");
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    } else {
                        MessageInfo dateItem = new MessageInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        list.add(dateItem);
                    }

                } else {
                    MessageInfo dateItem = new MessageInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Loads favourites in the list-with-marker shape. The server's "article_id" becomes the item
     * id, and "img" and "url" become the image and content links.
     */
    public static List<CollectionInfo> getCollectionList(TaskInfo task) {
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_GET_COLLECTION, task.getTaskParam());
        List<CollectionInfo> list = null;
        if (info != null) {
            list = new ArrayList<CollectionInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray dataJa = jo.optJSONArray("list");
                    if (dataJa != null && dataJa.length() > 0) {
                        for (int i = 0; i < dataJa.length(); i++) {
                            JSONObject dataJo = dataJa.optJSONObject(i);
                            CollectionInfo dateItem = new CollectionInfo();
                            dateItem.id = dataJo.optString("article_id");
                            dateItem.title = dataJo.optString("title");
                            dateItem.imgUrl = dataJo.optString("img");
                            dateItem.contetUrl = dataJo.optString("url");
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    } else {
                        CollectionInfo dateItem = new CollectionInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        list.add(dateItem);
                    }
                } else {
                    CollectionInfo dateItem = new CollectionInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Loads chat sessions from two arrays into one list. All items from "accountChatList" come
     * first with chatType "0", then those from "workerChatList" with chatType "1". Either array
     * may be absent. A null reply returns null, and a body that fails JSON parsing can leave a
     * partly filled list.
     */
    public static List<ChatInfo> getChatList(TaskInfo task) {
        String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_CHAT_LIST, task.getTaskParam());
        List<ChatInfo> list = null;
        if (info != null) {
            list = new ArrayList<ChatInfo>();
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                String result = jo.optString("status");
                if (DATA_SUCCESS.equals(result)) {
                    JSONArray workerJa = jo.optJSONArray("accountChatList");
                    if (workerJa != null) {
                        for (int i = 0; i < workerJa.length(); i++) {
                            JSONObject dateJo = workerJa.getJSONObject(i);
                            ChatInfo dateItem = new ChatInfo();
                            dateItem.ownerHxId = dateJo.optString("owner_hx_id");
                            dateItem.ownerLocalId = dateJo.optString("owner_local_id");
                            dateItem.ownerNickname = dateJo.optString("owner_nickname");
                            dateItem.ownerUsericon = dateJo.optString("owner_usericon");
                            dateItem.toHxId = dateJo.optString("to_hx_id");
                            dateItem.toLocalId = dateJo.optString("to_local_id");
                            dateItem.toNickname = dateJo.optString("to_nickname");
                            dateItem.toUsericon = dateJo.optString("to_usericon");
                            dateItem.unread = dateJo.optString("unread");
                            dateItem.updated = dateJo.optString("updated");
                            dateItem.content = dateJo.optString("content");
                            // account chat
                            dateItem.chatType = String.valueOf(0);
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    }
                    JSONArray accountJa = jo.optJSONArray("workerChatList");
                    if (accountJa != null) {
                        for (int i = 0; i < accountJa.length(); i++) {
                            JSONObject dateJo = accountJa.getJSONObject(i);
                            ChatInfo dateItem = new ChatInfo();
                            dateItem.ownerHxId = dateJo.optString("owner_hx_id");
                            dateItem.ownerLocalId = dateJo.optString("owner_local_id");
                            dateItem.ownerNickname = dateJo.optString("owner_nickname");
                            dateItem.ownerUsericon = dateJo.optString("owner_usericon");
                            dateItem.toHxId = dateJo.optString("to_hx_id");
                            dateItem.toLocalId = dateJo.optString("to_local_id");
                            dateItem.toNickname = dateJo.optString("to_nickname");
                            dateItem.toUsericon = dateJo.optString("to_usericon");
                            dateItem.unread = dateJo.optString("unread");
                            dateItem.updated = dateJo.optString("updated");
                            dateItem.content = dateJo.optString("content");
                            // worker chat
                            dateItem.chatType = String.valueOf(1);
                            dateItem.setStatus(result);
                            list.add(dateItem);
                        }
                    }
                    // The DATA_EMPTY marker is added only when both arrays were absent or empty.
                    // One non-empty array is enough to return real items without a marker.
                    if (list.size() == 0) {
                        ChatInfo dateItem = new ChatInfo();
                        dateItem.setStatus(DATA_EMPTY);
                        list.add(dateItem);
                    }
                } else {
                    ChatInfo dateItem = new ChatInfo();
                    dateItem.setStatus(result);
                    dateItem.setErrmsg(jo.optString("errmsg"));
                    list.add(dateItem);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Sends a chat message as a multipart form to AppConfig.CHAT_SEND_URL. Every parameter becomes
     * a text field and the file map stays empty, so "upFile" gets no special handling here. A null
     * map or null reply returns null. The reply's "url" is stored in userPic.
     */
    public static UserInfo chatSendMessage(TaskInfo task) {
        UserInfo dto = null;
        Map map = task.getTaskParam();
        if (map == null) {
            return null;
        }
        Map<String, String> contents = new HashMap<String, String>();
        Map<String, String> paths = new HashMap<String, String>();
        Iterator iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            contents.put(key, (String) map.get(key));
        }
        String info = HttpUtils.upLoadFormFile(AppConfig.CHAT_SEND_URL, paths, contents);
        LogUtil.e("info --> " + info);
        if (info != null) {
            try {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.optString("status"));
                dto.setErrmsg(jo.optString("errmsg"));
                dto.userPic = jo.optString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return dto;
    }

    /**
     * Sends user feedback, using the status-and-message pattern. It returns null if the reply
     * never parsed.
     */
    public static UserInfo sendFeedback(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_USER_FEEDBACK, task.getTaskParam());
            JSONObject jo = new JSONObject(info);
            setTokenOut(jo);
            dto = new UserInfo();
            dto.setStatus(jo.optString("status"));
            if (DATA_SUCCESS.equals(dto.getStatus())) {
                dto.setErrmsg(jo.optString("msg"));
            } else {
                dto.setErrmsg(jo.optString("errmsg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Resolves a scanned QR code. The reply's "type" and "id" become userType and uid, so the
     * caller can tell what kind of account the code points to. Status and errmsg are copied
     * whatever the outcome.
     */
    public static UserInfo getFriendIdByQrCode(TaskInfo task) {
        UserInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_GET_2DCODE, task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new UserInfo();
                dto.setStatus(jo.optString("status"));
                dto.setErrmsg(jo.optString("errmsg"));
                dto.userType = jo.optString("type");
                dto.uid = jo.optString("id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads the user's bill summary. The declared return type is Object, but the value is a
     * MyBillInfo or null. Status, errcode and errmsg are copied before the branch, so a failure
     * still carries the server's code and text.
     */
    public static Object getBillMine(TaskInfo task) {
        MyBillInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_GET_BILL_MINE, task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                if (jo != null) {
                    dto = new MyBillInfo();
                    dto.setStatus(jo.optString("status"));
                    dto.setErrCode(jo.optString("errcode"));
                    dto.setErrmsg(jo.optString("errmsg"));
                    if (DATA_SUCCESS.equals(dto.getStatus())) {
                        // The summary fields are kept as the server's strings, with no number
                        // parsing, so totals such as back_total reach the UI exactly as sent, and
                        // missing ones become empty strings.
                        JSONObject opt = jo.optJSONObject("arrMyBill");
                        if (opt != null) {
                            dto.back_total = opt.optString("back_total");
                            dto.face = opt.optString("face");
                            dto.face_total = opt.optString("face_total");
                            dto.now_time = opt.optString("now_time");
                            dto.phone_num = opt.optString("phone_num");
                            dto.phone_total = opt.optString("phone_total");
                            dto.reg_time = opt.optString("reg_time");
                            dto.rest = opt.optString("rest");
                            dto.text_num = opt.optString("text_num");
                            dto.text_total = opt.optString("text_total");
                            dto.reward_num = opt.optString("reward_num");
                            dto.reward_total = opt.optString("reward_total");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads the user's bank card. "arrCard" is read as a single object, so the result describes at
     * most one card. It returns a CardInfo, typed as Object, or null when the reply was absent or
     * unparsable.
     */
    public static Object getBillCardList(TaskInfo task) {
        CardInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_GET_BILL_CARD_LIST,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                if (jo != null) {
                    dto = new CardInfo();
                    dto.setStatus(jo.optString("status"));
                    dto.setErrCode(jo.optString("errcode"));
                    dto.setErrmsg(jo.optString("errmsg"));
                    if (DATA_SUCCESS.equals(dto.getStatus())) {
                        JSONObject opt = jo.optJSONObject("arrCard");
                        if (opt != null) {
                            dto.bank_name = opt.optString("bank_name");
                            dto.card_num = opt.optString("card_num");
                            dto.card_type = opt.optString("card_type");
                            dto.icon = opt.optString("icon");
                            dto.id_card = opt.optString("id_card");
                            dto.open_bank = opt.optString("open_bank");
                            dto.owner = opt.optString("owner");
                            dto.bank_id = opt.optString("bank_id");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Binds a bank card. Only status, errcode and errmsg are read into a plain BaseInfo, typed as
     * Object. Null means no reply or an unparsable one.
     */
    public static Object addCard(TaskInfo task) {
        BaseInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_ADD_BILL_CARD, task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                if (jo != null) {
                    dto = new BaseInfo();
                    dto.setStatus(jo.optString("status"));
                    dto.setErrCode(jo.optString("errcode"));
                    dto.setErrmsg(jo.optString("errmsg"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads transaction history in three parts: totals from "arrCount", per-month sums from
     * "arrMonth", and individual records from "arrTrans". Each part is filled only when its key is
     * present, so the others may remain unset on success.
     */
    public static Object getBillTransList(TaskInfo task) {
        TransInfosInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_GET_BILL_TRANS_LIST,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                if (jo != null) {
                    dto = new TransInfosInfo();
                    dto.setStatus(jo.optString("status"));
                    dto.setErrCode(jo.optString("errcode"));
                    dto.setErrmsg(jo.optString("errmsg"));
                    if (DATA_SUCCESS.equals(dto.getStatus())) {
                        JSONObject arrCount = jo.optJSONObject("arrCount");
                        if (arrCount != null) {
                            // CountDto, MonthDto and TransDto are inner classes of TransInfosInfo,
                            // so each needs an enclosing instance. dto supplies it, which ties
                            // every entry to the result being built.
                            TransInfosInfo.CountDto countDto = dto.new CountDto();
                            countDto.income = arrCount.optString("income");
                            countDto.pay = arrCount.optString("pay");
                            countDto.total = arrCount.optString("total");
                            dto.arrCount = countDto;
                        }
                        JSONArray arrMonth = jo.optJSONArray("arrMonth");
                        if (arrMonth != null) {
                            List<TransInfosInfo.MonthDto> months = new ArrayList<>();
                            for (int i = 0; i < arrMonth.length(); i++) {
                                TransInfosInfo.MonthDto monthDto = dto.new MonthDto();
                                // optJSONObject gives null for a non-object element, and the next
                                // line would then throw. The outer catch returns dto with the
                                // parts filled before that element and without this list.
                                JSONObject object = arrMonth.optJSONObject(i);
                                monthDto.money = object.optString("money");
                                monthDto.month = object.optString("month");
                                months.add(monthDto);
                            }
                            dto.arrMonth = months;
                        }
                        JSONArray arrTrans = jo.optJSONArray("arrTrans");
                        if (arrTrans != null) {
                            List<TransInfosInfo.TransDto> trans = new ArrayList<>();
                            for (int i = 0; i < arrTrans.length(); i++) {
                                TransInfosInfo.TransDto transDto = dto.new TransDto();
                                JSONObject object = arrTrans.optJSONObject(i);
                                transDto.month = object.optString("month");
                                transDto.order_id = object.optString("order_id");
                                transDto.price = object.optString("price");
                                transDto.title = object.optString("title");
                                transDto.type = object.optString("type");
                                transDto.income_time = object.optString("income_time");
                                trans.add(transDto);
                            }
                            dto.arrTrans = trans;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads the banks that can be chosen when adding a card. It returns a BankArrInfo, typed as
     * Object, whose arrBank list is created only when the reply holds an "arrBank" array.
     */
    public static Object getBillBankList(TaskInfo task) {
        BankArrInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_GET_BILL_BANK_LIST,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                if (jo != null) {
                    dto = new BankArrInfo();
                    dto.setStatus(jo.optString("status"));
                    dto.setErrCode(jo.optString("errcode"));
                    dto.setErrmsg(jo.optString("errmsg"));
                    if (DATA_SUCCESS.equals(dto.getStatus())) {
                        JSONArray array = jo.optJSONArray("arrBank");
                        if (array != null) {
                            dto.arrBank = new ArrayList<BankArrInfo.BankDto>();
                            for (int i = 0; i < array.length(); i++) {
                                // BankDto is an inner class, so it needs an enclosing instance. A
                                // fresh BankArrInfo is built for each entry instead of reusing
                                // dto; the entries are still added to dto.arrBank.
                                BankArrInfo.BankDto bankdto = (new BankArrInfo()).new BankDto();
                                JSONObject object = array.getJSONObject(i);
                                bankdto.bank_id = object.optString("bank_id");
                                bankdto.bank_name = object.optString("bank_name");
                                bankdto.icon = object.optString("icon");
                                dto.arrBank.add(bankdto);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Copies a server user record into an existing UserInfo. It is shared by getServerUserInfo,
     * userLogin, userRegister and userSubmitInfo. Every mapped field is overwritten, because
     * optString gives the empty string for a missing key. A partial record therefore clears fields
     * the UserInfo held before; switchPicPrice is the one exception.
     */
    public static void parseUserInfo(JSONObject data, UserInfo dto) {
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
        // The chat credentials arrive as "hxId" and "hxPwd" and land in hxName and hxPwd.
        // getFriendById fills hxName from "chatId" instead, so hxName has two sources depending on
        // the reply.
        dto.hxName = data.optString("hxId");
        dto.hxPwd = data.optString("hxPwd");
        dto.realName = data.optString("realname");
        dto.hospitalName = data.optString("hospitalName");
        dto.officeName = data.optString("officeName");
        dto.levelName = data.optString("levelName");
        // Several keys are renamed on the way in: "beGoodAt" becomes adv, "check_status" becomes
        // checkState and "is_service" becomes switchPic. Searching for the server key will not
        // find the field that holds it.
        dto.adv = data.optString("beGoodAt");
        dto.intro = data.optString("intro");
        dto.checkState = data.optString("check_status");
        dto.job = data.optString("job");
        dto.password = data.optString("password");
        dto.switchPic = data.optString("is_service");
        // "fee" may carry decimals. It is read as a float and truncated toward zero, so "12.50"
        // becomes "12" and "0.9" becomes "0". An empty fee, or one that does not parse as a float,
        // leaves switchPicPrice as it was.
        String switchPicPrice = data.optString("fee");
        if (!TextUtils.isEmpty(switchPicPrice)) {
            try {
                dto.switchPicPrice = String.valueOf(Float.valueOf(switchPicPrice).intValue());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        dto.age = data.optString("age");

        // The counters are kept as strings. "invite" fills inviteCode, while the invitation list
        // itself comes from getInvitaDto.
        dto.fansNum = data.optString("fansNum");
        dto.attentionNum = data.optString("attentionNum");
        dto.signDayNum = data.optString("signDayNum");
        dto.hasTodaySign = data.optString("hasTodaySign");
        dto.accountNum = data.optString("accountNum");
        dto.inviteCode = data.optString("invite");
    }

    /**
     * Loads an article detail page into a StudyArtInfo, typed as Object, holding the article, its
     * subscription source and related articles. Each part is set only when its key is present.
     * Status, errcode and errmsg are copied before the branch.
     */
    public static Object getLearnArticleDetail(TaskInfo task) {
        StudyArtInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_STUDY_ARTICLE_DETAIL,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new StudyArtInfo();
                dto.setStatus(jo.optString("status"));
                dto.setErrCode(jo.optString("errcode"));
                dto.setErrmsg(jo.optString("errmsg"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONObject articleJo = jo.optJSONObject("article");
                    if (articleJo != null) {
                        // Article, Subscription and Relate are inner classes, so each is built on
                        // its own throwaway StudyArtInfo. Only dto receives the finished parts.
                        StudyArtInfo.Article article = (new StudyArtInfo()).new Article();
                        article.agreeCount = articleJo.optString("agreeCount");
                        article.created = articleJo.optString("created");
                        article.favorited = articleJo.optString("favorited");
                        article.iAgree = articleJo.optString("iAgree");
                        article.id = articleJo.optString("id");
                        article.reviewCount = articleJo.optString("reviewCount");
                        article.subject = articleJo.optString("subject");
                        article.url = articleJo.optString("url");
                        dto.article = article;
                    }
                    JSONObject subscriptionJo = jo.optJSONObject("subscription");
                    if (subscriptionJo != null) {
                        StudyArtInfo.Subscription subDto = (new StudyArtInfo()).new Subscription();
                        subDto.attentioned = subscriptionJo.optString("attentioned");
                        subDto.id = subscriptionJo.optString("id");
                        subDto.name = subscriptionJo.optString("name");
                        dto.subscription = subDto;
                    }
                    JSONArray relateJo = jo.optJSONArray("relate");
                    if (relateJo != null) {
                        List<StudyArtInfo.Relate> relateDtos = new ArrayList<>();
                        for (int i = 0; i < relateJo.length(); i++) {
                            JSONObject relate = relateJo.optJSONObject(i);
                            StudyArtInfo.Relate relateDto = (new StudyArtInfo()).new Relate();
                            // optInt gives 0 when "id" is missing or not numeric, so a related
                            // entry with id 0 points to no real article.
                            relateDto.id = relate.optInt("id");
                            relateDto.subject = relate.optString("subject");
                            relateDtos.add(relateDto);
                        }
                        dto.relate = relateDtos;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads an article's comments into a StudyCommentsInfo, typed as Object. On success every
     * element of "arrReview" becomes an ArrReview; a review id that is missing or not numeric
     * becomes 0.
     */
    public static Object getLearnCommentList(TaskInfo task) {
        StudyCommentsInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_STUDY_COMMENT_LIST,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new StudyCommentsInfo();
                dto.setStatus(jo.optString("status"));
                dto.setErrCode(jo.optString("errcode"));
                dto.setErrmsg(jo.optString("errmsg"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONArray arrayJo = jo.optJSONArray("arrReview");
                    List<StudyCommentsInfo.ArrReview> arrReviews = new ArrayList<>();
                    // There is no null check on the array. An absent "arrReview" makes length()
                    // throw, and the catch returns dto with its status set but arrReview never
                    // assigned.
                    for (int i = 0; i < arrayJo.length(); i++) {
                        StudyCommentsInfo.ArrReview ReviewDto = (new StudyCommentsInfo()).new ArrReview();
                        JSONObject jsonObject = arrayJo.optJSONObject(i);
                        ReviewDto.id = jsonObject.optInt("id");
                        ReviewDto.created = jsonObject.optString("created");
                        ReviewDto.content = jsonObject.optString("content");
                        ReviewDto.userIcon = jsonObject.optString("userIcon");
                        ReviewDto.userId = jsonObject.optString("userId");
                        ReviewDto.userNickname = jsonObject.optString("userNickname");
                        ReviewDto.userType = jsonObject.optString("userType");
                        arrReviews.add(ReviewDto);
                    }
                    dto.arrReview = arrReviews;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads a subscription's home page: the header fields from "subscriptionInfo" and its articles
     * from "arrArticleInfo". It returns an RssDetailInfo, typed as Object, with status, errcode
     * and errmsg copied first.
     */
    public static Object getRssDetailInfo(TaskInfo task) {
        RssDetailInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_STUDY_RSS_DETAIL_INFO,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new RssDetailInfo();
                dto.setStatus(jo.optString("status"));
                dto.setErrCode(jo.optString("errcode"));
                dto.setErrmsg(jo.optString("errmsg"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONObject infoJo = jo.optJSONObject("subscriptionInfo");
                    // There is no null check on infoJo. If "subscriptionInfo" is absent, this line
                    // throws, and the result carries only status, errcode and errmsg.
                    dto.id = infoJo.optString("id");
                    dto.updated = infoJo.optString("updated");
                    dto.subject = infoJo.optString("subject");
                    dto.intro = infoJo.optString("intro");
                    dto.icon = infoJo.optString("icon");
                    dto.attentioned = infoJo.optString("attentioned");
                    dto.shareUrl = infoJo.optString("shareUrl");
                    dto.shareIcon = infoJo.optString("shareIcon");
                    dto.shareIntro = infoJo.optString("shareIntro");
                    dto.shareSubject = infoJo.optString("shareSubject");
                    JSONArray articlesJo = jo.optJSONArray("arrArticleInfo");
                    List<ArticleInfo> articles = new ArrayList<>();
                    for (int i = 0; i < articlesJo.length(); i++) {
                        ArticleInfo articledto = new ArticleInfo();
                        JSONObject articleJO = articlesJo.optJSONObject(i);
                        articledto.setId(articleJO.optString("id"));
                        // Each article's "arrImg" is copied into a String array of the same
                        // length. For example, two URLs give a two-element array. An article
                        // without "arrImg" ends the loop through the outer catch, and articles
                        // stays unset.
                        JSONArray imgsJo = articleJO.optJSONArray("arrImg");
                        String[] imgs = new String[imgsJo.length()];
                        for (int j = 0; j < imgsJo.length(); j++) {
                            imgs[j] = imgsJo.optString(j);
                        }
                        articledto.setArrImg(imgs);
                        articledto.setCreated(articleJO.optString("created"));
                        articledto.setReviewCount(articleJO.optString("reviewCount"));
                        articledto.setSubject(articleJO.optString("subject"));
                        articledto.setSubscription(articleJO.optString("subscription"));
                        articledto.setSubscription_id(articleJO.optString("subscription_id"));
                        articles.add(articledto);
                    }
                    dto.articles = articles;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads the two tag groups used to browse subscriptions. It returns an RssTypesInfo, typed as
     * Object, whose subscription and hospital tag lists are each set only when their array is
     * present.
     */
    public static Object getRssTypeLists(TaskInfo task) {
        RssTypesInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_STUDY_RSS_TYPE_LIST,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new RssTypesInfo();
                dto.setStatus(jo.optString("status"));
                dto.setErrCode(jo.optString("errcode"));
                dto.setErrmsg(jo.optString("errmsg"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONArray subJo = jo.optJSONArray("arrSubscriptionTag");
                    if (subJo != null) {
                        List<RssTypesInfo.ArrSubscriptionTag> subsDto = new ArrayList<>();
                        for (int i = 0; i < subJo.length(); i++) {
                            JSONObject jo1 = subJo.optJSONObject(i);
                            RssTypesInfo.ArrSubscriptionTag subscriptionDto = (new RssTypesInfo()).new ArrSubscriptionTag();
                            subscriptionDto.id = jo1.optString("id");
                            subscriptionDto.name = jo1.optString("name");
                            subsDto.add(subscriptionDto);
                        }
                        dto.arrSubscriptionTag = subsDto;
                    }
                    // Hospital tags reuse the ArrSubscriptionTag type with the same id and name
                    // fields, so both lists can be shown by the same code.
                    JSONArray hospitalJo = jo.optJSONArray("arrHospitalTag");
                    if (hospitalJo != null) {
                        List<RssTypesInfo.ArrSubscriptionTag> hospitalDto = new ArrayList<>();
                        for (int i = 0; i < hospitalJo.length(); i++) {
                            JSONObject jo1 = hospitalJo.optJSONObject(i);
                            RssTypesInfo.ArrSubscriptionTag subscriptionDto = (new RssTypesInfo()).new ArrSubscriptionTag();
                            subscriptionDto.id = jo1.optString("id");
                            subscriptionDto.name = jo1.optString("name");
                            hospitalDto.add(subscriptionDto);
                        }
                        dto.arrHospitalTag = hospitalDto;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }

    /**
     * Loads the subscriptions listed under one tag into an RssListInfo, typed as Object. Each
     * entry keeps the server strings for id, icon, attentioned, intro, updated and subject. The
     * list is set only when "arrSubscription" is present.
     */
    public static Object getRssListsByType(TaskInfo task) {
        RssListInfo dto = null;
        try {
            String info = HttpUtils.httpPostQuest(AppConfig.getServerPath() + PATH_STUDY_RSS_LIST_BY_TRPE,
                    task.getTaskParam());
            if (info != null) {
                JSONObject jo = new JSONObject(info);
                setTokenOut(jo);
                dto = new RssListInfo();
                dto.setStatus(jo.optString("status"));
                dto.setErrCode(jo.optString("errcode"));
                dto.setErrmsg(jo.optString("errmsg"));
                if (DATA_SUCCESS.equals(dto.getStatus())) {
                    JSONArray subJo = jo.optJSONArray("arrSubscription");
                    if (subJo != null) {
                        List<RssListInfo.ArrSubscription> subsDto = new ArrayList<>();
                        for (int i = 0; i < subJo.length(); i++) {
                            JSONObject jo1 = subJo.optJSONObject(i);
                            // ArrSubscription is an inner class, so each entry is built on a
                            // throwaway RssListInfo, while the list is attached to dto.
                            RssListInfo.ArrSubscription subscriptionDto = (new RssListInfo()).new ArrSubscription();
                            subscriptionDto.id = jo1.optString("id");
                            subscriptionDto.icon = jo1.optString("icon");
                            subscriptionDto.attentioned = jo1.optString("attentioned");
                            subscriptionDto.intro = jo1.optString("intro");
                            subscriptionDto.updated = jo1.optString("updated");
                            subscriptionDto.subject = jo1.optString("subject");
                            subsDto.add(subscriptionDto);
                        }
                        dto.arrSubscription = subsDto;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dto;
    }
}
