/*
 * Central app settings: device identity, package name and version read from the application
 * context, plus server URLs built once from system properties with fixed defaults.
 */
package com.garletor;

import android.os.Environment;

import com.garletor.common.util.AppUtils;

public class AppConfig
{
    public final static String DEVICE_TYPE = "Android";

    /**
     * Computed once when the class loads, so the application context must already be available by
     * then.
     */
    public final static String DEVICE_CODE = AppUtils.getmDeviceID(YXHApplication.getContext());

    public final static String PACKAGE = YXHApplication.getContext().getPackageName();

    public static final String PUBLIC_KEY = "YOUR_PUBLIC_KEY";

    public static final String UPLOAD_USER_PIC_URL = getServerPath() + "?s=Accounts/up_usericon";

    public static final String UPLOAD_PIC_URL = getServerPath() + "?s=Upload/image";

    public static final String CHAT_SEND_URL = getServerPath() + "/?s=Chat/send_msg";

    /**
     * Must stay below PACKAGE, which it reads during static initialization.
     */
    public static final int VERSION_CODE = AppUtils.getVerCode(PACKAGE, YXHApplication.getContext());

    public static final boolean IS_APP_STATISTICS = true;

    public static final String USER_AGREEMENT_URL = getServerPath() + "/?s=index/apppage/p/yonghuxieyi";

    public static final String LOG_FILE_NAME_Dir = Environment.getExternalStorageDirectory() + "/Android/data/" + PACKAGE + "/files";

    public static String getSharePath() {
        return System.getProperty("garletor.share", "http://share.app.example");
    }
    public static String getServerPath() {
        return System.getProperty("garletor.server", "http://api.app.example");
    }

    public static final boolean IS_RELEASE = true; // 是否是正式平台

    public static final boolean IS_LOG = true;

    public static final String USER_DISCOVER_URL = "http://www.app.example/?s=index/apppage/p/qiandao";
}
