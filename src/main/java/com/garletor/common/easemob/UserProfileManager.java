package com.garletor.common.easemob;

import com.garletor.common.util.LogUtil;

/**
 * 联系人资料同步: told when the contacts' nicknames and avatars have been synced with the server.
 * No screen of this version waits for that, so the result is only logged.
 */
public class UserProfileManager {

    public void notifyContactInfosSyncListener(boolean success) {
        LogUtil.e("联系人资料同步" + (success ? "成功" : "失败"));
    }
}
