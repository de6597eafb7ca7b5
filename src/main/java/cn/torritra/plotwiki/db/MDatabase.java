/*
 * Runs location lookups against table "app" of the "City" database managed by MSQLiteHelper,
 * choosing the column list and WHERE clause by a numeric flag. Each result cursor is moved to its
 * first row before it is returned. The DAO classes in this package read from that position without
 * calling moveToFirst themselves.
 */
package cn.torritra.plotwiki.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

/**
 * 从数据库获取地点
 */
public class MDatabase extends MSQLiteHelper {

    /**
     * Name passed to MSQLiteHelper, which derives from it the asset archive "databases/City.zip"
     * and the on-disk files City1 and City2.
     */
    public static final String DATABASE_NAME = "City";
    public static final int DATABASE_VERSION = 1;
    private String sqlTables = "app";
    private String[] sqlSelect_province = new String[]{"code", "name"};
    private String selection_province = " rank=?";
    /**
     * Matches rank-'2' rows whose first two code characters equal the bound argument.
     */
    private String selection_city = "substr(code,1,2)=? and rank='2'";
    private String[] sqlSelect_city = new String[]{"code", "name"};
    private String selection_loc = "code=?";
    /**
     * Flag 2 returns four columns, so callers read latitude at index 2 and longitud at index 3.
     */
    private String[] sqlSelect_loc = new String[]{"code", "name", "latitude", "longitud"};
    /**
     * Matches rank-'3' rows whose first four code characters equal the bound argument.
     */
    private String selection_county = "substr(code,1,4)=? and rank='3'";
    private String[] sqlSelect_county = new String[]{"code", "name"};

    public SQLiteDatabase database;

    public MDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);//指定数据库的名称，版本号
    }

    /**
     * Flag 0 ignores zoncode and binds "1" to rank; flags 1 and 3 bind zoncode to a prefix, and
     * flag 2 binds it to an exact code. Any other flag throws IllegalArgumentException after the
     * finally block has run.
     */
    public Cursor getData(int flag, String zoncode) {
        SQLiteDatabase db = getReadableDatabase();

        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(sqlTables);
        Cursor c = null;
        try {
            switch (flag) {
                case 0://省级  //RANK=1
                    c = builder.query(db, sqlSelect_province, selection_province, new String[]{"1"}, null, null, null);
                    break;
                case 1://市级 //RANK=2
                    c = builder.query(db, sqlSelect_city, selection_city, new String[]{zoncode}, null, null, null);
                    break;
                case 2://根据code获取城市所在经纬度
                    c = builder.query(db, sqlSelect_loc, selection_loc, new String[]{zoncode}, null, null, null);
                    break;
                case 3://县市级 //RANK=3
                    c = builder.query(db, sqlSelect_county, selection_county, new String[]{zoncode}, null, null, null);
                    break;
                default:
                    throw new IllegalArgumentException(
                            "flag must be one of 0:省份 1:市级 2:位置信息 3:县市");

            }

        } finally {
            // On an empty result moveToFirst returns false and the cursor stays before the first
            // row, so callers must check getCount before reading.
            if (null != c) {
                c.moveToFirst();
            }
            db.close();
        }
        return c;
    }
}
