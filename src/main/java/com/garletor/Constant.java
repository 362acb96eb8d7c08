/*
 * Shared constants: review-state codes, input length limits, activity request codes, broadcast
 * action names, tab labels with their keys, and web page and file paths.
 */
package com.garletor;

import com.garletor.common.util.AppUtils;

public class Constant
{
    /**
     * Codes 0 through 5 form one sequence of review states, so each value must stay distinct.
     */
    public static final int STATE_COMMIT = 0;
    public static final int STATE_VERIFY = 1;   //正在审核中
    public static final int STATE_FAILED = 2;   //审核失败
    public static final int STATE_SUCCESS = 3;  //审核通过
    public static final int STATE_LOOK = 4;     //查看已通过审核的
    public static final int STATE_RECOMMIT = 5; //重新提交

    public static final int  ADVANTAGE_MAX_LENGTH = 160;

    public static final int DORSS_RESULT_CODE = 740;

    public static final int PRICE_MAX_LENGTH = 5;//价格字数限制
    public static final int INTRO_MAX_LENGTH = 160;//个人简介字数限制
    public static final int NAME_MAX_LENGTH = 16;
    public static final int LOADCOUNT = 10;

    public static final int ADD_HOSPITAL_REQUEST = 14;//添加医院

    public static final String SEX_MEN_KEY = "male";
    public static final String SEX_WOMEN_KEY = "female";

    public static final String INFOTYPE_STUDY = "0";

    public static final String INFOTYPE_NEWS = "1";

    /**
     * INFO_NAME and INFO_NAME_KEY are parallel arrays indexed by tab position: position 1 shows
     * the second label and uses the key news to find its fragment, so both must keep the same
     * length and order.
     */
    public static final String[] INFO_NAME = new String[]{"学习", "资讯"};

    public static final String[] INFO_NAME_KEY = new String[]{"study", "news"};


    public static final String ACTION_USER_SEX_CHANGED = "action_user_sex_changed";//性别改变时候发这个广播

    public static final String ACTION_TOKEN_OUTTIME = "action_token_outtime";//token超时广播

    public static final String ACTION_USER_NAME_CHANGED = "action_user_name_changed";//昵称改变时候发这个广播

    public static final String ACTION_DYNAMIC_CHANAGED = "action_dynamic_changed";//所发的动态有改变时发这个Action;

    public static final String ACTION_CHECK_CHANAGED = "action_check_changed";//实名认证有改变时发Action;

    public static final int SPEAK_DYNAMIC_SIZE = 800;

    public static final int SPEAK_CASE_SIZE = 5000;

    public static final int SPEAKDYNAMIC = 5;

    public static final int SPEAKCASE = 6;

    public static final String CHAT_ACTIVITY_NAME = "ChatActivity";

    public final static String BILL_YXH_MANAGE_RULE = "http://www.app.example/?s=index/apppage/p/wendaguanli";

    /**
     * 提现如何到账记录
     */
    public final static String BILL_HOW_GET_RECORD = "http://www.app.example/?s=index/apppage/p/jiangli";

    /**
     * 提现注意事项
     */
    public final static String BILL_ATTENTION = "http://www.app.example/?s=index/apppage/p/zhuyishixiang";

    public final static String SUBSCRIPTIONTYPE = "subscriptions";
    /**
     * APP读写文件目录
     */
    public static String SD_CACHE_PATH = AppUtils.getSDCachePath(YXHApplication.getContext()) + "/";
    /**
     * 日志文件目录
     */
    public static final String LOG_FILE_PATH = AppUtils.getSDFilePath(YXHApplication.getContext(),
    		null) + "/";

    /**
     * Depends on LOG_FILE_PATH being initialized first, so it must stay after it; the result is
     * that directory followed by yxh.txt.
     */
    public static final String LOG_FILE_NAME = LOG_FILE_PATH + "yxh.txt";



    public static final String UPLOAD_PIC_FAILE = "failed";

    public static final String USER_DISCOVER_URL = "http://www.app.example/?s=index/apppage/p/qiandao";

    public static final String USER_LOGIN_ACTIVITY_NAME = "com.garletor.activity.UserLoginActivity";

    public static final String INHOSPITAL = "inHospital";
    
    public static final String HOT_PHONE = "400-000-0000";

    /**
     * The request codes 11, 13, 14 and 15 are distinct values, which keeps them apart when matched
     * against an activity result.
     */
    public static final int ADD_SUBSCRIPTION_REQUEST = 13;//配置订阅

    public static final int ADD_SUBSCRIPTION_REQUEST1 = 15;//配置订阅
    
    public static final int ADD_TYPE_REQUEST = 11;//添加分类

}
