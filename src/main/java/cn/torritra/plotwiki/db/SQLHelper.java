/*
 * Manages channel.db and its single channel table, exposing the column names as constants so
 * DBUtil callers can build ContentValues and where clauses. The table is created on first open. A
 * version increase drops it and recreates it, discarding all stored rows.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库连接
 */
public class SQLHelper extends SQLiteOpenHelper {

    /*
     * 表结构常量
	 */
    public static final String MODULE_KEY = "module_key";
    public static final String MODULE_NAME = "module_name";
    /**
     * Declared with type BOOLEAN in onCreate, which SQLite treats with numeric affinity.
     */
    public static final String SHOW = "show";
    public static final String ACTION = "action";
    //父级馆名称
    public static final String PARENTFORUMNAME = "parentForumName";

    public static final String URL = "url";

    /*
     * 自定义常量
	 */
    public static final int VERSION = 6;
    /**
     * Raising VERSION above the installed value makes onUpgrade run, which empties the channel
     * table.
     */
    public static final String DB_NAME = "channel.db";
    public static final String TABLE_CHANNEL = "channel";

    /**
     * Kept only so getContext can return it.
     */
    private Context context;


    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
        this.context = context;
    }

    /*
     * 对外访问Context接口
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * "if not exists" lets the statement run harmlessly against a file that already has the table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建数据库
        db.execSQL("create table if not exists " + TABLE_CHANNEL + " (" +
                "_id INTEGER primary key autoincrement , " + MODULE_KEY + " TEXT , " + MODULE_NAME + " TEXT , " +
                SHOW + " BOOLEAN ," + ACTION + " INTEGER , " + PARENTFORUMNAME + " TEXT ," + URL + " TEXT )");
    }

    /**
     * Any version increase drops the channel table and recreates it empty; no rows are carried
     * over.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //删除数据表
        db.execSQL("drop table if exists " + TABLE_CHANNEL);
        // Reuses onCreate so the recreated table matches a fresh install.
        onCreate(db);
    }

    /**
     * 表结构
     * 1.   _id    ：自增长ID，主键
     * 2.   module_key ：频道唯一标示
     * 3.    module_name ：频道名称
     * 4.    show ：是否显示
     * 5.    action ：频ID
     * 6.    parentForumName ：父频道名称
     * 7.    url
     */

}
