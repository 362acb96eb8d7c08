/*
 * Receives incoming-call broadcasts and, only while a user is logged in, reads the caller and call
 * type and logs the event.
 */
package com.garletor.easemob.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.garletor.common.easemob.DemoHelper;

/**
 * @ClassName: CallReceiver
 * @Description: 消息监听
 */

public class CallReceiver extends BroadcastReceiver{
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calls that arrive with no logged-in user are dropped before logging.
        if(!DemoHelper.getInstance().isLoggedIn())
            return;
        String from = intent.getStringExtra("from");
        String type = intent.getStringExtra("type");
        // Putting the constant first avoids a NullPointerException, and a missing type falls into
        // the voice branch.
        if("video".equals(type)){
            // 视频来电，暂不处理
        }else{
            // 语音来电，暂不处理
        }
        EMLog.d("CallReceiver", "app received a incoming call");
    }

}
