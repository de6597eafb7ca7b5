// Stand-in for the EaseMob chat-UI module's InviteMessgeDao: new-friend invitations in the module's SQLite table.
// The chat service that would deliver invitations is not rebuilt, so only reading and clearing remain:
// getMessagesList() = the invitations, newest first, as "from：reason" lines; deleteAllMessages() = delete them all
// (done on logout).
package com.chatui.db;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class InviteMessgeDao {

	private final Context context;

	public InviteMessgeDao(Context context) {
		this.context = context.getApplicationContext();
	}

	public List<String> getMessagesList() {
		List<String> lines = new ArrayList<String>();
		Cursor cursor = DbOpenHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT "
				+ DbOpenHelper.INVITE_FROM + ", " + DbOpenHelper.INVITE_REASON + " FROM " + DbOpenHelper.INVITE_TABLE
				+ " ORDER BY " + DbOpenHelper.INVITE_TIME + " DESC", null);
		try {
			while (cursor.moveToNext()) {
				lines.add(cursor.getString(0) + "：" + cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		return lines;
	}

	public void deleteAllMessages() {
		DbOpenHelper.getInstance(context).getWritableDatabase().delete(DbOpenHelper.INVITE_TABLE, null, null);
	}
}
