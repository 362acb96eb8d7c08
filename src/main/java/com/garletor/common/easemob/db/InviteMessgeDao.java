package com.garletor.common.easemob.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garletor.common.easemob.domain.InviteMessage;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.List;

/**
 * New-friend notices, kept in table new_friends_msgs of the app database (yxh.db). The unread
 * count is the config item "unreadInviteCount".
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String CONFIG_UNREAD_COUNT = "unreadInviteCount";

	public InviteMessgeDao(Context context) {
		// The bundled database has no such table, so it is made on first use. Like DbService's own
		// methods, it holds the helper's lock while the database is open.
		synchronized (DbService.getInstance()) {
			SQLiteDatabase db = DbService.getInstance().getWritableDatabase();
			try {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
						+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT,"
						+ " reason TEXT, groupid TEXT, groupname TEXT)");
			} finally {
				db.close();
			}
		}
	}

	/**
	 * In the order they were stored, oldest first.
	 */
	public List<InviteMessage> getMessagesList() {
		synchronized (DbService.getInstance()) {
			return readMessages();
		}
	}

	private List<InviteMessage> readMessages() {
		List<InviteMessage> msgs = new ArrayList<InviteMessage>();
		SQLiteDatabase db = DbService.getInstance().getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select username, reason, groupid, groupname from " + TABLE_NAME
					+ " order by id asc", null);
			while (cursor.moveToNext()) {
				InviteMessage msg = new InviteMessage();
				msg.setFrom(cursor.getString(0));
				msg.setReason(cursor.getString(1));
				msg.setGroupId(cursor.getString(2));
				msg.setGroupName(cursor.getString(3));
				msgs.add(msg);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return msgs;
	}

	public void saveUnreadMessageCount(int count) {
		DbService.getInstance().addConfigItem(CONFIG_UNREAD_COUNT, String.valueOf(count));
	}
}
