package cn.torritra.plotwiki.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库工具类
 */
public class DBUtil {

    /**
     * Shared instance. close() sets it back to null, so the next getInstance call builds a new
     * helper and connection.
     */
    private static DBUtil mInstance;
    private SQLHelper mSQLHelp;
    private SQLiteDatabase mSQLiteDatabase;
    private Context mContext;


    private DBUtil(Context context) {
        this.mContext = context;
        mSQLHelp = new SQLHelper(context);
        // One writable connection is opened here and reused by every insert, update, delete and
        // query below.
        mSQLiteDatabase = mSQLHelp.getWritableDatabase();
    }

    /**
     * 单例模式
     */
    public static DBUtil getInstance(Context context) {
        // The first caller's context is kept. Later contexts are ignored until close() clears the
        // instance.
        if (mInstance == null) {
            mInstance = new DBUtil(context);
        }
        return mInstance;
    }

    /**
     * 关闭连接，释放资源
     */
    public void close() {
        // After this, the object's fields are null. Get a working object again only through
        // getInstance.
        mSQLHelp.close();
        mSQLHelp = null;
        mSQLiteDatabase.close();
        mSQLiteDatabase = null;
        mInstance = null;
    }

    /**
     * 插入数据
     *
     * @param values 插入的数据
     */
    public void insertData(ContentValues values) {
        mSQLiteDatabase.insert(SQLHelper.TABLE_CHANNEL, null, values);
    }

    /**
     * 更新数据
     *
     * @param values      更新的数据
     * @param whereClause 修改条件
     * @param whereArgs   修改条件对应的值
     */
    public void updateData(ContentValues values, String whereClause, String[] whereArgs) {
        mSQLiteDatabase.update(SQLHelper.TABLE_CHANNEL, values, whereClause, whereArgs);
    }

    /**
     * 删除数据
     *
     * @param whereClause 删除条件
     * @param whereArgs   删除条件对应的值
     */
    public void deleteData(String whereClause, String[] whereArgs) {
        mSQLiteDatabase.delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs);
    }

    /**
     * 查询数据
     *
     * @param columns       查询字段
     * @param selection     查询的条件
     * @param selectionArgs 条件对应的值
     * @param groupBy       分组
     * @param orderBy       排序
     * @return 查询结果
     */
    public Cursor selectData(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        // The caller owns the returned Cursor and has to close it.
        return mSQLiteDatabase.query(SQLHelper.TABLE_CHANNEL, columns, selection, selectionArgs, groupBy, having, orderBy);
    }
}
