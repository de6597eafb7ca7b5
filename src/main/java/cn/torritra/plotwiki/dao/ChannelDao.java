/*
 * Reads and writes cached neighbourhood channel rows in SQLHelper's channel table, mapping each
 * NeighbourTabItemsss field to a column. Every operation locks on the helper object, so DAOs
 * holding the same helper take turns with the database. listCache reads back the same six columns
 * that addCache writes, in insertion order.
 */
package cn.torritra.plotwiki.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.torritra.plotwiki.MyApplication;
import cn.torritra.plotwiki.db.SQLHelper;
import cn.torritra.plotwiki.domain.NeighborandShop.NeighbourTabItemsss;

import java.util.ArrayList;
import java.util.List;

/**
 * 邻里频道(channel表)的缓存读写
 */
public class ChannelDao {
    private SQLHelper helper;

    public ChannelDao(Context context) {
        MyApplication app = MyApplication.getApp();
        // Uses the helper owned by MyApplication when the app exists, so DAOs share that object
        // and its lock; otherwise it builds a helper on the application context.
        helper = app != null ? app.getSQLHelper() : new SQLHelper(context.getApplicationContext());
    }

    /**
     * 添加一个频道
     */
    public boolean addCache(NeighbourTabItemsss item) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.MODULE_KEY, item.getModule_key());
        values.put(SQLHelper.MODULE_NAME, item.getModule_name());
        // The boolean is stored through ContentValues; listCache reads it back as an int, where
        // any non-zero value means true.
        values.put(SQLHelper.SHOW, item.isShow());
        values.put(SQLHelper.ACTION, item.getAction());
        values.put(SQLHelper.PARENTFORUMNAME, item.getParentForumName());
        values.put(SQLHelper.URL, item.getUrl());
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // insert returns -1 on failure instead of throwing, and that becomes false here.
            return db.insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
        }
    }

    /**
     * 删除符合条件的频道，条件的值以?占位
     */
    public boolean deleteCache(String whereClause, String[] whereArgs) {
        synchronized (helper) {
            SQLiteDatabase db = helper.getWritableDatabase();
            // True only when at least one row matched; a null whereClause deletes every row.
            return db.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
        }
    }

    /**
     * 清空频道缓存
     */
    public boolean deleteAllCache() {
        synchronized (helper) {
            // Unlike the other methods, this one catches failures and reports them as false.
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                db.delete(SQLHelper.TABLE_CHANNEL, null, null);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * 按保存顺序列出所有频道
     */
    public List<NeighbourTabItemsss> listCache() {
        List<NeighbourTabItemsss> list = new ArrayList<NeighbourTabItemsss>();
        synchronized (helper) {
            SQLiteDatabase db = helper.getReadableDatabase();
            // Ordering by _id ascending returns rows in the order they were inserted.
            Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, null, null, null, null, "_id asc");
            try {
                while (cursor.moveToNext()) {
                    NeighbourTabItemsss item = new NeighbourTabItemsss();
                    item.setModule_key(cursor.getString(cursor.getColumnIndex(SQLHelper.MODULE_KEY)));
                    item.setModule_name(cursor.getString(cursor.getColumnIndex(SQLHelper.MODULE_NAME)));
                    item.setShow(cursor.getInt(cursor.getColumnIndex(SQLHelper.SHOW)) != 0);
                    int actionIndex = cursor.getColumnIndex(SQLHelper.ACTION);
                    // action is read as nullable so a NULL column stays null instead of becoming
                    // 0.
                    item.setAction(cursor.isNull(actionIndex) ? null : cursor.getInt(actionIndex));
                    item.setParentForumName(cursor.getString(cursor.getColumnIndex(SQLHelper.PARENTFORUMNAME)));
                    item.setUrl(cursor.getString(cursor.getColumnIndex(SQLHelper.URL)));
                    list.add(item);
                }
            } finally {
                // Closing in finally releases the cursor even if a column lookup throws.
                cursor.close();
            }
        }
        return list;
    }
}
