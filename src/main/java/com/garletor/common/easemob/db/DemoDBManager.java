package com.garletor.common.easemob.db;

import android.database.sqlite.SQLiteDatabase;

import com.garletor.YXHApplication;
import com.garletor.service.DbService;

/**
 * 环信本地数据 (新朋友通知, kept by InviteMessgeDao in the app database)
 */
public class DemoDBManager {
    private static DemoDBManager dbMgr = new DemoDBManager();

    public static synchronized DemoDBManager getInstance() {
        return dbMgr;
    }

    /**
     * 删除所有新朋友通知
     */
    public synchronized void deleteAllMessage() {
        // The dao creates its table on first use.
        new InviteMessgeDao(YXHApplication.getContext());
        synchronized (DbService.getInstance()) {
            SQLiteDatabase db = DbService.getInstance().getWritableDatabase();
            try {
                db.delete(InviteMessgeDao.TABLE_NAME, null, null);
            } finally {
                db.close();
            }
        }
    }
}
