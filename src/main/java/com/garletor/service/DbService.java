/*
 * Keeps the app's local SQLite data behind one lazily created helper: key/value configuration, the
 * stored user profile, a region tree, the chat list and its unread counts, notification messages,
 * and channel lists split by info type. The database file can be seeded by copying a bundled raw
 * resource to the path the helper opens by name. As the version rises to 4, onUpgrade adds the
 * message table, the inviteCode column and the channel table with default rows. Most public
 * methods open a database from the helper, run one query or write, and close it before returning,
 * synchronized on the single instance. Readers map cursor columns by position, so their indexes
 * depend on each table's column order.
 */
package com.garletor.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.common.easemob.db.DemoDBManager;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.ChatInfo;
import com.garletor.entity.CityInfo;
import com.garletor.entity.MessageInfo;
import com.garletor.entity.StudyChannelItemInfo;
import com.garletor.entity.UserInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DbService extends SQLiteOpenHelper {

	/**
	 * Version handed to SQLiteOpenHelper. Opening a file that has a lower stored version runs
	 * onUpgrade with that old number, so a new schema step needs this raised and a matching
	 * "oldVersion < n" block.
	 */
	private static final int DB_VERSION = 4;
	private static final String DB_NAME = "yxh.db";
	/**
	 * Taken from the application when the class loads; DB_PATH and getInstance both rely on it
	 * being set by then.
	 */
	private static Context mContext = YXHApplication.getContext();
	/**
	 * The file's parent folder joined with "/databases/yxh.db", which is the app's databases
	 * folder, where SQLiteOpenHelper looks for DB_NAME. For a files dir of /data/data/app/files
	 * this gives /data/data/app/databases/yxh.db.
	 */
	private static final String DB_PATH = mContext.getFilesDir()
			.getParentFile() + "/databases/" + DB_NAME;
	
	/**
	 * The one shared helper; every synchronized method locks on it, so calls from different
	 * threads run one at a time.
	 */
	private static DbService instance;
	
	/**
	 * Rows have item and value columns; getConfigItem reads the value positionally as the third
	 * column.
	 */
	private static final String TABLE_CONFIG = "app_config";
	
	private static final String TABLE_USER = "app_user_info";
	/**
	 * Serves both as the user table's key column and as the config item that holds the current
	 * user's id, which clearDb reads and resets.
	 */
	public static final String TABLE_USER_ID = "uid";
	
	private static final String TABLE_CITY = "app_city";
	
	private static final String TABLE_CHAT = "app_chat_list";
	
	private static final String TABLE_CHAT_READ = "app_chat_read";
	
	private static final String TABLE_COLLECTION = "app_collection";
	
	private static final String TABLE_MESSAGE = "app_message";
	
	/**
	 * Channel column names. Their order matches the CREATE TABLE in onUpgrade and the positional
	 * reads in the channel selectors (id 0 through infotype 6).
	 */
	private static final String TABLE_CHANNEL_ID = "id";
	private static final String TABLE_CHANNEL = "app_channel";
	private static final String TABLE_CHANNEL_NAME = "name";
	private static final String TABLE_CHANNEL_LOCKED = "locked";
	private static final String TABLE_CHANNEL_TYPE = "type";
	private static final String TABLE_CHANNEL_SUBSCRIBED = "subscribed";
	private static final String TABLE_CHANNEL_ORDER = "orderId";
	private static final String TABLE_CHANNEL_INFOTYPE = "infotype";
	
	/**
	 * Config item that initChannelData resets to "1".
	 */
	public static final String TABLE_CONFIG_UPLOAD_CHANNEL_STUDY = "upload_channel_study";
	/**
	 * Config item that initChannelData resets to "1", alongside the study item.
	 */
	public static final String TABLE_CONFIG_UPLOAD_CHANNEL_NEWS = "upload_channel_news";
	
	/**
	 * Config item that clearDb resets to "0".
	 */
	public static final String TABLE_CONFIG_LOOK_CHECK = "isLookCheckState";

	/**
	 * Builds the helper with the application context on first use and returns that same object on
	 * every later call.
	 */
	public static DbService getInstance(){
		if (instance == null) {
			instance = new DbService(mContext);
		}
		return instance;
	}
	/**
	 * Passes the fixed name and version, with the default cursor factory.
	 */
	private DbService(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Creates no tables. onUpgrade alters app_user_info and the other methods query tables not
	 * built here, so those tables must already exist in the file, as in the one copyDataBase
	 * writes.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * The steps are cumulative and run in order. A file at version 1 gets all three; one at
	 * version 3 gets only the channel table and its defaults.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// Column order fixes the positional reads in the message selectors: id 0, title 1, and
			// so on up to msgType 10. The id autoincrements, so saveMessageInfo never sets it.
			String createMessageSql = "CREATE TABLE app_message(id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "title TEXT,fromUid TEXT,fromNickname TEXT,fromHeadphoto TEXT,toArticleId TEXT,"
					+ "toArticleUrl TEXT,toArticleContent TEXT,date TEXT,state TEXT,msgType TEXT)";
			db.execSQL(createMessageSql);
		}
		if (oldVersion < 3) {
			// ALTER TABLE appends the column last, which is why selectOneUserDto reads inviteCode
			// at index 43, after accountNum.
			String addUserInfoColumnSql = "ALTER TABLE app_user_info ADD COLUMN inviteCode TEXT";
			db.execSQL(addUserInfoColumnSql);
		}
		if (oldVersion < 4) {
			// "if not exists" lets this step run on a file that already has the table. The table
			// has no key, so the table itself does not block duplicate id/infotype pairs.
			String createTableSql = "create table if not exists app_channel(" +
				"id TEXT, " +
				"name TEXT, " +
				"locked INTEGER, " +
				"type INTEGER, " +
				"subscribed INTEGER, " +
				"orderId INTEGER, " +
				"infotype TEXT)";
			db.execSQL(createTableSql);
			// Seeds through the db handed to onUpgrade. The helper's own getWritableDatabase must
			// not be called while it is still upgrading.
			initChannelData(db);
		}
	}

	/**
	 * Turns any IOException from the copy into an Error, so callers see an Error rather than the
	 * declared IOException.
	 */
	public void createDataBase() throws IOException{
		try {
			this.copyDataBase();
		} catch (IOException e) {
			e.printStackTrace();
			throw new Error("Error copying database");
		}
	}

	/**
	 * Returns false when no openable database file exists at DB_PATH yet; createDataBase is what
	 * writes that file.
	 */
	public boolean getDataBase() {
		return checkDataBase();
	}

	/**
	 * Yields true when the file opens, and false when openDatabase throws for a missing or
	 * unreadable file.
	 */
	private boolean checkDataBase() {
		SQLiteDatabase checkDB = null;

		try {
			checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException e) {
			LogUtil.e("检测本地是否有数据库异常:" + e);
			return false;
		}

		// Closes the probe connection so that only the helper keeps the file open afterwards.
		if (checkDB != null) {
			checkDB.close();
		}
		LogUtil.e("本地是否有数据库 checkDB:" + checkDB);
		return checkDB != null ? true : false;
	}

	/**
	 * Streams R.raw.yxh into DB_PATH, truncating any file already there. The databases folder must
	 * already exist, or FileOutputStream throws FileNotFoundException, which is an IOException.
	 */
	private void copyDataBase() throws IOException {

		InputStream myInput = mContext.getResources().openRawResource(R.raw.yxh);

		OutputStream myOutput = new FileOutputStream(DB_PATH);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop. A 2500-byte resource is written
		// as chunks of 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		myInput.close();
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Clears the stored user's data: it resets the uid and look-check config items to "0", deletes
	 * that user's row, and empties the chat, chat-read and message tables.
	 */
	public void clearDb(){
		DemoDBManager.getInstance().deleteAllMessage();
		// Read before the uid item is reset to "0", because the old id selects which user row to
		// delete. A missing item yields null, and parseInt then throws NumberFormatException
		// before anything is cleared.
		int uid = Integer.parseInt(getInstance().getConfigItem(TABLE_USER_ID));
		getInstance().modifyConfigItem(TABLE_USER_ID, "0");
		getInstance().modifyConfigItem(TABLE_CONFIG_LOOK_CHECK, "0");
		getInstance().deleteUserDtoById(uid);
		getInstance().deleteAllChatInfo();
		getInstance().deleteAllChatReadInfo();
		getInstance().deleteAllMessageInfo();
	}
	
	
	/**
	 * Deletes every row for the item and does nothing if there is none. A null item becomes the
	 * text "null" through String.valueOf, so it matches only a row literally named that.
	 */
	public synchronized void removeConfigItem(String item) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String removeConfigSql = "item=?";
			db.delete(TABLE_CONFIG, removeConfigSql, new String[] { String.valueOf(item) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Deletes the item and then inserts it, so it works whether or not the item existed and leaves
	 * one row for it. A null value is stored as the text "null".
	 */
	public synchronized void addConfigItem(String item, String value) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String removeConfigSql = "item=?";
			db.delete(TABLE_CONFIG, removeConfigSql, new String[] { String.valueOf(item) });
			String addConfigSql = "insert into " + TABLE_CONFIG + "(item,value) values(?,?)";
			db.execSQL(addConfigSql, new Object[] { String.valueOf(item), String.valueOf(value) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Only updates. If the item has no row, nothing is written, unlike addConfigItem, so the item
	 * must already exist for this to take effect.
	 */
	public synchronized void modifyConfigItem(String item, String value) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			String modifyConfigItemSql = "update " + TABLE_CONFIG
					+ " set value=? where item=?";
			db.execSQL(modifyConfigItemSql, new Object[] { String.valueOf(value), String.valueOf(item) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Returns the value from the first row matching the item. It returns null when there is no row
	 * or when any exception is caught.
	 */
	public synchronized String getConfigItem(String item) {
		String value = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = this.getReadableDatabase();
			String selection = "item=?";
			cursor = db.query(TABLE_CONFIG, null, selection, new String[] { String.valueOf(item) }, null, null,
					null);
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				// Positional read of the third column, where the value sits after item in the
				// config table.
				value = cursor.getString(2);
				cursor.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (cursor != null) {
					cursor.close();
				}
				if (db != null) {
					db.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	
	/**
	 * Upserts by uid. The existence check and the write each open and close the database, but both
	 * stay under this method's lock because Java monitors are reentrant.
	 */
	public synchronized void insertUserInfo(UserInfo dto) {

		if (isExitUserInfoById(dto.uid)) {
			updateUserDto(dto);
		} else {
			saveUserInfo(dto);
		}
	}
	
	/**
	 * Inserts a complete profile row. Field names map to columns, with hospitalId, officeId and
	 * levelId going into hospital, office and level. insert returns -1 on failure, so the result
	 * is true for any new row id.
	 */
	public synchronized boolean saveUserInfo(UserInfo dto) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("uid", dto.uid);
		cv.put("token", dto.token);
		cv.put("userPic", dto.userPic);
		cv.put("nickname", dto.nickname);
		cv.put("userSex", dto.userSex);
		cv.put("phoneNumber", dto.phoneNumber);
		cv.put("userQrCode", dto.userQrCode);
		cv.put("userType", dto.userType);
		cv.put("isValid", dto.isValid);
		cv.put("lastLoginDate", dto.lastLoginDate);
		cv.put("loginCount", dto.loginCount);
		cv.put("lastSearch", dto.lastSearch);
		cv.put("loginIp", dto.loginIp);
		cv.put("groupid", dto.groupid);
		cv.put("msgCount", dto.msgCount);
		cv.put("province", dto.province);
		cv.put("city", dto.city);
  		cv.put("area", dto.area);
		cv.put("issetFullInfo", dto.issetFullInfo);
		cv.put("token_validity", dto.token_validity);
		cv.put("hospital", dto.hospitalId);
		cv.put("office", dto.officeId);
		cv.put("officetel", dto.officetel);
		cv.put("level", dto.levelId);
		cv.put("realName", dto.realName);
		cv.put("hospitalName", dto.hospitalName);
		cv.put("officeName", dto.officeName);
		cv.put("levelName", dto.levelName);
		cv.put("adv", dto.adv);
		cv.put("intro", dto.intro);
		cv.put("checkState", dto.checkState);
		cv.put("job", dto.job);
		cv.put("password", dto.password);
		cv.put("switchPic", dto.switchPic);
		cv.put("switchPicPrice", dto.switchPicPrice);
		cv.put("hxName", dto.hxName);
		cv.put("hxPwd", dto.hxPwd);
		cv.put("age", dto.age);
		cv.put("fansNum", dto.fansNum);
		cv.put("attentionNum", dto.attentionNum);
		cv.put("signDayNum", dto.signDayNum);
		cv.put("hasTodaySign", dto.hasTodaySign);
		cv.put("accountNum", dto.accountNum);
		cv.put("inviteCode", dto.inviteCode);

		long k = db.insert(TABLE_USER, null, cv);
		// The helper's close, which closes the database opened above.
		close();
		result = k > -1;
		return result;
	}

	 
	/**
	 * Rewrites the row with this uid. token and inviteCode are overwritten only when non-empty, so
	 * an update without them keeps the stored values. Every other column, including null fields,
	 * is overwritten. Returns true when at least one row matched.
	 */
	public synchronized boolean updateUserDto(UserInfo dto) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("uid", dto.uid);
		if(!TextUtils.isEmpty(dto.token)){
			cv.put("token", dto.token);
		}
		cv.put("userPic", dto.userPic);
		cv.put("nickname", dto.nickname);
		cv.put("userSex", dto.userSex);
		cv.put("phoneNumber", dto.phoneNumber);
		cv.put("userQrCode", dto.userQrCode);
		cv.put("userType", dto.userType);
		cv.put("isValid", dto.isValid);
		cv.put("lastLoginDate", dto.lastLoginDate);
		cv.put("loginCount", dto.loginCount);
		cv.put("lastSearch", dto.lastSearch);
		cv.put("loginIp", dto.loginIp);
		cv.put("groupid", dto.groupid);
		cv.put("msgCount", dto.msgCount);
		cv.put("province", dto.province);
		cv.put("city", dto.city);
  		cv.put("area", dto.area);
		cv.put("issetFullInfo", dto.issetFullInfo);
		cv.put("token_validity", dto.token_validity);
		cv.put("hospital", dto.hospitalId);
		cv.put("office", dto.officeId);
		cv.put("officetel", dto.officetel);
		cv.put("level", dto.levelId);
		cv.put("realName", dto.realName);
		cv.put("hospitalName", dto.hospitalName);
		cv.put("officeName", dto.officeName);
		cv.put("levelName", dto.levelName);
		cv.put("adv", dto.adv);
		cv.put("intro", dto.intro);
		cv.put("checkState", dto.checkState);
		cv.put("job", dto.job);
		cv.put("password", dto.password);
		cv.put("switchPic", dto.switchPic);
		cv.put("switchPicPrice", dto.switchPicPrice);
		cv.put("hxName", dto.hxName);
		cv.put("hxPwd", dto.hxPwd);
		cv.put("age", dto.age);
		cv.put("fansNum", dto.fansNum);
		cv.put("attentionNum", dto.attentionNum);
		cv.put("signDayNum", dto.signDayNum);
		cv.put("hasTodaySign", dto.hasTodaySign);
		cv.put("accountNum", dto.accountNum);
		if(!TextUtils.isEmpty(dto.inviteCode)){
			cv.put("inviteCode", dto.inviteCode);
		}
		int k = db.update(TABLE_USER, cv, "uid=?", new String[] { String.valueOf(dto.uid) });
		close();
		result = k > 0;
		return result;
	}

	/**
	 * Returns the first row with this uid, or null if there is none. The loop runs at most once
	 * because of the break.
	 */
	public synchronized UserInfo selectOneUserDto(String id) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_USER, null, "uid=?",
				new String[] { String.valueOf(id) }, null, null, null);
		UserInfo dto = null;
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dto = new UserInfo();
				// Indexes 0 to 43 assume the user table's columns follow the order listed in
				// saveUserInfo, with inviteCode last. A column placed elsewhere would shift every
				// later index.
				dto.uid = cursor.getString(0);
				dto.token = cursor.getString(1);
				dto.userPic = cursor.getString(2);
				dto.nickname = cursor.getString(3);
				dto.userSex = cursor.getString(4);
				dto.phoneNumber = cursor.getString(5);
				dto.userQrCode = cursor.getString(6);
				dto.userType = cursor.getString(7);
				dto.isValid = cursor.getString(8);
				dto.lastLoginDate = cursor.getString(9);
				dto.loginCount = cursor.getString(10);
				dto.lastSearch = cursor.getString(11);
				dto.loginIp = cursor.getString(12);
				dto.groupid = cursor.getString(13);
				dto.msgCount = cursor.getString(14);
				dto.province = cursor.getString(15);
				dto.city = cursor.getString(16);
		  		dto.area = cursor.getString(17);
				dto.issetFullInfo = cursor.getString(18);
				dto.token_validity = cursor.getString(19);
				dto.hospitalId = cursor.getString(20);
				dto.officeId = cursor.getString(21);
				dto.officetel = cursor.getString(22);
				dto.levelId = cursor.getString(23);
				dto.realName = cursor.getString(24);
				dto.hospitalName = cursor.getString(25);
				dto.officeName = cursor.getString(26);
				dto.levelName = cursor.getString(27);
				dto.adv = cursor.getString(28);
				dto.intro = cursor.getString(29);
				dto.checkState = cursor.getString(30);
				dto.job = cursor.getString(31);
				dto.password = cursor.getString(32);
				dto.switchPic = cursor.getString(33);
				dto.switchPicPrice = cursor.getString(34);
				dto.hxName = cursor.getString(35);
				dto.hxPwd = cursor.getString(36);
				dto.age = cursor.getString(37);
				dto.fansNum = cursor.getString(38);
				dto.attentionNum = cursor.getString(39);
				dto.signDayNum = cursor.getString(40);
				dto.hasTodaySign = cursor.getString(41);
				dto.accountNum = cursor.getString(42);
				dto.inviteCode = cursor.getString(43);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return dto;
	}


	/**
	 * The int is written straight into the SQL; uid 17 gives "DELETE FROM app_user_info WHERE
	 * uid=17". Errors are printed and swallowed.
	 */
	public synchronized  void deleteUserDtoById(int uid) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			String deleteSql = "DELETE FROM " + TABLE_USER + " WHERE uid="+uid;
			db.execSQL(deleteSql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=db){
				db.close();
			}
		}
	}
	
	/**
	 * True when at least one user row has this uid.
	 */
	public synchronized boolean isExitUserInfoById(String id) {
		boolean result = false;
		SQLiteDatabase db = getReadableDatabase();
		String[] condition={id};
		Cursor cursor = db.query(TABLE_USER, null, "uid=?",
				condition, null, null, null);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns every region whose parent_id equals the argument, in table order. An empty list
	 * means no children. region_id is read as an int and turned back into text, so a stored 110000
	 * becomes "110000". On an exception, the rows read so far are returned.
	 */
	public synchronized List<CityInfo> selectCityDtoList(String parentId) {
		List<CityInfo> resultList = new ArrayList<CityInfo>();
		SQLiteDatabase db= getReadableDatabase();
		Cursor cursor = db.query(TABLE_CITY, null, "parent_id=?",
				new String[] { String.valueOf(parentId) }, null, null, null);
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				CityInfo dto=new CityInfo();
				dto.region_id = String.valueOf(cursor.getInt(0));
				dto.parent_id = cursor.getString(1);
				dto.region_name =cursor.getString(2);
				dto.region_type =cursor.getString(3);
				dto.agency_id =cursor.getString(4);
				dto.hasMore = cursor.getString(5);
				resultList.add(dto);
				cursor.moveToNext();
			}
		}catch(Exception e){
			return resultList;
		}finally{
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * Returns the first region with this id, or null. The read runs inside a transaction that is
	 * marked successful once the row is mapped.
	 */
	public synchronized CityInfo selectOneCityDto(String region_id) {
		CityInfo dto = null;
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_CITY, null, "region_id=?",
				new String[] { String.valueOf(region_id) }, null, null, null);
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dto = new CityInfo();
				dto.region_id = String.valueOf(cursor.getInt(0));
				dto.parent_id = cursor.getString(1);
				dto.region_name = cursor.getString(2);
				dto.region_type = cursor.getString(3);
				dto.agency_id = cursor.getString(4);
				dto.hasMore = cursor.getString(5);
				break;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return dto;
	}

	/**
	 * True when any region lists this id as its parent, meaning it has child regions.
	 */
	public synchronized boolean isHasMoreCityById(String region_id) {
		boolean result = false;
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String[] condition = {region_id};
		Cursor cursor = db.query(TABLE_CITY, null, "parent_id=?",
				condition, null, null, null);
		try {
			if(cursor.getCount()>0){
				result = true;
				// Returning here still runs the finally block, so the transaction ends and the
				// cursor and database close. Skipping setTransactionSuccessful only affects a
				// transaction that wrote nothing.
				return result;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}

		return result;
	}
	
	
	
	
	/**
	 * Writes all rows in one transaction, committed at the end. Individual insert failures return
	 * -1 unchecked, so the remaining rows still commit. An empty list commits nothing.
	 */
	public synchronized void insertChatList(List<ChatInfo> dtos) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		for (int i = 0; i < dtos.size(); i++) {
			ContentValues cv = new ContentValues();
			ChatInfo dto = dtos.get(i);
			cv.put("owner_hx_id", dto.ownerHxId);
			cv.put("owner_local_id", dto.ownerLocalId);
			cv.put("owner_nickname", dto.ownerNickname);
			cv.put("owner_usericon", dto.ownerUsericon);
			cv.put("to_hx_id", dto.toHxId);
			cv.put("to_local_id", dto.toLocalId);
			cv.put("to_nickname", dto.toNickname);
			cv.put("to_usericon", dto.toUsericon);
			cv.put("unread", dto.unread);
			cv.put("updated", dto.updated);
			cv.put("content", dto.content);
			cv.put("chat_type", dto.chatType);
			db.insert(TABLE_CHAT, null, cv);
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		close();
	}

	/**
	 * Sets content, a fresh timestamp from DateUtil and the unread count (stored as text) on every
	 * row for this peer. selectChatList sorts by updated, so this moves the conversation up.
	 * Returns true if any row changed.
	 */
	public synchronized boolean updateChatInfo(String toHxId,String content,int unReadCount) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("content", content);
		cv.put("updated", DateUtil.getTimeStamp());
		cv.put("unread", String.valueOf(unReadCount));
		String[] condition = { toHxId };
		int k = db.update(TABLE_CHAT, cv, "to_hx_id=?", condition);
		close();
		result = k > 0;
		return result;
	}

	/**
	 * Returns chats of one type, most recently updated first. The int type is written into the
	 * WHERE clause, so 2 gives "chat_type=2".
	 */
	public synchronized List<ChatInfo> selectChatList(int chatType) {
		List<ChatInfo> resultList = new ArrayList<ChatInfo>();
		SQLiteDatabase db= getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_CHAT, null, "chat_type="+chatType, 
				null, null, null, "updated DESC");
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatInfo dto=new ChatInfo();
				// Positions 0 to 11 follow the column order written by insertChatList, owner_hx_id
				// first and chat_type last.
				dto.ownerHxId = cursor.getString(0);
				dto.ownerLocalId = cursor.getString(1);
				dto.ownerNickname =cursor.getString(2);
				dto.ownerUsericon =cursor.getString(3);
				dto.toHxId = cursor.getString(4);
				dto.toLocalId = cursor.getString(5);
				dto.toNickname = cursor.getString(6);
				dto.toUsericon = cursor.getString(7);
				dto.unread = cursor.getString(8);
				dto.updated = cursor.getString(9);
				dto.content = cursor.getString(10);
				dto.chatType = cursor.getString(11);
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * Returns every chat row of every type, in table order with no sorting.
	 */
	public synchronized List<ChatInfo> selectAllChatList() {
		List<ChatInfo> resultList = new ArrayList<ChatInfo>();
		SQLiteDatabase db= getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_CHAT, null, null, 
				null, null, null, null);
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatInfo dto=new ChatInfo();
				dto.ownerHxId = cursor.getString(0);
				dto.ownerLocalId = cursor.getString(1);
				dto.ownerNickname =cursor.getString(2);
				dto.ownerUsericon =cursor.getString(3);
				dto.toHxId = cursor.getString(4);
				dto.toLocalId = cursor.getString(5);
				dto.toNickname = cursor.getString(6);
				dto.toUsericon = cursor.getString(7);
				dto.unread = cursor.getString(8);
				dto.updated = cursor.getString(9);
				dto.content = cursor.getString(10);
				dto.chatType = cursor.getString(11);
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * Empties the chat table. Errors are printed and swallowed.
	 */
	public synchronized  void deleteAllChatInfo() {
		SQLiteDatabase db=null;
		try {
			db = getWritableDatabase();
			String deleteSql = "DELETE FROM " + TABLE_CHAT;
			db.execSQL(deleteSql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=db){
				db.close();
			}
		}
	}

	/**
	 * Returns false without writing when no chat row exists for the peer. Otherwise it sets unread
	 * on every matching row and reports whether any changed.
	 */
	public synchronized boolean updateChatUnRead(String toHxId,String unreadCount) {
		boolean result = false;
		if(isExitChatInfoByHxId(toHxId)){
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			String[] condition = { toHxId };
			cv.put("unread", unreadCount);
			int k = db.update(TABLE_CHAT, cv, "to_hx_id=?", condition);
			close();
			result = k > 0;
		}
		return result;
	}
	
	/**
	 * True when at least one chat row has this to_hx_id.
	 */
	public synchronized boolean isExitChatInfoByHxId(String toHxId) {
		boolean result = false;
		SQLiteDatabase db = getReadableDatabase();
		String[] condition={toHxId};
		Cursor cursor = db.query(TABLE_CHAT, null, "to_hx_id=?",
				condition, null, null, null);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the first chat row for this peer id, or null.
	 */
	public synchronized ChatInfo selectChatDtoByHxId(String toHxId) {
		ChatInfo dto = null;
		SQLiteDatabase db = getReadableDatabase();
		String[] condition={toHxId};
		Cursor cursor = db.query(TABLE_CHAT, null, "to_hx_id=?", 
				condition, null, null, null);
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dto = new ChatInfo();
				dto.ownerHxId = cursor.getString(0);
				dto.ownerLocalId = cursor.getString(1);
				dto.ownerNickname =cursor.getString(2);
				dto.ownerUsericon =cursor.getString(3);
				dto.toHxId = cursor.getString(4);
				dto.toLocalId = cursor.getString(5);
				dto.toNickname = cursor.getString(6);
				dto.toUsericon = cursor.getString(7);
				dto.unread = cursor.getString(8);
				dto.updated = cursor.getString(9);
				dto.content = cursor.getString(10);
				dto.chatType = cursor.getString(11);
				break;
			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return dto;
	}
	
	/**
	 * Same mapping as the peer-id lookup, but it matches on to_local_id.
	 */
	public synchronized ChatInfo selectChatDtoByLocalId(String toLocalId) {
		ChatInfo dto = null;
		SQLiteDatabase db = getReadableDatabase();
		String[] condition={toLocalId};
		Cursor cursor = db.query(TABLE_CHAT, null, "to_local_id=?", 
				condition, null, null, null);
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dto = new ChatInfo();
				dto.ownerHxId = cursor.getString(0);
				dto.ownerLocalId = cursor.getString(1);
				dto.ownerNickname =cursor.getString(2);
				dto.ownerUsericon =cursor.getString(3);
				dto.toHxId = cursor.getString(4);
				dto.toLocalId = cursor.getString(5);
				dto.toNickname = cursor.getString(6);
				dto.toUsericon = cursor.getString(7);
				dto.unread = cursor.getString(8);
				dto.updated = cursor.getString(9);
				dto.content = cursor.getString(10);
				dto.chatType = cursor.getString(11);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		
		return dto;
	}
	

	/**
	 * Upserts the peer's read count in app_chat_read, keyed by toHxId. The dto's unread value is
	 * stored in the count column.
	 */
	public synchronized void insertChatReadInfo(ChatInfo dto) {

		if (isExitChatReadById(dto.toHxId)) {
			updateChatRead(dto);
		} else {
			saveChatRead(dto);
		}

	}

	/**
	 * Inserts a to_hx_id/count pair and reports whether insert returned a row id.
	 */
	public synchronized boolean saveChatRead(ChatInfo dto) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		
		cv.put("to_hx_id", dto.toHxId);
		cv.put("count", dto.unread);

		long k = db.insert(TABLE_CHAT_READ, null, cv);
		close();
		result = k > -1;
		return result;
	}

	/**
	 * Writes the count onto every row for the peer; to_hx_id is rewritten with the same value.
	 * Returns true if any row matched.
	 */
	public synchronized boolean updateChatRead(ChatInfo dto) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("to_hx_id", dto.toHxId);
		cv.put("count", dto.unread);
		String[] condition = {dto.toHxId};
		int k = db.update(TABLE_CHAT_READ, cv, "to_hx_id=?",
				condition);
		close();
		result = k > 0;
		return result;
	}

	/**
	 * True when a read-count row exists for this peer.
	 */
	public synchronized boolean isExitChatReadById(String to_hx_id){
		boolean result = false;
		SQLiteDatabase db = getReadableDatabase();
		String[] condition={to_hx_id};
		Cursor cursor = db.query(TABLE_CHAT_READ, null, "to_hx_id=?",
				condition, null, null, null);
		try {
			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return result;
	}
	
	/**
	 * Maps column 0 to toHxId and column 1 (count) to unread. All other ChatInfo fields stay
	 * unset.
	 */
	public synchronized List<ChatInfo> selectAllChatReadList() {
		List<ChatInfo> resultList = new ArrayList<ChatInfo>();
		SQLiteDatabase db= getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_CHAT_READ, null, null, 
				null, null, null, null);
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ChatInfo dto=new ChatInfo();
				dto.toHxId = cursor.getString(0);
				dto.unread = cursor.getString(1);
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}
	
	/**
	 * Returns the first read-count row for the peer, or null.
	 */
	public synchronized ChatInfo selectChatReadByHxId(String toHxId){
		ChatInfo dto = null;
		SQLiteDatabase db = getReadableDatabase();
		String[] condition={toHxId};
		Cursor cursor = db.query(TABLE_CHAT_READ, null, "to_hx_id=?",
				condition, null, null, null);
		try {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dto = new ChatInfo();
				dto.toHxId = cursor.getString(0);
				dto.unread = cursor.getString(1);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return dto;
	}
	
	/**
	 * Empties the read-count table. Errors are printed and swallowed.
	 */
	public synchronized  void deleteAllChatReadInfo() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			String deleteSql = "DELETE FROM " + TABLE_CHAT_READ;
			db.execSQL(deleteSql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=db){
				db.close();
			}
		}
	}
	
	
	

	/**
	 * Inserts one message without an id, which the table assigns. Returns true for any row id.
	 */
	public synchronized boolean saveMessageInfo(MessageInfo dto) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("title", dto.title);
		cv.put("fromUid", dto.fromUid);
		cv.put("fromNickname", dto.fromNickname);
		cv.put("fromHeadphoto", dto.fromHeadphoto);
		cv.put("toArticleId", dto.toArticleId);
		cv.put("toArticleUrl", dto.toArticleUrl);
		cv.put("toArticleContent", dto.toArticleContent);
		cv.put("date", dto.date);
		cv.put("state", dto.state);
		cv.put("msgType", dto.msgType);
		long k = db.insert(TABLE_MESSAGE, null, cv);
		close();
		result = k > -1;
		return result;
	}

	/**
	 * Returns messages in the given state, sorted by date in descending order. date is TEXT, so
	 * the sort is by characters: "9" sorts above "10". The order is chronological only when all
	 * dates share one fixed-width format.
	 */
	public synchronized List<MessageInfo> selectMessageInfoByState(String state) {
		List<MessageInfo> resultList = new ArrayList<MessageInfo>();
		SQLiteDatabase db= getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_MESSAGE, null, "state=?", 
				new String[] { String.valueOf(state) }, null, null, "date DESC");
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MessageInfo dto=new MessageInfo();
				dto.id = cursor.getInt(0);
				dto.title = cursor.getString(1);
				dto.fromUid =cursor.getString(2);
				dto.fromNickname =cursor.getString(3);
				dto.fromHeadphoto = cursor.getString(4);
				dto.toArticleId = cursor.getString(5);
				dto.toArticleUrl = cursor.getString(6);
				dto.toArticleContent = cursor.getString(7);
				dto.date = cursor.getString(8);
				dto.state = cursor.getString(9);
				dto.msgType = cursor.getString(10);
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}
	
	public synchronized List<MessageInfo> selectAllMessageInfo() {
		List<MessageInfo> resultList = new ArrayList<MessageInfo>();
		SQLiteDatabase db= getReadableDatabase();
		db.beginTransaction();
		Cursor cursor = db.query(TABLE_MESSAGE, null, null, 
				null, null, null, "date DESC");
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				MessageInfo dto=new MessageInfo();
				dto.id = cursor.getInt(0);
				dto.title = cursor.getString(1);
				dto.fromUid =cursor.getString(2);
				dto.fromNickname =cursor.getString(3);
				dto.fromHeadphoto = cursor.getString(4);
				dto.toArticleId = cursor.getString(5);
				dto.toArticleUrl = cursor.getString(6);
				dto.toArticleContent = cursor.getString(7);
				dto.date = cursor.getString(8);
				dto.state = cursor.getString(9);
				dto.msgType = cursor.getString(10);
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}
	
	/**
	 * Returns the first message in this state by descending date, or null when none match. The
	 * early return still closes the cursor and database in finally.
	 */
	public synchronized MessageInfo selectRecentMessageDto(String state) {
		MessageInfo dto = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(TABLE_MESSAGE, null,"state=?",new String[] { String.valueOf(state) }, null, null, "date DESC");
		try {
			if (!cursor.moveToFirst()) {
				return dto;
			}
			 dto = new MessageInfo();
			dto.id = cursor.getInt(0);
			dto.title = cursor.getString(1);
			dto.fromUid =cursor.getString(2);
			dto.fromNickname =cursor.getString(3);
			dto.fromHeadphoto = cursor.getString(4);
			dto.toArticleId = cursor.getString(5);
			dto.toArticleUrl = cursor.getString(6);
			dto.toArticleContent = cursor.getString(7);
			dto.date = cursor.getString(8);
			dto.state = cursor.getString(9);
			dto.msgType = cursor.getString(10);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return dto;
	}
	
	/**
	 * Sets every listed message to the given state, matching each by its int id, for example
	 * "id=42". Each update runs on its own, without a transaction. An empty list opens and closes
	 * the database without writing.
	 */
	public synchronized void updateMessageInfo(List<MessageInfo> readMessages,String state) {
		SQLiteDatabase db= getWritableDatabase();
		for(int i=0;i<readMessages.size();i++){
			ContentValues cv = new ContentValues();
			MessageInfo info = readMessages.get(i);
			cv.put("state", state);
			db.update(TABLE_MESSAGE, cv, "id="+info.id, null);
		}
		close();
	}
	
	
	public synchronized  void deleteAllMessageInfo() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			String deleteSql = "DELETE FROM " + TABLE_MESSAGE;
			db.execSQL(deleteSql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=db){
				db.close();
			}
		}
	}
	
	
	/**
	 * Seeds five default channels, two with info type "0" and three with "1", then resets both
	 * upload-channel config items to "1". It writes through the db argument and never closes it,
	 * because onUpgrade still owns that connection.
	 */
	public synchronized void initChannelData(SQLiteDatabase db){
		List<StudyChannelItemInfo> channelItemDtos = new ArrayList<StudyChannelItemInfo>();
		channelItemDtos.add(new StudyChannelItemInfo("recommend","推荐",1,1,1,
				1,"0"));
		channelItemDtos.add(new StudyChannelItemInfo("subscriptions","订阅",1,2,1,
				2,"0"));
		channelItemDtos.add(new StudyChannelItemInfo("recommend","推荐",1,1,1,
				1,"1"));
		channelItemDtos.add(new StudyChannelItemInfo("subscriptions","订阅",1,2,1,
				2,"1"));
		channelItemDtos.add(new StudyChannelItemInfo("inHospital","本院",1,3,1,
				3,"1"));
		String sqlFirstTemplate = "INSERT INTO "+TABLE_CHANNEL+"("+TABLE_CHANNEL_ID+","+TABLE_CHANNEL_NAME+","+TABLE_CHANNEL_LOCKED+","+TABLE_CHANNEL_TYPE+","+
			TABLE_CHANNEL_SUBSCRIBED+","+TABLE_CHANNEL_ORDER+","+TABLE_CHANNEL_INFOTYPE+") VALUES(%s,%s,%d,%d,%d,%d,%s)";
		for(int i = 0; i<channelItemDtos.size();i++){
			// Ids and names are wrapped in double quotes, and SQLite reads such a token as a
			// string literal when it names no column. The info type goes in bare, so "0" arrives
			// as the number 0 and the column's TEXT affinity stores it as "0". Locked, type,
			// subscribed and order fill the %d slots and must be integers.
			db.execSQL(String.format(sqlFirstTemplate,"\""+channelItemDtos.get(i).getId()+"\"","\""+channelItemDtos.get(i).getName()+"\"",channelItemDtos.get(i).getLocked(),
					channelItemDtos.get(i).getType(),channelItemDtos.get(i).getSubscribed(),channelItemDtos.get(i).getOrderId(),channelItemDtos.get(i).getInfoType()));
		}
		// Deleting before inserting leaves one row per upload item, the same pattern as
		// addConfigItem, here applied on the upgrade's connection.
		db.delete(TABLE_CONFIG,"item='" + TABLE_CONFIG_UPLOAD_CHANNEL_STUDY + "'", null);
		db.delete(TABLE_CONFIG,"item='" + TABLE_CONFIG_UPLOAD_CHANNEL_NEWS + "'", null);
		String addConfigSql = "insert into " + TABLE_CONFIG + "(item,value) values('"
				+ TABLE_CONFIG_UPLOAD_CHANNEL_STUDY + "','" + "1" + "')";
		db.execSQL(addConfigSql);
		String addConfigSql1 = "insert into " + TABLE_CONFIG + "(item,value) values('"
				+ TABLE_CONFIG_UPLOAD_CHANNEL_NEWS + "','" + "1" + "')";
		db.execSQL(addConfigSql1);
	}
	
	/**
	 * Inserts each channel separately, each with its own open and close and without a transaction.
	 * Nothing is deduplicated, so inserting a list twice doubles its rows.
	 */
	public synchronized void insertChannelList(List<StudyChannelItemInfo> resultList){
		for(int i=0;i<resultList.size();i++){
			insertChannel(resultList.get(i));
		}
	}
	
	/**
	 * Same as the single-argument form, except every inserted channel gets the given subscribed
	 * flag instead of its own.
	 */
	public synchronized void insertChannelList(List<StudyChannelItemInfo> resultList,int subSctibed){
		for(int i=0;i<resultList.size();i++){
			insertChannel(resultList.get(i),subSctibed);
		}
	}
	

	/**
	 * Inserts all seven channel fields as given and reports whether insert returned a row id.
	 */
	public synchronized boolean insertChannel(StudyChannelItemInfo dto) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(TABLE_CHANNEL_ID, dto.getId());
		cv.put(TABLE_CHANNEL_NAME, dto.getName());
		cv.put(TABLE_CHANNEL_LOCKED, dto.getLocked());
		cv.put(TABLE_CHANNEL_TYPE, dto.getType());
		cv.put(TABLE_CHANNEL_SUBSCRIBED, dto.getSubscribed());
		cv.put(TABLE_CHANNEL_ORDER, dto.getOrderId());
		cv.put(TABLE_CHANNEL_INFOTYPE,dto.getInfoType());

		long k = db.insert(TABLE_CHANNEL, null, cv);
		close();
		result = k > -1;
		return result;
	}
	
	/**
	 * Identical to insertChannel(dto) except that subscribed comes from the argument.
	 */
	public synchronized boolean insertChannel(StudyChannelItemInfo dto,int subSctibed){
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(TABLE_CHANNEL_ID, dto.getId());
		cv.put(TABLE_CHANNEL_NAME, dto.getName());
		cv.put(TABLE_CHANNEL_LOCKED, dto.getLocked());
		cv.put(TABLE_CHANNEL_TYPE, dto.getType());
		cv.put(TABLE_CHANNEL_SUBSCRIBED, subSctibed);
		cv.put(TABLE_CHANNEL_ORDER, dto.getOrderId());
		cv.put(TABLE_CHANNEL_INFOTYPE,dto.getInfoType());

		long k = db.insert(TABLE_CHANNEL, null, cv);
		close();
		result = k > -1;
		return result;
	}

	/**
	 * Matches on both info type and id, since the same id such as "recommend" appears under each
	 * info type. It rewrites name, locked, type, subscribed and orderId, but never the key
	 * columns. Returns true if any row matched.
	 */
	public synchronized boolean updateChannelOrder(StudyChannelItemInfo dto) {
		boolean result;
		SQLiteDatabase db = getWritableDatabase();
		ContentValues cv = new ContentValues();

		cv.put(TABLE_CHANNEL_NAME, dto.getName());
		cv.put(TABLE_CHANNEL_LOCKED, dto.getLocked());
		cv.put(TABLE_CHANNEL_TYPE, dto.getType());
		cv.put(TABLE_CHANNEL_SUBSCRIBED, dto.getSubscribed());
		cv.put(TABLE_CHANNEL_ORDER, dto.getOrderId());

		String where = TABLE_CHANNEL_INFOTYPE+ "= ? AND " + TABLE_CHANNEL_ID + "= ?";
		String[] condition = { String.valueOf(dto.getInfoType()),dto.getId()};
		int k = db.update(TABLE_CHANNEL, cv, where, condition);
		close();
		result = k > 0;

		return result;
	}

	/**
	 * Returns all channels of one info type in table order. orderId is read into each item but not
	 * used for sorting, so callers that need that order must sort the list themselves.
	 */
	public synchronized ArrayList<StudyChannelItemInfo> selectAllChannelList(String infoType) {
		ArrayList<StudyChannelItemInfo> resultList = new ArrayList<StudyChannelItemInfo>();
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String where = TABLE_CHANNEL_INFOTYPE+ "= ?";
		String[] condition = { infoType};
		Cursor cursor = db.query(TABLE_CHANNEL, null, where, condition, null, null, null);
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				StudyChannelItemInfo dto=new StudyChannelItemInfo();
				dto.setId(cursor.getString(0));
				dto.setName(cursor.getString(1));
				dto.setLocked(cursor.getInt(2));
				dto.setType(cursor.getInt(3));
				dto.setSubscribed(cursor.getInt(4));
				dto.setOrderId(cursor.getInt(5));
				dto.setInfoType(cursor.getString(6));
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * Selects the channels whose subscribed flag is 1. The text "1" still matches the INTEGER
	 * column because SQLite applies the column's numeric affinity when comparing.
	 */
	public synchronized ArrayList<StudyChannelItemInfo> selectUserChannel(String infoType) {
		ArrayList<StudyChannelItemInfo> resultList = new ArrayList<StudyChannelItemInfo>();
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String where = TABLE_CHANNEL_INFOTYPE+ "= ? AND " + TABLE_CHANNEL_SUBSCRIBED + "= ?";
		String[] condition = { infoType,"1"};
		Cursor cursor = db.query(TABLE_CHANNEL, null, where, condition, null, null, null);
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				StudyChannelItemInfo dto=new StudyChannelItemInfo();
				dto.setId(cursor.getString(0));
				dto.setName(cursor.getString(1));
				dto.setLocked(cursor.getInt(2));
				dto.setType(cursor.getInt(3));
				dto.setSubscribed(cursor.getInt(4));
				dto.setOrderId(cursor.getInt(5));
				dto.setInfoType(cursor.getString(6));
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * Selects the unsubscribed channels (flag 0). Rows with any other flag value appear in neither
	 * this list nor the subscribed one.
	 */
	public synchronized ArrayList<StudyChannelItemInfo> selectOtherChannel(String infoType) {
		ArrayList<StudyChannelItemInfo> resultList = new ArrayList<StudyChannelItemInfo>();
		SQLiteDatabase db = getReadableDatabase();
		db.beginTransaction();
		String where = TABLE_CHANNEL_INFOTYPE+ "= ? AND " + TABLE_CHANNEL_SUBSCRIBED + "= ?";
		String[] condition = { infoType,"0"};
		Cursor cursor = db.query(TABLE_CHANNEL, null, where, condition, null, null, null);
		try{
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				StudyChannelItemInfo dto=new StudyChannelItemInfo();
				dto.setId(cursor.getString(0));
				dto.setName(cursor.getString(1));
				dto.setLocked(cursor.getInt(2));
				dto.setType(cursor.getInt(3));
				dto.setSubscribed(cursor.getInt(4));
				dto.setOrderId(cursor.getInt(5));
				dto.setInfoType(cursor.getString(6));
				resultList.add(dto);
				cursor.moveToNext();
			}
			db.setTransactionSuccessful();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			db.endTransaction();
			if(null!=cursor){
				cursor.close();
			}
			if(null!=db){
				db.close();
			}
		}
		return resultList;
	}

	/**
	 * Deletes every channel row with this info type. Errors are printed and swallowed.
	 */
	public synchronized  void deleteChannelByType(String infoType) {
		SQLiteDatabase db = null;
		try {
			String where = TABLE_CHANNEL_INFOTYPE+ "= ?";
			String[] condition = { infoType};
			db = getWritableDatabase();
			db.delete(TABLE_CHANNEL, where, condition);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=db){
				db.close();
			}
		}
	}
	
	/**
	 * Empties the channel table for all info types.
	 */
	public synchronized  void deleteAllChannel() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			String deleteSql = "DELETE FROM " + TABLE_CHANNEL;
			db.execSQL(deleteSql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(null!=db){
				db.close();
			}
		}
	}
	
}
