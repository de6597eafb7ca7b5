// Stand-in for the EaseMob chat-UI module's UserDao: chat contacts kept in the module's SQLite table.
package com.chatui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.torritra.plotwiki.MyApplication;

import com.chatui.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDao {

	private static UserDao instance;

	private final Context context;

	public UserDao(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized UserDao getInstance() {
		if (instance == null) {
			instance = new UserDao(MyApplication.getInstance());
		}
		return instance;
	}

	/** Saves (or replaces) a contact. */
	public void saveContact(User user) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(DbOpenHelper.USER_USERNAME, user.getUsername());
		values.put(DbOpenHelper.USER_NICK, user.getNick());
		values.put(DbOpenHelper.USER_AVATAR, user.getAvatar());
		values.put(DbOpenHelper.USER_USERID, user.getUserId());
		values.put(DbOpenHelper.USER_UNREAD, user.getUnreadMsgCount());
		db.insertWithOnConflict(DbOpenHelper.USER_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void saveContactList(List<User> users) {
		for (User user : users) {
			saveContact(user);
		}
	}

	/** The contact with this chat user name, or null. */
	public User getUser(String username) {
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + DbOpenHelper.USER_TABLE + " WHERE "
				+ DbOpenHelper.USER_USERNAME + " = ?", new String[] { username });
		try {
			return cursor.moveToFirst() ? readUser(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** Every contact, by chat user name. */
	public Map<String, User> getContactList() {
		Map<String, User> users = new HashMap<String, User>();
		SQLiteDatabase db = DbOpenHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + DbOpenHelper.USER_TABLE, null);
		try {
			while (cursor.moveToNext()) {
				User user = readUser(cursor);
				users.put(user.getUsername(), user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}

	private User readUser(Cursor cursor) {
		User user = new User();
		user.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.USER_USERNAME)));
		user.setNick(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.USER_NICK)));
		user.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.USER_AVATAR)));
		user.setUserId(cursor.getString(cursor.getColumnIndexOrThrow(DbOpenHelper.USER_USERID)));
		user.setUnreadMsgCount(cursor.getInt(cursor.getColumnIndexOrThrow(DbOpenHelper.USER_UNREAD)));
		return user;
	}
}
