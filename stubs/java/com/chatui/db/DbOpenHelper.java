// Stand-in for the EaseMob chat-UI module's DbOpenHelper: the module's SQLite database (chat contacts and
// new-friend invitations). getInstance(Context) gives the shared helper, closeDB() closes it.
package com.chatui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "chatui.db";
	private static final int DATABASE_VERSION = 1;

	static final String USER_TABLE = "users";
	static final String USER_USERNAME = "username";
	static final String USER_NICK = "nick";
	static final String USER_AVATAR = "avatar";
	static final String USER_USERID = "userid";
	static final String USER_UNREAD = "unread";

	static final String INVITE_TABLE = "new_friends_msgs";
	static final String INVITE_FROM = "username";
	static final String INVITE_REASON = "reason";
	static final String INVITE_TIME = "time";

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + USER_TABLE + " (" + USER_USERNAME + " TEXT PRIMARY KEY, " + USER_NICK
				+ " TEXT, " + USER_AVATAR + " TEXT, " + USER_USERID + " TEXT, " + USER_UNREAD + " INTEGER)");
		db.execSQL("CREATE TABLE " + INVITE_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " + INVITE_FROM
				+ " TEXT, " + INVITE_REASON + " TEXT, " + INVITE_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only version 1 exists.
	}

	/** Closes the database; the next getInstance(Context) opens it again. */
	public void closeDB() {
		synchronized (DbOpenHelper.class) {
			close();
			if (instance == this) {
				instance = null;
			}
		}
	}
}
